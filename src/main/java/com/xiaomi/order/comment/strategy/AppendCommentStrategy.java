/*
 * Lets a user add a follow-up to an existing comment. On show, the goods view, a read-only view of
 * the earlier text, time and pictures, and an input view are stacked in the container, and the
 * title bar's right button calls submit. submit first runs validateInput and then shows a
 * publishing toast. It sends the text and pictures with the order, product and user comment ids
 * through OrderApi.appendComment, and either callback dismisses that toast before reporting
 * success or the error.
 */
package com.xiaomi.order.comment.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.xiaomi.order.PluginToastManager;
import com.xiaomi.order.R;
import com.xiaomi.order.api.OrderApi;
import com.xiaomi.order.api.pojo.comment.CommentData;
import com.xiaomi.order.comment.utils.NetWorkUtil;
import com.xiaomi.order.comment.view.CommentContentView;
import com.xiaomi.plugin.AsyncCallback;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

public class AppendCommentStrategy extends InputStrategy {
    private CommentContentView contentView;

    AppendCommentStrategy(Context context, CommentData data) {
        super(context, data);
    }

    @Override
    public void setupViews(XMTitleBar titleBar, ViewGroup container, CommentPublishListener listener) {
        super.setupViews(titleBar, container, listener);
        // The earlier comment is added before the input view, so it appears above it in the
        // container.
        contentView = new CommentContentView(context);
        contentView.setListener(listener);
        container.addView(contentView);
        addInputView(container, listener);
    }

    @Override
    protected void bindGoodsInfo() {
        super.bindGoodsInfo();
        // bindGoodsInfo runs after setupViews in show, so inputView and contentView already exist
        // here.
        setAdditional(true);
        contentView.setTimeAndContent(formatTime(comment.getCtime()), comment.getTxt());
        contentView.setCommentPictures(comment.getPics());
        comment.getReply_list();
    }

    @Override
    protected void setupTitleBar(XMTitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setupTitleText("\u8ffd\u52a0\u8bc4\u4ef7");
    }

    @Override
    protected void submit() {
        if (!validateInput()) {
            return;
        }
        // Stays 0 when the input view has no listener, so the callbacks then dismiss toast id 0.
        int token = 0;
        final CommentPublishListener publishListener = inputView.getListener();
        if (publishListener != null) {
            token = PluginToastManager.getInstance().showPublishingToast(publishListener.getActivity());
        }
        final int toastId = token;
        OrderApi.appendComment(data.getOid(), data.getPid(), data.getUser_comment_id(), inputView.getContent(),
                getPictures(), new AsyncCallback<String, com.xiaomi.plugin.Error>() {
                    @Override
                    public void onSuccess(String res) {
                        PluginToastManager.getInstance().dismissToast(toastId);
                        notifyPublished(res, true);
                    }

                    @Override
                    public void onFailure(com.xiaomi.plugin.Error error) {
                        PluginToastManager.getInstance().dismissToast(toastId);
                        showError(error.getCode(), error.getDetail());
                    }
                });
    }

    /**
     * Checks run in order: no network or a blocked submit fails, and skipConfirm passes everything
     * else. Empty or too-short text passes only if pictures were added; otherwise a toast explains
     * the problem. For example, empty text plus one picture returns true, while empty text alone
     * returns false.
     */
    @Override
    protected boolean validateInput() {
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            PluginToastManager.getInstance().showToastResource(R.string.common_error_hint);
            return false;
        }

        if (inputView.isSubmitBlocked()) {
            return false;
        }
        if (skipConfirm) {
            return true;
        }
        if (TextUtils.isEmpty(inputView.getContent())) {
            if (inputView.hasPictures()) {
                return true;
            } else {
                PluginToastManager.getInstance().showToast("\u8bf7\u586b\u5199\u8bc4\u4ef7\u5185\u5bb9");
                return false;
            }
        }
        if (!inputView.isContentLongEnough()) {
            if (inputView.hasPictures()) {
                return true;
            } else {
                PluginToastManager.getInstance().showToastResource(R.string.comment_min_five_words);
                return false;
            }
        }

        return true;
    }
}
