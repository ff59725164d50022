/*
 * Absolute text size span measured in density-independent pixels that can be copied, compared and
 * restored from a parcel. copy passes getSize back into the dip constructor, so the copy keeps the
 * same number and the dip unit.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.AbsoluteSizeSpan;

import com.jalnelix.android.wdb.weex.extension.component.txt.style.CopyableSpan;

public class SizeSpan extends AbsoluteSizeSpan implements CopyableSpan {
    public static final Parcelable.Creator<SizeSpan> CREATOR =
            new Parcelable.Creator<SizeSpan>() {
                @Override
                public SizeSpan createFromParcel(Parcel source) {
                    return new SizeSpan(source);
                }

                @Override
                public SizeSpan[] newArray(int size) {
                    return new SizeSpan[size];
                }
            };

    /**
     * Example: SizeSpan(16) is scaled by the screen density when drawn, so it renders at 32 pixels
     * where the density is 2.
     */
    public SizeSpan(int size) {
        /*size is interpreted as dip*/
        super(size, true);
    }

    public SizeSpan(Parcel source) {
        super(source);
    }

    /**
     * Compares only the size number, not the dip flag.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SizeSpan) {
            SizeSpan o = (SizeSpan) obj;
            return o.getSize() == getSize();
        }
        return false;
    }

    public CopyableSpan copy() {
        return new SizeSpan(getSize());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
