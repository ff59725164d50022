// Stand-in for the Weex engine's WXModule: base of the modules JS calls, bound to its page instance.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
