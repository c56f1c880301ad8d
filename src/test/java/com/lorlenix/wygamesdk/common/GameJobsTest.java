/*
 * Each test starts PlatformServer, creates a game Activity, initialises the SDK and logs in as a
 * visitor, and the server is stopped afterwards. Tests drive SDK screens through views found by id
 * name and wait for listener answers, or check what the server recorded for real name, roles, ad
 * views and error reports.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.TestSupport;
import com.lorlenix.wygamesdk.TestSupport.Result;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import platformstub.PlatformServer;

/** Real name, role, exit, ads, reports, getters and cached accounts, as a logged-in game calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private PlatformServer server;
    private Activity activity;
    /**
     * The visitor login's result; tests compare its uid and token with what the server received
     * and with the cached account list.
     */
    private LoginInfo login;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(new PlatformServer());
        activity = TestSupport.gameActivity();
        TestSupport.initSdk(activity);
        login = TestSupport.visitorLogin(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Result<RealNameInfo> submitRealName(String name, String idNumber) {
        Result<RealNameInfo> result = new Result<>();
        // The real-name form is found in the dialog tagged wy_login_view, so its fields are
        // reached through TestSupport.loginView.
        WyGame.realName(result);
        ((EditText) TestSupport.loginView(activity, "wy_real_name_et")).setText(name);
        ((EditText) TestSupport.loginView(activity, "wy_id_number_et")).setText(idNumber);
        // The submit runs asynchronously, so callers must wait for the result or settle.
        TestSupport.loginView(activity, "wy_real_name_submit_btn").performClick();
        return result;
    }

    @Test
    public void realNameAnswersWhatTheServerConfirmed() {
        // The id number ends in a lowercase x; the answer is expected to return it in uppercase.
        Result<RealNameInfo> result = submitRealName("张三", "11010519900307123x");
        TestSupport.await(result::done);

        assertEquals("张三", result.value.getName());
        assertEquals("11010519900307123X", result.value.getId_number());
        // The age comes from the birth digits in the id number; the test only checks a lower bound
        // of 35.
        assertTrue(result.value.getAge() >= 35);
        // The server's first recorded real-name request must carry the logged-in uid under user.
        assertEquals(login.getUid(), server.realNames().get(0).getAsJsonObject("user").get("uid").getAsString());
        // A successful submit closes the dialog.
        assertFalse(LoginViewDialogFrame.isShowing);
    }

    @Test
    public void realNameWithAnEmptyIdShowsItsMessageAndSendsNothing() {
        Result<RealNameInfo> result = submitRealName("张三", "");
        // Waits long enough for any request to come back; the listener must still be silent.
        TestSupport.settle();

        assertEquals(SdkUtils.getStringById(SdkUtils.getResourceId("wy_real_name_empty", "string")),
                ShadowToast.getTextOfLatestToast());
        assertFalse(result.done());
        // The form stays open so the player can correct it.
        assertTrue(LoginViewDialogFrame.isShowing);
    }

    @Test
    public void commitRoleInfoReachesTheServerWithTheUser() {
        RoleInfo role = new RoleInfo();
        role.setUid(login.getUid());
        role.setRoleId("r-1");
        role.setRoleName("Knight");
        role.setRoleLev("12");
        role.setGameServerId("s-3");
        WyGame.commitRoleInfo(role);
        // The role is sent in the background, so the test waits until the server has recorded it.
        TestSupport.await(() -> !server.roles().isEmpty());

        JsonObject sent = server.roles().get(0);
        // Fields are sent in snake_case under role, with the user's uid under user.
        assertEquals("Knight", sent.getAsJsonObject("role").get("role_name").getAsString());
        assertEquals("12", sent.getAsJsonObject("role").get("role_lev").getAsString());
        assertEquals(login.getUid(), sent.getAsJsonObject("user").get("uid").getAsString());
    }

    @Test
    public void exitCancelOnlyClosesAndConfirmReachesTheListener() {
        int[] exits = {0};
        // The count lives in an array because a lambda can only capture effectively final locals.
        WyGame.exit(activity, () -> exits[0]++);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels: it closes the dialog without calling the listener.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertFalse(dialog.isShowing());
        assertEquals(0, exits[0]);

        WyGame.exit(activity, () -> exits[0]++);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms; the count must reach exactly one and the dialog must
        // close.
        TestSupport.await(() -> exits[0] == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wyShowAdsAnswersFailForBadAndGoodArguments() {
        Result<String> noActivity = new Result<>(), noPosition = new Result<>(), good = new Result<>();
        // All three calls are checked without waiting, so each one must answer onFail
        // synchronously: the bad arguments with some message, and the valid ones with the
        // not-supported message.
        WyGame.wyShowAds(null, "pos-1", "reward", noActivity);
        WyGame.wyShowAds(activity, "", "reward", noPosition);
        WyGame.wyShowAds(activity, "pos-1", "reward", good);

        assertNotNull(noActivity.error);
        assertNotNull(noPosition.error);
        assertEquals(SdkUtils.getStringById(SdkUtils.getResourceId("wy_ads_not_supported", "string")), good.error);
    }

    @Test
    public void adViewAndTestReportReachTheServer() {
        // The server must record this as an ad view whose activity and ad_slot fields come from
        // the second and last arguments.
        WyGame.adView("banner", "main_menu", "ad-7", "{\"x\":1}", "slot-2");
        Api.getInstance().testReportApi("E42", "texture missing");
        // Both requests are asynchronous, so the test waits until each server list has an entry.
        TestSupport.await(() -> !server.adViews().isEmpty() && !server.reports().isEmpty());

        JsonObject ad = server.adViews().get(0);
        assertEquals("main_menu", ad.get("activity").getAsString());
        assertEquals("slot-2", ad.get("ad_slot").getAsString());
        assertEquals("E42", server.reports().get(0).get("error_code").getAsString());
        assertEquals("texture missing", server.reports().get(0).get("error_message").getAsString());
    }

    @Test
    public void gettersAndAccountListAnswerWhatInitAndLoginGave() {
        // The H5 game URL comes from init's answer, under the server's base URL.
        assertEquals(server.baseUrl() + "h5_game", WyGame.getH5GameUrl());

        List<AccountInfo> accounts = Api.getInstance().getLoggedinAccountList();
        assertEquals(1, accounts.size());
        assertEquals(login.getUid(), accounts.get(0).getUid());
        assertEquals(login.getToken(), accounts.get(0).getToken());
        // The visitor login is cached as the only account, with login type "0".
        assertEquals("0", accounts.get(0).getLoginType());
    }
}
