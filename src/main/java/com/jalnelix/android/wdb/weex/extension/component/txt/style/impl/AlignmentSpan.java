/*
 * Wraps the platform's standard alignment span so it can be copied, compared and rebuilt from a
 * parcel. CREATOR restores instances through the parcel constructor, copy builds a fresh span with
 * the same alignment, and clone delegates to copy instead of using field-by-field Object cloning.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.ParcelableSpan;

import com.jalnelix.android.wdb.weex.extension.component.txt.style.CopyableSpan;

public class AlignmentSpan extends android.text.style.AlignmentSpan.Standard implements ParcelableSpan, CopyableSpan {
    public static final Parcelable.Creator<AlignmentSpan> CREATOR =
            new Parcelable.Creator<AlignmentSpan>() {
                @Override
                public AlignmentSpan createFromParcel(Parcel source) {
                    return new AlignmentSpan(source);
                }

                @Override
                public AlignmentSpan[] newArray(int size) {
                    return new AlignmentSpan[size];
                }
            };

    public AlignmentSpan(Layout.Alignment align) {
        super(align);
    }

    public AlignmentSpan(Parcel source) {
        super(source);
    }

    public CopyableSpan copy() {
        return new AlignmentSpan(getAlignment());
    }

    /**
     * Equal only when the other object is an AlignmentSpan with the same Layout.Alignment
     * constant; because the alignment is an enum value, comparing with == is enough.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AlignmentSpan) {
            AlignmentSpan o = (AlignmentSpan) obj;
            return o.getAlignment() == getAlignment();
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
