/*
 * Shows a shipment's tracking screen for the orderId and expressId passed in the launching intent.
 * Two independent requests run side by side. The express request fills the header's courier logo,
 * delivery id and name plus the trace list. The order request fills the header's product list and
 * total item count. Only the express request drives the ViewFlipper: child 0 while loading, 1 on
 * data, 2 on failure. A failed order request changes nothing. The retry button reissues both
 * requests.
 */
package com.xiaomi.order.model;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.order.NetworkCallback;
import com.xiaomi.order.OrderRouter;
import com.xiaomi.order.R;
import com.xiaomi.order.api.OrderApi;
import com.xiaomi.order.api.pojo.Express;
import com.xiaomi.order.api.pojo.ExpressData;
import com.xiaomi.order.api.pojo.GetOrderData;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.Product;
import com.xiaomi.order.model.adapter.ExpressAdapter;
import com.xiaomi.order.model.listener.OnClickProductListener;
import com.xiaomi.order.model.view.ProductListView;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.ui.widget.CommonErrorView;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import java.util.Collections;

public class ExpressDetailActivity extends XmPluginBaseActivity {

    private ViewFlipper flipper;
    private SimpleDraweeView logoView;
    private TextView deliveryIdView;
    private TextView companyNameView;
    private TextView productsInfoView;
    private ProductListView productList;
    private TextView expressInfoView;
    private ListView traceList;
    private CommonErrorView errorView;

    private ExpressAdapter adapter;

    private String orderId;
    private String orderType;
    private String expressId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mishop_activity_express_detail);

        flipper = findViewById(R.id.mishop_express_flipper);

        // The header is inflated separately and its views are found on it, not on the activity,
        // because it is attached to the trace list as a list header rather than being part of the
        // content layout.
        View header = LayoutInflaterManager.getInstance().getLayoutInflater(this).inflate(R.layout.mishop_item_header_express_detail, traceList, false);
        logoView = header.findViewById(R.id.mishop_express_co_logo);
        deliveryIdView = header.findViewById(R.id.mishop_express_delivery_id);
        companyNameView = header.findViewById(R.id.mishop_express_co_name);
        productsInfoView = header.findViewById(R.id.mishop_express_products_info);
        productList = header.findViewById(R.id.mishop_order_products);
        expressInfoView = header.findViewById(R.id.mishop_express_info);
        traceList = findViewById(R.id.mishop_view_express_list);
        errorView = findViewById(R.id.mishop_common_error);

        XMTitleBar titleBar = findViewById(R.id.title_bar);
        XmPluginHostApi.instance().setTitleBarPadding(titleBar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ExpressAdapter(this);
        // The header is added before the adapter is set, an order that older ListView versions
        // require.
        traceList.addHeaderView(header);
        traceList.setAdapter(adapter);

        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getStringExtra("orderType");
        expressId = getIntent().getStringExtra("expressId");

        // Neither request waits for the other, so the header's product section may fill in before
        // or after the express data arrives.
        loadExpress(expressId);
        loadOrder(orderId);

        errorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadExpress(expressId);
                loadOrder(orderId);
            }
        });
    }

    private void loadExpress(String expressId) {
        // The flipper resets to the loading child on each call, so a retry from the error screen
        // shows loading again.
        flipper.setDisplayedChild(0);
        OrderApi.fetchExpress(expressId, new NetworkCallback<Express, ExpressData>() {
            @Override
            public void onData(Express express, boolean isDataValid) {
                // A null express shows the error child without calling showError, so the error
                // view is given no code or message.
                if (express == null) {
                    flipper.setDisplayedChild(2);
                } else {
                    flipper.setDisplayedChild(1);

                    logoView.setImageURI(OrderUtil.getExpressLogoUrl(express));
                    // The delivery id shown is the id this request was made with, not a value read
                    // from the response.
                    deliveryIdView.setText(getString(R.string.mishop_express_delivery_id, expressId));
                    companyNameView.setText(express.getExpressName());
                    if (express.getExpressTrace() != null) {
                        // The trace list is reversed in place on the express object, so traces
                        // received as [a, b, c] are shown as c, b, a. When the trace list is null,
                        // the adapter keeps whatever traces it already had.
                        Collections.reverse(express.getExpressTrace());
                        adapter.setTraces(express.getExpressTrace());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                flipper.setDisplayedChild(2);
                errorView.showError(code, msg);
            }
        });
    }

    private void loadOrder(String orderId) {
        OrderApi.fetchOrder(orderId, new NetworkCallback<Order, GetOrderData>() {
            @Override
            public void onData(Order order, boolean isDataValid) {
                // A null order is ignored, leaving the product part of the header blank while the
                // express part may still show.
                if (order != null) {
                    productList.showProducts(order.getProducts(), false, new OnClickProductListener() {
                        @Override
                        public void onClickProduct(Product product) {
                            // Products with a positive gid open their goods page by gid and pid;
                            // all others fall back to a search on the product name.
                            if (product.getGid() > 0) {
                                OrderRouter.openGoodsDetail(product.getGid(), product.getPid());
                            } else {
                                OrderRouter.openSearch("search", product.getProductName(), "");
                            }
                        }
                    });
                    // The count is the sum of per-product quantities, not the number of lines: two
                    // products with counts 2 and 3 give 5.
                    int productCount = 0;
                    for (Product product: order.getProducts()) {
                        productCount += product.getProductCount();
                    }
                    productsInfoView.setText(getString(R.string.mishop_express_products_info, productCount));
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
}
