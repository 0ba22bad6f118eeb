// Stand-in for the host app's plug-in SDK (README, stubs/): builds "path?k=v&..." with encoded values.
package com.xiaomi.plugin;

import android.net.Uri;

import java.util.Map;

public class UrlConstants {
    public static String generateUrlParams(String path, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(path);
        char delim = '?';
        for (Map.Entry<String, ?> e : params.entrySet()) {
            sb.append(delim).append(e.getKey()).append('=').append(Uri.encode(String.valueOf(e.getValue())));
            delim = '&';
        }
        return sb.toString();
    }
}
