// Stand-in for the privacy-proxy library: device identifiers read through one place.
package com.yl.lib.privacy_proxy;

import android.os.Build;

public class PrivacyProxyCall {

    public static class Proxy {

        /** The device serial; Build.UNKNOWN when the app may not read it. */
        public static String getSerial() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    return Build.getSerial();
                } catch (SecurityException e) {
                    return Build.UNKNOWN;
                }
            }
            return Build.SERIAL;
        }
    }
}
