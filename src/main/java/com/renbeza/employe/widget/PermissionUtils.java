/*
 * Explanation dialogs shown after a permission was refused. Each permission method passes a fixed
 * title and message to showSettingDialog, whose positive button opens this app's details page in
 * system settings. requestLocationServiceDialog opens the device location settings instead. A
 * dialog is built only when the Context is an Activity that is not finishing; otherwise the call
 * does nothing. Starting the settings screen goes through start, which logs and swallows any
 * exception.
 */
package com.renbeza.employe.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Dialogs shown after the user refused a permission (or has location switched off): they say
 * what the app needs it for and offer to open the settings page where it can be granted.
 */
public class PermissionUtils {

    public static void requestCalendarDialog(Context context) {
        showSettingDialog(context, "需要日历权限", "预约提醒需要读写日历，请在设置-权限中允许访问日历。");
    }

    public static void requestCallDialog(Context context) {
        showSettingDialog(context, "需要电话权限", "联系客户需要拨打电话的权限，请在设置-权限中允许拨打电话。");
    }

    public static void requestCameraAndStoreDialog(Context context) {
        showSettingDialog(context, "需要相机和存储权限", "拍照和选择图片需要相机和存储权限，请在设置-权限中允许访问相机和存储。");
    }

    public static void requestCameraDialog(Context context) {
        showSettingDialog(context, "需要相机权限", "拍照和扫码需要相机权限，请在设置-权限中允许访问相机。");
    }

    public static void requestLocationDialog(Context context) {
        showSettingDialog(context, "需要定位权限", "接单、上门和路线规划需要获取您的位置，请在设置-权限中允许定位。");
    }

    public static void requestPhoneStateAndAccountsDialog(Context context) {
        showSettingDialog(context, "需要电话状态权限", "消息推送需要读取手机状态，请在设置-权限中允许读取电话状态。");
    }

    public static void requestStoreDialog(Context context) {
        showSettingDialog(context, "需要存储权限", "保存和上传文件需要存储权限，请在设置-权限中允许访问存储。");
    }

    public static void requestVoiceDialog(Context context) {
        showSettingDialog(context, "需要录音权限", "语音输入需要录音权限，请在设置-权限中允许使用麦克风。");
    }

    /**
     * Location is switched off on the device: offers the system location settings.
     */
    public static void requestLocationServiceDialog(Context context) {
        // A non-activity context or a finishing activity gets no dialog, since AlertDialog needs a
        // live activity window.
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("定位服务未开启")
                .setMessage("请在系统设置中打开定位服务（GPS），以便获取您的位置。")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("去设置", (dialog, which) -> {
                    dialog.dismiss();
                    // Dismissed before leaving, so the dialog is not still showing when the user
                    // returns.
                    start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .show();
    }

    private static void showSettingDialog(Context context, String title, String message) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("去设置", (dialog, which) -> {
                    dialog.dismiss();
                    // The package URI built from this app's own package name opens its details
                    // page, where the permission switches are.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    start(context, intent);
                })
                .show();
    }

    /** A dialog needs a live activity. */
    private static boolean canShow(Context context) {
        // instanceof is false for null, so a null context simply shows nothing.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private static void start(Context context, Intent intent) {
        // If the device has no matching settings screen, the exception is logged instead of
        // crashing the app.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
