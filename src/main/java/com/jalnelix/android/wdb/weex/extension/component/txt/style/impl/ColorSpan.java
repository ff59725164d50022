/*
 * Foreground color span that can be copied, compared and restored from a parcel. Copies and clones
 * carry the same packed color int, and CREATOR rebuilds spans through the parcel constructor.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.ForegroundColorSpan;

import com.jalnelix.android.wdb.weex.extension.component.txt.style.CopyableSpan;

public class ColorSpan extends ForegroundColorSpan implements CopyableSpan {

    public static final Parcelable.Creator<ColorSpan> CREATOR =
            new Parcelable.Creator<ColorSpan>() {
                @Override
                public ColorSpan createFromParcel(Parcel source) {
                    return new ColorSpan(source);
                }

                @Override
                public ColorSpan[] newArray(int size) {
                    return new ColorSpan[size];
                }
            };

    /**
     * color is a packed ARGB int that is passed straight to the platform span.
     */
    public ColorSpan(int color) {
        super(color);
    }

    public ColorSpan(Parcel source) {
        super(source);
    }

    /**
     * Compares the packed int exactly, so two colors that differ only in alpha are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ColorSpan) {
            ColorSpan o = (ColorSpan) obj;
            return o.getForegroundColor() == getForegroundColor();
        }
        return false;
    }

    public CopyableSpan copy() {
        return new ColorSpan(getForegroundColor());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
