// Stand-in for the maker's business toolkit: screen metrics.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;

public class AppUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
