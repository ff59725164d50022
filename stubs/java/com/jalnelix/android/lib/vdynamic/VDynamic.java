// Stand-in for the maker's dynamic-config library: the route config read from the config store.
package com.jalnelix.android.lib.vdynamic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenvolin.Globals;
import com.jalnelix.android.lib.vdynamic.config.DynamicSPLoader;

import java.util.ArrayList;
import java.util.List;

public enum VDynamic {
    INSTANCE;

    /** Stored under "route" as {"weexRouteConfig":{"weexJumpIgnoreClzNames":[class names]}}. */
    public RouteConfig getRouteConfig() {
        String text = DynamicSPLoader.loadString(Globals.getApplication(), "route", "");
        RouteConfig config = TextUtils.isEmpty(text) ? null : JSON.parseObject(text, RouteConfig.class);
        return config != null ? config : new RouteConfig();
    }

    public static class RouteConfig {
        public WeexRouteConfig weexRouteConfig = new WeexRouteConfig();

        public WeexRouteConfig getWeexRouteConfig() {
            return weexRouteConfig;
        }
    }

    public static class WeexRouteConfig {
        public List<String> weexJumpIgnoreClzNames = new ArrayList<>();

        public List<String> getWeexJumpIgnoreClzNames() {
            return weexJumpIgnoreClzNames;
        }
    }
}
