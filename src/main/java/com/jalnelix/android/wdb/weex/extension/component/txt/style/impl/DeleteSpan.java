/*
 * Strikethrough span that can be copied, compared and recreated from a parcel. Every instance is
 * interchangeable, so copy and clone return a new span and equality is a plain type check.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.StrikethroughSpan;

import com.jalnelix.android.wdb.weex.extension.component.txt.style.CopyableSpan;

public class DeleteSpan extends StrikethroughSpan implements CopyableSpan {
    public static final Parcelable.Creator<DeleteSpan> CREATOR =
            new Parcelable.Creator<DeleteSpan>() {
                // Reads nothing from the source parcel, because a strikethrough span has no state
                // to restore.
                @Override
                public DeleteSpan createFromParcel(Parcel source) {
                    return new DeleteSpan();
                }

                @Override
                public DeleteSpan[] newArray(int size) {
                    return new DeleteSpan[size];
                }
            };

    public CopyableSpan copy() {
        return new DeleteSpan();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeleteSpan;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
