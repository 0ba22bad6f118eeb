/*
 * Opens the express-detail screen by route under Robolectric and checks the flipper child shown,
 * the visible texts, the order of the trace rows and the URL a product tap hands to the host. The
 * route's query carries the order and express ids that the backend answers by, and unknown ids
 * make it fail.
 */
package com.xiaomi.order.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.start.HostScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ExpressDetailActivityTest {
    /**
     * Displayed flipper child: in these tests 1 is the loaded content and 2 the error view.
     */
    private static int flipper(Activity activity) {
        return ((ViewFlipper) activity.findViewById(com.xiaomi.order.R.id.mishop_express_flipper)).getDisplayedChild();
    }

    /**
     * getChildAt counts only laid-out children, headers first, so the header count is added to
     * reach the trace at position.
     */
    private static String trace(Activity activity, int position) {
        ListView list = activity.findViewById(com.xiaomi.order.R.id.mishop_view_express_list);
        return ((TextView) list.getChildAt(list.getHeaderViewsCount() + position)
                .findViewById(com.xiaomi.order.R.id.mishop_view_express_detail)).getText().toString();
    }

    @Test
    public void showsTheCompanyTheProductsAndTheTracesNewestFirst() {
        Activity activity = HostScreens.open("express?orderId=1006&orderType=1&expressId=D1006");
        assertEquals(1, flipper(activity));
        List<String> texts = HostScreens.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("顺丰速运(SF)"));
        assertTrue(texts.contains("运单号：D1006"));
        assertTrue(texts.contains("扫地机器人滤网"));
        assertTrue(texts.contains("共2件商品"));
        // These three asserts fix the row order of the traces.
        assertEquals("已签收", trace(activity, 0));
        assertEquals("派送中", trace(activity, 1));
        assertEquals("已揽件", trace(activity, 2));
        ViewGroup products = activity.findViewById(com.xiaomi.order.R.id.mishop_order_products);
        products.getChildAt(0).performClick();
        assertEquals("detail?gid=106&pid=2006", HostScreens.lastOpenedUrl());
    }

    @Test
    public void anUnknownDeliveryShowsTheErrorAndRetryLoadsAgain() {
        Activity activity = HostScreens.open("express?orderId=1006&orderType=1&expressId=D404");
        assertEquals(2, flipper(activity));
        assertTrue(HostScreens.visibleTexts(activity.getWindow().getDecorView()).contains("物流信息不存在"));
        // Setting the backend down before the retry makes the second load end in a network error,
        // which shows the retry made a new request.
        XmPluginHostApi.instance().backend().setDown(true);
        ((ViewGroup) activity.findViewById(com.xiaomi.order.R.id.mishop_common_error)).getChildAt(1).performClick();
        HostScreens.idle();
        assertTrue(HostScreens.visibleTexts(activity.getWindow().getDecorView()).contains("network error"));
    }

    @Test
    public void aFailedOrderRequestStillShowsTheTraces() {
        // Here the order lookup fails while the express id is valid, and the traces still load.
        Activity activity = HostScreens.open("express?orderId=404&orderType=1&expressId=D1006");
        assertEquals(1, flipper(activity));
        assertEquals("已签收", trace(activity, 0));
    }
}
