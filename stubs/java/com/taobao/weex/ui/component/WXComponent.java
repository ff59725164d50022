// Stand-in for the Weex engine's WXComponent: keeps the host view and node data, routes properties and events; no layout.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final BasicComponentData mData;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        // parent and isLazy are ignored in this stub.
        mInstance = instance;
        mData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    /** Builds the host view, hooks its touches to a WXGesture and applies the node's styles and attrs. */
    public void createView() {
        mHost = initComponentHostView(getContext());
        if (mHost instanceof WXGestureObservable) {
            ((WXGestureObservable) mHost).registerGestureListener(new WXGesture(this));
        }
        bindData(this);
    }

    public void bindData(WXComponent component) {
        updateProperties(component.getBasicComponentData().getStyles());
        updateProperties(component.getAttrs());
    }

    /** Each key goes to setProperty; one it does not handle goes to the @WXComponentProp setter of that name. */
    public void updateProperties(Map<String, Object> props) {
        for (Map.Entry<String, Object> entry : new HashMap<>(props).entrySet()) {
            if (!setProperty(entry.getKey(), entry.getValue())) {
                invokePropSetter(entry.getKey(), entry.getValue());
            }
        }
    }

    private void invokePropSetter(String key, Object value) {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(key) && method.getParameterTypes().length == 1) {
                Class<?> type = method.getParameterTypes()[0];
                try {
                    method.invoke(this, type == String.class ? WXUtils.getString(value, null)
                            : type == boolean.class || type == Boolean.class ? WXUtils.getBoolean(value, false) : value);
                } catch (ReflectiveOperationException e) {
                    WXLogUtils.e("Property " + key + " failed: " + e);
                }
                return;
            }
        }
    }

    protected boolean setProperty(String key, Object param) {
        // Only border keys are handled here; Weex's base method also handles keys such as opacity
        // and backgroundColor.
        if (!key.startsWith("border")) {
            return false;
        }
        if (key.endsWith("Radius")) {
            setBorderRadius(key, WXUtils.getFloat(param, 0f));
        } else if (key.endsWith("Width")) {
            setBorderWidth(key, WXUtils.getFloat(param, 0f));
        } else if (key.endsWith("Color")) {
            setBorderColor(key, WXUtils.getString(param, null));
        } else if (key.endsWith("Style")) {
            setBorderStyle(key, WXUtils.getString(param, null));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The four border setters do nothing here; in Weex they update the host view's border drawing.
     */
    public void setBorderRadius(String border, float borderRadius) {
    }

    public void setBorderWidth(String border, float borderWidth) {
    }

    public void setBorderStyle(String border, String borderStyle) {
    }

    public void setBorderColor(String border, String borderColor) {
    }

    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = width;
        output.height = height;
        return output;
    }

    public float getLayoutWidth() {
        // Taken from the width style or the host view, not from a computed layout as in Weex.
        return layoutSize("width", mHost == null ? 0 : mHost.getWidth());
    }

    public float getLayoutHeight() {
        return layoutSize("height", mHost == null ? 0 : mHost.getHeight());
    }

    private float layoutSize(String key, int viewSize) {
        Object style = mData.getStyles().get(key);
        return style == null ? viewSize : WXUtils.getFloat(style, viewSize);
    }

    public T getHostView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public String getInstanceId() {
        return mInstance.getInstanceId();
    }

    public String getRef() {
        return mData.getRef();
    }

    public BasicComponentData getBasicComponentData() {
        return mData;
    }

    public Map<String, Object> getAttrs() {
        return mData.getAttrs();
    }

    public Set<String> getEvents() {
        return mData.getEvents();
    }

    public void addEvent(String type) {
        mData.getEvents().add(type);
    }

    public boolean containsEvent(String type) {
        return mData.getEvents().contains(type);
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    /** Hands the event to JS (WXSDKManager.fireEvent) only when the page listens for it. */
    public void fireEvent(String type, Map<String, Object> params) {
        if (containsEvent(type)) {
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params, null);
        }
    }

    public void notifyAppearStateChange(String wxEventType, String direction) {
        Map<String, Object> params = new HashMap<>();
        params.put("direction", direction);
        fireEvent(wxEventType, params);
    }

    public void onActivityPause() {
    }

    /**
     * Does nothing here; Weex's destroy also releases the host view.
     */
    public void destroy() {
    }

    public static class MeasureOutput {
        public int width;
        public int height;
    }
}
