// Stand-in for Toaster (not served / can't run on a JVM): only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.config.IToastStyle;

/** Shows toasts in the style given to init(), from any thread. */
public final class Toaster {

    private static Application application;
    private static IToastStyle style;

    private Toaster() {
    }

    public static void init(Application app, IToastStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    /**
     * Empty text still shows a blank toast in this stub, unlike Toaster, which returns without
     * showing anything when the text is empty.
     */
    public static void show(final CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("Toaster.init() was not called");
        }
        Runnable r = () -> {
            Toast toast;
            if (style != null) {
                View view = style.createView(application);
                ((TextView) view.findViewById(android.R.id.message)).setText(text);
                toast = new Toast(application);
                toast.setView(view);
                toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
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
