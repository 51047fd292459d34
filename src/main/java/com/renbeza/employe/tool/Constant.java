package com.renbeza.employe.tool;

import android.content.res.Resources;

/**
 * Screen size in pixels, read from the display metrics when the class is first used.
 */
public class Constant {

    public static int mScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int mScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
}
