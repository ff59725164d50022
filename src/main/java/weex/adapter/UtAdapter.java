/*
 * Forwards Weex engine tracking events to WeexWT.
 */
package weex.adapter;

import android.content.Context;

import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.jalnelix.android.wdb.weex.monitor.WeexWT;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Weex 引擎打点适配器：引擎事件经 WeexWT 上报(3204，arg1 为事件名，arg2 为类型)
 */
public class UtAdapter implements IWXUserTrackAdapter {

    @Override
    public void commit(Context context, String eventId, String type, Map<String, Serializable> params) {
        // The params map is copied into a HashMap for the report, and a null map is passed on as
        // null.
        WeexWT.commit("WeexAndroid", 3204, eventId, type, "", params == null ? null : new HashMap<>(params));
    }
}
