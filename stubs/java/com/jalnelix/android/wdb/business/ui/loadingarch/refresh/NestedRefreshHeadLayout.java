// Stand-in for the maker's pull-to-refresh library: the head, a spinner shown while refreshing.
package com.jalnelix.android.wdb.business.ui.loadingarch.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class NestedRefreshHeadLayout extends FrameLayout {

    public NestedRefreshHeadLayout(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }
}
