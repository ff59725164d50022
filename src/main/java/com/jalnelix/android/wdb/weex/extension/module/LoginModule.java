/*
 * Exposes login state, a login flow and account switching to Weex scripts. login registers a
 * one-shot LoginReceiver on the application, then opens the login page. When a login broadcast
 * arrives, the receiver reports the outcome to the script callback. It removes itself either then
 * or when the activity it was created with is destroyed. switchAccount is a logout followed by the
 * same login flow.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fenvolin.Globals;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.constants.LoginConstants;

public class LoginModule extends WXModule {
    /**
     * These strings go to the script callback: LOGIN_SUCCESS for broadcast code 1 and LOGIN_FALSE
     * for code 2.
     */
    private static String LOGIN_FALSE = "0";
    private static String LOGIN_SUCCESS = "1";


    @JSMethod(uiThread = true)
    public void switchAccount(JSCallback callback) {
        try {
            // Logout runs first; if it throws, login is skipped and the callback is never invoked.
            WdLogin.getInstance().logout();
            login(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否登录
     */
    @JSMethod(uiThread = false)
    public boolean isLogin() {
        // Runs off the UI thread and returns synchronously; any exception from the login library
        // reads as not logged in.
        boolean isLogin = false;
        try {
            isLogin = WdLogin.getInstance().isLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLogin;
    }

    /**
     * 跳转登录页
     *
     * @param callback 成功与失败的回调
     */
    @JSMethod(uiThread = true)
    public void login(JSCallback callback) {
        try {
            Context context;
            // The Weex context is preferred, so the receiver can match it in onActivityDestroyed.
            // The application context is the fallback when the instance or its context is missing.
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                context = mWXSDKInstance.getContext();
            } else {
                context = Globals.getApplication();
            }
            // The receiver is registered before the login page opens, so a result broadcast sent
            // right away is not missed.
            new LoginReceiver(callback, context).register();
            WdLogin.getInstance().jumpToLoginPage(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits for a login broadcast and for the destruction of its own context at the same time;
     * whichever comes first unregisters both listeners.
     */
    private static class LoginReceiver extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks {
        private JSCallback callback;
        private Context context;

        public LoginReceiver(JSCallback callback, Context context) {
            this.callback = callback;
            this.context = context;
        }

        public void register() {
            setRegistered(true, this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(LoginConstants.ACTION_LOGIN_OR_REGISTER) || action.equals(LoginConstants.ACTION_WE_CHAT_LOGIN)) {
                // Codes other than 1 and 2, including the -1 default for a missing extra, leave
                // the callback uncalled but still unregister the receiver.
                int code = intent.getIntExtra("code", -1);
                if (code == 1 && callback != null) {
                    callback.invoke(LOGIN_SUCCESS);
                } else if (code == 2 && callback != null) {
                    callback.invoke(LOGIN_FALSE);
                }
                setRegistered(false, this);
            }
        }

        /**
         * Both the broadcast receiver and the lifecycle callbacks go through the Application
         * reached from the stored context. With no context, or an application context that is not
         * an Application, nothing is registered or removed.
         */
        private void setRegistered(boolean isRegister, LoginReceiver loginReceiver) {
            Context appContext = null;

            if (context != null) {
                appContext = context.getApplicationContext();
            }

            Application application = (appContext instanceof Application) ? (Application) appContext : null;

            if (application != null) {
                if (isRegister) {
                    application.registerActivityLifecycleCallbacks(this);
                    IntentFilter intentFilter = new IntentFilter(LoginConstants.ACTION_LOGIN_OR_REGISTER);
                    intentFilter.addAction(LoginConstants.ACTION_WE_CHAT_LOGIN);
                    application.registerReceiver(loginReceiver, intentFilter);
                } else {
                    application.unregisterActivityLifecycleCallbacks(this);
                    application.unregisterReceiver(loginReceiver);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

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
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the activity the receiver was created with ends the wait. When the application
            // context was stored, this never matches, because an Activity is never the Application
            // object.
            if (activity == context) {
                setRegistered(false, this);
            }
        }
    }
}
