/*
 * Turns a JSON list of text runs into one SpannableStringBuilder. Each run's text is appended in
 * order, and every style in its styles array that createSpan recognises becomes a span covering
 * just that run. Unknown style types come back as null and are skipped.
 */
package weex.richtext;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.ui.component.WXComponent;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.Paragraph;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.StyleType;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.AlignmentSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.BoldSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.ColorSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.DeleteSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.ItalicSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.QuoteSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.SizeSpan;
import com.jalnelix.android.wdb.weex.extension.component.txt.style.impl.UnderLineSpan;

/**
 * Builds styled text from a config list: [{"text": "...", "styles": [{"type": N, "value": v}]}].
 */
public class RichTextGenerator {

    public SpannableStringBuilder generate(WXComponent component, JSONArray configList) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < configList.size(); i++) {
            JSONObject item = configList.getJSONObject(i);
            String text = item.getString("text");
            // start records where this run begins so its spans cover only its own characters, e.g.
            // runs "Sale " then "-30%" give ranges 0..5 and 5..9.
            int start = builder.length();
            // A null text is appended as empty, and the check below then skips its styles.
            builder.append(text == null ? "" : text);
            JSONArray styles = item.getJSONArray("styles");
            // Runs with no styles, or with empty text, get no spans, because a zero-length range
            // would cover no characters.
            if (styles == null || builder.length() == start) {
                continue;
            }
            for (int j = 0; j < styles.size(); j++) {
                Object span = createSpan(styles.getJSONObject(j));
                if (span != null) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE stops text appended later, such as the next run,
                    // from extending this span.
                    builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    private Object createSpan(JSONObject style) {
        // getIntValue reads a missing type as 0.
        switch (style.getIntValue("type")) {
            case StyleType.BOLD:
                return new BoldSpan();
            case StyleType.ITALIC:
                return new ItalicSpan();
            case StyleType.DELETE:
                return new DeleteSpan();
            case StyleType.UNDER_LINE:
                return new UnderLineSpan();
            case StyleType.QUOTE:
                return new QuoteSpan();
            case StyleType.COLOR:
                // parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on
                // anything else, which ends the whole generate call.
                return new ColorSpan(Color.parseColor(style.getString("value")));
            case StyleType.SIZE:
                // The size value is passed through as an int, and a missing value gives 0.
                return new SizeSpan(style.getIntValue("value"));
            case StyleType.ALIGNMENT:
                // Any alignment value other than the middle and right constants, a missing one
                // included, falls back to ALIGN_NORMAL.
                switch (style.getIntValue("value")) {
                    case Paragraph.TYPE_MIDDLE:
                        return new AlignmentSpan(Layout.Alignment.ALIGN_CENTER);
                    case Paragraph.TYPE_RIGHT:
                        return new AlignmentSpan(Layout.Alignment.ALIGN_OPPOSITE);
                    default:
                        return new AlignmentSpan(Layout.Alignment.ALIGN_NORMAL);
                }
            default:
                return null;
        }
    }
}
