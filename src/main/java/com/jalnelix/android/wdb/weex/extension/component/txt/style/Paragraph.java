/*
 * Plain serializable record of a text range from start to end with one of three alignment type
 * codes.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style;

import java.io.Serializable;

public class Paragraph implements Serializable {
    public static final int TYPE_LEFT = 0;
    public static final int TYPE_MIDDLE = 1;
    public static final int TYPE_RIGHT = 2;
    public int start;
    public int end;
    public int type;
}
