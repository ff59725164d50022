/*
 * Declares a single remote call that fetches a shop's template info and passes the result to a
 * callback.
 */
package com.jalnelix.android.wdb.weex.vap;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

public interface WeexService {

    /**
     * The annotation names the remote method, scope and version this call maps to.
     */
    @ThorApi(name = "shop.getShopTemplateInfo", scope = "cort", version = "1.0")
    public void getShopTemplateInfoThor(GetShopTemplateInfoRequest request, ThorCallback<TemplateInfo> callback);
}
