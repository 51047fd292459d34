/*
 * Shows a technical document named by the launching intent's url and fileName extras, keeping a
 * local copy in the app's TechnicalData external files folder. onCreate asks the server for the
 * file's content length on a background thread and posts it to a main-thread handler. The handler
 * compares that length with the local copy's size and either downloads the file again or displays
 * it at once. After a download, a second message carries the outcome: images are drawn into
 * imageView with Glide, and other files go to SuperFileView. The handler holds the activity
 * weakly, and onDestroy clears queued messages and stops the viewer.
 */
package com.renbeza.employe.ui.checkUp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.service.FileDownloadService;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.SuperFileView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class TechnicalDataDetailActivity extends BaseActivity {
    private String url;
    private String fileName;
    @Bind(R.id.super_file_view)
    SuperFileView superFileView;
    @Bind(R.id.image_view)
    ImageView imageView;
    private MyHandler myHandler;
    /**
     * Handler message codes: CONTENT_LENGTH carries the remote length as an Integer, and RESULT
     * carries the download outcome, or null on failure.
     */
    public static final int CONTENT_LENGTH = 100;
    public static final int RESULT = 101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseHelper.setStatusBarDarkMode(true, this);
        setContentView(R.layout.technical_data_activity);
        ButterKnife.bind(this);
        myHandler = new MyHandler(new WeakReference<>(this));
        url = getIntent().getStringExtra("url");
        // The regex matches a single backslash, so a path such as a\b\c.pdf becomes a/b/c.pdf
        // before it is used as a URL.
        url = url != null ? url.replaceAll("\\\\", "/") : null;
        fileName = getIntent().getStringExtra("fileName");
        // Resolves the same local path that the handler checks, so the viewer opens the file whose
        // size was compared.
        superFileView.setOnGetFilePathListener(view -> {
            File file = new File(String.format(Locale.CHINA, "%s/%s", getExternalFilesDir("TechnicalData"), this.fileName));
            this.superFileView.displayFile(file);
        });
        // Network work has to stay off the main thread. Only the length header is read, and any
        // failure, including a null url, leaves the code at -1.
        new Thread(() -> {
            int code = -1;
            try {
                URLConnection connection = (new URL(this.url)).openConnection();
                code = connection.getContentLength();
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message message = Message.obtain();
            message.what = CONTENT_LENGTH;
            message.obj = code;
            myHandler.sendMessage(message);
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps a pending length or result message from touching views
        // after the activity is gone.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (superFileView != null) {
            superFileView.onStopDisplay();
        }
        super.onDestroy();

    }

    /**
     * Static with a weak reference, so queued messages don't keep a destroyed activity reachable.
     * It is created on the main thread in onCreate, so handleMessage runs there.
     */
    static class MyHandler extends Handler {
        WeakReference<TechnicalDataDetailActivity> reference;

        public MyHandler(WeakReference<TechnicalDataDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) return;
            switch (msg.what) {
                case CONTENT_LENGTH:
                    int code = (int) msg.obj;
                    File file = new File(String.format(Locale.CHINA, "%s/%s", reference.get().getExternalFilesDir("TechnicalData"), reference.get().fileName));
                    // Download again unless a complete local copy already exists
                    if (!file.exists() || file.length() != code) {
                        reference.get().startProgress();
                        FileDownloadService.startDownloadService(reference.get(), reference.get().url, reference.get().fileName, (success, result) -> {
                            TechnicalDataDetailActivity activity = reference.get();
                            if (activity != null) activity.closeProgress();
                            Message message = Message.obtain();
                            message.what = RESULT;
                            if (success) {
                                message.obj = result;
                            } else {
                                message.obj = null;
                            }
                            // Posting through the handler brings the outcome back to the main
                            // thread before any view is touched.
                            this.sendMessage(message);
                        });
                    } else {
                        // The suffix test is case-sensitive and has no dot, so a name ending in
                        // PNG goes to SuperFileView.
                        if (file.getPath().endsWith("jpg") || file.getPath().endsWith("png") ||
                                file.getPath().endsWith("jpeg") || file.getPath().endsWith("bmp") ||
                                file.getPath().endsWith("gif")) {
                            reference.get().superFileView.setVisibility(View.GONE);
                            Glide.with(reference.get())
                                    .load(file)
                                    .fitCenter()
                                    .error(R.mipmap.default_image)
                                    .into(reference.get().imageView);
                        } else {
                            reference.get().superFileView.setVisibility(View.VISIBLE);
                            reference.get().superFileView.show();
                        }
                    }
                    break;
                case RESULT:
                    // A failed download only shows a toast asking the user to leave and reopen the
                    // page.
                    if (msg.obj == null) {
                        ToastUtil.showShort("文件下载失败，请退出重新加载页面");
                    } else {
                        file = new File(String.format(Locale.CHINA, "%s/%s", reference.get().getExternalFilesDir("TechnicalData"), reference.get().fileName));
                        if (file.getPath().endsWith("jpg") || file.getPath().endsWith("png") ||
                                file.getPath().endsWith("jpeg") || file.getPath().endsWith("bmp") ||
                                file.getPath().endsWith("gif")) {
                            reference.get().superFileView.setVisibility(View.GONE);
                            Glide.with(reference.get())
                                    .load(file)
                                    .fitCenter()
                                    .error(R.mipmap.default_image)
                                    .into(reference.get().imageView);
                        } else {
                            reference.get().superFileView.setVisibility(View.VISIBLE);
                            reference.get().superFileView.show();
                        }
                    }
                    break;
            }
        }
    }
}
