/*
 * Splits the launch URL of a Weex page into a downgrade URL and the Weex path held in its wx-path
 * parameter. onCreate runs setupData, then the subclass onCreate hook, then registers the activity
 * with WeexContextRegistry under the Weex path, so the hook runs after both parts are parsed.
 * setupData takes the URL from the originUrl extra, else from a pageKey entry in mParams, else
 * from the intent data, and ends by calling onDowngrade. Private helpers read the force-downgrade
 * config, spot pending paths and merge parameters for page tracking.
 */
package com.jalnelix.android.wdb.weex.base.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.fenvolin.util.Urls;
import com.jalnelix.android.lib.ut.IModuleName;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.weex.util.WeexConfig;
import com.jalnelix.android.wdb.weex.util.WeexContextRegistry;
import com.jalnelix.android.wdb.weex.util.ViewDepthChecker;
import com.qualator.configcenter.ConfigCenter;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class WeexInterceptorActivity extends WDAbstractWeexActivity implements IModuleName {
    protected String downgradeUrl;
    protected String itemId;
    private BroadcastReceiver mDebugReceiver;
    private Handler mHandler;
    private BroadcastReceiver mReloadReceiver;
    private ViewDepthChecker wxWhiteScreenTask;
    private HashMap<String, Object> renderOptions = new HashMap<>();
    private AtomicInteger retryTime = new AtomicInteger(0);
    protected String spm = "vd_weex_default";
    protected String wxPath;

    protected abstract void onCreate();

    protected abstract void onDowngrade();

    protected abstract void onGetPageTitle(String title);

    public WeexInterceptorActivity() {
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before the subclass hook and the registration, so wxPath and downgradeUrl are
        // already set; the registration is keyed by getWxPath().
        setupData();
        onCreate();
        WeexContextRegistry.register(this, getWxPath());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String spm() {
        return this.spm;
    }

    public String getWxPath() {
        return this.wxPath;
    }

    private void setupData() {
        if (this.mParams == null) {
            this.mParams = new ArrayMap<>();
        }
        Intent intent = getIntent();
        // Without an intent, finish() is requested and wxPath and downgradeUrl stay null; onCreate
        // still goes on to the hook and the registration.
        if (intent == null) {
            finish();
            return;
        }
        String data = intent.getStringExtra("originUrl");
        if (TextUtils.isEmpty(data)) {
            // mParams here holds only what the superclass put there; a freshly created empty map
            // never has pageKey, so the intent data is used.
            if (this.mParams.containsKey("pageKey")) {
                data = WeexConfig.getTotalUrl("/" + this.mParams.get("pageKey"));
            } else {
                data = intent.getDataString();
            }
        }
        String[] urlParts = extractWeexUrl(data);
        this.wxPath = urlParts[1];
        this.downgradeUrl = urlParts[0];
        // Needs wxPath and downgradeUrl set first; it copies display flags from the Weex path onto
        // the downgrade URL.
        syncWxPathParam();
        // Replaces the map, so earlier entries such as pageKey are dropped and only the chosen
        // URL's parameters remain.
        this.mParams = Urls.getParams(data);
        onDowngrade();
    }

    private void syncWxPathParam() {
        if (TextUtils.isEmpty(this.wxPath) || TextUtils.isEmpty(this.downgradeUrl)) {
            return;
        }
        Uri wxPathUri = Uri.parse(this.wxPath);
        Set<String> paramKeys = wxPathUri.getQueryParameterNames();
        Uri.Builder builder = Uri.parse(this.downgradeUrl).buildUpon();
        // appendQueryParameter adds a new pair even if the key already exists; for example wxPath
        // page?showTitle=0 and downgradeUrl /p?a=1 give /p?a=1&showTitle=0.
        if (paramKeys.contains("showTitle")) {
            builder.appendQueryParameter("showTitle", wxPathUri.getQueryParameter("showTitle"));
        }
        if (paramKeys.contains("transparentStatusBar")) {
            builder.appendQueryParameter("transparentStatusBar", wxPathUri.getQueryParameter("transparentStatusBar"));
        }
        this.downgradeUrl = builder.build().toString();
    }

    private boolean forceDowngrade() {
        Boolean enable = ConfigCenter.getInstance().getConfigSync(this, "weexForceDowngrade", Boolean.class);
        // A missing config value counts as enabled, so downgrading is forced by default.
        if (enable == null) {
            return true;
        }
        return enable.booleanValue();
    }

    private String getPagePathInPending() {
        if (TextUtils.isEmpty(this.wxPath)) {
            return "";
        }
        // Drops the first 8 characters, the length of pending_, so pending_home gives /home; a
        // path shorter than 8 characters throws.
        return "/" + this.wxPath.substring(8);
    }

    private void extractParamFromBundle() {
        if (this.mParams == null) {
            this.mParams = new ArrayMap<>();
        }
        // Query parameters of the Weex path are merged first, overwriting existing keys with the
        // same name.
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
        // itemId is read before the intent extras are merged, so an itemId extra reaches mParams
        // but not this field.
        if (this.mParams.containsKey("itemId")) {
            this.itemId = this.mParams.get("itemId");
        }
        // Set before the extras loop, so a String extra named url replaces it.
        this.mParams.put("url", this.wxPath);
        try {
            // getExtras can return null; the resulting exception is caught and the extras are
            // skipped, but tracking is still updated below.
            Bundle bundle = getIntent().getExtras();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    this.mParams.put(key, (String) value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WDUT.updatePageProperties(this.mParams);
    }

    private boolean isPending() {
        return !TextUtils.isEmpty(this.wxPath) && this.wxPath.contains("pending_");
    }

    // Returns {url without wx-path, wx-path, showTitle}
    private String[] extractWeexUrl(String url) {
        // An empty query gives {url, "", null}. No wx-path key or a parse failure leaves all three
        // null. For example, "/p?a=1&wx-path=q%3Fx" gives {"/p?a=1", "q?x", "1"}, since showTitle
        // defaults to "1".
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
                    // An item that is only = splits into an empty array, so kv[0] throws and the
                    // catch leaves the result all null.
                    String[] kv = item.split("=");
                    if ("wx-path".equals(kv[0])) {
                        // Cuts from the separator before wx-path onward, so later parameters are
                        // lost: /p?wx-path=q&b=2 gives /p.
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
        return this.retryTime != null && this.retryTime.get() >= 1;
    }

    protected void addRenderOptions(String key, String value) {
        this.renderOptions.put(key, value);
    }

    protected String getDowngradeUrl() {
        return this.downgradeUrl;
    }

    @Override
    public String module() {
        return "weex";
    }
}
