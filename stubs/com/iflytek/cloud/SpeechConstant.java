// Stand-in for the iFlytek speech SDK (native recogniser, microphone and cloud service): only the members this app calls.
package com.iflytek.cloud;

public final class SpeechConstant {
    public static final String LANGUAGE = "language";
    public static final String DOMAIN = "domain";
    public static final String ACCENT = "accent";

    private SpeechConstant() {
    }
}
