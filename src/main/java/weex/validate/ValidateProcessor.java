/*
 * Lets the engine check each module call against the factory map that VDWeex fills at init.
 * Rejected calls carry a message and are reported.
 */
package weex.validate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.IWXValidateProcessor;
import com.jalnelix.android.wdb.weex.VDWeex;
import com.jalnelix.android.wdb.weex.monitor.WeexWT;

/**
 * 模块调用校验：仅允许调用初始化时收集到的 module，其余上报(3204 invalidModule)
 */
public class ValidateProcessor implements IWXValidateProcessor {

    @Override
    public ValidateResult onModuleValidate(WXSDKInstance instance, String moduleName, String methodName, JSONArray params, JSONObject options) {
        ValidateResult result = new ValidateResult();
        // Only the module name is checked, so every method and set of params on a known module
        // passes.
        result.isSuccess = VDWeex.getInstance().moduleFactoryMap.containsKey(moduleName);
        if (!result.isSuccess) {
            result.validateInfo = "module " + moduleName + " is not registered";
            // The module and method names fill the two extra report fields, e.g. invalidModule
            // with "foo" and "bar".
            WeexWT.commit("WeexAndroid", 3204, "invalidModule", moduleName, methodName, null);
        }
        return result;
    }
}
