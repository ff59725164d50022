// Stand-in for the maker's dynamic-config library: the config kinds and their store keys.
package com.jalnelix.android.lib.vdynamic.config;

public enum DynamicType {
    Weex("weex");

    private final String key;

    DynamicType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
