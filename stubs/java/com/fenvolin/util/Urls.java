// Stand-in for the maker's URL helpers: a URL's decoded query parameters.
package com.fenvolin.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

public class Urls {

    public static ArrayMap<String, String> getParams(String url) {
        ArrayMap<String, String> params = new ArrayMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
        }
        return params;
    }
}
