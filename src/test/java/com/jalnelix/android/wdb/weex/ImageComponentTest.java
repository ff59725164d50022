/*
 * Checks the img component against its Fresco drawee hierarchy. It covers style and prop mapping
 * to scale type and rounding, loading src from a local server, and recording natural size when the
 * final image is set. It also checks forwarding touch events and pushing border changes down to
 * every rounded drawable in the shown tree. The first test runs its steps in order on one
 * component and one server, which the finally block stops. The second test needs no server.
 */
package com.jalnelix.android.wdb.weex;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.DrawableParent;
import com.facebook.drawee.drawable.Rounded;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.jalnelix.android.wdb.weex.extension.component.img.WXWdImageView;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageComponentTest {

    @Test
    @SuppressWarnings("unchecked")
    public void imageMapsResizeAndBordersLoadsSrcKeepsNaturalSizeAndForwardsTouches() throws Exception {
        WeexTestSupport.startSdk();
        List<String> fetched = new CopyOnWriteArrayList<>();
        // The handler records each request path and returns no body. The final image is therefore
        // fed to the controller listener by hand further down.
        HttpServer server = WeexTestSupport.server(r -> { fetched.add(r[0]); return null; });
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            BasicComponentData data = new BasicComponentData("7", "img");
            // Styles given at creation must already reach the rounding params before any update.
            data.addStyle(props("borderRadius", 8, "borderColor", "#FF0000", "borderWidth", "2px"));
            WXComponent<?> img = WeexTestSupport.component("img", new WXSDKInstance(page), data);
            WXWdImageView view = (WXWdImageView) img.getHostView();
            page.setContentView(view);
            // Robolectric never tells the drawable that an attached view is shown; the view system does on a device.
            view.onVisibilityAggregated(true);
            // resizeMode "contain" maps to FIT_CENTER. Setting src starts the fetch from the stub.
            img.updateProperties(props("resizeMode", "contain", "src", WeexTestSupport.baseUrl(server) + "/a.png"));

            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            assertEquals(ScaleType.FIT_CENTER, hierarchy.getActualImageScaleType());
            RoundingParams rounding = hierarchy.getRoundingParams();
            assertEquals(8f, rounding.getCornersRadii()[0], 0f);
            assertEquals(Color.RED, rounding.getBorderColor());
            // The expected width is 2 * 750 / screen width in pixels, so a 480-pixel-wide screen
            // gives 1500 / 480 = 3.125.
            assertEquals(750 * 2f / page.getResources().getDisplayMetrics().widthPixels, rounding.getBorderWidth(), 1e-4f);
            // This keeps the image scaled inside the border instead of drawn beneath it.
            assertTrue(rounding.getScaleDownInsideBorders());
            // The fetch is asynchronous, so this polls every 20 ms for up to five seconds and
            // stops as soon as one path is recorded.
            for (long end = System.currentTimeMillis() + 5000; fetched.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            // List equality checks the path and also that the image was fetched only once.
            assertEquals(List.of("/a.png"), fetched);

            // getControllerListener is not public. Reflection reaches the listener the component
            // registered on its controller, and a 30x20 bitmap is then delivered to it as the
            // final image.
            Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
            listener.setAccessible(true);
            ((ControllerListener<Object>) listener.invoke(view.getController())).onFinalImageSet("a", new CloseableStaticBitmap(
                    Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), b -> { }, ImmutableQualityInfo.FULL_QUALITY, 0), null);
            assertEquals(30, view.getNaturalWidth());
            assertEquals(20, view.getNaturalHeight());

            // The touchstart event must be registered before dispatch, or the touch is not
            // forwarded. The log line carries the instance id and ref "7".
            img.addEvent("touchstart");
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 3, 4, 0));
            assertTrue(ShadowLog.getLogsForTag("WXSDKManager").stream()
                    .anyMatch(i -> i.msg.startsWith("fireEvent touchstart to " + img.getInstanceId() + "/7")));

            // "resize" is accepted like "resizeMode": "cover" gives CENTER_CROP and "tile" gives
            // FIT_XY.
            img.updateProperties(props("resize", "cover"));
            assertEquals(ScaleType.CENTER_CROP, hierarchy.getActualImageScaleType());
            img.updateProperties(props("resizeMode", "tile"));
            assertEquals(ScaleType.FIT_XY, hierarchy.getActualImageScaleType());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Collects Rounded drawables by walking ArrayDrawable layers and DrawableParent children
     * recursively. It does not descend below a Rounded. Any other drawable, including null, adds
     * nothing.
     */
    private static List<Rounded> roundedLeaves(Drawable drawable) {
        List<Rounded> leaves = new ArrayList<>();
        if (drawable instanceof Rounded) {
            leaves.add((Rounded) drawable);
        } else if (drawable instanceof ArrayDrawable) {
            for (int i = 0; i < ((ArrayDrawable) drawable).getNumberOfLayers(); i++) {
                leaves.addAll(roundedLeaves(((ArrayDrawable) drawable).getDrawable(i)));
            }
        } else if (drawable instanceof DrawableParent) {
            leaves.addAll(roundedLeaves(((DrawableParent) drawable).getDrawable()));
        }
        return leaves;
    }

    @Test
    public void borderChangesReachTheShownImageAndTakeCssColors() throws Exception {
        WeexTestSupport.startSdk();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BasicComponentData data = new BasicComponentData("8", "img");
        data.addStyle(props("borderRadius", 8));
        WXComponent<?> img = WeexTestSupport.component("img", new WXSDKInstance(page), data);
        GenericDraweeHierarchy hierarchy = ((WXWdImageView) img.getHostView()).getHierarchy();

        // Changes made after creation must reach the drawables actually shown, not only the
        // hierarchy's RoundingParams. Short hex "#0f0" must parse to pure green.
        img.updateProperties(props("borderColor", "#0f0", "borderWidth", "2px", "borderRadius", 4));
        List<Rounded> leaves = roundedLeaves(hierarchy.getTopLevelDrawable());
        // Guards against an empty list, which would let the loop below pass without checking
        // anything.
        assertFalse(leaves.isEmpty());
        for (Rounded leaf : leaves) {
            assertEquals(Color.GREEN, leaf.getBorderColor());
            // Each leaf's width must equal the hierarchy's converted width, not the raw 2px.
            assertEquals(hierarchy.getRoundingParams().getBorderWidth(), leaf.getBorderWidth(), 0f);
            assertEquals(4f, leaf.getRadii()[0], 0f);
        }
        // Only the color changes here, and the CSS rgb() form must parse to pure blue.
        img.updateProperties(props("borderColor", "rgb(0,0,255)"));
        assertEquals(Color.BLUE, roundedLeaves(hierarchy.getTopLevelDrawable()).get(0).getBorderColor());
    }
}
