/*
 * Lets a Weex page set the host screen's title, spm and share info. Each call goes to the host
 * context when it implements PageInfoEvent. Otherwise, for a FragmentActivity, it goes to every
 * visible PageInfoEvent fragment, and for fragments that are not such a target, to their visible
 * PageInfoEvent children. Share info is first turned from the script's string map into a
 * UrlShareInfo, or into null when the map is empty.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PageInfoModule extends WXModule {

    @JSMethod(uiThread = true)
    public void setTitle(String title) {
        // A null context matches neither branch, so the call is dropped.
        Context context = mWXSDKInstance.getContext();
        if (context instanceof PageInfoEvent) {
            ((PageInfoEvent) context).setPageTitle(title);
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();

            // A visible target fragment is called and its children are skipped. An added fragment
            // that is hidden or not a target is searched one level down, so the visible children
            // of a hidden parent still receive the title.
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof PageInfoEvent) {
                        ((PageInfoEvent) fragment).setPageTitle(title);
                        continue;
                    }
                    if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                        List<Fragment> childFragmentList = fragment.getChildFragmentManager().getFragments();
                        for (Fragment childFragment : childFragmentList) {
                            if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof PageInfoEvent) {
                                ((PageInfoEvent) childFragment).setPageTitle(title);
                            }
                        }
                    }
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void setSpm(String spm) {
        Context context = mWXSDKInstance.getContext();
        // Same host-then-fragments dispatch as setTitle; the spm string is passed through exactly
        // as given.
        if (context instanceof PageInfoEvent) {
            ((PageInfoEvent) context).setPageSpm(spm);
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof PageInfoEvent) {
                        ((PageInfoEvent) fragment).setPageSpm(spm);
                        continue;
                    }
                    if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                        List<Fragment> childFragmentList = fragment.getChildFragmentManager().getFragments();
                        for (Fragment childFragment : childFragmentList) {
                            if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof PageInfoEvent) {
                                ((PageInfoEvent) childFragment).setPageSpm(spm);
                            }
                        }
                    }
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void setShareInfo(HashMap<String, String> param) {
        Context context = mWXSDKInstance.getContext();
        // The dispatch matches setTitle, but each target gets its own UrlShareInfo built from the
        // same map.
        if (context instanceof PageInfoEvent) {
            setPageShareInfo((PageInfoEvent) context, param);
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof PageInfoEvent) {
                        setPageShareInfo((PageInfoEvent) fragment, param);
                        continue;
                    }
                    if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                        List<Fragment> childFragmentList = fragment.getChildFragmentManager().getFragments();
                        for (Fragment childFragment : childFragmentList) {
                            if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof PageInfoEvent) {
                                setPageShareInfo((PageInfoEvent) childFragment, param);
                            }
                        }
                    }
                }
            }
        }
    }

    private void setPageShareInfo(PageInfoEvent infoEvent, HashMap<String, String> param) {
        // A null or empty map sends null, which targets receive as no share info. For example,
        // {title: T} sends title T, null for the other text fields and a show value of 0.
        UrlShareInfo info = null;
        if (param != null && param.size() > 0) {
            info = new UrlShareInfo();
            info.title = param.get("title");
            info.description = param.get("content");
            info.imageUrl = param.get("imageUrl");
            info.webUrl = param.get("webUrl");
            // show keeps its default of 0 unless the key is present, even when the present value
            // is null.
            if (param.containsKey("show")) info.show = param.get("show");
        }
        infoEvent.setPageShareInfo(info);
    }

    /**
     * Implemented by the activity or fragment that shows the page; all three methods are called on
     * the UI thread.
     */
    public interface PageInfoEvent {
        void setPageTitle(String title);

        void setPageSpm(String spm);

        void setPageShareInfo(UrlShareInfo info);
    }

    /**
     * Holds the share fields read from the script map; description comes from the content key.
     */
    public static class UrlShareInfo implements Serializable {
        public String title;
        public String description;
        public String imageUrl;
        public String webUrl;
        /**
         * Default value when the script omits show.
         */
        public String show = "0";
    }
}
