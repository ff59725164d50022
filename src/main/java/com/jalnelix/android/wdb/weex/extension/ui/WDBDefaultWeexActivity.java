/*
 * Default Android host screen for a Weex page: the base activity supplies the parameters, the
 * downgrade URL and the page title callback, and this class sets up the layout, title bar and
 * status bar from them. Lifecycle, theme, context and activity-start hooks are also passed to a
 * PluginPresenter, and starts and finishes are reported to ActivityStore. When the page must be
 * downgraded, it opens the fallback URL and closes itself.
 */
package com.jalnelix.android.wdb.weex.extension.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.helper.WDImmersiveHelper;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.weex.R;
import com.jalnelix.android.wdb.weex.base.activity.WeexInterceptorActivity;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

public class WDBDefaultWeexActivity extends WeexInterceptorActivity {

    protected long startTime;
    private static int debugLevel = 0;
    /**
     * Created during construction, so it already exists when attachBaseContext, which runs before
     * onCreate, uses it.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);


    private boolean showTitle = true;

    private CommonTitlebar titlebar;
    private LoadingInfoView loadingInfoView;

    private ImageView shareButton;
    private String pageTitle;
    private String transparentStatusBar = "0";
    private String blockBackAction = "0";
    private boolean showAutoLoading = true;
    private boolean fromDebug = false;

    private static String launchTag = "";

    @Override
    public void onGetPageTitle(String pageTitle) {
        // Stored so initTitlebar can apply a title that arrives before the title bar exists.
        this.pageTitle = pageTitle;
        if (titlebar != null) {
            titlebar.setTitle(this.pageTitle);
        }
    }

    @Override
    protected void onCreate() {
        pluginPresenter.onCreate();
        startTime = System.currentTimeMillis();
        setContentView(R.layout.wdb_weex_activity_default_weex);
        // The container comes from the layout just set, so setContentView has to run first.
        setContainer(findViewById(R.id.container));
        // readParams must run before initTitlebar because showTitle and fromDebug decide what the
        // title bar shows, and the status-bar step must follow it because it checks the title
        // bar's visibility.
        readParams();
        initTitlebar();
        initHooks();
        // Value 1 selects light translucent and 2 dark; any other non-zero value applies neither,
        // yet still installs the visible title bar into the immersive layout.
        if (!TextUtils.isEmpty(transparentStatusBar) && !"0".equals(transparentStatusBar)) {
            if ("1".equals(transparentStatusBar)) {
                WDBStatusBarUtils.setLightThemeTranslucent(this, 0);
            } else if ("2".equals(transparentStatusBar)) {
                WDBStatusBarUtils.setDarkThemeTranslucent(this, 0);
            }
            if (titlebar != null && titlebar.getVisibility() == View.VISIBLE) {
                WDImmersiveHelper.installToolbar(titlebar);
            }
        }
        WDUT.setPageName(this, spm);
    }

    @Override
    protected void onDowngrade() {
        // Without a fallback URL the screen simply closes.
        if (TextUtils.isEmpty(downgradeUrl)) {
            finish();
            return;
        }

        // 降级地址仍是默认 Weex 页面时不再跳转，避免循环打开
        if (!downgradeUrl.contains("weidianbuyer://wdb/default_weex")) {
            Bundle bundle = new Bundle();
            Nav.from(this).withExtras(bundle).toUri(downgradeUrl);
        }

        // Finishes in both remaining cases, so a default_weex fallback only closes the page.
        finish();
    }


    public boolean supportSlideBack() {
        // Swipe-back is blocked only when blockBackAction is exactly 1; null, empty, 0 or any
        // other value allows it.
        return TextUtils.isEmpty(blockBackAction) || !"1".equals(blockBackAction);
    }

    private void initTitlebar() {
        loadingInfoView = findView(R.id.weex_loading);
        titlebar = findViewById(R.id.titlebar);
        // Expects the layout to contain the title bar; when showTitle is false it is hidden, not
        // removed.
        titlebar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(pageTitle)) {
            titlebar.setTitle(pageTitle);
        }
        shareButton = titlebar.addImageWidget(CommonTitlebar.Position.Right,
                R.drawable.wdb_weex_toolbar_share, 20, 20, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        if (shareButton != null) {
            // The share button is added and its icon scaled to fit its slot, but it is then kept
            // hidden.
            shareButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        if (shareButton != null) {
            shareButton.setVisibility(View.GONE);
        }

        // A refresh button appears only for pages opened with fromDebug set to 1.
        if (fromDebug) {
            titlebar.addImageWidget(CommonTitlebar.Position.Right,
                    R.drawable.wdb_weex_toolbar_refresh, 20, 20, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        }
    }

    private void initHooks() {

    }

    private void readParams() {
        // With no parameters every default stays: title shown, status bar untouched, auto loading
        // on, not debug, back allowed.
        if (mParams == null) {
            return;
        }

        // showTitle and showAutoLoading are true when absent, but once present they are true only
        // for 1; fromDebug is false unless present and 1.
        showTitle = !mParams.containsKey("showTitle") || "1".equals(mParams.get("showTitle"));
        // String options keep the raw value when present, which may be null or outside 0, 1 and 2;
        // onCreate and supportSlideBack treat such values as described there.
        transparentStatusBar = mParams.containsKey("transparentStatusBar") ? mParams.get("transparentStatusBar")
                : "0";
        showAutoLoading = !mParams.containsKey("showAutoLoading") || "1".equals(mParams.get("showAutoLoading"));
        fromDebug = mParams.containsKey("fromDebug") && "1".equals(mParams.get("fromDebug"));
        blockBackAction = mParams.containsKey("blockBackAction") ? mParams.get("blockBackAction") : "0";
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context is wrapped by the presenter before the base class receives it, so the base
        // class and everything after it get the wrapped context.
        base = pluginPresenter.createContext(base);
        super.attachBaseContext(base);
    }


    @Override
    public void finish() {
        super.finish();
        detectAppTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    //优先使用插件主题，取不到时使用原主题
    @Override
    public void setTheme(int resid) {
        int theme = pluginPresenter.getTheme(resid);
        // A result of 0 means the presenter has no theme for this ID.
        super.setTheme(theme != 0 ? theme : resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        recordStartNext();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before it is launched, and the start is recorded
        // afterwards.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        recordStartNext();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        recordStartNext();
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Recorded before the start, unlike the other overrides, and so even when the base call
        // returns false.
        recordStartNext();
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    private void detectAppTask() {
        ActivityStore.detectAppTask(this);
    }

    private void recordStartNext() {
        ActivityStore.recordStartNext(this);
    }
}
