/*
 * Captures the activity window as a bitmap and, when a scrolling view is found, previews it in a
 * full-screen popup where a long capture can extend it. captureScreen places that view's own
 * rendering between the window rows above and below it, then showDialog shows the result. A long
 * capture loops through the handler: CODE_SCROLLING arms canCapture and scrolls the view, the
 * view's scroll callback posts CODE_JOINT_SCREEN_SHOOT, and that message cuts the newly revealed
 * rows and hands them to joint, which inserts them at mDownY before the next step is queued.
 * mResultBitmap, mDownY and the flags carry state between these steps.
 */
package com.renbeza.employe.tool.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.tool.ScreenUtils;
import com.renbeza.employe.tool.UnitTransformUtils;
import com.renbeza.employe.tool.capture.scrolling.IScrolling;
import com.renbeza.employe.tool.capture.scrolling.ScrollingFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 描述：屏幕截屏工具
 * 依赖：无
 */
public final class ScreenShoot {

    private final Activity mActivity;
    private PopupWindow popupWindow;
    private ScrollView svContainer;
    private ImageView ivScreenShoot;
    /**
     * Current capture; each joint recycles it and replaces it with a taller bitmap, and it is what
     * the preview shows and savePic writes.
     */
    private Bitmap mResultBitmap;

    private final int mScreenWidth;
    private final int mScreenHeight;
    private final int mStatusBarHeight;
    /**
     * Top of the scrolling view inside the result bitmap, taken from IScrolling.getY().
     */
    private int mTopY;
    /**
     * Row in mResultBitmap where the scrolling content ends; joint inserts new strips here and
     * moves it down by each strip's height.
     */
    private int mDownY;
    private TextView tvCaptureLong;
    /**
     * Message codes for the handler loop: 1 stitches a scrolled-in strip, 2 performs one scroll
     * step.
     */
    private static final int CODE_JOINT_SCREEN_SHOOT = 1;
    private static final int CODE_SCROLLING = 2;
    /**
     * Set by captureScreen from ScrollingFactory; when null no preview or long capture happens.
     */
    private IScrolling mIScrolling;
    private final Handler handler;

    /**
     * Assigned a new Paint by each joint; null before the first one.
     */
    private Paint mPaint;
    /**
     * canCapture is set by each scroll step and cleared by the first stitch message after it, so a
     * step adds at most one strip; isCapturing marks a running long capture; canScrolling false
     * makes the preview's scroll view swallow touches.
     */
    private boolean canCapture = false;
    private boolean isCapturing = false;
    private boolean canScrolling = true;

    private OnCaptureListener onCaptureListener;

    /**
     * Screen width, height and status bar height are read once here and kept for every later
     * capture; the status bar height is -1 when its lookup failed.
     */
    public ScreenShoot(Activity activity) {
        this.mActivity = activity;
        mScreenWidth = ScreenUtils.getScreenWidth(activity);
        mScreenHeight = ScreenUtils.getScreenHeight(activity);
        mStatusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        handler = new ScreenShotHandler(this);
    }

    /**
     * Builds a new popup on each call, binds the preview to mResultBitmap and wires its buttons;
     * share and save delegate to onCaptureListener when one is set.
     */
    private void showDialog() {
        popupWindow = new PopupWindow(mActivity);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_screen_shot, null);
        svContainer = contentView.findViewById(R.id.svContainer);
        ivScreenShoot = contentView.findViewById(R.id.ivScreenShoot);
        ivScreenShoot.setImageBitmap(mResultBitmap);
        tvCaptureLong = contentView.findViewById(R.id.tvCaptureLong);

        contentView.findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCaptureListener != null) {
                    onCaptureListener.onShareClick();
                }
            }
        });

        contentView.findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCaptureListener != null) {
                    onCaptureListener.onSaveClick();
                }
            }
        });

        contentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Returning true consumes the touch, so the preview cannot be scrolled by hand while a
        // long capture runs.
        svContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !canScrolling;
            }
        });

        tvCaptureLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the long capture; when the view cannot scroll, captureLong has already
                // stitched its one strip, so the label reports completion at once.
                if (!isCapturing) {
                    captureLong();
                    if (!mIScrolling.canScrollVertically()) {
                        tvCaptureLong.setText("截图完成");
                    } else {
                        tvCaptureLong.setText("停止截长图");
                    }
                } else {
                    // Stopping only clears isCapturing; a stitch message already under way then
                    // saves the result instead of scrolling again.
                    stopCapture();
                    canScrolling = true;
                    tvCaptureLong.setText("截长图");
                }
            }
        });

        // Replaces the tvSave listener set above: tvSave writes mResultBitmap to 123.png at the
        // external storage root, then calls onSaveClick.
        contentView.findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic(mResultBitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "123.png");
                if (onCaptureListener != null) {
                    onCaptureListener.onSaveClick();
                }
            }
        });

        // Screen-sized popup with clipping disabled so it may extend past the screen bounds,
        // centered over the decor view.
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(mScreenWidth);
        popupWindow.setHeight(mScreenHeight);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bb000000")));
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void stopCapture() {
        isCapturing = false;
    }

    public void captureScreen() {
        // A call during a long capture only stops it.
        if (isCapturing) {
            stopCapture();
            return;
        }
        mIScrolling = ScrollingFactory.getScrolling(mActivity);
        View rootView = mActivity.getWindow().getDecorView();
        // 先关闭再开启绘制缓存，防止取到旧的缓存

        rootView.setDrawingCacheEnabled(false);
        rootView.setDrawingCacheEnabled(true);
        // The window's cached bitmap supplies the rows above and below the scrolling view.
        Bitmap rootBitmap = rootView.getDrawingCache();

        // 存在可滑动的View时，拼接顶部、中间和底部
        if (mIScrolling != null) {
            // 完成截屏的Bitmap
            mResultBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mResultBitmap);
            // 顶部
            mTopY = mIScrolling.getY();
            // Rows 0 to mTopY are copied unscaled from the window; at mTopY 0 there is nothing
            // above the view.
            if (mTopY != 0) {
                Rect srcTop = new Rect(0, 0, mScreenWidth, mTopY);
                Rect destTop = new Rect(0, 0, mScreenWidth, mTopY);  //不缩放
                canvas.drawBitmap(rootBitmap, srcTop, destTop, new Paint());
            }
            // 中间

            Bitmap bitmapCenter = mIScrolling.getCurrentVisibleView();
            // The view's visible content comes from its own bitmap and is placed at mTopY at the
            // view's width and height.
            Rect srcCenter = new Rect(0, 0, mIScrolling.getWidth(), mIScrolling.getHeight());
            Rect destCenter = new Rect(0, mTopY, mIScrolling.getWidth(), mTopY + mIScrolling.getHeight());
            // 绘制Bitmap

            canvas.drawBitmap(bitmapCenter, srcCenter, destCenter, new Paint());
            if (mIScrolling.canScrollVertically()) {
                bitmapCenter.recycle();
            }
            // 底部
            mDownY = mIScrolling.getY() + mIScrolling.getHeight();
            if (mDownY < mScreenHeight) {
                Rect srcDown = new Rect(0, mDownY, mScreenWidth, mScreenHeight);
                Rect destDown = new Rect(0, mDownY, mScreenWidth, mScreenHeight);   //不缩放
                canvas.drawBitmap(rootBitmap, srcDown, destDown, new Paint());
            }
            rootBitmap.recycle();

            showDialog();

        } else {
            // Without a scrolling view a copy of the window cache bitmap becomes the result and no
            // preview opens.
            mResultBitmap = rootBitmap.copy(rootBitmap.getConfig(), false);
            // The cache is switched off again here; the copy made above is a separate bitmap.
            rootView.setDrawingCacheEnabled(false);
            ToastUtil.showShort("截图成功");
        }
    }


    private void captureLong() {
        // Locks the preview's scrolling until the capture ends.
        canScrolling = false;
        // The scroll callback only posts its t value as arg1; the handler reads it as the number
        // of new rows to stitch.
        mIScrolling.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(int l, int t) {
                Message msg = handler.obtainMessage(CODE_JOINT_SCREEN_SHOOT);
                msg.arg1 = t;
                msg.sendToTarget();
            }
        });
        isCapturing = true;
        // A scrollable view starts the handler loop; otherwise the rows below the first capture
        // are stitched in one pass.
        if (mIScrolling.canScrollVertically()) {
            handler.sendEmptyMessage(CODE_SCROLLING);
        } else {
            // Example: mDownY 1700, mTopY 200 and status bar 60 give 1440; with a 1500-row visible
            // bitmap, rows 1440 to 1500 become a 60-row strip at screen width that joint inserts
            // at mDownY.
            int instance = mDownY - mTopY - mStatusBarHeight;
            Bitmap bitmap = mIScrolling.getCurrentVisibleView();
            Bitmap bitmapTarget = Bitmap.createBitmap(mScreenWidth, bitmap.getHeight() - instance, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmapTarget);
            Rect rect1 = new Rect(0, instance, mScreenWidth, bitmap.getHeight());
            Rect rect2 = new Rect(0, 0, mScreenWidth, bitmapTarget.getHeight());
            canvas.drawBitmap(bitmap, rect1, rect2, mPaint);
            joint(bitmapTarget);
        }
    }

    /**
     * Holds the ScreenShoot weakly so queued messages do not keep it reachable, and runs each
     * long-capture step.
     */
    private static class ScreenShotHandler extends Handler {
        private final WeakReference<ScreenShoot> shot;

        ScreenShotHandler(ScreenShoot p) {
            shot = new WeakReference<>(p);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_JOINT_SCREEN_SHOOT:
                    // Only the first scroll callback after a CODE_SCROLLING step is stitched,
                    // since canCapture is cleared before anything else.
                    if (shot.get().canCapture) {
                        shot.get().canCapture = false;
                        int instance = msg.arg1;
                        // With zero or negative t nothing is added and no further step is queued.
                        if (instance <= 0) {
                            return;
                        }
                        Bitmap bitmapTarget = Bitmap.createBitmap(shot.get().mScreenWidth, instance, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmapTarget);
                        Bitmap bitmap = shot.get().mIScrolling.getCurrentVisibleView();
                        // Takes the bottom rows the scroll revealed: view height 1500 and t 30
                        // give rows 1470 to 1500, drawn into a 30-row strip at screen width.
                        Rect rect1 = new Rect(0, shot.get().mIScrolling.getHeight() - instance, shot.get().mIScrolling.getWidth(), shot.get().mIScrolling.getHeight());
                        Rect rect2 = new Rect(0, 0, shot.get().mScreenWidth, instance);
                        canvas.drawBitmap(bitmap, rect1, rect2, new Paint());
                        bitmap.recycle();
                        shot.get().joint(bitmapTarget);
                        // While capturing and the view can still scroll the next step is queued;
                        // otherwise the stitched result is written to 123.png at the external
                        // storage root.
                        if (shot.get().isCapturing) {
                            if (shot.get().mIScrolling.canScrollVertically()) {
                                sendEmptyMessage(CODE_SCROLLING);
                            } else {
                                savePic(shot.get().mResultBitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "123.png");
                            }
                        } else {
                            savePic(shot.get().mResultBitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "123.png");
                        }
                    }

                    break;
                case CODE_SCROLLING:
                    // Arms canCapture before scrolling by 10 dp, so the scroll callback this
                    // triggers gets stitched.
                    shot.get().canCapture = true;
                    shot.get().mIScrolling.scroll(0, UnitTransformUtils.dp2px(shot.get().mActivity, 10.0F));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inserts bitmap at mDownY, keeping the rows above. While mDownY is below the bitmap height,
     * the old rows from mDownY on move down by the strip height. E.g. height 2000, mDownY 1600,
     * strip 30 give height 2030 and mDownY 1630. Both inputs are recycled.
     */
    private void joint(Bitmap bitmap) {
        int firstHeight = mResultBitmap.getHeight();
        int secondHeight = bitmap.getHeight();
        // An empty strip returns before any bitmap is created or recycled.
        if (secondHeight <= 0) {
            return;
        }
        // 创建新bitmap
        Bitmap jointBitmap = Bitmap.createBitmap(mScreenWidth, firstHeight + secondHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(jointBitmap);
        Rect src = new Rect(0, 0, mScreenWidth, mDownY);
        Rect dest = new Rect(0, 0, mScreenWidth, mDownY);
        mPaint = new Paint();
        canvas.drawBitmap(mResultBitmap, src, dest, mPaint);
        src = new Rect(0, 0, mScreenWidth, secondHeight);
        dest = new Rect(0, mDownY, mScreenWidth, mDownY + secondHeight);
        canvas.drawBitmap(bitmap, src, dest, mPaint);
        if (mDownY < firstHeight) {
            src = new Rect(0, mDownY, mScreenWidth, firstHeight);
            dest = new Rect(0, mDownY + secondHeight, mScreenWidth, firstHeight + secondHeight);
            canvas.drawBitmap(mResultBitmap, src, dest, mPaint);
        }
        bitmap.recycle();
        mResultBitmap.recycle();

        mResultBitmap = jointBitmap;
        mDownY += secondHeight;
        // The preview is refreshed only while the popup shows; 200 ms later the ScrollView scrolls
        // to the result's height, which it clamps to its bottom, so the newest rows are visible.
        if (ivScreenShoot != null && popupWindow.isShowing()) {
            ivScreenShoot.setImageBitmap(mResultBitmap);
            final int location = mResultBitmap.getHeight();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svContainer.scrollTo(0, location);
                }
            }, 200);
        }
        // When the view has no more to scroll the capture ends: the button is disabled, touches
        // reach the preview again and isCapturing is cleared.
        if (!mIScrolling.canScrollVertically()) {
            tvCaptureLong.setText("截图完成");
            tvCaptureLong.setEnabled(false);
            canScrolling = true;
            isCapturing = false;
        }
    }

    /**
     * Writes the bitmap as PNG to the path, creating the file first if absent; PNG is lossless, so
     * the quality 90 has no effect, and IO failures are printed rather than passed to the caller.
     */
    public static void savePic(Bitmap mBitmap, String strFileName) {
        File file = new File(strFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(strFileName);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener may be null; the share and save buttons check for it before calling.
     */
    public void setOnCaptureListener(OnCaptureListener onCaptureListener) {
        this.onCaptureListener = onCaptureListener;
    }
}
