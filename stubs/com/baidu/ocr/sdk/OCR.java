// Stand-in for the Baidu OCR SDK (an outside recognition service with a native licence check): only the members this app calls.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

/**
 * Answers on the main thread. The image file must exist; the recognised lines are the lines of
 * the System property stub.ocr.text, read at call time. With no image, or with the property not
 * set, the listener's onError is called.
 */
public class OCR {
    public static final int ERROR_IMAGE_FILE = 216200;
    public static final int ERROR_SERVICE = 282000;

    private static OCR instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastLogId;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void recognizeAccurateBasic(GeneralParams params,
                                       OnResultListener<GeneralResult> listener) {
        handler.post(() -> {
            File image = params.getImageFile();
            String text = System.getProperty("stub.ocr.text");
            if (image == null || !image.isFile()) {
                listener.onError(new OCRError(ERROR_IMAGE_FILE, "图片文件不存在"));
            } else if (text == null) {
                listener.onError(new OCRError(ERROR_SERVICE, "识别服务不可用"));
            } else {
                GeneralResult result = new GeneralResult();
                lastLogId = Math.max(lastLogId + 1, System.currentTimeMillis());
                result.setLogId(lastLogId);
                for (String line : text.split("\n")) {
                    if (!line.trim().isEmpty()) {
                        WordSimple word = new WordSimple();
                        word.setWords(line.trim());
                        result.getWordList().add(word);
                    }
                }
                listener.onResult(result);
            }
        });
    }
}
