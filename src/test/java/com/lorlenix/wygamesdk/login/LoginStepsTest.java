/*
 * Checks what follows the server's login reply, whose actions, set through askAction, ask for
 * real-name or phone-bind steps, plus switch account, logout and the forgot-password page. The
 * login Result stays unanswered while a step's page is on top of LoginViewDialogFrame. It is
 * answered once the last step is done or skipped. Pages are driven with LoginTestBase's tap and
 * type, and tap idles the main looper after each click.
 */
package com.lorlenix.wygamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlenix.wygamesdk.TestSupport;
import com.lorlenix.wygamesdk.TestSupport.Result;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.login.fast.OneClickUtils;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.WyCheckInfoFragment;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.StringUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platformstub.PlatformServer.User;

/** The steps after a login reply's actions, switch account, logout and the forgot-password page. */
@RunWith(RobolectricTestRunner.class)
public class LoginStepsTest extends LoginTestBase {

    @Test
    public void aForcedRealNameStepHoldsTheLoginUntilAValidIdIsSent() {
        // A real_name action with force 1 opens the page without a close button, so the step
        // cannot be left.
        server.askAction("real_name", "1");
        Result<LoginInfo> result = login();
        account("player_rn", "secret1", "wy_account_register_btn");
        TestSupport.await(() -> LoginViewDialogFrame.topContent() instanceof RealNameFragment);
        assertEquals(View.GONE, view("wy_real_name_close_btn").getVisibility());
        assertFalse(result.done());

        // A name and id number in a form the page accepts; the server stores the number on the
        // user.
        type("wy_real_name_et", "张三");
        type("wy_id_number_et", "11010119900307123X");
        tap("wy_real_name_submit_btn");
        User user = loggedIn(result);
        assertEquals("11010119900307123X", user.idNumber);
        assertFalse(LoginViewDialogFrame.isShowing);
    }

    @Test
    public void skippingTheBindPageWithDontRemindSkipsItOnTheNextLogin() {
        // A force of 0 makes the bind page optional, with a skip button and a do-not-remind box.
        server.askAction("mobile", "0");
        Result<LoginInfo> first = login();
        account("player_mb", "secret1", "wy_account_register_btn");
        TestSupport.await(() -> LoginViewDialogFrame.topContent() instanceof AskBindPhoneFragment);
        assertFalse(first.done());
        ((CheckBox) view("wy_no_remind_cb")).setChecked(true);
        tap("wy_bind_skip_btn");
        User user = loggedIn(first);
        // Skipping with the box ticked stores the flag and a time, which must fall within the last
        // minute.
        assertTrue(ConfigManager.getInstance().getBoolean(string("wy_key_no_remind_again"), false));
        long stored = ConfigManager.getInstance().getLong("key_no_remind_again_time");
        assertTrue(stored > 0 && System.currentTimeMillis() - stored < 60000);

        WyGame.logout();
        Result<LoginInfo> second = login();
        // The second login is answered without the bind page holding it, so the stored choice is
        // honoured.
        account("player_mb", "secret1", "wy_account_login_submit_btn");
        assertEquals(user.id, loggedIn(second).id);
    }

    @Test
    public void aForcedBindPageCannotBeSkippedAndBindsThePhoneBySmsCode() {
        server.askAction("mobile", "1");
        Result<LoginInfo> result = login();
        account("player_fb", "secret1", "wy_account_register_btn");
        TestSupport.await(() -> LoginViewDialogFrame.topContent() instanceof AskBindPhoneFragment);
        // With force 1 the skip button is gone, and the only way on is binding a number by SMS
        // code.
        assertEquals(View.GONE, view("wy_bind_skip_btn").getVisibility());

        type("wy_bind_phone_et", "13712345678");
        tap("wy_bind_get_code_btn");
        TestSupport.await(() -> server.smsCode("13712345678") != null);
        type("wy_bind_code_et", server.smsCode("13712345678"));
        tap("wy_bind_phone_btn");
        assertEquals("13712345678", loggedIn(result).phone);
    }

    @Test
    public void aOneClickReplyAskingAnOptionalBindAndAForcedRealNameOpensBothInTurn() {
        // Without a SIM number the token fails and the login screen stays, as the host of the one-click pages.
        PhoneNumberAuthHelper.setPhoneNumber(null);
        Result<LoginInfo> result = login();
        tap("wy_one_click_login_btn");
        TestSupport.settle();
        ResultLoginBody reply = StringUtil.fromJson("{\"status\":\"ok\",\"actions\":[{\"type\":\"mobile\",\"force\":\"0\"},"
                + "{\"type\":\"real_name\",\"force\":\"1\"}]}", ResultLoginBody.class);
        // Feeds a reply with an optional bind followed by a forced real name straight into the
        // one-click handler; the pages come in that order.
        OneClickUtils.getInstance().handleLoginActions(new AccountInfo("7", "p7", "", "t7", "6", SIM_PHONE, 0), reply);
        TestSupport.settle();
        assertTrue(LoginViewDialogFrame.topContent() instanceof AskBindPhoneFragment);

        // Skipping the optional bind leads to the forced real-name page, and the game stays
        // unanswered.
        tap("wy_bind_skip_btn");
        assertTrue(LoginViewDialogFrame.topContent() instanceof RealNameFragment);
        assertEquals(View.GONE, view("wy_real_name_close_btn").getVisibility());
        assertFalse(result.done());
    }

    @Test
    public void switchAccountReportsTheNextAccount() {
        Result<LoginInfo> first = new Result<>();
        WyGame.login(activity, false, "wx-code-1", first);
        String firstUid = loggedIn(first).id;
        Result<LoginInfo> switched = new Result<>();
        // Switch account answers this listener, not the first login's Result.
        WyGame.setSwitchAccountListener(switched::onSuccess);

        WyGame.switchAccount();
        // Idled so that queued main-thread work from switchAccount runs before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginViewDialogFrame.isShowing);
        tap("wy_visitor_login_btn");
        User second = loggedIn(switched);
        assertNotEquals(firstUid, second.id);
    }

    @Test
    public void logoutClearsTheSession() {
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, false, "wx-code-2", result);
        loggedIn(result);
        // A finished login has put up the float ball; logout must take it down along with the uid
        // and token.
        assertNotNull(WyGameHandler.getFloatBall());

        WyGame.logout();
        assertNull(AppConfig.uid);
        assertNull(AppConfig.token);
        assertNull(WyGameHandler.getFloatBall());
    }

    @Test
    public void threeQuickTapsOnTheForgotPasswordIconOpenTheCheckInfoPage() {
        login();
        tap("wy_forget_pwd_tv");
        // The forgot-password page is opened and the clock moves on three seconds; then two icon
        // taps are not enough, and the third opens the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap("wy_customer_icon_iv");
        tap("wy_customer_icon_iv");
        assertFalse(LoginViewDialogFrame.topContent() instanceof WyCheckInfoFragment);

        tap("wy_customer_icon_iv");
        assertTrue(LoginViewDialogFrame.topContent() instanceof WyCheckInfoFragment);
        String info = ((TextView) view("wy_check_info_tv")).getText().toString();
        // The info text carries the run environment and the test package id; the colon in the
        // check is the full-width one the page prints.
        assertTrue(info, info.contains("run_env：formal") && info.contains(TestSupport.PACKAGE_ID));
    }

    @Test
    public void tappingThePhoneContactWithoutADialerAppShowsATip() {
        login();
        tap("wy_forget_pwd_tv");
        // checkActivities(true) makes starting an activity that nothing resolves fail, so the dial
        // intent finds no dialer and the SDK shows its tip.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap("wy_please_call_customer_phone_tv");
        assertEquals(string("wy_check_dial_app"), ShadowToast.getTextOfLatestToast());
    }
}
