// Stand-in for the Weex engine's WXImageQuality: the image adapter is asked for automatic quality only.
package com.taobao.weex.common;

public enum WXImageQuality {
    /**
     * Weex also has ORIGINAL, LOW, NORMAL and HIGH.
     */
    AUTO
}
