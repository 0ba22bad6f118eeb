/*
 * Tests the shared UI widgets on a plain Robolectric activity: the alert dialog and its
 * controller's single-choice list, the toast manager, the error view, the title bar and the star
 * rating group. Each test builds its widget directly. Most tests wire a listener that writes into
 * a one-element array so the anonymous class can report back, then drive the widget with a click
 * or a built touch. The outcome is read through fixed child positions or resource ids.
 */
package com.xiaomi.smarthome.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.common.R;
import com.xiaomi.order.PluginUtils;
import com.xiaomi.order.ToastManager;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertController;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.CommonErrorView;
import com.xiaomi.smarthome.common.ui.widget.StarViewGroup;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {
    /**
     * Robolectric creates and resumes a fresh plain Activity for each test instance, and it serves
     * as the widgets' context.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void alertDialogShowsItsPartsAndAButtonRunsItsListener() {
        final int[] clicked = {0};
        MLAlertDialog dialog = new MLAlertDialog.Builder(activity)
                .setTitle("确定取消订单吗？")
                .setMessage("message")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clicked[0] = which;
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        assertEquals("确定取消订单吗？", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button positive = dialog.findViewById(R.id.button1);
        // A negative button, even with a null listener, makes button2 visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button2).getVisibility());
        positive.performClick();
        // The main looper is idled so the listener call and the dismissal have run; which must
        // then be BUTTON_POSITIVE rather than the initial 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCentredSingleChoiceListChecksThePreselectedItem() {
        final ListView[] shown = new ListView[1];
        // The params are applied by hand to a controller on a plain Dialog's window with centred
        // gravity. onPrepareListView is the only way the test gets the ListView the controller
        // built.
        MLAlertController.AlertParams params = new MLAlertController.AlertParams(activity);
        params.items = new CharSequence[]{"支付宝", "微信支付"};
        params.isSingleChoice = true;
        params.checkedItem = 1;
        params.onPrepareListViewListener = new MLAlertController.AlertParams.OnPrepareListViewListener() {
            @Override
            public void onPrepareListView(ListView listView) {
                shown[0] = listView;
            }
        };
        Dialog dialog = new Dialog(activity);
        params.apply(new MLAlertController(activity, dialog, dialog.getWindow(), Gravity.CENTER));
        assertTrue(shown[0].isItemChecked(1));
    }

    @Test
    public void toastManagerShowsItsIndicator() {
        PluginUtils.init(XmPluginHostApi.instance().plugin());
        ToastManager.getInstance().showMessage("已取消");
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view whose title view carries the message.
        assertEquals("已取消", ((TextView) toast.getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void errorViewShowsTheMessageAndRetries() {
        CommonErrorView errorView = new CommonErrorView(activity, null);
        final boolean[] retried = {false};
        errorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retried[0] = true;
            }
        });
        // Child 0 of the error view shows the message passed with the code, and child 1 is the
        // retry control.
        errorView.showError(1001, "订单不存在");
        assertEquals("订单不存在", ((TextView) errorView.getChildAt(0)).getText().toString());
        errorView.getChildAt(1).performClick();
        assertTrue(retried[0]);
    }

    @Test
    public void titleBarLeftClickCallsBack() {
        XMTitleBar titleBar = new XMTitleBar(activity, null);
        final boolean[] clicked = {false};
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        // Child 1 of the title bar is the left control.
        titleBar.getChildAt(1).performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void starsFollowTouchesUntilDisabled() {
        StarViewGroup stars = new StarViewGroup(activity);
        final int[] reported = {0};
        stars.setOnStarChangeListener(new StarViewGroup.OnStarChangeListener() {
            @Override
            public void onStarChanged(int num) {
                reported[0] = num;
            }
        });
        // Measuring unspecified and laying out at the measured size gives the stars their
        // positions, so the left edge of the second star serves as one star's width.
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        stars.layout(0, 0, stars.getMeasuredWidth(), stars.getMeasuredHeight());
        float starWidth = stars.getChildAt(1).getX();
        // A touch 2.5 widths in lands inside the third star, which gives 3 to the listener, to the
        // current value and to the description resource.
        stars.onTouchEvent(touch(starWidth * 2.5f));
        assertEquals(3, reported[0]);
        assertEquals(3, stars.getCurrentStar());
        assertEquals(R.string.star_view_desp_3, stars.getStarDesp());
        stars.disableStarChange();
        // Once star change is disabled, a touch in the fifth star leaves the value at 3.
        stars.onTouchEvent(touch(starWidth * 4.5f));
        assertEquals(3, stars.getCurrentStar());
    }

    private static MotionEvent touch(float x) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN with equal down and event times, the given x, y fixed at 5 and no
        // meta state is enough for StarViewGroup to pick a star.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0);
    }
}
