/*
 * Captures the activity window as a bitmap and, when ScrollingFactory finds a scrolling target,
 * shows a full-screen popup preview from which the user can extend it into a long screenshot.
 * captureScreen builds mResultBitmap from three parts: the screen strip above the target, the
 * target's visible content, and the strip below it. captureLong registers a scroll listener and
 * posts CODE_SCROLLING. The handler then scrolls by 10dp, each scroll callback posts
 * CODE_JOINT_SCREEN_SHOOT, and joint splices the new bottom slice in at mDownY. This repeats until
 * capture is stopped or the target cannot scroll, and then the image is saved. captureScreen must
 * run before the popup or long capture, since they rely on mIScrolling, mResultBitmap, mTopY and
 * mDownY.
 */
package com.melranex.commonlib.capture;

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

import com.melranex.commonlib.R;
import com.melranex.commonlib.ScreenUtils;
import com.melranex.commonlib.ToastUtils;
import com.melranex.commonlib.UnitTransformUtils;
import com.melranex.commonlib.capture.scrolling.IScrolling;
import com.melranex.commonlib.capture.scrolling.ScrollingFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class ScreenShoot {

    /**
     * Message code for a finished scroll step; arg1 is the height of the slice cropped from the
     * bottom of the target's visible content.
     */
    private static final int CODE_JOINT_SCREEN_SHOOT = 1;
    /**
     * Message code that arms canCapture and scrolls the target by 10dp; the listener set in
     * captureLong answers reported scrolls with CODE_JOINT_SCREEN_SHOOT.
     */
    private static final int CODE_SCROLLING = 2;
    private final Activity mActivity;
    private final int mScreenWidth;
    private final int mScreenHeight;
    private final int mStatusBarHeight;
    /**
     * Growing composite image; joint recycles it and replaces it with a taller one on every
     * splice.
     */
    private Bitmap mResultBitmap;
    private IScrolling mIScrolling;

    private Paint mPaint;
    /**
     * Gate set by CODE_SCROLLING and cleared by the first joint message, so at most one slice is
     * spliced per scroll step even if several scroll callbacks arrive.
     */
    private boolean canCapture = false;
    /**
     * True while a long capture runs; clearing it makes the next joint message save the image
     * instead of scrolling again.
     */
    private boolean isCapturing = false;
    /**
     * When false, the popup's ScrollView touch listener consumes every touch, so the preview
     * cannot be scrolled during capture.
     */
    private boolean canScrolling = true;
    private PopupWindow popupWindow;
    private final Handler handler;
    private ScrollView svContainer;
    private TextView tvCaptureLong;
    private ImageView ivScreenShoot;

    /**
     * Row in mResultBitmap where the next slice is inserted: it starts at the target's bottom edge
     * and grows by each slice height.
     */
    private int mDownY;
    /**
     * Top edge of the scrolling target on screen; rows above it are copied from the plain window
     * capture.
     */
    private int mTopY;
    private OnCaptureListener onCaptureListener;

    public ScreenShoot(Activity activity) {
        mActivity = activity;
        mScreenWidth = ScreenUtils.getScreenWidth(mActivity);
        mScreenHeight = ScreenUtils.getScreenHeight(mActivity);
        mStatusBarHeight = ScreenUtils.getStatusBarHeight(mActivity);

        // The no-arg Handler constructor binds to the current thread's Looper, so ScreenShoot must
        // be built on a looper thread such as the UI thread.
        handler = new ScreenShotHandler(this);

    }

    /**
     * Holds ScreenShoot weakly so queued or delayed messages do not keep it alive.
     */
    private static class ScreenShotHandler extends Handler {
        private final WeakReference<ScreenShoot> shot;

        ScreenShotHandler(ScreenShoot shot) {
            this.shot = new WeakReference<>(shot);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_JOINT_SCREEN_SHOOT:
                    if (shot.get().canCapture) {
                        shot.get().canCapture = false;

                        Bitmap bitmap = Bitmap.createBitmap(shot.get().mScreenWidth, msg.arg1, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);

                        Bitmap body = shot.get().mIScrolling.getCurrentVisibleView();
                        // Takes the bottom arg1 rows of the visible content, e.g. height 1000 and
                        // arg1 30 gives rows 970 to 1000.
                        Rect src1 = new Rect(0, shot.get().mIScrolling.getHeight() - msg.arg1, shot.get().mIScrolling.getWidth(), shot.get().mIScrolling.getHeight());
                        Rect dst1 = new Rect(0, 0, shot.get().mScreenWidth, msg.arg1);
                        canvas.drawBitmap(body, src1, dst1, new Paint());
                        body.recycle();
                        shot.get().joint(bitmap);
                        // Continues the loop only while capture is on and the target can scroll
                        // further; otherwise the composite is written to external storage.
                        if (shot.get().isCapturing && shot.get().mIScrolling.canScrollVertically()) {
                            sendEmptyMessage(CODE_SCROLLING);
                        } else {
                            savePic(shot.get().mResultBitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "123.png");
                        }
                    }
                    break;
                case CODE_SCROLLING:
                    // The flag is armed before scrolling so the joint message that follows is
                    // accepted.
                    shot.get().canCapture = true;
                    shot.get().mIScrolling.scroll(0, UnitTransformUtils.dp2px(shot.get().mActivity, 10));
                    break;
            }
        }
    }

    /**
     * Builds and shows the full-screen preview popup of mResultBitmap, wiring share, save, close
     * and the long-capture toggle button.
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
        svContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, which blocks scrolling of the preview while
                // canScrolling is false.
                return !canScrolling;
            }
        });
        tvCaptureLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCapturing) {
                    captureLong();//截长图

                    // For a target that cannot scroll, captureLong has already spliced its
                    // remainder synchronously, so the label shows completion at once.
                    if (!mIScrolling.canScrollVertically()) {
                        tvCaptureLong.setText("截图完成");
                    } else {
                        tvCaptureLong.setText("停止截长图");
                    }
                } else {
                    stopCapture();
                    canScrolling = true;
                    tvCaptureLong.setText("截长图");
                }
            }
        });
        // This replaces the tvSave listener set above, so a save click writes the file first and
        // then notifies onCaptureListener.
        contentView.findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic(mResultBitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "123.png");
                if (onCaptureListener != null) {
                    onCaptureListener.onSaveClick();
                }
            }
        });

        popupWindow.setContentView(contentView);
        popupWindow.setWidth(mScreenWidth);
        popupWindow.setHeight(mScreenHeight);
        // Without clipping, the popup may extend over the status bar area, and it is sized to the
        // full screen.
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bb000000")));
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Only clears the flag; the handler notices it at the next joint message and saves.
     */
    private void stopCapture() {
        isCapturing = false;
    }

    /**
     * A call during a long capture acts as a stop toggle instead of taking a new shot.
     */
    public void captureScreen() {
        if (isCapturing) {
            stopCapture();
            return;
        }

        // A null result means no scrolling target was found, so a plain full-window screenshot is
        // taken in the else branch.
        mIScrolling = ScrollingFactory.getScrolling(mActivity);

        View decorView = mActivity.getWindow().getDecorView();
        // Turning the drawing cache off and on again makes getDrawingCache build a fresh capture
        // instead of returning an old one.
        decorView.setDrawingCacheEnabled(false);
        decorView.setDrawingCacheEnabled(true);
        Bitmap screenView = decorView.getDrawingCache();

        if (mIScrolling != null) {
            //整屏大小的画布
            mResultBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mResultBitmap);
            mTopY = mIScrolling.getY();
            if (mTopY != 0) {
                Rect topRect = new Rect(0, 0, mScreenWidth, mTopY);
                Paint paint = new Paint();
                canvas.drawBitmap(screenView, topRect, topRect, paint);
            }

            //画滚动区域
            Bitmap body = mIScrolling.getCurrentVisibleView();
            Rect src = new Rect(0, 0, mIScrolling.getWidth(), mIScrolling.getHeight());
            // The visible content is placed at the target's on-screen position, starting at row
            // mTopY.
            Rect dst = new Rect(0, mTopY, mIScrolling.getWidth(), mTopY + mIScrolling.getHeight());
            Paint paint = new Paint();
            canvas.drawBitmap(body, src, dst, paint);
            //回收资源
            if (mIScrolling.canScrollVertically()) {
                body.recycle();
            }
            //画后面部分：如果ScrollView/ListView不充满全屏则需要从原图中获取
            mDownY = mIScrolling.getY() + mIScrolling.getHeight();
            if (mDownY < mScreenHeight) {
                Rect bottomRect = new Rect(0, mDownY, mScreenWidth, mScreenHeight);
                Paint paint1 = new Paint();
                canvas.drawBitmap(screenView, bottomRect, bottomRect, paint1);
            }

            //回收资源
            screenView.recycle();

            showDialog();

        } else {//普通全屏截图
            // The cache is copied first because the next line turns the cache off, after which its
            // bitmap may be released.
            mResultBitmap = screenView.copy(screenView.getConfig(), false);
            decorView.setDrawingCacheEnabled(false);
            ToastUtils.showShort(mActivity, "截图成功");
        }
    }

    /**
     * Starts the long capture: scrollable targets are handed to the handler loop, and for a
     * non-scrollable one the part below what is already captured is cut out and spliced at once.
     */
    private void captureLong() {
        canScrolling = false; // 截图期间禁止弹窗内滚动
        mIScrolling.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY) {
                Message message = handler.obtainMessage(CODE_JOINT_SCREEN_SHOOT);
                message.arg1 = scrollY;
                message.sendToTarget();
            }

        });
        isCapturing = true;
        if (mIScrolling.canScrollVertically()) {
            handler.sendEmptyMessage(CODE_SCROLLING);
        } else {
            int y = mDownY - mTopY;
            // Example: mTopY=200 and mDownY=1700 give y=1500; with a 60-pixel status bar,
            // jumpHeight is 1440, so a 2400-pixel visible view yields a 960-row slice from rows
            // 1440 to 2400.
            int jumpHeight = y - mStatusBarHeight;// 跳过已截取的高度
            Bitmap currentVisibleView = mIScrolling.getCurrentVisibleView();
            Bitmap bitmap = Bitmap.createBitmap(mScreenWidth, currentVisibleView.getHeight() - jumpHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Rect src = new Rect(0, jumpHeight, mScreenWidth, currentVisibleView.getHeight());
            Rect dst = new Rect(0, 0, mScreenWidth, bitmap.getHeight());
            canvas.drawBitmap(currentVisibleView, src, dst, mPaint);
            joint(bitmap);
        }

    }

    /**
     * Inserts second into the composite at row mDownY, pushing the old rows below that point down
     * by its height, then refreshes the preview.
     */
    private void joint(Bitmap second) {
        //当前结果图的高度
        int height1 = mResultBitmap.getHeight();
        int height2 = second.getHeight();
        // A zero or negative-height slice leaves the composite unchanged.
        if (height2 <= 0) {
            return;
        }
        // 结合后的Bitmap
        int newHeight = height1 + height2;
        Bitmap result = Bitmap.createBitmap(mScreenWidth, newHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);

        // Rows above the insertion point are copied unchanged.
        Rect src1 = new Rect(0, 0, mScreenWidth, mDownY);
        Rect dst1 = new Rect(0, 0, mScreenWidth, mDownY);
        mPaint = new Paint();
        canvas.drawBitmap(mResultBitmap, src1, dst1, mPaint);

        //新截取部分接在mDownY处
        Rect src2 = new Rect(0, 0, mScreenWidth, height2);
        Rect dst2 = new Rect(0, mDownY, mScreenWidth, mDownY + height2);
        canvas.drawBitmap(second, src2, dst2, mPaint);

        //绘制原图下方
        if (mDownY < height1) {
            Rect src3 = new Rect(0, mDownY, mScreenWidth, height1);
            Rect dst3 = new Rect(0, mDownY + height2, mScreenWidth, newHeight);
            canvas.drawBitmap(mResultBitmap, src3, dst3, mPaint);
        }

        // Both inputs are recycled here, so callers must not use the slice bitmap after joint
        // returns.
        second.recycle();
        mResultBitmap.recycle();
        mResultBitmap = result;
        // 下次拼接的位置
        mDownY += height2;

        // Shows the new composite and, after 200 ms, scrolls the preview to its bottom;
        // ScrollView.scrollTo clamps y to its scroll range.
        if (ivScreenShoot != null && popupWindow.isShowing()) {
            ivScreenShoot.setImageBitmap(mResultBitmap);
            final int y = mResultBitmap.getHeight();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svContainer.scrollTo(0, y);
                }
            }, 200);

        }

        // Once the target cannot scroll further, the capture ends and the button is disabled, so
        // it cannot be restarted from this popup.
        if (!mIScrolling.canScrollVertically()) { //不可能滑动的直接显示完成
            tvCaptureLong.setText("截图完成");
            tvCaptureLong.setEnabled(false);
            canScrolling = true;
            isCapturing = false;
        }
    }

    /**
     * @param pathString 存储路径
     */
    public static void savePic(Bitmap bitmap, String pathString) {
        // Creates the file if missing and writes the bitmap as PNG, which is lossless, so the
        // quality value 90 has no effect. Failures are only printed.
        File file = new File(pathString);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(pathString);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * May be null, in which case share does nothing and save still writes the file.
     */
    public void setOnCaptureListener(OnCaptureListener onCaptureListener) {
        this.onCaptureListener = onCaptureListener;
    }
}
