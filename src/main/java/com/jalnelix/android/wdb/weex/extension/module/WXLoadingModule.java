/*
 * Lets Weex JavaScript show, dismiss or replace a loading indicator by forwarding each call to
 * native code that implements WXLoadingEvent, since the module draws nothing itself. The three JS
 * methods use the same lookup. The instance's Context is tried first. Otherwise, if the Context is
 * a FragmentActivity, each added top-level fragment is tried, and then the added children of any
 * fragment that does not implement the interface. Several receivers may be called at once, and if
 * none is found the call does nothing.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.List;

public class WXLoadingModule extends WXModule {
    /**
     * Contract that a hosting Activity or Fragment implements to receive the three JS calls.
     */
    public interface WXLoadingEvent {
        void showLoading();
        void dismissLoading();

        void showError();
    }

    /**
     * uiThread = true makes Weex run the call on the main thread, which fragment access and UI
     * changes need.
     */
    @JSMethod(uiThread = true)
    public void showLoading() {
        Context ctx = mWXSDKInstance.getContext();
        // The Context wins: if it implements the interface, no fragment is asked, even one that
        // also implements it.
        if (ctx instanceof WXLoadingEvent) {
            ((WXLoadingEvent) ctx).showLoading();
        } else if (ctx instanceof FragmentActivity) {
            // Only fragments of the support FragmentManager are visited.
            List<Fragment> fragments = ((FragmentActivity) ctx).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                // Null entries and fragments not currently added to their activity are skipped, so
                // a removed page is never called.
                if (fragment == null || !fragment.isAdded()) {
                    continue;
                }

                // A fragment that implements the interface handles the call and its children are
                // not searched. Otherwise only its direct children are checked, never
                // grandchildren. For example, fragments A (implements) and B (does not, child C
                // implements) both show loading, via A and C.
                if (fragment instanceof WXLoadingEvent) {
                    ((WXLoadingEvent) fragment).showLoading();
                } else if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                    List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
                    for (Fragment childFragment : childFragments) {
                        if (childFragment != null && childFragment.isAdded() && childFragment instanceof WXLoadingEvent) {
                            ((WXLoadingEvent) childFragment).showLoading();
                        }
                    }
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void dismissLoading() {
        // Uses the same lookup order as showLoading, so the receivers that showed the indicator
        // are the ones asked to dismiss it, provided they are still added.
        Context ctx = mWXSDKInstance.getContext();
        if (ctx instanceof WXLoadingEvent) {
            ((WXLoadingEvent) ctx).dismissLoading();
        } else if (ctx instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) ctx).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment == null || !fragment.isAdded()) {
                    continue;
                }

                if (fragment instanceof WXLoadingEvent) {
                    ((WXLoadingEvent) fragment).dismissLoading();
                } else if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                    List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
                    for (Fragment childFragment : childFragments) {
                        if (childFragment != null && childFragment.isAdded() && childFragment instanceof WXLoadingEvent) {
                            ((WXLoadingEvent) childFragment).dismissLoading();
                        }
                    }
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void showError() {
        // Uses the same lookup as showLoading; the receiver decides how to present the error.
        Context ctx = mWXSDKInstance.getContext();
        if (ctx instanceof WXLoadingEvent) {
            ((WXLoadingEvent) ctx).showError();
        } else if (ctx instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) ctx).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment == null || !fragment.isAdded()) {
                    continue;
                }

                if (fragment instanceof WXLoadingEvent) {
                    ((WXLoadingEvent) fragment).showError();
                } else if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                    List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
                    for (Fragment childFragment : childFragments) {
                        if (childFragment != null && childFragment.isAdded() && childFragment instanceof WXLoadingEvent) {
                            ((WXLoadingEvent) childFragment).showError();
                        }
                    }
                }
            }
        }
    }
}
