/*
 * Base fragment for Weex pages that gathers page parameters and the referring page name. When the
 * fragment is attached, initParam builds mParams from the host activity's intent data URL, then
 * lets String arguments overwrite matching keys. onCreate, which the fragment lifecycle runs after
 * onAttach, reads the wfr argument into lastPageName. Private helpers map an environment to a
 * short name and append wfr to a URL.
 */
package com.jalnelix.android.wdb.weex.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.fenvolin.env.EnvController;
import com.fenvolin.util.Urls;
import com.jalnelix.android.lib.lifecycle.app.AppLifecycleFragment;

public abstract class AbstractWeexFragment extends AppLifecycleFragment {
    private CharSequence lastPageName;
    protected ViewGroup mContainer;
    protected ArrayMap<String, String> mParams;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null && getArguments().containsKey("wfr")) {
            this.lastPageName = getArguments().getString("wfr");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initParam(activity.getIntent());
    }

    protected void initParam(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            // Without intent data, mParams is left as it was and the arguments are not merged
            // either.
            if (uri != null) {
                this.mParams = Urls.getParams(uri.toString());
                Bundle bundle = getArguments();
                if (bundle == null) {
                    return;
                }
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value != null && (value instanceof String)) {
                        // The map is created here if mParams is still null, so arguments alone can
                        // fill it.
                        if (this.mParams == null) {
                            this.mParams = new ArrayMap<>();
                        }
                        this.mParams.put(key, (String) value);
                    }
                }
            }
        }
    }

    protected final void setContainer(ViewGroup viewGroup) {
        this.mContainer = viewGroup;
    }

    protected final ViewGroup getContainer() {
        return this.mContainer;
    }

    /**
     * Daily gives daily, Pre gives pre, and anything else, null included, gives online.
     */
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
     * Uses only lastPageName: for example home turns /a into /a?wfr=home and /a?x=1 into
     * /a?x=1&wfr=home, while a URL that already has wfr is returned unchanged.
     */
    private String appendWfr(String url) {
        try {
            if (TextUtils.isEmpty(this.lastPageName)) {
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
}
