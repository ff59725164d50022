// Stand-in for the maker's web JS bridge: no plugins exist here, so a call is answered with what it asked.
package com.jalnelix.android.wdb.webview;

import android.app.Application;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WDBJSBridge {

    public static WDBJSBridge create(Application application) {
        return new WDBJSBridge();
    }

    /** Answers {"plugin", "method", "params"}; onFail with the message when they cannot be put in JSON. */
    public void callPlugin(String plugin, String method, JSONObject params, ICallback callback) {
        try {
            JSONObject result = new JSONObject();
            result.put("plugin", plugin);
            result.put("method", method);
            result.put("params", params);
            callback.onSuccess(result);
        } catch (JSONException e) {
            callback.onFail(e.getMessage());
        }
    }
}
