// Stand-in for the maker's business toolkit: translucent status bar with light or dark icons.
package com.jalnelix.android.wdb.business.tool;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WDBStatusBarUtils {

    /** Light page behind the bar: dark icons. */
    public static void setLightThemeTranslucent(Activity activity, int color) {
        setTranslucent(activity, color, true);
    }

    /** Dark page behind the bar: light icons. */
    public static void setDarkThemeTranslucent(Activity activity, int color) {
        setTranslucent(activity, color, false);
    }

    private static void setTranslucent(Activity activity, int color, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
