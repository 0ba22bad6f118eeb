/*
 * A horizontal row that inflates a title layout followed by a star-rating layout into itself. The
 * setters and getters pass through to those two child views. Each accessor is null-guarded, and
 * the getters fall back to an empty title or a zero rating when the view was not found.
 */
package com.xiaomi.order.comment.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.order.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.ui.widget.StarViewGroup;

/**
 * 评价界面： 点评组件
 */
public class CommentCriticiseItemView extends LinearLayout {
    private TextView titleView;
    private StarViewGroup starGroup;

    public CommentCriticiseItemView(Context context) {
        this(context, null);
    }

    public CommentCriticiseItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentCriticiseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater layoutInflater = LayoutInflaterManager.getInstance().getLayoutInflater(context);
        // The title is inflated first so it sits to the left of the stars in this horizontal row.
        layoutInflater.inflate(R.layout.comment_criticise_title_item, this, true);
        layoutInflater.inflate(R.layout.comment_criticise_star_item, this, true);
        titleView = (TextView) findViewById(R.id.title);
        starGroup = (StarViewGroup) findViewById(R.id.star_group);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public String getTitle() {
        if (titleView != null) {
            return titleView.getText().toString();
        }
        // An empty string, not null, when the title view was not found.
        return "";
    }

    public void setStar(int num) {
        if (starGroup != null) {
            starGroup.setCurrentStar(num);
        }
    }

    public int getStar() {
        if (starGroup != null) {
            return starGroup.getCurrentStar();
        }
        // Zero when the star group was not found, the same as no rating.
        return 0;
    }

}
