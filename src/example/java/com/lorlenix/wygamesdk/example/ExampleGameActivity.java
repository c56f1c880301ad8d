/*
 * Drives the SDK the way a game would. onCreate registers the activity with WyGame and calls init;
 * a successful init starts login, and a successful login reports a role and then starts a payment.
 * Each callback goes through a Printer, which records the newest result in lastCallback and prints
 * it. Each lifecycle method calls super first and then forwards the activity to the matching
 * WyGame method.
 */
package com.lorlenix.wygamesdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;

/** A game's Activity, doing what a game does with the SDK, and printing each callback it gets. */
public class ExampleGameActivity extends Activity {
    /**
     * These are package-visible so that ExampleMain can register the same app id and key with the
     * server it starts.
     */
    static final String APP_ID = "10001";
    static final String APP_KEY = "key-10001";
    /**
     * Holds text such as "init onSuccess: ok" or "pay onFail: ..."; it starts as "" so a prefix
     * check fails until the first callback, and volatile makes each write visible to a reader on
     * another thread.
     */
    volatile String lastCallback = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WyGame.onCreate(this);
        // Login is started only from init's success, which WyGameHandler reports after saving the
        // endpoint URLs that login needs.
        WyGame.init(APP_ID, APP_KEY, this, new Printer<String>("init") {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // ExampleGameActivity.this is needed because a plain this inside the anonymous
                // Printer refers to the Printer.
                WyGame.login(ExampleGameActivity.this, new Printer<LoginInfo>("login") {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        super.onSuccess(info);
                        playAndPay(info);
                    }
                });
            }
        });
    }

    /**
     * Reports a fixed role and then pays as that same role: the uid, role id "r1", name, level and
     * server "s1" match in both objects. The amount is the text "6.00", sent as is.
     */
    private void playAndPay(LoginInfo info) {
        RoleInfo role = new RoleInfo();
        role.setUid(info.getUid());
        role.setRoleId("r1");
        role.setRoleName("Knight");
        role.setRoleLev("12");
        role.setGameServerId("s1");
        role.setIsCreateRole("1");
        WyGame.commitRoleInfo(role);
        PaymentInfo payment = new PaymentInfo();
        payment.setUid(info.getUid());
        payment.setAmount("6.00");
        payment.setItem("60 gems");
        payment.setItemId("gem60");
        // The game's order id is "cp-" plus the current milliseconds, so two payments get
        // different ids unless they start in the same millisecond.
        payment.setCpOrderId("cp-" + System.currentTimeMillis());
        payment.setRoleId("r1");
        payment.setRoleName("Knight");
        payment.setRoleLevel("12");
        payment.setServer("s1");
        // In WyGameHandler.pay, only a failed order creation is reported at once. A created order
        // opens its pay page, and this Printer hears the result from the order check in
        // WyGameHandler.onResume.
        WyGame.pay(this, payment, new Printer<String>("pay"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
    }

    /**
     * Every SDK call here uses this callback. Subclasses override onSuccess, call super first so
     * the result is recorded, and then continue the flow.
     */
    class Printer<T> implements IResult<T> {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(T result) {
            // For example, a login success gives "login onSuccess: LoginInfo{uid='...',
            // actions=''}", because LoginInfo.toString leaves the token out.
            lastCallback = name + " onSuccess: " + result;
            System.out.println("[game] " + lastCallback);
        }

        @Override
        public void onFail(String msg) {
            lastCallback = name + " onFail: " + msg;
            System.out.println("[game] " + lastCallback);
        }
    }
}
