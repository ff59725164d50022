package com.jalnelix.android.wdb.weex.instance;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fenvolin.Globals;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.lib.vdynamic.cache.FileCache;
import com.jalnelix.android.wdb.weex.monitor.WeexWT;
import com.jalnelix.android.wdb.weex.util.Md5Util;
import com.qualator.configcenter.ConfigCenter;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class WDWeexInstance extends WXSDKInstance {

    private static final String SYNC_INIT_FRAMEWORK_CONFIG_KEY = "vdweex_sync_init_framework";

    public enum WXCacheStrategy {
        STRATEGY_NONE("STRATEGY_NONE"),
        STRATEGY_COMMON("STRATEGY_COMMON"),
        STRATEGY_HIGH("STRATEGY_HIGH");
        private String flag;
        WXCacheStrategy(String flag){
            this.flag = flag;
        }
        public String getFlag(){
            return flag;
        }
    }

    private static final int MD5_STRING_LENGTH = 12;

    private WXCacheStrategy mStrategy;
    private String jsUrl;
    private String jsMd5;
    private String weexData;
    private boolean useLocalJS = false;

    public WDWeexInstance(Context context) {
        super(context);
        mStrategy = WXCacheStrategy.STRATEGY_NONE;
    }

    public void setCacheStrategy(WXCacheStrategy strategy, String md5) {
        mStrategy = strategy;
        jsMd5 = md5;
    }

    public void setCacheStrategy(WXCacheStrategy strategy) {
        this.setCacheStrategy(strategy, "");
    }

    @Override
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        this.jsUrl = url;
        String cacheJS = "";
        if (mStrategy != WXCacheStrategy.STRATEGY_NONE) {
            cacheJS = getJSCache(url);
        }

        if (!TextUtils.isEmpty(cacheJS)) {
            // 使用本地降级包
            useLocalJS = true;
            super.render(pageName, cacheJS, options, jsonInitData, flag);
        } else {
            // 降级资源未找到，重定向到远端地址
            WeexWT.commit("vdweex", 3205, url, "", "", null);
            useLocalJS = false;
            super.renderByUrl(pageName, url, options, jsonInitData, flag);
        }
    }

    @Override
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                template = template.replaceAll("[^\\u0000-\\uFFFF]", "");
            } catch (Exception e) {
            }
        }

        if (mStrategy != WXCacheStrategy.STRATEGY_NONE) {
            saveWeexFile(template);
        }

        try {
            final String syncInitFramework = ConfigCenter.getInstance().getConfigSync(getContext(), SYNC_INIT_FRAMEWORK_CONFIG_KEY, String.class);
            if (!TextUtils.isEmpty(syncInitFramework) && "1".equals(syncInitFramework)) {
                try {
                    syncInitLatch = new CountDownLatch(1);
                    syncInitFramework();
                    syncInitLatch.await();
                    super.render(pageName, template, options, jsonInitData, flag);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                super.render(pageName, template, options, jsonInitData, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.render(pageName, template, options, jsonInitData, flag);
        }
    }

    private CountDownLatch syncInitLatch;

    private boolean isFrameworkInit = false;

    private void syncInitFramework() {
        try {
            if (isFrameworkInit) {
                syncInitLatch.countDown();
                return;
            }
            Field mInit = WXBridgeManager.getInstance().getClass().getDeclaredField("mInit");
            mInit.setAccessible(true);
            isFrameworkInit = mInit.getBoolean(WXBridgeManager.getInstance());
            if (!isFrameworkInit) {
                WeexWT.commit("WeexAndroid", 3204, "syncInitFramework", jsUrl, "", null);
                System.loadLibrary("weexcore");
                VExecutorManager.INSTANCE
                        .io()
                        .submit(new Runnable() {
                            @Override
                            public void run() {
                                WXBridgeManager.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        WXSDKManager.getInstance().initScriptsFramework("");
                                        syncInitLatch.countDown();
                                    }
                                });

                                try {
                                    Thread.sleep(2000L); //2s timeout
                                    syncInitLatch.countDown();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    syncInitLatch.countDown();
                                }
                            }
                        });
            } else {
                syncInitLatch.countDown();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            syncInitLatch.countDown();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            syncInitLatch.countDown();
        }
    }

    /**
     * 获取缓存的JS
     */
    private String getJSCache(String url) {
        String content = "";
        url = removeQuery(url);
        try {
            content = FileCache.with(Globals.getApplication())
                    .path(getCacheDir(Globals.getApplication()))
                    .getCache(url, String.class);
            if (mStrategy == WXCacheStrategy.STRATEGY_HIGH) {
                if (!md5Check(url, content)) {
                    content = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 获取weex原始文件
     */
    public String getWeexData() {
        return weexData;
    }

    /**
     * 保存weex原始文件
     */
    private void saveWeexFile(final String data) {
        if (useLocalJS) {
            return;
        }
        this.weexData = data;
        final String cacheKey = removeQuery(jsUrl);
        VExecutorManager.INSTANCE
                .io()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        FileCache.with(Globals.getApplication())
                                .path(getCacheDir(Globals.getApplication()))
                                .saveCache(cacheKey, data);
                    }
                });
    }

    public String getCacheDir(Context context) {
        return context.getCacheDir().getPath();
    }

    /**
     * md5校验
     *
     * @param url
     * @param content
     */
    private boolean md5Check(String url, String content) {
        String originMd5 = getOriginMd5(url);
        if (TextUtils.isEmpty(originMd5)) {
            return false;
        }
        try {
            String contentMd5 = Md5Util.md5(content);
            contentMd5 = !TextUtils.isEmpty(contentMd5) && contentMd5.length() > MD5_STRING_LENGTH ? contentMd5.substring(0, MD5_STRING_LENGTH) : contentMd5;
            if (originMd5.equals(contentMd5)) {
                return true;
            }
            deleteCacheFile(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private String getOriginMd5(String url) {
        if (!TextUtils.isEmpty(jsMd5)) {
            return jsMd5;
        }
        String result = "";
        try {
            int start = url.indexOf("weex_");
            if (start > 0) {
                int offset = 5;//weex_ 长度为5
                result = url.substring(start + offset, url.length());
            }

            if (result.indexOf(".") > 0) {
                result = result.substring(0, result.indexOf("."));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 删除url对应缓存文件
     */
    private void deleteCacheFile(String url) {
        try {
            FileCache.with(Globals.getApplication())
                    .path(getCacheDir(Globals.getApplication()))
                    .remove(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCacheFile() {
        if (useLocalJS  && !TextUtils.isEmpty(jsUrl)){
            deleteCacheFile(removeQuery(jsUrl));
        }
    }

    private String removeQuery(String url) {
        if(TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);

        if (uri == null || TextUtils.isEmpty(uri.getQuery())) {
            return url;
        }

        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }
}
