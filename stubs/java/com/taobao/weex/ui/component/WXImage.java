// Stand-in for the Weex engine's WXImage: hands src to the image adapter; resize modes are left to subclasses.
package com.taobao.weex.ui.component;

import android.net.Uri;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageQuality;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.utils.WXUtils;

public abstract class WXImage extends WXComponent<ImageView> {

    public interface Measurable {
        int getNaturalWidth();

        int getNaturalHeight();
    }

    public WXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, false, basicComponentData);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "src":
                String src = WXUtils.getString(param, null);
                if (src != null) {
                    setSrc(src);
                }
                return true;
            case "resize":
                setResize(WXUtils.getString(param, null));
                return true;
            case "resizeMode":
                setResizeMode(WXUtils.getString(param, null));
                return true;
        }
        return super.setProperty(key, param);
    }

    public void setSrc(String src) {
        String url = getInstance().rewriteUri(Uri.parse(src), "image").toString();
        WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage(url, getHostView(), WXImageQuality.AUTO, new WXImageStrategy());
    }

    /**
     * Abstract in this stub; the Weex engine's WXImage is a concrete component that sets the
     * ImageView scale type itself.
     */
    public abstract void setResize(String resize);

    public abstract void setResizeMode(String resizeMode);
}
