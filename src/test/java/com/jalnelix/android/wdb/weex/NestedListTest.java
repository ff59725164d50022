/*
 * Checks the refresh wrapping of the nested list. With "vdwxShowRefresh" set, the list host ends
 * up inside a NestedRefreshLayout placed in the parent. A long drag shows the header and fires
 * exactly one "refreshing" event, and refreshEnd hides the header again. With
 * "nestedScrollingEnabled" false, the host stays a direct child of the parent with nested
 * scrolling off, and refreshEnd still runs without a wrapper.
 */
package com.jalnelix.android.wdb.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.android.wdb.business.ui.loadingarch.refresh.NestedRefreshLayout;
import com.jalnelix.android.wdb.weex.extension.component.txt.component.AutoNestedWXListComponent;
import com.jalnelix.android.wdb.weex.extension.component.txt.component.RichWXText;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NestedListTest {

    /**
     * The attribute is put into the data before createInstance so the creator sees it. The host is
     * added to the parent before the text cell is added, which gives the list one child to show.
     */
    private static AutoNestedWXListComponent list(WXSDKInstance instance, FrameLayout parent, String ref, String attr, String value)
            throws Exception {
        BasicComponentData data = new BasicComponentData(ref, "list");
        data.getAttrs().put(attr, value);
        AutoNestedWXListComponent list = (AutoNestedWXListComponent) new AutoNestedWXListComponent.AutoNestedWXListComponentCreator()
                .createInstance(instance, null, data);
        list.createView();
        parent.addView(list.getHostView());
        WXComponent<?> cell = new RichWXText.RichWXTextCreator().createInstance(instance, list, new BasicComponentData(ref + "c", "text"));
        cell.createView();
        list.addChild(cell, 0);
        return list;
    }

    /**
     * Sends DOWN at y 0, then MOVE and UP at dy, all at x 5 and time 0, so dy is the whole drag
     * distance.
     */
    private static void drag(View view, float dy) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, action == MotionEvent.ACTION_DOWN ? 0 : dy, 0));
        }
    }

    @Test
    public void refreshWrapperFiresRefreshingUntilRefreshEnd() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(page);
        FrameLayout parent = new FrameLayout(page);
        page.setContentView(parent);

        AutoNestedWXListComponent list = list(instance, parent, "9", "vdwxShowRefresh", "true");
        list.addEvent("refreshing");
        BounceRecyclerView host = (BounceRecyclerView) list.getHostView();
        // The swipe layout keeps nested scrolling on and holds a single child.
        assertTrue(host.getSwipeLayout().isNestedScrollingEnabled());
        assertEquals(1, host.getSwipeLayout().getChildCount());
        // The wrapper has replaced the host as the parent's first child, with the header at index
        // 0 and the host at index 1.
        NestedRefreshLayout refresh = (NestedRefreshLayout) parent.getChildAt(0);
        assertSame(host, refresh.getChildAt(1));
        View head = refresh.getChildAt(0);
        // A 10-pixel drag is too short to show the header, while the 1000-pixel drag below shows
        // it.
        drag(refresh, 10);
        assertEquals(View.GONE, head.getVisibility());
        drag(refresh, 1000);
        assertEquals(View.VISIBLE, head.getVisibility());
        // Counting the log lines ensures the long drag fires "refreshing" once, not once per move.
        assertEquals(1, ShadowLog.getLogsForTag("WXSDKManager").stream()
                .filter(i -> i.msg.startsWith("fireEvent refreshing to " + instance.getInstanceId() + "/9")).count());
        list.refreshEnd();
        assertEquals(View.GONE, head.getVisibility());

        // This list uses the same parent, but because it has no refresh attribute its host is not
        // wrapped.
        AutoNestedWXListComponent plain = list(instance, parent, "10", "nestedScrollingEnabled", "false");
        assertSame(parent, plain.getHostView().getParent());
        assertFalse(((BounceRecyclerView) plain.getHostView()).getSwipeLayout().isNestedScrollingEnabled());
        // refreshEnd must also work on a list without a refresh wrapper.
        plain.refreshEnd();
    }
}
