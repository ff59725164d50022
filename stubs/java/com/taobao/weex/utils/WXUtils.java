// Stand-in for the Weex engine's WXUtils: converts property values from JS.
package com.taobao.weex.utils;

public class WXUtils {

    public static String getString(Object value, String df) {
        return value == null ? df : value.toString();
    }

    public static Boolean getBoolean(Object value, Boolean df) {
        String text = value == null ? null : value.toString();
        return "true".equals(text) ? Boolean.TRUE : "false".equals(text) ? Boolean.FALSE : df;
    }

    public static float getFloat(Object value, float df) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String text = value == null ? "" : value.toString().trim();
        if (text.endsWith("px")) {
            text = text.substring(0, text.length() - 2);
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return df;
        }
    }
}
