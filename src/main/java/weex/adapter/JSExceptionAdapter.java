/*
 * Passes each JS exception to every registered listener, then reports its error code, function and
 * bundle URL through WeexWT.
 */
package weex.adapter;

import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.jalnelix.android.wdb.weex.VDWeex;
import com.jalnelix.android.wdb.weex.monitor.WeexWT;

import java.util.HashMap;

/**
 * JS 异常适配器：分发给已注册的监听器并上报
 */
public class JSExceptionAdapter implements IWXJSExceptionAdapter {

    @Override
    public void onJSException(WXJSExceptionInfo exception) {
        // All listeners run before the report is committed, in the order the list returns them.
        for (VDWeex.WeexJsExceptionListener listener : VDWeex.getInstance().getJsExceptionListeners()) {
            listener.onJSException(exception);
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("errCode", exception.getErrCode());
        args.put("function", exception.getFunction());
        WeexWT.commitJSException("", exception.getBundleUrl(), exception.getException(), args);
    }
}
