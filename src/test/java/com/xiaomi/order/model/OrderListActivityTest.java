/*
 * Drives the tabbed order list: which tab a route's status selects, each tab's flipper state, the
 * rows of its RecyclerView, paging through the footer, pull-to-refresh, and row actions that
 * change the backend or start other screens. Tabs are found by their fragment's orderStatus. The
 * list is measured and laid out by hand before rows are read, since view holders exist only for
 * laid-out positions. Actions that change data go through a confirmation dialog and an idle before
 * the asserts.
 */
package com.xiaomi.order.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.xiaomi.common.R;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.start.HostScreens;
import com.xiaomi.shop.ShopBackend;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The order list, started as the host starts it, on a screen tall enough for every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class OrderListActivityTest {
    private static ShopBackend backend() {
        return XmPluginHostApi.instance().backend();
    }

    /**
     * Casts every added fragment to StatusOrderFragment and matches its orderStatus against
     * OrderUtil.toStatusString(index); the AssertionError means no such tab was added. Tab indices
     * differ from the route's status: 3 selects tab 1, 4 selects tab 2 and 17 selects tab 4.
     */
    private static StatusOrderFragment tab(Activity activity, int index) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (((StatusOrderFragment) fragment).orderStatus.equals(OrderUtil.toStatusString(index))) {
                return (StatusOrderFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    /**
     * Lays the list out at exactly 360 by 3000 pixels so each row is bound. Call it again after
     * data changes so the rows rebind before they are read.
     */
    private static RecyclerView list(StatusOrderFragment tab) {
        RecyclerView list = tab.getView().findViewById(com.xiaomi.order.R.id.mishop_order_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 3000);
        return list;
    }

    /**
     * Child 1 is the list, 2 the empty view and 3 the error view.
     */
    private static int shownChild(StatusOrderFragment tab) {
        return ((ViewFlipper) tab.getView().findViewById(com.xiaomi.order.R.id.mishop_order_flipper)).getDisplayedChild();
    }

    /**
     * The holder is null for a position that is not laid out, so the list must first go through
     * list.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        ((MLAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button1).performClick();
        HostScreens.idle();
    }

    @Test
    public void showsTheSelectedTabWithItsOrdersAndTheUnpaidBadge() {
        Activity activity = HostScreens.open("orderlist?status=3");
        assertTrue(activity.findViewById(com.xiaomi.order.R.id.mishop_order_tag_1).isSelected());
        assertEquals("3", ((TextView) activity.findViewById(com.xiaomi.order.R.id.mishop_order_tag_1_red)).getText().toString());
        StatusOrderFragment unpaid = tab(activity, 1);
        assertEquals(1, shownChild(unpaid));
        RecyclerView list = list(unpaid);
        // Three unpaid orders plus the single footer row, which every count here includes.
        assertEquals(3 + 1, list.getAdapter().getItemCount());
        assertTrue(HostScreens.visibleTexts(row(list, 0)).contains("智能台灯"));
        activity.findViewById(com.xiaomi.order.R.id.mishop_order_tag_2).performClick();
        HostScreens.idle();
        assertTrue(activity.findViewById(com.xiaomi.order.R.id.mishop_order_tag_2).isSelected());
        assertEquals(2 + 1, list(tab(activity, 2)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyTabShowsTheEmptyView() {
        Activity activity = HostScreens.open("orderlist?status=17");
        assertEquals(2, shownChild(tab(activity, 4)));
    }

    @Test
    public void aBackendErrorShowsTheErrorViewAndRetryReloads() {
        backend().setDown(true);
        Activity activity = HostScreens.open("orderlist?status=4");
        StatusOrderFragment paid = tab(activity, 2);
        assertEquals(3, shownChild(paid));
        backend().setDown(false);
        // The retry goes through the error view, and with the backend back up the tab moves from
        // child 3 to the list.
        CommonErrorViewRetry.click(paid.getView().findViewById(com.xiaomi.order.R.id.mishop_common_error));
        HostScreens.idle();
        assertEquals(1, shownChild(paid));
        assertEquals(2 + 1, list(paid).getAdapter().getItemCount());
    }

    @Test
    public void theFooterLoadsTheNextPageAndEndsAfterAShortOne() {
        StatusOrderFragment all = tab(HostScreens.open("orderlist?status=0"), 0);
        // The first layout binds the rows and the footer, and the idle lets the page load that
        // binding started finish; the next layout then holds 12 orders and the footer.
        list(all);
        HostScreens.idle();
        RecyclerView list = list(all);
        assertEquals(12 + 1, list.getAdapter().getItemCount());
        // Scrolling to 12 and laying out again binds the footer, whose visible end view and
        // flipper child 2 mark that paging has ended.
        list.scrollToPosition(12);
        View footer = row(list(all), 12);
        assertEquals(View.VISIBLE, footer.findViewById(com.xiaomi.order.R.id.default_loadmore_end).getVisibility());
        assertEquals(2, ((ViewFlipper) footer.findViewById(com.xiaomi.order.R.id.default_loadmore_flipper)).getDisplayedChild());
    }

    @Test
    public void pullToRefreshReplacesTheList() {
        StatusOrderFragment unpaid = tab(HostScreens.open("orderlist?status=3"), 1);
        // Order 1002 is removed after the first load, so a count of 2 + 1 afterwards, and not
        // more, shows that refresh replaced the rows rather than appending.
        backend().orders().remove(backend().order("1002"));
        unpaid.onRefresh();
        HostScreens.idle();
        RecyclerView list = list(unpaid);
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        assertTrue(HostScreens.visibleTexts(row(list, 1)).contains("智能插座"));
    }

    @Test
    public void cancelRemovesTheRowAndUpdatesTheBadge() {
        Activity activity = HostScreens.open("orderlist?status=3");
        StatusOrderFragment unpaid = tab(activity, 1);
        row(list(unpaid), 0).findViewById(com.xiaomi.order.R.id.mishop_order_cancel).performClick();
        confirm();
        assertNull(backend().order("1001"));
        assertEquals(2 + 1, list(unpaid).getAdapter().getItemCount());
        // The badge drops from 3 to 2 along with the cancelled order.
        assertEquals("2", ((TextView) activity.findViewById(com.xiaomi.order.R.id.mishop_order_tag_1_red)).getText().toString());
    }

    @Test
    public void confirmReceiptRefreshesTheRowStatus() {
        StatusOrderFragment all = tab(HostScreens.open("orderlist?status=0"), 0);
        // In the all tab, rows 0, 2 and 5 hold orders 1001, 1003 and 1006, and row 5 is the
        // shipped one.
        View shipped = row(list(all), 5);
        assertTrue(HostScreens.visibleTexts(shipped).contains("已发货"));
        shipped.findViewById(com.xiaomi.order.R.id.mishop_order_confirm_receipt).performClick();
        confirm();
        assertEquals("50", backend().order("1006").get("order_status").getAsString());
        // Row 5 is fetched again after relayout so that the rebound status is read.
        assertTrue(HostScreens.visibleTexts(row(list(all), 5)).contains("已收货"));
    }

    @Test
    public void rowActionsOpenPayExpressAndTheDialer() {
        StatusOrderFragment all = tab(HostScreens.open("orderlist?status=0"), 0);
        RecyclerView list = list(all);
        row(list, 0).findViewById(com.xiaomi.order.R.id.mishop_order_pay).performClick();
        Activity pay = HostScreens.startNext();
        assertEquals(OrderPayActivity.class, pay.getClass());
        assertEquals(0, pay.getIntent().getIntExtra("payStatus", -1));
        assertEquals("1001", pay.getIntent().getStringExtra("orderId"));
        row(list, 5).findViewById(com.xiaomi.order.R.id.mishop_order_express).performClick();
        Activity express = HostScreens.startNext();
        assertEquals("D1006", express.getIntent().getStringExtra("expressId"));
        row(list, 5).findViewById(com.xiaomi.order.R.id.mishop_order_customer_service).performClick();
        // The dialer intent is read from the application's started-activity queue rather than
        // through HostScreens.startNext.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-100-5678", dial.getDataString());
    }

    @Test
    public void tappingARowOpensTheOrderDetail() {
        StatusOrderFragment all = tab(HostScreens.open("orderlist?status=0"), 0);
        row(list(all), 2).performClick();
        Activity detail = HostScreens.startNext();
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertEquals("1003", detail.getIntent().getStringExtra("orderId"));
    }

    /** Clicks a CommonErrorView's retry button. */
    static class CommonErrorViewRetry {
        /**
         * Child 1 of the error view is its retry control and child 0 its message, as CommonUiTest
         * also checks.
         */
        static void click(View errorView) {
            ((android.view.ViewGroup) errorView).getChildAt(1).performClick();
        }
    }
}
