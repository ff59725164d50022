// Stand-in for the Weex engine's SimpleComponentHolder: a registered component type and its creator.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

public class SimpleComponentHolder implements ComponentCreator {
    private final ComponentCreator mCreator;

    public SimpleComponentHolder(Class<? extends WXComponent> clazz, ComponentCreator creator) {
        // clazz is dropped here; Weex's holder keeps it to find the type's property setters.
        mCreator = creator;
    }

    @Override
    public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return mCreator.createInstance(instance, parent, basicComponentData);
    }
}
