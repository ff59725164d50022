/*
 * Base activity for Weex pages that remembers the tracking page that was current when it was
 * created, and holds a container view that subclasses set. Private helpers append a wfr parameter
 * to a URL and map an environment to a short name.
 */
package com.jalnelix.android.wdb.weex.base.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenvolin.compat.UrlBaseActivity;
import com.fenvolin.env.EnvController;
import com.jalnelix.android.lib.ut.IActivityPage;
import com.jalnelix.android.lib.ut.WDUT;

public abstract class WDAbstractWeexActivity extends UrlBaseActivity implements IActivityPage {
    protected static final String TAG = "WDAbstractWeexActivity";
    protected String lastPageName;
    protected ViewGroup mContainer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read just after super.onCreate; appendWfr falls back to it when mParams has no wfr.
        this.lastPageName = WDUT.getCurPage();
    }

    protected final void setContainer(ViewGroup viewGroup) {
        this.mContainer = viewGroup;
    }

    protected final ViewGroup getContainer() {
        return this.mContainer;
    }

    /**
     * A wfr in mParams wins: for wfr search, /a becomes /a?wfr=search, and the second check then
     * finds wfr and stops. Without it, lastPageName home gives /a?wfr=home or /a?x=1&wfr=home. Any
     * error returns url unchanged.
     */
    private String appendWfr(String url) {
        try {
            if (mParams != null && mParams.containsKey("wfr")) {
                Uri uri = Uri.parse(url);
                if (uri.getQuery() == null) {
                    url = url + "?wfr=" + mParams.get("wfr");
                } else if (TextUtils.isEmpty(uri.getQueryParameter("wfr"))) {
                    url = url + "&wfr=" + mParams.get("wfr");
                }
            } else if (TextUtils.isEmpty(this.lastPageName)) {
                return url;
            }
            Uri uri = Uri.parse(url);
            if (uri.getQuery() == null) {
                return url + "?wfr=" + this.lastPageName;
            } else if (!TextUtils.isEmpty(uri.getQueryParameter("wfr"))) {
                return url;
            } else {
                return url + "&wfr=" + this.lastPageName;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return url;
        }
    }

    private String envToString(EnvController.Env env) {
        if (env == EnvController.Env.Daily) {
            return "daily";
        }
        if (env == EnvController.Env.Pre) {
            return "pre";
        }
        return "online";
    }

    /**
     * The base height is 0; subclasses can override it.
     */
    protected int getStatusBarHeight() {
        return 0;
    }
}
