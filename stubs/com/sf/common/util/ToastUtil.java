// Stand-in for com.sf.common.util (not served / can't run on a JVM): only the members this app calls.
package com.sf.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a toast on the main thread from any thread. */
public class ToastUtil {

    public static void showShort(CharSequence message) {
        show(message, Toast.LENGTH_SHORT, -1);
    }

    public static void showShort(int resId) {
        show(AppContext.get().getText(resId), Toast.LENGTH_SHORT, -1);
    }

    /** gravity: a Gravity constant for where the toast stands. */
    public static void showShort(CharSequence message, int gravity) {
        show(message, Toast.LENGTH_SHORT, gravity);
    }

    public static void showLong(CharSequence message) {
        show(message, Toast.LENGTH_LONG, -1);
    }

    private static void show(final CharSequence message, final int duration, final int gravity) {
        Runnable r = () -> {
            Toast toast = Toast.makeText(AppContext.get(), message, duration);
            if (gravity != -1) {
                toast.setGravity(gravity, 0, gravity == android.view.Gravity.BOTTOM ? 100 : 0);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
