/*
 * Shows one indicator dialog at a time. Each show method dismisses the current dialog first, then
 * builds a new IndicatorDialog in a mode chosen for the kind of message. Every method except
 * showLoading builds its dialog on PluginUtils.context, so those depend on init having run.
 * showLoading uses the given activity instead.
 */
package com.xiaomi.order;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.xiaomi.smarthome.common.ui.dialog.IndicatorDialog;

public class ToastManager {
    private IndicatorDialog dialog = null;

    public static ToastManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The single instance is created when getInstance first touches Holder.
     */
    private static class Holder {
        public static final ToastManager INSTANCE = new ToastManager();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even when already null, so a repeated dismiss does nothing.
        dialog = null;
    }

    public void showMessage(String message) {
        dismiss();
        // Only this method checks for a missing context; without one, nothing is shown and the
        // earlier dialog stays dismissed.
        if (PluginUtils.context != null) {
            dialog = new IndicatorDialog(PluginUtils.context).setMode(3).setTitle(message);
            dialog.show();
        }
    }

    public void showMessageRes(@StringRes int resId) {
        dismiss();
        dialog = new IndicatorDialog(PluginUtils.context).setMode(3).setTitleRes(resId);
        dialog.show();
    }

    public void showSuccess(@StringRes int resId) {
        dismiss();
        dialog = new IndicatorDialog(PluginUtils.context).setMode(5).setIcon(R.drawable.common_done).setTitleRes(resId);
        dialog.show();
    }

    public void showError(@StringRes int resId) {
        dismiss();
        dialog = new IndicatorDialog(PluginUtils.context).setMode(5).setIcon(R.drawable.common_error).setTitleRes(resId);
        dialog.show();
    }

    public void showLoading(Activity activity) {
        dismiss();
        // Not cancelable, so the dialog stays up until dismiss is called.
        dialog = new IndicatorDialog(activity).setCancelable(false).setMode(2).setTitle("发布中...");
        dialog.show();
    }
}
