/*
 * Picks one display strategy from a style code at construction and forwards show, activity results
 * and the has-input query to it. The last two act only when the strategy is an InputStrategy; for
 * the read-only style, hasInput returns false and results are dropped.
 */
package com.xiaomi.order.comment.strategy;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.xiaomi.order.api.pojo.comment.CommentData;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

public class CommentContext {
    private CommentStrategy strategy;

    public CommentContext(CommentData data, Context context, int style) {
        // With a null data or context, the constructor returns before createStrategy, leaving
        // strategy null.
        if (data == null || context == null) {
            return;
        }
        createStrategy(data, context, style);
    }

    public void show(XMTitleBar titleBar, ViewGroup container, CommentPublishListener listener) {
        this.strategy.show(titleBar, container, listener);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (strategy instanceof InputStrategy) {
            ((InputStrategy) strategy).handleActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean hasInput() {
        if (strategy instanceof InputStrategy) {
            return ((InputStrategy) strategy).hasInput();
        }
        return false;
    }

    // 0: 首次评价, 1: 查看评价, 2: 追加评价
    private void createStrategy(CommentData data, Context context, int style) {
        // A style other than 0, 1 or 2 matches no case and leaves strategy null.
        switch (style) {
            case 0:
                strategy = new FirstCommentStrategy(context, data);
                break;
            case 1:
                strategy = new CommentContentStrategy(context, data);
                break;
            case 2:
                strategy = new AppendCommentStrategy(context, data);
                break;
        }
    }
}
