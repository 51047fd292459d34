/*
 * Exposes methods that page JavaScript can call through the @JavascriptInterface bridge. Each call
 * either posts data to the activity's handler as a Message or starts a scan or photo picker
 * activity for a result. The context must be an Activity, because the scan and photo calls cast it
 * and start activities whose results come back to that activity.
 */
package com.renbeza.webview.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.YoufuStoreUrl;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.webview.WebViewActivity;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class MyJavascriptInterface {
    private final String TAG = this.getClass().getSimpleName();

    private final Context context;
    private final WebViewActivity.MyHandler myHandler;


    public MyJavascriptInterface(Context context, WebViewActivity.MyHandler myHandler) {
        this.context = context;
        this.myHandler = myHandler;
    }

    @JavascriptInterface
    public void issueCardToAndroid(String ID) {
        // JavaScript bridge calls arrive on a WebView background thread, so the ID is passed to
        // the handler's thread instead of being acted on here.
        Message message = new Message();
        // The handler tells this message apart by what 10050, and the ID travels as obj.
        message.what = 10050;
        message.obj = ID;
        myHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void scanQRFromAndroid() {
        // When the camera permission is not yet granted, the check returns false and this call
        // starts no scan.
        boolean flag = CommonUtil.checkSelfPermission((Activity) context, Manifest.permission.CAMERA, 2);
        if (flag) {
            Intent intent = new Intent();
            intent.setClass(context, CaptureNewActivity.class);
            intent.putExtra("type", 1);
            ((Activity) context).startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
        }
    }

    @JavascriptInterface
    public void downloadImage(String name, String icon, String url) {
        YoufuStoreUrl youfuStoreUrl = new YoufuStoreUrl();
        youfuStoreUrl.setName(name);
        youfuStoreUrl.setIconUrl(icon);
        youfuStoreUrl.setUrl(url);
        // Without a handler, the built store item is dropped.
        if (myHandler != null)
            CommonUtil.sendMessage(myHandler, FusionCode.YOUFU_STORE_URL, youfuStoreUrl);
    }

    /**
     * 选择图片
     *
     * @param type 传给图片选择页面的类型
     */
    @JavascriptInterface
    public void selectPhotos(int type) {
        // When the storage permission is missing, the call returns before the picker is built.
        boolean flag = CommonUtil.checkSelfPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
        if (!flag)
            return;
        try {
            PhotoPickerIntent intent = new PhotoPickerIntent(context);
            // The picker allows one photo, offers the camera and hides GIFs. The JavaScript type
            // is passed through so that the result can be matched to the caller.
            intent.setPhotoCount(1);
            intent.setShowCamera(true);
            intent.setJSType(type);
            intent.setShowGif(false);
            ((Activity) context).startActivityForResult(intent, FusionCode.SELECT_PHOTOS_CODE);

        } catch (Exception e) {
            // A failure while building or launching the picker ends in a toast and never reaches
            // the JavaScript caller.
            e.printStackTrace();
            ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
        }

    }
}
