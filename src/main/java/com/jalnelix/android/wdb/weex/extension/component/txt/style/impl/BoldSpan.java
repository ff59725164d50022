/*
 * Bold style span that can be copied, compared and restored from a parcel. The style is fixed at
 * bold, so copy and clone both just return a new bold span.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style.impl;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.StyleSpan;

import com.jalnelix.android.wdb.weex.extension.component.txt.style.CopyableSpan;

public class BoldSpan extends StyleSpan implements CopyableSpan {
    public static final Parcelable.Creator<BoldSpan> CREATOR =
            new Parcelable.Creator<BoldSpan>() {
                @Override
                public BoldSpan createFromParcel(Parcel source) {
                    return new BoldSpan(source);
                }

                @Override
                public BoldSpan[] newArray(int size) {
                    return new BoldSpan[size];
                }
            };

    public BoldSpan() {
        super(Typeface.BOLD);
    }

    public BoldSpan(Parcel source) {
        super(source);
    }

    /**
     * Any BoldSpan equals any other because each one carries only the fixed bold style.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof BoldSpan;
    }

    public CopyableSpan copy() {
        return new BoldSpan();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
