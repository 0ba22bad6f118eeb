/*
 * Lays out its children in a three-column grid, filling rows left to right, and spaces them with
 * margins. Whenever a child is added or removed through the overridden methods, every visible
 * child's row and column are recomputed from its index and its top and right margins are reset.
 * Only cells below the first row get a top margin, and only cells outside the last column get a
 * right margin.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public class CommentWrapView extends GridLayout {
    private int spacing;

    public CommentWrapView(Context context) {
        this(context, null);
    }

    public CommentWrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColumnCount(3);
        setOrientation(GridLayout.HORIZONTAL);
    }

    /**
     * Only read during the next add or remove, so set it before adding children; changing it later
     * does not restyle children already placed.
     */
    public void setSpace(int space) {
        this.spacing = space;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateChildLayout();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        updateChildLayout();
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
        updateChildLayout();
    }

    private void updateChildLayout() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                // Index 4 gives row 1, column 1, so it gets both margins; index 5 lands in column
                // 2 and gets no right margin. Children marked GONE still count toward the index.
                int row = i / 3;
                int col = i % 3;
                GridLayout.Spec rowSpec = GridLayout.spec(row);
                GridLayout.Spec columnSpec = GridLayout.spec(col);
                GridLayout.LayoutParams layoutParams = null;
                ViewGroup.LayoutParams vl = v.getLayoutParams();
                // Existing grid params keep their own row and column specs; only converted or
                // newly created params take the computed ones.
                if (vl != null && vl instanceof GridLayout.LayoutParams) {
                    layoutParams = (GridLayout.LayoutParams) vl;
                } else if (vl != null) {
                    layoutParams = new GridLayout.LayoutParams(vl);
                    layoutParams.columnSpec = columnSpec;
                    layoutParams.rowSpec = rowSpec;
                } else {
                    layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                }

                // 设置直接向margin
                if (row != 0) {
                    layoutParams.topMargin = spacing;
                } else {
                    layoutParams.topMargin = 0;
                }

                if (col != 2) {
                    layoutParams.rightMargin = spacing;
                } else {
                    layoutParams.rightMargin = 0;
                }
                v.setLayoutParams(layoutParams);
                requestLayout();
            }
        }
    }

}
