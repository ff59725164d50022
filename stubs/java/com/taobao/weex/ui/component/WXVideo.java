// Stand-in for the Weex engine's WXVideo: the video component's properties; playing is left to subclasses.
package com.taobao.weex.ui.component;

import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXVideo extends WXComponent<FrameLayout> {

    public WXVideo(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    /**
     * Abstract here; the Weex engine's WXVideo is a concrete, playable component.
     */
    public abstract void setSrc(String src);

    public abstract void setAutoPlay(boolean autoPlay);

    public abstract void setPlaystatus(String status);
}
