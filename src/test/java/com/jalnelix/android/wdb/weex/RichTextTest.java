/*
 * Checks the vd-rich-text component and RichTextGenerator. A config list becomes styled spans, and
 * text properties reach the TextView. Values that cannot be used keep the previous state. The
 * component measures its own height and writes it back in 750-wide units unless CSS sets a height.
 * The last two tests cover the generator's type-to-span mapping and the spans' copy, equality and
 * parcel round trip.
 */
package com.jalnelix.android.wdb.weex;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.props;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.CopyableSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.AlignmentSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.BoldSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.ColorSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.DeleteSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.ItalicSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.QuoteSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.SizeSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.UnderLineSpan;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import weex.richtext.RichTextGenerator;

@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    /**
     * Each call starts the SDK and builds a new page with ref "5". The host is set as content so
     * it can be measured.
     */
    private static WXComponent<?> richText(Map<String, Object> styles) throws Exception {
        WeexTestSupport.startSdk();
        BasicComponentData data = new BasicComponentData("5", "vd-rich-text");
        data.addStyle(styles);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WXComponent<?> text = WeexTestSupport.component("vd-rich-text", new WXSDKInstance(page), data);
        page.setContentView(text.getHostView());
        return text;
    }

    @Test
    public void richTextShowsConfigListAndAppliesTextProperties() throws Exception {
        WXComponent<?> text = richText(props());
        text.getContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL; // as the host app declares
        // The config list is relaxed JSON with unquoted keys and single quotes, and type 5 takes a
        // color value.
        text.updateProperties(props("config-list", "[{text:'Sale ',styles:[{type:1}]},{text:'-30%',styles:[{type:5,value:'#FF0000'}]}]",
                "lines", 2, "textOverflow", "middle", "lineHeight", 20f, "letterSpacing", 0.1f, "direction", "rtl"));
        // Idling runs anything the update posted to the main looper before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = (TextView) text.getHostView();
        Spanned shown = (Spanned) view.getText();
        assertEquals("Sale -30%", shown.toString());
        // Only "-30%", at indices 5 to 9, carries the color. The span is compared by value, so a
        // fresh ColorSpan(Color.RED) matches.
        assertArrayEquals(new Object[]{new ColorSpan(Color.RED)}, shown.getSpans(5, 9, ColorSpan.class));
        assertEquals(2, view.getMaxLines());
        assertEquals(TextUtils.TruncateAt.MIDDLE, view.getEllipsize());
        // lineHeight becomes extra line spacing in pixels, not a multiplier.
        assertEquals(20f, view.getLineSpacingExtra(), 0f);
        assertEquals(0.1f, view.getLetterSpacing(), 0f);
        assertEquals(View.TEXT_DIRECTION_RTL, view.getTextDirection());

        // "Sale" is not a JSON array and "fade" is not an accepted overflow, so the text and the
        // MIDDLE ellipsis both stay as they were.
        text.updateProperties(props("config-list", "Sale", "textOverflow", "fade"));
        assertEquals("Sale -30%", view.getText().toString());
        assertEquals(TextUtils.TruncateAt.MIDDLE, view.getEllipsize());
    }

    @Test
    public void ownHeightIsMeasuredPerConfigUnlessCssHeightIsSet() throws Exception {
        WXComponent<?> own = richText(props());
        TextView view = (TextView) own.getHostView();
        int screen = view.getResources().getDisplayMetrics().widthPixels;
        own.updateProperties(props("config-list", "[{text:'one'}]"));
        int oneLine = view.getMeasuredHeight();
        assertTrue(oneLine > 0);
        // Height is stored as an Integer in 750-wide units: measured pixels * 750 / screen width,
        // using integer division. For example, 40 pixels on a 480-pixel screen gives 30000 / 480 =
        // 62.
        assertEquals(oneLine * 750 / screen, own.getBasicComponentData().getStyles().get("height"));
        // The config list is also accepted as a JSONArray. Three lines measure taller, and the
        // stored height follows.
        own.updateProperties(props("config-list", JSONArray.parseArray("[{text:'one\\ntwo\\nthree'}]")));
        assertTrue(view.getMeasuredHeight() > oneLine);
        assertEquals(view.getMeasuredHeight() * 750 / screen, own.getBasicComponentData().getStyles().get("height"));

        WXComponent<?> css = richText(props("height", "40"));
        css.updateProperties(props("config-list", "[{text:'one'}]"));
        // A CSS height is kept as given, a string "40", and is not replaced by the measured value.
        assertEquals("40", css.getBasicComponentData().getStyles().get("height"));
    }

    @Test
    public void generatorMapsEachStyleTypeToItsSpan() {
        // Types 1 to 4 are bold, italic, delete and underline, 5 is color, 6 is size, and 7 is
        // alignment with values 0, 1 and 2. Type 8 is quote, type 9 adds no span, an empty segment
        // adds nothing, and "P" has no styles.
        Spanned text = new RichTextGenerator().generate(null, JSONArray.parseArray("[{text:'B',styles:[{type:1}]},"
                + "{text:'I',styles:[{type:2}]},{text:'D',styles:[{type:3}]},{text:'U',styles:[{type:4}]},"
                + "{text:'C',styles:[{type:5,value:'#00FF00'}]},{text:'S',styles:[{type:6,value:12}]},"
                + "{text:'L',styles:[{type:7,value:0}]},{text:'M',styles:[{type:7,value:1}]},{text:'R',styles:[{type:7,value:2}]},"
                + "{text:'Q',styles:[{type:8}]},{text:'X',styles:[{type:9}]},{text:'',styles:[{type:1}]},{text:'P'}]"));
        Object[] expected = {new BoldSpan(), new ItalicSpan(), new DeleteSpan(), new UnderLineSpan(), new ColorSpan(Color.GREEN),
                new SizeSpan(12), new AlignmentSpan(Layout.Alignment.ALIGN_NORMAL), new AlignmentSpan(Layout.Alignment.ALIGN_CENTER),
                new AlignmentSpan(Layout.Alignment.ALIGN_OPPOSITE), new QuoteSpan(), null, null};
        assertEquals("BIDUCSLMRQXP", text.toString());
        for (int i = 0; i < expected.length; i++) {
            // Each character must carry exactly its own span, so a span leaking onto a neighbour
            // fails the comparison.
            assertArrayEquals(text.subSequence(i, i + 1).toString(), expected[i] == null ? new Object[0] : new Object[]{expected[i]},
                    text.getSpans(i, i + 1, Object.class));
        }
    }

    @Test
    public void spansCopyCompareAndSurviveParcel() throws Exception {
        Object[] spans = {new BoldSpan(), new ItalicSpan(), new DeleteSpan(), new UnderLineSpan(), new QuoteSpan(),
                new ColorSpan(Color.RED), new SizeSpan(12), new AlignmentSpan(Layout.Alignment.ALIGN_CENTER)};
        for (Object span : spans) {
            // copy must return a distinct object that is still equal by value.
            CopyableSpan copy = ((CopyableSpan) span).copy();
            assertNotSame(span, copy);
            assertEquals(span, copy);
            Parcel parcel = Parcel.obtain();
            ((android.text.ParcelableSpan) span).writeToParcel(parcel, 0);
            // The parcel is rewound so CREATOR reads from the start what writeToParcel just wrote.
            parcel.setDataPosition(0);
            // Each span class exposes a public static CREATOR, read here by reflection.
            Object back = ((Parcelable.Creator<?>) span.getClass().getField("CREATOR").get(null)).createFromParcel(parcel);
            parcel.recycle();
            assertEquals(span, back);
        }
        // Equality depends on both span type and value.
        assertNotEquals(new BoldSpan(), new ItalicSpan());
        assertNotEquals(new ColorSpan(Color.RED), new ColorSpan(Color.BLUE));
        assertNotEquals(new SizeSpan(12), new SizeSpan(14));
        assertNotEquals(new AlignmentSpan(Layout.Alignment.ALIGN_CENTER), new AlignmentSpan(Layout.Alignment.ALIGN_NORMAL));
    }
}
