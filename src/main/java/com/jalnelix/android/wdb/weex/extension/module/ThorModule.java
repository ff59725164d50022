package com.jalnelix.android.wdb.weex.extension.module;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.jalnelix.android.lib.protocol.thor.ThorBuilder;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.weex.monitor.WeexWT;
import com.jalnelix.android.wdb.weex.util.WeexLoginUtil;
import com.jalnelix.android.wdb.weex.util.WeexPageAliveUtil;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.constants.LoginConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Thor网络请求模块
 */

public class ThorModule extends WXModule {

    @JSMethod
    public void request(String scope, String name, String version, Boolean shouldLogin, String requestStr, JSCallback callback, JSCallback errorCallback) {
        if (Boolean.TRUE.equals(shouldLogin) && !WeexLoginUtil.isLoggedIn()) {
            ThorLoginWaiter waiter = new ThorLoginWaiter(mWXSDKInstance, new ThorRequest(scope, name, version, shouldLogin, requestStr, callback, errorCallback));
            waiter.start();
        } else {
            ThorRequest request = new ThorRequest(scope, name, version, shouldLogin, requestStr, callback, errorCallback);
            request.execute(1);
        }
    }

    /**
     * JS网络异常监测
     */
    private static void sendNetworkExceptionMonitor(String type, String msg, String scope, String name, String version) {
        HashMap<String, String> sdkInfo = new HashMap<>();
        sdkInfo.put("scope", scope);
        sdkInfo.put("name", name);
        sdkInfo.put("version", version);
        WeexWT.commitJSException("", type, msg, sdkInfo);
    }

    private static class ThorRequest {

        private String scope;
        private String name;
        private String version;
        private Boolean shouldLogin;
        private String requestStr;
        private JSCallback callback;
        private JSCallback errorCallback;

        public ThorRequest(String scope, String name, String version, Boolean shouldLogin, String requestStr, JSCallback callback, JSCallback errorCallback) {
            this.scope = scope;
            this.name = name;
            this.version = version;
            this.shouldLogin = shouldLogin;
            this.requestStr = requestStr;
            this.callback = callback;
            this.errorCallback = errorCallback;
        }

        public void execute(int loginCode) {
            if (loginCode == -1 || loginCode == 0) {
                if (errorCallback != null) {
                    org.json.JSONObject object = new org.json.JSONObject();
                    org.json.JSONObject result = new org.json.JSONObject();
                    try {
                        result.put("code", -1);
                        result.put("message", "请先登录");
                        result.put("success", false);
                        object.put("result", result);
                        object.put("status", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendNetworkExceptionMonitor("give up request error", e.toString(), scope, name, version);
                    }
                    errorCallback.invoke(object.toString());
                }
                return;
            }
            Map<String, Object> thorReq = new HashMap<>();
            try {
                thorReq = JSON.parseObject(requestStr, HashMap.class);
            } catch (Exception e) {
                e.printStackTrace();
                sendNetworkExceptionMonitor("parse request param error", e.toString(), scope, name, version);
            }
            ThorBuilder builder = ThorBuilder.newThorBuilder()
                    .setScope(scope)
                    .setName(name)
                    .setVersion(version)
                    .setCallbackOnUI(false)
                    .setType(String.class)
                    .setAuth(true)
                    .setRequest(thorReq);

            ThorCallback thorCallback = new ThorCallback() {
                @Override
                public void onSuccess(ThorStatus status, Object objResult) {
                    String result = (String) objResult;
                    handleResponse(status, result);
                }

                public void handleResponse(ThorStatus status, String result) {
                    if (callback != null) {
                        Object resultObj = null;
                        if (null != result) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                try {
                                    result = result.replaceAll("[^\\u0000-\\uFFFF]", "");
                                } catch (Exception ignore) {
                                }
                            }
                            if (result.startsWith("{") && result.endsWith("}")) {
                                try {
                                    resultObj = JSONObject.parseObject(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sendNetworkExceptionMonitor("parse response error", e.toString(), scope, name, version);
                                }
                                callback.invoke(resultObj);
                            } else if (result.startsWith("[") && result.endsWith("]")) {
                                try {
                                    resultObj = JSON.parseArray(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sendNetworkExceptionMonitor("parse response error", e.toString(), scope, name, version);
                                }
                                callback.invoke(resultObj);
                            } else {
                                callback.invoke(result);
                            }
                        } else {
                            callback.invoke(null);
                        }
                    }
                }

                @Override
                public void onFailure(ThorException e) {
                    if (errorCallback != null) {
                        if (TextUtils.isEmpty(e.getDescription())) {
                            e.setDescription("系统开小差，请稍后再试");
                        }
                        String exceptionJson = JSON.toJSONString(e);
                        errorCallback.invoke(exceptionJson);
                    }
                }
            };
            ThorManager.getInstance().executeAPIAsync(builder, thorCallback);
        }
    }

    private static class ThorLoginWaiter implements Application.ActivityLifecycleCallbacks {

        private Application application;
        private Context context;
        private ThorRequest request;
        private ThorLoginReceiver receiver;

        public ThorLoginWaiter(WXSDKInstance instance, ThorRequest request) {
            Context context = instance.getContext();
            Object appContext = (null == context ? null : context.getApplicationContext());
            if (appContext instanceof Application) {
                this.application = (Application) appContext;
            }
            this.context = context;
            this.request = request;
            this.receiver = new ThorLoginReceiver(this);
            this.receiver.setInstance(instance);
        }

        public void start() {
            if (application == null || !WeexPageAliveUtil.isAlive(context) || request == null) {
                finishRequest(0);
            } else {
                toggleReceiver(true);
                WdLogin.getInstance().jumpToLoginPage(application);
            }
        }

        private void toggleReceiver(boolean attach) {
            if (application != null) {
                if (attach) {
                    application.registerActivityLifecycleCallbacks(this);
                    IntentFilter filter = new IntentFilter(LoginConstants.ACTION_LOGIN_OR_REGISTER);
                    filter.addAction(LoginConstants.ACTION_WE_CHAT_LOGIN);
                    application.registerReceiver(receiver, filter);
                } else {
                    application.unregisterActivityLifecycleCallbacks(this);
                    application.unregisterReceiver(receiver);
                }
            }
        }

        private void finishRequest(int loginCode) {
            if (request != null) {
                request.execute(loginCode);
                request = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == context) {
                toggleReceiver(false);
            }
        }
    }

    private static class ThorLoginReceiver extends BroadcastReceiver {

        private WXSDKInstance instance;
        private ThorLoginWaiter waiter;

        public ThorLoginReceiver(ThorLoginWaiter waiter) {
            this.waiter = waiter;
        }

        public void setInstance(WXSDKInstance instance) {
            this.instance = instance;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LoginConstants.ACTION_LOGIN_OR_REGISTER.equals(action) || LoginConstants.ACTION_WE_CHAT_LOGIN.equals(action)) {
                int code = intent.getIntExtra("code", -1);
                if (code == 1) {
                    instance.fireGlobalEventCallback("login", new HashMap<String, Object>());
                    waiter.finishRequest(1);
                } else if (code == 5) {
                    waiter.finishRequest(-1);
                } else {
                    waiter.finishRequest(0);
                }
                waiter.toggleReceiver(false);
            }
        }
    }
}
