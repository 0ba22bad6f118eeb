/*
 * Bottom action bar of the order-detail screen. setOrder reads the order's status string and a few
 * OrderUtil checks to decide which action buttons to make visible. Each visible button forwards
 * its click to the registered OnOrderOperateCallback, passing the order from the latest setOrder
 * call. The listeners read both the callback field and the order field at click time, so
 * setOnOrderOperateCallback may be called before or after setOrder. setOrder only ever switches
 * buttons to VISIBLE and sets none back to GONE. When no status branch shows anything, the whole
 * bar is hidden.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.order.R;
import com.xiaomi.order.ToastManager;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.OrderStatus;
import com.xiaomi.order.model.OrderUtil;
import com.xiaomi.order.model.listener.OnOrderOperateCallback;
import com.xiaomi.pluginbase.LayoutInflaterManager;

public class OrderDetailBottomView extends RelativeLayout {
    /**
     * Order from the most recent setOrder call. Every click listener reads this field when it
     * fires, not when it is created, so a later setOrder changes which order earlier listeners
     * report.
     */
    private Order currentOrder;
    /**
     * May be null. Every listener that uses it checks for null first, so clicks made before a
     * callback is set do nothing.
     */
    private OnOrderOperateCallback operateCallback;

    // 未付款状态下，出现的剩余时间
    private TextView bottomHint;
    // 继续付款按钮
    private View payButton;
    // 取消订单按钮
    private View cancelButton;
    // 查看物流按钮
    private View expressButton;
    // 确认收货按钮
    private View confirmReceiptButton;
    // 联系客服按钮
    private View customerServiceButton;
    // 申请售后按钮
    private View afterServiceButton;
    // 申请售后按钮，用于微米
    private View afterServiceMicomButton;
    // 申请退款、退款详情、已退款
    private TextView refundButton;

    public OrderDetailBottomView(Context context) {
        this(context, null);
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain into this one, so initViews runs exactly once
     * however the view is built.
     */
    public OrderDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the layout's children direct children of this
        // RelativeLayout, which is why the findViewById calls below can find them on this view.
        LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.mishop_view_order_detail_bottom, this, true);
        bottomHint = (TextView) findViewById(R.id.mishop_order_bottom_hint);
        payButton = findViewById(R.id.mishop_order_pay);
        cancelButton = findViewById(R.id.mishop_order_cancel);
        expressButton = findViewById(R.id.mishop_order_express);
        confirmReceiptButton = findViewById(R.id.mishop_order_confirm_receipt);
        customerServiceButton = findViewById(R.id.mishop_order_customer_service);
        afterServiceButton = findViewById(R.id.mishop_order_after_service);
        afterServiceMicomButton = findViewById(R.id.mishop_order_after_service_micom);
        refundButton = (TextView) findViewById(R.id.mishop_order_refund);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    public void setOrder(Order order) {
        currentOrder = order;
        // INVISIBLE rather than GONE keeps the hint's space in the layout. Only the UNPAID branch
        // turns it back on.
        bottomHint.setVisibility(INVISIBLE);
        // Becomes true as soon as any branch shows a button. If it stays false, the bar is hidden
        // at the end.
        boolean hasData = false;
        String orderStatus = order.getOrderStatus();
        // Switching on a String throws NullPointerException when the status is null, so callers
        // must supply one. A status that matches no case leaves hasData false and hides the bar.
        switch (orderStatus) {
            case OrderStatus.UNPAID: {
                bottomHint.setVisibility(VISIBLE);
                // The order's ttl goes through Long.valueOf and is formatted by OrderUtil into the
                // remaining-time text for payment.
                String time = OrderUtil.formatPayDeadline(getContext(), Long.valueOf(order.getTtl()));
                bottomHint.setText(time);

                showCancelButton();
                showPayButton();
                hasData = true;
                break;
            }
            case OrderStatus.PAID: {
                // Refund apply shows only when OrderUtil reports neither a long order id nor a
                // single one-yuan product. Customer service is decided separately, so a PAID order
                // can end up with neither button, and then the bar is hidden.
                if (!OrderUtil.isLongOrderId(order) && !OrderUtil.isSingleProductOneYuan(order)) {
                    showRefundApplyButton();
                    hasData = true;
                }
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerServiceButton();
                    hasData = true;
                }
                break;
            }
            case OrderStatus.SHIPPED: {
                // Confirm receipt always shows for SHIPPED, so hasData is already true here
                // whatever the checks below decide.
                showConfirmReceiptButton();
                hasData = true;
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerServiceButton();
                    hasData = true;
                }
                // A long order id gets the micom after-service button, which only shows a toast.
                // Otherwise the callback-backed after-service button shows, but only when
                // hasStatusAndProducts is true. At most one of the two appears.
                if (OrderUtil.isLongOrderId(order)) {
                    showAfterServiceMicomButton();
                    hasData = true;
                } else if (OrderUtil.hasStatusAndProducts(order)) {
                    showAfterServiceButton();
                    hasData = true;
                }
                break;
            }

            case OrderStatus.ONE_YUAN_NOT_WINNING: {
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerServiceButton();
                    hasData = true;
                }
                break;
            }
            // Refund detail always shows while refunding. Customer service is added only when the
            // order has an after-sales phone.
            case OrderStatus.REFUNDING: {
                showRefundDetailButton();
                hasData = true;
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerServiceButton();
                    hasData = true;
                }
                break;
            }
            // Both refund-success statuses fall into the same branch and get identical buttons.
            case OrderStatus.REFUND_SUCCESS_1:
            case OrderStatus.REFUND_SUCCESS_2: {
                showRefundedButton();
                hasData = true;
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerServiceButton();
                    hasData = true;
                }
                break;
            }
            // Same after-service choice as SHIPPED, but without confirm receipt. A RECEIVED order
            // with none of the three conditions shows nothing.
            case OrderStatus.RECEIVED: {
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerServiceButton();
                    hasData = true;
                }
                if (OrderUtil.isLongOrderId(order)) {
                    showAfterServiceMicomButton();
                    hasData = true;
                } else if (OrderUtil.hasStatusAndProducts(order)) {
                    showAfterServiceButton();
                    hasData = true;
                }
                break;
            }
        }

        if (!hasData) {
            // The bar is set back to VISIBLE nowhere in this class, so after one empty order it
            // stays gone even for later orders that would show buttons.
            setVisibility(GONE);
        }
    }

    /**
     * Each show method installs a fresh listener, replacing any earlier one on the same view.
     * Calling them on every setOrder is therefore harmless.
     */
    private void showCancelButton() {
        cancelButton.setVisibility(VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateCallback != null) {
                    operateCallback.onCancelOrder(currentOrder);
                }
            }
        });
    }

    private void showPayButton() {
        payButton.setVisibility(VISIBLE);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateCallback != null) {
                    operateCallback.onPayOrder(currentOrder);
                }
            }
        });
    }

    private void showConfirmReceiptButton() {
        confirmReceiptButton.setVisibility(VISIBLE);
        confirmReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateCallback != null) {
                    operateCallback.onConfirmReceipt(currentOrder);
                }
            }
        });
    }

    /**
     * Fires onContactCustomerService. expressButton is never shown.
     */
    private void showCustomerServiceButton() {
        customerServiceButton.setVisibility(VISIBLE);
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateCallback != null) {
                    operateCallback.onContactCustomerService(currentOrder);
                }
            }
        });
    }

    /**
     * Unlike the other buttons, this one never reaches operateCallback. A click only shows a fixed
     * toast message.
     */
    private void showAfterServiceMicomButton() {
        afterServiceMicomButton.setVisibility(VISIBLE);
        afterServiceMicomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastManager.getInstance().showMessageRes(R.string.mishop_order_detail_after_service_from_micom);
            }
        });
    }

    private void showAfterServiceButton() {
        afterServiceButton.setVisibility(VISIBLE);
        afterServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateCallback != null) {
                    operateCallback.onApplyAfterService(currentOrder);
                }
            }
        });
    }

    /**
     * refundButton is shared by three states: detail, apply and refunded. Whichever show method
     * ran last decides both its text and the callback method it fires.
     */
    private void showRefundDetailButton() {
        refundButton.setText(getContext().getString(R.string.mishop_order_refund_detail));
        refundButton.setVisibility(VISIBLE);
        refundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operateCallback != null) {
                    operateCallback.onShowRefundDetail(currentOrder);
                }
            }
        });
    }

    /**
     * Reached only from the PAID branch. A click calls onApplyRefund with the current order.
     */
    private void showRefundApplyButton() {
        refundButton.setText(getContext().getString(R.string.mishop_order_refund_apply));
        refundButton.setVisibility(VISIBLE);
        refundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operateCallback != null) {
                    operateCallback.onApplyRefund(currentOrder);
                }
            }
        });
    }

    /**
     * Reached from either refund-success status. A click calls onShowRefunded.
     */
    private void showRefundedButton() {
        refundButton.setText(getContext().getString(R.string.mishop_order_refunded));
        refundButton.setVisibility(VISIBLE);
        refundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operateCallback != null) {
                    operateCallback.onShowRefunded(currentOrder);
                }
            }
        });
    }

    /**
     * Passing null is allowed and turns every button click into a no-op, except the micom toast.
     */
    public void setOnOrderOperateCallback(OnOrderOperateCallback cb) {
        operateCallback = cb;
    }
}
