package com.renbeza.employe.tool;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs only the last of a burst of actions: each debounce call cancels the pending action and
 * schedules the new one delayMillis later on the main thread.
 */
public class DebounceHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMillis;
    private Runnable pending;

    public DebounceHandler(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void debounce(Runnable action) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = action;
        handler.postDelayed(action, delayMillis);
    }
}
