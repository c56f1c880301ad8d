/*
 * Tests WyGame.init against PlatformServer, which each test starts with the test app registered
 * and stops afterwards. A known app must succeed and take its URLs and package id from the server.
 * An unknown app must fail with the server's non-empty message. Init before onCreate must only
 * show a toast and never answer.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorlenix.wygamesdk.TestSupport;
import com.lorlenix.wygamesdk.TestSupport.Result;
import com.lorlenix.wygamesdk.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import platformstub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(new PlatformServer());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initAnswersSuccessAndTakesTheServersUrls() {
        Activity activity = TestSupport.gameActivity();
        TestSupport.initSdk(activity);

        // After init, the AppConfig URLs point at the ones the server returned.
        assertEquals(server.baseUrl() + "login", AppConfig.loginUrl);
        assertEquals(server.baseUrl() + "order", AppConfig.createOrderUrl);
        assertEquals(TestSupport.PACKAGE_ID, WyGame.getWyPackageId());
    }

    @Test
    public void initWithAnUnknownAppAnswersTheServersMessage() {
        Activity activity = TestSupport.gameActivity();
        Result<String> result = new Result<>();
        // Uses the overload with an extra boolean; the unknown id and key make the server reject
        // the request.
        WyGame.init("999", "nokey", activity, true, result);
        TestSupport.await(result::done);

        assertNull(result.value);
        assertTrue(result.error, result.error.length() > 0);
    }

    @Test
    public void initBeforeOnCreateOnlyShowsAToast() throws Exception {
        // This static flag may still be true from an earlier test in the same process, so
        // reflection sets it to false before init runs.
        Field isOnCreate = WyGame.class.getDeclaredField("isOnCreate");
        isOnCreate.setAccessible(true);
        isOnCreate.setBoolean(null, false);
        // Built without WyGame.onCreate, unlike TestSupport.gameActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result<String> result = new Result<>();
        WyGame.init(TestSupport.APP_ID, TestSupport.APP_KEY, activity, result);

        assertEquals("接入错误，WyGame.onCreate()方法未调用", ShadowToast.getTextOfLatestToast());
        // Runs three seconds of looper time so that any late callback would arrive; none must.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(result.done());
    }
}
