/*
 * Stand-in for the carrier one-click auth SDK (com.mobile.auth.gatewayauth, a sign-in service): plain stand-in
 * written from OneClickUtils' calls. The look of the auth page; the stand-in's page only keeps what it is given.
 */
package com.mobile.auth.gatewayauth;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each Builder setter only records its arguments in a map under a fixed key, and nothing here
 * reads that map back. The SDK's AuthUIConfig carries these settings to style the auth page, while
 * this stub's helper only checks whether a config was set.
 */
public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", new Object[]{name, url}); }
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) { return put("AppPrivacyColor", new Object[]{baseColor, protocolColor}); }
        public Builder setNavHidden(boolean hidden) { return put("NavHidden", hidden); }
        public Builder setCheckboxHidden(boolean hidden) { return put("CheckboxHidden", hidden); }
        public Builder setLogoHidden(boolean hidden) { return put("LogoHidden", hidden); }
        public Builder setSloganHidden(boolean hidden) { return put("SloganHidden", hidden); }
        public Builder setSwitchAccHidden(boolean hidden) { return put("SwitchAccHidden", hidden); }
        public Builder setNumberFieldOffsetX(int x) { return put("NumberFieldOffsetX", x); }
        public Builder setNumberLayoutGravity(int gravity) { return put("NumberLayoutGravity", gravity); }
        public Builder setNumberSize(int size) { return put("NumberSize", size); }
        public Builder setNumFieldOffsetY(int y) { return put("NumFieldOffsetY", y); }
        public Builder setPrivacyOffsetY(int y) { return put("PrivacyOffsetY", y); }
        public Builder setPrivacyBefore(String text) { return put("PrivacyBefore", text); }
        public Builder setPageBackgroundPath(String path) { return put("PageBackgroundPath", path); }
        public Builder setLogBtnOffsetY(int y) { return put("LogBtnOffsetY", y); }
        public Builder setNavText(String text) { return put("NavText", text); }
        public Builder setNavTextSize(int size) { return put("NavTextSize", size); }
        public Builder setSloganOffsetY(int y) { return put("SloganOffsetY", y); }
        public Builder setSloganTextSize(int size) { return put("SloganTextSize", size); }
        public Builder setLogBtnMarginLeftAndRight(int margin) { return put("LogBtnMarginLeftAndRight", margin); }
        public Builder setLogBtnWidth(int width) { return put("LogBtnWidth", width); }
        public Builder setLogBtnLayoutGravity(int gravity) { return put("LogBtnLayoutGravity", gravity); }
        public Builder setLogBtnHeight(int height) { return put("LogBtnHeight", height); }
        public Builder setLogBtnBackgroundPath(String path) { return put("LogBtnBackgroundPath", path); }
        public Builder setDialogWidth(int width) { return put("DialogWidth", width); }
        public Builder setDialogHeight(int height) { return put("DialogHeight", height); }
        public Builder setDialogBottom(boolean bottom) { return put("DialogBottom", bottom); }
        public Builder setAuthPageActIn(String enterAnim, String exitAnim) { return put("AuthPageActIn", new Object[]{enterAnim, exitAnim}); }
        public Builder setAuthPageActOut(String enterAnim, String exitAnim) { return put("AuthPageActOut", new Object[]{enterAnim, exitAnim}); }
        public Builder setVendorPrivacyPrefix(String prefix) { return put("VendorPrivacyPrefix", prefix); }
        public Builder setVendorPrivacySuffix(String suffix) { return put("VendorPrivacySuffix", suffix); }
        public Builder setProtocolGravity(int gravity) { return put("ProtocolGravity", gravity); }
        public Builder setScreenOrientation(int orientation) { return put("ScreenOrientation", orientation); }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
