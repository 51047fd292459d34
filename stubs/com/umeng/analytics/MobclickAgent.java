// Stand-in for Umeng analytics (an outside analytics service; the served umeng common 9.8.9 fails the JVM's
// bytecode verifier under Robolectric): only the members this app calls. Page and session events go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onKillProcess(Context context) {
    }
}
