/*
 * A Weex component that renders rich text into an AppCompatTextView, building it from a JSON array
 * config through RichTextGenerator. It also maps line count, overflow, line height, letter spacing
 * and direction onto the view. Height comes from CSS once a "height" property parses as an
 * integer; otherwise measure lays the text out at the given width and writes the measured height
 * back into the component's style. useCssHeight and realHeight carry this choice between
 * setProperty and measure, with -1 meaning not yet measured. Every property except the config list
 * is also passed on to super.setProperty.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.component;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.jalnelix.android.wdb.weex.util.DisplayUtil;

import weex.richtext.RichTextGenerator;

import java.lang.reflect.InvocationTargetException;

public class RichWXText extends WXComponent<AppCompatTextView> {

    //标记使用了css高度，此时不使用本组件自定义的措施去调整高度，而是按照css原则去布局高度
    private boolean useCssHeight = false;
    //自己计算出的高度，而不是用css
    private int realHeight = -1;

    private RichTextGenerator richTextGenerator = new RichTextGenerator();

    public RichWXText(WXSDKInstance instance, BasicComponentData basicComponentData, WXVContainer parent, boolean isLazy) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected AppCompatTextView initComponentHostView(Context context) {
        return new AppCompatTextView(context);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        if ("height".equals(key) && param != null) {
            try {
                //能解析出height即认为使用了css高度；不是-1时记下该高度
                if (Integer.parseInt((String) param) != -1) {
                    realHeight = Integer.parseInt(String.valueOf(param));
                }
                useCssHeight = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("config-list".equals(key) || "configList".equals(key)) {
            if (!useCssHeight) {
                // Resetting to -1 makes measure lay out the new text again, unless a CSS height is
                // in effect.
                realHeight = -1;
            }
            AppCompatTextView textView = getHostView();
            if (param != null && param instanceof String) {
                // Only strings starting with "[" are parsed as JSON; any other string is not a
                // JSONArray afterwards and is ignored.
                if (((String) param).startsWith("[")) {
                    param = JSONArray.parse((String) param);
                }
            }
            if (param instanceof JSONArray) {
                try {
                    textView.setText(richTextGenerator.generate(this, (JSONArray) param));
                    // Re-measuring right after setText lets the self-computed height follow the
                    // new content; any exception is logged and the view keeps its earlier text.
                    measure((int) getLayoutWidth(), (int) getLayoutHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns without calling super, so the config list is handled only here.
            return true;
        } else if ("lines".equals(key)) {
            getHostView().setMaxLines((Integer) param);
        } else if ("textOverflow".equals(key)) {
            // "end-small" behaves the same as "end", and values not listed leave the ellipsize
            // setting unchanged.
            switch ((String)param) {
                case "marquee":
                    getHostView().setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    break;
                case "start":
                    getHostView().setEllipsize(TextUtils.TruncateAt.START);
                    break;
                case "middle":
                    getHostView().setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    break;
                case "end":
                    getHostView().setEllipsize(TextUtils.TruncateAt.END);
                    break;
                case "end-small":
                    getHostView().setEllipsize(TextUtils.TruncateAt.END);
                    break;
            }
        } else if ("lineHeight".equals(key)) {
            // The value is added as extra spacing to every line, with the line-height multiplier
            // kept at 1.0.
            getHostView().setLineSpacing((Float) param, 1.0F);
        } else if ("letterSpacing".equals(key)) {
            // Letter spacing is in ems and needs API 21; on older devices it is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getHostView().setLetterSpacing((Float) param);
            }
        } else if ("direction".equals(key)) {
            // Only "rtl" is handled, and it needs API 17; any other value leaves the text
            // direction as it was.
            if ("rtl".equals(param)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getHostView().setTextDirection(View.TEXT_DIRECTION_RTL);
                }
            }
        }

        return super.setProperty(key, param);
    }

    public static class RichWXTextCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            // Each component is built with isLazy false.
            return new RichWXText(instance, basicComponentData, parent, false);
        }
    }

    @Override
    protected WXComponent.MeasureOutput measure(int width, int height) {
        if (useCssHeight) {
            return super.measure(width, height);
        }
        // Runs only while realHeight is -1, so each config is measured once; setting a new config
        // list resets it.
        if (realHeight == -1 && getHostView() != null) {
            int measureWidth = width;
            if (width == 0) {
                // A zero width means the component has not been laid out yet, so the screen width
                // is used as the text width.
                measureWidth = DisplayUtil.getScreenWidth(getContext());
            }
            View view = getHostView();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY);
            // UNSPECIFIED height lets the text take as many lines as its content needs.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            realHeight = view.getMeasuredHeight();
            //把测量出的像素高度换算成weex视口单位
            int resizeHeight = realHeight * getInstance().getInstanceViewPortWidth() / DisplayUtil.getScreenWidth(getContext());
            JSONObject style = new JSONObject();
            style.put("height", resizeHeight);
            // The converted height is added to the component's style data before the base measure
            // runs.
            getBasicComponentData().addStyle(style);
        }
        return super.measure(width, height);
    }
}
