/*
 * Two threads cooperate. showDownloadDialog runs on the caller's thread. It builds the progress
 * dialog in code and starts a background thread that runs download. download streams the response
 * into an APK file and posts percent updates through mHandler. finish posts the outcome back to
 * the main thread, where the dialog closes and either installApk launches the installer or a
 * failure message shows. The volatile cancelUpdate flag is shared between the cancel button on the
 * main thread and the download thread.
 */
package com.renbeza.employe.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renbeza.employe.fusion.FusionField;
import com.sf.common.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the new APK named by the last common.userApkUpdate reply (FusionField
 * APK_DOWNLOAD_URL and APK_DOWNLOAD_VERSION) while a dialog shows the progress, then hands it to
 * the system installer.
 */
public class UpdateManager {

    private final Context mContext;
    /**
     * Bound to the main looper: the download thread routes every view change, the dismissal and
     * the install through this handler, because views may only be touched on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AlertDialog mDownloadDialog;
    private ProgressBar mProgress;
    private TextView mProgressText;
    /** Set by the cancel button; the download thread stops at its next read. */
    private volatile boolean cancelUpdate;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Shows the progress dialog and starts the download. Without a download address only a
     * message is shown.
     */
    public void showDownloadDialog() {
        // Read once into a final local, so the thread downloads this address even if FusionField
        // is replaced while the dialog is open.
        final String url = FusionField.APK_DOWNLOAD_URL;
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort("未获取到新版本的下载地址");
            return;
        }
        // Reset before each download, so a cancel from an earlier dialog does not stop this one at
        // its first read.
        cancelUpdate = false;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 20 dp converted to pixels, e.g. density 3.0 gives 60 px on the left, top and right, with
        // none at the bottom.
        int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        // A range of 0 to 100 lets showProgress pass the computed percent straight to the bar.
        mProgress.setMax(100);
        layout.addView(mProgress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mProgressText = new TextView(mContext);
        mProgressText.setGravity(Gravity.END);
        mProgressText.setText("0%");
        layout.addView(mProgressText);

        // Not cancelable, so back presses and outside taps leave it open; only the cancel button
        // closes it, and that button also raises the flag the download thread polls.
        mDownloadDialog = new AlertDialog.Builder(mContext)
                .setTitle("正在下载新版本")
                .setView(layout)
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> {
                    cancelUpdate = true;
                    dialog.dismiss();
                })
                .create();
        // The dialog is skipped only for a finishing Activity; any other context shows it. The
        // download starts in both cases.
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            mDownloadDialog.show();
        }
        // The network work runs off the main thread, since Android does not allow network access
        // on the main thread.
        new Thread(() -> download(url)).start();
    }

    private void download(String url) {
        // App-specific external downloads folder; it is null when external storage is unavailable,
        // and then an internal files/download folder is used.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "download");
        }
        // mkdirs runs only when the folder is missing; if it fails, the attempt ends as a failed
        // download.
        if (!dir.exists() && !dir.mkdirs()) {
            finish(null);
            return;
        }
        String version = TextUtils.isEmpty(FusionField.APK_DOWNLOAD_VERSION) ? "new" : FusionField.APK_DOWNLOAD_VERSION;
        // Example: version 2.3 gives employe_2.3.apk, and an empty version gives employe_new.apk.
        // The same version rewrites the earlier file, since FileOutputStream truncates it.
        File apk = new File(dir, String.format(Locale.CHINA, "employe_%s.apk", version));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            // Any status outside 200 to 299 counts as a failure, e.g. 404 / 100 is 4.
            if (connection.getResponseCode() / 100 != 2) {
                finish(null);
                return;
            }
            // This is -1 when the server sends no length; then no percent is posted and the bar
            // stays at 0 until the dialog closes.
            long length = connection.getContentLength();
            long count = 0;
            // Starts at -1, so the first computed percent, even 0, is posted.
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked after each read returns, so a cancel takes effect one read late at
                    // most, and the bytes of that read are dropped.
                    if (cancelUpdate) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    count += len;
                    if (length > 0) {
                        // Example: 3,000,000 of 12,000,000 bytes gives 25. Multiplying in long
                        // before dividing keeps the precision, and posting only on change limits
                        // the UI messages to about 101.
                        int percent = (int) (count * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mHandler.post(() -> showProgress(percent));
                        }
                    }
                }
            }
            // On cancel the partial file is deleted and finish is skipped, because the cancel
            // button has already closed the dialog.
            if (cancelUpdate) {
                apk.delete();
                return;
            }
            finish(apk);
        } catch (Exception e) {
            e.printStackTrace();
            apk.delete();
            finish(null);
        } finally {
            // Runs on every path, including the early returns for a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void showProgress(int percent) {
        if (mProgress != null) {
            mProgress.setProgress(percent);
        }
        if (mProgressText != null) {
            // Shows the number with a percent sign, e.g. 25%.
            mProgressText.setText(String.format(Locale.CHINA, "%d%%", percent));
        }
    }

    /** Ends the dialog and installs the APK, or reports the failure when apk is null. */
    private void finish(File apk) {
        mHandler.post(() -> {
            // The dialog may never have been shown (finishing Activity) or may already be
            // dismissed by cancel, hence the isShowing check.
            if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                mDownloadDialog.dismiss();
            }
            // Checked again on the main thread: a cancel pressed after the last read but before
            // this post runs still prevents the install.
            if (cancelUpdate) {
                return;
            }
            if (apk == null) {
                ToastUtil.showShort("新版本下载失败，请稍后重试");
                return;
            }
            installApk(apk);
        });
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because mContext may be an Application or Service, which can only start an
        // activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        // The APK MIME type makes the system package installer handle the intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            // If no activity can handle the intent, or the URI cannot be built, a message is shown
            // instead of crashing.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("无法打开安装程序");
        }
    }
}
