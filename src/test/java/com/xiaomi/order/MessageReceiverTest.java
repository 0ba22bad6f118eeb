/*
 * Robolectric tests of the host's URL routing into the order plug-in. Each shop URL, whether a
 * bare path or a full web address, must start the matching screen with its query values as extras.
 * An unknown path must start nothing, a screen's own navigation must route back through the host,
 * and the plug-in's receiver must supply the host's main fragment.
 */
package com.xiaomi.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.xiaomi.order.comment.PublishCommentActivity;
import com.xiaomi.order.model.ExpressDetailActivity;
import com.xiaomi.order.model.OrderDetailActivity;
import com.xiaomi.order.model.OrderListActivity;
import com.xiaomi.order.model.OrderPayActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;
import com.xiaomi.plugin.start.HostScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    /**
     * Feeds one URL to the host, takes the next activity the application was asked to start,
     * asserts its class and returns the intent for extra checks; a URL that starts nothing leaves
     * no intent, and the check fails.
     */
    private static Intent route(String url, Class<? extends Activity> screen) {
        HostScreens.handleUrl(url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachShopUrlStartsItsScreenWithTheRoutesExtras() {
        // A bare path with no status is expected to default to "0"; the full web address below
        // must reach the same screen and carry its own status.
        assertEquals("0", route("orderlist", OrderListActivity.class).getStringExtra("status"));
        assertEquals("3", route("https://m.example.cn/shop/orderlist?status=3", OrderListActivity.class).getStringExtra("status"));
        assertEquals("1006", route("orderdetail?orderId=1006", OrderDetailActivity.class).getStringExtra("orderId"));
        // %252C is a percent-encoded "%2C", so the orderId only becomes "1001,1002" after two
        // rounds of decoding; payStatus is read as an int extra, the other values as strings.
        Intent pay = route("pay?payStatus=1&orderId=1001%252C1002&orderPrice=99.50&orderType=1", OrderPayActivity.class);
        assertEquals(1, pay.getIntExtra("payStatus", -1));
        assertEquals("1001,1002", pay.getStringExtra("orderId"));
        assertEquals("99.50", pay.getStringExtra("orderPrice"));
        assertEquals("1", pay.getStringExtra("orderType"));
        Intent express = route("express?orderId=1006&orderType=1&expressId=D1006", ExpressDetailActivity.class);
        assertEquals("1006", express.getStringExtra("orderId"));
        assertEquals("D1006", express.getStringExtra("expressId"));
        Intent comment = route("writeComment?orderId=1008&pid=2008&instance=7", PublishCommentActivity.class);
        assertEquals("2008", comment.getStringExtra("pid"));
        assertEquals("7", comment.getStringExtra("instance"));
    }

    @Test
    public void anUnknownPathStartsNothing() {
        HostScreens.handleUrl("afterservice?orderId=1008");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theRouterHandsThePluginsOwnUrlsBackThroughTheHost() {
        // Opening the list first and draining its start leaves the detail screen as the next start
        // for startNext to launch.
        HostScreens.handleUrl("orderlist");
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OrderRouter.openOrderDetail("1007");
        Activity detail = HostScreens.startNext();
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertTrue(HostScreens.visibleTexts(detail.getWindow().getDecorView()).contains("1007"));
    }

    @Test
    public void theHostsFragmentShowsTheMainPager() {
        XmPluginPackage plugin = XmPluginHostApi.instance().plugin();
        // setup() takes the host activity through its lifecycle so the fragment can be committed
        // at once with commitNow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                plugin.messageReceiver().newFragment(host, plugin, new Intent())).commitNow();
        // The fragment's root is expected to be a TextView showing the pager title.
        TextView pager = (TextView) ((android.view.ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("我的订单", pager.getText().toString());
    }
}
