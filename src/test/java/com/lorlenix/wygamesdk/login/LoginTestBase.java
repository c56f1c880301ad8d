package com.lorlenix.wygamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorlenix.wygamesdk.TestSupport;
import com.lorlenix.wygamesdk.TestSupport.Result;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Before;

import platformstub.PlatformServer;

/** Set-up of the login tests: server, initialised SDK on a game Activity, and taps on the SDK's login screen. */
abstract class LoginTestBase {
    static final String SIM_PHONE = "13900000001";
    PlatformServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(new PlatformServer());
        PhoneNumberAuthHelper.setPhoneNumber(SIM_PHONE);
        WyGame.setRegisterAccountListener(null);
        WyGame.setSwitchAccountListener(null);
        WyGame.sIResultRealName = null;
        activity = TestSupport.gameActivity();
        ConfigManager.getInstance().putBoolean("wy_user_privacy_is_show", true);
        TestSupport.initSdk(activity);
    }

    @After
    public void tearDown() {
        WyGame.logout();
        LoginViewDialogFrame.close();
        server.stop();
    }

    /** WyGame.login as a game calls it; the answer lands in the returned Result. */
    Result<LoginInfo> login() {
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, result);
        return result;
    }

    View view(String id) {
        return TestSupport.loginView(activity, id);
    }

    void tap(String id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Opens the account page, fills it in and taps the given button. */
    void account(String account, String password, String button) {
        tap("wy_account_login_btn");
        type("wy_account_et", account);
        type("wy_password_et", password);
        tap(button);
    }

    static String string(String name) {
        return SdkUtils.getStringById(SdkUtils.getResourceId(name, "string"));
    }

    /** Waits for the game's answer; checks it and the session carry a server user's uid and token, and returns him. */
    PlatformServer.User loggedIn(Result<LoginInfo> result) {
        TestSupport.await(result::done);
        assertNull(result.error);
        PlatformServer.User found = null;
        for (PlatformServer.User u : server.users()) {
            found = u.id.equals(result.value.getUid()) ? u : found;
        }
        assertNotNull("no server user " + result.value.getUid(), found);
        assertEquals(found.token, result.value.getToken());
        assertEquals(found.id, AppConfig.uid);
        assertEquals(found.token, AppConfig.token);
        return found;
    }
}
