/*
 * Writes a bitmap to disk as a JPEG and returns the file's absolute path. With no path it makes a
 * uniquely named file in the shared Pictures folder. With a path it replaces any file already
 * there. The bitmap is compressed at the given quality and then recycled, so callers must not use
 * it afterwards.
 */
package me.iwf.photopicker.customCamera;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    public static String saveBitmap(String path, Bitmap photoBitmap, int record) throws IOException {
        File mFile;
        if (path == null) {
            // The prefix is JPEG_ plus the local time as year, month and day, an underscore, then
            // hour, minute and second, and a trailing underscore; createTempFile adds a generated
            // unique part and the .jpg suffix.
            String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            // 文件夹
            File storageDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!storageDir.exists()) {
                // mkdir creates only the last folder level, and failing to create it throws, as
                // does a file that cannot be opened for writing.
                if (!storageDir.mkdir()) {
                    throw new IOException();
                }
            }
            mFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } else {
            File file = new File(path);
            // The old file is removed first so the new JPEG replaces it. A failed createNewFile is
            // only printed, and opening the stream below decides whether the call fails.
            if (file.exists()) {
                file.delete();
            }
            mFile = new File(path);
            if (!mFile.exists()) {
                try {
                    mFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        FileOutputStream fileOutputStream = null;
        BufferedOutputStream beBufferedOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(mFile);
            beBufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // record is the JPEG quality handed to compress, from 0 to 100; ViewPhotoActivity
            // passes 100.
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, record, beBufferedOutputStream);
        } catch (FileNotFoundException e) {
            // A file that cannot be opened is not written, so the failure goes to the caller
            // rather than its path.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // This runs in finally, so the bitmap is recycled whether or not writing
                // succeeded.
                if (photoBitmap != null) {
                    photoBitmap.recycle();
                }
                try {
                    if (beBufferedOutputStream != null) {
                        beBufferedOutputStream.flush();
                    }
                } finally {
                    if (beBufferedOutputStream != null) {
                        beBufferedOutputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mFile.getAbsolutePath();
    }
}
