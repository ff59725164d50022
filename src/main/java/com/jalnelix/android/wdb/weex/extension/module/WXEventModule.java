/*
 * Opens a URL from a Weex page through WeexNavUtil, normalizing the scheme first. Empty input is
 * ignored.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.jalnelix.android.wdb.weex.util.WeexNavUtil;

/**
 * @功能： 添加一些event 处理
 */


public class WXEventModule extends WXModule {

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void openURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.equals("http", scheme) ||
                TextUtils.equals("https", scheme) ||
                TextUtils.equals("file", scheme)) {    // http/https/file 直接跳转
            stringBuilder.append(url);
        } else {
            stringBuilder.append("http:").append(url);  // 跳转时不带scheme http的默认按照http处理
        }

        WeexNavUtil.toUri(mWXSDKInstance.getContext(), stringBuilder.toString(), "");
    }
}
