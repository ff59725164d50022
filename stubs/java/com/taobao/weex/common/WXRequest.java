// Stand-in for the Weex engine's WXRequest: a request handed to the http adapter; paramMap holds the headers.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public String url;
    public Map<String, String> paramMap;
    public String method;
    public String body;
    public int timeoutMs = 3000;
}
