package com.jalnelix.android.wdb.weex.monitor.logtake;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 打卡数据接口
 *
 */
public class H5CollectRequest implements Serializable{

    /**
     * 打卡元信息
     */
    public JSONObject meta;

    /**
     * 打卡数据
     */
    public JSONArray data;

}
