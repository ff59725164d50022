/*
 * Loads Weex image URLs into WXWdImageView through a Fresco controller and passes the final image
 * info back to the view.
 */
package weex.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageQuality;
import com.taobao.weex.common.WXImageStrategy;
import com.jalnelix.android.wdb.weex.extension.component.img.WXWdImageView;

/**
 * Weex 图片适配器：通过 Fresco 为 WXWdImageView 加载图片，加载完成后记下图片原始尺寸
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // Other ImageView types are ignored and keep whatever they already show.
        if (!(view instanceof WXWdImageView)) {
            return;
        }
        final WXWdImageView imageView = (WXWdImageView) view;
        // An empty or null URL clears the view instead of building a controller.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageURI((Uri) null);
            return;
        }
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(imageView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // This fires only for the final image, so intermediate or failed loads
                        // leave the stored info unchanged.
                        imageView.setImageInfo(imageInfo);
                    }
                })
                .build());
    }
}
