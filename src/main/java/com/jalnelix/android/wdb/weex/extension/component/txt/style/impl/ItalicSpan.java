/*
 * Italic style span that can be copied, compared and restored from a parcel. The style is fixed at
 * italic, so copy and clone both just return a new italic span.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style.impl;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.StyleSpan;

import com.jalnelix.android.wdb.weex.extension.component.txt.style.CopyableSpan;

public class ItalicSpan extends StyleSpan implements CopyableSpan {
    public static final Parcelable.Creator<ItalicSpan> CREATOR =
            new Parcelable.Creator<ItalicSpan>() {
                @Override
                public ItalicSpan createFromParcel(Parcel source) {
                    return new ItalicSpan(source);
                }

                @Override
                public ItalicSpan[] newArray(int size) {
                    return new ItalicSpan[size];
                }
            };

    public ItalicSpan() {
        super(Typeface.ITALIC);
    }

    public ItalicSpan(Parcel source) {
        super(source);
    }

    /**
     * Any ItalicSpan equals any other because each one carries only the fixed italic style.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItalicSpan;
    }

    public CopyableSpan copy() {
        return new ItalicSpan();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
