/*
 * Callbacks the comment views and strategies use to reach the hosting activity and report a
 * published score.
 */
package com.xiaomi.order.comment.strategy;

import android.app.Activity;
import android.content.Intent;

/**
 * 评价界面点击事件
 */
public interface CommentPublishListener {
    void startActivity(Intent intent);

    void onPublished(int score, boolean isAppend);

    void onStarSelected(int selectedStar);

    Activity getActivity();
}
