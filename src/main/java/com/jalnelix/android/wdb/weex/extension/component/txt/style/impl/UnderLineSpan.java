/*
 * Underline span that can be copied, compared and recreated from a parcel. Every instance is
 * interchangeable, so copy and clone return a new span and equality is a plain type check.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.UnderlineSpan;

import com.jalnelix.android.wdb.weex.extension.component.txt.style.CopyableSpan;

public class UnderLineSpan extends UnderlineSpan implements CopyableSpan {
    public static final Parcelable.Creator<UnderLineSpan> CREATOR =
            new Parcelable.Creator<UnderLineSpan>() {
                // Reads nothing from the source parcel, because an underline span has no state to
                // restore.
                @Override
                public UnderLineSpan createFromParcel(Parcel source) {
                    return new UnderLineSpan();
                }

                @Override
                public UnderLineSpan[] newArray(int size) {
                    return new UnderLineSpan[size];
                }
            };

    public CopyableSpan copy() {
        return new UnderLineSpan();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnderLineSpan;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
