/*
 * Shows a technical document that is cached in the app's external "TechnicalData" folder under
 * fileName. onCreate reads url and fileName from the intent and starts a thread that asks the
 * server for the content length. It then posts a CONTENT_LENGTH message to MyHandler on the main
 * thread. The handler compares that length with the local file. If they differ it downloads
 * through FileDownloadService, whose callback posts a RESULT message back. Otherwise, or after a
 * successful download, image files are shown with Glide and other files are opened with openFile.
 * url, fileName and myHandler are shared between onCreate, the thread and the handler.
 */
package com.renbeza.employe.ui.checkUp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.service.FileDownloadService;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Variant that opens non-image files with QbSdk's file reader instead of an embedded viewer.
 * Download and size check are the same as in TechnicalDataDetailActivity.
 */
public class TechnicalDataFileReaderActivity extends BaseActivity {
    /**
     * Message codes: CONTENT_LENGTH carries the server length, and RESULT carries the download
     * outcome.
     */
    private static final int CONTENT_LENGTH = 100;
    private static final int RESULT = 101;
    private String url;
    private String fileName;
    private MyHandler myHandler;
    @Bind(R.id.image_view)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseHelper.setStatusBarDarkMode(true, this);
        setContentView(R.layout.technical_data_activity2);
        ButterKnife.bind(this);
        // The handler must exist before the thread below starts, because the thread posts to it.
        // It is created on the main thread, so handleMessage runs there.
        myHandler = new MyHandler(new WeakReference<>(this));
        url = getIntent().getStringExtra("url");
        // The regex "\\\\" matches one backslash, so each backslash becomes "/".
        url = url != null ? url.replaceAll("\\\\", "/") : null;
        fileName = getIntent().getStringExtra("fileName");

        // Network access is kept off the main thread. code remains -1 on failure or unknown
        // length, and -1 always forces a download.
        new Thread(() -> {
            int code = -1;
            URLConnection connection = null;
            try {
                // A null or malformed url throws here and is caught below, leaving code at -1.
                connection = (new URL(this.url)).openConnection();
                code = connection.getContentLength();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only HttpURLConnection has disconnect; other connection types are left alone.
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
            Message message = Message.obtain();
            message.what = CONTENT_LENGTH;
            // The int is boxed to an Integer; handleMessage unboxes it with a cast.
            message.obj = code;
            myHandler.sendMessage(message);
        }).start();
    }

    /**
     * Opens the downloaded file by absolute path, with no extra reader settings. The callback
     * value is only logged.
     */
    private void openFile() {
        // Builds the path as "<external files dir>/TechnicalData/<fileName>", the same path the
        // handler uses for its size check.
        QbSdk.openFileReader(this, new File(String.format(Locale.CHINA, "%s/%s", getExternalFilesDir("TechnicalData"), this.fileName)).getAbsolutePath(), null, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Logger.t("QbSdk").v("onReceiveValue = " + s);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // myHandler is still null if onCreate did not get as far as creating it.
        if (myHandler != null) {
            // Removes queued messages so none are handled after destroy.
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; the activity is
     * reached only through the weak reference.
     */
    static class MyHandler extends Handler {
        WeakReference<TechnicalDataFileReaderActivity> reference;

        public MyHandler(WeakReference<TechnicalDataFileReaderActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference may be cleared once the activity is collected.
            if (reference.get() == null) return;
            switch (msg.what) {
                case CONTENT_LENGTH:
                    // Boxed int from the lookup thread.
                    int code = (int) msg.obj;
                    // For example, fileName "manual.pdf" gives ".../TechnicalData/manual.pdf".
                    File file = new File(String.format(Locale.CHINA, "%s/%s", reference.get().getExternalFilesDir("TechnicalData"), reference.get().fileName));
                    // Download again unless a complete local copy already exists
                    if (!file.exists() || file.length() != code) {
                        // The progress indicator opened here is closed in the download callback,
                        // whether the download succeeds or fails.
                        reference.get().startProgress();
                        // Inside the lambda, this is the handler, so the outcome comes back to the
                        // main thread as a RESULT message.
                        FileDownloadService.startDownloadService(reference.get(), reference.get().url, reference.get().fileName, (success, result) -> {
                            // The reference is read again because the activity may have been
                            // collected while the download ran.
                            TechnicalDataFileReaderActivity activity = reference.get();
                            if (activity != null) {
                                activity.closeProgress();
                            }
                            Message message = Message.obtain();
                            message.what = RESULT;
                            if (success) {
                                // result is used only as a non-null success marker; the RESULT
                                // case builds the file path from fileName.
                                message.obj = result;
                            } else {
                                message.obj = null;
                            }
                            this.sendMessage(message);
                        });
                    } else {
                        // Case-sensitive suffix check: "photo.PNG" is handed to openFile.
                        if (file.getPath().endsWith("jpg") || file.getPath().endsWith("png") ||
                                file.getPath().endsWith("jpeg") || file.getPath().endsWith("bmp") ||
                                file.getPath().endsWith("gif")) {
                            // The Glide request is tied to the activity; if decoding fails,
                            // default_image is shown instead.
                            Glide.with(reference.get())
                                    .load(file)
                                    .fitCenter()
                                    .error(R.mipmap.default_image)
                                    .into(reference.get().imageView);
                        } else {
                            reference.get().openFile();
                        }
                    }
                    break;
                case RESULT:
                    // A null obj signals failure. On success the path is rebuilt from fileName.
                    if (msg.obj == null) {
                        ToastUtil.showShort("文件下载失败，请退出重新加载页面");
                    } else {
                        // The path is rebuilt because the file variable was assigned only in the
                        // CONTENT_LENGTH case.
                        file = new File(String.format(Locale.CHINA, "%s/%s", reference.get().getExternalFilesDir("TechnicalData"), reference.get().fileName));
                        if (file.getPath().endsWith("jpg") || file.getPath().endsWith("png") ||
                                file.getPath().endsWith("jpeg") || file.getPath().endsWith("bmp") ||
                                file.getPath().endsWith("gif")) {
                            Glide.with(reference.get())
                                    .load(file)
                                    .fitCenter()
                                    .error(R.mipmap.default_image)
                                    .into(reference.get().imageView);
                        } else {
                            reference.get().openFile();
                        }
                    }
                    // Messages with any other code fall through the switch and are ignored.
                    break;
            }
        }
    }
}
