/*
 * Dims or restores the whole screen by changing the alpha of an Activity window while a popup is
 * shown.
 */
package com.renbeza.employe.picker;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 弹出框显示时调暗页面背景
 */
public class utils {

    /**
     * 设置页面的透明度，1f 为不透明
     */
    public static void setBackgroundAlpha(Context context, float bgAlpha) {
        // A Context that is not an Activity, such as the application context, has no window to
        // change, so the call returns without effect.
        if (!(context instanceof Activity)) {
            return;
        }
        // Reads the current attributes, changes only alpha and writes them back, so the other
        // window settings are kept; the change takes effect only through setAttributes.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
