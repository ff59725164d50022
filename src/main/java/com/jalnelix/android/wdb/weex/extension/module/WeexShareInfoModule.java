/*
 * Lets Weex JavaScript hand share metadata to the native container. Each JS method copies four
 * known keys from the map into a UrlShareInfo and delivers it to one receiver. That receiver is
 * the instance's Context if it implements the matching listener. Otherwise it is the application's
 * top activity, but only when the application is a KDApplication and that activity implements the
 * listener. The deprecated method targets WeexUrlShareEvent and the newer one WeexUrlShareUpEvent;
 * the mapping is identical.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fenvolin.Globals;
import com.fenvolin.compat.KDApplication;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;
import java.util.HashMap;

public class WeexShareInfoModule extends WXModule{
    /**
     * Receiver type served only by the deprecated setInfo JS method.
     */
    @Deprecated
    public interface WeexUrlShareEvent {
        void setInfo(UrlShareInfo info);
    }

    /**
     * Receiver type served by setupInfo.
     */
    public interface WeexUrlShareUpEvent {
        void setInfo(UrlShareInfo info);
    }

    @Deprecated
    @JSMethod(uiThread = true)
    public void setInfo(HashMap<String, String> infoMap) {
        UrlShareInfo info = null;
        // A null or empty map leaves info null, and that null is still delivered to the receiver.
        // A missing key leaves its field null.
        if (infoMap != null && infoMap.size() > 0) {
            info = new UrlShareInfo();
            info.title = infoMap.get("title");
            info.description = infoMap.get("description");
            info.imageUrl = infoMap.get("imageUrl");
            info.jumpUrl = infoMap.get("jumpUrl");
        }

        //容器实现了WeexUrlShareEvent
        Context currentContext = mWXSDKInstance.getContext();
        // The Context is tried first; the application lookup below runs only when the Context does
        // not implement the listener.
        if (currentContext instanceof WeexUrlShareEvent) {
            ((WeexUrlShareEvent) currentContext).setInfo(info);
        } else {
            //容器可能为Fragment, 尝试从Application中获取topActivity
            Application application = Globals.getApplication();
            // The fallback needs the application to be a KDApplication; otherwise the info is
            // dropped silently.
            if (application instanceof KDApplication) {
                KDApplication kdApplication = (KDApplication) application;
                Activity topicActivity = kdApplication.getTopicActivity();
                if (topicActivity != null && topicActivity instanceof WeexUrlShareEvent) {
                    ((WeexUrlShareEvent) topicActivity).setInfo(info);
                }
            }
        }
    }

    /**
     * Same map-to-info conversion and delivery path as setInfo; only the listener interface
     * differs.
     */
    @JSMethod(uiThread = true)
    public void setupInfo(HashMap<String, String> infoMap) {
        UrlShareInfo info = null;
        if (infoMap != null && infoMap.size() > 0) {
            info = new UrlShareInfo();
            info.title = infoMap.get("title");
            info.description = infoMap.get("description");
            info.imageUrl = infoMap.get("imageUrl");
            info.jumpUrl = infoMap.get("jumpUrl");
        }

        //容器实现了WeexUrlShareUpEvent
        Context currentContext = mWXSDKInstance.getContext();
        if (currentContext instanceof WeexUrlShareUpEvent) {
            ((WeexUrlShareUpEvent) currentContext).setInfo(info);
        } else {
            //容器可能为Fragment, 尝试从Application中获取topActivity
            Application application = Globals.getApplication();
            if (application instanceof KDApplication) {
                KDApplication kdApplication = (KDApplication) application;
                Activity topicActivity = kdApplication.getTopicActivity();
                if (topicActivity != null && topicActivity instanceof WeexUrlShareUpEvent) {
                    ((WeexUrlShareUpEvent) topicActivity).setInfo(info);
                }
            }
        }
    }

    /**
     * Value object built from the map keys "title", "description", "imageUrl" and "jumpUrl". Any
     * field may be null, and it implements Serializable.
     */
    public static class UrlShareInfo implements Serializable {
        public String title;
        public String description;
        public String imageUrl;
        public String jumpUrl;
    }
}
