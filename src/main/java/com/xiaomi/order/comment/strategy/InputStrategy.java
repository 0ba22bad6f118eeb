/*
 * Shared base for the two strategies that take user input. It adds a submit button to the title
 * bar, owns the CommentInputView created by addInputView, and supplies the base validation, error
 * toast, publish notification and empty-text confirm dialog. Subclasses call addInputView from
 * setupViews, then extend validateInput and implement submit. skipConfirm is the one piece of
 * state the dialog and validation share.
 */
package com.xiaomi.order.comment.strategy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.order.PluginToastManager;
import com.xiaomi.order.R;
import com.xiaomi.order.api.pojo.comment.CommentData;
import com.xiaomi.order.comment.utils.NetWorkUtil;
import com.xiaomi.order.comment.view.CommentInputView;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomiyoupin.toast.dialog.MLAlertDialog;

import java.util.List;

abstract class InputStrategy extends CommentStrategy {
    protected CommentInputView inputView;

    /**
     * Set true only for the duration of the submit started from the confirm dialog.
     */
    protected boolean skipConfirm = false;

    InputStrategy(Context context, CommentData data) {
        super(context, data);
    }

    /**
     * inputView is null until addInputView runs, so this needs show first.
     */
    public boolean hasInput() {
        return inputView.hasInput();
    }

    @Override
    protected void setupViews(XMTitleBar titleBar, final ViewGroup container, final CommentPublishListener listener) {
        super.setupViews(titleBar, container, listener);
    }

    protected void addInputView(ViewGroup container, final CommentPublishListener listener) {
        inputView = new CommentInputView(context);
        inputView.setListener(listener);
        container.addView(inputView);
    }

    @Override
    protected void bindGoodsInfo() {
        super.bindGoodsInfo();
    }

    @Override
    protected void setupTitleBar(XMTitleBar titleBar) {
        // The right button calls the subclass's submit on every tap; validation inside submit
        // decides whether anything is sent.
        titleBar.setupRightTextButton("\u63d0\u4ea4");
        titleBar.setupRightTextBold(true);
        titleBar.setupRightTextColor(Color.parseColor("#866b44"));
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    protected List<String> getPictures() {
        return inputView.getInputPictures();
    }

    protected void setAdditional(boolean append) {
        inputView.setAdditional(append);
    }

    /**
     * Results received before addInputView has run are ignored.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (inputView != null) {
            inputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports the score currently held by goodsInfoView and the append flag to the listener set on
     * the input view.
     */
    protected void notifyPublished(String targetDid, boolean isAppend) {
        inputView.getListener().onPublished(goodsInfoView.getScore(), isAppend);
    }

    protected void showError(int code, String msg) {
        LogUtils.e("Comment", "code:" + code + "msg:" + msg);
        // An empty or null message falls back to the generic comment_error string; the code and
        // message are logged either way.
        if (TextUtils.isEmpty(msg)) {
            PluginToastManager.getInstance().showToastResource(R.string.comment_error);
        } else {
            PluginToastManager.getInstance().showToast(msg);
        }
    }

    protected void showPublishConfirm() {
        CommentPublishListener listener = inputView.getListener();
        if (listener == null) {
            return;
        }
        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(listener.getActivity());
        // The positive button only closes the dialog; the negative one posts anyway.
        builder.setMessage(R.string.default_comment_dialog_title)
                .setPositiveButton(R.string.cancel_post, null)
                .setNegativeButton(R.string.post_directly,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                skipConfirm = true;
                                // submit runs validateInput synchronously before its network call,
                                // so resetting the flag right after it returns still covers that
                                // validation.
                                submit();
                                // Only this submit skips the checks; a later one runs them again.
                                skipConfirm = false;
                            }
                        })
                .create().show();
    }

    /**
     * Base checks: false with a toast when offline, and false without a toast when the input view
     * blocks submitting.
     */
    protected boolean validateInput() {
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            PluginToastManager.getInstance().showToastResource(R.string.common_error_hint);
            return false;
        }

        return !inputView.isSubmitBlocked();
    }

    protected String emptyIfNull(String str) {
        // TextUtils.isEmpty is true for both null and "", so either yields "".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    protected abstract void submit();
}
