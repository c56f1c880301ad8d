/*
 * Runs each login kind the way a game starts it, through WyGame.login and taps on the SDK's login
 * screen, against the PlatformServer that LoginTestBase starts. A login counts only when loggedIn
 * finds the answered uid and token among the server's users and in AppConfig. The input-error
 * tests instead check the toasts shown and that no user was created.
 */
package com.lorlenix.wygamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorlenix.wygamesdk.TestSupport;
import com.lorlenix.wygamesdk.TestSupport.Result;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platformstub.PlatformServer.User;

/** Each login kind, started by WyGame.login as a game calls it, and the input errors of the login pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends LoginTestBase {

    @Test
    public void visitorLoginCreatesTheVisitorThenLogsTheCachedOneInAgain() {
        Result<LoginInfo> first = login();
        tap("wy_visitor_login_btn");
        User visitor = loggedIn(first);

        WyGame.logout();
        // After logout, the visitor button logs the cached visitor back in rather than making a
        // new one, so the server still has exactly one user.
        Result<LoginInfo> second = login();
        tap("wy_visitor_login_btn");
        assertEquals(visitor.id, loggedIn(second).id);
        assertEquals(1, server.users().size());
    }

    @Test
    public void accountRegisterThenLoginWhereAWrongPasswordShowsTheServersMessage() {
        Result<LoginInfo> registered = new Result<>();
        // The register listener gets its own answer besides the login Result.
        WyGame.setRegisterAccountListener(registered::onSuccess);
        Result<LoginInfo> first = login();
        account("player_01", "secret1", "wy_account_register_btn");
        User user = loggedIn(first);
        assertEquals("player_01", user.name);
        assertEquals(user.id, registered.value.getUid());

        WyGame.logout();
        Result<LoginInfo> second = login();
        account("player_01", "secret2", "wy_account_login_submit_btn");
        // A wrong password leaves the page open, shows the server's message as a toast and leaves
        // the game unanswered, so the test retypes only the password.
        TestSupport.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.done());
        type("wy_password_et", "secret1");
        tap("wy_account_login_submit_btn");
        assertEquals(user.id, loggedIn(second).id);
    }

    @Test
    public void aMalformedAccountIsRefusedWithoutARequest() {
        Result<LoginInfo> result = login();
        // The account "a!" fails the page's own account check, so no request is sent and the toast
        // is there at once.
        account("a!", "secret1", "wy_account_register_btn");
        assertEquals(string("wy_please_enter_correct_account"), ShadowToast.getTextOfLatestToast());
        // Reset so the count below holds only the toasts from the login-button tap.
        ShadowToast.reset();
        tap("wy_account_login_submit_btn");
        TestSupport.settle();

        assertEquals(string("wy_please_enter_correct_account"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(server.users().isEmpty());
        assertFalse(result.done());
    }

    @Test
    public void phoneCodeLoginAfterTheUserAgreement() {
        // With this flag false, the user agreement must still be shown, and it opens after the
        // code login is submitted.
        ConfigManager.getInstance().putBoolean("wy_user_privacy_is_show", false);
        Result<LoginInfo> result = login();
        tap("wy_phone_login_btn");
        type("wy_phone_num_et", "12000000000");
        // This number fails the page's check: a toast appears, and the server holds no code for
        // it.
        tap("wy_get_verification_code_btn");
        assertEquals(string("wy_please_enter_the_correct_phone_number"), ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("12000000000"));

        type("wy_phone_num_et", "13812345678");
        tap("wy_get_verification_code_btn");
        TestSupport.await(() -> server.smsCode("13812345678") != null);
        type("wy_verification_code_et", server.smsCode("13812345678"));
        tap("wy_login_btn");
        // The login holds on the agreement page; only agreeing answers the game and sets the flag
        // to true.
        TestSupport.await(() -> LoginViewDialogFrame.topContent() instanceof UserAgreementFragment);
        assertFalse(result.done());
        tap("wy_agree_btn");

        assertEquals("13812345678", loggedIn(result).phone);
        assertTrue(ConfigManager.getInstance().getBoolean("wy_user_privacy_is_show", false));
    }

    @Test
    public void aPageOpenedOverAnotherTakesTheTapsOnThePageBeneath() {
        ConfigManager.getInstance().putBoolean("wy_user_privacy_is_show", false);
        login();
        account("player_02", "secret1", "wy_account_register_btn");
        TestSupport.await(() -> LoginViewDialogFrame.topContent() instanceof UserAgreementFragment);
        View register = view("wy_account_register_btn");
        boolean[] reached = {false};
        // The replaced listener only records a click, so a tap that does reach the button
        // registers nobody.
        register.setOnClickListener(v -> reached[0] = true);
        int[] at = new int[2];
        register.getLocationInWindow(at);
        // A raw touch at the button's centre, sent to the root view, goes to whatever page lies on
        // top at that point.
        TestSupport.tap(register.getRootView(), at[0] + register.getWidth() / 2f, at[1] + register.getHeight() / 2f);
        TestSupport.settle();
        // A non-zero height shows the button was laid out, so the touch coordinates are real.
        assertTrue(register.getHeight() > 0);
        assertFalse(reached[0]);
    }

    @Test
    public void oneClickLoginLogsTheSimNumberIn() {
        Result<LoginInfo> result = login();
        tap("wy_one_click_login_btn");
        // SIM_PHONE is the number LoginTestBase gives PhoneNumberAuthHelper, and one-click login
        // registers it.
        assertEquals(SIM_PHONE, loggedIn(result).phone);
    }

    @Test
    public void weChatKeyLoginNeedsNoLoginScreen() {
        Result<LoginInfo> result = new Result<>();
        // Called with false and a code, login opens no login view and sends the code, which is
        // found on the server user as wxCode.
        WyGame.login(activity, false, "wx-code-7", result);
        assertNull(activity.getFragmentManager().findFragmentByTag("wy_login_view"));
        assertEquals("wx-code-7", loggedIn(result).wxCode);
    }
}
