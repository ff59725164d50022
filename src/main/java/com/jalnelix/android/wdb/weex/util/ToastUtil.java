/*
 * Shows short toasts and falls back to the application context stored by init when the caller
 * passes none.
 */
package com.jalnelix.android.wdb.weex.util;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context appContext;

    public static void init(Application application) {
        // Storing the application context keeps the fallback usable after any activity is gone.
        appContext = application.getApplicationContext();
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context != null ? context : appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
