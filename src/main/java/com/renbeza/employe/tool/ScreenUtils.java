/*
 * Static helpers that read screen size and status bar height in pixels for a given Context; the
 * private constructor throws, so the class is used only through its static methods.
 */
package com.renbeza.employe.tool;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * desc   : 屏幕相关工具类
 */
public class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("ScreenUtils can't be instantiated");
    }

    /**
     * 获取屏幕高度px
     *
     * @param context 上下文
     */
    public static int getScreenHeight(Context context) {
        // Both size methods read the default display's DisplayMetrics through the window service
        // on each call.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;//屏幕高度px
    }

    /**
     * 获取屏幕宽度px
     *
     * @param context 上下文
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            // Reflection finds the internal status_bar_height resource id, which
            // getDimensionPixelSize turns into pixels; any failure along the way leaves the result
            // at -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

}
