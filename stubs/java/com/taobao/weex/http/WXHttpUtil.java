// Stand-in for the Weex engine's WXHttpUtil: the user agent sent with bundle requests.
package com.taobao.weex.http;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Map;

public class WXHttpUtil {

    public static String assembleUserAgent(Context context, Map<String, String> config) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ") Weex " + config.get("appGroup") + " "
                + config.get("appName") + "/" + config.get("appId") + " " + dm.widthPixels + "x" + dm.heightPixels;
    }
}
