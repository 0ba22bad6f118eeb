/*
 * Scrollable order-detail body that fills every section from one Order in setOrder. The sections
 * are the header (id, date, amount, status text), the delivery preview, the consignee, the product
 * list with total count and price, the crowdfunding state, the shipping fee, the delivery time,
 * the invoice and the buyer's message. Product taps go straight to OrderRouter. Express and
 * crowdfunding taps go to listeners set through the two setters, and those fields are read at
 * click time, so the setters can be called before or after setOrder. All child views are looked up
 * once, right after inflation.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiaomi.order.OrderRouter;
import com.xiaomi.order.R;
import com.xiaomi.order.api.pojo.CrowdFundingStatus;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.OrderStatus;
import com.xiaomi.order.api.pojo.Product;
import com.xiaomi.order.api.pojo.delivery.Delivers;
import com.xiaomi.order.model.OrderUtil;
import com.xiaomi.order.model.listener.OnClickCfListener;
import com.xiaomi.order.model.listener.OnClickExpressListener;
import com.xiaomi.order.model.listener.OnClickProductListener;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.ui.widget.PriceView;

public class OrderDetailView extends ScrollView {
    private TextView orderNumber;
    private TextView orderDate;
    private PriceView orderMoney;
    private TextView orderStatus;

    private ExpressPreviewItemView expressPreview;


    private TextView consigneeName;
    private TextView consigneePhone;
    private TextView consigneeAddress;
    private TextView consigneeZipcode;

    // 商品列表
    private ProductListView productList;
    // 商品总数
    private TextView totalCount;
    // 商品总价
    private TextView totalPrice;
    /**
     * Clickable container for the crowdfunding row. cfInfo inside it holds the status text, and
     * the whole group is hidden when the order has no cf data.
     */
    private View cfView;
    private TextView cfInfo;
    // 配送时间
    private TextView deliveryTime;
    // 运费
    private TextView expressPrice;
    // 发票类型
    private TextView invoiceType;
    // 发票抬头
    private View invoiceTitleGroup;
    private TextView invoiceTitle;
    // 订单留言
    private TextView leaveMessageTitle;
    /**
     * Optional listeners, null until set. Clicks check for null before forwarding.
     */
    private OnClickExpressListener onClickExpressListener;
    private OnClickCfListener onClickCfListener;
    public OrderDetailView(Context context) {
        this(context, null);
    }

    public OrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.mishop_view_order_detail, this, true);

        orderNumber = (TextView) findViewById(R.id.mishop_order_number);
        orderDate = (TextView) findViewById(R.id.mishop_order_date);
        orderMoney = (PriceView) findViewById(R.id.mishop_order_money);
        orderStatus = (TextView) findViewById(R.id.mishop_order_status);

        expressPreview = (ExpressPreviewItemView) findViewById(R.id.mishop_order_express);

        consigneeName = (TextView) findViewById(R.id.mishop_order_consignee_name);
        consigneePhone = (TextView) findViewById(R.id.mishop_order_consignee_phone);
        consigneeAddress = (TextView) findViewById(R.id.mishop_order_consignee_address);
        consigneeZipcode = (TextView) findViewById(R.id.mishop_order_consignee_address_zipcode);

        productList = (ProductListView) findViewById(R.id.mishop_order_products);

        totalCount = (TextView) findViewById(R.id.mishop_order_total_count);
        totalPrice = (TextView) findViewById(R.id.mishop_order_total_price);
        cfView = findViewById(R.id.mishop_order_detail_cf);
        cfInfo = (TextView) findViewById(R.id.mishop_order_detail_cf_info);
        deliveryTime = (TextView) findViewById(R.id.mishop_order_detail_delivery_time);
        expressPrice = (TextView) findViewById(R.id.mishop_order_detail_express_price);
        invoiceType = (TextView) findViewById(R.id.mishop_order_detail_invoice_type);
        invoiceTitleGroup = findViewById(R.id.mishop_order_detail_invoice_title_group);
        invoiceTitle = (TextView) findViewById(R.id.mishop_order_detail_invoice_title);
        leaveMessageTitle = (TextView) findViewById(R.id.mishop_order_leave_message_title);

        // The view is a ScrollView, so the inflated layout must have a single root child for the
        // inflate above to succeed.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.class_T));
    }

    public void setOrder(final Order order) {
        // 设置订单号
        orderNumber.setText(order.getOrderId());

        // An empty or null addTime hides the date. Otherwise the text must be numeric, because
        // Long.parseLong throws NumberFormatException on anything else.
        if(TextUtils.isEmpty(order.getAddTime())){
            orderDate.setVisibility(GONE);
        }else{
            orderDate.setVisibility(VISIBLE);
            // 设置订单日期
            String date = OrderUtil.formatDateTime(Long.parseLong(order.getAddTime()));
            orderDate.setText(date);
        }

        orderMoney.setPrice(order.getGoodsAmount());

        // The status label is replaced only when the order supplies non-empty info text; otherwise
        // it keeps whatever text it already had.
        if (order.getOrderStatusInfo() != null && !TextUtils.isEmpty(order.getOrderStatusInfo().getInfo())) {
            orderStatus.setText(order.getOrderStatusInfo().getInfo());
        }
        // Unpaid orders hide the delivery preview entirely. Every other status requires
        // getDelivers() to be non-null, since hasDeliver is called on it directly.
        if (OrderStatus.UNPAID.equals(order.getOrderStatus())) {
            expressPreview.setVisibility(GONE);
        } else {
            expressPreview.setVisibility(VISIBLE);
            final Delivers delivers = order.getDelivers();
            if (order.getDelivers().hasDeliver()) {
                expressPreview.setExpressInfo(
                        order.getOrderId(),
                        delivers.getDeliveryId(),
                        delivers.getExpressName(),
                        new OnClickExpressListener() {
                            @Override
                            public void onClickExpress(String orderId, String deliveryId) {
                                if (onClickExpressListener != null) {
                                    onClickExpressListener.onClickExpress(order.getOrderId(), deliveryId);
                                }
                            }
                        });
            } else {
                expressPreview.showEmptyState();
            }
        }

        consigneeName.setText(order.getConsignee());
        consigneePhone.setText(order.getTel());
        consigneeAddress.setText(OrderUtil.formatAddress(order));
        // The zipcode is wrapped in parentheses; a null zipcode yields "()".
        consigneeZipcode.setText("(" + (order.getZipcode() == null ? "" : order.getZipcode()) + ")");

        productList.showProducts(order.getProducts(), false, new OnClickProductListener() {
            @Override
            public void onClickProduct(Product product) {
                // A positive gid opens the goods page with gid and pid. Zero or negative falls
                // back to a search by product name, so items without a goods id still lead
                // somewhere.
                if (product.getGid() > 0) {
                    OrderRouter.openGoodsDetail(product.getGid(), product.getPid());
                } else {
                    OrderRouter.openSearch("search", product.getProductName(), "");
                }
            }
        });

        // 计算商品总数
        int count = 0;
        // getProducts() must be non-null here, as it already is for showProducts above. The count
        // sums quantities, not entries: products with counts 2 and 3 give 5.
        for (Product product : order.getProducts()) {
            count += product.getProductCount();
        }
        totalCount.setText(getContext().getString(R.string.mishop_order_detail_total_count, count));
        // Uses the same goodsAmount as the header price, only formatted differently.
        totalPrice.setText(OrderUtil.formatProductTotalPrice(getContext(), order.getGoodsAmount()));

        if (order.getCf() == null) {
            cfView.setVisibility(GONE);
        } else {
            cfView.setVisibility(VISIBLE);
            // A status outside these three cases leaves cfInfo with its previous text, while the
            // row stays visible and clickable.
            switch (order.getCf().getStatus()) {
                case CrowdFundingStatus.SUCCESS:
                    // 成功
                    cfInfo.setText(getContext().getString(R.string.mishop_order_detail_cf_success));
                    break;
                case CrowdFundingStatus.Operating:
                    // 处理中
                    cfInfo.setText(getContext().getString(R.string.mishop_order_detail_cf_operating));
                    break;
                case CrowdFundingStatus.FAIL:
                    // 失败
                    cfInfo.setText(getContext().getString(R.string.mishop_order_detail_cf_fail));
                    break;
            }
            cfView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickCfListener != null) {
                        onClickCfListener.onClickCf(order);
                    }
                }
            });
        }

        expressPrice.setText(OrderUtil.formatShipmentFee(getContext(), order.getShipmentExpense()));
        deliveryTime.setText(order.getBestTime());
        invoiceType.setText(order.getInvoiceTypeName());
        // The whole title group, label included, is hidden when there is no invoice title.
        if (TextUtils.isEmpty(order.getInvoiceTitle())) {
            invoiceTitleGroup.setVisibility(GONE);
        } else {
            invoiceTitleGroup.setVisibility(VISIBLE);
            invoiceTitle.setText(order.getInvoiceTitle());
        }
        // An empty description leaves the message view with its existing text.
        if (!TextUtils.isEmpty(order.getDescription())) {
            leaveMessageTitle.setText(order.getDescription());
        }
    }

    public void setOnClickExpressListener(OnClickExpressListener onClickExpressListener) {
        this.onClickExpressListener = onClickExpressListener;
    }

    public void setOnClickCfListener(OnClickCfListener onClickCfListener) {
        this.onClickCfListener = onClickCfListener;
    }
}
