/*
 * Shows a prompt that cannot be dismissed by back or outside taps, asking the user to comment in
 * the app market when the host's update manager says it is due, and reports the host app's package
 * name. Both buttons dismiss the dialog and then call the caller's listener, the positive one
 * after opening the market.
 */
package com.xiaomi.order.comment.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.xiaomi.order.R;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.update.AppUpdateManager;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;

public class Utils {
    /**
     * Returns true only when the dialog was shown; with a null context or when no prompt is due it
     * returns false and the listener is never called, so the caller must carry on by itself in
     * that case.
     */
    public static boolean showCommentDialogIfNeeded(final Context context,
                                                    final DialogInterface.OnDismissListener listener) {
        if (context != null) {
            final AppUpdateManager appUpdateManager = XmPluginHostApi.instance().getAppUpdateManager();
            if (appUpdateManager.isNeedShowAppstoreComment(false)) {
                MLAlertDialog dialog = new MLAlertDialog.Builder(context)
                        .setCancelable(false).setTitle(R.string.comment_for_mihome_title)
                        .setNegativeButton(R.string.do_it_later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                dialogInterface.dismiss();
                                listener.onDismiss(dialogInterface);
                            }
                        })
                        .setPositiveButton(R.string.do_it_right_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int which) {
                                appUpdateManager.launchAppMarket(context);
                                dialogInterface.dismiss();
                                listener.onDismiss(dialogInterface);
                            }
                        }).create();
                // Together with setCancelable(false), the dialog closes only through a button, so
                // the listener always runs once it is shown.
                dialog.setCanceledOnTouchOutside(false);
                TextView textView = new TextView(context);
                textView.setText(R.string.comment_for_mihome_detail);
                textView.setTextColor(context.getResources().getColor(R.color.class_Y));
                textView.setLineSpacing(0, 1);
                // A text view replaces a plain message, padded 20dp on each side and 10dp below,
                // with a negative 5dp top offset.
                dialog.setViewWithPadding(textView, DisplayUtils.dpToPx(context, 20f), -DisplayUtils.dpToPx(context, 5f)
                        , DisplayUtils.dpToPx(context, 20f), DisplayUtils.dpToPx(context, 10f));
                dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * The host app's package, whose settings page holds the storage permission.
     */
    public static String getPackageName() {
        return XmPluginHostApi.instance().context().getPackageName();
    }
}
