/*
 * Shows one order-status tab as a pull-to-refresh list of orders that OrderApi fetches ten at a
 * time. onViewCreated reads the arguments set by newInstance and wires the views, then loads the
 * first page at once or waits for a local "orderRefresh" broadcast that names this tab.
 * loadFirstPage, refreshOrders and loadNextPage share currentPage, orders and the adapter. The
 * first two replace the list with page 1, and the third appends the next page. Row actions come
 * back through OnOrderOperateCallback, and cancel and confirm-receipt ask in a dialog before
 * calling the API.
 */
package com.xiaomi.order.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.xiaomi.order.NetworkCallback;
import com.xiaomi.order.OrderRouter;
import com.xiaomi.order.R;
import com.xiaomi.order.ToastManager;
import com.xiaomi.order.api.OrderApi;
import com.xiaomi.order.api.pojo.CancelOrderData;
import com.xiaomi.order.api.pojo.GetOrderListData;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.OrderStatus;
import com.xiaomi.order.api.pojo.OrderType;
import com.xiaomi.order.api.pojo.OrdersData;
import com.xiaomi.order.api.pojo.old.OldCommonData;
import com.xiaomi.order.api.pojo.old.OldNetWorkCallback;
import com.xiaomi.order.model.adapter.OrderListRecyclerAdapter;
import com.xiaomi.order.model.listener.OnOrderOperateCallback;
import com.xiaomi.order.model.view.CommonLoadMoreView;
import com.xiaomi.order.record.OrderRecordUtils;
import com.xiaomi.order.view.pullrefresh.SwipeRefreshLayout;
import com.xiaomi.order.view.pullrefresh.XiaomiSwipeRefreshHeader;
import com.xiaomi.order.view.pushloadmore.LoadMoreAdapter;
import com.xiaomi.plugin.XmPluginBaseFragment;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.CommonEmptyView;
import com.xiaomi.smarthome.common.ui.widget.CommonErrorView;

import java.util.ArrayList;
import java.util.List;

public class StatusOrderFragment extends XmPluginBaseFragment implements OnOrderOperateCallback, SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private OrderListRecyclerAdapter adapter;

    private ViewFlipper flipper;
    private CommonEmptyView emptyView;
    private CommonErrorView errorView;

    /**
     * Overwritten in onViewCreated from the "type" argument, and compared with the status that a
     * refresh broadcast names.
     */
    @OrderStatus.Type
    public String orderStatus = OrderStatus.ALL;
    /**
     * The page number the server last reported; the next load-more asks for this plus one.
     */
    private int currentPage = 1;
    /**
     * Backs the adapter: it is replaced by a first-page load or a refresh, grows with each next
     * page and loses an order after a successful cancel.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Set only by loadFirstPage's data callback, so an error leaves it false; a refresh broadcast
     * then runs the full first-page flow again instead of a quiet refresh.
     */
    private boolean dataLoaded = false;

    private boolean needLoadNow = false;
    
    /**
     * The keys "type" and "needLoadNow" must match the ones onViewCreated reads back from
     * getArguments.
     */
    public static StatusOrderFragment newInstance(@OrderStatus.Type String orderStatus, boolean loadImmediate) {
        StatusOrderFragment fragment = new StatusOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", orderStatus);
        bundle.putBoolean("needLoadNow", loadImmediate);
        fragment.setArguments(bundle);
        return fragment;
    }

    
    public View onCreateView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mishop_fg_order, null);
    } 

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so refresh broadcasts reach the fragment
        // only while it is started.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("orderRefresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built by newInstance; without arguments getArguments returns
        // null and this line throws.
        orderStatus = getArguments().getString("type");
        needLoadNow = getArguments().getBoolean("needLoadNow");
        currentPage = 1;
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.mishop_order_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.mishop_order_list);
        flipper = (ViewFlipper) view.findViewById(R.id.mishop_order_flipper);

        emptyView = (CommonEmptyView) view.findViewById(R.id.mishop_common_empty);
        errorView = (CommonErrorView) view.findViewById(R.id.mishop_common_error);

        // Retry runs the whole first-page flow, loading screen included.
        errorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderListRecyclerAdapter(getContext(), R.layout.mishop_item_order);
        // The footer view shows the adapter's loading, end and error states while paging.
        adapter.setLoadMoreView(new CommonLoadMoreView(getContext()));
        adapter.setOnLoadMoreListener(this);
        adapter.setLoadMoreEnabled(true);
        // Opens the detail screen by order id for the tapped row.
        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Order order = adapter.getItem(position);
                OrderRouter.openOrderDetail(order.getOrderId());
            }
        });
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setScrollTarget(recyclerView);
        swipeRefresh.setRefreshHeader(new XiaomiSwipeRefreshHeader(getContext(), swipeRefresh));
        swipeRefresh.setOnRefreshListener(this);
        
        // When false, nothing is fetched until a matching "orderRefresh" broadcast arrives.
        if (needLoadNow) {
            loadFirstPage();
        }
    }

    /**
     * Flipper children used here: 0 loading, 1 content, 2 empty, 3 error; pull-to-refresh is off
     * in the loading and empty states.
     */
    private void showLoading() {
        swipeRefresh.setEnabled(false);
        flipper.setDisplayedChild(0);
    }

    private void showEmpty() {
        swipeRefresh.setEnabled(false);
        flipper.setDisplayedChild(2);
    }

    private void showContent() {
        swipeRefresh.setEnabled(true);
        flipper.setDisplayedChild(1);
    }
    
    /**
     * Shows the loading child, requests page 1 with size 10 and picks the content, empty or error
     * child from the reply.
     */
    private void loadFirstPage() {
        showLoading();
        NetworkCallback<OrdersData, GetOrderListData> callback = new NetworkCallback<OrdersData, GetOrderListData>() {
            @Override
            public void onData(OrdersData bean, boolean isDataValid) {
                if (bean != null && bean.getOrders() != null && !bean.getOrders().isEmpty()) {
                    showContent();
                    currentPage = bean.getCurrentPage();
                    orders = bean.getOrders();
                    // Ten is the page size, so a short page means the last one; for example 7
                    // orders switch the footer to its end state and load-more stops.
                    if (orders.size() < 10) {
                        adapter.showEnd();
                    }
                    adapter.setData(bean.getOrders());
                    adapter.notifyDataSetChanged();
                } else {
                    showEmpty();
                }
                // Set for empty results too, so a later broadcast takes the refresh path.
                dataLoaded = true;
            }

            @Override
            public void onError(int code, String message) {
                // Child 3 holds the error view, which gets the code and message for display.
                flipper.setDisplayedChild(3);
                errorView.showError(code, message);
            }
        };
        OrderApi.fetchOrderList(OrderType.ALL_ORDER, orderStatus, 1, 10, callback);
    }

    /**
     * Fetches page 1 again without the loading screen; the visible list stays until the reply
     * arrives.
     */
    private void refreshOrders() {
        NetworkCallback<OrdersData, GetOrderListData> callback = new NetworkCallback<OrdersData, GetOrderListData>() {
            @Override
            public void onData(OrdersData bean, boolean isDataValid) {
                swipeRefresh.setRefreshing(false);
                // Resets the footer so an end or error state left by earlier pages doesn't
                // persist; it returns to end below if this page is short.
                adapter.showLoading();
                if (bean != null && bean.getOrders() != null && !bean.getOrders().isEmpty()) {
                    showContent();
                    currentPage = bean.getCurrentPage();
                    orders = bean.getOrders();
                    if (orders.size() < 10) {
                        adapter.showEnd();
                    }
                    adapter.setData(bean.getOrders());
                    adapter.notifyDataSetChanged();
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(int code, String message) {
                swipeRefresh.setRefreshing(false);
                // On failure the shown list is kept and only a toast reports the error.
                ToastManager.getInstance().showError(R.string.mishop_order_network_error);
            }
        };
        OrderApi.fetchOrderList(OrderType.ALL_ORDER, orderStatus, 1, 10, callback);
    }

    /**
     * Appends the page after currentPage to orders, with the footer in its loading state while the
     * request runs.
     */
    private void loadNextPage() {
        adapter.showLoading();
        NetworkCallback<OrdersData, GetOrderListData> callback =new NetworkCallback<OrdersData, GetOrderListData>() {
            @Override
            public void onData(OrdersData bean, boolean isDataValid) {
                if (bean != null && bean.getOrders() != null && !bean.getOrders().isEmpty()) {
                    currentPage = bean.getCurrentPage();
                    // The adapter is given the whole accumulated list, not just the new page.
                    orders.addAll(bean.getOrders());
                    // Checks the size of this page, not the total; for example pages of 10 and
                    // then 4 stop at the second.
                    if (bean.getOrders().size() < 10) {
                        adapter.showEnd();
                    }
                    adapter.setData(orders);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or missing page also ends paging.
                    adapter.showEnd();
                }
            }

            @Override
            public void onError(int code, String message) {
                swipeRefresh.setRefreshing(false);
                // Puts the footer in its error state; currentPage has not advanced, so the next
                // attempt asks for the same page again.
                adapter.showError();
            }
        };
        OrderApi.fetchOrderList(OrderType.ALL_ORDER, orderStatus, currentPage + 1, 10, callback);
    }
    

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the switch below, since switching on a null string throws.
            if(TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            switch (intent.getAction()) {
                case "orderRefresh":
                    // refresh order
                    int itemIndex = intent.getIntExtra("itemIndex", 0);
                    if (orderStatus.equals(OrderUtil.toStatusString(itemIndex))) {
                        if (dataLoaded) {
                            refreshOrders();
                        } else {
                            loadFirstPage();
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
        refreshOrders();
    }
    
    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onApplyAfterService(Order order) {
        
    }

    @Override
    public void onShowRefundDetail(Order order) {
        
    }

    @Override
    public void onApplyRefund(Order order) {
        
    }

    @Override
    public void onShowRefunded(Order order) {

    }

    @Override
    public void onCancelOrder(final Order order) {
        // The API call runs only when the user confirms; the negative button just closes the
        // dialog.
        new MLAlertDialog.Builder(getActivity()).setTitle(getString(R.string.mishop_order_cancel_title)).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The action is recorded before the request, so a failed cancel is recorded as
                // well.
                OrderRecordUtils.recordOrderCancel(getUrl(), order.getOrderId());
                OrderApi.cancelOrder(order.getOrderId(), new NetworkCallback<Integer, CancelOrderData>() {
                    @Override
                    public void onData(Integer unpaidCount, boolean isDataValid) {
                        ToastManager.getInstance().showSuccess(R.string.mishop_order_cancel_success);
                        // Removes the order locally instead of refetching; when it was the last
                        // one the empty state is shown.
                        orders.remove(order);
                        adapter.setData(orders);
                        adapter.notifyDataSetChanged();
                        if (orders.isEmpty()) {
                            showEmpty();
                        }
                        // The callback's data is the unpaid count, which is passed on to other
                        // screens through a local broadcast.
                        broadcastUnpaidCount(unpaidCount);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastManager.getInstance().showError(R.string.mishop_order_network_error);
                    }
                });
            }
        }).setNegativeButton(getString(android.R.string.cancel), null).create().show();
    }

    @Override
    public void onViewExpress(Order order) {
        OrderRecordUtils.recordOrderExpress(getUrl(), order.getOrderId());
        // Routes with the order id, its order type and the delivery id from the order's delivery
        // info.
        OrderRouter.openExpress(order.getOrderId(), order.getOrderType(), order.getDelivers().getDeliveryId());
    }

    @Override
    public void onConfirmReceipt(final Order order) {
        new MLAlertDialog.Builder(getActivity()).setTitle(getString(R.string.mishop_order_receive_title)).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OrderRecordUtils.recordOrderAccept(getUrl(), order.getOrderId());
                // Sends the host account id with the order id; on success the list is reloaded
                // from page 1 rather than updating the row.
                OrderApi.acceptDelivery(order.getOrderId(), XmPluginHostApi.instance().getAccountId(), new OldNetWorkCallback<OldCommonData>() {
                    @Override
                    public void onNetSuccess(boolean fromCacheData) {
                        ToastManager.getInstance().showSuccess(R.string.mishop_order_ensure_receive_success);
                        refreshOrders();
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        ToastManager.getInstance().showError(R.string.mishop_order_network_error);
                    }
                });
            }
        }).setNegativeButton(getString(android.R.string.cancel), null).create().show();
    }

    @Override
    public void onPayOrder(Order order) {
        OrderRecordUtils.recordOrderPay(getUrl(), order.getOrderId());
        // Hands the order id, type and goods amount to the payment screen after recording the
        // action.
        OrderRouter.openPayUnpaid(order.getOrderId(), order.getType(), order.getGoodsAmount());
    }

    @Override
    public void onContactCustomerService(Order order) {
        // ACTION_DIAL opens the dialer with the after-sales phone number filled in; the user still
        // places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getSaledServiceInfo().getPhone()));
        startActivity(intent);
    }

    /**
     * Sends a local broadcast with action "unpaidCount" and an int extra of the same name, which
     * only receivers in this process registered with LocalBroadcastManager get.
     */
    private void broadcastUnpaidCount(int unpaidCount) {
        Intent intent = new Intent("unpaidCount");
        intent.putExtra("unpaidCount", unpaidCount);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
