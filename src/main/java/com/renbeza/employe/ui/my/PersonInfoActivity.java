/*
 * Shows the current employee's profile (name, work address, ID number, head image and ID-card
 * photo) and lets the user replace the head image or the ID-card photo. A tap records the tapped
 * view in cur_view, asks for storage permission and opens a one-photo picker with request code
 * 8000 or 8001. onActivityResult base64-encodes the chosen file into imageUrls, and uploadFile
 * sends it with that code as "index". MyHandler keeps the returned path in imgUrl and, by
 * msg.arg1, calls modInfo or uploadIdCard; the update reply then saves the cached employee and
 * redraws the image. Address and ID-number edits open other screens and are disabled when the site
 * setting forbids self-editing.
 */
package com.renbeza.employe.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renbeza.employe.tool.StringUtil;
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
import java.util.Map;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

/**
 * @title 个人信息
 */
public class PersonInfoActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    ImageView image;
    TextView name;
    TextView address;
    TextView tvId;
    ImageView ivImage;
    ImageView ivAddressRight;
    ImageView ivIdCardRight;
    ImageView ivCamera;
    LinearLayout llIdCardImg;
    LinearLayout llIdCard;
    LinearLayout layoutAddress;

    /**
     * Set to this in onCreate and passed to requests, Glide and toasts.
     */
    private Context context;
    /**
     * Server path of the last uploaded image. The handler sets it on upload success and reads it
     * again on update success to store and display it, so one upload must finish its update before
     * another starts.
     */
    String imgUrl;
    /**
     * Holds at most one entry: "jpg@" followed by the base64 of the picked file. It is cleared on
     * each picker result, and the upload-success branch removes the entry again.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Receives replies from both the upload request and the update request.
     */
    private MyHandler myHandler;
    //展示选择图库功能的操作对象
    int cur_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        image = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        tvId = (TextView) findViewById(R.id.tv_id);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivAddressRight = (ImageView) findViewById(R.id.iv_address_right);
        ivIdCardRight = (ImageView) findViewById(R.id.iv_id_card_right);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        llIdCardImg = (LinearLayout) findViewById(R.id.ll_id_card_img);
        llIdCard = (LinearLayout) findViewById(R.id.ll_id_card);
        layoutAddress = (LinearLayout) findViewById(R.id.layout_address);

        // One listener serves all six clickable views and routes them to onViewClicked.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        };
        findViewById(R.id.layout_address).setOnClickListener(clickListener);
        findViewById(R.id.layout_image).setOnClickListener(clickListener);
        findViewById(R.id.top_left).setOnClickListener(clickListener);
        findViewById(R.id.ll_id_card).setOnClickListener(clickListener);
        findViewById(R.id.ll_id_card_img).setOnClickListener(clickListener);
        findViewById(R.id.iv_camera).setOnClickListener(clickListener);

        context = this;
        // Holds the activity weakly, so a pending network reply does not keep a finished screen in
        // memory.
        myHandler = new MyHandler(new WeakReference<PersonInfoActivity>(this));
        initTopView();

        SharedPreferences preferences = getSharedPreferences("base.site_set", MODE_PRIVATE);
        // A missing key defaults to 1, which means editing is allowed. Any other value disables
        // the address and ID rows and hides their arrows with INVISIBLE, which keeps their layout
        // space.
        int modifyOwnInfoFlag = preferences.getInt("modifyOwnInfoFlag", 1);
        layoutAddress.setEnabled(modifyOwnInfoFlag == 1);
        llIdCard.setEnabled(modifyOwnInfoFlag == 1);
        ivAddressRight.setVisibility(modifyOwnInfoFlag == 1 ? View.VISIBLE : View.INVISIBLE);
        ivIdCardRight.setVisibility(modifyOwnInfoFlag == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);

        topTitle.setText(R.string.person_message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fields are re-read from the cached employee each time the
        // screen returns to the front, including after the edit screens.
        Employe employe = FusionField.getCurrentEmploye(context);
        name.setText(employe.getName());
        // Joins the trimmed province, city, area and address with no separator. For example, "A ",
        // "B", "", " C" gives "ABC".
        String workAddress = String.format("%s%s%s%s", CommonUtil.getStringN(employe.getProvince()).trim(),
                CommonUtil.getStringN(employe.getCity()).trim(), CommonUtil.getStringN(employe.getArea()).trim(),
                CommonUtil.getStringN(employe.getAddress()).trim());
        address.setText(workAddress);
        tvId.setText(CommonUtil.getStringN(employe.getIdCard()));

        showHeadImg(employe.getImg());

        // With no ID-card image, the row is disabled and the camera icon is shown, so the first
        // ID-card upload can only start from the camera icon.
        if (StringUtil.isNotBlank(employe.getIdCardImgs())) {
            showIdCardImg(employe.getIdCardImgs());
        } else {
            llIdCardImg.setEnabled(false);
            ivCamera.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 opens the same one-photo picker. The camera icon and the ID-card row map
        // to 8001 and the head row maps to 8000; a denial opens the storage permission dialog
        // instead.
        if (requestCode == 1) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    intent.setPhotoCount(1); // 最大选择图片数量
                    intent.setShowCamera(true); // 是否显示拍照
                    intent.setShowGif(false); // 是否显示动态图
                    // 8000: 头像, 8001: 身份证照片
                    if (cur_view == R.id.iv_camera) {
                        startActivityForResult(intent, 8001);
                    } else if (cur_view == R.id.layout_image) {
                        startActivityForResult(intent, 8000);
                    } else if (cur_view == R.id.ll_id_card_img) {
                        startActivityForResult(intent, 8001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseHelper.showToast(context, getString(R.string.permission_store));
                }

            } else {
                PermissionUtils.requestStoreDialog(context);
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_address:
                jumpToPage(ModifyAddressActivity.class);
                break;
            case R.id.layout_image:
                cur_view = view.getId();
                // With no head image, the head row goes straight to the picker with 8000 once
                // permission is granted. With an existing image it opens PersonHeadImageActivity
                // instead.
                if (TextUtils.isEmpty(FusionField.getCurrentEmploye(context).getImg())) {
                    XXPermissions.with(this).permission(PermissionLists.getManageExternalStoragePermission()).interceptor(new PermissionInterceptor()).description(new PermissionDescription()).request(new OnPermissionCallback() {
                        @Override
                        public void onResult(@NonNull List<IPermission> grantedList, @NonNull List<IPermission> deniedList) {
                            // If any permission is denied, the callback returns without opening
                            // the picker.
                            if (!deniedList.isEmpty()) {
                                return;
                            }
                            PhotoPickerIntent intent = new PhotoPickerIntent(PersonInfoActivity.this.context);
                            intent.setPhotoCount(1); // 最大选择图片数量
                            intent.setShowCamera(true); // 是否显示拍照
                            intent.setShowGif(false); // 是否显示动态图
                            startActivityForResult(intent, 8000);
                        }
                    });

                } else {
                    jumpToPage(PersonHeadImageActivity.class);
                }
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.ll_id_card:
                jumpToPage(ModifyIdCardActivity.class);
                break;
            // Both views share this branch and use 8001, so the first ID-card upload and a later
            // replacement take the same upload path.
            case R.id.iv_camera:
            case R.id.ll_id_card_img:
                cur_view = view.getId();
                XXPermissions.with(this).permission(PermissionLists.getManageExternalStoragePermission()).interceptor(new PermissionInterceptor()).description(new PermissionDescription()).request(new OnPermissionCallback() {
                    @Override
                    public void onResult(@NonNull List<IPermission> grantedList, @NonNull List<IPermission> deniedList) {
                        if (!deniedList.isEmpty()) {
                            return;
                        }
                        PhotoPickerIntent intent = new PhotoPickerIntent(PersonInfoActivity.this.context);
                        intent.setPhotoCount(1); // 最大选择图片数量
                        intent.setShowCamera(true); // 是否显示拍照
                        intent.setShowGif(false); // 是否显示动态图
                        startActivityForResult(intent, 8001);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == 8000 || requestCode == 8001)) {
            List<String> list = null;
            if (data != null) {
                list = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // Cleared before adding, so only this pick is sent. If no photo comes back, the list
            // stays empty and uploadFile does nothing.
            imageUrls.clear();
            if (list != null && list.size() > 0) {
                imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(list.get(0)));
            }
            uploadFile(requestCode);
        }
    }

    /**
     * Sends the pending image only when one exists. "id" is the current time formatted with
     * date_format, "file" is the encoded image, and "index" is the request code, which lets the
     * reply be routed to the head or ID-card update. The progress shown here is cancelled by the
     * handler on every message it receives.
     */
    private void uploadFile(int index) {
        if (imageUrls.size() > 0) {
            BaseHelper.showProgress(context);
            HashMap<String, String> params = new HashMap<>();
            params.put("id", DateUtil.formatDate(new Date(), getString(R.string.date_format)));
            params.put("file", imageUrls.get(0));
            params.put("index", String.valueOf(index));
            new CommonUploadFileRequest(context, myHandler, ServerInfo.actionUrl("common.uploadFile"), params);
        }

    }

    /**
     * Updates only the employee's img field. The handler tells this reply apart from
     * uploadIdCard's by whether the reply map has the key "img".
     */
    void modInfo(String img) {
        // Parsing and rebuilding without changes leaves the same action URL, only as produced by
        // Uri.
        Uri oUri = Uri.parse(ServerInfo.actionUrl("employe.update"));
        Uri.Builder builder = oUri.buildUpon();
        String url = builder.toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("img", img);
        new UpdateEmployeRequest(context, myHandler, url, params);
    }

    /**
     * Same request as modInfo, but it sets idCardImgs, which is the key the handler checks for the
     * ID-card branch.
     */
    void uploadIdCard(String imgs) {
        Uri oUri = Uri.parse(ServerInfo.actionUrl("employe.update"));
        Uri.Builder builder = oUri.buildUpon();
        String url = builder.toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("idCardImgs", imgs);
        new UpdateEmployeRequest(context, myHandler, url, params);
    }

    private void showHeadImg(String path) {
        //没有wifi的不显示图片
        if (!FusionField.isShowImgUnwifi && !CommonUtil.isWifi(context)) {
            return;
        }
        // The path is relative to imageServer. The image is cropped to a circle, shown first as a
        // 10% thumbnail, and replaced by the default avatar on error.
        Glide.with(context)
                .load(Uri.parse(ServerInfo.imageServer + path))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .thumbnail(0.1f)
                .error(R.mipmap.default_person_img)
                .into(image);
    }

    private void showIdCardImg(String path) {
        //没有wifi的不显示图片
        if (!FusionField.isShowImgUnwifi && !CommonUtil.isWifi(context)) {
            return;
        }
        // Loads the ID-card image from imageServer into ivImage and falls back to
        // identification_bg on error.
        Glide.with(context)
                .load(Uri.parse(ServerInfo.imageServer + path))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .thumbnail(0.1f)
                .dontTransform()
                .error(R.mipmap.identification_bg)
                .into(ivImage);

    }

    /**
     * Created in onCreate, so replies are handled on the main thread. Progress is cancelled before
     * the activity check, so the spinner is closed even if the screen is gone.
     */
    private static class MyHandler extends Handler {
        WeakReference<PersonInfoActivity> reference;

        MyHandler(WeakReference<PersonInfoActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseHelper.cancelProgress();
            if (reference.get() == null) {
                return;
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                //上传成功
                case FusionCode.COMMON_UPLOADFILE_OK:
                    // Saves the returned path and removes the sent entry, leaving imageUrls empty.
                    // arg1 carries the upload index and decides which update follows.
                    UploadFileResponse uploadFileResponse = (UploadFileResponse) msg.obj;
                    reference.get().imgUrl = uploadFileResponse.getPath();
                    reference.get().imageUrls.remove(0);
                    switch (msg.arg1) {
                        case 8000:
                            reference.get().modInfo(reference.get().imgUrl);
                            break;
                        case 8001:
                            reference.get().uploadIdCard(reference.get().imgUrl);
                            break;
                    }
                    break;
                //修改成功
                case 60000001:
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.modify_success));
                    Employe employe = FusionField.getCurrentEmploye(reference.get());
                    // The reply map's key decides which field was updated. The cached employee is
                    // saved with imgUrl, and the matching view is reloaded from it.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    if (map.containsKey("img")) {
                        employe.setImg(reference.get().imgUrl);
                        FusionField.setCurrentEmploye(reference.get(), employe);
                        reference.get().showHeadImg(reference.get().imgUrl);
                    } else if (map.containsKey("idCardImgs")) {
                        employe.setIdCardImgs(reference.get().imgUrl);
                        FusionField.setCurrentEmploye(reference.get(), employe);
                        reference.get().showIdCardImg(reference.get().imgUrl);
                        // After a successful ID-card update, the camera icon is hidden and the row
                        // is enabled, so later taps on the row replace the photo.
                        reference.get().ivCamera.setVisibility(View.GONE);
                        reference.get().llIdCardImg.setEnabled(true);
                    }
                    break;
                // These codes carry a displayable message in msg.obj, shown as a toast.
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                case 60000002:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // Any other code shows the generic server-error text.
                default:
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }
}
