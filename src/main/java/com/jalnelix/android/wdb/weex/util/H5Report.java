/*
 * Runnable that turns a page visit into a spider click report. It reads the spider_token query
 * parameter of documentUrl, looks up the matching token cookie through getCookieMap and
 * parseCookie, and builds collect meta from cookies, login state and WDUT. The decoded token
 * becomes the single data record sent by WeexUtReporter.uploadCollect, and the same record feeds a
 * 2101 event for WeexUtReporter.dispatchEvent. Any exception along the way ends the report after
 * printing the stack trace.
 */
package com.jalnelix.android.wdb.weex.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.login.WdLogin;
import com.qualator.lib.webview.cookie.WDCookieManager;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class H5Report implements Runnable {

    private String documentRef;
    private String documentUrl;
    private String pageName;

    public H5Report(String documentRef, String documentUrl, String pageName) {
        this.documentRef = documentRef;
        this.documentUrl = documentUrl;
        this.pageName = pageName;
    }

    @Override
    public void run() {
        report();
    }


    private void report() {
        try {
            Uri uri = Uri.parse(documentUrl);
            // The parameter value selects the cookie, so spider_token=abc leads to the cookie
            // named __spider__token_abc below.
            String spmId = uri.getQueryParameter("spider_token");
            if(TextUtils.isEmpty(spmId)){
                // only report when spmId not empty
                return;
            }

            //===============================构建collect接口meta===========================
            HashMap<String, String> cookieMap = this.getCookieMap(documentUrl);
            if(cookieMap==null || cookieMap.isEmpty()){
                //make sure necessary cookie exist, sessionId,visitorId were optional
                return;
            }
            String spiderToken = cookieMap.get("__spider__token_" + spmId);
            if(TextUtils.isEmpty(spiderToken)){
                return;
            }
            // reuse the previous action's token as the current action
            spiderToken = spiderToken.replaceAll("prev", "cur");
            // replaceAll treats "prev" as a regex and rewrites every occurrence, so a token key
            // such as prev_action_name becomes cur_action_name, one of the names read further
            // down. parseCookie already URL-decoded the value once; this decodes it a second time
            // before JSON parsing.
            spiderToken =URLDecoder.decode(spiderToken,"utf-8");
            String visitorId = TextUtils.isEmpty(cookieMap.get("__spider__visitorid")) ? "unkown" : cookieMap.get("__spider__visitorid");
            String newVisitorId = WDUT.getCUIDSync();
            JSONObject meta = new JSONObject();
            meta.put("document_url", documentUrl);
            meta.put("document_ref", documentRef);
            // visitor_id is the device id from WDUT.getCUIDSync, not the __spider__visitorid
            // cookie; session_id falls back to an empty string when its cookie is absent.
            meta.put("visitor_id", newVisitorId);
            meta.put("session_id", TextUtils.isEmpty(cookieMap.get("__spider__sessionid")) ? "" : cookieMap.get("__spider__sessionid"));
            meta.put("visit_id", "");
            // buyer_id and seller_id are filled only for a logged-in user and are empty strings
            // otherwise.
            meta.put("buyer_id", WdLogin.getInstance().isLogin() ? WdLogin.getInstance().getUserId() : "");
            meta.put("seller_id", WdLogin.getInstance().isLogin() ? WdLogin.getInstance().getSellerId() : "");
            meta.put("spma", "native");
            meta.put("spmb", "maijiaban");
            meta.put("biz_version", "weex");

            //===============================构建collect接口data===========================
            JSONArray data = new JSONArray();
            // The token must be valid JSON for a map; otherwise parsing throws and the outer catch
            // drops the whole report, upload included.
            HashMap<String, Object> tokenMap = JSON.parseObject(spiderToken, new TypeReference<HashMap<String, Object>>() {
            });
            // Keys put after the wrap overwrite token keys of the same name, so type, subtype,
            // uuid and report_time always hold these values.
            JSONObject jsonObject = new JSONObject(tokenMap);
            //current action
            jsonObject.put("type", "spider");
            jsonObject.put("subtype", "click");
            jsonObject.put("uuid", "");
            jsonObject.put("report_time", String.valueOf(System.currentTimeMillis()));
            data.add(jsonObject);

            CollectRequest collectRequest = new CollectRequest();
            collectRequest.meta = meta;
            collectRequest.data = data;

            //h5 collection
            WeexUtReporter.uploadCollect(meta,data);

            //===============================构建ut接口===========================
            HashMap utMap = new HashMap();
            // The id is a String because dispatchEvent matches eventId against "2101" by string
            // equality.
            utMap.put("eventId", "2101");
            String arg1 = null;
            if (jsonObject.get("cur_action_name") != null) {
                arg1 = jsonObject.get("cur_action_name").toString();
            }
            if (TextUtils.isEmpty(arg1)) {
                //native click without 'cur_action_name'
                if (documentUrl.contains("itemId") || documentUrl.contains("itemID")) {
                    arg1 = "_item";
                    // If the token has no cur_action_args map, the cast or put throws and this
                    // catch swallows it, leaving arg1 as "_item" without an itemId; the shop
                    // branch behaves the same way.
                    try {
                        String itemId = uri.getQueryParameter("itemId");
                        itemId = TextUtils.isEmpty(itemId) ? uri.getQueryParameter("itemID") : itemId;
                        ((Map) jsonObject.get("cur_action_args")).put("itemId", itemId);
                    } catch (Exception e) {
                    }
                } else if (documentUrl.contains("shopId") || documentUrl.contains("userid")) {
                    arg1 = "_shop";
                    try {
                        String shopId = uri.getQueryParameter("shopId");
                        shopId = TextUtils.isEmpty(shopId) ? uri.getQueryParameter("userid") : shopId;
                        ((Map) jsonObject.get("cur_action_args")).put("shopId", shopId);
                    } catch (Exception e) {
                    }
                }
            }
            utMap.put("arg1", arg1);
            // dispatchEvent casts args to a fastjson JSONObject; any other type makes its catch
            // drop the event.
            utMap.put("args", jsonObject.get("cur_action_args"));
            // 传递一个pagename到ut统计
            utMap.put("pageName", pageName);
            WeexUtReporter.dispatchEvent(utMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class with the same meta and data fields as H5CollectRequest.
     */
    class CollectRequest implements Serializable {
        public JSONObject meta;

        /**
         * 打卡数据
         */
        public JSONArray data;
    }


    /**
     * 获取cookie map
     *
     * @param url
     * @return
     */
    private HashMap<String, String> getCookieMap(String url) {
        // Returns null for an empty URL, no cookie string, or a cookie string without any
        // name=value pair, so callers need only one null-or-empty check.
        if (TextUtils.isEmpty(url)) return null;
        String stringCookie = WDCookieManager.getInstance().getCookie(url);
        HashMap<String, String> cookieMap = parseCookie(stringCookie);
        if (cookieMap == null || cookieMap.isEmpty()) return null;
        return cookieMap;
    }

    /**
     * 解析cookie
     *
     * @param rawCookies
     * @return
     */
    private HashMap<String, String> parseCookie(String rawCookies) {
        // Splits a Cookie header into a decoded map. For "a=1; b=x%3By=2" the pieces become "a=1"
        // and "b=x%3By=2", the second is restored to "b=x;y=2", and splitting at the first '='
        // gives a=1 and b="x;y=2".
        if (TextUtils.isEmpty(rawCookies)) return null;
        String[] rawCookieParams = rawCookies.split(";");
        int length = rawCookieParams.length;
        String encodedSemicolon;
        // URLEncoder turns ";" into "%3B". If encoding fails, encodedSemicolon is "" and the restore
        // step below is skipped.
        try {
            // 编码分号
            encodedSemicolon = URLEncoder.encode(";", "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            encodedSemicolon = "";
        }

        for (int i = 0; i < length; i++) {
            rawCookieParams[i] = rawCookieParams[i].trim();
            if (!TextUtils.isEmpty(rawCookieParams[i]) && !TextUtils.isEmpty(encodedSemicolon) && rawCookieParams[i].contains(encodedSemicolon)) {
                rawCookieParams[i] = rawCookieParams[i].replace(encodedSemicolon, ";");
            }
        }
        HashMap<String, String> cookieMap = new HashMap<String, String>();
        for (int i = 0; i < length; i++) {
            // Pieces without '=' are skipped, "k=" gives an empty value, and a repeated name keeps
            // its last value. A malformed %-escape makes URLDecoder throw
            // IllegalArgumentException, which reaches the catch in report.
            if (!TextUtils.isEmpty(rawCookieParams[i]) && rawCookieParams[i].contains("=")) {
                String[] rawCookieNameAndValue = rawCookieParams[i].split("=", 2);
                try {
                    cookieMap.put(URLDecoder.decode(rawCookieNameAndValue[0], "utf-8"), URLDecoder.decode(rawCookieNameAndValue[1], "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return cookieMap;
    }
}
