// Stand-in for the Weex engine's BasicComponentData: a page node's ref, type, styles, attrs and events.
package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BasicComponentData {
    private final String mRef;
    private final String mComponentType;
    private final Map<String, Object> mStyles = new HashMap<>();
    private final Map<String, Object> mAttrs = new HashMap<>();
    private final Set<String> mEvents = new HashSet<>();

    public BasicComponentData(String ref, String componentType) {
        mRef = ref;
        mComponentType = componentType;
    }

    public String getRef() {
        return mRef;
    }

    public String getComponentType() {
        return mComponentType;
    }

    public Map<String, Object> getStyles() {
        return mStyles;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }

    public Set<String> getEvents() {
        return mEvents;
    }

    public void addStyle(Map<String, Object> styles) {
        mStyles.putAll(styles);
    }
}
