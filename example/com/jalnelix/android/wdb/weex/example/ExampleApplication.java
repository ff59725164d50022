/*
 * Application subclass for the example host that initializes the Weex SDK right after the base
 * application setup has run.
 */
package com.jalnelix.android.wdb.weex.example;

import com.fenvolin.compat.KDApplication;
import com.jalnelix.android.wdb.weex.Weex$Init;

/**
 * The host app's Application: it starts the Weex container the way the shopping app does.
 */
public class ExampleApplication extends KDApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Weex$Init.initSDK(this);
    }
}
