// Stand-in for the Weex engine's BoxShadowUtil: the global box-shadow switch.
package com.taobao.weex.utils;

public class BoxShadowUtil {
    private static boolean sBoxShadowEnabled = true;

    public static void setBoxShadowEnabled(boolean enabled) {
        sBoxShadowEnabled = enabled;
    }

    public static boolean isBoxShadowEnabled() {
        return sBoxShadowEnabled;
    }
}
