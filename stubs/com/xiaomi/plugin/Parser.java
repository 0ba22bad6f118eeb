// Stand-in for the host app's plug-in SDK (README, stubs/): turns a reply body into the callback's type.
package com.xiaomi.plugin;

import com.google.gson.JsonElement;

public interface Parser<T> {
    Object parse(JsonElement jsonData);
}
