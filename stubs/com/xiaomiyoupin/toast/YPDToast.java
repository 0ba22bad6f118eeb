// Stand-in for the host app's toast (README, stubs/): a plain Android toast.
package com.xiaomiyoupin.toast;

import android.content.Context;
import android.widget.Toast;

public class YPDToast {
    private static final YPDToast INSTANCE = new YPDToast();

    public static YPDToast getInstance() {
        return INSTANCE;
    }

    public void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
