/*
 * Sends tracking events for weex pages through WDUT.trackEvent. commitRenderException and
 * commitJSException fix the event id (3210 or 3211) and a constant arg1, while commit passes every
 * caller value through; all three end in doCommitWeexEvent.
 */
package com.jalnelix.android.wdb.weex.monitor;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;

import java.util.HashMap;

/**
 * 负责weex页面的相关信息打点
 */
public class WeexWT {

    public static void commitRenderException(String page, String weexUrl, String exception, HashMap args){
        doCommitWeexEvent(3210, page, "WXRenderException", weexUrl, exception, args);
    }

    public static void commitJSException(String page, String weexUrl, String exception, HashMap args){
        doCommitWeexEvent(3211, page, "WXJSException", weexUrl, exception, args);
    }

    public static void commit(String page, int eventId, String arg1, String arg2, String arg3, HashMap args){
         doCommitWeexEvent(eventId, page, arg1, arg2, arg3, args);
    }

    /**
     * Each optional field is set only when it carries content: null or empty strings and a null or
     * empty args map are left off the builder, so commit("vdweex", 3206, "", "", "", null) yields
     * an event with just page and id.
     */
    private static void doCommitWeexEvent(int eventId, String page, String arg1, String arg2, String arg3, HashMap args){
        UTEventInfo.Builder builder = UTEventInfo.newBuilder();
        if (!TextUtils.isEmpty(page)) {
            builder.setPage(page);
        }

        builder.setEventId(eventId);

        if (!TextUtils.isEmpty(arg1)) {
            builder.setArg1(arg1);
        }
        if (!TextUtils.isEmpty(arg2)) {
            builder.setArg2(arg2);
        }
        if (!TextUtils.isEmpty(arg3)) {
            builder.setArg3(arg3);
        }
        if (args != null && args.size() > 0) {
            builder.setArgs(args);
        }


        WDUT.trackEvent(builder.build());
    }

}
