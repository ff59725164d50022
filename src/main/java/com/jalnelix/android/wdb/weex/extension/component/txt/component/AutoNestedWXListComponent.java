/*
 * A Weex list component whose recycler host has nested scrolling switched on by default, and which
 * can be wrapped in a pull-to-refresh container. The vdwxShowRefresh prop only sets a flag; the
 * wrapping is tried after each child is added, and it happens at most once, when the host view
 * exists and the flag is on. A pull fires a "refreshing" event to Weex, and the JS method
 * refreshEnd stops the refresh state. Because wrapping is triggered from addChild, the flag has to
 * be set before a child is added for the wrapper to appear.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.component;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;
import com.taobao.weex.utils.WXUtils;
import com.jalnelix.android.wdb.business.ui.loadingarch.refresh.IRefreshListener;
import com.jalnelix.android.wdb.business.ui.loadingarch.refresh.IRefreshSender;
import com.jalnelix.android.wdb.business.ui.loadingarch.refresh.NestedRefreshHeadLayout;
import com.jalnelix.android.wdb.business.ui.loadingarch.refresh.NestedRefreshLayout;

import java.lang.reflect.InvocationTargetException;

/**
 * 支持嵌套滑动的ListComponent
 */
public class AutoNestedWXListComponent extends WXListComponent {

    public static class AutoNestedWXListComponentCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            // List components are created with isLazy true.
            return new AutoNestedWXListComponent(instance, basicComponentData, parent, true);
        }
    }

    private static final String WDWX_LIST_PROP_SHOW_REFRESH = "vdwxShowRefresh";

    public AutoNestedWXListComponent(WXSDKInstance instance, BasicComponentData basicComponentData, WXVContainer parent, boolean isLazy) {
        super(instance, parent, isLazy, basicComponentData);
    }

    private boolean showRefresh;
    private NestedRefreshLayout refreshContainer;

    @Override
    protected BounceRecyclerView initComponentHostView(Context context) {
        final BounceRecyclerView rv = super.initComponentHostView(context);
        if (rv.getSwipeLayout() != null) {
            //根据属性判断是否开启嵌套滑动功能
            if (WXUtils.getBoolean(getAttrs().get("nestedScrollingEnabled"), true)) {
                rv.getSwipeLayout().setNestedScrollingEnabled(true);
            }
        }
        return rv;
    }

    @WXComponentProp(name = WDWX_LIST_PROP_SHOW_REFRESH)
    public void setBMRefresh(String show) {
        // Null or unparsable values give false.
        showRefresh = WXUtils.getBoolean(show, false);
    }

    @Override
    public void addChild(WXComponent child, int index) {
        super.addChild(child, index);
        // The wrap is tried after every insertion; the guards inside wrapRefreshContainer make the
        // calls after the first one do nothing.
        wrapRefreshContainer();
    }

    @JSMethod
    public void refreshEnd() {
        // Does nothing if the list was never wrapped.
        if(refreshContainer != null) {
            refreshContainer.setRefreshing(false);
        }
    }

    /**
     * 在AutoNestWXListComponent外面包裹一层下拉刷新
     * 使用双重容器来做，即刷新容器和嵌套滑动容器
     */
    private void wrapRefreshContainer() {
        // refreshContainer doubles as the "already wrapped" flag, so the host view is moved into a
        // container only once.
        if(getHostView() != null && showRefresh && refreshContainer == null) {
            ViewGroup parent = (ViewGroup)getHostView().getParent();
            // The host view is detached first because a view can have only one parent; it is
            // re-added inside the refresh container below.
            parent.removeView(getHostView());
            //创建刷新布局，添加到容器
            refreshContainer = new NestedRefreshLayout(getContext());
            NestedRefreshHeadLayout headLayout = new NestedRefreshHeadLayout(getContext());
            // The head layout is added before the list, so it comes first among the container's
            // children.
            refreshContainer.addView(headLayout);
            ViewGroup.LayoutParams lp;
            // Whether the head already has layout params or not, it ends up full width with a
            // height that wraps its content.
            if(headLayout.getLayoutParams() == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp = headLayout.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            }
            headLayout.setLayoutParams(lp);
            refreshContainer.addView(getHostView());
            // The container is appended as the parent's last child, with no index or layout params
            // given.
            parent.addView(refreshContainer);

            refreshContainer.addRefreshListener(new IRefreshListener() {
                @Override
                public void onRefresh(IRefreshSender sender) {
                    // Each refresh gesture fires "refreshing" to the Weex side, which is expected
                    // to call refreshEnd when it is done.
                    fireEvent("refreshing");
                }
            });
        }
    }
}
