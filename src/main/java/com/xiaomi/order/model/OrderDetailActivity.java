/*
 * Order detail screen that fetches one order by the id in the launching intent and shows it in a
 * detail view and a bottom action bar. The ViewFlipper shows child 1 while loading, 0 for the
 * order and 2 for errors. The activity registers itself as the bottom bar's
 * OnOrderOperateCallback, so every button lands in one of the on* methods. Each handler first
 * records an event with the order id through OrderRecordUtils. It then either asks for
 * confirmation in a dialog before calling the API, or routes to another screen. A successful
 * cancel closes the screen, while a successful receipt confirmation reloads the order.
 */
package com.xiaomi.order.model;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.xiaomi.order.NetworkCallback;
import com.xiaomi.order.OrderRouter;
import com.xiaomi.order.R;
import com.xiaomi.order.ToastManager;
import com.xiaomi.order.api.OrderApi;
import com.xiaomi.order.api.pojo.CancelOrderData;
import com.xiaomi.order.api.pojo.GetOrderData;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.Product;
import com.xiaomi.order.api.pojo.old.OldCommonData;
import com.xiaomi.order.api.pojo.old.OldNetWorkCallback;
import com.xiaomi.order.model.listener.OnClickCfListener;
import com.xiaomi.order.model.listener.OnClickExpressListener;
import com.xiaomi.order.model.listener.OnOrderOperateCallback;
import com.xiaomi.order.model.view.OrderDetailBottomView;
import com.xiaomi.order.model.view.OrderDetailView;
import com.xiaomi.order.record.OrderRecordUtils;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.CommonErrorView;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import java.util.List;

public class OrderDetailActivity extends XmPluginBaseActivity implements OnOrderOperateCallback {

    private ViewFlipper flipper;
    private OrderDetailView detailView;
    private OrderDetailBottomView bottomView;
    private CommonErrorView errorView;

    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mishop_activity_order_detail);

        XMTitleBar titleBar = findViewById(R.id.title_bar);
        XmPluginHostApi.instance().setTitleBarPadding(titleBar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flipper = findViewById(R.id.mishop_order_detail_flipper);
        detailView = findViewById(R.id.mishop_order_detail);
        bottomView = findViewById(R.id.mishop_order_bottom);
        errorView = findViewById(R.id.mishop_common_error);

        orderId = getIntent().getStringExtra("orderId");

        loadOrder();

        errorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrder();
            }
        });
    }

    /**
     * Called from onCreate, from the retry button and after a confirmed receipt, so each call
     * starts from the loading child.
     */
    public void loadOrder() {
        flipper.setDisplayedChild(1);
        OrderApi.fetchOrder(orderId, new NetworkCallback<Order, GetOrderData>() {
            @Override
            public void onData(Order order, boolean isDataValid) {
                if (order == null) {
                    // A null order goes through onError with code -1, so it shows the same error
                    // view as a network failure.
                    onError(-1, "order is null");
                } else {
                    showOrder(order);
                }
            }

            @Override
            public void onError(int code, String msg) {
                flipper.setDisplayedChild(2);
                errorView.showError(code, msg);
            }
        });
    }

    /**
     * Runs on every successful load, so both listeners and the bottom bar are rebuilt from the
     * newest order object.
     */
    public void showOrder(final Order order) {
        flipper.setDisplayedChild(0);
        detailView.setOrder(order);
        detailView.setOnClickExpressListener(new OnClickExpressListener() {
            @Override
            public void onClickExpress(String orderId, String deliveryId) {
                // The express screen gets the delivery id, while the recorded event gets the
                // order id.
                OrderRecordUtils.recordOrderDetailExpress(mUrl, orderId);
                // The order id and type passed on come from the captured order, not from the
                // listener's orderId argument.
                OrderRouter.openExpress(order.getOrderId(), order.getOrderType(), deliveryId);
            }
        });
        detailView.setOnClickCfListener(new OnClickCfListener() {
            @Override
            public void onClickCf(Order order) {
                // The event is recorded before the product check, so it is logged even when there
                // is no product to open.
                OrderRecordUtils.recordOrderDetailConfirm(mUrl, order.getOrderId());
                List<Product> products = order.getProducts();
                if (products == null || products.isEmpty()) {
                    return;
                }

                // Only the first product is used; a positive gid opens its goods page, otherwise
                // its name is searched.
                Product product = products.get(0);
                if (product.getGid() > 0) {
                    OrderRouter.openGoodsDetail(product.getGid(), product.getPid());
                } else {
                    OrderRouter.openSearch("search", product.getProductName(), "");
                }
            }
        });
        bottomView.setOrder(order);
        bottomView.setOnOrderOperateCallback(this);
    }

    @Override
    public void onCancelOrder(final Order order) {
        new MLAlertDialog.Builder(activity())
                .setTitle(getString(R.string.mishop_order_cancel_title))
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recording happens when OK is pressed and before the request, so failed
                        // cancellations are recorded too.
                        OrderRecordUtils.recordOrderDetailCancel(mUrl, order.getOrderId());
                        OrderApi.cancelOrder(order.getOrderId(), new NetworkCallback<Integer, CancelOrderData>() {
                            @Override
                            public void onData(Integer unpaidCount, boolean isDataValid) {
                                ToastManager.getInstance().showSuccess(R.string.mishop_order_cancel_success);
                                // On success the screen closes regardless of the returned unpaid
                                // count.
                                finish();
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // Every failure shows the same network error toast, whatever the
                                // code.
                                ToastManager.getInstance().showError(R.string.mishop_order_network_error);
                            }
                        });
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), null)
                .create()
                .show();
    }

    @Override
    public void onConfirmReceipt(final Order order) {
        new MLAlertDialog.Builder(activity())
                .setTitle(getString(R.string.mishop_order_receive_title))
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderRecordUtils.recordOrderDetailAccept(getUrl(), order.getOrderId());
                        // Receipt confirmation uses the older callback style and sends the host's
                        // account id along with the order id.
                        OrderApi.acceptDelivery(order.getOrderId(), XmPluginHostApi.instance().getAccountId(), new OldNetWorkCallback<OldCommonData>() {
                            @Override
                            public void onNetSuccess(boolean isFromCache) {
                                ToastManager.getInstance().showSuccess(R.string.mishop_order_ensure_receive_success);
                                // Reloading replaces the detail and bottom views with the server's
                                // current copy of the order.
                                loadOrder();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                ToastManager.getInstance().showError(R.string.mishop_order_network_error);
                            }
                        });
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), null)
                .create()
                .show();
    }

    @Override
    public void onPayOrder(Order order) {
        OrderRecordUtils.recordOrderPayAgain(getUrl(), order.getOrderId());
        // The pay screen gets the order id, getType() and the goods amount.
        OrderRouter.openPayUnpaid(order.getOrderId(), order.getType(), order.getGoodsAmount());
    }

    @Override
    public void onContactCustomerService(Order order) {
        OrderRecordUtils.recordOrderDetailService(getUrl(), order.getOrderId());
        // ACTION_DIAL opens the dialer with the after-sales number filled in; it does not place
        // the call.
        startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + order.getSaledServiceInfo().getPhone())));
    }

    @Override
    public void onApplyAfterService(Order order) {
        // After-service, refund, refund progress and refunded all open the same after-service
        // screen with the same id and type; they differ only in the event they record.
        OrderRecordUtils.recordOrderDetailService(getUrl(), order.getOrderId());
        OrderRouter.openAfterService(order.getOrderId(), order.getOrderType());
    }

    @Override
    public void onApplyRefund(Order order) {
        OrderRecordUtils.recordOrderDetailRefund(getUrl(), order.getOrderId());
        OrderRouter.openAfterService(order.getOrderId(), order.getOrderType());
    }

    @Override
    public void onShowRefundDetail(Order order) {
        OrderRecordUtils.recordOrderDetailProgress(getUrl(), order.getOrderId());
        OrderRouter.openAfterService(order.getOrderId(), order.getOrderType());
    }

    @Override
    public void onShowRefunded(Order order) {
        OrderRecordUtils.recordOrderDetailProgress(getUrl(), order.getOrderId());
        OrderRouter.openAfterService(order.getOrderId(), order.getOrderType());
    }

    @Override
    public void onViewExpress(Order order) {

    }
}
