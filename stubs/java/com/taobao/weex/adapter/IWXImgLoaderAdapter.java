// Stand-in for the Weex engine's IWXImgLoaderAdapter: the app's image loader for image components.
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageQuality;
import com.taobao.weex.common.WXImageStrategy;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
