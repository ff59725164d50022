// Stand-in for the maker's analytics library: writes every event to the log under the tag WDUT.
package com.jalnelix.android.lib.ut;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.api.UTEventInfo;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class WDUT {
    private static final String TAG = "WDUT";
    private static volatile String curPage;

    public static String getCurPage() {
        return curPage;
    }

    public static void setPageName(Context context, String pageName) {
        curPage = pageName;
        Log.i(TAG, "page " + pageName + " context=" + context.getClass().getName());
    }

    public static void updatePageProperties(Map<String, String> properties) {
        Log.i(TAG, "pageProperties page=" + curPage + " " + JSON.toJSONString(properties));
    }

    public static void trackEvent(UTEventInfo info) {
        Log.i(TAG, "event " + JSON.toJSONString(info));
    }

    public static void trackClickEvent(String controlName, JSONObject args, String module) {
        Log.i(TAG, "click " + controlName + " page=" + curPage + " module=" + module + " args=" + args);
    }

    /** The client id: made once and kept in the SharedPreferences "wdut" under "cuid". */
    public static synchronized String getCUIDSync() {
        SharedPreferences sp = Globals.getApplication().getSharedPreferences("wdut", Context.MODE_PRIVATE);
        String cuid = sp.getString("cuid", null);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString();
            sp.edit().putString("cuid", cuid).apply();
        }
        return cuid;
    }
}
