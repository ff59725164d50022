package com.jalnelix.android.wdb.weex.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.nav.Nav;

/**
 * weex nav util
 *
 */
public class WeexNavUtil {

    /**
     * 跳转url到weex
     * @param title  weex 页面标题
     * @param path  weex path
     * @return 返回 dsl 内部url
     */
    public static String toUrl(String title, String path) {
        // compatible with null, cause of app will crash
        return "http://host/weex.wx.html?wx-title=" + (null == title ? "" : Uri.encode(title)) + "&wx-path=" + (null == path? "" : Uri.encode(path));
    }

    /**
     *
     * @param context
     * @param url
     * @return 当url为空时，返回false
     */
    public static boolean toUri(Context context,String url,String referrer) {
        // An empty url returns false without parsing or navigating.
        return  !TextUtils.isEmpty(url) && toUri(context,Uri.parse(url),referrer);
    }

    /**
     *
     * @param context
     * @param uri
     * @return
     */
    public static boolean  toUri(Context context,Uri uri,String referrer) {
        Bundle bundle = new Bundle();
        // Sent as the "referrer" extra; a null referrer is stored as null rather than omitted.
        bundle.putString("referrer",referrer); // 传递refer
        // Returns whatever Nav reports for this uri.
        return Nav.from(context).withExtras(bundle).toUri(uri);
    }

}
