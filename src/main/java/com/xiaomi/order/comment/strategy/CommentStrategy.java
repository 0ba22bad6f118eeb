/*
 * Base of every comment page strategy; it keeps the context, the comment data and its comment.
 * show builds the page in two steps, setupViews then bindGoodsInfo, so subclasses add their views
 * before filling them.
 */
package com.xiaomi.order.comment.strategy;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.order.api.pojo.comment.CommentBean;
import com.xiaomi.order.api.pojo.comment.CommentData;
import com.xiaomi.order.comment.view.CommentGoodsInfoView;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 评价页面展示策略
 */
abstract class CommentStrategy {
    protected Context context;

    CommentData data;

    CommentBean comment;

    CommentGoodsInfoView goodsInfoView;

    /**
     * Reads data.getComment() immediately, so data must be non-null.
     */
    CommentStrategy(Context context, CommentData data) {
        this.context = context;
        this.data = data;
        this.comment = data.getComment();
    }

    /**
     * Treats time as Unix seconds, scaling by 1000 to the milliseconds Date expects. For example,
     * 60 becomes 60000 ms, one minute past the epoch, printed in the default time zone.
     */
    String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(time * 1000));
    }

    public void show(XMTitleBar titleBar, ViewGroup container, CommentPublishListener listener) {
        setupViews(titleBar, container, listener);
        bindGoodsInfo();
    }

    protected void setupViews(XMTitleBar titleBar, ViewGroup container, CommentPublishListener listener) {
        setupTitleBar(titleBar);
        goodsInfoView = new CommentGoodsInfoView(context);
        container.addView(goodsInfoView);
    }

    protected abstract void setupTitleBar(XMTitleBar titleBar);

    protected void bindGoodsInfo() {
        // FirstCommentStrategy shows only the name and image. Every other strategy also passes the
        // existing comment's score, so comment must be non-null for them.
        if (this instanceof FirstCommentStrategy) {
            goodsInfoView.setGoodsInfo(data.getName(), data.getImg());
        } else {
            goodsInfoView.setGoodsInfoWithStar(data.getName(), data.getImg(), comment.getScore());
        }
    }
}
