// Stand-in for the maker's dynamic-config library: the config store, the SharedPreferences "vdynamic_config".
package com.jalnelix.android.lib.vdynamic.config;

import android.content.Context;

public class DynamicSPLoader {
    static final String SP_NAME = "vdynamic_config";

    public static String loadString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
