/*
 * Bridges Weex tracking calls to the native tracking libraries. H5 collection events go straight
 * to WeexUtReporter. Clicks are copied into a JSONObject for WDUT.trackClickEvent. Custom events
 * are assembled with UTEventInfo.Builder and sent through WDUT.trackEvent. Clicks and events that
 * carry no extra tracking data get a default spiderTag of weex.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.weex.util.WeexUtReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @功能 用于WEEX 统计用户行为
 */

public class UserTrackModule extends WXModule {

    @JSMethod(uiThread = false)
    public void commitH5collectionEvent(HashMap page, HashMap event, HashMap other) {
        WeexUtReporter.trackH5collectionEvent(page, event, other);
    }

    @WXModuleAnno(runOnUIThread = false)
    public void commitClick(String controlName, HashMap userTrackInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each key is cast to String. A key of any other type throws, the catch below only
            // logs it, and the click is then never tracked.
            if (userTrackInfo != null && userTrackInfo.size() > 0) {
                for (Object key :
                        userTrackInfo.keySet()) {
                    jsonObject.put((String) key, userTrackInfo.get(key));
                }
            } else {
                jsonObject.put("spiderTag", "weex");
            }
            // An empty or null controlName skips tracking entirely, even though the JSON was
            // already built.
            if (!TextUtils.isEmpty(controlName)) {
                WDUT.trackClickEvent(controlName, jsonObject, "weex");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @WXModuleAnno(runOnUIThread = false)
    public void commitEvent(int eventId, HashMap pageInfo, HashMap userTrackInfo) {
        // Only String values under page, arg1, arg2 and arg3 are used. For example, a numeric arg1
        // of 5 becomes null and is left unset on the builder.
        String page = null;
        String arg1 = null;
        String arg2 = null;
        String arg3 = null;
        if (pageInfo != null) {
            Object obPage = pageInfo.get("page");
            page = (obPage instanceof String) ? (String) obPage : null;

            Object obArg1 = pageInfo.get("arg1");
            arg1 = (obArg1 instanceof String) ? (String) obArg1 : null;

            Object obArg2 = pageInfo.get("arg2");
            arg2 = (obArg2 instanceof String) ? (String) obArg2 : null;

            Object obArg3 = pageInfo.get("arg3");
            arg3 = (obArg3 instanceof String) ? (String) obArg3 : null;
        }
        // The module is always weex, and eventId is passed through as given.
        UTEventInfo.Builder builder = UTEventInfo.newBuilder();
        builder.setEventId(eventId);
        builder.setModule("weex");

        if (!TextUtils.isEmpty(page)) {
            builder.setPage(page);
        }
        if (!TextUtils.isEmpty(arg1)) {
            builder.setArg1(arg1);
        }
        if (!TextUtils.isEmpty(arg2)) {
            builder.setArg2(arg2);
        }
        if (!TextUtils.isEmpty(arg3)) {
            builder.setArg3(arg3);
        }

        try {
            // A non-empty userTrackInfo is used as the whole argument map, so spiderTag is added
            // only when no data is supplied.
            if (userTrackInfo != null && userTrackInfo.size() != 0) {
                builder.setArgs(userTrackInfo);
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("spiderTag", "weex");
                builder.setArgs(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event is still sent if setArgs threw, because the catch only logs the error.
        WDUT.trackEvent(builder.build());
    }
}
