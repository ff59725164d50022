// Stand-in for the maker's sign-in library: the broadcasts a login page answers with (int extra "code").
package com.jalnelix.login.constants;

public class LoginConstants {
    public static final String ACTION_LOGIN_OR_REGISTER = "com.jalnelix.login.action.LOGIN_OR_REGISTER";
    public static final String ACTION_WE_CHAT_LOGIN = "com.jalnelix.login.action.WE_CHAT_LOGIN";
}
