/*
 * Declares the copy method that span types implement to duplicate themselves.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style;

/**
 * A span that can produce an independent copy of itself.
 */
public interface CopyableSpan {
    CopyableSpan copy();
}
