/*
 * A deprecated alias of WXWdImageView that has only the attribute-set constructors, so it cannot
 * be built from a Context alone.
 */
package com.jalnelix.android.wdb.weex.extension.component.img;

import android.content.Context;
import android.util.AttributeSet;

/**
 * the subclass of {@link WXWdImageView}
 */
@Deprecated
public class WDImageView extends WXWdImageView {

    public WDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
