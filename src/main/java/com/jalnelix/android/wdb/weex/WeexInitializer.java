/*
 * Sets up Weex for the app by passing the Application to the VDWeex singleton's init method.
 */
package com.jalnelix.android.wdb.weex;

import android.app.Application;

public class WeexInitializer {
    public static void init(Application application) {
        initWeex(application);
    }

    private static void initWeex(Application application) {
        VDWeex.getInstance().init(application);
    }
}
