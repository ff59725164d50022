// Stand-in for the maker's sign-in library: the signed-in user kept in SharedPreferences "wd_login".
package com.jalnelix.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.fenvolin.Globals;
import com.jalnelix.login.constants.LoginConstants;

public class WdLogin {

    private static final String KEY_LOGIN = "login";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SELLER_ID = "sellerId";
    private static final int CODE_SUCCESS = 1;

    private static final WdLogin INSTANCE = new WdLogin();

    public static WdLogin getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getApplication().getSharedPreferences("wd_login", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return prefs().getBoolean(KEY_LOGIN, false);
    }

    public String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public String getSellerId() {
        return prefs().getString(KEY_SELLER_ID, "");
    }

    public void logout() {
        prefs().edit().clear().apply();
    }

    /**
     * No login page exists here: whoever plays it sends one of the LoginConstants actions with the
     * int extra "code" (1 ok, 2 failed, 5 cancelled) and, on success, "userId" and "sellerId".
     * The first such answer after this call is recorded.
     */
    public void jumpToLoginPage(Context context) {
        final Context app = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(LoginConstants.ACTION_LOGIN_OR_REGISTER);
        filter.addAction(LoginConstants.ACTION_WE_CHAT_LOGIN);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                app.unregisterReceiver(this);
                if (intent.getIntExtra("code", -1) == CODE_SUCCESS) {
                    prefs().edit().putBoolean(KEY_LOGIN, true)
                            .putString(KEY_USER_ID, intent.getStringExtra(KEY_USER_ID))
                            .putString(KEY_SELLER_ID, intent.getStringExtra(KEY_SELLER_ID))
                            .apply();
                }
            }
        }, filter);
    }
}
