/*
 * Binds one Order per row in a load-more recycler list and picks which hints and action buttons
 * appear from the order's status. convert first clears the row, then a switch on getOrderStatus
 * turns on the relevant pieces; after that it sets the order date, status text, total item count,
 * amount and product list. Every action button forwards its Order to the OnOrderOperateCallback
 * given to setCallback. A tap on any product is reported as a click on the whole row.
 */
package com.xiaomi.order.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.order.R;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.OrderStatus;
import com.xiaomi.order.api.pojo.OrderType;
import com.xiaomi.order.api.pojo.Product;
import com.xiaomi.order.model.OrderUtil;
import com.xiaomi.order.model.listener.OnClickProductListener;
import com.xiaomi.order.model.listener.OnOrderOperateCallback;
import com.xiaomi.order.model.view.ProductListView;
import com.xiaomi.order.view.pushloadmore.BaseViewHolder;
import com.xiaomi.order.view.pushloadmore.LoadMoreAdapter;

public class OrderListRecyclerAdapter extends LoadMoreAdapter<Order> {

    private OnOrderOperateCallback callback; // order状态变化和点击事件回调

    public OrderListRecyclerAdapter(Context context, int loadMoreLayoutId) {
        super(context, loadMoreLayoutId);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Order order, final int position) {
        // reset
        holder.setVisible(R.id.mishop_order_hint, false);
        holder.setVisible(R.id.mishop_order_bottom_hint, false);
        holder.setVisible(R.id.mishop_order_btn, false);
        holder.setVisible(R.id.mishop_order_pay, false);
        holder.setVisible(R.id.mishop_order_cancel, false);
        holder.setVisible(R.id.mishop_order_express, false);
        holder.setVisible(R.id.mishop_order_confirm_receipt, false);
        holder.setVisible(R.id.mishop_order_customer_service, false);
        // Holders are recycled across orders, so every optional hint and button, plus the status
        // text, is cleared first; the switch then turns on only what this order's status needs.
        holder.setText(R.id.mishop_order_status, "");

        switch (order.getOrderStatus()) {
            case OrderStatus.UNPAID:
                // Unpaid orders show the pay deadline formatted from getTtl, which must parse as a
                // long, and offer both cancel and pay.
                setTopHint(holder, OrderUtil.formatPayDeadline(context, Long.valueOf(order.getTtl())));
                showCancelButton(holder, order);
                showPayButton(holder, order);
                // This order type overwrites the deadline hint in the same view and adds a bottom
                // hint.
                if (OrderType.YI_YUAN_GOU.equals(order.getOrderType())) {
                    setTopHint(holder, context.getString(R.string.mishop_order_yi_yuan_go_top_tip));
                    setBottomHint(holder, context.getString(R.string.mishop_order_yi_yuan_go_bottom_tip));
                }
                break;
            case OrderStatus.PAID:
                // getCf() may be null, and only a non-empty info string produces a hint.
                if (order.getCf() != null && !TextUtils.isEmpty(order.getCf().getInfo())) {
                    setTopHint(holder, order.getCf().getInfo());
                }
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerService(holder, order);
                }
                break;
            case OrderStatus.SHIPPED:
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerService(holder, order);
                }
                showConfirmReceipt(holder, order);
                // The express button appears only when the deliveries report a shipment, while
                // confirm receipt is offered regardless.
                if (order.getDelivers().hasDeliver()) {
                    showExpress(holder, order);
                }
                break;
            case OrderStatus.ONE_YUAN_NOT_WINNING:
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerService(holder, order);
                }
                break;
            case OrderStatus.RECEIVED:
                if (OrderUtil.hasSaledServicePhone(order)) {
                    showCustomerService(holder, order);
                }
                break;
            case OrderStatus.REFUND_SUCCESS_2:
                // This fixed label is replaced below whenever the order carries non-empty status
                // info.
                holder.setText(R.id.mishop_order_status, "已退款");
                break;
            default:
                // Statuses not listed above get at most the express button.
                if (order.getDelivers().hasDeliver()) {
                    showExpress(holder, order);
                }
                break;
        }

        holder.setVisible(R.id.mishop_order_date, true);
        // 订单下单时间
        String time = OrderUtil.formatDateTime(Long.parseLong(order.getAddTime()));
        holder.setText(R.id.mishop_order_date, context.getString(R.string.mishop_order_date, time));

        // Status info sent with the order takes precedence over both the cleared text and the
        // refund label.
        if (order.getOrderStatusInfo() != null && !TextUtils.isEmpty(order.getOrderStatusInfo().getInfo())) {
            holder.setText(R.id.mishop_order_status, order.getOrderStatusInfo().getInfo());
        }

        // Sums quantities rather than product lines: two products with counts 2 and 1 give 3.
        int count = 0;
        for (Product product : order.getProducts()) {
            count += product.getProductCount();
        }

        holder.setText(R.id.mishop_order_total_count, context.getString(R.string.mishop_order_product_total_count, count));
        holder.setText(R.id.mishop_order_total_price, OrderUtil.formatProductTotalPrice(context, order.getGoodsAmount()));

        ProductListView productsView = (ProductListView) holder.findView(R.id.mishop_order_products);
        // Any product tap is forwarded to the inherited item click listener with this row's root
        // view and position, as if the row itself were clicked.
        productsView.showProducts(order.getProducts(), true, new OnClickProductListener() {
            @Override
            public void onClickProduct(Product product) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getRootView(), position);
                }
            }
        });
    }

    /**
     * Each show method below follows the same pattern: it reveals the shared button bar and one
     * button, then binds a listener that passes this row's Order to the callback, or does nothing
     * if none is set. Binding again replaces the listener, so a recycled row reports its new
     * order.
     */
    private void showCancelButton(final BaseViewHolder holder, final Order order) {
        holder.setVisible(R.id.mishop_order_btn, true);
        holder.setVisible(R.id.mishop_order_cancel, true);
        holder.setOnClickListener(R.id.mishop_order_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancelOrder(order);
                }
            }
        });
    }

    private void showPayButton(final BaseViewHolder holder, final Order order) {
        holder.setVisible(R.id.mishop_order_btn, true);
        holder.setVisible(R.id.mishop_order_pay, true);
        holder.setOnClickListener(R.id.mishop_order_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPayOrder(order);
                }
            }
        });
    }

    private void showCustomerService(final BaseViewHolder holder, final Order order) {
        holder.setVisible(R.id.mishop_order_btn, true);
        holder.setVisible(R.id.mishop_order_customer_service, true);
        holder.setOnClickListener(R.id.mishop_order_customer_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onContactCustomerService(order);
                }
            }
        });
    }

    private void showConfirmReceipt(final BaseViewHolder holder, final Order order) {
        holder.setVisible(R.id.mishop_order_btn, true);
        holder.setVisible(R.id.mishop_order_confirm_receipt, true);
        holder.setOnClickListener(R.id.mishop_order_confirm_receipt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirmReceipt(order);
                }
            }
        });
    }

    private void showExpress(final BaseViewHolder holder, final Order order) {
        holder.setVisible(R.id.mishop_order_btn, true);
        holder.setVisible(R.id.mishop_order_express, true);
        holder.setOnClickListener(R.id.mishop_order_express, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onViewExpress(order);
                }
            }
        });
    }

    /**
     * The top and bottom hints each use a single TextView, so a later call replaces the text of an
     * earlier one.
     */
    private void setTopHint(BaseViewHolder holder, String text) {
        holder.setVisible(R.id.mishop_order_hint, true);
        holder.setText(R.id.mishop_order_hint, text);
    }

    private void setBottomHint(BaseViewHolder holder, String text) {
        holder.setVisible(R.id.mishop_order_bottom_hint, true);
        holder.setText(R.id.mishop_order_bottom_hint, text);
    }

    /**
     * Can be set after rows are bound, because the listeners read this field only when clicked.
     */
    public void setCallback(OnOrderOperateCallback callback) {
        this.callback = callback;
    }
}
