/*
 * Shows the outcome of a payment attempt for one order or for several orders paid together, and
 * lets the user pay again. onCreate reads the id, price, type and status from the intent, sets a
 * failed or success header, fills the order views from the intent and then from
 * OrderApi.fetchOrder, and wires the buttons. The pay button opens a payment URL with request code
 * 1. onActivityResult records the outcome, then routes to the order detail or list, or reopens the
 * pay screen. The fields orderId (possibly comma-joined), orderIds, orderPrice and paySelectView
 * carry state between these steps.
 */
package com.xiaomi.order.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.xiaomi.order.NetworkCallback;
import com.xiaomi.order.OrderRouter;
import com.xiaomi.order.R;
import com.xiaomi.order.ToastManager;
import com.xiaomi.order.api.OrderApi;
import com.xiaomi.order.api.pojo.GetOrderData;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.OrderStatus;
import com.xiaomi.order.model.listener.OnPayWaySelectListener;
import com.xiaomi.order.model.view.OrderInfoView;
import com.xiaomi.order.model.view.PayWaySelectView;
import com.xiaomi.order.record.OrderRecordUtils;
import com.xiaomi.plugin.UrlConstants;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.ui.widget.CenterDrawableTextView;
import com.xiaomi.smarthome.common.ui.widget.CommonErrorView;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import java.util.HashMap;

public class OrderPayActivity extends XmPluginBaseActivity {
    private ViewFlipper flipper;
    private String orderPrice;
    private String orderType;
    private PayWaySelectView paySelectView;
    private String orderId;
    /**
     * Filled only on the combined-order path of the failed branch and in the non-1 status branch;
     * onActivityResult passes it to openPayMulti when several ids were joined.
     */
    private String[] orderIds;
    private CommonErrorView errorView;
    /**
     * 1 takes the failed-header branch in onCreate; any other value takes the success-header
     * branch. A missing extra also falls back to 1.
     */
    private int payStatus = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mishop_activity_order_pad_fail);
        XMTitleBar titleBar = (XMTitleBar) findViewById(R.id.title_bar);
        XmPluginHostApi.instance().setTitleBarPadding(titleBar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        errorView = (CommonErrorView) findViewById(R.id.mishop_common_error);
        flipper = (ViewFlipper) findViewById(R.id.mishop_order_pay_flipper);
        payStatus = getIntent().getIntExtra("payStatus", 1);
        orderId = getIntent().getStringExtra("orderId");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderType = getIntent().getStringExtra("orderType");
        // A null or empty id closes the screen; the return skips all button and pay-way wiring
        // below.
        if (TextUtils.isEmpty(orderId)) {
            ToastManager.getInstance().showMessage("订单id为空，请稍候重试!");
            finish();
            return;
        } else if (payStatus == 1) {
            // Child 1 stays on screen while the order fetch is in flight; loadOrder sets it again
            // on each call.
            flipper.setDisplayedChild(1);
            if (hasMultipleOrders(orderId)) {
                // For example, "A,B" becomes ["A","B"], and only "A" is fetched by the next calls.
                orderIds = orderId.split(",");
                showPayFailed();
                // Runs before loadOrder; a successful fetch keeps the combined amount and id.
                showOrderInfo(orderId, orderPrice);
                loadOrder(orderIds[0]);
                findViewById(R.id.mishop_pay_to_order_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A combined payment has no single detail page, so this button goes to the
                        // list of all orders instead.
                        OrderRecordUtils.recordPaymentOrder(mUrl, orderId);
                        OrderRouter.openOrderList(OrderStatus.ALL);
                        OrderPayActivity.this.finish();
                    }
                });
            } else {
                showPayFailed();
                loadOrder(orderId);
                findViewById(R.id.mishop_pay_to_order_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderRecordUtils.recordPaymentOrder(mUrl, orderId);
                        OrderRouter.openOrderDetail(orderId);
                        OrderPayActivity.this.finish();
                    }
                });
            }
        } else {
            // A combined payment that fails again reopens the pay screen with these ids.
            orderIds = orderId.split(",");
            showPaySuccess();
            //展示订单信息
            loadOrder(orderId);
            findViewById(R.id.mishop_pay_to_order_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderRecordUtils.recordPaymentOrder(mUrl, orderId);
                    OrderRouter.openOrderDetail(orderId);
                    OrderPayActivity.this.finish();
                }
            });
        }

        paySelectView = (PayWaySelectView) findViewById(R.id.mishop_order_pay);
        // The selectable pay ways come from the host app, not from this plugin.
        paySelectView.setSupportPayWays(XmPluginHostApi.instance().supportPayList());
        paySelectView.setListener(new OnPayWaySelectListener() {
            @Override
            public void onPayWaySelect(String payWay) {

            }
        });
        findViewById(R.id.mishop_pay_to_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded with the full id string before the pay page opens with the
                // currently selected pay type.
                OrderRecordUtils.recordPaymentPay(mUrl, orderId);
                openPayUrl(paySelectView.getPayType());
            }
        });

    }

    // several orders paid together arrive as comma-separated ids
    private static boolean hasMultipleOrders(String orderIds) {
        return orderIds.contains(",");
    }

    /**
     * Each call replaces the retry listener, so a retry repeats the same id. A null order is sent
     * through onError with code -1, so both kinds of failure end on flipper child 2 with the error
     * view. Data switches to child 0 and fills the detail views.
     */
    private void loadOrder(final String orderId) {
        flipper.setDisplayedChild(1);
        errorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrder(orderId);
            }
        });
        OrderApi.fetchOrder(orderId, new NetworkCallback<Order, GetOrderData>() {

            @Override
            public void onData(Order data, boolean isDataValid) {
                if (data == null) {
                    onError(-1, "order is null");
                } else {
                    flipper.setDisplayedChild(0);
                    showOrderDetail(data);
                }
            }

            @Override
            public void onError(int code, String message) {
                flipper.setDisplayedChild(2);
                errorView.showError(code, message);
            }
        });
    }

    private void showPayFailed() {
        CenterDrawableTextView title = (CenterDrawableTextView) findViewById(R.id.mishop_order_pay_title);
        title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pay_fail, 0, 0);
        title.setText(R.string.mishop_order_pay_fail);
        title.setTextColor(ContextCompat.getColor(this,R.color.class_Z));
    }

    private void showPaySuccess() {
        CenterDrawableTextView title = (CenterDrawableTextView) findViewById(R.id.mishop_order_pay_title);
        title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pay_success, 0, 0);
        title.setText(R.string.mishop_order_submit_success);
        title.setTextColor(ContextCompat.getColor(this,R.color.class_S));
    }

    /**
     * Fills the amount and id from the intent values alone, so the screen shows something before
     * or without a successful fetch.
     */
    private void showOrderInfo(String orderId, String orderPrice) {
        OrderInfoView view = (OrderInfoView) findViewById(R.id.mishop_order_info);
        view.setOrderGoodsAmount(orderPrice);
        view.setOrderId(orderId);
        TextView pay = (TextView) findViewById(R.id.mishop_order_pay_money);
        pay.setText(getString(R.string.mishop_order_total_amount, OrderUtil.formatProductTotalPrice(this, orderPrice)));
    }

    /**
     * Fills the subtitle, amount, address, delivery time and invoice fields from a fetched order.
     * ttl is read as absolute epoch seconds, and formatPayCloseTime turns it into a remaining-time
     * text; an empty ttl shows the close-soon text instead.
     */
    private void showOrderDetail(final Order order) {
        //设置时间
        TextView title = (TextView) findViewById(R.id.mishop_order_pay_title_sub);
        String ttl = order.getTtl();
        if (TextUtils.isEmpty(ttl)) {
            title.setText(getString(R.string.mishop_order_unpaid_close_soon));
        } else {
            title.setText(OrderUtil.formatPayCloseTime(this, Long.valueOf(ttl)));
        }
        // A combined payment keeps the total passed in; the fetched order is only the first one.
        String amount = hasMultipleOrders(orderId) ? orderPrice : order.getGoodsAmount();
        TextView pay = (TextView) findViewById(R.id.mishop_order_pay_money);
        pay.setText(getString(R.string.mishop_order_total_amount, OrderUtil.formatProductTotalPrice(this, amount)));
        OrderInfoView view = (OrderInfoView) findViewById(R.id.mishop_order_info);

        view.setOrderGoodsAmount(amount);
        // Uses the activity's orderId field rather than order.getOrderId(), so a combined id
        // string stays on screen.
        view.setOrderId(orderId);
        view.setAddress(OrderUtil.formatFullAddress(order));

        view.setBestTime(order.getBestTime());
        view.setInvoiceTypeName(order.getInvoiceTypeName());
        view.setInvoiceTitle(order.getInvoiceTitle());
        // The same retry that loadOrder sets, with the id the server returned.
        errorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrder(order.getOrderId());
            }
        });

    }

    /**
     * Builds a "payorders" URL whose parameters are the bank, taken from the selected pay type,
     * and the full id string. The host opens it with request code 1, which onActivityResult waits
     * for.
     */
    private void openPayUrl(String bank) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bank", bank);
        map.put("orderId", orderId);
        String url = UrlConstants.generateUrlParams("payorders", map);
        XmPluginHostApi.instance().openUrl(this, url, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 1 is the payment page opened in openPayUrl
        if (requestCode == 1) {
            // The channel follows the pay type selected now; an unmapped type gives an empty
            // channel.
            String channel = OrderUtil.payTypeToChannel(paySelectView.getPayType());
            // Success needs RESULT_OK, a non-null intent and a "code" extra of 0. A missing extra
            // reads as -1, so it takes the failure branch.
            if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("code", -1) == 0) {
                XmPluginHostApi.instance().addPaySuccessRecord(channel,orderId,orderPrice);
                if (hasMultipleOrders(orderId)) {
                    OrderRouter.openOrderList(OrderStatus.ALL);
                } else {
                    OrderRouter.openOrderDetail(orderId);
                }
                finish();

            } else {
                XmPluginHostApi.instance().addPayFailedRecord(channel,orderId,orderPrice);
                if (hasMultipleOrders(orderId)) {
                    // Opens a fresh pay screen for the same ids and price, then finish closes this
                    // one so only one stays on the stack.
                    OrderRouter.openPayMulti(orderIds, orderPrice);
                } else {
                    OrderRouter.openPay(orderId, orderPrice);
                }
                finish();

            }
        }
    }

}
