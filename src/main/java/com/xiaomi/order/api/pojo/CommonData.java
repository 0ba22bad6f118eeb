package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The shop backend's reply envelope: code 0 carries data, any other code a message.
 */
public class CommonData<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
