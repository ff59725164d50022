/*
 * Sets up the Weex runtime through a lazily created singleton. init passes the adapters to
 * WXSDKEngine.initialize and registers the custom components and JS modules. It then applies the
 * validator, the config listener, the blacklist, the base-JS prefetch and the dynamic config.
 * After that it rewrites private static fields of WXBridgeManager and WXEnvironment by reflection,
 * pointing the native library paths at files located by findSoPath. A task posted to the bridge
 * thread replaces moduleFactoryMap with the SDK's own module factory map, and JS exception
 * listeners sit in a list that callers register, remove and read, with this class never invoking
 * them itself.
 */
package com.jalnelix.android.wdb.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.utils.BoxShadowUtil;
import com.taobao.weex.utils.WXLogUtils;
import com.jalnelix.android.lib.vdynamic.config.DynamicConfigManager;
import com.jalnelix.android.wdb.weex.blacklist.WeexBlackList;
import com.jalnelix.android.wdb.weex.board.VDWeexBoardManager;
import com.jalnelix.android.wdb.weex.extension.component.img.WDImageComponent;
import com.jalnelix.android.wdb.weex.extension.component.txt.component.RichWXText;
import com.jalnelix.android.wdb.weex.extension.component.video.WDVideoComponent;
import com.jalnelix.android.wdb.weex.extension.module.ConsoleModule;
import com.jalnelix.android.wdb.weex.extension.module.CookieModule;
import com.jalnelix.android.wdb.weex.extension.module.ImagePreviewModule;
import com.jalnelix.android.wdb.weex.extension.module.LoginModule;
import com.jalnelix.android.wdb.weex.extension.module.NavModule;
import com.jalnelix.android.wdb.weex.extension.module.PageInfoModule;
import com.jalnelix.android.wdb.weex.extension.module.ShareModule;
import com.jalnelix.android.wdb.weex.extension.module.ShopFavoriteInfoModule;
import com.jalnelix.android.wdb.weex.extension.module.ShopShareInfoModule;
import com.jalnelix.android.wdb.weex.extension.module.ThorModule;
import com.jalnelix.android.wdb.weex.extension.module.UserTrackModule;
import com.jalnelix.android.wdb.weex.extension.module.VapModule;
import com.jalnelix.android.wdb.weex.extension.module.WXEventModule;
import com.jalnelix.android.wdb.weex.extension.module.WXLoadingModule;
import com.jalnelix.android.wdb.weex.extension.module.WeexShareInfoModule;
import com.jalnelix.android.wdb.weex.extension.so.VDWeexSOLoader;
import com.jalnelix.android.wdb.weex.monitor.WeexWT;
import com.jalnelix.android.wdb.weex.util.WeexConfig;
import com.jalnelix.android.wdb.weex.util.ToastUtil;
import com.qualator.framework.bundle.BundleClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weex.adapter.ImageAdapter;
import weex.adapter.JSExceptionAdapter;
import weex.adapter.HttpAdapter;
import weex.adapter.UtAdapter;
import weex.validate.ValidateProcessor;

public class VDWeex {
    /**
     * volatile is needed for the double-checked locking in getInstance: without it, another thread
     * could see a non-null reference to an object whose construction is not yet visible.
     */
    private volatile static VDWeex mInstance;

    /**
     * Stays null until init or registerJSExceptionListener creates it, so getJsExceptionListeners
     * can return null before either runs.
     */
    private List<WeexJsExceptionListener> jsExceptionListeners;
    /**
     * Starts empty and is later replaced, not filled, by the task in collectAllModules with the
     * SDK's own map object, so until that task runs on the bridge thread readers see an empty map.
     */
    public Map<String, ModuleFactory> moduleFactoryMap = new HashMap<>();

    private VDWeex() {

    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static VDWeex getInstance() {
        if (mInstance == null) {
            synchronized (VDWeex.class) {
                if (mInstance == null) {
                    mInstance = new VDWeex();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化Weex配置
     */
    public VDWeex init(Application application) {
        // All steps share one try, so the first step that throws skips every later step; the error
        // is printed and reported, and init still returns this.
        try {
            ToastUtil.init(application);

            // Guarded so that listeners registered before init, or by an earlier init call, are
            // kept.
            if (jsExceptionListeners == null) {
                jsExceptionListeners = new ArrayList<>();
            }
            //使用模板中自定义的appInfo
            WXSDKEngine.addCustomOptions("appId", application.getPackageName());
            WXSDKEngine.addCustomOptions("appName", "WDBuyer");
            WXSDKEngine.addCustomOptions("appGroup", "WDAPP");
            WXSDKEngine.initialize(application,
                    new InitConfig.Builder().setImgAdapter(new ImageAdapter())
                            .setUtAdapter(new UtAdapter())
                            .setJSExceptionAdapter(new JSExceptionAdapter())
                            .setSoLoader(new VDWeexSOLoader())
                            .setHttpAdapter(new HttpAdapter())
                            .build()
            );
            // Maps both the image and img tags to WDImageComponent, built through its own creator
            // rather than by reflection on the class.
            WXSDKEngine.registerComponent(new SimpleComponentHolder(WDImageComponent.class, new WDImageComponent.WDImageComponentCreator()), false, "image", "img");
            WXSDKEngine.registerComponent(new SimpleComponentHolder(WDVideoComponent.class, new WDVideoComponent.InstanceCreator()),false, "video");
            WXSDKEngine.registerComponent(new SimpleComponentHolder(RichWXText.class, new RichWXText.RichWXTextCreator()),false, "vd-rich-text");

            // Each string is the name JS bundles use to look the module up, so renaming one breaks
            // pages that call it under the old name.
            WXSDKEngine.registerModule("event", WXEventModule.class);
            //添加业务相关方法
            WXSDKEngine.registerModule("nav", NavModule.class);
            WXSDKEngine.registerModule("vap", VapModule.class);
            WXSDKEngine.registerModule("thor", ThorModule.class);
            WXSDKEngine.registerModule("ut", UserTrackModule.class);
            WXSDKEngine.registerModule("share", ShareModule.class);
            WXSDKEngine.registerModule("login", LoginModule.class);
            WXSDKEngine.registerModule("pageInfo", PageInfoModule.class);
            WXSDKEngine.registerModule("shopShareInfo", ShopShareInfoModule.class);
            WXSDKEngine.registerModule("weexShareInfo", WeexShareInfoModule.class);
            WXSDKEngine.registerModule("previewImages", ImagePreviewModule.class);
            WXSDKEngine.registerModule("loading", WXLoadingModule.class);
            WXSDKEngine.registerModule("console", ConsoleModule.class);
            WXSDKEngine.registerModule("cookie", CookieModule.class);
            WXSDKEngine.registerModule("shopFavoriteInfo", ShopFavoriteInfoModule.class);

            WXSDKManager.getInstance().registerValidateProcessor(new ValidateProcessor());
            // Only queues work on the bridge thread; moduleFactoryMap is swapped later, not before
            // this line returns.
            collectAllModules();
            WeexConfig.listenConfigChanging();
            // The blacklist must be loaded first because isInShadowBlackList reads it; a listed
            // device has box-shadow rendering turned off for all pages.
            WeexBlackList.getBlackList(application);
            if (WeexBlackList.isInShadowBlackList()) {
                BoxShadowUtil.setBoxShadowEnabled(false);
            }
            // Copies or loads the bundled base JS and subscribes to remote Weex config; see
            // VDWeexBoardManager.
            VDWeexBoardManager.INSTANCE.preFetchBaseJs();
            DynamicConfigManager.INSTANCE.init(application);
            // Both reflection helpers throw checked exceptions that fall to the generic Exception
            // catch below and are reported as initSDKError.
            fuckPathClassLoader();
            fuckDevtools();

        } catch (WXException e) {
            e.printStackTrace();
            // Both catch branches report the same way; WXException is listed first only because it
            // is the narrower type.
            WeexWT.commit("WeexAndroid", 3204, "initSDKError", e.getMessage(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
            WeexWT.commit("WeexAndroid", 3204, "initSDKError", e.getMessage(), "", null);
        }
        return this;
    }

    //通过反射替换WXBridgeManager中的调试代理类
    private void fuckDevtools() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        // Writes the static field clazz_debugProxy with a class loaded by name, so set takes null
        // as its target; a missing class or field throws and ends init at this step.
        final Class<?> bridgeManager = Class.forName("com.taobao.weex.bridge.WXBridgeManager");
        final Field debugProxy = bridgeManager.getDeclaredField("clazz_debugProxy");
        debugProxy.setAccessible(true);
        debugProxy.set(null, Class.forName("weex.a.a"));
    }

    //通过反射设置WXEnvironment中JSC与JSS的so路径
    private void fuckPathClassLoader() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        // Writes the static fields CORE_JSC_SO_PATH and CORE_JSS_SO_PATH with the paths findSoPath
        // finds for JavaScriptCore and weexjss.
        final Class<?> environment = Class.forName("com.taobao.weex.WXEnvironment");
        final Field CORE_JSC_SO_PATH = environment.getDeclaredField("CORE_JSC_SO_PATH");
        CORE_JSC_SO_PATH.setAccessible(true);
        CORE_JSC_SO_PATH.set(null, findSoPath("JavaScriptCore"));
        final Field CORE_JSS_SO_PATH = environment.getDeclaredField("CORE_JSS_SO_PATH");
        CORE_JSS_SO_PATH.setAccessible(true);
        CORE_JSS_SO_PATH.set(null, findSoPath("weexjss"));
    }

    /**
     * Lookup in three steps: the class loader's path if the file exists, then the app lib folder
     * derived from the cache folder, then the cache folder after WXEnvironment.extractSo succeeds.
     * The cast needs WXEnvironment to have been loaded by a BundleClassLoader, otherwise it throws
     * ClassCastException.
     */
    private String findSoPath(String soName) {
        BundleClassLoader classLoader = (BundleClassLoader) WXEnvironment.class.getClassLoader();
        String soPath = classLoader.findLibrary(soName);
        if (!TextUtils.isEmpty(soPath)) {
            File soLibFile = new File(soPath);
            if (soLibFile.exists()) {
                WXLogUtils.e(soName + "'s Path is" + soPath);
                return soLibFile.getAbsolutePath();
            } else {
                WXLogUtils.e(soName + "'s Path is " + soPath + " but file is not exist");
            }
        }

        String soFileName = "lib" + soName + ".so";
        String dir = WXEnvironment.getCacheDir();
        if (!TextUtils.isEmpty(dir)) {
            // indexOf > 0 requires /cache after the first character, and replace changes every
            // occurrence; for example /data/data/pkg/cache gives /data/data/pkg/lib/libweexjss.so.
            if (dir.indexOf("/cache") > 0) {
                String libdir = dir.replace("/cache", "/lib");
                File soFile = new File(libdir, soFileName);
                soPath = soFile.getAbsolutePath();
            }
            if (new File(soPath).exists()) {
                WXLogUtils.e(soName + "use lib so");
                return soPath;
            }
        } else {
            // An empty cache folder ends the lookup with an empty string, without trying
            // extraction.
            WXLogUtils.e("cache dir is null");
            return "";
        }
        // Reached only when neither earlier path exists; the extracted path is returned without
        // checking that the file is there.
        if (WXEnvironment.extractSo()) {
            File soFile = new File(WXEnvironment.getCacheDir(), soFileName);
            soPath = soFile.getAbsolutePath();
        }

        return soPath;
    }

    //搜集全部的module
    private void collectAllModules() {

        // Runs on the Weex bridge thread, and it stores the SDK map object itself, so later SDK
        // registrations show up in moduleFactoryMap too. Any failure is only printed and leaves
        // the field unchanged.
        WXBridgeManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class wxModuleManager = Class.forName("com.taobao.weex.bridge.WXModuleManager");
                    try {
                        Field sModuleFactoryMap = wxModuleManager.getDeclaredField("sModuleFactoryMap");
                        sModuleFactoryMap.setAccessible(true);
                        // The argument to get is ignored because the field is static; the cast is
                        // unchecked.
                        VDWeex.getInstance().moduleFactoryMap = (Map<String, ModuleFactory>) sModuleFactoryMap.get(wxModuleManager);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        });

    }

    //注册Js异常监听器
    public boolean registerJSExceptionListener(WeexJsExceptionListener listener) {
        // Lazy creation lets callers register before init runs; init then keeps this list.
        if (jsExceptionListeners == null) {
            jsExceptionListeners = new ArrayList<>();
        }
        // Duplicates are allowed: adding a listener twice stores it twice, and each unregister
        // call removes one occurrence.
        return jsExceptionListeners.add(listener);
    }

    //取消注册Js异常监听器
    public boolean unRegisterJSExceptionListener(WeexJsExceptionListener listener) {
        if (jsExceptionListeners != null) {
            // Returns false when the list was never created or holds no equal listener.
            return jsExceptionListeners.remove(listener);
        }
        return false;
    }

    //获取js异常监听器列表
    public List<WeexJsExceptionListener> getJsExceptionListeners() {
        // Returns the live list, not a copy, or null if neither init nor
        // registerJSExceptionListener has run.
        return jsExceptionListeners;
    }

    /**
     * Callback type stored by register and unregister; callers fetch the list and invoke it.
     */
    public interface WeexJsExceptionListener {
        void onJSException(WXJSExceptionInfo exceptionInfo);
    }


}
