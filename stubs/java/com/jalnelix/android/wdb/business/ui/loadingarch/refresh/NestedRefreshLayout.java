// Stand-in for the maker's pull-to-refresh library: a pull down past the threshold starts refreshing.
package com.jalnelix.android.wdb.business.ui.loadingarch.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Children top to bottom: the head (shown only while refreshing), then the content. */
public class NestedRefreshLayout extends LinearLayout implements IRefreshSender {

    private static final int PULL_DP = 60;

    private final List<IRefreshListener> listeners = new ArrayList<>();
    private boolean refreshing;
    private float downY;
    private float pull;

    public NestedRefreshLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void addRefreshListener(IRefreshListener listener) {
        listeners.add(listener);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NestedRefreshHeadLayout) {
                child.setVisibility(refreshing ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = ev.getY() - downY;
                break;
            case MotionEvent.ACTION_UP:
                if (!refreshing && pull > PULL_DP * getResources().getDisplayMetrics().density) {
                    setRefreshing(true);
                    for (IRefreshListener listener : new ArrayList<>(listeners)) {
                        listener.onRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
