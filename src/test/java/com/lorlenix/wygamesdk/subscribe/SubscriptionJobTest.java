/*
 * Runs the subscription flow against an in-process Moquette MQTT broker and a PlatformServer that
 * is given the broker's address. An interceptor on the broker records which topic each client id
 * holds, so tests can wait for the SDK to subscribe to or drop its topic. publish pushes messages
 * onto the user's topic as the broker's own client. loginWithSubscription is how each subscribing
 * test starts: it asks the server to add the subscribe action, logs a visitor in, and waits until
 * both the server's record and the broker show the topic.
 */
package com.lorlenix.wygamesdk.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.TestSupport;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import platformstub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobTest {
    private Server broker;
    private PlatformServer server;
    private Activity activity;
    /** client id -> topic the broker holds a subscription for */
    private final Map<String, String> subscribed = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // WyGame's session, isForeground and the sidebar's mqttOpenUrl are static and outlive a
        // test, so each is set back before the broker starts.
        WyGame.logout();
        WyGame.isForeground = true;
        FloatBallSidebarFrameLayout.mqttOpenUrl = "";
        int port;
        // Binding port 0 lets the system pick a free port, which is read and then released for the
        // broker to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty(IConfig.HOST_PROPERTY_NAME, "127.0.0.1");
        p.setProperty(IConfig.PORT_PROPERTY_NAME, String.valueOf(port));
        // Anonymous clients are allowed and persistence is off, so each test's new broker holds
        // only in-memory sessions.
        p.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        p.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(IConfig.DATA_PATH_PROPERTY_NAME, Files.createTempDirectory("mqtt").toString());
        broker = new Server();
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                // One topic per client id is kept: a later subscribe from the same client replaces
                // the recorded one.
                subscribed.put(msg.getClientID(), msg.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                subscribed.remove(msg.getClientID());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                // A clean disconnect and a lost connection both clear the record, just as an
                // unsubscribe does.
                subscribed.remove(msg.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage msg) {
                subscribed.remove(msg.getClientID());
            }
        }));
        server = TestSupport.startServer(new PlatformServer());
        server.setMqttBroker("tcp://127.0.0.1:" + port);
        activity = TestSupport.gameActivity();
        TestSupport.initSdk(activity);
    }

    @After
    public void tearDown() {
        WyGame.logout();
        // Waits for the SDK's MQTT client to leave before the broker stops, so the next test
        // starts with no connection left from this one.
        TestSupport.await(() -> broker.listConnectedClients().isEmpty());
        server.stop();
        broker.stopServer();
    }

    /** Visitor login whose reply asks for the subscription; returns the user's topic once the broker holds it. */
    private String loginWithSubscription() {
        // A subscribe action with force 0 goes into the next login reply's actions.
        server.askAction("subscribe", "0");
        String uid = TestSupport.visitorLogin(activity).getUid();
        // The server's record maps uid to topic; the broker check then waits for the SDK's own
        // subscribe to reach the broker.
        TestSupport.await(() -> server.subscriptions().containsKey(uid));
        String topic = server.subscriptions().get(uid);
        TestSupport.await(() -> subscribed.containsValue(topic));
        return topic;
    }

    private void publish(String topic, String payload) {
        // Published as the broker's internal client "test" at QoS 1 and not retained, so only the
        // live subscription receives it.
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "test");
    }

    @Test
    public void showOnTheUsersTopicShowsTheRedDotHideHidesItAndItsUrlOpensInTheSidebar() {
        String topic = loginWithSubscription();
        FloatingMagnetView ball = WyGameHandler.getFloatBall();
        View dot = ball.findViewById(SdkUtils.getResourceId("wy_read_right_view", "id"));
        assertEquals(View.INVISIBLE, dot.getVisibility());

        // A payload that is not JSON comes first, and the show message after it must still work.
        publish(topic, "not json");
        String page = server.baseUrl() + "user_center?tab=gift";
        publish(topic, "{\"action\":\"show\",\"url\":\"" + page + "\"}");
        // A show message makes the ball's red dot visible, and a hide message makes it invisible
        // again.
        TestSupport.await(() -> dot.getVisibility() == View.VISIBLE);
        publish(topic, "{\"action\":\"hide\"}");
        TestSupport.await(() -> dot.getVisibility() == View.INVISIBLE);

        // The url from the show message stays after the hide, and it is what the sidebar's WebView
        // loads when the ball's main menu is tapped.
        TestSupport.tap(ball.findViewById(SdkUtils.getResourceId("wy_float_menu_main_ll", "id")));
        WebView web = (WebView) FloatBallSidebarFrameLayout.get().getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void stopInTheBackgroundDropsTheSubscriptionAndResumeRestoresIt() {
        String topic = loginWithSubscription();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        RunningAppProcessInfo process = new RunningAppProcessInfo(activity.getPackageName(), 1, null);
        // A cached importance for the app's process makes onStop treat the app as being in the
        // background.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));

        WyGame.onStop(activity);
        assertEquals(View.GONE, WyGameHandler.getFloatBall().getVisibility());
        // onStop hides the ball and drops the broker subscription, and onResume restores both.
        TestSupport.await(() -> !subscribed.containsValue(topic));
        WyGame.onResume(activity);
        assertEquals(View.VISIBLE, WyGameHandler.getFloatBall().getVisibility());
        TestSupport.await(() -> subscribed.containsValue(topic));
    }

    @Test
    public void logoutRemovesTheBallAndTheSubscription() {
        String topic = loginWithSubscription();
        FloatingMagnetView ball = WyGameHandler.getFloatBall();

        WyGame.logout();
        // Logout detaches the ball from its parent, and calling showFloatBall afterwards puts no
        // new ball up.
        assertNull(ball.getParent());
        TestSupport.await(() -> !subscribed.containsValue(topic));
        WyGameHandler.showFloatBall();
        assertNull(WyGameHandler.getFloatBall());
    }

    @Test
    public void aLoginReplyWithoutTheSubscribeActionSubscribesNothing() {
        TestSupport.visitorLogin(activity);
        // The ball appearing marks the end of the login; settling then gives any stray subscribe
        // time to happen before both records are checked.
        TestSupport.await(() -> WyGameHandler.getFloatBall() != null);
        TestSupport.settle();
        assertTrue(server.subscriptions().isEmpty());
        assertTrue(subscribed.isEmpty());
    }
}
