/*
 * Keeps the Weex base JavaScript on disk and in a version-keyed memory map, and pre-fetches the
 * business JS pages named in remote config. preFetchBaseJs first makes sure the cache subfolder
 * vdweex holds a vdweex_base_<version>.js. When that folder is empty it copies the highest-version
 * file from assets/weex, and either way the chosen file is loaded into baseJsRes before the
 * manager subscribes to the Weex dynamic config. Each config update downloads a new base file when
 * its URL carries isBase=1 and its version is not yet in the map. Every other entry's wx-path URL
 * is fetched through the Weex HTTP adapter unless FileCache already holds it under the query-free
 * URL.
 */
package com.jalnelix.android.wdb.weex.board;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenvolin.Globals;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.http.WXHttpUtil;
import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.lib.protocol.download.WDDownload;
import com.jalnelix.android.lib.protocol.download.WDSingleDownloadCallback;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.lib.vdynamic.cache.FileCache;
import com.jalnelix.android.lib.vdynamic.config.DynamicConfigManager;
import com.jalnelix.android.lib.vdynamic.config.DynamicType;
import com.jalnelix.android.wdb.weex.util.VersionComparator;
import com.jalnelix.android.wdb.weex.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum VDWeexBoardManager {
    INSTANCE;

    public final static String VD_WEEX_CONFIG_USING_BOARD = "vdweex_use_borad";

    /**
     * Maps a version such as 0.2.0 to the full text of that base file; entries are added and never
     * removed.
     */
    private Map<String,String> baseJsRes = new HashMap<>();
    private static final String VD_WEEX_DIR_NAME = "vdweex";
    private static final String VD_WEEX_CONFIG_ROOT_KEY = "vdweex";
    private static final String VD_WEEX_CONFIG_BASE_KEY = "base";

    /**
     * 初始化
     */
    public void preFetchBaseJs(){
        loadBaseJs();
        checkUpdate();
    }

    /**
     * 获取base代码
     */
    public String getBaseJsRes(String version){
        // Tries memory first; an absent or empty entry falls through to reading
        // vdweex_base_<version>.js from disk. Whatever the read returns is cached, so an empty
        // result is read from disk again on the next call, and an exception is reported and yields
        // an empty string.
        String res = baseJsRes.get(version);
        if(!TextUtils.isEmpty(res)){
            return res;
        }
        try {
            res = FileUtils.readFile(new File(getBaseJsDirName()).getAbsolutePath(),generateFileName(version));
            baseJsRes.put(version, res);
            return res;
        } catch (Exception e) {
            commitProcessBaseJsException(e);
        }

        return "";
    }

    public interface DownloadCallback{
        void onSuccess();
        void onError(Throwable throwable);
    }

    /**
     * Returns true unless version is already a key; a key whose text is empty still counts as
     * present, so that version is not downloaded again.
     */
    public boolean shouldDownload(String version) {
        if (baseJsRes.keySet().size() == 0) {
            return true;
        }
        Set<String> keys = baseJsRes.keySet();
        return !keys.contains(version);
    }

    /**
     * 下载base代码
     */
    public void downloadBase(String baseUrl, final String version, final DownloadCallback callback){
        // An empty URL is reported and passed to callback.onError with the version in the message,
        // and nothing is downloaded.
        if(TextUtils.isEmpty(baseUrl)) {
            Exception exception = new Exception(String.format("base url is null, version is %s", version));
            commitProcessBaseJsException(exception);
            if (callback != null) {
                callback.onError(exception);
            }
            return;
        }

        final File dir = new File(getBaseJsDirName());
        if(!dir.exists()){
            dir.mkdir();
        }
        // Uses the same file name getBaseJsRes reads, so a later getBaseJsRes for this version
        // finds the file on disk even before the map holds it.
        File downloadFile = new File(dir, generateFileName(version));
        WDDownload.getInstance().singleDownloadAsync(baseUrl, downloadFile, new WDSingleDownloadCallback() {
            @Override
            public void onSuccess(File file, long bytes) {
                // onSuccess fires before the text is put into baseJsRes, so a getBaseJsRes call
                // made inside onSuccess misses the map and reads the file from disk.
                if (callback != null) {
                    callback.onSuccess();
                }
                baseJsRes.put(version, FileUtils.readFile(dir.getAbsolutePath(),generateFileName(version)));
            }

            @Override
            public void onDownloadProgress(long done, long total, float percent, long elapsedMillis) {
            }

            @Override
            public void onFail(Throwable throwable) {
                // Each failure is reported and passed to the callback; there is no retry.
                commitProcessBaseJsException(throwable);
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });

    }

    /**
     * 加载Base.js
     */
    private void loadBaseJs(){
        // hasBaseJsFile also loads the newest local file into baseJsRes, so both branches leave
        // the map with one entry when they succeed.
        if(!hasBaseJsFile()){
           copyAssetToFile();
        }
    }

    public void commitProcessBaseJsException(Throwable e) {
        UTEventInfo.Builder builder = UTEventInfo.newBuilder();
        builder.setEventId(3206);//weex base.js加载失败id为3206
        builder.setArg1("get base.js failed");
        builder.setArg2(e.toString());
        WDUT.trackEvent(builder.build());
    }


    /**
     * 从url中提取版本
     */
    public String getVersionInUrl(String originalUrl) {
        try {
            if(TextUtils.isEmpty(originalUrl)){
                return "";
            }
            Uri uri = Uri.parse(originalUrl);
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments!=null){
                String version = pathSegments.get(pathSegments.size() - 2);
                return TextUtils.isEmpty(version) ? "0.0.1": version;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            commitProcessBaseJsException(e);
        }
        return "0.0.1";
    }


    /**
     *  0:weex协议标识
     *
     *  1:weex的url
     *
     *  2:标题显示
     */
    private String[] extractWeexUrl(String originalUrl){
        String[] res = new String[3];
        try {
            Uri hybridUri = Uri.parse(originalUrl);
            String query = hybridUri.getQuery();
            if(TextUtils.isEmpty(query)){
                res[0] = "";
                res[1] = originalUrl;
                return res;
            }
            String[] params = query.split("&");
            for(String param : params){
                // Only the text before = is compared, so the parameter name must be exactly
                // wx-path, and the first match wins.
                if(!TextUtils.isEmpty(param) && "wx-path".equals(param.split("=")[0])){
                    res[0] = originalUrl.substring(0,originalUrl.indexOf("wx-path")-1);
                    res[1] = hybridUri.getQueryParameter("wx-path");
                    res[2] = TextUtils.isEmpty(hybridUri.getQueryParameter("showTitle"))? "1" : hybridUri.getQueryParameter("showTitle");
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }



    /**
     * 检测更新
     */
    private void checkUpdate(){
        //检查配置更新
        DynamicConfigManager.INSTANCE.addDynamicConfigListener(DynamicType.Weex.getKey(), new DynamicConfigManager.DynamicConfigListener() {
            // Each fetched value is a JSON object of string entries: the base key holds the base
            // JS URL, and every other key holds a page URL to pre-fetch.
            @Override
            public void onDynamicConfigFetch(String key, String value) {
                if(value!=null){
                    Map<String,String> weexConfig = JSON.parseObject(value,Map.class);
                    if(weexConfig!=null && weexConfig.containsKey(VD_WEEX_CONFIG_BASE_KEY)){
                        String baseUrl = weexConfig.get(VD_WEEX_CONFIG_BASE_KEY);
                        try {
                            Uri uri = Uri.parse(baseUrl);
                            String isBase = uri.getQueryParameter("isBase");
                            //仅isBase参数符合时才进行下载
                            if("1".equals(isBase)){
                                // The full URL, query included, is passed on; the version comes
                                // from its path, and the download happens only for a version not
                                // yet in baseJsRes.
                                downloadIfNeed(baseUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for every non-null config value, whether or not it has a base entry.
                    preLoadBizJs(weexConfig); // 预拉取业务代码文件存入fileCache
                }
            }
        });

    }

    /**
     * Skips the base entry. Each page's JS URL comes from its wx-path parameter, or is the whole
     * URL when it has no query. The one-element array lets the anonymous callbacks read the URL,
     * the cache lookup and HTTP request run on the IO executor, and the cache key drops the query,
     * so URLs that differ only in query share one cache entry while the request uses the full URL.
     */
    private void preLoadBizJs(Map<String,String> weexConfig) {
        if (null == weexConfig) return;
        Set<String> keys = weexConfig.keySet();
        for (String key:keys) {
            if (VD_WEEX_CONFIG_BASE_KEY.equals(key)) continue; // 预拉取去除base.js
            final String originalUrl = weexConfig.get(key);
            final String[] urls = new String[1];
            if (!TextUtils.isEmpty(originalUrl)) {
                String[] params = extractWeexUrl(originalUrl); // 获取业务js的url
                if (params.length > 1) urls[0] = params[1];
                // Skips entries whose query lacks wx-path, because the middle slot stays null.
                if (TextUtils.isEmpty(urls[0])) continue;
                getJsCache(removeQuery(urls[0]),new CacheCallback() {
                    @Override
                    public void onResult(String res) {
                        if (TextUtils.isEmpty(res)) {// 本地缓存不存在去请求js
                            WXRequest request = new WXRequest();
                            request.url = urls[0];
                            if (request.paramMap == null) {
                                request.paramMap = new HashMap<>();
                            }
                            // paramMap carries originalUrl and the Weex user agent to the HTTP
                            // adapter along with the request.
                            request.paramMap.put("originalUrl", originalUrl);
                            request.paramMap.put("user-agent", WXHttpUtil.assembleUserAgent(Globals.getApplication(), WXEnvironment.getConfig()));
                            WXSDKManager.getInstance().getIWXHttpAdapter().sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
                                @Override
                                public void onHttpStart() {

                                }

                                @Override
                                public void onHttpUploadProgress(int uploadProgress) {

                                }

                                @Override
                                public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

                                }

                                @Override
                                public void onHttpFinish(WXResponse wxResponse) {
                                    // Any non-null body is saved, decoded with the platform
                                    // default charset; an empty or null response leaves the cache
                                    // unchanged, so the next config update requests the page
                                    // again.
                                    if (wxResponse != null && wxResponse.originalData != null) {
                                        String res = new String(wxResponse.originalData);
                                        FileCache.with(Globals.getApplication()).path(getCacheDir(Globals.getApplication())).saveCache(removeQuery(urls[0]), res);
                                    }
                                }

                                @Override
                                public void onHttpResponseProgress(int loadedLength) {

                                }
                            });
                        }
                    }
                });
            }

        }
    }

    private String getCacheDir(Context app) {
        return app.getCacheDir().getPath();
    }

    private String removeQuery(String url) {
        if (TextUtils.isEmpty(url)) return url;
        Uri uri = Uri.parse(url);
        if (null != uri && !TextUtils.isEmpty(uri.getQuery())) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            return scheme +"://"+host+path;
        }
        return url;
    }

    private interface CacheCallback {
        void onResult(String res);
    }

    /**
     * Reads FileCache on the IO executor and calls back on that same thread; a null or empty
     * result means a miss.
     */
    private void getJsCache(final String url, final CacheCallback cb) {
        VExecutorManager.INSTANCE.io().submit(new Runnable() {
            @Override
            public void run() {
            String res = FileCache.with(Globals.getApplication()).path(getCacheDir(Globals.getApplication())).getCache(url, String.class);
            if (cb != null) {
                cb.onResult(res);
             }
            }
        });
    }

    /**
     * 下载base.js
     */
    private void downloadIfNeed(String baseUrl){
        // Passes a null callback, so failures are only reported through
        // commitProcessBaseJsException.
        if(!TextUtils.isEmpty(baseUrl)){
            String version = getVersionInUrl(baseUrl);
            if(!TextUtils.isEmpty(version) && shouldDownload(version)){
                downloadBase(baseUrl, version, null);
            }
        }
    }

    /**
     * 从输入流读取内容
     */
    private static byte[] readInputStream(InputStream stream) {
        // Reads in 1 KB chunks until read returns -1, then closes both streams; an IOException is
        // printed and yields the bytes read so far.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            if (stream != null) {
                while ((len = stream.read(buffer)) != -1) {
                    bout.write(buffer, 0, len);
                }
            }
            bout.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bout.toByteArray();
    }

    /**
     * 拷贝assets下面的js资源到缓存文件夹中
     */
    private void copyAssetToFile(){
        // The content goes into baseJsRes under the version parsed from the file name before the
        // file is written to the cache folder. With an empty asset list, findLatestJs returns
        // vdweex_base_0.0.0.js, so open throws unless an asset with that name exists, and the
        // exception is reported.
        String path = "weex";
        byte[] data = null;
        String file = null;
        try {
            AssetManager assets = Globals.getApplication().getResources().getAssets();
            String[] fileNames = assets.list(path);
            file = findLatestJs(fileNames);
            data = readInputStream(Globals.getApplication().getAssets().open(path + "/" + file));
            String content = new String(data, "UTF-8");
            baseJsRes.put(getVersionInLocal(file),content);
            if(!TextUtils.isEmpty(file)){
                String fileName = generateFileName(getVersionInLocal(file));
                FileUtils.writeFile(getBaseJsDirName(),fileName,data);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            commitProcessBaseJsException(e);
        } catch (IOException e) {
            e.printStackTrace();
            commitProcessBaseJsException(e);
        }
    }

    /**
     * 判断是否具有默认js文件
     */
    private boolean hasBaseJsFile(){
        File file = new File(getBaseJsDirName());
        // Any entry in the folder counts, .js or not; the newest version is loaded into memory as
        // a side effect.
        if(file.isDirectory() && file.listFiles()!=null && file.listFiles().length>0){
            String latestBaseJs = findLatestJs(file.list());
            baseJsRes.put(getVersionInLocal(latestBaseJs),FileUtils.readFile(getBaseJsDirName(), latestBaseJs));
            return true;
        }
        return  false;
    }

    /**
     * 查找最大版本号的js文件名
     */
    private String findLatestJs(String[] fileNames){
        // A single entry is returned as-is without the .js check. Otherwise the search starts from
        // a 0.0.0 sentinel and keeps each .js name whose version is newer, so
        // [vdweex_base_0.1.0.js, vdweex_base_0.2.0.js] gives 0.2.0, and when no name is newer the
        // sentinel name is returned.
        int len = fileNames.length;
        if(len==1){
            return fileNames[0];
        }
        String latestFileName = "vdweex_base_0.0.0.js";
        for(String name : fileNames){
            if(name.endsWith(".js")) {
                if (VersionComparator.isOlder(getVersionInLocal(latestFileName),getVersionInLocal(name))) {
                    latestFileName = name;
                }
            }
        }
        return latestFileName;
    }

    /**
     * For example 0.2.0 gives vdweex_base_0.2.0.js, the form getVersionInLocal parses back.
     */
    private String generateFileName(String baseVersion){
        return "vdweex_base_" + baseVersion +".js";
    }

    private String getBaseJsDirName(){
        // Lives under the app cache folder, so when the cache is cleared the next preFetchBaseJs
        // copies the asset again.
        return Globals.getApplication().getCacheDir().getAbsolutePath() + File.separator + VD_WEEX_DIR_NAME;
    }

    /**
     * 读取js文件名称中的版本号
     */
    private String getVersionInLocal(String name){
        // Splits on _ and strips the last extension from the third piece: vdweex_base_0.2.0.js
        // gives 0.2.0. Fewer than three pieces give an empty string, and a third piece without a
        // dot makes substring throw, which is reported and also gives an empty string.
        try {
            if(TextUtils.isEmpty(name)){
                return "";
            }
            String[] versionNames = name.split("_");
            if(versionNames.length<3){
                return "";
            }
            String versionName = versionNames[2];
            return versionName.substring(0,versionName.lastIndexOf("."));
        } catch (Throwable e) {
            e.printStackTrace();
            commitProcessBaseJsException(e);
        }
        return "";
    }


}
