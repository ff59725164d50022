// Stand-in for the Weex engine's BounceRecyclerView: a list host whose swipe layout holds the item views.
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BounceRecyclerView extends FrameLayout {
    private final LinearLayout mSwipeLayout;

    public BounceRecyclerView(Context context) {
        super(context);
        // A plain LinearLayout with no recycling, unlike the Weex engine's RecyclerView-based
        // list.
        mSwipeLayout = new LinearLayout(context);
        mSwipeLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mSwipeLayout);
    }

    public ViewGroup getSwipeLayout() {
        return mSwipeLayout;
    }
}
