/*
 * Stand-in for the carrier one-tap sign-in SDK (a sign-in service that is not rebuilt here).
 * The stand-in draws no authorisation page, so the builder takes the page's settings and keeps none.
 */
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    public static class Builder {

        public Builder setDialogWidth(int width) { return this; }

        public Builder setDialogHeight(int height) { return this; }

        public Builder setAppPrivacyOne(String name, String url) { return this; }

        public Builder setAppPrivacyTwo(String name, String url) { return this; }

        public Builder setPrivacyState(boolean checked) { return this; }

        public Builder setProtocolGravity(int gravity) { return this; }

        public Builder setPrivacyOffsetY(int offsetY) { return this; }

        public Builder setAppPrivacyColor(int baseColor, int color) { return this; }

        public Builder setSloganHidden(boolean hidden) { return this; }

        public Builder setLogoWidth(int width) { return this; }

        public Builder setLogoHeight(int height) { return this; }

        public Builder setLogoImgPath(String path) { return this; }

        public Builder setLogoOffsetY(int offsetY) { return this; }

        public Builder setNumberColor(int color) { return this; }

        public Builder setNumberSizeDp(int size) { return this; }

        public Builder setNumFieldOffsetY_B(int offsetY) { return this; }

        public Builder setLogBtnWidth(int width) { return this; }

        public Builder setLogBtnHeight(int height) { return this; }

        public Builder setLogBtnText(String text) { return this; }

        public Builder setLogBtnBackgroundPath(String path) { return this; }

        public Builder setLogBtnOffsetY(int offsetY) { return this; }

        public Builder setSwitchAccHidden(boolean hidden) { return this; }

        public Builder setSwitchAccText(String text) { return this; }

        public Builder setSwitchOffsetY_B(int offsetY) { return this; }

        public Builder setSwitchAccTextSizeDp(int size) { return this; }

        /**
         * In this stub the config carries none of the settings, whereas the carrier SDK's builder
         * returns a config holding the values set for its authorisation page.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
