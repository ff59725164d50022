// Stand-in for the Weex engine's IWXJSExceptionAdapter: receives JS exceptions of a page.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {
    void onJSException(WXJSExceptionInfo exception);
}
