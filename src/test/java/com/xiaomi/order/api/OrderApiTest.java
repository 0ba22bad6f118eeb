/*
 * Robolectric tests that drive OrderApi against the host's in-memory shop backend and read each
 * outcome off a recording callback. The API delivers results through the main looper, so every
 * test idles that looper through run before asserting. Some cases also read or change the backend
 * directly. They check that a cancelled order is gone and that an accepted delivery changed the
 * stored status. One switches the backend down to force a failure.
 */
package com.xiaomi.order.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.order.NetworkCallback;
import com.xiaomi.order.api.pojo.CommonData;
import com.xiaomi.order.api.pojo.Express;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.OrderComment;
import com.xiaomi.order.api.pojo.OrdersData;
import com.xiaomi.order.api.pojo.old.OldCommonData;
import com.xiaomi.order.api.pojo.old.OldNetWorkCallback;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.ShopBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderApiTest {
    /** Records what a NetworkCallback was handed. */
    static class Result<P, T extends CommonData<P>> extends NetworkCallback<P, T> {
        P data;
        /**
         * Starts at Integer.MIN_VALUE so a callback that was never called cannot pass for success
         * (0) or for any error code.
         */
        int code = Integer.MIN_VALUE;
        String message;

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public void onData(P data, boolean isDataValid) {
            this.code = 0;
            this.data = data;
        }
    }

    /** Records what an OldNetWorkCallback was handed. */
    static class OldResult extends OldNetWorkCallback<OldCommonData> {
        /**
         * Same never-called sentinel as Result; success is recorded as 0 whatever isCache is.
         */
        int code = Integer.MIN_VALUE;

        @Override
        public void onNetSuccess(boolean isCache) {
            code = 0;
        }

        @Override
        public void onFail(int errorCode, String message) {
            code = errorCode;
        }
    }

    /**
     * Idles the main looper so callbacks the API posted run, then returns the callback so an
     * assertion can read it inline.
     */
    private static <R> R run(R callback) {
        shadowOf(Looper.getMainLooper()).idle();
        return callback;
    }

    private static ShopBackend backend() {
        return XmPluginHostApi.instance().backend();
    }

    @Test
    public void listPagesByStatus() {
        Result<OrdersData, ?> all = new Result<>();
        // The raw (Result) cast bypasses the generic check between the recorder's wildcard type
        // and the callback type the API method declares.
        OrderApi.fetchOrderList("0", "0", 1, 10, (Result) all);
        assertEquals(10, run(all).data.getOrders().size());
        Result<OrdersData, ?> last = new Result<>();
        OrderApi.fetchOrderList("0", "0", 2, 10, (Result) last);
        // Page 1 full with 10 and page 2 holding 2 means 12 orders match status "0" with this page
        // size.
        assertEquals(2, run(last).data.getOrders().size());
        assertEquals(2, last.data.getCurrentPage());
        Result<OrdersData, ?> unpaid = new Result<>();
        OrderApi.fetchOrderList("0", "3", 1, 10, (Result) unpaid);
        for (Order order : run(unpaid).data.getOrders()) {
            assertEquals("3", order.getOrderStatus());
        }
        assertEquals(3, unpaid.data.getOrders().size());
    }

    @Test
    public void orderHasItsNestedShapes() {
        Result<Order, ?> array = new Result<>();
        // Orders 1006 and 1007 are expected to hold their delivery in two JSON shapes, an array
        // and an object, which must both parse into getDelivers; 1004 is the order with a cf
        // value.
        OrderApi.fetchOrder("1006", (Result) array);
        Order order = run(array).data;
        assertEquals("海淀区", order.getDistrict().getName());
        assertEquals("D1006", order.getDelivers().getDeliveryId());
        assertEquals(2, order.getProducts().get(0).getProductCount());
        assertNull(order.getCf());
        Result<Order, ?> object = new Result<>();
        OrderApi.fetchOrder("1007", (Result) object);
        assertEquals("顺丰速运(SF)", run(object).data.getDelivers().getExpressName());
        Result<Order, ?> cf = new Result<>();
        OrderApi.fetchOrder("1004", (Result) cf);
        assertEquals(0, run(cf).data.getCf().getStatus());
    }

    @Test
    public void cancelTakesTheOrderOutAndCountsUnpaid() {
        Result<Integer, ?> count = new Result<>();
        OrderApi.fetchOrderCount("3", (Result) count);
        assertEquals(3, (int) run(count).data);
        Result<Integer, ?> cancel = new Result<>();
        OrderApi.cancelOrder("1001", (Result) cancel);
        // Cancelling returns the new unpaid count, 3 - 1 = 2, and removes the order from the
        // backend.
        assertEquals(2, (int) run(cancel).data);
        assertNull(backend().order("1001"));
        Result<Integer, ?> again = new Result<>();
        OrderApi.cancelOrder("1001", (Result) again);
        // A second cancel of the removed order must fail with code 1002 rather than succeed.
        assertEquals(1002, run(again).code);
    }

    @Test
    public void expressTraceOfADelivery() {
        Result<Express, ?> express = new Result<>();
        OrderApi.fetchExpress("D1006", (Result) express);
        assertEquals("SF1234567890", run(express).data.getExpressSn());
        assertEquals(3, express.data.getExpressTrace().size());
        assertEquals("已揽件", express.data.getExpressTrace().get(0).getTrack());
    }

    @Test
    public void acceptMarksAShippedOrderReceivedAndFailsOtherwise() {
        OldResult accepted = new OldResult();
        OrderApi.acceptDelivery("1006", "1", accepted);
        assertEquals(0, run(accepted).code);
        // Accepting is expected to set the stored order_status to "50"; accepting the same order
        // again then fails with 1003.
        assertEquals("50", backend().order("1006").get("order_status").getAsString());
        OldResult again = new OldResult();
        OrderApi.acceptDelivery("1006", "1", again);
        assertEquals(1003, run(again).code);
    }

    @Test
    public void commentsAreReadAndAdded() {
        Result<List<OrderComment>, ?> comments = new Result<>();
        OrderApi.fetchOrderComments("1008", (Result) comments);
        assertEquals(2, run(comments).data.size());
        // The first product has no comment yet, so it reads null until addComment below fills it
        // in.
        assertNull(comments.data.get(0).getComment());
        assertEquals(1990, comments.data.get(1).getFee());
        Result<Object, ?> add = new Result<>();
        OrderApi.addComment("1008", "2008", "5", "亮度很合适，推荐", "90081", (Result) add);
        assertEquals(0, run(add).code);
        Result<List<OrderComment>, ?> after = new Result<>();
        OrderApi.fetchOrderComments("1008", (Result) after);
        assertEquals(5, run(after).data.get(0).getComment().getScore());
        assertEquals("亮度很合适，推荐", after.data.get(0).getComment().getTxt());
    }

    @Test
    public void failuresReachOnError() {
        Result<Order, ?> unknown = new Result<>();
        OrderApi.fetchOrder("404", (Result) unknown);
        assertEquals(1001, run(unknown).code);
        assertEquals("订单不存在", unknown.message);
        Result<Order, ?> nullBody = new Result<>();
        // Calls the base callback's onSuccess directly with a null body, which is expected to
        // arrive as onError with code -1.
        nullBody.onSuccess(null, true);
        assertEquals(-1, nullBody.code);
        // Leaves the backend down for this test's last call, which must report a negative code.
        backend().setDown(true);
        Result<Order, ?> down = new Result<>();
        OrderApi.fetchOrder("1006", (Result) down);
        assertTrue(run(down).code < 0);
    }
}
