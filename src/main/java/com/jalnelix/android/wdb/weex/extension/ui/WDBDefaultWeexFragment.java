/*
 * Fragment form of the default Weex host: it inflates a container with a loading view, hands the
 * container to the base fragment, and applies a translucent status bar from the
 * transparentStatusBar parameter each time it resumes. A downgrade opens the fallback URL without
 * closing anything.
 */
package com.jalnelix.android.wdb.weex.extension.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.weex.R;
import com.jalnelix.android.wdb.weex.base.fragment.WeexInterceptorFragment;

public class WDBDefaultWeexFragment extends WeexInterceptorFragment {

    protected boolean showAutoLoading = true;
    protected LoadingInfoView loadingInfoView;
    protected View rootView;

    private String transparentStatusBar = "0";

    @Override
    protected void onCreate() {
        Bundle arguments = getArguments();
        // getBoolean gives false when the argument is absent, so auto loading is off unless the
        // caller sets it.
        showAutoLoading = arguments.getBoolean("showAutoLoading");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused whenever the view is created again, so the
        // container is set and loading is shown only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_weex_fragment_default_weex, container, false);
            setContainer(rootView.findViewById(R.id.wdb_weex_fragment_container));
            loadingInfoView = rootView.findViewById(R.id.wdb_weex_fragment_loading);
            loadingInfoView.showLoading();
        }
        // Runs on every call, so the parameter is read again each time the view is created.
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same codes as the activity: 1 light, 2 dark, and any other value leaves the status bar
        // as it is.
        if (!TextUtils.isEmpty(transparentStatusBar) && !"0".equals(transparentStatusBar)) {
            if ("1".equals(transparentStatusBar)) {
                WDBStatusBarUtils.setLightThemeTranslucent(getActivity(), 0);
            } else if ("2".equals(transparentStatusBar)) {
                WDBStatusBarUtils.setDarkThemeTranslucent(getActivity(), 0);
            }
        }
    }

    @Override
    protected void onGetPageTitle(String pageTitle) {

    }

    @Override
    protected void onDowngrade() {
        // Unlike the activity, nothing is closed here, with or without a fallback URL.
        if (TextUtils.isEmpty(downgradeUrl)) {
            return;
        }

        Bundle bundle = new Bundle();
        Nav.from(this).withExtras(bundle).toUri(downgradeUrl);
    }

    private void initData() {
        transparentStatusBar = mParams.containsKey("transparentStatusBar") ? mParams.get("transparentStatusBar")
                : "0";
    }
}
