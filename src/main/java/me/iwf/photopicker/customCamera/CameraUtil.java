/*
 * Static helpers for the camera screen. One checks a runtime permission and asks for it when it is
 * missing. Another opens this app's system settings page so a refused permission can be turned on
 * by hand. The third turns the display rotation into a preview angle. They share no state.
 */
package me.iwf.photopicker.customCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Surface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission, settings and orientation helpers for WaterCameraActivity.
 */
public class CameraUtil {

    /**
     * true when the permission is held; otherwise it is requested with requestCode and the answer
     * arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean checkSelfPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so returning false tells the caller to wait for the
        // callback instead of going on. Each call made while the permission is still missing asks
        // again.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * 打开本应用的系统设置页面，以便用户手动开启权限
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to start into, so without this flag
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 根据屏幕方向得到相机预览需要旋转的角度（后置摄像头）
     */
    public static int getPreviewDegree(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // A rotation value outside the four cases leaves the angle at 0.
        int degree = 0;
        // The mapping equals (90 - rotation in degrees + 360) % 360. For example, ROTATION_180
        // gives (90 - 180 + 360) % 360 = 270.
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }
}
