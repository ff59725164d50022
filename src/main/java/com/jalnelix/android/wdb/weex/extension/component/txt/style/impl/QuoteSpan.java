/*
 * Quote span that can be copied, compared and restored from a parcel. CREATOR rebuilds it through
 * the parcel constructor, and clone delegates to copy instead of cloning fields.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnelix.android.wdb.weex.extension.component.txt.style.CopyableSpan;

public class QuoteSpan extends android.text.style.QuoteSpan implements CopyableSpan {
    public static final Parcelable.Creator<QuoteSpan> CREATOR =
            new Parcelable.Creator<QuoteSpan>() {
                @Override
                public QuoteSpan createFromParcel(Parcel source) {
                    return new QuoteSpan(source);
                }

                @Override
                public QuoteSpan[] newArray(int size) {
                    return new QuoteSpan[size];
                }
            };

    /**
     * Relies on the platform QuoteSpan's default stripe color.
     */
    public QuoteSpan() {
    }

    public QuoteSpan(Parcel source) {
        super(source);
    }

    /**
     * Equal when the other object is a QuoteSpan whose stripe color int matches exactly.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QuoteSpan) {
            QuoteSpan o = (QuoteSpan) obj;
            return o.getColor() == getColor();
        }
        return false;
    }

    public CopyableSpan copy() {
        return new QuoteSpan();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
