package com.renbeza.employe.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Turns a picture file into Base64 text for common.uploadFile. Large pictures are scaled down
 * so their longer side is at most MAX_SIDE pixels and sent as JPEG.
 */
public class ReadImgToBinary {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Base64 (no line breaks) of the picture at path as JPEG. When the file cannot be decoded as
     * a picture its raw bytes are encoded; a missing file gives "".
     */
    public static String imgToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        byte[] bytes = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out) && out.size() > 0) {
                    bytes = out.toByteArray();
                }
                bitmap.recycle();
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bytes == null) {
            bytes = readFile(file);
        }
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static int sampleSize(int width, int height) {
        int size = 1;
        int longer = Math.max(width, height);
        while (longer / size > MAX_SIDE) {
            size *= 2;
        }
        return size;
    }

    private static byte[] readFile(File file) {
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
