/*
 * Holds the proxy's serial in a static field, computed once when this class initialises.
 */
package com.yl.lib.privacy_proxy;

/**
 * {@link PrivacyProxyCall.Proxy} 的序列号
 */
public class ProxyProxyField {
    public static final String proxySerial = PrivacyProxyCall.Proxy.getSerial();
}
