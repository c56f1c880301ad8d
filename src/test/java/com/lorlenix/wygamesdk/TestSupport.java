package com.lorlenix.wygamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import platformstub.PlatformServer;

/** Shared set-up of the job tests: the server stand-in, a game Activity, and waiting for callbacks. */
public final class TestSupport {
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "key-10001";
    public static final String PACKAGE_ID = "pkg-7";
    public static final String CAMPAIGN_ID = "camp-3";

    private TestSupport() {
    }

    /** Starts the server stand-in with the test app registered and points the SDK at it. */
    public static PlatformServer startServer(PlatformServer server) throws Exception {
        server.start();
        server.registerApp(APP_ID, APP_KEY, PACKAGE_ID, CAMPAIGN_ID);
        AppConfig.redirectUrl = server.redirectInitUrl();
        return server;
    }

    /** A game Activity that has called WyGame.onCreate and onResume, as a game does. */
    public static Activity gameActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WyGame.onCreate(activity);
        WyGame.onResume(activity);
        return activity;
    }

    /** Runs the main looper, moving its clock on, until the condition holds or ten seconds pass. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in time");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Initialises the SDK as a game does and waits for the init callback. */
    public static void initSdk(Activity activity) {
        Result<String> result = new Result<>();
        WyGame.init(APP_ID, APP_KEY, activity, result);
        await(result::done);
        if (result.value == null) {
            fail("init failed: " + result.error);
        }
    }

    /** Runs the main looper for half a second, to let anything a call might have sent come back. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** A view of the SDK's login screen (dialog tag "wy_login_view") by its id name. */
    public static View loginView(Activity activity, String idName) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("wy_login_view");
        return dialog.getDialog().findViewById(SdkUtils.getResourceId(idName, "id"));
    }

    /** Logs in as a visitor on the SDK's login screen, as a player does, and waits for the game's callback. */
    public static LoginInfo visitorLogin(Activity activity) {
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, result);
        loginView(activity, "wy_visitor_login_btn").performClick();
        await(result::done);
        if (result.value == null) {
            fail("login failed: " + result.error);
        }
        return result.value;
    }

    /** A finger tap (down and up at one point) on the view. */
    public static void tap(View view) {
        tap(view, 10, 10);
    }

    /** A finger tap at (x, y) in the view's own coordinates. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Records the one answer a listener gets. */
    public static class Result<T> implements IResult<T> {
        public T value;
        public String error;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onFail(String msg) {
            error = msg;
        }

        public boolean done() {
            return value != null || error != null;
        }
    }
}
