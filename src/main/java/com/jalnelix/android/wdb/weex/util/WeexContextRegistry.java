/*
 * Keeps a static stack of opened weex pages, each a one-entry map from the page URL without its
 * query to a weakly held Context. register appends, and getPageStack returns the live list itself,
 * so callers see later registrations.
 */
package com.jalnelix.android.wdb.weex.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * weex context registry
 *
 */
public class WeexContextRegistry {

    private static List<HashMap<String, WeakReference<Context>>> contexts = new ArrayList<>();

    /**
     * 注册一个页面的context
     * @param context context
     * @param url weex页面的完整 url
     */
    public static void register(Context context, String url) {
        HashMap<String, WeakReference<Context>> map = new HashMap<>();
        map.put(normalizeUrl(url), new WeakReference<>(context));
        contexts.add(map);
    }

    public static List<HashMap<String, WeakReference<Context>>> getPageStack() {
        return contexts;
    }

    /**
     * 标准化url, 清除参数
     * @param url
     * @return
     */
    private static String normalizeUrl(String url) {
        // null check
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (null == uri || TextUtils.isEmpty(uri.getQuery())) {
            return url;
        }

        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }
}
