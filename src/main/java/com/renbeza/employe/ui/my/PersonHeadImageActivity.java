/*
 * Lets the signed-in employee view and replace their profile picture. Tapping change asks for
 * storage permission and then opens a one-photo picker. The chosen photo is base64-encoded and
 * uploaded, and the path the server returns is sent in an employee update. When the update
 * succeeds, the cached employee record takes the new path and the picture reloads. MyHandler
 * drives this chain: the upload reply starts the update, and headImgUrl carries the path from one
 * step to the next.
 */
package com.renbeza.employe.ui.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.UpdateEmployeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.GlideCircleTransform;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

/**
 * 个人头像
 */
public class PersonHeadImageActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    ImageView ivImage;
    /**
     * Holds at most one encoded image, queued between the picker result and the upload reply.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    private Context context;
    private MyHandler myHandler;
    /**
     * Path returned by the upload; used for the update request and saved to the cached employee
     * when that update succeeds.
     */
    private String headImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_image_head);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        ivImage = findViewById(R.id.iv_image);
        findViewById(R.id.tv_change).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);

        context = this;
        myHandler = new MyHandler(new WeakReference<>(this));
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.person_head_image);
        showHeadImg();
    }

    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.tv_change:
                XXPermissions.with(PersonHeadImageActivity.this)
                        .permission(PermissionLists.getManageExternalStoragePermission())
                        .interceptor(new PermissionInterceptor())
                        .description(new PermissionDescription())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(@NonNull List<IPermission> granted, @NonNull List<IPermission> denied) {
                                // If any requested permission is denied, nothing further happens.
                                if (!denied.isEmpty()) {
                                    return;
                                }
                                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                                intent.setPhotoCount(1);
                                intent.setShowCamera(true);
                                intent.setShowGif(false);
                                // Request code 8000 is the one onActivityResult checks for the
                                // picked photo.
                                startActivityForResult(intent, 8000);
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled pick does nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 8000) {
                    ArrayList<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    // Clearing first means a result with no photo leaves the list empty, and
                    // uploadFile then sends nothing.
                    imageUrls.clear();
                    if (photos != null && photos.size() > 0) {
                        // Upload payload is "jpg@" followed by the base64 text of the first
                        // selected file.
                        imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(photos.get(0)));
                    }

                    uploadFile();
                }
                break;
        }
    }

    private void uploadFile() {
        // With an empty list, no progress is shown and no request is made.
        if (imageUrls.size() > 0) {
            BaseHelper.showProgress(context);
            HashMap<String, String> params = new HashMap<>();
            // The id sent is the current time formatted with the app's date_format string.
            params.put("id", DateUtil.formatDate(new Date(), getString(R.string.date_format)));
            params.put("file", imageUrls.get(0));
            new CommonUploadFileRequest(context, myHandler,
                    ServerInfo.actionUrl("common.uploadFile"), params);
        }
    }

    void modInfo(String img) {
        String url = Uri.parse(ServerInfo.actionUrl("employe.update")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("img", img);
        new UpdateEmployeRequest(context, myHandler, url, params);
    }

    private static class MyHandler extends Handler {
        WeakReference<PersonHeadImageActivity> reference;

        MyHandler(WeakReference<PersonHeadImageActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The progress indicator is dismissed for every reply, whether it is a success or an
            // error.
            BaseHelper.cancelProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                // Code 60000002 is handled like the error codes: the text carried in obj is shown.
                case 60000002:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.COMMON_UPLOADFILE_OK:
                    // The queued image is dropped once uploaded, and its server path is passed
                    // straight to the employee update.
                    UploadFileResponse file = (UploadFileResponse) msg.obj;
                    reference.get().headImgUrl = file.getPath();
                    // 清除
                    reference.get().imageUrls.remove(0);

                    reference.get().modInfo(reference.get().headImgUrl);

                    break;
                // On code 60000001 the modify_success message is shown, the cached employee's img
                // is set to headImgUrl and saved back, and the picture reloads from the cache.
                case 60000001:
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.modify_success));
                    Employe employe = FusionField.getCurrentEmploye(reference.get());
                    employe.setImg(reference.get().headImgUrl);
                    FusionField.setCurrentEmploye(reference.get(), employe);

                    reference.get().showHeadImg();

                    break;
                default:
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }

    private void showHeadImg() {
        // Loads only when the image-off-wifi flag is set or the device is on wifi; otherwise
        // ivImage keeps whatever it already shows.
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(context)) {
            // URL is imageServer joined directly with the employee's stored img path; a tenth-size
            // thumbnail loads first, and the default person image is shown if the load fails.
            Glide.with(context).load(Uri.parse(ServerInfo.imageServer + FusionField.getCurrentEmploye(context).getImg()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .thumbnail(0.1f).error(R.mipmap.default_person_img).into(ivImage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 1 from the platform permission flow: if granted it opens the same
        // one-photo picker as the change button, shows the storage-permission message if starting
        // it throws, and otherwise shows the storage permission dialog.
        if (requestCode == 1) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    intent.setShowGif(false);
                    startActivityForResult(intent, 8000);
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseHelper.showToast(context, getString(R.string.permission_store));
                }
            } else {
                PermissionUtils.requestStoreDialog(context);
            }
        }
    }
}
