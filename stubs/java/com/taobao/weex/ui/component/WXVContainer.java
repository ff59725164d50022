// Stand-in for the Weex engine's WXVContainer: a component whose view holds its children's views.
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public void addChild(WXComponent child, int index) {
        ViewGroup group = getHostView() == null ? null : getRealView();
        if (group != null && child.getHostView() != null) {
            // Attaches the view at once and keeps no child list, unlike Weex's WXVContainer, which
            // records children first.
            group.addView(child.getHostView(), index < 0 || index > group.getChildCount() ? -1 : index);
        }
    }

    protected ViewGroup getRealView() {
        return getHostView();
    }
}
