/*
 * Reports whether the WdLogin singleton currently has a logged-in user.
 */
package com.jalnelix.android.wdb.weex.util;

import com.jalnelix.login.WdLogin;

public class WeexLoginUtil {

    public static boolean isLoggedIn() {
        return WdLogin.getInstance().isLogin();
    }
}
