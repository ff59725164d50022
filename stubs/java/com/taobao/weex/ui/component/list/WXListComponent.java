// Stand-in for the Weex engine's WXListComponent: a list whose item views go into its BounceRecyclerView.
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;

public class WXListComponent extends WXVContainer<BounceRecyclerView> {

    public WXListComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected BounceRecyclerView initComponentHostView(Context context) {
        return new BounceRecyclerView(context);
    }

    @Override
    protected ViewGroup getRealView() {
        // Items go into a plain vertical layout, whereas the Weex engine's list holds them in a
        // RecyclerView.
        return getHostView().getSwipeLayout();
    }
}
