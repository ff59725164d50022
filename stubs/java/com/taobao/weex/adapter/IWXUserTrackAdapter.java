// Stand-in for the Weex engine's IWXUserTrackAdapter: receives the engine's tracking events.
package com.taobao.weex.adapter;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public interface IWXUserTrackAdapter {
    void commit(Context context, String eventId, String type, Map<String, Serializable> params);
}
