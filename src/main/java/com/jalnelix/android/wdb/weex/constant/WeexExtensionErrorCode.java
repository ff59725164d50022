/*
 * Error codes for Weex pages; each message begins with an action, degradeToH5 or finish, set off
 * by a bar from its description.
 */
package com.jalnelix.android.wdb.weex.constant;

public enum WeexExtensionErrorCode {

    WX_WHITE_SCREEN("-1", "degradeToH5|Weex white screen"),
    CONTAINER_NULL("-2", "degradeToH5|Weex container is null"),
    INVALIDATE_URL("-3", "finish|Weex bundle url is invalidate");

    private String degradCode;
    private String degradMsg;
    private String appendMsg = "";
    private String args;

    WeexExtensionErrorCode(String degradCode, String degradMsg) {
        this.degradCode = degradCode;
        this.degradMsg = degradMsg;
    }


    public String getDegradErrorCode() {
        return this.degradCode;
    }

    public String getDegradErrorMsg() {
        // Nothing in the enum changes appendMsg from empty, so the result equals degradMsg.
        StringBuilder sb = new StringBuilder(degradMsg);
        sb.append(appendMsg);
        return sb.toString();
    }
}
