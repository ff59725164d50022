/*
 * A Weex image component that hosts a WXWdImageView and maps Weex image attributes (resize mode,
 * border radius, border width and border color) onto that view's Fresco drawee hierarchy. Each
 * setter fetches the hierarchy only when the host view is a WXWdImageView, and does nothing when
 * there is no hierarchy. The border setters share one RoundingParams object on the hierarchy: the
 * first of them to run creates it, and later ones update it in place. As a result, radius, width
 * and color build up in any call order. The nested creator is what Weex uses to build one
 * component per node of this type.
 */
package com.jalnelix.android.wdb.weex.extension.component.img;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.jalnelix.android.wdb.business.tool.AppUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * the weex image component use wdimage image library
 */
public class WDImageComponent extends WXImage {

    /**
     * isLazy is taken to match the creator's call, but the three-argument super constructor used
     * here has no laziness flag.
     */
    public WDImageComponent(WXSDKInstance instance, BasicComponentData basicComponentData, WXVContainer parent, boolean isLazy) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        WXWdImageView view = new WXWdImageView(context);
        // Both the view's ImageView scale type and the hierarchy's actual-image scale type are set
        // to FIT_XY, so an image is stretched to fill the view until a resize attribute arrives.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if(hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }
        return view;
    }

    @Override
    public void setResizeMode(String resizeMode) {
        // setResize has the same body, so either setter goes through toScaleType and ends up at
        // the same hierarchy scale type.
        ImageView iv = getHostView();
        GenericDraweeHierarchy hierarchy = null;
        if (iv instanceof WXWdImageView) {
            hierarchy = ((WXWdImageView) iv).getHierarchy();
        }
        if(hierarchy != null) {
            hierarchy.setActualImageScaleType(toScaleType(resizeMode));
        }
    }

    @Override
    public void setResize(String resizeMode) {
        ImageView iv = getHostView();
        GenericDraweeHierarchy hierarchy = null;
        if (iv instanceof WXWdImageView) {
            hierarchy = ((WXWdImageView) iv).getHierarchy();
        }
        if(hierarchy != null) {
            hierarchy.setActualImageScaleType(toScaleType(resizeMode));
        }
    }

    /**
     * Maps a Weex resize string to a Fresco scale type, for example "cover" to CENTER_CROP and
     * "contain" to FIT_CENTER. Null becomes "" so that the equals calls cannot throw, and null,
     * empty or unknown strings all fall back to FIT_XY, the same stretch used at creation.
     */
    private ScalingUtils.ScaleType toScaleType(String resizeMode) {
        if(resizeMode == null) resizeMode = "";
        if (resizeMode.equals("cover")) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        } else if (resizeMode.equals("contain")) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if (resizeMode.equals("stretch")) {
            return ScalingUtils.ScaleType.FIT_XY;
        } else if (resizeMode.equals("center")) {
            return ScalingUtils.ScaleType.CENTER;
        } else if (resizeMode.equals("start")) {
            return ScalingUtils.ScaleType.FIT_START;
        } else if (resizeMode.equals("end")) {
            return ScalingUtils.ScaleType.FIT_END;
        }
        return  ScalingUtils.ScaleType.FIT_XY;
    }

    @Override
    public void setBorderRadius(String border, float borderRadius) {
        // The border argument (which side) is ignored, and the radius is applied to all four
        // corners.
        ImageView iv = getHostView();
        GenericDraweeHierarchy hierarchy = null;
        if(iv instanceof WXWdImageView) {
            hierarchy = ((WXWdImageView) iv).getHierarchy();
        }

        if(hierarchy != null) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if(roundingParams == null) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(borderRadius));
            } else {
                roundingParams.setCornersRadius(borderRadius);
                // Setting the changed params back on the hierarchy is what makes it apply the new
                // radius to the drawn image.
                hierarchy.setRoundingParams(roundingParams);
            }
        }
    }

    @Override
    public void setBorderWidth(String border, float borderWidth) {
        if(getInstance() != null && getContext() != null) {
            // Rescales the width by viewport width over screen width; for example, viewport 750,
            // width 2 and screen 1080 give 750*2/1080 ≈ 1.39. When there is no instance or
            // context, the raw width is used.
            borderWidth = getInstance().getInstanceViewPortWidth() * borderWidth / AppUtil.getScreenWidth(getContext());
        }
        ImageView iv = getHostView();
        GenericDraweeHierarchy hierarchy = null;
        if(iv instanceof WXWdImageView) {
            hierarchy = ((WXWdImageView) iv).getHierarchy();
        }

        if(hierarchy != null) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if(roundingParams == null){
                // Zero corner radius, so adding a border alone leaves the corners square.
                RoundingParams params = RoundingParams.fromCornersRadius(0);
                params.setBorderWidth(borderWidth);
                // Scales the image down to fit inside the border instead of letting the border
                // cover its edges.
                params.setScaleDownInsideBorders(true);
                hierarchy.setRoundingParams(params);
            }else {
                roundingParams.setScaleDownInsideBorders(true);
                roundingParams.setBorderWidth(borderWidth);
                hierarchy.setRoundingParams(roundingParams);
            }
        }
    }

    @Override
    public void setBorderStyle(String border, String borderStyle) {
        super.setBorderStyle(border, borderStyle);
    }

    /**
     * The color string is a CSS color, such as "#RGB", "#RRGGBB", rgb(), rgba() or a named color;
     * anything else gives a transparent border.
     */
    @Override
    public void setBorderColor(String border, String borderColor) {
        ImageView iv = getHostView();
        GenericDraweeHierarchy hierarchy = null;
        if(iv instanceof WXWdImageView) {
            hierarchy = ((WXWdImageView) iv).getHierarchy();
        }

        if(hierarchy != null) {
            // Same create-or-update pattern as the other border setters; the color string is
            // parsed again on every call.
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if(roundingParams == null){
                RoundingParams params = RoundingParams.fromCornersRadius(0);
                params.setBorderColor(WXResourceUtils.getColor(borderColor));
                hierarchy.setRoundingParams(params);
            }else {
                roundingParams.setBorderColor(WXResourceUtils.getColor(borderColor));
                hierarchy.setRoundingParams(roundingParams);
            }
        }
    }

    public static class WDImageComponentCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            // Each component is built with isLazy false.
            return new WDImageComponent(instance, basicComponentData, parent, false);
        }
    }
}
