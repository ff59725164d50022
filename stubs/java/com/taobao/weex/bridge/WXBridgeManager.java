// Stand-in for the Weex engine's WXBridgeManager: one bridge thread and the framework-ready flag; no JS engine.
package com.taobao.weex.bridge;

import com.taobao.weex.utils.WXLogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WXBridgeManager {
    private static final WXBridgeManager sInstance = new WXBridgeManager();
    private static Class clazz_debugProxy;

    private final ExecutorService mBridgeThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WeexJSBridgeThread");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean mInit;

    public static WXBridgeManager getInstance() {
        return sInstance;
    }

    public void post(Runnable runnable) {
        mBridgeThread.execute(runnable);
    }

    public void initScriptsFramework(String framework) {
        // Only sets the flag and logs; Weex loads and runs the framework script on its bridge
        // thread.
        mInit = true;
        WXLogUtils.d("WXBridgeManager", "scripts framework ready " + framework);
    }
}
