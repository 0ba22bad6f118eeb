/*
 * Opens the order-detail screen by route and checks, for orders in different states, which
 * sections and action buttons are visible, what each action starts or hands to the host, and how
 * the backend's data changes after cancel and confirm receipt. Tests shape the backend before
 * opening, either by editing an order's JSON or by setting it down. Actions guarded by a dialog
 * are finished with confirm.
 */
package com.xiaomi.order.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.xiaomi.common.R;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.start.HostScreens;
import com.xiaomi.shop.ShopBackend;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class OrderDetailActivityTest {
    private static ShopBackend backend() {
        return XmPluginHostApi.instance().backend();
    }

    /**
     * Returns the visibility constant of the view with that id, which the tests compare against
     * VISIBLE and GONE.
     */
    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Here 0 is the loaded order and 2 the error view, unlike the express screen, where content is
     * child 1.
     */
    private static int flipper(Activity activity) {
        return ((ViewFlipper) activity.findViewById(com.xiaomi.order.R.id.mishop_order_detail_flipper)).getDisplayedChild();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an MLAlertDialog, then idles
     * so the action it triggers has run before the caller asserts.
     */
    private static void confirm() {
        ((MLAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button1).performClick();
        HostScreens.idle();
    }

    @Test
    public void anUnpaidOrderShowsItsFieldsAndCancelAndPay() {
        Activity activity = HostScreens.open("orderdetail?orderId=1001");
        assertEquals(0, flipper(activity));
        List<String> texts = HostScreens.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("1001"));
        assertTrue(texts.contains("¥398"));
        assertTrue(texts.contains("等待付款"));
        assertTrue(texts.contains("中国 北京 北京市 海淀区 清河中街68号"));
        assertTrue(texts.contains("智能台灯"));
        assertTrue(texts.contains("免运费"));
        // The unpaid order offers cancel and pay but neither express nor confirm receipt.
        assertEquals(View.GONE, shown(activity, com.xiaomi.order.R.id.mishop_order_express));
        assertEquals(View.VISIBLE, shown(activity, com.xiaomi.order.R.id.mishop_order_cancel));
        assertEquals(View.VISIBLE, shown(activity, com.xiaomi.order.R.id.mishop_order_pay));
        assertEquals(View.GONE, shown(activity, com.xiaomi.order.R.id.mishop_order_confirm_receipt));
    }

    @Test
    public void aProductWithoutAnImageStillShows() {
        // The edit happens before the screen opens, so the first load already sees a product
        // without image_url.
        backend().order("1001").getAsJsonArray("product").get(0).getAsJsonObject().remove("image_url");
        Activity activity = HostScreens.open("orderdetail?orderId=1001");
        assertTrue(HostScreens.visibleTexts(activity.getWindow().getDecorView()).contains("智能台灯"));
    }

    @Test
    public void aShippedOrderShowsItsExpressAndConfirmReceipt() {
        Activity activity = HostScreens.open("orderdetail?orderId=1006");
        List<String> texts = HostScreens.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("D1006"));
        // A shipped order swaps pay for confirm receipt and customer service.
        assertEquals(View.VISIBLE, shown(activity, com.xiaomi.order.R.id.mishop_order_confirm_receipt));
        assertEquals(View.VISIBLE, shown(activity, com.xiaomi.order.R.id.mishop_order_customer_service));
        assertEquals(View.GONE, shown(activity, com.xiaomi.order.R.id.mishop_order_pay));
        activity.findViewById(com.xiaomi.order.R.id.mishop_order_express).performClick();
        // startNext returns the activity the click asked for, and its expressId must match the
        // number shown.
        Activity express = HostScreens.startNext();
        assertEquals(ExpressDetailActivity.class, express.getClass());
        assertEquals("D1006", express.getIntent().getStringExtra("expressId"));
    }

    @Test
    public void crowdfundingAndProductsOpenTheGoodsPage() {
        Activity activity = HostScreens.open("orderdetail?orderId=1004");
        assertTrue(HostScreens.visibleTexts(activity.getWindow().getDecorView()).contains("众筹进行中"));
        activity.findViewById(com.xiaomi.order.R.id.mishop_order_detail_cf).performClick();
        assertEquals("detail?gid=104&pid=2004", HostScreens.lastOpenedUrl());
        // A product of order 1003 leads to a search, and its keyword is checked in URL-encoded
        // form.
        ViewGroup products = HostScreens.open("orderdetail?orderId=1003").findViewById(com.xiaomi.order.R.id.mishop_order_products);
        products.getChildAt(0).performClick();
        assertTrue(HostScreens.lastOpenedUrl().startsWith("search?"));
        assertTrue(HostScreens.lastOpenedUrl().contains("keyword=%E6%99%BA%E8%83%BD%E6%8F%92%E5%BA%A7"));
    }

    @Test
    public void anErrorShowsTheErrorViewAndRetryReloads() {
        backend().setDown(true);
        Activity activity = HostScreens.open("orderdetail?orderId=1001");
        assertEquals(2, flipper(activity));
        backend().setDown(false);
        ((ViewGroup) activity.findViewById(com.xiaomi.order.R.id.mishop_common_error)).getChildAt(1).performClick();
        // The flipper moves from child 2 to 0 after the idle, which shows the retry click made a
        // new request that succeeded.
        HostScreens.idle();
        assertEquals(0, flipper(activity));
        // An unknown id gives the error view the message the backend returns for it.
        Activity unknown = HostScreens.open("orderdetail?orderId=404");
        assertTrue(HostScreens.visibleTexts(unknown.getWindow().getDecorView()).contains("订单不存在"));
    }

    @Test
    public void cancelClosesTheScreenAndTheOrderIsGone() {
        Activity activity = HostScreens.open("orderdetail?orderId=1002");
        activity.findViewById(com.xiaomi.order.R.id.mishop_order_cancel).performClick();
        confirm();
        assertTrue(activity.isFinishing());
        // The order is removed from the backend itself, not only from the screen.
        assertNull(backend().order("1002"));
    }

    @Test
    public void confirmReceiptReloadsAsReceived() {
        Activity activity = HostScreens.open("orderdetail?orderId=1007");
        activity.findViewById(com.xiaomi.order.R.id.mishop_order_confirm_receipt).performClick();
        confirm();
        assertTrue(HostScreens.visibleTexts(activity.getWindow().getDecorView()).contains("已收货"));
        // Both the shown status and the stored order_status change, so the screen reloaded after
        // the request.
        assertEquals("50", backend().order("1007").get("order_status").getAsString());
    }

    @Test
    public void payOpensThePayRouteWithTheOrdersIdAndAmount() {
        Activity activity = HostScreens.open("orderdetail?orderId=1002");
        activity.findViewById(com.xiaomi.order.R.id.mishop_order_pay).performClick();
        Activity pay = HostScreens.startNext();
        assertEquals(OrderPayActivity.class, pay.getClass());
        assertEquals("1002", pay.getIntent().getStringExtra("orderId"));
        // The price travels as the string 99.5, and the -1 default tells a missing payStatus apart
        // from the expected 0.
        assertEquals("99.5", pay.getIntent().getStringExtra("orderPrice"));
        assertEquals(0, pay.getIntent().getIntExtra("payStatus", -1));
    }

    @Test
    public void afterSalesOpensTheHostsPage() {
        Activity activity = HostScreens.open("orderdetail?orderId=1008");
        activity.findViewById(com.xiaomi.order.R.id.mishop_order_after_service).performClick();
        assertTrue(HostScreens.lastOpenedUrl().startsWith("afterservice?"));
        assertTrue(HostScreens.lastOpenedUrl().contains("orderId=1008"));
    }
}
