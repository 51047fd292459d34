// Stand-in for com.sf.common.util (not served / can't run on a JVM): only the members this app calls.
package com.sf.common.util;

import android.content.Context;

/** The running application, found without an init call (the callers make none). */
final class AppContext {
    /** The last application seen, for a reply that arrives while the process has none. */
    private static Context last;

    private AppContext() {
    }

    static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null) {
                if (last != null) {
                    return last;
                }
                throw new IllegalStateException("No application is running");
            }
            last = (Context) app;
            return last;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application is running", e);
        }
    }
}
