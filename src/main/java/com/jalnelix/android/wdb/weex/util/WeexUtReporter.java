/*
 * Forwards weex tracking to the UT library and to the H5 collect service. dispatchEvent routes a
 * map by its string eventId: 2001 is dropped, 2101 becomes a click event, 2201 a general event,
 * and any other id is ignored. uploadCollect posts one meta object and a data array through the
 * H5CollectApi Thor service, and trackH5collectionEvent combines both paths. Errors inside
 * dispatchEvent are printed, not thrown.
 */
package com.jalnelix.android.wdb.weex.util;

import com.alibaba.fastjson.JSONArray;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.weex.monitor.logtake.H5CollectApi;
import com.jalnelix.android.wdb.weex.monitor.logtake.H5CollectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * weex ut上报
 *
 */
public class WeexUtReporter {

    /**
     * 打点统计
     *
     * @param map
     */
    static void dispatchEvent(HashMap map) {
        try {
            // eventId must be a String: a non-String value fails the cast and the catch below ends
            // the call.
            if (map.get("eventId") != null && "2001".equals((String) map.get("eventId"))) {
                return;
            } else if (map.get("eventId") != null && "2101".equals((String) map.get("eventId"))) {
                // 用于SPDIER统计--H5打点事件统计,浏览基本信息
                JSONObject jsonObject = new JSONObject();
                // H5打点规范化统计
                jsonObject.put("spiderTag", "weex");
                jsonObject.put("doubleWrite", "weex");
                if (map.get("args") != null) {
                    // Each arg is converted with getString and put after the two tags, so an arg
                    // named spiderTag or doubleWrite replaces that tag value.
                    com.alibaba.fastjson.JSONObject args = (com.alibaba.fastjson.JSONObject) map.get("args");
                    for (String key : args.keySet()) {
                        jsonObject.put(key, args.getString(key));
                    }
                }
                //区分app打点
                WDUT.trackClickEvent((String) map.get("arg1"), jsonObject, "weex");
            } else if (map.get("eventId") != null && "2201".equals((String) map.get("eventId"))) {
                UTEventInfo.Builder builder = UTEventInfo.newBuilder();
                String arg1 = (String) map.get("arg1");
                builder.setArg1(arg1);
                if (map.get("args") != null) {
                    com.alibaba.fastjson.JSONObject args = (com.alibaba.fastjson.JSONObject) map.get("args");
                    //设置拓展字段
                    Map<String, String> messageMap = new HashMap<>();
                    // H5打点规范化统计
                    messageMap.put("spiderTag", "weex");
                    messageMap.put("doubleWrite", "weex");
                    for (String key : args.keySet()) {
                        messageMap.put(key, args.getString(key));
                    }
                    builder.setArgs(messageMap);
                }
                // Only reached with "2201", so parseInt yields 2201 here.
                builder.setEventId(Integer.parseInt((String) map.get("eventId")));
                // type为page时使用传入的pageName，否则使用当前页面
                if (map.containsKey("type") && "page".equals(map.get("type"))) {
                    String pageName = (String) map.get("pageName");
                    builder.setPage(pageName);

                } else {
                    String pageName = WDUT.getCurPage();
                    builder.setPage(pageName);
                }
                builder.setModule("weex");

                WDUT.trackEvent(builder.build());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * H5采集打点：page 为 meta，event 为唯一一条 data；other 非空时作为 UT 事件上报
     */
    public static void trackH5collectionEvent(HashMap page, HashMap event, HashMap other) {
        // event becomes the only data record and page the meta; other is dispatched right after
        // the upload call, whose result is not awaited.
        JSONArray data = new JSONArray();
        data.add(new com.alibaba.fastjson.JSONObject(event));
        uploadCollect(new com.alibaba.fastjson.JSONObject(page), data);
        if (other != null) {
            dispatchEvent(other);
        }
    }

    static void uploadCollect(com.alibaba.fastjson.JSONObject meta,JSONArray data){

        H5CollectRequest request = new H5CollectRequest();
        request.meta=meta;
        request.data=data;

        H5CollectApi collectApi = ThorManager.getInstance().getService(H5CollectApi.class);
        // Both callbacks are empty, so the outcome of the upload is ignored.
        collectApi.collect(request, new ThorCallback() {

            @Override public void onFailure(ThorException e) {}

            @Override public void onSuccess(ThorStatus status, Object result) {
            }
        });
    }


}
