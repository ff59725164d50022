/*
 * Integer codes for eight kinds of text style, declared as constants inside an annotation type.
 */
package com.jalnelix.android.wdb.weex.extension.component.txt.style;

public @interface StyleType {
    int BOLD = 1;
    int ITALIC = 2;
    int DELETE = 3;
    int UNDER_LINE = 4;
    int COLOR = 5;
    int SIZE = 6;
    int ALIGNMENT = 7;
    int QUOTE = 8;
}
