/*
 * Copies the share fields sent by a Weex page into a ShopShareInfo and delivers it to whichever
 * screen implements WeexShopShareInfoEvent. The page's own context is tried first, and the
 * application's top activity second. A null or empty params map delivers null instead of an
 * object, so receivers must handle a missing info.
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

public class ShopShareInfoModule extends WXModule {

    public static class ShopShareInfo implements Serializable {
        /**
         * 商品分享的时候,需要的商品主图信息.
         */
        public String itemPic;

        /**
         * 商品分享的时候，需要的url信息
         */
        public String shopShareUrl;

        /**
         * 店铺名称
         */
        public String shopName;

        /**
         * 店铺分享描述
         */
        public String shopDescription;

        /**
         * 店铺Logo图
         */
        public String shopLogo;

        /**
         * 店铺背景图
         */
        public String bannerImg;

        public String newShare;
    }

    public interface WeexShopShareInfoEvent {
        void setInfo(ShopShareInfo info);
    }

    @JSMethod(uiThread = true)
    public void setInfo(HashMap<String, String> params) {
        ShopShareInfo info = null;
        // Keys missing from a non-empty map leave their fields null. For example, a map holding
        // only shopName produces an info with every other field null.
        if (params != null && params.size() > 0) {

            info = new ShopShareInfo();

            info.itemPic = params.get("itemPic");
            info.shopShareUrl = params.get("shopShareUrl");
            info.shopName = params.get("shopName");
            info.shopDescription = params.get("shopDescription");
            info.itemPic = params.get("itemPic");
            info.shopLogo = params.get("shopLogo");
            info.bannerImg = params.get("bannerImg");
            info.newShare = params.get("newShare");
        }

        // The target is chosen in this order: the Weex context, then the top activity. If neither
        // implements the event interface, the info is dropped without notice.
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WeexShopShareInfoEvent) {
            ((WeexShopShareInfoEvent) context).setInfo(info);

        } else {
            // fall back to the application's top activity
            Application application = Globals.getApplication();
            // Only a KDApplication exposes the top activity through getTopicActivity, so any other
            // Application type skips the fallback.
            if (application instanceof KDApplication) {
                Activity activity = ((KDApplication) application).getTopicActivity();
                if (null != activity && activity instanceof WeexShopShareInfoEvent) {
                    ((WeexShopShareInfoEvent) activity).setInfo(info);
                }
            }
        }
    }
}
