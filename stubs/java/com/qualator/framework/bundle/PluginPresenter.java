// Stand-in for the maker's plugin framework: no plugins are installed here, so the activity runs as itself.
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {

    public PluginPresenter(Activity activity) {
    }

    /** The context the activity is built on: the base itself. */
    public Context createContext(Context base) {
        return base;
    }

    /** The plugin's theme for resid; 0 when there is none, so the activity keeps its own. */
    public int getTheme(int resid) {
        return 0;
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Told of each intent the activity starts; no plugin needs to rewrite it. */
    public void startActivityForResult(Intent intent) {
    }
}
