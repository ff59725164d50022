/*
 * Passes an image-preview map from a Weex script to whichever screen implements
 * WeexImagePrevEvent. The Weex instance's own context is tried first. Otherwise the top activity
 * reported by KDApplication is used. If neither implements the interface, the map is silently
 * dropped.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fenvolin.Globals;
import com.fenvolin.compat.KDApplication;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class ImagePreviewModule extends WXModule {


    @JSMethod(uiThread = true)
    public void setInfo(HashMap<String, String> param) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WeexImagePrevEvent) {
            ((WeexImagePrevEvent) context).setImages(param);
        } else {
            Application application = Globals.getApplication();
            if (application instanceof KDApplication) {
                Activity activity = ((KDApplication) application).getTopicActivity();
                if (activity != null && activity instanceof WeexImagePrevEvent) {
                    ((WeexImagePrevEvent) activity).setImages(param);
                }
            }
        }
    }

    /**
     * Implemented by activities that accept the preview map; setInfo calls it on the UI thread.
     */
    public interface WeexImagePrevEvent {
        void setImages(HashMap<String, String> param);
    }
}
