/*
 * Gives Weex scripts page navigation and control of the nav bar. push and pop go through pushUrl
 * and popPage, which first check that the hosting page is still alive; popWithUrl closes the pages
 * registered in WeexContextRegistry under a URL. setNavBarTitle, setNavBarRightItem and reload
 * share one dispatch: the host context itself if it implements WeexNavEvent, otherwise each
 * visible WeexNavEvent fragment of a FragmentActivity, searching one level of child fragments
 * deep. pushUrl may also queue an H5Report on the shared IO pool.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.nav.Nav;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.lib.ut.IActivityPage;
import com.jalnelix.android.lib.vdynamic.VDynamic;
import com.jalnelix.android.wdb.weex.util.H5Report;
import com.jalnelix.android.wdb.weex.util.WeexNavUtil;
import com.jalnelix.android.wdb.weex.util.WeexPageAliveUtil;
import com.jalnelix.android.wdb.weex.util.WeexContextRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class NavModule extends WXModule {
    /**
     * This IO executor comes from VExecutorManager; it runs only the H5Report tasks queued by
     * sendH5Report.
     */
    private ExecutorService threadPool = VExecutorManager.INSTANCE.io();


    @WXModuleAnno(runOnUIThread = true)
    public void push(String url) {
        pushUrl(url);
    }

    @WXModuleAnno(runOnUIThread = true)
    public void pop() {
        popPage();
    }

    @JSMethod(uiThread = true)
    public void popWithUrl(String url) {
        // Every stack entry holding the URL is closed, not just the top one. Entries whose context
        // has been collected, or is not an Activity, are skipped.
        List<HashMap<String, WeakReference<Context>>> pageStack = WeexContextRegistry.getPageStack();
        if (pageStack != null) {
            for (HashMap<String, WeakReference<Context>> contextHashMap : pageStack) {
                if (contextHashMap != null && contextHashMap.containsKey(url)) {
                    WeakReference<Context> contextWeakReference = contextHashMap.get(url);
                    if (contextWeakReference != null && contextWeakReference.get() != null) {
                        Context context = contextWeakReference.get();
                        if (context != null && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置导航标题
     *
     * @param title
     */
    @WXModuleAnno(runOnUIThread = true)
    @Deprecated
    public void setNavBarTitle(String title) {
        // Returns early when the Weex instance has no context, so nothing is dispatched.
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }
        // The host context wins; the fragment search runs only when the host does not implement
        // WeexNavEvent.
        if (context instanceof WeexNavEvent) {
            ((WeexNavEvent) context).setNavBarTitle(title);
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();

            // A visible WeexNavEvent fragment takes the call, and its children are not searched.
            // Any other added fragment, visible or not, has its visible WeexNavEvent children
            // called. So one call can reach several targets.
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof WeexNavEvent) {
                        ((WeexNavEvent) fragment).setNavBarTitle(title);
                        continue;
                    }
                    if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                        List<Fragment> childFragmentList = fragment.getChildFragmentManager().getFragments();
                        for (Fragment childFragment : childFragmentList) {
                            if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof WeexNavEvent) {
                                ((WeexNavEvent) childFragment).setNavBarTitle(title);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置右导航item
     *
     * @param title
     * @param callback
     */
    @WXModuleAnno(runOnUIThread = true)
    public void setNavBarRightItem(String title, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }

        // Same dispatch as setNavBarTitle. The callback is handed to each matching target, so more
        // than one may hold it.
        if (context instanceof WeexNavEvent) {
            ((WeexNavEvent) context).setNavBarRightItem(title, callback);
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof WeexNavEvent) {
                        ((WeexNavEvent) fragment).setNavBarRightItem(title, callback);
                        continue;
                    }
                    if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                        List<Fragment> childFragmentList = fragment.getChildFragmentManager().getFragments();
                        for (Fragment childFragment : childFragmentList) {
                            if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof WeexNavEvent) {
                                ((WeexNavEvent) childFragment).setNavBarRightItem(title, callback);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新该界面
     *
     * @param data
     */
    @WXModuleAnno(runOnUIThread = true)
    public void reload(String data) {
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }

        // Same dispatch again; data is passed through unchanged to each target.
        if (context instanceof WeexNavEvent) {
            ((WeexNavEvent) context).reload(data);
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof WeexNavEvent) {
                        ((WeexNavEvent) fragment).reload(data);
                        continue;
                    }
                    if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                        List<Fragment> childFragmentList = fragment.getChildFragmentManager().getFragments();
                        for (Fragment childFragment : childFragmentList) {
                            if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof WeexNavEvent) {
                                ((WeexNavEvent) childFragment).reload(data);
                            }
                        }
                    }
                }
            }
        }
    }

    private void pushUrl(String url) {
        final Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }
        // A page that is no longer alive starts no navigation.
        if (!WeexPageAliveUtil.isAlive(mWXSDKInstance.getContext())) {
            return;
        }

        // spm comes from IActivityPage first, then WeexSpm overrides it. When both leave it empty,
        // the context's toString is the fallback.
        String spm = "";
        if (context instanceof IActivityPage) {
            spm = ((IActivityPage) context).spm();
        }
        if (context instanceof WeexSpm) {
            spm = ((WeexSpm) context).weexSpm();
        }
        if (url == null) {
            url = "";
        }
        if (TextUtils.isEmpty(spm)) {
            spm = context.toString();
        }
        // A value wrapped in braces is read as JSON with title and path, for example
        // {"title":"A","path":"/p"}, and WeexNavUtil.toUrl joins the two into the target. A parse
        // failure is printed, and nothing opens.
        if (url.startsWith("{") && url.endsWith("}")) { //匹配JSON样式
            try {
                JSONObject jsonObject = JSONObject.parseObject(url);
                String title = jsonObject.getObject("title", String.class);
                url = jsonObject.getObject("path", String.class);
                String urlTarget = WeexNavUtil.toUrl(title, url);
                WeexNavUtil.toUri(context, urlTarget, spm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Nav resolves the URL first, so the code can decide on the report and keep hooked
            // URLs from opening.
            final Intent intent = Nav.from(context).getIntent(url);
            boolean isHook = intent instanceof Nav.NavHookIntent; //过滤hook拦截数据
            // A report is sent for a hook intent, or for an intent with a component whose class
            // name is not in the dynamic ignore list from VDynamic.
            if (isHook || intent != null && intent.getComponent() != null && !VDynamic.INSTANCE.getRouteConfig().getWeexRouteConfig().getWeexJumpIgnoreClzNames().contains(intent.getComponent().getClassName())) {
                sendH5Report(mWXSDKInstance.getBundleUrl(), url, spm);
            }
            // Opening is skipped when Nav returned null or a hook intent; this does not depend on
            // the report decision above.
            if (intent != null && !isHook) {
                WeexNavUtil.toUri(context, url, spm);
            }
        }
    }

    private void sendH5Report(String bundleUrl, String url, String spm) {
        try {
            // Only URLs carrying a non-empty spider_token query parameter are reported. If the
            // parsing throws, the report is still queued.
            String query = Uri.parse(url).getQueryParameter("spider_token");

            if (TextUtils.isEmpty(query)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The report runs on the IO pool, off the UI thread that this method was called on.
        threadPool.execute(new H5Report(bundleUrl, url, spm));
    }

    private void popPage() {
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }
        // Only an Activity host can be closed; for any other context, pop does nothing.
        if (context instanceof Activity) {
            if (!WeexPageAliveUtil.isAlive(context)) {
                return;
            }
            ((Activity) context).finish();
        }
    }

    /**
     * Lets a host supply its own spm, which takes priority over IActivityPage in pushUrl.
     */
    public interface WeexSpm {
        String weexSpm();
    }

    /**
     * Implemented by the activities or fragments that own the native nav bar; see the dispatch in
     * setNavBarTitle.
     */
    public interface WeexNavEvent {
        void setNavBarTitle(String title);//设置Nav的标题

        void setNavBarRightItem(String title, JSCallback callback);

        void reload(String data);
    }
}
