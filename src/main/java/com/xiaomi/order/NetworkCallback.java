/*
 * Adapts the host's Callback to two methods. Cached and fresh responses are unwrapped from the
 * CommonData envelope, with code 0 sending the payload to onData. Any other code, a null response
 * or a transport failure goes to onError.
 */
package com.xiaomi.order;

import com.xiaomi.order.api.pojo.CommonData;
import com.xiaomi.plugin.Callback;

public abstract class NetworkCallback<P, T extends CommonData<P>> implements Callback<T> {
    @Override
    public void onCache(T data) {
        handleResult(data);
    }

    @Override
    public void onSuccess(T data, boolean isValid) {
        handleResult(data, isValid);
    }

    /**
     * Cached results are always passed on as not valid.
     */
    public void handleResult(T t) {
        handleResult(t, false);
    }

    public void handleResult(T t, boolean isDataValid) {
        if (t == null) {
            // -1 marks a missing envelope, as opposed to a server code.
            onError(-1, "data is null");
            return;
        }

        if (t.getCode() == 0) {
            onData(t.getData(), isDataValid);
        } else {
            onError(t.getCode(), t.getMessage());
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        onError(code, msg);
    }

    public abstract void onError(int code, String message);

    public abstract void onData(P data, boolean isDataValid);
}
