/*
 * Robolectric tests of the floating ball shown after a visitor login. They cover where it is
 * placed and how it shrinks to the edge, the user-centre sidebar a tap opens and the downloads it
 * hands off, notification text that keeps the ball wide, and red dots that follow it across the
 * screen. Each test starts from a logout, an empty sidebar URL, a fresh PlatformServer, an
 * initialised SDK and a visitor login, then waits for WyGameHandler to expose the ball. tearDown
 * logs out and stops the server so the next test begins cleanly.
 */
package com.lorlenix.wygamesdk.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.TestSupport;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.utils.DeviceIdUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import platformstub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {
    private PlatformServer server;
    private Activity activity;
    private FloatingMagnetView ball;

    @Before
    public void setUp() throws Exception {
        // Logging out first clears any ball or login left over from an earlier test in the same
        // process.
        WyGame.logout();
        // This is a static field, so it is reset here to keep a value from carrying over between
        // tests.
        FloatBallSidebarFrameLayout.mqttOpenUrl = "";
        server = TestSupport.startServer(new PlatformServer());
        activity = TestSupport.gameActivity();
        TestSupport.initSdk(activity);
        TestSupport.visitorLogin(activity);
        // The ball appears some time after the login callback, so the test waits for it while
        // running the main looper.
        TestSupport.await(() -> WyGameHandler.getFloatBall() != null);
        ball = WyGameHandler.getFloatBall();
    }

    @After
    public void tearDown() {
        WyGame.logout();
        server.stop();
    }

    private <T extends View> T view(String name) {
        // Looks views up by id name within the ball only, so ids from other screens are not found.
        return ball.findViewById(SdkUtils.getResourceId(name, "id"));
    }

    private int px(String dimen) {
        // Reads a dimension resource in pixels and truncates it to an int, to match layout widths.
        return (int) activity.getResources().getDimension(SdkUtils.getResourceId(dimen, "dimen"));
    }

    @Test
    public void visitorLoginShowsTheBallOnTheContentViewAndItShrinksToTheEdgeAfterItsDelay() {
        // The ball must be attached to the Activity's android.R.id.content view.
        assertSame(activity.findViewById(android.R.id.content), ball.getParent());
        assertEquals(View.VISIBLE, ball.getVisibility());
        View main = view("wy_float_menu_main_ll");
        assertEquals(px("wy_float_ball_normal_width"), main.getLayoutParams().width);

        int hideWidth = px("wy_float_ball_hide_width");
        // await moves the main looper's clock forward, so the hide delay passes without waiting in
        // real time.
        TestSupport.await(() -> main.getLayoutParams().width == hideWidth);
        // Once shrunk, the ball sits against the left edge and its icon shows the left-hidden
        // drawable.
        assertEquals(0f, main.getX(), 0f);
        ImageView icon = view("wy_floating_icon_iv");
        assertEquals(SdkUtils.getResourceId("wy_iv_hide_left", "drawable"), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensTheUserCentreSidebarWhoseLinksDownloadAndATapOutsideClosesIt() {
        TestSupport.tap(view("wy_float_menu_main_ll"));
        // Runs the posted work so the sidebar is shown.
        shadowOf(Looper.getMainLooper()).idle();

        FloatBallSidebarFrameLayout sidebar = FloatBallSidebarFrameLayout.get();
        assertSame(activity.findViewById(android.R.id.content), sidebar.getParent());
        assertEquals(View.VISIBLE, sidebar.getVisibility());
        assertEquals(View.GONE, ball.getVisibility());
        WebView web = (WebView) sidebar.getChildAt(0);
        // The sidebar's first child is a WebView that loads user_center under the server's base
        // URL.
        assertEquals(server.baseUrl() + "user_center", shadowOf(web).getLastLoadedUrl());

        String apk = server.baseUrl() + "files/game.apk";
        // Feeds an APK download to the web view's listener, as a tapped link would.
        // DownloadService must then be started with the URL in the wy_key_download_url extra.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1);
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals(apk, started.getStringExtra("wy_key_download_url"));

        // A click on the sidebar frame itself closes it and brings the ball back.
        sidebar.performClick();
        assertEquals(View.GONE, sidebar.getVisibility());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void notificationTextShowsBesideTheBallAndKeepsItFromShrinking() throws Exception {
        View main = view("wy_float_menu_main_ll");
        WyGame.floatBallNotification("活动", "double coins tonight");

        TextView text = view("wy_float_menu_right_tv");
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString(), text.getText().toString().contains("double coins tonight"));
        // The main layout widens past its normal width to fit the text.
        assertTrue(main.getLayoutParams().width > px("wy_float_ball_normal_width"));

        // past the hide delay the ball still shows the text
        Thread.sleep(SdkUtils.getInteger(SdkUtils.getResourceId("wy_hide_float_ball_delay", "integer")) + 500);
        // After the wait above, the looper runs 100 ms so anything due can run. The text must
        // still show and the ball must not be at the hide width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, text.getVisibility());
        assertNotEquals(px("wy_float_ball_hide_width"), main.getLayoutParams().width);
    }

    /** A finger that presses the ball at fromX, drags it to toX and lets go there. */
    private static void drag(View main, float fromX, float toX) {
        // All three events share one down time; the move and the up come 50 and 100 ms later, at
        // the same y of 100.
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void aRedDotHiddenOnTheRightShowsAgainAfterTheBallIsDraggedBackLeft() {
        View main = view("wy_float_menu_main_ll");
        View left = view("wy_read_left_view");
        View right = view("wy_read_right_view");
        int width = DeviceIdUtil.getScreenWidth();
        // With the ball at the left edge, "show" is expected to light the right-hand dot. After a
        // drag to the right edge, the left-hand dot is expected to show.
        ball.setNotificationImWithRedView("show", "");
        assertEquals(View.VISIBLE, right.getVisibility());
        drag(main, 10, width - 10);
        assertEquals(View.VISIBLE, left.getVisibility());

        // The dot is hidden, the ball is dragged back left, then "show" is called again; the
        // right-hand dot must light, so the side is tracked even while the dot is hidden.
        ball.setNotificationImWithRedView("hide", "");
        drag(main, width - 10, 10);
        ball.setNotificationImWithRedView("show", "");
        assertEquals(View.VISIBLE, right.getVisibility());
    }
}
