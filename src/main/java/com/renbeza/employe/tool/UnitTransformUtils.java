package com.renbeza.employe.tool;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to px with the context's display metrics.
 */
public class UnitTransformUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
