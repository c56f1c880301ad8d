/*
 * Stand-in for the carrier one-click auth SDK (com.mobile.auth.gatewayauth, a sign-in service): plain stand-in
 * written from OneClickUtils' calls. Answer of PhoneNumberAuthHelper.accelerateLoginPage, on the main thread.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String msg);
}
