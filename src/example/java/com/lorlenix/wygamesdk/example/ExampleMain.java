package com.lorlenix.wygamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import platformstub.PlatformServer;

/**
 * Runs ExampleGameActivity under Robolectric (the Android host here) against the platform server stand-in on
 * 127.0.0.1: init, a visitor login tapped on the SDK's login screen, a role report and a payment, which the
 * stand-in's billing leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        final Result[] result = new Result[1];
        // Robolectric's main thread never ends, so the run happens on a daemon thread and the JVM can exit.
        Thread runner = new Thread(() -> result[0] = JUnitCore.runClasses(ExampleMain.class));
        runner.setDaemon(true);
        runner.start();
        runner.join();
        result[0].getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result[0].wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer();
        server.start();
        server.registerApp(ExampleGameActivity.APP_ID, ExampleGameActivity.APP_KEY, "pkg-1", "campaign-1");
        AppConfig.redirectUrl = server.redirectInitUrl();
        System.out.println("[host] platform server stand-in at " + server.baseUrl());
        try {
            ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            ExampleGameActivity game = controller.get();
            waitFor(game, "init");
            waitFor(game, "login screen");
            System.out.println("[player] taps visitor login");
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(SdkUtils.getResourceId("wy_visitor_login_btn", "id")).performClick();
            waitFor(game, "pay page");
            System.out.println("[player] comes back from the pay page without paying");
            controller.pause().stop().restart().start().resume();
            waitFor(game, "pay");
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until the game has the awaited callback, or the SDK shows what is awaited. */
    private static void waitFor(ExampleGameActivity game, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (what.equals("login screen") ? ShadowDialog.getLatestDialog() != null
                    : what.equals("pay page") ? shadowOf(game.getApplication()).peekNextStartedActivity() != null
                    : game.lastCallback.startsWith(what + " ")) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        throw new AssertionError("no " + what + " in time");
    }
}
