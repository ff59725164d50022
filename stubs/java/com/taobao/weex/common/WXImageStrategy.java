// Stand-in for the Weex engine's WXImageStrategy: image load options (the stand-in sets none).
package com.taobao.weex.common;

/**
 * Empty here; Weex's class has fields such as placeHolder and blurRadius.
 */
public class WXImageStrategy {
}
