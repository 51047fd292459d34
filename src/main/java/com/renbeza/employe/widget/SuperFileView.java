/*
 * Frame container that hosts a Tencent TbsReaderView to preview office and text documents. The
 * caller sets an OnGetFilePathListener and calls show, which hands this view back so the caller
 * can find the file and pass it to displayFile. displayFile swaps in a new reader, prepares a temp
 * folder in the app cache, and opens the file only when preOpen accepts its extension.
 * onStopDisplay stops and removes the reader when the page is destroyed.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 文档预览（doc、xls、ppt、pdf、txt 等），内部使用 TbsReaderView。
 * show() 通过 OnGetFilePathListener 向调用方要文件，调用方再调用 displayFile(File)
 */
public class SuperFileView extends FrameLayout implements TbsReaderView.ReaderCallback {

    private static final String TAG = "SuperFileView";

    private TbsReaderView mTbsReaderView;
    private OnGetFilePathListener mOnGetFilePathListener;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.mOnGetFilePathListener = listener;
    }

    /**
     * 请求显示文件
     */
    public void show() {
        // Without a listener show does nothing, so set the listener before calling it.
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    /**
     * 打开文件，文件不存在或格式不支持时不显示
     */
    public void displayFile(File file) {
        // A null or missing file is only logged, and any reader already on screen stays as it is.
        if (file == null || TextUtils.isEmpty(file.toString()) || !file.exists()) {
            Log.e(TAG, "文件不存在: " + file);
            return;
        }
        // The reader needs its temp folder; a missing one makes opening fail.
        File tempDir = new File(getContext().getCacheDir(), "TbsReaderTemp");
        // A failure to create the folder is only logged; opening still goes ahead.
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            Log.e(TAG, "创建临时目录失败: " + tempDir);
        }
        // A new reader for each file: one reader opens only one file.
        stopReader();
        try {
            // Building the reader can throw when the document service is unavailable. The view is
            // then left empty, because the old reader was already removed.
            mTbsReaderView = new TbsReaderView(getContext(), this);
        } catch (RuntimeException e) {
            Log.e(TAG, "文档浏览服务不可用", e);
            return;
        }
        addView(mTbsReaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Bundle bundle = new Bundle();
        bundle.putString(TbsReaderView.KEY_FILE_PATH, file.toString());
        bundle.putString(TbsReaderView.KEY_TEMP_PATH, tempDir.toString());
        // The type passed in is the extension from getFileType, and openFile is called only when
        // preOpen returns true for it.
        boolean result = mTbsReaderView.preOpen(getFileType(file.toString()), false);
        if (result) {
            mTbsReaderView.openFile(bundle);
        } else {
            Log.e(TAG, "不支持的文件格式: " + file);
        }
    }

    /**
     * 关闭文件，页面销毁时调用
     */
    public void onStopDisplay() {
        stopReader();
    }

    private void stopReader() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
            removeView(mTbsReaderView);
            mTbsReaderView = null;
        }
    }

    /**
     * The extension without the dot, e.g. "a/b.pdf" gives "pdf"; "" when there is none.
     */
    private String getFileType(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "a.b/c" gives "" rather than
        // "b/c".
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView superFileView);
    }
}
