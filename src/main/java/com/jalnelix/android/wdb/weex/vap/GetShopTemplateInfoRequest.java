/*
 * Serializable request holding the shop id and environment for the template lookup.
 */
package com.jalnelix.android.wdb.weex.vap;

import java.io.Serializable;

public class GetShopTemplateInfoRequest implements Serializable {

    public String shopId;
    public String env;
}
