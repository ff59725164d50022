/*
 * Serializable result of the shop template lookup: template URL, status and use flag.
 */
package com.jalnelix.android.wdb.weex.vap;

import java.io.Serializable;

public class TemplateInfo implements Serializable {
    public String templateUrl;
    public Integer status;
    public boolean useTemplate;
}
