// Stand-in for the Weex engine's WXRenderStrategy: how a page's views would be appended.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
