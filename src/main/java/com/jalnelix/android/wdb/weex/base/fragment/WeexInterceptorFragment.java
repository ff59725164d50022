/*
 * Fragment form of the Weex URL split: the originUrl argument is divided into a downgrade URL and
 * the Weex path from its wx-path parameter. onCreate lets the superclass read wfr, then runs
 * setupData, then the subclass onCreate hook, so the hook sees wxPath and downgradeUrl. setupData
 * copies display flags onto the downgrade URL and calls onDowngrade, and onGetPathFail calls it
 * again only while the host activity is alive. Unlike the activity, nothing is registered and
 * intent extras are not merged into the tracking parameters.
 */
package com.jalnelix.android.wdb.weex.base.fragment;

import android.content.BroadcastReceiver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.weex.util.WeexPageAliveUtil;
import com.qualator.configcenter.ConfigCenter;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class WeexInterceptorFragment extends AbstractWeexFragment {
    protected String downgradeUrl;
    protected String itemId;
    private BroadcastReceiver mDebugReceiver;
    private Handler mHandler;
    private BroadcastReceiver mReloadReceiver;
    protected String wxPath;
    private HashMap<String, Object> renderOptions = new HashMap<>();
    private AtomicInteger retryTime = new AtomicInteger(0);
    /**
     * The default spm for fragments; the activity base uses vd_weex_default.
     */
    protected String spm = "default";

    protected abstract void onCreate();

    protected abstract void onDowngrade();

    protected abstract void onGetPageTitle(String title);

    public WeexInterceptorFragment() {
        // A main-looper handler, so posted work runs on the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupData();
        onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String spm() {
        return this.spm;
    }

    private void setupData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is parsed, wxPath and downgradeUrl stay null, and onDowngrade
        // is not called here.
        if (bundle != null) {
            String[] urlParts = extractWeexUrl(bundle.getString("originUrl"));
            this.wxPath = urlParts[1];
            this.downgradeUrl = urlParts[0];
            // Appends the Weex path's showTitle and transparentStatusBar values to downgradeUrl; a
            // key that is already present gets a second pair.
            syncWxPathParam();
            onDowngrade();
        }
    }

    private void syncWxPathParam() {
        if (!TextUtils.isEmpty(this.wxPath) && !TextUtils.isEmpty(this.downgradeUrl)) {
            Uri wxPathUri = Uri.parse(this.wxPath);
            Set<String> paramKeys = wxPathUri.getQueryParameterNames();
            Uri.Builder builder = Uri.parse(this.downgradeUrl).buildUpon();
            if (paramKeys.contains("showTitle")) {
                builder.appendQueryParameter("showTitle", wxPathUri.getQueryParameter("showTitle"));
            }
            if (paramKeys.contains("transparentStatusBar")) {
                builder.appendQueryParameter("transparentStatusBar", wxPathUri.getQueryParameter("transparentStatusBar"));
            }
            this.downgradeUrl = builder.build().toString();
        }
    }

    private boolean forceDowngrade() {
        // Uses the fragment's context, which is null when the fragment is detached; a missing
        // config value counts as enabled, which forces downgrade.
        Boolean enable = ConfigCenter.getInstance().getConfigSync(getContext(), "weexForceDowngrade", Boolean.class);
        if (enable == null) {
            return true;
        }
        return enable.booleanValue();
    }

    private String getPagePathInPending() {
        if (TextUtils.isEmpty(this.wxPath)) {
            return "";
        }
        // Drops the first 8 characters, as long as pending_, so pending_cart gives /cart; a
        // shorter path throws.
        return "/" + this.wxPath.substring(8);
    }

    private void extractParamFromBundle() {
        if (this.mParams == null) {
            this.mParams = new ArrayMap<>();
        }
        if (!TextUtils.isEmpty(this.wxPath) && this.wxPath.contains("?")) {
            try {
                Uri uri = Uri.parse(this.wxPath);
                for (String key : uri.getQueryParameterNames()) {
                    this.mParams.put(key, uri.getQueryParameter(key));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // itemId comes only from the Weex path's query or from entries already put in mParams by
        // initParam.
        if (this.mParams.containsKey("itemId")) {
            this.itemId = this.mParams.get("itemId");
        }
        // Put last, so it overrides any url parameter from the Weex path's own query.
        this.mParams.put("url", this.wxPath);
        WDUT.updatePageProperties(this.mParams);
    }

    private boolean isPending() {
        return !TextUtils.isEmpty(this.wxPath) && this.wxPath.contains("pending_");
    }

    private void onGetPathFail() {
        // Downgrades only while WeexPageAliveUtil reports the host activity alive; otherwise the
        // failure is ignored.
        if (WeexPageAliveUtil.isAlive(getActivity())) {
            onDowngrade();
        }
    }

    // Returns {url without wx-path, wx-path, showTitle}
    private String[] extractWeexUrl(String url) {
        // A parse failure or no wx-path key leaves all three null. An empty query gives {url, "",
        // null}. For example, "/p?a=1&wx-path=q" gives {"/p?a=1", "q", "1"}.
        String[] result = new String[3];
        try {
            Uri uri = Uri.parse(url);
            String query = uri.getQuery();
            if (TextUtils.isEmpty(query)) {
                result[1] = "";
                result[0] = url;
                return result;
            }
            String[] items = query.split("&");
            for (String item : items) {
                if (!TextUtils.isEmpty(item)) {
                    String[] kv = item.split("=");
                    if ("wx-path".equals(kv[0])) {
                        // Everything from the separator before wx-path onward is cut, so
                        // /p?wx-path=q&b=2 gives /p without b.
                        result[0] = url.substring(0, url.indexOf("wx-path") - 1);
                        result[1] = uri.getQueryParameter("wx-path");
                        result[2] = TextUtils.isEmpty(uri.getQueryParameter("showTitle")) ? "1" : uri.getQueryParameter("showTitle");
                        return result;
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return result;
    }

    private boolean retryAlready() {
        // True once retryTime, which starts at 0, reaches 1.
        return this.retryTime != null && this.retryTime.get() >= 1;
    }

    protected void addRenderOptions(String key, String value) {
        this.renderOptions.put(key, value);
    }

    protected String getDowngradeUrl() {
        return this.downgradeUrl;
    }
}
