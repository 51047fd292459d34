package com.renbeza.employe.widget;

/**
 * Guards buttons against double taps.
 */
public class Utils {

    /** Shortest time between two accepted clicks. */
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * true when at least one second passed since the last accepted click, so the click may act;
     * false for a repeated tap.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
