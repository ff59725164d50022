/*
 * Loads Weex native libraries and records in the static loadSuccess whether a load by name
 * succeeded. It reports outcomes through WeexWT. ensureSo is a later retry: while the flag is
 * false it loads "weexcore", then posts framework initialisation to the bridge thread.
 */
package com.jalnelix.android.wdb.weex.extension.so;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;
import com.taobao.weex.bridge.WXBridgeManager;
import com.jalnelix.android.wdb.weex.monitor.WeexWT;

public class VDWeexSOLoader implements IWXSoLoaderAdapter {

    /**
     * Static flag shared by all instances and ensureSo; false until a load by name succeeds.
     */
    public static boolean loadSuccess;

    @Override
    public void doLoadLibrary(String name) {
        try {
            System.loadLibrary(name);
            loadSuccess = true;
        } catch (Throwable t) {
            loadSuccess = false;
            // Reporting is wrapped in its own try so an error while reporting cannot replace the
            // original throwable, which is rethrown to the caller.
            try {
                WeexWT.commit("WeexAndroid", 3204, "loadSo", "first failed", t.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw t;
        }
    }

    @Override
    public void doLoad(String absolutePath) {
        // Loads by absolute path and leaves loadSuccess untouched.
        System.load(absolutePath);
    }

    public static void ensureSo() {
        try {
            // Does nothing once a load has succeeded.
            if (!loadSuccess) {
                System.loadLibrary("weexcore");
                loadSuccess = true;
                // Script framework initialisation is queued on the bridge thread only after the
                // library loaded.
                WXBridgeManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        WXSDKManager.getInstance().initScriptsFramework("");
                    }
                });
                WeexWT.commit("WeexAndroid", 3204, "loadSo", "success", "", null);
            }
        } catch (Throwable t) {
            // Failures are logged and reported, not thrown. If loadLibrary threw, the flag stays
            // false, so a later call tries again.
            t.printStackTrace();
            WeexWT.commit("WeexAndroid", 3204, "loadSo", "failed", t.getMessage(), null);
        }
    }
}
