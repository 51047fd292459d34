package com.renbeza.employe.tool;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.renbeza.employe.SFApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * File helpers: the camera folder that downloaded pictures are saved to, and URL-safe file names.
 */
public class FileUtils {

    /** The public camera folder (DCIM/Camera), where the gallery looks for photos. */
    public static final String CAMERA_PHOTO_DIR = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();

    /**
     * Percent-encodes each segment of a relative file path, keeping the "/" separators, so names
     * with Chinese characters or spaces can be put after the image server address. For example
     * "upload/图片 1.jpg" gives "upload/%E5%9B%BE%E7%89%87%201.jpg".
     */
    public static String encodeFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String[] segments = path.split("/", -1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                builder.append('/');
            }
            try {
                builder.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                builder.append(segments[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Asks the media scanner to index the files in CAMERA_PHOTO_DIR, so saved pictures show up
     * in the gallery.
     */
    public static void refreshDCIM() {
        File dir = new File(CAMERA_PHOTO_DIR);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0 || SFApplication.sApplication == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(SFApplication.sApplication, paths, null, null);
    }
}
