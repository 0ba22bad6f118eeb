/*
 * Row showing one shipment for an order: an optional carrier name, the delivery id and an arrow,
 * inflated from a layout into this view. setExpressInfo fills the texts and makes the whole row
 * clickable, reporting the order id and delivery id to an OnClickExpressListener. showEmptyState
 * instead hides the delivery row and arrow, swaps the background for a plain colour and shows an
 * empty message in the name text.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.order.R;
import com.xiaomi.order.model.listener.OnClickExpressListener;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

public class ExpressPreviewItemView extends RelativeLayout {

    private View nameView;
    private TextView deliveryNameText;
    private View deliveryView;
    private TextView deliveryIdText;
    private View arrowView;

    public ExpressPreviewItemView(Context context) {
        this(context, null);
    }

    public ExpressPreviewItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressPreviewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.mishop_view_express_preview_item, this, true);
        nameView = findViewById(R.id.mishop_order_express_name);
        deliveryNameText = (TextView) findViewById(R.id.mishop_order_express_delivery_name);
        deliveryView = findViewById(R.id.mishop_order_express_delivery);
        deliveryIdText = (TextView) findViewById(R.id.mishop_order_express_delivery_id);
        arrowView = findViewById(R.id.mishop_order_express_arrow);
        setBackgroundResource(R.drawable.common_white_list_bg);
        // Padding is given in dp and converted to pixels for the current screen: 20 left, 19 top,
        // 13 right and 19 bottom.
        setPadding(DisplayUtils.dpToPx(getContext(), 20.0F), DisplayUtils.dpToPx(getContext(), 19.0F),
                DisplayUtils.dpToPx(getContext(), 13.0F), DisplayUtils.dpToPx(getContext(), 19.0F));
    }

    public void showEmptyState() {
        // Nothing in this class makes the delivery row or arrow visible again, and the name row
        // keeps whatever visibility an earlier setExpressInfo call left.
        deliveryView.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        deliveryNameText.setText(getContext().getString(R.string.mishop_order_detail_express_empty));
    }

    public void setExpressInfo(final String orderId, final String deliveryId, String deliveryName, final OnClickExpressListener listener) {
        // A null or empty name hides the whole name row rather than showing a blank label.
        if (TextUtils.isEmpty(deliveryName)) {
            this.nameView.setVisibility(View.GONE);
        } else {
            this.nameView.setVisibility(View.VISIBLE);
            deliveryNameText.setText(deliveryName);
        }
        deliveryIdText.setText(deliveryId);
        // Replaces any earlier listener, so only the latest order id and delivery id are reported
        // on a tap.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickExpress(orderId, deliveryId);
                }
            }
        });
    }
}
