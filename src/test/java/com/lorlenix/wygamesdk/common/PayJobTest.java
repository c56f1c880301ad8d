/*
 * Runs the SDK's pay, coin pay and fusion calls against a local PlatformServer whose billing side
 * reads a set of order ids that the test marks paid. Each test starts from a visitor login on a
 * game Activity and waits on a TestSupport.Result. For the page-based pays, awaitPayPage checks
 * the one order the server holds and the page the SDK opened for it. The game is answered only
 * after WyGame.onResume, and the answer depends on whether the order is paid by then.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorlenix.wygamesdk.TestSupport;
import com.lorlenix.wygamesdk.TestSupport.Result;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import platformstub.PlatformServer;

/** Pay, coin pay, fusion login and fusion pay, as a logged-in game calls them. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    /** The stand-in with a billing side a test can mark orders paid on. */
    private static class BillingServer extends PlatformServer {
        /**
         * A concurrent set, because the test thread adds ids while the server may read them from
         * the thread that answers its requests.
         */
        final Set<String> paid = ConcurrentHashMap.newKeySet();

        @Override
        protected boolean isPaid(String orderId) {
            return paid.contains(orderId);
        }
    }

    private BillingServer server;
    private Activity activity;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        // lastClickTime is a static field, so it outlives a test; zeroing it by reflection gives
        // each test's SDK calls the same start.
        Field lastClick = SdkUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The cast only holds if startServer hands back the very server it was given.
        server = (BillingServer) TestSupport.startServer(new BillingServer());
        activity = TestSupport.gameActivity();
        TestSupport.initSdk(activity);
        // Pay needs this session: a PaymentInfo uid other than AppConfig.uid is refused, as
        // payWithAnotherUidShowsItsErrorAndCreatesNoOrder shows.
        TestSupport.visitorLogin(activity);
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Drops any activity starts queued so far, so the first start awaitPayPage sees is the
        // SDK's pay page.
        app.clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PaymentInfo payment(String uid, String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setUid(uid);
        info.setAmount(amount);
        info.setItem("60 gems");
        info.setItemId("gem60");
        info.setCpOrderId("cp-1");
        return info;
    }

    /** Waits for the pay page the SDK opens and checks it is the held order's page. */
    private PlatformServer.Order awaitPayPage(String kind) {
        TestSupport.await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        // This is read right after the page opens, so the order must already exist on the server
        // by then.
        assertEquals(1, server.orders().size());
        PlatformServer.Order order = server.orders().get(0);
        assertEquals(kind, order.kind);
        assertEquals(AppConfig.uid, order.uid);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page is baseUrl plus pay/ plus the order id, which ties the opened page to this
        // exact order.
        assertEquals(server.baseUrl() + "pay/" + order.id, intent.getDataString());
        return order;
    }

    @Test
    public void payOpensTheOrdersPageAndAnswersFailOnResumeWhileUnpaid() {
        Result<String> result = new Result<>();
        WyGame.pay(activity, payment(AppConfig.uid, "6"), result);
        PlatformServer.Order order = awaitPayPage("order");
        assertEquals("gem60", order.request.get("item_id").getAsString());
        // Opening the page does not answer the game; only onResume does.
        assertFalse(result.done());

        WyGame.onResume(activity);
        TestSupport.await(result::done);
        // The order is still unpaid at resume, so the value is null and the error is the
        // wy_pay_fail string.
        assertNull(result.value);
        assertEquals(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pay_fail", "string")), result.error);
    }

    @Test
    public void payAnswersTheOrderIdWhenTheOrderIsPaid() {
        Result<String> result = new Result<>();
        WyGame.pay(activity, payment(AppConfig.uid, "6"), result);
        PlatformServer.Order order = awaitPayPage("order");
        // The order is marked paid before the resume, so the check on resume answers with the
        // order id.
        server.paid.add(order.id);

        WyGame.onResume(activity);
        TestSupport.await(result::done);
        assertEquals(order.id, result.value);
    }

    @Test
    public void coinPayGoesToTheCoinOrderUrlsAndAnswersItsOwnListener() {
        Result<String> pay = new Result<>();
        // sIResultPay gets its own Result so the test can show that coin pay leaves it unanswered.
        WyGame.sIResultPay = pay;
        Result<String> result = new Result<>();
        WyGame.h5CoinPay(activity, payment(AppConfig.uid, "10"), result);
        // Coin pay's order is of kind coin_order, where pay's order is of kind order.
        PlatformServer.Order order = awaitPayPage("coin_order");
        server.paid.add(order.id);

        WyGame.onResume(activity);
        TestSupport.await(result::done);
        assertEquals(order.id, result.value);
        assertFalse(pay.done());
    }

    @Test
    public void payWithAnotherUidShowsItsErrorAndCreatesNoOrder() {
        Result<String> result = new Result<>();
        WyGame.pay(activity, payment(AppConfig.uid + "9", "6"), result);
        // No answer is expected, so pending work is settled instead of awaiting a result.
        TestSupport.settle();

        assertEquals(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pay_parameter_error", "string")),
                ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders().isEmpty());
        assertNull(app.getNextStartedActivity());
        assertFalse(result.done());
    }

    @Test
    public void payOfARejectedOrderAnswersTheServersMessageAndOpensNoPage() {
        Result<String> result = new Result<>();
        // The server refuses an amount of 0, and its message comes back unchanged as the error.
        WyGame.pay(activity, payment(AppConfig.uid, "0"), result);
        TestSupport.await(result::done);

        assertEquals("amount must be a positive number", result.error);
        assertNull(app.getNextStartedActivity());
        assertNull(WyGameHandler.resumeState);
    }

    @Test
    public void fusionLoginAnswersTheStandInsUserAndFusionPayItsOrderId() {
        Result<LoginInfo> login = new Result<>();
        WyGame.fusionSdkLogin("channel-9", "open-42", "client-key", "access-token", login);
        TestSupport.await(login::done);
        // The server's newest user is taken as the one this login made.
        PlatformServer.User user = server.users().get(server.users().size() - 1);
        assertEquals("open-42", user.openId);
        assertEquals(user.id, login.value.getUid());
        assertEquals(user.token, login.value.getToken());

        Result<String> pay = new Result<>();
        WyGame.fusionSdkPayInit("channel-9", payment(user.id, "6"), pay);
        // Fusion pay is answered without any onResume, unlike pay and coin pay.
        TestSupport.await(pay::done);
        assertNull(pay.error);
        PlatformServer.Order order = server.orders().get(0);
        assertEquals(order.id, pay.value);
        assertEquals(user.id, order.uid);
        // The channel given to both calls reaches the order request as its src field.
        assertEquals("channel-9", order.request.get("src").getAsString());
    }
}
