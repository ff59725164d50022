// Stand-in for the Weex engine's WXResourceUtils: parses CSS colours (#rgb, #rrggbb, #aarrggbb, rgb(), rgba(), names).
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {

    public static int getColor(String color) {
        String c = color.trim();
        try {
            if (c.startsWith("rgb")) {
                String[] p = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                int alpha = p.length > 3 ? Math.round(Float.parseFloat(p[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
            }
            if (c.length() == 4 && c.charAt(0) == '#') {
                c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
            }
            // Only Android's short list of colour names parses, unlike Weex's full CSS set, so
            // orange gives TRANSPARENT here.
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            WXLogUtils.w("Unknown color " + color);
            return Color.TRANSPARENT;
        }
    }
}
