/*
 * Runs a full-screen camera that shows the user's name, an address and a date and time over the
 * preview, and hands each photo to ViewPhotoActivity. The layout and listeners are set up in
 * onCreate, then the surface callbacks open the camera, size it, start the preview and release it
 * when the surface goes away. A broadcast receiver keeps the address label current, and each
 * onResume fetches the time from a server with OkHttp, falling back to the device clock. A shot is
 * decoded, rotated and saved by PicCallBackImpl, then ViewPhotoActivity is started for a result,
 * and an OK result finishes this screen as well.
 */
package me.iwf.photopicker.customCamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义相机
 */
public class WaterCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = "WaterCameraActivity";
    private SurfaceView sfvCamera;
    private TextView tvTime, tvDate, tvName, tvAddress;
    private ImageButton imgvBtnSwitchFlash, imgvBtnSwitchCamera;
    private ImageView ivBack, ivTakePic, ivFlash;
    private Context mContext;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True only between a startPreview call and a stop or release; the touch listener checks it so
     * that autoFocus is never called on a camera that is not previewing.
     */
    private boolean isPreview;
    private Camera mCamera;
    /**
     * Keeps the launching intent so its extras travel on to ViewPhotoActivity along with the new
     * photo details.
     */
    private Intent waterIntent;//水印界面传递过来的数据
    /**
     * curDate and curTime stay empty until the server or device clock fills them; they are
     * forwarded with each photo.
     */
    private String curDate = "", curTime = "", curAddress = "", userName = "";
    private int mCameraId;//0后置，1前置
    private final String userOperation = "";
    private final int REQUEST_CODE = 1001;
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * 闪光灯
     */
    private long currentTimeMillis = 0;
    /**
     * Cached camera parameters, shared by surfaceCreated, the permission result and the flash
     * listener, so a flash change reuses the sizes already chosen.
     */
    private Camera.Parameters parameters;
    /**
     * Indexes both flashImg and flashMode, which are parallel arrays, so it must stay within 0..1.
     */
    private int flash_index = 0;//当前闪光灯索引
    private final int[] flashImg = {R.drawable.flash_off, R.drawable.flash_on};
    private final String[] flashMode = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON};
    /**
     * Formats with the device's default locale, so the weekday name follows the system language.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd EEEE");
    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
    BroadcastReceiver myReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watercamera_layout);
        mContext = this;
        initViews();
        initData();
        initListener();
        // Replaces the address label with the "location" extra of each matching broadcast, so
        // later fixes overwrite the address passed in by the launching intent.
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String data = intent.getStringExtra("location");
                tvAddress.setText(data);
            }
        };
        IntentFilter filter = new IntentFilter("com.renbeza.employe.action.location.employe.location");
        // From API 33 a receiver must state whether it is exported; RECEIVER_NOT_EXPORTED limits
        // it to broadcasts sent from this app. The receiver is unregistered in onDestroy.
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(myReceiver, filter);

    }

    private void initViews() {
        sfvCamera = (SurfaceView) findViewById(R.id.sfv_camera);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        imgvBtnSwitchFlash = (ImageButton) findViewById(R.id.imgvBtn_switchFlash);
        imgvBtnSwitchCamera = (ImageButton) findViewById(R.id.imgvBtn_switchCamera);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivTakePic = (ImageView) findViewById(R.id.iv_takePic);
        ivFlash = (ImageView) findViewById(R.id.iv_flash);
    }

    private void initData() {
        sfvCamera.setFocusable(true);
        mSurfaceHolder = sfvCamera.getHolder();
        // The camera draws into the surface, so the holder uses push buffers; addCallback below
        // makes surfaceCreated, surfaceChanged and surfaceDestroyed drive the camera lifecycle.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);//设置背景透明
        mSurfaceHolder.addCallback(this);
        Intent intent = getIntent();
        // A missing extra yields null, which setText shows as an empty label.
        if (intent != null) {
            waterIntent = intent;
            curAddress = intent.getStringExtra("cur_address");
            userName = intent.getStringExtra("user_name");
            tvAddress.setText(curAddress);
            tvName.setText(userName);
        }
        mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;//0后置，1前置
    }

    private void initListener() {
        ivTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the shutter, flash and back controls so a second tap cannot start
                // another takePicture before the first finishes; onStart turns them back on when
                // the user returns.
                ivTakePic.setEnabled(false);
                ivFlash.setEnabled(false);
                ivBack.setEnabled(false);
                // The third callback is the JPEG callback, so PicCallBackImpl receives compressed
                // image bytes; the raw callback is not requested.
                mCamera.takePicture(new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {

                    }
                }, null, new PicCallBackImpl(WaterCameraActivity.this));
            }
        });
        ivFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the parameters lazily if the camera was opened but not yet configured; a
                // null flash mode means the device reports no flash support.
                if (parameters == null && mCamera != null) {
                    parameters = mCamera.getParameters();
                }
                if (parameters == null || parameters.getFlashMode() == null) {
                    Toast.makeText(mContext,"无闪光灯",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cycles through the two modes: from 0 the check fails and the index becomes 1;
                // from 1 it is reset to -1 and then incremented to 0, so each tap toggles off and
                // on.
                if (flash_index >= flashImg.length - 1) {
                    flash_index = -1;
                }
                flash_index++;
                ivFlash.setImageResource(flashImg[flash_index]);
                parameters.setFlashMode(flashMode[flash_index]);
                // Applies the new flash mode and restarts the preview so the change takes effect.
                mCamera.setParameters(parameters);
                mCamera.startPreview();
                isPreview = true;
            }
        });
        imgvBtnSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //屏幕对焦
        sfvCamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the preview starts a focus pass; returning false leaves the event
                // unconsumed.
                if (isPreview)
                    mCamera.autoFocus(autoFocusCallback);
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        // Re-enables the controls that the shutter click disabled, for when the user comes back
        // from the photo screen.
        if (ivTakePic != null) {
            ivTakePic.setEnabled(true);
            ivFlash.setEnabled(true);
            ivBack.setEnabled(true);
        }
        // Skips setup when the device has no camera or a camera is already held; mCamera is
        // cleared in surfaceDestroyed, so a returning screen goes through setup again.
        if (!checkCameraHardware(this) || mCamera != null) {
            super.onStart();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            openCamera();
        super.onStart();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 8000 is handled by calling openCamera, which only resets cameraInfo. 8001 is the code
        // passed in surfaceCreated and repeats that method's camera setup, then also starts the
        // preview, since surfaceChanged may already have run while the camera was not yet open.
        if (requestCode == 8000) {
            // Only the first permission's result is checked; a denial shows a dialog whose
            // positive button opens this app's settings page through CameraUtil.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("获取相机权限");
                builder.setMessage("我们需要获取相机权限;否则，您将无法正常使用相机\n设置路径：设置->应用->示例应用->权限");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CameraUtil.getAppDetailSettingIntent(mContext);
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        } else if (requestCode == 8001) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCamera = Camera.open(mCameraId);
                Camera.getCameraInfo(mCameraId, cameraInfo);
                parameters = mCamera.getParameters();
                parameters.setFlashMode(flashMode[flash_index]);
                ivFlash.setImageResource(flashImg[flash_index]);

                List<Camera.Size> previewSize = parameters.getSupportedPreviewSizes();
                // Compares only the first and last supported sizes and takes the taller one, which
                // works whether the list runs ascending or descending: with 1920x1080 first and
                // 320x240 last, 1080 > 240 picks 1920x1080. On equal heights the last entry is
                // used.
                Camera.Size previewsize = previewSize.get(0).height > previewSize.get(previewSize.size() - 1).height ?
                        previewSize.get(0) : previewSize.get(previewSize.size() - 1);
                parameters.setPreviewSize(previewsize.width, previewsize.height);
                List<Camera.Size> pictureSize = parameters.getSupportedPictureSizes();
                Camera.Size picturesize = pictureSize.get(0).height > pictureSize.get(pictureSize.size() - 1).height ?
                        pictureSize.get(0) : pictureSize.get(pictureSize.size() - 1);
                parameters.setPictureSize(picturesize.width, picturesize.height);

                mCamera.setParameters(parameters);
                startPreview(mCamera, mSurfaceHolder);

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("获取相机权限");
                builder.setMessage("我们需要获取相机权限;否则，您将无法正常使用相机\n设置路径：设置->应用->示例应用->权限");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CameraUtil.getAppDetailSettingIntent(mContext);
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result finishes this screen, but the returned data is passed back to the caller
        // only when it came from the photo request (REQUEST_CODE).
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE) {
                setResult(RESULT_OK, data);
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try{
            // The camera is opened here only when CameraUtil.checkSelfPermission returns true;
            // 8001 is the request code whose result is handled in onRequestPermissionsResult.
            // Exceptions from opening or configuring the camera are printed and leave mCamera as
            // it was.
            if (CameraUtil.checkSelfPermission(this, Manifest.permission.CAMERA, 8001)) {
                mCamera = Camera.open(mCameraId);
                Camera.getCameraInfo(mCameraId, cameraInfo);
                parameters = mCamera.getParameters();
                parameters.setFlashMode(flashMode[flash_index]);
                ivFlash.setImageResource(flashImg[flash_index]);

                List<Camera.Size> previewSize = parameters.getSupportedPreviewSizes();
                Camera.Size previewsize = previewSize.get(0).height > previewSize.get(previewSize.size() - 1).height ?
                        previewSize.get(0) : previewSize.get(previewSize.size() - 1);
                parameters.setPreviewSize(previewsize.width, previewsize.height);
                List<Camera.Size> pictureSize = parameters.getSupportedPictureSizes();
                // Uses the same first-or-last height rule as the preview size, so photos get the
                // tallest of the two end entries.
                Camera.Size picturesize = pictureSize.get(0).height > pictureSize.get(pictureSize.size() - 1).height ?
                        pictureSize.get(0) : pictureSize.get(pictureSize.size()- 1);
                parameters.setPictureSize(picturesize.width, picturesize.height);

                mCamera.setParameters(parameters);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Returns only when no camera is open and permission is still missing, leaving the 8001
        // result to start the preview. If permission is granted but opening failed, startPreview
        // gets null, shows a toast and closes the screen.
        if (mCamera == null && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startPreview(mCamera, mSurfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera whenever the surface goes away, so other apps can use it and onStart
        // sees mCamera as null when the screen returns.
        if (mCamera != null) {
            mCamera.stopPreview();
            isPreview = false;
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    private void openCamera() {
        // Replaces cameraInfo with a fresh instance; opening and configuring the camera happen in
        // surfaceCreated and in the 8001 permission result.
        cameraInfo = new Camera.CameraInfo();
    }

    private void startPreview(Camera camera, SurfaceHolder holder) {
        // A null camera means opening failed or permission was refused, so the screen cannot work
        // and is closed.
        if (camera == null) {
            Toast.makeText(mContext, "调用摄像头失败，请尝试在手机应用权限管理中打开权限!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            // The preview orientation comes from CameraUtil.getPreviewDegree. An IOException from
            // binding the surface is only printed, and startPreview is still called.
            camera.setDisplayOrientation(CameraUtil.getPreviewDegree(this));
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
        isPreview = true;
        // Starts a focus pass as soon as the preview runs, so the first shot does not wait for a
        // touch.
        camera.autoFocus(autoFocusCallback);
    }

    private void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
            isPreview = false;
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 拍照回调
     */
    private class PicCallBackImpl implements Camera.PictureCallback {
        /**
         * Holds the activity that starts the photo screen; the class is an inner class, so it also
         * reads and writes the outer fields.
         */
        private final Activity mActivity;

        private PicCallBackImpl(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            // Decodes the JPEG bytes, then passes the bitmap to ImageUtil.matrixBitmap with 90
            // before saving.
            Bitmap original = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap bitmap = ImageUtil.matrixBitmap(original, 90);
            String picPath = null;
            try {
                picPath = FileUtils.saveBitmap(null, bitmap, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null or empty path counts as a failed save.
            if (picPath != null && picPath.length() > 0) {
                // Reuses the launching intent so its original extras reach ViewPhotoActivity. The
                // address is read from the label, so a location broadcast received after launch is
                // the one sent.
                waterIntent.setClass(mActivity, ViewPhotoActivity.class);
                waterIntent.putExtra("pic_path", picPath);
                waterIntent.putExtra("cur_address", tvAddress.getText().toString());
                waterIntent.putExtra("cur_date", curDate);
                waterIntent.putExtra("cur_time", curTime);
                //将当前图片的毫秒数传给预览界面
                waterIntent.putExtra("cur_time_millis", currentTimeMillis);
                mActivity.startActivityForResult(waterIntent, REQUEST_CODE);
            } else {
                // After a failed save the camera is stopped and released, and only the back
                // control is re-enabled, so the user can leave the screen.
                camera.stopPreview();
                isPreview = false;
                camera.release();
                mCamera = null;
                ivBack.setEnabled(true);
            }
        }
    }

    //自动对焦
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before the activity goes away, so no broadcast updates a
        // destroyed view, and releases any camera still held.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            isPreview = false;
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the date and time on every resume, for example after returning from the photo
        // screen.
        requstCurrentDate();

    }

    private void requstCurrentDate() {
        //创建client
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://api.example/api?v=1.0&method=common.getCurrentDate&messageFormat=json&appKey=APP_KEY_PLACEHOLDER")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors fall back to the device clock, so the labels are always filled.
                Log.d(TAG, "onFailure: " + e.getMessage());
                updataDate();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read as text and parsed as JSON; a code of 100 means success and
                    // "result" holds epoch milliseconds. Any other code, or any exception while
                    // parsing, falls back to the device clock.
                    String result = response.body().string();
                    Log.d(TAG, "onResponse: " + result);
                    final JSONObject object = JSON.parseObject(result);
                    int code = object.getIntValue("code");
                    if (code == 100) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //解析数据，设置时间
                                currentTimeMillis = object.getLong("result");
                                // The same instant feeds both labels; with format "HH:mm", a time
                                // of 9:05 is shown as "09:05".
                                curDate = formatter.format(currentTimeMillis);
                                tvDate.setText(curDate);
                                curTime = format.format(currentTimeMillis);
                                tvTime.setText(curTime);
                            }
                        });
                    } else {
                        updataDate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updataDate();
                }
            }
        });
    }

    /**
     * Sets the date and time labels from the device clock. It is posted to the UI thread because
     * its callers run on OkHttp's background thread.
     */
    private void updataDate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentTimeMillis = System.currentTimeMillis();
                curDate = formatter.format(currentTimeMillis);
                tvDate.setText(curDate);
                curTime = format.format(currentTimeMillis);
                tvTime.setText(curTime);
            }
        });


    }
}
