// Stand-in for the host app's settings (README, stubs/).
package com.xiaomi.youpin.setting;

public class GlobalSetting {
    public static boolean DEBUG = false;
}
