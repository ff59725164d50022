// Stand-in for the Weex engine's WXJSExceptionInfo: one JS exception of a page.
package com.taobao.weex.common;

public class WXJSExceptionInfo {
    private final String mBundleUrl;
    private final String mErrCode;
    private final String mFunction;
    private final String mException;

    public WXJSExceptionInfo(String bundleUrl, String errCode, String function, String exception) {
        mBundleUrl = bundleUrl;
        mErrCode = errCode;
        mFunction = function;
        mException = exception;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public String getErrCode() {
        return mErrCode;
    }

    public String getFunction() {
        return mFunction;
    }

    public String getException() {
        return mException;
    }
}
