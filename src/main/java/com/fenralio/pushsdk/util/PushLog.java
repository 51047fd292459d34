/*
 * Logcat wrapper for the SDK: d and i print only in debug mode, while w and e always print. write
 * also appends a timestamped line to a file in the app's files directory, and
 * PushManager.uploadException uploads that file.
 */
package com.fenralio.pushsdk.util;

import android.content.Context;
import android.util.Log;

import com.fenralio.pushsdk.FenraLio;
import com.fenralio.pushsdk.config.PushConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：推送日志；write 同时写入日志文件（供异常上传）
 */
public class PushLog {

    private static final String TAG = "FenraLioPush";
    private static final String LOG_FILE = "fenralio_push.log";

    public static void d(String msg) {
        if (PushConfig.getInstance().isDebug()) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (PushConfig.getInstance().isDebug()) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    /**
     * 输出日志并追加到日志文件
     */
    public static synchronized void write(String msg) {
        Log.i(TAG, msg);
        // Without FenraLio.init the line reaches logcat only.
        Context context = FenraLio.mApplication.get();
        if (context == null) return;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // The file is opened in append mode and closed after each line. An IOException is logged
        // and dropped, so callers never see it.
        try (FileWriter writer = new FileWriter(getLogFile(context), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "写日志文件失败", e);
        }
    }

    public static File getLogFile(Context context) {
        // Returns the same path on every call: fenralio_push.log inside the app's files directory.
        return new File(context.getFilesDir(), LOG_FILE);
    }
}
