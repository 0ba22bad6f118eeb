// Stand-in for the host app's plug-in SDK (README, stubs/): one shop server call.
package com.xiaomi.plugin;

import com.google.gson.JsonObject;

public class RequestParams {
    public final String module;
    public final String method;
    public final JsonObject json;

    public RequestParams(String module, String method, JsonObject json) {
        this.module = module;
        this.method = method;
        this.json = json;
    }
}
