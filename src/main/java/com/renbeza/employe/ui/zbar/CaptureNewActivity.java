/*
 * Scans barcodes and QR codes from the live camera preview or from a picked gallery image, or
 * opens an OCR camera screen after a server quota check. Preview frames reach previewCb, which
 * starts a DealDataThread worker on first use; the worker rotates the frame's luminance bytes,
 * crops them to the on-screen scan frame mapped into preview coordinates, and runs the ZBar
 * ImageScanner. A decoded string goes back to the caller through finishWithResult under
 * RESULT_DATA. The camera is opened in onResume, or once the camera permission is granted, and
 * released in onPause and onDestroy, which also clears the alive flag that keeps the worker
 * looping.
 */
package com.renbeza.employe.ui.zbar;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.sf.common.util.FileUtil;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetOcrAmountRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.Constant;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class CaptureNewActivity extends BaseActivity {
    /**
     * Key under which the decoded text is put into the result Intent.
     */
    public static final String RESULT_DATA = "result_data";
    /**
     * Request code for the gallery chooser, matched again in onActivityResult.
     */
    private static final int REQUEST_IMAGE_GET = 500;
    private Camera mCamera;
    private android.os.Handler autoFocusHandler;
    private CameraManager mCameraManager;
    private CameraPreview mPreview;
    /**
     * Gates the autofocus loop in doAutoFocus; it becomes false once a code is found or the camera
     * is released.
     */
    private boolean previewing = true;
    FrameLayout flPreview;
    LinearLayout llCodeButton;
    TextView tvAlbumButton;
    TextView tvBarButton;
    TextView tvQrButton;
    TextView tvScanFrame;
    View viewScanBottom;
    View viewScanTop;
    ImageView ivScanLine;
    ImageView ivLeftTop;
    ImageView ivRightTop;
    ImageView ivLeftBottom;
    ImageView ivRightBottom;
    View fill;
    RelativeLayout rlActionBar;
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    private ScaleGestureDetector gestureDetector;
    /**
     * Current zoom index set by the pinch gesture, kept within 0..maxScale.
     */
    private int scale;
    /**
     * Multiplier on the crop height: 1 in bar mode and 2 in QR mode, matching the scaleY animation
     * that doubles the drawn height of the scan frame.
     */
    private int rate = 1;

    private ImageScanner mImageScanner = null;
    private int type;  //扫描类型：0 条形码，其他 二维码

    private Context context;
    TextView tvOcrButton;
    LinearLayout llOcr;
    private int tag = 0;  //传给OCR相机页面的来源标识
    private boolean showOCRBtn = false; //是否显示OCR按钮

    private DealDataThread thread;
    /**
     * Read by the worker loop on every pass; volatile so the worker sees the false written by
     * releaseCamera on the main thread.
     */
    private volatile boolean alive = false;

    static {
        // Runs when the class is first loaded, before initTopView creates any ImageScanner.
        System.loadLibrary("iconv");
    }

    /**
     * Receives the OCR quota reply; it is built in onCreate without an explicit looper, so
     * messages are handled on the main thread, and the weak reference lets a pending message skip
     * work for an activity already gone.
     */
    static class MyHandler extends Handler {
        private final WeakReference<CaptureNewActivity> reference;

        public MyHandler(WeakReference<CaptureNewActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // The progress shown by the OCR button is closed for every reply code, success or
            // failure.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.SITE_GET_OCR_AMOUNT_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.SITE_GET_OCR_AMOUNT_OK: {
                    // The message object is the remaining quota; a positive value opens the OCR
                    // camera with an output file path and the caller's tag, then finishes this
                    // scanner, while zero or less only shows a toast.
                    if ((Integer) msg.obj > 0) {
                        //有额度，打开百度OCR
                        Intent intent = new Intent(reference.get(), CameraActivity.class);
                        intent.putExtra("outputFilePath", FileUtil
                                .getSaveFile(reference.get().getApplication()).getAbsolutePath());
                        intent.putExtra("tag", reference.get().tag);
                        reference.get().startActivity(intent);
                        reference.get().finish();
                    } else {
                        ToastUtil.showShort("开通后即可使用");
                    }
                }
                break;
                // Any reply code not listed falls back to the generic server error text.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    private MyHandler myHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The handler exists before any quota request can be sent from the OCR button.
        myHandler = new MyHandler(new WeakReference<>(this));

        setContentView(R.layout.qr_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        checkbox = findViewById(R.id.checkbox);

        flPreview = findViewById(R.id.fl_preview);
        tvScanFrame = findViewById(R.id.tv_scan_frame);
        tvBarButton = findViewById(R.id.tv_bar_button);
        tvQrButton = findViewById(R.id.tv_qr_button);
        llCodeButton = findViewById(R.id.ll_code_button);
        viewScanTop = findViewById(R.id.view_scan_top);
        viewScanBottom = findViewById(R.id.view_scan_bottom);
        ivScanLine = findViewById(R.id.iv_scan_line);
        ivLeftTop = findViewById(R.id.iv_leftTop);
        ivRightTop = findViewById(R.id.iv_rightTop);
        ivLeftBottom = findViewById(R.id.iv_leftBottom);
        ivRightBottom = findViewById(R.id.iv_rightBottom);
        rlActionBar = findViewById(R.id.rlActionBar);
        fill = findViewById(R.id.fill);
        tvAlbumButton = findViewById(R.id.tv_album_button);
        tvOcrButton = findViewById(R.id.tv_ocr_button);
        llOcr = findViewById(R.id.ll_ocr);

        // All six listeners route into onViewClicked, which switches on the view id.
        findViewById(R.id.tv_qr_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                onViewClicked(paramView);
            }
        });
        findViewById(R.id.tv_bar_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                onViewClicked(paramView);
            }
        });
        findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                onViewClicked(paramView);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                onViewClicked(paramView);
            }
        });
        findViewById(R.id.tv_album_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                onViewClicked(paramView);
            }
        });
        findViewById(R.id.tv_ocr_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                onViewClicked(paramView);
            }
        });
        gestureDetector = new ScaleGestureDetector(this, new MyGestureListener());
        // type picks the starting scan mode, tag is forwarded to the OCR screen, and the ocr flag
        // shows the OCR button; initTopView reads all three, so they are read first.
        type = getIntent().getIntExtra("type", 0);
        tag = getIntent().getIntExtra("tag", 0);
        showOCRBtn = getIntent().getBooleanExtra("ocr", false);
        initTopView();
    }

    private void initTopView() {
        llOcr.setVisibility(showOCRBtn ? View.VISIBLE : View.GONE);
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("二维码/条形码");
        checkbox.setVisibility(View.VISIBLE);

        // Type 0 only marks the bar button, leaving rate at 1 and no animation; any other value
        // goes through performClick, so the QR branch of onViewClicked runs its animations and
        // sets rate to 2.
        if (type == 0) {
            tvBarButton.setSelected(true);
        } else {
            tvQrButton.performClick();
        }

        ViewGroup.LayoutParams layoutParams = fill.getLayoutParams();
        // The spacer view takes the status bar height so the action bar sits below it.
        layoutParams.height = BaseHelper.getStatusBarHeight(this);

        fill.setLayoutParams(layoutParams);

        /* 初始化扫描 */
        mImageScanner = new ImageScanner();
        // In ZBar, a density of 3 on each axis makes the scanner read every third pixel row and
        // column rather than every one.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3);
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewing = true;
        if(thread != null) {
            // After releaseCamera the thread field is null, so this only affects a worker that is
            // still referenced.
            thread.isDealing = true;
        }

        // When this returns false, initViews is left to onRequestPermissionsResult, which handles
        // request code 2 by calling it once granted.
        if(CommonUtil.checkSelfPermission(this, Manifest.permission.CAMERA, 2)) {
            try {
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
                BaseHelper.showToast(context, "调用摄像头失败，请尝试在手机应用权限管理中打开权限");
                finish();
            }
        }
    }

    /**
     * Each call opens the camera through CameraManager and adds a new CameraPreview wired to
     * previewCb and autoFocusCB; releaseCamera removes that view again, so resume and pause must
     * stay paired.
     */
    private void initViews() {
        //扫描动画效果
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.2F);
        alpha.setDuration(1000L);
        alpha.setRepeatCount(-1);
        alpha.setRepeatMode(Animation.REVERSE);
        ivScanLine.startAnimation(alpha);

        autoFocusHandler = new android.os.Handler();
        //初始化二维码相关设置
        mCameraManager = new CameraManager(this);
        // An IOException from openDriver is only logged; other exceptions reach the callers, which
        // show a toast and finish.
        try {
            mCameraManager.openDriver();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        mCamera = mCameraManager.getCamera();
        mPreview = new CameraPreview(this, this.mCamera, previewCb, autoFocusCB);
        flPreview.addView(mPreview);
    }

    @Override
    public void onPause() {
        // The camera is released before super.onPause, so no preview frame arrives after the
        // activity leaves the foreground.
        releaseCamera();
        super.onPause();
    }

    /**
     * 双指触摸时交给缩放手势处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events with exactly two pointers go to the pinch detector.
        if (event.getPointerCount() == 2) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * setData overwrites the pending frame, so frames arriving while the worker is busy replace
     * one another and only the latest is scanned; a frame arriving before a new worker has run its
     * first pass finds isDealing still false and is skipped.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            if(thread == null) {
                thread = new DealDataThread();
                alive = true;
                thread.start();
            }
            if(thread.isDealing) {
                thread.setCamera(camera);
                thread.setData(data);
            }
        }
    };

    /**
     * Each finished focus run schedules the next one a second later, forming a loop that stops
     * once previewing is false.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000L);
        }
    };

    private final Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    /**
     * The volatile fields are written by previewCb and read here; a pass only works once both are
     * set.
     */
    private class DealDataThread extends Thread {
        volatile byte[] data;
        volatile Camera camera;
        boolean isDealing;

        public void setCamera(Camera camera) {
            this.camera = camera;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            super.run();
            // With no pending frame a pass does nothing and the loop repeats at once; the 100 ms
            // sleep follows only a processed frame.
            while(alive) {
                isDealing = true;
                if(camera != null && data != null) {
                    Camera.Parameters parameters;
                    try {
                        parameters = camera.getParameters();
                    } catch (RuntimeException e) {
                        // onPause released the camera while this frame waited, and the worker
                        // stops with it.
                        break;
                    }
                    Camera.Size size = parameters.getPreviewSize();
                    // Rotates the luminance plane 90 degrees clockwise: for a 4x2 preview, source
                    // index 0 (x 0, y 0) lands at 0*2+2-0-1 = 1 and index 7 (x 3, y 1) at
                    // 3*2+2-1-1 = 6. Only the first width*height bytes are written; the rest stay
                    // zero.
                    byte[] rotatedData = new byte[data.length];
                    for (int y = 0; y < size.height; y++) {
                        for (int x = 0; x < size.width; x++) {
                            rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
                        }
                    }

                    // 旋转后宽高互换
                    int tmp = size.width;
                    size.width = size.height;
                    size.height = tmp;

                    int location[] = new int[2];
                    tvScanFrame.getLocationInWindow(location);//控件在窗口中的位置
                    // Maps screen coordinates onto the rotated preview. With a 1920x1080 preview
                    // (1080x1920 after the swap) on a 1080x2160 screen, hh is 1.0 and ww about
                    // 0.889, so a frame at (140, 600) of 800x800 in bar mode crops x 140, y 533,
                    // width 800, height 711.
                    float hh = (float) size.width / Constant.mScreenWidth;
                    float ww = (float) size.height / Constant.mScreenHeight;
                    int x = location[0];
                    int y = location[1];

                    int width = (int) (tvScanFrame.getWidth() * hh);
                    // getHeight ignores the scaleY animation, so rate supplies the doubling that
                    // QR mode shows on screen.
                    int height = (int) (tvScanFrame.getHeight() * ww * rate);
                    x = (int) (x * hh);
                    y = (int) (y * ww);

                    // Y800 is 8-bit grey with one byte per pixel, so the scanner reads only the
                    // rotated luminance bytes.
                    Image barcode = new Image(size.width, size.height, "Y800");
                    barcode.setData(rotatedData);//传递旋转后的整个预览数据
                    barcode.setCrop(x, y, width, height);//只扫描扫码框对应的区域
                    String result = null;
                    // scanImage returns the number of symbols found; when several are found, the
                    // last symbol's text wins.
                    int fail = mImageScanner.scanImage(barcode);
                    if (fail != 0) {
                        for (Symbol symbol : mImageScanner.getResults()) {
                            result = symbol.getData();
                        }
                    }

                    if (!TextUtils.isEmpty(result)) {
                        // Stops doAutoFocus from re-arming the focus loop.
                        previewing = false;
                        // The looper is quit before it loops, so loop() runs only what is already
                        // posted and returns, and the worker ends when releaseCamera clears alive.
                        // After a result no frame arrives any more, and prepare is reached at most
                        // once on this thread.
                        Looper.prepare();
                        try {
                            camera.setPreviewCallback(null);
                            camera.stopPreview();
                        } catch (RuntimeException e) {
                            // onPause released the camera already, detaching the callback.
                        }
                        finishWithResult(result);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                        // With isDealing false, previewCb stops handing frames to this worker.
                        isDealing = false;
                    }

                    // Clearing both makes the next pass wait for a new frame instead of scanning
                    // this one again.
                    camera = null;
                    data = null;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Clearing alive ends the worker loop, and dropping thread makes the first frame after the
     * next resume start a new worker. The camera part runs only while a camera is held, so the
     * call from onDestroy after onPause just clears the flags again.
     */
    private void releaseCamera() {
        alive = false;
        thread = null;
        if (mCamera != null) {
            previewing = false;
            // The callback is detached before release so no frame is delivered to a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            flPreview.removeView(mPreview);
            mPreview = null;
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 200 ms to signal a successful scan.
            vibrator.vibrate(200);
        }
    }

    /**
     * 结束当前activity，并将result返回之前的activity
     *
     * @param result 扫码结果
     */
    private void finishWithResult(String result) {
        // An empty result leaves the activity open; otherwise the text is returned with result
        // code -1, RESULT_OK.
        if (!TextUtils.isEmpty(result)) {
            vibrate();
            Intent data = new Intent();
            data.putExtra(RESULT_DATA, result);
            setResult(-1, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks, whose result code is not -1, are ignored.
        if (resultCode == -1 && requestCode == REQUEST_IMAGE_GET) {
            recognitionLocation(data.getData());
        }
    }

    private void recognitionLocation(Uri uri) {
        String path = GetPathFromUri.getPath(this, uri);
        // An empty path makes the task return null, which ends in the failure toast.
        new MyAsyncTask(new WeakReference<>(this)).execute(path);
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        if (myHandler != null) {
            // Drops queued quota replies so none is handled after destroy.
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Decodes a picked image file off the main thread and reports back through a weak reference,
     * so a finished activity receives nothing.
     */
    static class MyAsyncTask extends AsyncTask<String, Void, String> {
        WeakReference<CaptureNewActivity> reference;

        MyAsyncTask(WeakReference<CaptureNewActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (isCancelled()) {
                return null;
            }
            String content = null;
            try {
                String path = strings[0];
                if (TextUtils.isEmpty(path)) {
                    return null;
                }

                // ZBar is tried first and ZXing only when ZBar returns empty; an exception from
                // either is logged and the content found so far, possibly null, is returned.
                content = QRUtils.getInstance().decodeByZbar(path);
                content = TextUtils.isEmpty(content) ? QRUtils.getInstance()
                        .decodeByZxing(path) : content;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return content;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            // An empty result shows a failure toast at the bottom and the scanner stays open for
            // another try.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShort("识别失败！", Gravity.BOTTOM);
            } else {
                reference.get().finishWithResult(content);
            }
        }

    }

    private void fromAlbum() {
        // Picks from external image storage, wrapped in a chooser so the user selects the gallery
        // app.
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(innerIntent, "选择要识别的图片"), REQUEST_IMAGE_GET);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.checkbox:
                // Without the camera permission no manager was made, and there is no light.
                if (mCameraManager == null) {
                    break;
                }
                // A CheckBox toggles its checked state before the click listener runs, so the new
                // state decides the flashlight and the label names the next action.
                if (checkbox.isChecked()) {
                    checkbox.setText("关灯");
                    mCameraManager.enableFlashlight();
                } else {
                    checkbox.setText("开灯");
                    mCameraManager.disableFlashlight();
                }
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.tv_album_button:
                // When permission is missing, request code 1 leads onRequestPermissionsResult to
                // call fromAlbum once granted.
                if(CommonUtil.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
                    fromAlbum();
                }
                break;
            case R.id.tv_bar_button:
                // Acts only when switching from QR mode: masks fade back in, the frame shrinks
                // from double height, and the corner images slide back from their 70 dp offsets.
                if (!tvBarButton.isSelected()) {
                    rate = 1;
                    /* 背景遮罩透明度变化 */
                    AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
                    alphaIn.setFillAfter(true);
                    alphaIn.setDuration(300);
                    viewScanBottom.startAnimation(alphaIn);
                    viewScanTop.startAnimation(alphaIn);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvScanFrame, "scaleY", 2f, 1f);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();

                    //四个角的图片
                    TranslateAnimation move1 = new TranslateAnimation(0.0f, 0.0f
                            , -DensityUtil.dip2px(this, 70), 0.0f);
                    move1.setFillAfter(true);
                    move1.setDuration(200);
                    ivLeftTop.startAnimation(move1);
                    ivRightTop.startAnimation(move1);

                    TranslateAnimation move2 = new TranslateAnimation(0.0f, 0.0f
                            , DensityUtil.dip2px(this, 70), 0.0f);
                    move2.setFillAfter(true);
                    move2.setDuration(200);
                    ivLeftBottom.startAnimation(move2);
                    ivRightBottom.startAnimation(move2);

                    tvBarButton.setSelected(true);
                    tvQrButton.setSelected(false);
                }
                break;
            case R.id.tv_ocr_button:
                // The progress stays until MyHandler receives the quota reply and closes it.
                startProgress();
                getOcrAmount();
                break;
            case R.id.tv_qr_button:
                // Acts only when switching from bar mode: masks fade out, the frame doubles
                // vertically, and the top corners move up and the bottom corners down by 70 dp;
                // fillAfter keeps them there.
                if (!tvQrButton.isSelected()) {
                    rate = 2;
                    /* 背景遮罩透明度变化 */
                    AlphaAnimation alphaIn = new AlphaAnimation(1.0f, 0.0f);
                    alphaIn.setFillAfter(true);
                    alphaIn.setDuration(300);
                    viewScanBottom.startAnimation(alphaIn);
                    viewScanTop.startAnimation(alphaIn);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvScanFrame, "scaleY", 1f, 2f);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();

                    //四个角的图片
                    TranslateAnimation move1 = new TranslateAnimation(0.0f, 0.0f, 0.0f
                            , -DensityUtil.dip2px(this, 70));
                    move1.setFillAfter(true);
                    move1.setDuration(200);
                    ivLeftTop.startAnimation(move1);
                    ivRightTop.startAnimation(move1);

                    TranslateAnimation move2 = new TranslateAnimation(0.0f, 0.0f, 0.0f
                            , DensityUtil.dip2px(this, 70));
                    move2.setFillAfter(true);
                    move2.setDuration(200);
                    ivLeftBottom.startAnimation(move2);
                    ivRightBottom.startAnimation(move2);

                    tvBarButton.setSelected(false);
                    tvQrButton.setSelected(true);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the camera request from onResume and code 1 the storage request from the album
        // button; only the first grant result is checked.
        if (requestCode == 2) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    initViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseHelper.showToast(context, "调用摄像头失败，请尝试在手机应用权限管理中打开权限");
                    finish();
                }
            } else {
                PermissionUtils.requestCameraDialog(context);
            }
        } else if (requestCode == 1) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    fromAlbum();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                }
            } else {
                PermissionUtils.requestStoreDialog(context);
            }
        }
    }

    /**
     * Turns pinch span changes into camera zoom steps on the held camera.
     */
    private class MyGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private int maxScale = 0;

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The camera's maximum zoom is read once, on the first scale event with a camera.
            if (maxScale == 0 && mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                maxScale = parameters.getMaxZoom();
            }

            float zoom;
            float previousSpan = scaleGestureDetector.getPreviousSpan();
            float currentSpan = scaleGestureDetector.getCurrentSpan();
            // Each 80 px of span change moves zoom by one step and the int cast truncates: from
            // scale 5, a 160 px shrink gives 3, while a 40 px growth gives 5.5, cut to 5.
            if (currentSpan < previousSpan) {
                zoom = previousSpan - currentSpan;
                scale = (int) (scale - zoom / 80);
                if (scale < 0) {
                    scale = 0;
                }
            } else {
                zoom = currentSpan - previousSpan;
                scale = (int) (scale + zoom / 80);
                // With no camera yet maxScale stays 0, so growth is clamped to zoom 0.
                if (scale > maxScale) {
                    scale = maxScale;
                }
            }
            // Zoom is applied only when the camera reports support for it.
            if (mCamera != null && mCamera.getParameters().isZoomSupported()) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setZoom(scale);
                mCamera.setParameters(parameters);
            }

            // Returning false tells the detector the event was not handled, so it keeps the
            // previous span from the gesture's start and each call measures the total change since
            // then.
            return false;
        }
    }

    /**
     * 查看是否还有OCR额度
     */
    private void getOcrAmount() {
        // The request posts its reply to myHandler, where the success code carries the remaining
        // quota for this employee.
        HashMap params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new GetOcrAmountRequest(this, myHandler
                , ServerInfo.actionUrl("site.getOcrAmount"), params);
    }
}
