/*
 * One horizontal title/content row that starts hidden and appears only when setInfo gives it text,
 * so unused rows take no space.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.order.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;

public class OrderInfoItemView extends LinearLayout {
    private TextView titleText;
    private TextView contentText;
    /**
     * Each constructor calls super directly and then initViews, so every path ends hidden.
     */
    public OrderInfoItemView(Context context) {
        super(context);
        initViews();
    }

    public OrderInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.mishop_view_order_info_item, this, true);
        titleText = (TextView) findViewById(R.id.mishop_order_info_item_title);
        contentText = (TextView) findViewById(R.id.mishop_order_info_item_content);

        setOrientation(HORIZONTAL);
        // Hiding here is what lets parent views show only the rows they fill.
        hide();
    }

    /**
     * Makes the row visible as part of filling it. Callers never need a separate show call.
     */
    public void setInfo(String title, String content) {
        setVisibility(VISIBLE);
        titleText.setText(title);
        contentText.setText(content);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
