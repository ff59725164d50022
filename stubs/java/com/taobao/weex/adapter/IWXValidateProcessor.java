// Stand-in for the Weex engine's IWXValidateProcessor: asked whether a module call from JS may run.
package com.taobao.weex.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public interface IWXValidateProcessor {
    ValidateResult onModuleValidate(WXSDKInstance instance, String moduleName, String methodName, JSONArray params, JSONObject options);

    class ValidateResult {
        public boolean isSuccess;
        public String validateInfo;
    }
}
