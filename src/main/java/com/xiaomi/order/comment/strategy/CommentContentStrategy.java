/*
 * Shows a finished comment read-only. Below the goods view with its star score, it adds a content
 * view filled with the comment's time, text and pictures, plus a second content view that is added
 * but kept GONE. Replies are then walked, and only those whose type is 0 are passed to the visible
 * view; a null or empty reply list ends setup early.
 */
package com.xiaomi.order.comment.strategy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.order.api.pojo.comment.CommentBean;
import com.xiaomi.order.api.pojo.comment.CommentData;
import com.xiaomi.order.api.pojo.comment.ReplyBean;
import com.xiaomi.order.comment.view.CommentContentView;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import java.util.List;

public class CommentContentStrategy extends CommentStrategy {
    private CommentContentView contentView;
    private CommentContentView hiddenView;

    CommentContentStrategy(Context context, CommentData data) {
        super(context, data);
    }

    @Override
    protected void setupViews(XMTitleBar titleBar, ViewGroup container, CommentPublishListener listener) {
        super.setupViews(titleBar, container, listener);
        contentView = new CommentContentView(context);
        contentView.setListener(listener);
        container.addView(contentView);
        hiddenView = new CommentContentView(context);
        container.addView(hiddenView);
        hiddenView.setVisibility(View.GONE);
        CommentBean commentBean = data.getComment();
        contentView.setTimeAndContent(formatTime(commentBean.getCtime()), commentBean.getTxt());
        contentView.setCommentPictures(commentBean.getPics());
        final List<ReplyBean> replyList = commentBean.getReply_list();
        // Returning here skips only the reply loop: the title, goods view and content are already
        // set, and bindGoodsInfo still runs afterwards in show.
        if (replyList == null || replyList.size() == 0) {
            return;
        }
        // 只展示 type 为 0 的回复
        for (ReplyBean replyBean : replyList) {
            if (replyBean.getType() != 0) {
                continue;
            }
            contentView.setReply(formatTime(replyBean.getCtime()), replyBean.getTxt());
        }

    }

    @Override
    public void bindGoodsInfo() {
        super.bindGoodsInfo();
    }

    /**
     * Sets only the title and no right-hand button, since the submit button is added by
     * InputStrategy's title setup, which this class does not extend.
     */
    @Override
    protected void setupTitleBar(XMTitleBar titleBar) {
        titleBar.setupTitleText("\u8bc4\u4ef7\u8be6\u60c5");
    }
}
