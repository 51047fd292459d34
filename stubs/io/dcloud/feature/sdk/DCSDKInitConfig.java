// Stand-in for the DCloud uniMP SDK (a native uni-app runtime that cannot run on a JVM): only the members this app calls.
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {
    private DCSDKInitConfig() {
    }

    public static class Builder {
        public Builder setCapsule(boolean capsule) {
            return this;
        }

        public Builder setMenuDefFontSize(String size) {
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            return this;
        }

        public Builder setMenuDefFontWeight(String weight) {
            return this;
        }

        public Builder setEnableBackground(boolean enable) {
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig();
        }
    }
}
