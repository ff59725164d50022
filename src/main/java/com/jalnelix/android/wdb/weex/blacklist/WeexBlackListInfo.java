/*
 * Plain data record for one blacklist entry, filled either by fastjson from the config center JSON
 * or by the five-argument constructor for the current device.
 */
package com.jalnelix.android.wdb.weex.blacklist;

import java.io.Serializable;

/**
 * 维护用户信息的 Model 数据
 */
class WeexBlackListInfo implements Serializable {

    //黑名单类型：shadow、render、js
    public String type;

    //用户Android系统的版本
    public int version;

    //当前用户的设备型号
    public String deviceModel;

    //用户的ID 值
    public String userId;

    //错误加载的URl
    public String url;

    /**
     * The no-argument constructor lets fastjson create entries before setting their fields.
     */
    public WeexBlackListInfo() {

    }

    public WeexBlackListInfo(String type, int version, String deviceModel, String userId, String url) {
        this.type = type;
        this.version = version;
        this.deviceModel = deviceModel;
        this.userId = userId;
        this.url = url;
    }
}
