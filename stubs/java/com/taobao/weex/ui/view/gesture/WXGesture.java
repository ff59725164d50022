// Stand-in for the Weex engine's WXGesture: turns a host view's touches into the component's touch events.
package com.taobao.weex.ui.view.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXGesture implements View.OnTouchListener {
    private final WXComponent mComponent;

    public WXGesture(WXComponent component) {
        mComponent = component;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                type = "touchstart";
                break;
            case MotionEvent.ACTION_MOVE:
                type = "touchmove";
                break;
            case MotionEvent.ACTION_UP:
                type = "touchend";
                break;
            case MotionEvent.ACTION_CANCEL:
                type = "touchcancel";
                break;
            default:
                return false;
        }
        if (!mComponent.containsEvent(type)) {
            return false;
        }
        // Touch positions go out as flat view-local pixels, whereas the Weex engine's WXGesture
        // nests them in a changedTouches list.
        Map<String, Object> params = new HashMap<>();
        params.put("pageX", event.getX());
        params.put("pageY", event.getY());
        mComponent.fireEvent(type, params);
        return true;
    }
}
