package com.renbeza.employe.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog of the update flow. SplashActivity creates one up front; the update prompt itself is
 * shown by BaseHelper.showUpdateDialog and the download by UpdateManager.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
    }
}
