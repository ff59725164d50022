// Stand-in for the maker's back-to-main helper: a task root that closes without opening anything opens the app's launch page.
package com.vidan.android.navtomain;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ActivityStore {

    private static final Set<Activity> STARTED_NEXT = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /** The activity has started another one. */
    public static synchronized void recordStartNext(Activity activity) {
        STARTED_NEXT.add(activity);
    }

    /** Called as the activity finishes. */
    public static void detectAppTask(Activity activity) {
        boolean startedNext;
        synchronized (ActivityStore.class) {
            startedNext = STARTED_NEXT.remove(activity);
        }
        if (startedNext || !activity.isTaskRoot()) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            activity.startActivity(launch);
        }
    }
}
