/*
 * Decides whether a context still belongs to a usable page.
 */
package com.jalnelix.android.wdb.weex.util;

import android.app.Activity;
import android.content.Context;

public class WeexPageAliveUtil {

    public static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Non-activity contexts, such as the application context, have no finishing state and so
        // always count as alive.
        return true;
    }
}
