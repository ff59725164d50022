/*
 * Forwards console messages from Weex scripts to the native log on the UI thread. log writes at
 * debug level, warn at warning level and error at error level, all through WXLogUtils.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

/**
 * weex console 输出
 */

public class ConsoleModule extends WXModule {

    @JSMethod(uiThread = true)
    public void log(String content) {
        WXLogUtils.d(content);
    }

    @JSMethod(uiThread = true)
    public void error(String content) {
        WXLogUtils.e(content);
    }

    @JSMethod(uiThread = true)
    public void warn(String content) {
        WXLogUtils.w(content);
    }
}
