/*
 * Opens the payment screen by route and checks the header that payStatus selects, the order
 * summary and pay ways it shows, and where it goes once the host's cashier answers. The cashier's
 * outcome is set on XmPluginHostApi before the screen opens. The URLs and records the host
 * collected show what the screen asked of it. Other cases cover combined and empty order ids and a
 * failed fetch.
 */
package com.xiaomi.order.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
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
public class OrderPayActivityTest {
    private static List<String> texts(Activity activity) {
        return HostScreens.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void aFailedPaymentShowsTheOrderAndTheHostsPayWays() {
        Activity activity = HostScreens.open("pay?payStatus=1&orderId=1002&orderPrice=99.5&orderType=1");
        List<String> texts = texts(activity);
        assertTrue(texts.contains("支付失败"));
        assertTrue(texts.contains("应付金额：¥99.5"));
        assertTrue(texts.contains("订单编号"));
        assertTrue(texts.contains("1002"));
        assertTrue(texts.contains("中国 北京 北京市 海淀区 清河中街68号(100085) 张三 138****0000"));
        assertTrue(texts.contains("支付宝"));
        assertTrue(texts.contains("微信支付"));
    }

    @Test
    public void aSubmittedOrderShowsTheSubmittedHeader() {
        Activity activity = HostScreens.open("pay?payStatus=0&orderId=1001&orderPrice=398&orderType=1");
        assertTrue(texts(activity).contains("订单提交成功"));
    }

    @Test
    public void anUnpaidCashierAnswerReopensThePayRoute() {
        Activity activity = HostScreens.open("pay?payStatus=1&orderId=1002&orderPrice=99.5&orderType=1");
        // With no pay way chosen, the request names alipay; openedUrls is searched because the
        // later reopen replaces lastOpenedUrl.
        activity.findViewById(com.xiaomi.order.R.id.mishop_pay_to_pay).performClick();
        assertTrue(XmPluginHostApi.instance().openedUrls.contains("payorders?bank=alipay&orderId=1002"));
        // Once the unpaid answer is handled, the screen finishes, reopens the pay route with the
        // same id and price, and records the failure.
        HostScreens.idle();
        assertTrue(activity.isFinishing());
        assertTrue(HostScreens.lastOpenedUrl().startsWith("pay?"));
        Activity again = HostScreens.startNext();
        assertEquals(OrderPayActivity.class, again.getClass());
        assertEquals("1002", again.getIntent().getStringExtra("orderId"));
        assertEquals("99.5", again.getIntent().getStringExtra("orderPrice"));
        assertTrue(XmPluginHostApi.instance().records.contains("payFailed alipaysecurity_v11 1002 99.5"));
    }

    @Test
    public void aPaidCashierAnswerOpensTheOrderDetail() {
        // The cashier's answer is fixed before the screen opens.
        XmPluginHostApi.instance().setCashierPaid(true);
        Activity activity = HostScreens.open("pay?payStatus=1&orderId=1002&orderPrice=99.5&orderType=1");
        activity.findViewById(com.xiaomi.order.R.id.mishop_pay_to_pay).performClick();
        HostScreens.idle();
        assertEquals("orderdetail?orderId=1002", HostScreens.lastOpenedUrl());
        assertEquals(OrderDetailActivity.class, HostScreens.startNext().getClass());
    }

    @Test
    public void aCombinedPaymentShowsBothIdsAndViewOrderOpensTheList() {
        // %252C is a comma encoded twice, %25 being the percent sign: one decoding leaves %2C, and
        // another gives the 1001,1002 that is shown.
        Activity activity = HostScreens.open("pay?payStatus=1&orderId=1001%252C1002&orderPrice=497.5");
        assertTrue(texts(activity).contains("1001,1002"));
        assertTrue(texts(activity).contains("应付金额：¥497.5"));
        // With several ids, the view-order button opens the whole list at status 0 rather than one
        // detail.
        activity.findViewById(com.xiaomi.order.R.id.mishop_pay_to_order_detail).performClick();
        assertEquals("orderlist?status=0", HostScreens.lastOpenedUrl());
        assertEquals(OrderListActivity.class, HostScreens.startNext().getClass());
    }

    @Test
    public void aFailedFetchShowsTheErrorAndRetryLoadsAgain() {
        XmPluginHostApi.instance().backend().setDown(true);
        Activity activity = HostScreens.open("pay?payStatus=1&orderId=1002&orderPrice=99.5&orderType=1");
        ViewFlipper flipper = activity.findViewById(com.xiaomi.order.R.id.mishop_order_pay_flipper);
        // Child 2 of the pay flipper is the error view and child 0 the loaded order.
        assertEquals(2, flipper.getDisplayedChild());
        XmPluginHostApi.instance().backend().setDown(false);
        ((ViewGroup) activity.findViewById(com.xiaomi.order.R.id.mishop_common_error)).getChildAt(1).performClick();
        HostScreens.idle();
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void anEmptyIdClosesTheScreen() {
        // An empty orderId ends the screen as soon as it opens.
        assertTrue(HostScreens.open("pay?payStatus=1&orderId=&orderPrice=1").isFinishing());
    }
}
