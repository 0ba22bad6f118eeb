/*
 * Handles the first comment on a product: the page stacks the goods view, a text and picture
 * input, and a tag view, and the title's submit button leads to submit. Validation adds tag checks
 * and a confirm dialog for empty text on top of InputStrategy's network and blocked checks. submit
 * reads the score from the goods view and the logistics and service tags and stores. It posts them
 * with the text and pictures through OrderApi.publishComment and dismisses the publishing toast on
 * either callback.
 */
package com.xiaomi.order.comment.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.xiaomi.order.PluginToastManager;
import com.xiaomi.order.R;
import com.xiaomi.order.api.OrderApi;
import com.xiaomi.order.api.pojo.comment.CommentData;
import com.xiaomi.order.comment.view.CommentTagView;
import com.xiaomi.plugin.AsyncCallback;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import java.util.List;

public class FirstCommentStrategy extends InputStrategy {
    private CommentTagView tagView;

    private CommentData commentData;

    FirstCommentStrategy(Context context, CommentData data) {
        super(context, data);
        this.commentData = data;
    }

    @Override
    protected void setupViews(XMTitleBar titleBar, ViewGroup container, CommentPublishListener listener) {
        super.setupViews(titleBar, container, listener);
        // Input is added before tags, so the tag view sits below the text box.
        addInputView(container, listener);
        tagView = new CommentTagView(context);
        container.addView(tagView);
    }

    @Override
    protected void bindGoodsInfo() {
        super.bindGoodsInfo();
        setAdditional(false);
        tagView.setTags(commentData.getTags());
    }

    @Override
    protected void setupTitleBar(XMTitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setupTitleText("\u8bc4\u4ef7\u6652\u5355");
    }

    /**
     * Counts tag selections as input too. tagView is created in setupViews, so this needs show to
     * have run.
     */
    @Override
    public boolean hasInput() {
        return super.hasInput() || tagView.hasSelection();
    }

    @Override
    protected boolean validateInput() {
        final boolean valid = super.validateInput();
        if (!valid) {
            return false;
        }
        if (!tagView.isValid()) {
            return false;
        }

        if (skipConfirm) {
            return true;
        }
        // Empty text is not rejected outright: the confirm dialog opens, and its post-directly
        // button calls submit again with skipConfirm set, which returns true at the check above.
        if (TextUtils.isEmpty(inputView.getContent())) {
            showPublishConfirm();
            return false;
        }
        if (!inputView.isContentLongEnough()) {
            PluginToastManager.getInstance().showToastResource(R.string.comment_min_five_words);
            return false;
        }

        return true;
    }

    @Override
    protected void submit() {
        if (!validateInput()) {
            return;
        }
        int token = 0;
        final CommentPublishListener publishListener = inputView.getListener();
        if (publishListener != null) {
            token = PluginToastManager.getInstance().showPublishingToast(publishListener.getActivity());
        }
        final int toastId = token;
        // The score is read from the goods view at send time, not from the stored data.
        int score = goodsInfoView.getScore();
        List<String> logisticsList = tagView.getLogisticsTags();
        List<String> serviceList = tagView.getServiceTags();
        // emptyIfNull turns a null text into "", since empty text can reach here after the confirm
        // dialog.
        OrderApi.publishComment(data.getPid(), data.getOid(),
                score, emptyIfNull(inputView.getContent()), getPictures(),
                tagView.getLogisticsStore(), logisticsList, tagView.getServiceStore(), serviceList,
                new AsyncCallback<String, com.xiaomi.plugin.Error>() {
                    @Override
                    public void onSuccess(String res) {
                        PluginToastManager.getInstance().dismissToast(toastId);
                        notifyPublished(res, false);
                    }

                    @Override
                    public void onFailure(com.xiaomi.plugin.Error error) {
                        PluginToastManager.getInstance().dismissToast(toastId);
                        showError(error.getCode(), error.getDetail());
                    }
                });
    }
}
