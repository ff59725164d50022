// Stand-in for the Weex engine's WXSDKInstance: fetches and keeps a page's bundle; runs no JS and renders nothing.
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.http.WXHttpUtil;
import com.taobao.weex.utils.WXLogUtils;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger sInstanceIds = new AtomicInteger();

    private final Context mContext;
    private final String mInstanceId = String.valueOf(sInstanceIds.incrementAndGet());
    private String mBundleUrl;
    private String mTemplate;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public int getInstanceViewPortWidth() {
        // Fixed at 750 in this stub; in Weex, 750 is only the default, and a page can change it.
        return 750;
    }

    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag) {
        mBundleUrl = url;
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        request.paramMap = new HashMap<>();
        request.paramMap.put("user-agent", WXHttpUtil.assembleUserAgent(mContext, WXEnvironment.getConfig()));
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
            public void onHttpResponseProgress(int loadedLength) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                if (response != null && "200".equals(response.statusCode) && response.originalData != null) {
                    render(pageName, new String(response.originalData, StandardCharsets.UTF_8), options, jsonInitData, flag);
                } else {
                    WXLogUtils.e("renderByUrl " + url + " failed: " + (response == null ? null : response.statusCode + " " + response.errorMsg));
                }
            }
        });
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        // Only keeps the template and logs it in this stub; Weex sends the template to its JS
        // engine, which builds the page's views.
        mTemplate = template;
        WXLogUtils.d("WXSDKInstance", "render " + pageName + " (" + flag + ")");
    }

    public Uri rewriteUri(Uri uri, String type) {
        String value = uri.toString();
        if (TextUtils.isEmpty(value) || uri.isAbsolute() || TextUtils.isEmpty(mBundleUrl)) {
            return uri;
        }
        return Uri.parse(URI.create(mBundleUrl).resolve(value).toString());
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // Only logs in this stub; Weex delivers the event to the page's JS listeners.
        WXLogUtils.d("WXSDKInstance", "globalEvent " + eventName + " to " + mInstanceId + " params=" + params);
    }
}
