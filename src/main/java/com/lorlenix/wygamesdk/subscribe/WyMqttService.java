/*
 * Keeps at most one MQTT subscription for the logged-in user. subscribeIfRequested or resubscribe
 * starts subscribe(), which posts the uid and token to the server to get a topic. If no unsub()
 * has happened since then, connect() runs on the single executor: it drops any previous client,
 * connects a new one, subscribes, and only then records the client, topic and uid. unsub() bumps
 * mGeneration and drops the client on the same executor, so pending server replies and queued
 * connects are discarded. Incoming messages are parsed as JSON and handed to the float ball on the
 * main thread.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultSubscribe.ResultSubscribeBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.DeviceInfoUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.ResponseBody;

/**
 * 用户消息订阅（MQTT）：登录回复带 subscribe 动作时订阅该用户的 topic，
 * 消息 {"action":"show"|"show_once"|"hide","url":"..."} 交给悬浮球的红点和侧边栏
 */
public class WyMqttService {
    /**
     * MQTT QoS 1 is at-least-once delivery, so a message can arrive more than once.
     */
    private static final int QOS = 1;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WyMqttService sInstance;

    /** 所有 MQTT 连接、订阅、断开都在这一个线程上顺序执行 */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(daemonFactory("wy-mqtt"));
    /**
     * Messages arrive on Paho threads, so view updates are posted through this main-looper
     * handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * These three are written only on the executor thread; volatile lets isSubscribed read them
     * from other threads.
     */
    private volatile MqttClient mClient;
    private volatile String mTopic;
    private volatile String mUid;
    /** unsub() 时加一，使还在路上的订阅请求作废 */
    private volatile int mGeneration;

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists.
     */
    public static WyMqttService getInstance() {
        if (sInstance == null) {
            synchronized (WyMqttService.class) {
                if (sInstance == null) {
                    sInstance = new WyMqttService();
                }
            }
        }
        return sInstance;
    }

    /**
     * 登录回复带 subscribe 动作时，为回复中的用户订阅消息
     */
    public static void subscribeIfRequested(ResultLoginBody body) {
        // A reply without actions or user data is ignored, and no subscription is started.
        if (body == null || body.getActions() == null || body.getUser() == null) {
            return;
        }
        // Only the first subscribe action counts; hasSubscribe is set globally so resubscribe()
        // knows a subscription was requested.
        for (int i = 0; i < body.getActions().size(); i++) {
            if (body.getActions().get(i) != null && "subscribe".equals(body.getActions().get(i).getType())) {
                AppConfig.hasSubscribe = true;
                getInstance().subscribe(body.getUser().getId(), body.getUser().getToken());
                return;
            }
        }
    }

    /**
     * （重新）订阅当前登录用户：需要订阅且尚未订阅该用户时才发起
     */
    public void resubscribe() {
        // Skips the request when no subscription was requested, no user is logged in, or that user
        // is already connected and subscribed; after unsub() the last check fails, so the whole
        // request starts over.
        if (!AppConfig.hasSubscribe || TextUtils.isEmpty(AppConfig.uid) || isSubscribed(AppConfig.uid)) {
            return;
        }
        subscribe(AppConfig.uid, AppConfig.token);
    }

    /**
     * 取消订阅并断开连接（切到后台、退出登录时）
     */
    public void unsub() {
        // Incremented before queueing the drop, so a server reply arriving in between already sees
        // a different generation.
        mGeneration++;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dropClient();
            }
        });
    }

    /**
     * 是否已连接并订阅了某个用户的 topic
     */
    private boolean isSubscribed(String uid) {
        MqttClient client = mClient;
        // True only for a live connection with a recorded topic for the same uid; a disconnected
        // client counts as not subscribed.
        return client != null && client.isConnected() && mTopic != null && TextUtils.equals(uid, mUid);
    }

    /**
     * 向服务器取该用户的 topic，再连接 broker 订阅
     */
    private void subscribe(final String uid, String token) {
        // Both a broker address and a uid are required; otherwise the call only logs.
        if (TextUtils.isEmpty(AppConfig.mqttBroker) || TextUtils.isEmpty(uid)) {
            LogUtil.error("mqtt subscribe skipped, broker: " + AppConfig.mqttBroker + ", uid: " + uid);
            return;
        }
        String param;
        try {
            // Starts from the common subscribe parameters and adds a user object; a null token is
            // sent as "".
            JSONObject json = new JSONObject(DeviceInfoUtil.getInstance().buildSubscribeParam());
            json.put("user", new JSONObject().put("uid", uid).put("token", token == null ? "" : token));
            param = json.toString();
        } catch (Exception e) {
            LogUtil.error("mqtt subscribe param error: " + e);
            return;
        }
        // Captured before the request; compared again in onNext and in connect, so an unsub() at
        // any point in between wins.
        final int generation = mGeneration;
        RetrofitUtils.getInstance().subscribe(param, new WyObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultSubscribeBody body = getBody(ResultSubscribeBody.class);
                if (body == null || !"ok".equals(body.getStatus()) || TextUtils.isEmpty(body.getTopic())) {
                    LogUtil.error("mqtt subscribe fail: " + (body == null ? "" : body.getErrmsg()));
                    return;
                }
                // A stale reply is dropped; e.g. generation 3 is captured, unsub() makes it 4, and
                // this reply no longer connects.
                if (generation == mGeneration) {
                    connect(uid, body.getTopic(), generation);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                LogUtil.error("mqtt subscribe request error: " + t);
            }
        });
    }

    private void connect(final String uid, final String topic, final int generation) {
        // The broker address is read when the connect is queued, not when it runs.
        final String broker = AppConfig.mqttBroker;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the executor, because an unsub() may have been queued after
                // this task was created.
                if (generation != mGeneration) {
                    return;
                }
                // Already connected for this uid and topic, so the existing client is kept.
                if (isSubscribed(uid) && topic.equals(mTopic)) {
                    return;
                }
                // Only one connection at a time: any previous client is unsubscribed and closed
                // before a new one is made.
                dropClient();
                MqttClient client = null;
                try {
                    // Each client gets its own 10-thread scheduled pool of daemon threads and
                    // in-memory persistence.
                    client = new MqttClient(broker, MqttClient.generateClientId(), new MemoryPersistence(),
                            Executors.newScheduledThreadPool(10, daemonFactory("wy-mqtt-client")));
                    // Set before connect so that reconnects and incoming messages are handled from
                    // the start.
                    client.setCallback(new Callback(client, topic));
                    MqttConnectOptions options = new MqttConnectOptions();
                    // A clean session means the broker keeps no subscription across reconnects,
                    // which is why Callback subscribes again after an automatic reconnect; the
                    // timeout is 10 seconds and the keep-alive 60 seconds.
                    options.setCleanSession(true);
                    options.setAutomaticReconnect(true);
                    options.setConnectionTimeout(10);
                    options.setKeepAliveInterval(60);
                    client.connect(options);
                    client.subscribe(topic, QOS);
                    // Recorded only after the subscribe succeeds; a failed attempt leaves the
                    // fields null, as dropClient cleared them.
                    mClient = client;
                    mTopic = topic;
                    mUid = uid;
                    LogUtil.log("mqtt subscribed: " + topic);
                } catch (Exception e) {
                    LogUtil.error("mqtt connect fail: " + e);
                    // Releases a partly set-up client; it is still null if the constructor itself
                    // threw.
                    close(client);
                }
            }
        });
    }

    /** 只在 mExecutor 线程上调用 */
    private void dropClient() {
        // Fields are cleared before the teardown, so isSubscribed turns false even if
        // unsubscribing or disconnecting fails.
        MqttClient client = mClient;
        String topic = mTopic;
        mClient = null;
        mTopic = null;
        mUid = null;
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                // Unsubscribes and disconnects gracefully, waiting up to 1000 ms, only when still
                // connected; close() follows either way.
                client.unsubscribe(topic);
                client.disconnect(1000);
            }
        } catch (Exception e) {
            LogUtil.error("mqtt unsubscribe fail: " + e);
        }
        close(client);
        LogUtil.log("mqtt unsubscribed: " + topic);
    }

    /**
     * Forcibly disconnects a still-connected client with no quiesce and a 1000 ms timeout, then
     * closes it with force; errors are only logged.
     */
    private static void close(MqttClient client) {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnectForcibly(0, 1000);
            }
            client.close(true);
        } catch (Exception e) {
            LogUtil.error("mqtt close fail: " + e);
        }
    }

    /**
     * 处理一条消息：在主线程交给悬浮球
     */
    private void onMessage(String payload) {
        // Missing keys become "" through optString; a payload that is not JSON is logged and
        // dropped.
        final String action;
        final String url;
        try {
            JSONObject json = new JSONObject(payload);
            action = json.optString("action");
            url = json.optString("url");
        } catch (Exception e) {
            LogUtil.error("mqtt message error: " + payload);
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatingMagnetView ball = WyGameHandler.getFloatBall();
                // With a ball, both action and url go to it; without one, only a non-empty url is
                // kept in mqttOpenUrl and the action is lost.
                if (ball != null) {
                    ball.setNotificationImWithRedView(action, url);
                } else if (!TextUtils.isEmpty(url)) {
                    FloatBallSidebarFrameLayout.mqttOpenUrl = url;
                }
            }
        });
    }

    /**
     * Bound to one client and its topic, so events from an already dropped client can be
     * recognised.
     */
    private class Callback implements MqttCallbackExtended {
        private final MqttClient client;
        private final String topic;

        Callback(MqttClient client, String topic) {
            this.client = client;
            this.topic = topic;
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // cleanSession 的自动重连不保留订阅，重连后重新订阅
            if (reconnect) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor and only resubscribes if this client is still the
                        // current one, so a dropped client stays unsubscribed.
                        if (client == mClient) {
                            try {
                                client.subscribe(topic, QOS);
                            } catch (Exception e) {
                                LogUtil.error("mqtt resubscribe fail: " + e);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Only logged; automatic reconnect, enabled in connect, handles recovery.
            LogUtil.error("mqtt connection lost: " + cause);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // The payload bytes are decoded as UTF-8 before parsing.
            onMessage(new String(message.getPayload(), Charset.forName("UTF-8")));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    /**
     * Daemon threads do not keep the process alive on their own.
     */
    private static ThreadFactory daemonFactory(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
