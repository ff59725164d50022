package com.jalnelix.android.wdb.weex.util;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Runnable that measures how many levels of non-empty ViewGroups lie under a root view and calls a
 * Callback when that depth does not exceed maxDepth. The view and callback are held weakly, so run
 * does nothing once either has been collected.
 */
public class ViewDepthChecker implements Runnable {
    private WeakReference<View> view;
    private int maxDepth;

    public interface Callback {
        void onDepthReached();
    }

    /**
     * Depth-first walk returning the deepest level reached; the maxDepth parameter shadows the
     * field and carries the running maximum. A root with one child ViewGroup holding a TextView
     * returns 2: the root raises the maximum to 1, the child to 2, and the TextView returns the 2
     * it was given. A non-ViewGroup or childless root returns 0.
     */
    private int computeDepth(View view, int depth, int maxDepth) {
        if (view != null && view instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            if (childCount > 0) {
                int nextDepth = depth + 1;
                if (nextDepth > maxDepth)
                    maxDepth = nextDepth;
                for (int i = 0; i < childCount; ++i) {
                    View childView = vg.getChildAt(i);
                    int tmpMaxDepth = computeDepth(childView, nextDepth, maxDepth);
                    if (tmpMaxDepth > maxDepth) maxDepth = tmpMaxDepth;
                }
            }

        }
        return maxDepth;
    }

    // notifies the callback when the view tree is not deeper than maxDepth
    @Override
    public void run() {
        if (view != null && view.get() != null && callback != null && callback.get() != null) {
            View rv = view.get();
            int depth = computeDepth(rv, 0, 0);
            if (depth <= maxDepth) {
                if (callback != null) callback.get().onDepthReached();
            }
        }
    }

    private WeakReference<Callback> callback;
}
