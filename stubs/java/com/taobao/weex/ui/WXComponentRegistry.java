// Stand-in for the Weex engine's WXComponentRegistry: registered component holders by tag name.
package com.taobao.weex.ui;

import java.util.HashMap;
import java.util.Map;

public class WXComponentRegistry {
    private static final Map<String, SimpleComponentHolder> sHolders = new HashMap<>();

    public static void registerComponent(String type, SimpleComponentHolder holder) {
        sHolders.put(type, holder);
    }

    public static SimpleComponentHolder getComponent(String type) {
        return sHolders.get(type);
    }
}
