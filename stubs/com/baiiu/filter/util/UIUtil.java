// Stand-in for DropDownMenu baiiu (not served / can't run on a JVM): only the members this app calls.
package com.baiiu.filter.util;

import android.content.Context;

public class UIUtil {

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
