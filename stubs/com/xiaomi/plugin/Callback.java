// Stand-in for the host app's plug-in SDK (README, stubs/): a server call's answer.
package com.xiaomi.plugin;

public interface Callback<T> {
    void onCache(T data);

    void onSuccess(T data, boolean isValid);

    void onFailure(int code, String msg);
}
