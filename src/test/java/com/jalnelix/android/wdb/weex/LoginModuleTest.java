/*
 * Checks that the login module answers from the login page's broadcast result, that switchAccount
 * logs out before waiting, and that a cancel answers nothing. One module instance serves all three
 * callbacks in sequence.
 */
package com.jalnelix.android.wdb.weex;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalnelix.android.wdb.weex.extension.module.LoginModule;
import com.jalnelix.login.constants.LoginConstants;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {

    /**
     * Broadcasts a login-page result, then idles the main looper so the module's receiver runs
     * before the asserts.
     */
    private static void answer(int code) {
        app().sendBroadcast(new Intent(LoginConstants.ACTION_LOGIN_OR_REGISTER).putExtra("code", code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginAnswersFromLoginPageAndSwitchAccountLogsOutFirst() throws Exception {
        startSdk();
        LoginModule login = module("login", new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get()));
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Recorder cancelled = new Recorder();
        assertFalse(login.isLogin());
        login.login(first);
        answer(1);
        // Code 1 reaches the callback as "1" and leaves the user logged in.
        assertEquals(List.of("1"), first.values);
        assertTrue(login.isLogin());
        login.switchAccount(second);
        // switchAccount logs out immediately, before any answer arrives.
        assertFalse(login.isLogin());
        answer(2);
        // Code 2 answers "0" to the waiting callback only. first still holds one value, so earlier
        // callbacks are not called again.
        assertEquals(List.of("0"), second.values);
        assertEquals(List.of("1"), first.values);
        login.login(cancelled);
        answer(5);
        // Code 5 invokes no callback at all.
        assertEquals(List.of(), cancelled.values);
    }
}
