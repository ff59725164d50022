/*
 * String constants for the Weex downgrade key and SDK name.
 */
package com.jalnelix.android.wdb.weex.constant;

public class WdbWxConstants {

    public static final String KEY_DOWN_GRADE = "weex_shop_down_grade";
    public static final String SDK_NAME = "Weex";
}
