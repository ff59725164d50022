// Stand-in for the maker's immersive-bar helper: keeps a bar clear of the status bar.
package com.jalnelix.android.wdb.business.ui.helper;

import android.view.View;

public class WDImmersiveHelper {

    public static void installToolbar(View toolbar) {
        int id = toolbar.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? toolbar.getResources().getDimensionPixelSize(id) : 0;
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + height,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
