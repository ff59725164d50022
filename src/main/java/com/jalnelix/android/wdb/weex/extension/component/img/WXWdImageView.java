/*
 * An image view built on WdImageView that serves as the host for Weex image components. It
 * forwards touches to a registered Weex gesture listener and, on construction, applies a failure
 * placeholder taken from static settings. For Weex measurement, it reports the natural size from
 * an ImageInfo passed in through setImageInfo, and until then it reports its own laid-out size.
 */
package com.jalnelix.android.wdb.weex.extension.component.img;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class WXWdImageView extends WdImageView implements WXImage.Measurable, WXGestureObservable {

    /**
     * Static failure-image settings shared by every instance of the view. A resource id takes
     * precedence over a drawable, and the scale type is passed along only when it is set.
     */
    public static class FailureImageHelper {
        private static ScalingUtils.ScaleType failureScaleType;
        private static Integer failureImageResId;
        private static Drawable failureImageDrawable;
        /**
         * Returns whether a failure image was applied. If both a resource id and a drawable are
         * set, the resource id wins; if neither is set, the method returns false and the hierarchy
         * is left as it was.
         */
        private static boolean applyFailureImage(WXWdImageView view) {
            if(failureScaleType != null) {
                if(failureImageResId != null) {
                    view.getHierarchy().setFailureImage(failureImageResId, failureScaleType);
                    return true;
                } else if(failureImageDrawable != null) {
                    view.getHierarchy().setFailureImage(failureImageDrawable, failureScaleType);
                    return true;
                }
            } else {
                if(failureImageResId != null) {
                    view.getHierarchy().setFailureImage(failureImageResId);
                    return true;
                } else if(failureImageDrawable != null) {
                    view.getHierarchy().setFailureImage(failureImageDrawable);
                    return true;
                }
            }
            return false;
        }
    }


    private WXGesture gestureListener;

    private ImageInfo imageInfo;




    public WXWdImageView(Context context) {
        super(context);
        // Each constructor calls initFailureImage only after super returns, so the base view is
        // fully built before its hierarchy is touched.
        initFailureImage();
    }

    public WXWdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFailureImage();
    }

    public WXWdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFailureImage();
    }

    private void initFailureImage() {
        // The boolean result is dropped, since having no failure image configured is a normal
        // case.
        FailureImageHelper.applyFailureImage(this);
    }

    @Override
    public void registerGestureListener(WXGesture wxGesture) {
        gestureListener = wxGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superOnTouchEvent = super.onTouchEvent(event);

        if (gestureListener != null) {
            // The non-short-circuit | ensures the listener gets every event even when super has
            // already consumed it.
            return superOnTouchEvent | gestureListener.onTouch(this, event);
        }

        return superOnTouchEvent;
    }

    @Override
    public WXGesture getGestureListener() {
        return null;
    }

    @Override
    public int getNaturalWidth() {
        // Without ImageInfo this reports the view's current laid-out width, which is 0 before the
        // first layout; once ImageInfo is set, the loaded image's own width is reported instead.
        return imageInfo == null ? getWidth() : imageInfo.getWidth();
    }

    @Override
    public int getNaturalHeight() {
        return imageInfo == null ? getHeight() : imageInfo.getHeight();
    }

    /**
     * Passing null makes getNaturalWidth and getNaturalHeight fall back to the view's own size.
     */
    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }
}
