// Stand-in for the maker's dynamic-config library: on init hands each stored config to its key's listeners.
package com.jalnelix.android.lib.vdynamic.config;

import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public enum DynamicConfigManager {
    INSTANCE;

    private final Map<String, List<DynamicConfigListener>> listeners = new ConcurrentHashMap<>();

    public interface DynamicConfigListener {
        void onDynamicConfigFetch(String key, String value);
    }

    public void addDynamicConfigListener(String key, DynamicConfigListener listener) {
        List<DynamicConfigListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(key, list);
        }
        list.add(listener);
    }

    public void init(Application application) {
        for (Map.Entry<String, List<DynamicConfigListener>> entry : listeners.entrySet()) {
            String value = DynamicSPLoader.loadString(application, entry.getKey(), null);
            if (value != null) {
                for (DynamicConfigListener listener : entry.getValue()) {
                    listener.onDynamicConfigFetch(entry.getKey(), value);
                }
            }
        }
    }
}
