// Stand-in for the Baidu OCR camera screen (it needs a device camera): only the members this app calls.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes no picture. If the System property stub.camera.image names a file, that file is copied
 * to the caller's "outputFilePath". When the output file then exists, the picture counts as
 * taken: the "com.baidu.ocr.ui.camera_OCR_ACTION" local broadcast goes out with the caller's
 * "tag" and the path, and the result is RESULT_OK with "outputFilePath". Otherwise the screen is
 * cancelled.
 */
public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String ACTION_OCR = "com.baidu.ocr.ui.camera_OCR_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        String source = System.getProperty("stub.camera.image");
        if (outputPath != null && source != null) {
            copy(new File(source), new File(outputPath));
        }
        if (outputPath != null && new File(outputPath).isFile()) {
            Intent broadcast = new Intent(ACTION_OCR);
            broadcast.putExtra("tag", getIntent().getIntExtra("tag", 1));
            broadcast.putExtra(KEY_OUTPUT_FILE_PATH, outputPath);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
            Intent data = new Intent();
            data.putExtra(KEY_OUTPUT_FILE_PATH, outputPath);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static void copy(File from, File to) {
        if (!from.isFile() || from.getAbsoluteFile().equals(to.getAbsoluteFile())) {
            return;
        }
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            to.delete();
        }
    }
}
