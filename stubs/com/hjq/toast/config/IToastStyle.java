// Stand-in for Toaster (not served / can't run on a JVM): only the members this app calls.
package com.hjq.toast.config;

import android.content.Context;
import android.view.View;

/** Builds the view a toast shows; it must hold a TextView with id android.R.id.message. */
public interface IToastStyle {
    View createView(Context context);
}
