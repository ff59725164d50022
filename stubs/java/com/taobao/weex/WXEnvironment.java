// Stand-in for the Weex engine's WXEnvironment: the application, custom options and (unused) core .so paths.
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    static Application sApplication;
    private static String CORE_JSC_SO_PATH;
    private static String CORE_JSS_SO_PATH;
    private static final Map<String, String> sConfig = new HashMap<>();

    public static Map<String, String> getConfig() {
        return sConfig;
    }

    public static String getCacheDir() {
        return sApplication == null ? null : sApplication.getCacheDir().getPath();
    }

    public static boolean extractSo() {
        // Always false in this stub; Weex's method extracts the core library from the APK.
        return false;
    }

    public static boolean isApkDebugable() {
        return sApplication != null && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
