/*
 * Tabbed order list whose starting page comes from the status in the launching intent.
 * OrderUtil.toStatusCode turns that status into a code used both to build the pager adapter and as
 * the ViewPager's current page. Each onStart registers a local receiver for unpaid-count updates
 * and broadcasts an "orderRefresh" intent carrying the visible page index; onStop unregisters the
 * receiver. Each onResume refetches the unpaid count. Both that fetch and the receiver update the
 * tab badge.
 */
package com.xiaomi.order.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.order.NetworkCallback;
import com.xiaomi.order.R;
import com.xiaomi.order.api.OrderApi;
import com.xiaomi.order.api.pojo.GetOrderCountData;
import com.xiaomi.order.api.pojo.OrderStatus;
import com.xiaomi.order.model.adapter.OrderListAdapter;
import com.xiaomi.order.model.view.OrderTabView;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

public class OrderListActivity extends XmPluginBaseActivity {

    /**
     * ALL is only the field default; onCreate replaces it with the intent's "status" extra, which
     * is null if the extra is absent.
     */
    private @OrderStatus.Type
    String status = OrderStatus.ALL;

    private OrderListAdapter pagerAdapter;
    private ViewPager viewPager;
    private OrderTabView tabView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mishop_activity_order_list);
        XMTitleBar titleBar = findViewById(R.id.title_bar);
        XmPluginHostApi.instance().setTitleBarPadding(titleBar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        status = getIntent().getStringExtra("status");
        viewPager = findViewById(R.id.mishop_order_vp);
        tabView = findViewById(R.id.mishop_order_tab);
        // Up to four pages on each side of the visible one are kept alive, so swiping between tabs
        // does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        int statusCode = OrderUtil.toStatusCode(status);
        pagerAdapter = new OrderListAdapter(activity() ,getSupportFragmentManager(), statusCode);
        viewPager.setAdapter(pagerAdapter);
        // The status code doubles as the page index, so each status code must match its tab's
        // position.
        viewPager.setCurrentItem(statusCode);
        tabView.setViewPager(viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("unpaidCount");
        // Registering here and unregistering in onStop keeps exactly one registration while the
        // activity is started.
        LocalBroadcastManager.getInstance(activity()).registerReceiver(refreshReceiver, filter);
        //通知刷新
        Intent refreshIntent = new Intent("orderRefresh");
        // The refresh intent carries the index of the page now shown; it uses a different action
        // from the one registered above, so this activity's receiver ignores it.
        refreshIntent.putExtra("itemIndex", viewPager.getCurrentItem());
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unpaid count is fetched again on every return to the foreground, not just once.
        loadOrderCounts();
    }

    private void loadOrderCounts() {
        OrderApi.fetchOrderCount(OrderStatus.UNPAID, new NetworkCallback<Integer, GetOrderCountData>() {
            @Override
            public void onData(Integer count, boolean isDataValid) {
                tabView.setBadgeCount(count);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(activity()).unregisterReceiver(refreshReceiver);
        super.onStop();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with no action is dropped before the switch, which cannot take a null
            // string.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            switch (intent.getAction()) {
                case "unpaidCount": {
                    // A missing extra yields 0.
                    int unpaidCount = intent.getIntExtra("unpaidCount", 0);
                    updateUnpaidBadge(unpaidCount);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Public, so the badge can also be set directly by code holding this activity, not only
     * through the broadcast.
     */
    public void updateUnpaidBadge(int unpaidCount) {
        tabView.setBadgeCount(unpaidCount);
    }
}
