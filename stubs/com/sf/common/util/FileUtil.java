// Stand-in for com.sf.common.util (not served / can't run on a JVM): only the members this app calls.
package com.sf.common.util;

import android.content.Context;

import java.io.File;

/** The one file the camera writes a photo to and text recognition reads it from. */
public class FileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
