// Stand-in for the Weex engine's WXResponse: the http adapter's answer.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorMsg;
}
