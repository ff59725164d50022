// Stand-in for the maker's config-centre client: configs kept as text in SharedPreferences "config_center".
package com.qualator.configcenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A host changes a config by writing the key in the "config_center" preferences; its listeners are told. */
public class ConfigCenter {

    public interface OnConfigChangedListener {
        void configChanged(String key, Object value);
    }

    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private final Map<String, List<OnConfigChangedListener>> listeners = new HashMap<>();
    // Preferences hold their change listeners weakly, so this one is kept here.
    private final SharedPreferences.OnSharedPreferenceChangeListener watcher =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    List<OnConfigChangedListener> list;
                    synchronized (ConfigCenter.this) {
                        list = listeners.containsKey(key) ? new ArrayList<>(listeners.get(key)) : null;
                    }
                    if (list != null) {
                        Object value = prefs.getAll().get(key);
                        for (OnConfigChangedListener listener : list) {
                            listener.configChanged(key, value);
                        }
                    }
                }
            };

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config_center", Context.MODE_PRIVATE);
    }

    /** The stored value as the asked type: as is when it already is one, else its text parsed as JSON; null when absent. */
    public <T> T getConfigSync(Context context, String key, Class<T> type) {
        Object value = prefs(context).getAll().get(key);
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        return JSON.parseObject(value.toString(), type);
    }

    public synchronized void addConfigChangedListener(Context context, String key, OnConfigChangedListener listener) {
        List<OnConfigChangedListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        list.add(listener);
        prefs(context).registerOnSharedPreferenceChangeListener(watcher);
    }
}
