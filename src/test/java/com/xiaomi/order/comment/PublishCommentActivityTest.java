/*
 * Robolectric tests of the comment publishing screen, opened through host URLs for the backend's
 * orders 1008, 1009 and 404. They check which product items appear and the checks on stars and
 * text before sending. They check what a published item stores and how the screen closes,
 * including the app-store rating prompt. They cover the no-network, back-press and unknown-order
 * exits, and that the image upload worker keeps running after a failing task.
 */
package com.xiaomi.order.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xiaomi.common.R;
import com.xiaomi.order.comment.utils.PublishImageManager;
import com.xiaomi.order.comment.view.PublishCommentItemView;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.start.HostScreens;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.StarViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class PublishCommentActivityTest {
    /**
     * Each product is one child of the publish_comment_group layout, in the order the screen added
     * them.
     */
    private static PublishCommentItemView item(Activity activity, int index) {
        return (PublishCommentItemView) ((LinearLayout) activity.findViewById(com.xiaomi.order.R.id.publish_comment_group)).getChildAt(index);
    }

    /**
     * Sets the stars and text, presses the item's publish button and lets queued host work run, so
     * the backend and toasts reflect the attempt.
     */
    private static void publish(PublishCommentItemView item, int stars, String text) {
        ((StarViewGroup) item.findViewById(com.xiaomi.order.R.id.star_group)).setCurrentStar(stars);
        ((EditText) item.findViewById(com.xiaomi.order.R.id.comment_content)).setText(text);
        item.findViewById(com.xiaomi.order.R.id.publish_comment).performClick();
        HostScreens.idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title)).getText().toString();
    }

    private static JsonObject product(int index) {
        // Reads order 1008's stored comment entry for one product straight from the backend, not
        // through the screen.
        return XmPluginHostApi.instance().backend().comments("1008").get(index).getAsJsonObject();
    }

    @Test
    public void showsAnItemPerProductAndOnlyTheGivenOne() {
        // An empty pid shows every product of the order, a given pid shows only that one, and an
        // order already commented shows its saved text read-only.
        Activity activity = HostScreens.open("writeComment?orderId=1008&pid=&instance=7");
        assertEquals(2, ((LinearLayout) activity.findViewById(com.xiaomi.order.R.id.publish_comment_group)).getChildCount());
        assertTrue(HostScreens.visibleTexts(item(activity, 1)).contains("19.9"));
        Activity one = HostScreens.open("writeComment?orderId=1008&pid=3008&instance=7");
        assertEquals(1, ((LinearLayout) one.findViewById(com.xiaomi.order.R.id.publish_comment_group)).getChildCount());
        Activity commented = HostScreens.open("writeComment?orderId=1009&pid=&instance=7");
        assertFalse(item(commented, 0).isEditable());
        assertTrue(HostScreens.visibleTexts(item(commented, 0)).contains("很好用，亮度合适"));
    }

    @Test
    public void publishingChecksStarsAndTextBeforeSending() {
        Activity activity = HostScreens.open("writeComment?orderId=1008&pid=&instance=7");
        // Zero stars is refused first; then three stars with a two-character text is refused as
        // too short, and neither attempt reaches the backend.
        publish(item(activity, 0), 0, "亮度很合适，推荐");
        assertEquals("请先打分", toast());
        publish(item(activity, 0), 3, "还行");
        assertEquals("评价内容不能少于5个字", toast());
        assertFalse(product(0).has("comment"));
    }

    @Test
    public void aPublishedItemIsStoredAndTurnsReadOnlyAndTheLastOneCloses() {
        Activity activity = HostScreens.open("writeComment?orderId=1008&pid=&instance=7");
        PublishCommentItemView first = item(activity, 0);
        publish(first, 3, "亮度很合适，推荐");
        // A successful publish stores the score, locks the item and relabels its button, but the
        // screen stays open while another item is unpublished.
        assertEquals(3, product(0).getAsJsonObject("comment").get("score").getAsInt());
        assertFalse(first.isEditable());
        assertEquals("已评价", ((TextView) first.findViewById(com.xiaomi.order.R.id.publish_comment)).getText().toString());
        assertFalse(activity.isFinishing());
        publish(item(activity, 1), 2, "底座有点松动了");
        // Publishing the last item closes the screen and tells the host, passing the route's
        // instance value 7.
        assertTrue(activity.isFinishing());
        assertTrue(XmPluginHostApi.instance().records.contains("nativeMsg_onGoodsEvaluatedOver {instance=7}"));
    }

    @Test
    public void aGoodScoreAsksForARatingWhenTheAppStoreWantsOne() {
        // Turns on the host's flag so that a five-star publish is followed by the rating dialog.
        XmPluginHostApi.instance().getAppUpdateManager().setNeedShowAppstoreComment(true);
        Activity activity = HostScreens.open("writeComment?orderId=1008&pid=2008&instance=7");
        publish(item(activity, 0), 5, "亮度很合适，推荐");
        MLAlertDialog dialog = (MLAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("喜欢这个应用吗？", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(activity.isFinishing());
        // Clicking button2 dismisses the prompt, and only then does the screen close.
        dialog.findViewById(R.id.button2).performClick();
        HostScreens.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutANetworkTheScreenCloses() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the screen is expected to close
        // with a network toast as soon as it opens.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity activity = HostScreens.open("writeComment?orderId=1008&pid=&instance=7");
        assertTrue(activity.isFinishing());
        assertEquals("网络异常，请检查网络", toast());
    }

    @Test
    public void leavingWithTypedTextAsksFirst() {
        Activity activity = HostScreens.open("writeComment?orderId=1008&pid=&instance=7");
        ((EditText) item(activity, 0).findViewById(com.xiaomi.order.R.id.comment_content)).setText("还没写完");
        // Typed but unpublished text stops back from closing the screen until button1 of the
        // confirmation is clicked.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        MLAlertDialog dialog = (MLAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("评价还未发布，确定退出吗？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.button1).performClick();
        HostScreens.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownOrderToastsTheBackendsMessageAndCloses() {
        Activity activity = HostScreens.open("writeComment?orderId=404&pid=&instance=7");
        assertTrue(activity.isFinishing());
        assertEquals("订单不存在", toast());
        // The backend's own error text is toasted and no dialog is shown before closing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailingImageTaskLeavesTheWorkerRunning() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The first task throws; the latch counts down only if the worker goes on to run the
        // second task, which must happen within five seconds.
        PublishImageManager.getInstance().addTask(new PublishImageManager.PublishTask() {
            @Override
            public void execute() {
                throw new IllegalStateException("image task failed");
            }
        });
        PublishImageManager.getInstance().addTask(new PublishImageManager.PublishTask() {
            @Override
            public void execute() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
