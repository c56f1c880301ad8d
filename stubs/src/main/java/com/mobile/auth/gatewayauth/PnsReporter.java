/*
 * Stand-in for the carrier one-click auth SDK (com.mobile.auth.gatewayauth, a sign-in service): plain stand-in
 * written from OneClickUtils' calls. The reporter of PhoneNumberAuthHelper.getReporter(): when logging is enabled
 * the helper logs every answer it delivers.
 */
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private volatile boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    boolean isLoggerEnable() {
        return loggerEnable;
    }
}
