// Stand-in for com.sf.common.util (not served / can't run on a JVM): only the members this app calls.
package com.sf.common.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

/** Whether external storage can be written; says so in a toast when it can't. */
public class SDCardUtil {

    public static boolean isAvailable(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
        return false;
    }
}
