/*
 * Static entry that forwards the Application to WeexInitializer.init.
 */
package com.jalnelix.android.wdb.weex;

import android.app.Application;

public class Weex$Init {
    public static void initSDK(Application application) {
        WeexInitializer.init(application);
    }
}
