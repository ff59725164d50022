// Stand-in for the maker's title bar view: a title between left and right widget rows.
package com.jalnelix.android.wdb.business.ui.origin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonTitlebar extends LinearLayout {

    public enum Position {
        Left, Right
    }

    private final LinearLayout left;
    private final TextView title;
    private final LinearLayout right;

    public CommonTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        left = new LinearLayout(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        title.setSingleLine(true);
        right = new LinearLayout(context);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Adds an image button of width x height dp on the given side. */
    public ImageView addImageWidget(Position position, int resId, int width, int height, View.OnClickListener listener) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(resId);
        image.setOnClickListener(listener);
        LayoutParams lp = new LayoutParams(dp(width), dp(height));
        lp.leftMargin = dp(8);
        (position == Position.Left ? left : right).addView(image, lp);
        return image;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
