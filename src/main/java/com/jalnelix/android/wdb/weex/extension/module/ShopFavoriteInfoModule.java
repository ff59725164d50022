/*
 * Lets a Weex page mark the current shop as favorited by calling its host context, provided that
 * context implements OnShopFavoriteInfoListener.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.content.Context;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class ShopFavoriteInfoModule extends WXModule {

    public interface OnShopFavoriteInfoListener {
        void setShopFavoriteInfo(boolean isFavorite);
    }

    @JSMethod(uiThread = true)
    public void setInfo(HashMap<String, String> params) {
        Context context = mWXSDKInstance.getContext();
        // Other contexts are ignored. The params map is never read, and the flag passed is always
        // true.
        if (context instanceof OnShopFavoriteInfoListener) {
            ((OnShopFavoriteInfoListener) context).setShopFavoriteInfo(true);
        }
    }
}
