// Stand-in for the maker's JS bridge library: the answer of a plugin call.
package com.qualator.lib.wdjsbridge.interfaces;

import org.json.JSONObject;

public interface ICallback {
    void onSuccess(JSONObject result);

    void onFail(String message);

    void onCancel();
}
