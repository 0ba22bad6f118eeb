/*
 * Rebuilds its rows on each showProducts call, inflating one row per product and wiring each row's
 * tap to the listener passed with that call.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.order.R;
import com.xiaomi.order.api.pojo.Product;
import com.xiaomi.order.model.OrderUtil;
import com.xiaomi.order.model.listener.OnClickProductListener;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoUtils;

import java.util.List;

/**
 * An order's products, one row each: image, name, price and count; a tap on a row reports its
 * product.
 */
public class ProductListView extends LinearLayout {
    public ProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * In a list row (inList) each name keeps to one line.
     */
    public void showProducts(List<Product> products, boolean inList, final OnClickProductListener listener) {
        // Earlier rows are cleared first, so a second call with a new list does not stack rows.
        removeAllViews();
        for (final Product product : products) {
            // Inflating with this as parent but without attaching gives the row this layout's
            // LayoutParams; addView below attaches it.
            View row = LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.mishop_item_product, this, false);
            FrescoUtils.loadResizedImage((SimpleDraweeView) row.findViewById(R.id.mishop_product_image), product.getImageUrl(), null);
            TextView name = (TextView) row.findViewById(R.id.mishop_product_name);
            name.setText(product.getProductName());
            // With inList false the name may wrap onto several lines.
            name.setSingleLine(inList);
            ((TextView) row.findViewById(R.id.mishop_product_price)).setText(OrderUtil.formatProductTotalPrice(getContext(), product.getPrice()));
            ((TextView) row.findViewById(R.id.mishop_product_count)).setText(getContext().getString(R.string.mishop_product_count, product.getProductCount()));
            // Each row keeps its own product in the click handler; a null listener makes taps do
            // nothing.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickProduct(product);
                    }
                }
            });
            addView(row);
        }
    }
}
