// Stand-in for the Weex engine's WXException: a failed registration.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
