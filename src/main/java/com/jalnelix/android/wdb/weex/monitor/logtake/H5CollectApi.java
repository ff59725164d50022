/*
 * Thor service contract with one collect call that posts an H5CollectRequest to the h5collector
 * web/collectnative API, version 3.0; WeexUtReporter.uploadCollect obtains and calls it.
 */
package com.jalnelix.android.wdb.weex.monitor.logtake;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

public interface H5CollectApi {

    /**
     *
     * @param request 打卡请求
     * @param callback 回调
     */
    @ThorApi(host = "logtake.${env}.example", scope = "h5collector", name = "web/collectnative", version = "3.0") void collect(H5CollectRequest request, ThorCallback callback);

}
