// Stand-in for the Weex engine's ModuleFactory: builds a registered module with its no-arg constructor.
package com.taobao.weex.bridge;

import com.taobao.weex.common.WXModule;

public class ModuleFactory {
    private final Class<? extends WXModule> mClass;

    public ModuleFactory(Class<? extends WXModule> moduleClass) {
        mClass = moduleClass;
    }

    public WXModule buildInstance() throws Exception {
        return mClass.getDeclaredConstructor().newInstance();
    }
}
