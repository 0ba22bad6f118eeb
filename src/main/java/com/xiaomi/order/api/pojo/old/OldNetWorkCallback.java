/*
 * Turns plugin replies whose data carries a code and a reason into one of two outcomes for
 * subclasses, onNetSuccess or onFail, for cached and network replies alike.
 */
package com.xiaomi.order.api.pojo.old;

import com.xiaomi.plugin.Callback;

public abstract class OldNetWorkCallback<T extends OldCommonData> implements Callback<T> {

    /**
     * Cached replies go through the same checks as network replies, flagged with isCache true.
     */
    @Override
    public void onCache(T cache) {
        onSuccess(cache, true);
    }

    @Override
    public void onSuccess(T result, boolean isCache) {
        // Success needs data present with code 0. Missing data reports -1, and any other code is
        // passed through: code 5 gives onFail(5, reason).
        if (result.getData() == null) {
            onFailure(-1, "data is null");
        } else if (result.getData().getCode() != 0) {
            onFailure(result.getData().getCode(), result.getData().getReason());
        } else {
            onNetSuccess(isCache);
        }
    }

    public void onFailure(int errorCode, String message) {
        onFail(errorCode, message);
    }

    public abstract void        onNetSuccess(boolean isCache);
    public abstract void        onFail(int errorCode, String message);
}
