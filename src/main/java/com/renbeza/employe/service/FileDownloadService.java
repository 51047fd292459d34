/*
 * Runs each requested download on its own background thread, writing into a temporary file that
 * replaces the target only after the whole body is read. The static starters put url, name, folder
 * and a random id into an Intent and keep the listener in a static map under that id. When a
 * download ends, the result is posted to the main thread, where that listener is removed and
 * called once. A counter of unfinished downloads, changed only on the main thread, decides when
 * the service stops itself.
 */
package com.renbeza.employe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads one file per start into a folder and reports the outcome to the listener given to
 * startDownloadService, on the main thread. The service stops itself when no download is left.
 */
public class FileDownloadService extends Service {

    /** Outcome of a download: on success name is the saved file's name (in the folder asked for), otherwise null. */
    public interface OnDownloadListener {
        void onResult(boolean success, String name);
    }

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FILE_NAME = "fileName";
    private static final String EXTRA_DIR = "dir";

    /**
     * Listeners cannot travel inside an Intent, so they wait here keyed by download id. Each entry
     * is removed when its result is delivered.
     */
    private static final Map<String, OnDownloadListener> LISTENERS = new ConcurrentHashMap<>();

    /**
     * Results and counter updates are posted through this main-thread handler, so the worker
     * threads never touch running.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int running;

    /**
     * Downloads url into the app's "TechnicalData" folder as fileName.
     */
    public static void startDownloadService(Context context, String url, String fileName, OnDownloadListener listener) {
        // getExternalFilesDir returns null when shared storage is not available, and the app's
        // internal files folder is used instead.
        File dir = context.getExternalFilesDir("TechnicalData");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "TechnicalData");
        }
        startDownloadService(context, url, fileName, dir.getPath(), listener);
    }

    /**
     * Downloads url into the folder dir as fileName. An existing file of that name is replaced.
     */
    public static void startDownloadService(Context context, String url, String fileName, String dir, OnDownloadListener listener) {
        String id = UUID.randomUUID().toString();
        // With no listener nothing is stored, and the result of that download is dropped.
        if (listener != null) {
            LISTENERS.put(id, listener);
        }
        Intent intent = new Intent(context, FileDownloadService.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.putExtra(EXTRA_DIR, dir);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        final String id = intent.getStringExtra(EXTRA_ID);
        final String url = intent.getStringExtra(EXTRA_URL);
        final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        final String dir = intent.getStringExtra(EXTRA_DIR);
        // The download is counted before its thread starts, so a result arriving for an earlier
        // download cannot stop the service while this one is pending.
        running++;
        new Thread(() -> {
            File file = download(url, dir, fileName);
            mainHandler.post(() -> {
                OnDownloadListener listener = id == null ? null : LISTENERS.remove(id);
                if (listener != null) {
                    listener.onResult(file != null, file != null ? file.getName() : null);
                }
                running--;
                stopIfIdle();
            });
        }).start();
        // With START_NOT_STICKY, a killed process does not recreate the service, and pending
        // downloads are not resumed.
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        if (running <= 0) {
            stopSelf();
        }
    }

    /** The saved file, or null when the download failed. */
    private static File download(String url, String dir, String fileName) {
        if (url == null || dir == null || fileName == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File target = new File(folder, fileName);
        // The body is first written to fileName plus ".download", so a failed transfer never
        // leaves a half-written file under the real name.
        File temp = new File(folder, fileName + ".download");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            // Integer division keeps only the status class: 200 or 206 give 2 and pass, while 304
            // gives 3 and 404 gives 4 and fail.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // Any old file of that name is deleted first, because renameTo can fail when the
            // destination exists.
            if (target.exists() && !target.delete()) {
                return null;
            }
            return temp.renameTo(target) ? target : null;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial temp file left by a failed read or write.
            temp.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
