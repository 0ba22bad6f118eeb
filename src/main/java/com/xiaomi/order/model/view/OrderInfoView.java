/*
 * Vertical white card of up to six labeled rows: amount paid, order id, address, delivery time,
 * invoice type and invoice title, each an OrderInfoItemView. Each setter fills its row with a
 * localized label only when the value is non-empty. Because the items start GONE, rows never set
 * stay hidden, and an empty value leaves a row in its current state.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiaomi.order.R;
import com.xiaomi.order.model.OrderUtil;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;

public class OrderInfoView extends LinearLayout {

    private OrderInfoItemView goodsAmountItem;
    private OrderInfoItemView orderIdItem;
    private OrderInfoItemView addressItem;
    private OrderInfoItemView expressTimeItem;
    private OrderInfoItemView invoiceTypeItem;
    private OrderInfoItemView invoiceTitleItem;

    public OrderInfoView(Context context) {
        super(context);
        initViews();
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.mishop_view_order_info, this, true);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        setOrientation(VERTICAL);
        // Width is match-parent and height wraps the rows.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Padding is 19dp left and right and 16dp top and bottom, converted to pixels for the
        // current display.
        setPadding(DisplayUtils.dpToPx(getContext(), 19f), DisplayUtils.dpToPx(getContext(), 16f)
                , DisplayUtils.dpToPx(getContext(), 19f), DisplayUtils.dpToPx(getContext(), 16f));

        // The layout must declare these ids as OrderInfoItemView, or the casts fail with
        // ClassCastException.
        goodsAmountItem = (OrderInfoItemView) findViewById(R.id.mishop_order_goods_amount);
        orderIdItem = (OrderInfoItemView) findViewById(R.id.mishop_order_id);
        addressItem = (OrderInfoItemView) findViewById(R.id.mishop_order_address);
        expressTimeItem = (OrderInfoItemView) findViewById(R.id.mishop_order_express_time);
        invoiceTypeItem = (OrderInfoItemView) findViewById(R.id.mishop_order_invoice_type);
        invoiceTitleItem = (OrderInfoItemView) findViewById(R.id.mishop_order_invoice_title);
    }

    /**
     * The amount is formatted with the same helper used for the detail screen's total price.
     */
    public void setOrderGoodsAmount(String goodsAmount) {
        if (!TextUtils.isEmpty(goodsAmount)) {
            goodsAmountItem.setInfo(getContext().getString(R.string.mishop_order_pay_money),
                    OrderUtil.formatProductTotalPrice(getContext(), goodsAmount));
        }
    }

    public void setOrderId(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            orderIdItem.setInfo(getContext().getString(R.string.mishop_order_pay_number), orderId);
        }
    }

    public void setAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            addressItem.setInfo(getContext().getString(R.string.mishop_order_pay_address), address);
        }
    }

    public void setBestTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            expressTimeItem.setInfo(getContext().getString(R.string.mishop_order_pay_date), time);
        }
    }

    public void setInvoiceTypeName(String typeName) {
        if (!TextUtils.isEmpty(typeName)) {
            invoiceTypeItem.setInfo(getContext().getString(R.string.mishop_order_pay_invoice), typeName);
        }
    }

    public void setInvoiceTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            invoiceTitleItem.setInfo(getContext().getString(R.string.mishop_order_detail_invoice_title), title);
        }
    }
}
