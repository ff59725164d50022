/*
 * Resolves weex pages from a routing config that maps a path key to a full page URL. The map lives
 * in the static sConfig cache: getWeexConfig fills it lazily from DynamicSPLoader, and once
 * listenConfigChanging has been called, each string ConfigCenter pushes under "vdweex" replaces
 * it. getTotalUrl looks a path up, getWeexBundleUrl derives the bundle URL from that result, and
 * the ByProtocol variants first take the path out of a full URL. Parse results and lookup failures
 * are reported as UT events.
 */
package com.jalnelix.android.wdb.weex.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.Globals;
import com.jalnelix.android.lib.protocol.thor.ThorBuilder;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.lib.vdynamic.config.DynamicSPLoader;
import com.jalnelix.android.lib.vdynamic.config.DynamicType;
import com.jalnelix.android.wdb.weex.monitor.WeexWT;
import com.qualator.configcenter.ConfigCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeexConfig {
    private static final String VDWEEX_CONFIG_ROOT_KEY = "vdweex";

    /**
     * Fetches config through the vdynamic weex.getConfig Thor API without auth, with callbackOnUI
     * set, and hands success or failure to the given listener; the result is not stored in
     * sConfig.
     */
    public static void getConfigDataByThor(final FetchWeexConfigListener fetchListener) {
        ThorBuilder builder = ThorBuilder.newThorBuilder().setScope("vdynamic")
                .setName("weex.getConfig").setVersion("1.0")
                .setCallbackOnUI(true).setAuth(false);

        ThorManager.getInstance().executeAPIAsync(builder, new ThorCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(ThorStatus status, HashMap<String, String> config) {
                handleSuccess(status, config);
            }

            public void handleSuccess(ThorStatus status, HashMap<String, String> config) {
                if (null != fetchListener) {
                    fetchListener.onFetchSuccess(config);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                if (null != fetchListener) {
                    fetchListener.onFetchFail();
                }
            }
        });
    }

    /**
     * Null until loaded; written by getWeexConfig and by the ConfigCenter listener, read by every
     * lookup.
     */
    private static HashMap<String, String> sConfig;
    /**
     * add allows duplicates, and remove drops only the first matching entry.
     */
    private static List<FetchWeexConfigListener> fetchWeexConfigListeners = new ArrayList<>();

    public static void registerFetchConfigListener(FetchWeexConfigListener listener) {
        if (listener != null && fetchWeexConfigListeners != null) {
            fetchWeexConfigListeners.add(listener);
        }
    }

    public static void unregisterFetchConfigListener(FetchWeexConfigListener listener) {
        if (listener != null && fetchWeexConfigListeners != null) {
            fetchWeexConfigListeners.remove(listener);
        }
    }

    public static void listenConfigChanging() {
        ConfigCenter.getInstance().addConfigChangedListener(Globals.getApplication(), VDWEEX_CONFIG_ROOT_KEY, new ConfigCenter.OnConfigChangedListener() {

            @Override
            public void configChanged(String key, Object value) {
                // Values that are not strings are ignored; a parse failure leaves the previous
                // sConfig in place and reports "error".
                if (null != value && value instanceof String) {
                    try {
                        sConfig = JSON.parseObject((String) value, HashMap.class);
                        commitParseConfigStatus("success");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        commitParseConfigStatus("error");
                    }
                }
            }
        });
    }

    public interface FetchWeexConfigListener {
        void onFetchSuccess(HashMap<String, String> configData);

        void onFetchFail();
    }


    /**
     * @return null or data in memory
     */
    public static Map<String, String> getWeexConfig() {
        // Storage is read only while the cache is null; an empty stored value leaves sConfig null,
        // so the next call reads storage again.
        if (null == sConfig) {
            String configStr = DynamicSPLoader.loadString(Globals.getApplication(), DynamicType.Weex.getKey(), "");
            if (!TextUtils.isEmpty(configStr)) {
                sConfig = JSONObject.parseObject(configStr, HashMap.class);
            }
        }

        return sConfig;
    }

    /**
     * 根据protocol返回 url
     *
     * @param url
     * @return
     */
    public static String getTotalUrlByProtocol(String url) {
        String path = extractPath(url);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return getTotalUrl(path);
    }

    /**
     * 根据protocol返回 bundle url
     *
     * @param url
     * @return
     */
    public static String getWeexBundleUrlByProtocol(String url) {
        String path = extractPath(url);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return getWeexBundleUrl(path);
    }

    /**
     * 获取totalurl
     *
     * @param path 例如 /index , /base , /a/b/d
     * @return total url
     */
    public static String getTotalUrl(String path) {

        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // /索引字符串
        String key = path.substring(1);

        // The key is the path minus its first character, so "/index" looks up "index"; a path
        // without a leading slash loses a real character, as "index" looks up "ndex".
        Map<String, String> config = getWeexConfig();

        if (null != config && config.containsKey(key)) {
            return config.get(key);
        }

        return "";
    }

    /**
     * 获取weex bundle url
     *
     * @param path 例如 /index , /base , /a/b/d
     * @return weex bundle url
     */
    public static String getWeexBundleUrl(String path) {
        String totalUrl = getTotalUrl(path);
        if (!TextUtils.isEmpty(totalUrl) && (totalUrl.contains("wx-path") || totalUrl.contains("isBase=1"))) {
            // 根据配置系统配置，若weex bundle url为根bundle,则返回 ***isBase=1
            if (totalUrl.contains("isBase=1")) {
                return totalUrl;
            } else {
                return Uri.parse(totalUrl).getQueryParameter("wx-path");
            }
        } else {
            // Only a failing /base lookup is reported, as event 3206; every failing path returns
            // null here, while the ByProtocol wrappers return "" for a URL with no path.
            if ("/base".equals(path)) {
                // base 错误上报
                WeexWT.commit("vdweex", 3206, "", "", "", null);
            }
        }

        return null;
    }

    /**
     * 提取path
     *
     * @param url
     * @return path
     */
    private static String extractPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (null == uri) {
            return "";
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        return path;
    }


    /**
     * Event 3214 carries "success" or "error" as arg1 for each parsed config push.
     */
    private static void commitParseConfigStatus(String message) {
        UTEventInfo.Builder builder = UTEventInfo.newBuilder();
        builder.setEventId(3214);
        builder.setArg1(message);
        WDUT.trackEvent(builder.build());
    }

    /**
     * Uses event id 3210, the same id WeexWT uses for render exceptions, with a fixed arg1; arg3
     * carries the whole cached config as JSON when one exists, loading it from storage if needed.
     */
    public static void commitNullException(String url) {
        UTEventInfo.Builder builder = UTEventInfo.newBuilder();
        builder.setEventId(3210);
        builder.setArg1("config is null");
        builder.setArg2(url);

        Map<String, String> total = WeexConfig.getWeexConfig();
        if (null != total) {
            builder.setArg3(JSON.toJSONString(total));
        }
        WDUT.trackEvent(builder.build());
    }

}
