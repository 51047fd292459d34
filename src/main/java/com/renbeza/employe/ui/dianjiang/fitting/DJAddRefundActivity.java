/*
 * Lets an employee file a factory return for a fitting, old or new part depending on the
 * fittingType extra. The user fills in delivery and logistics fields and may add a photo. On
 * commit the photos are encoded on a background task, each not-yet-uploaded image is sent in its
 * own upload request, and the returned paths are joined and sent with the refund request. All
 * network and date-picker results arrive as messages to MyHandler, which tracks upload progress,
 * submits once every image has a path, and finishes on success. selectedPhotos, imageArrays and
 * tempImgUrls are shared by the UI code, the task and the handler.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.DJAddRefundRequest;
import com.renbeza.employe.request.DJGetLogisticsRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Expects the intent extras fittingType and DJFittingApply. The id and order id of fittingApply
 * are read when uploading and submitting.
 */
public class DJAddRefundActivity extends BaseActivity {
    private DJFittingApply fittingApply;
    private String fittingType;
    private Context mContext;
    /**
     * Holds only a weak reference to the activity, so pending request replies do not keep a closed
     * screen alive. onDestroy also clears its queue.
     */
    private MyHandler myHandler;
    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.top_right)
    TextView topRight;
    @Bind(R.id.checkbox)
    CheckBox checkbox;
    @Bind(R.id.rlNav)
    RelativeLayout rlNav;
    @Bind(R.id.ll_customer_info)
    LinearLayout llCustomerInfo;
    @Bind(R.id.delivery_name)
    EditText deliveryName;
    @Bind(R.id.delivery_mobile)
    EditText deliveryMobile;
    @Bind(R.id.delivery_address)
    EditText deliveryAddress;
    @Bind(R.id.customer_item)
    LinearLayout customerItem;
    @Bind(R.id.logistics_name)
    TextView logisticsName;
    @Bind(R.id.logistics_number)
    EditText logisticsNumber;
    @Bind(R.id.send_time)
    TextView sendTime;
    @Bind(R.id.remarks)
    EditText remarks;
    @Bind(R.id.addPicLayout)
    AddPicLayout addPicLayout;

    private DateTimePickDialogUtil dialogUtil;
    /**
     * Remembers the last chosen send date so the picker reopens on it. Starts at the current time.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Set when the date picker opens and reset to null by the handler on either date result.
     */
    private AlertDialog sendTimeDialog;

    private static final int ADD_PHOTO = 8001;
    private static final int DELETE_PHOTO = 8002;
    /**
     * Local paths of the picked photos in display order. A photo's position here is its upload
     * index.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    AlertDialog alertDialog;
    TextView mContent;
    /**
     * Server paths keyed by image index. Its size compared with imageArrays' size tells how many
     * uploads are done. It is cleared whenever the photo selection changes, so old paths are not
     * reused for different images.
     */
    Map<Integer, String> tempImgUrls = new HashMap<>();
    /**
     * One "jpg@"-prefixed encoded string per selected photo, in the same order. Rebuilt from
     * scratch on every commit.
     */
    ArrayList<String> imageArrays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_add_refund_activity);
        ButterKnife.bind(this);

        mContext = this;
        myHandler = new MyHandler(new WeakReference<>(this));
        fittingType = this.getIntent().getStringExtra("fittingType");
        fittingApply = (DJFittingApply) this.getIntent().getSerializableExtra("DJFittingApply");
        // The picker uses a year-month-day pattern with Chinese unit characters, but the handler
        // writes the chosen date into sendTime as yyyy-MM-dd.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        dialogUtil.setFormat("yyyy年MM月dd日");

        // Only the exact string "0" gives the old-part title. Any other value, including a missing
        // extra, gives the new-part title.
        topTitle.setText("0".equals(fittingType) ? "旧件返厂" : "新件返厂");

        addPicLayout.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onPreview(int position, boolean isShowDelBtn) {
                // Opens the pager on the tapped photo with the full list. If the user deletes a
                // photo there, the reduced list comes back under DELETE_PHOTO.
                Intent viewImgIntent = new Intent(mContext, PhotoPagerActivity.class);
                viewImgIntent.putExtra("current_item", position);
                viewImgIntent.putExtra("show_delete", isShowDelBtn);
                viewImgIntent.putExtra("photos", selectedPhotos);
                startActivityForResult(viewImgIntent, DELETE_PHOTO);
            }

            @Override
            public void onPick() {
                // The 1 passed here is the request code that onRequestPermissionsResult checks
                // before opening the same picker.
                if (CommonUtil.checkSelfPermission((DJAddRefundActivity) mContext, "android.permission.WRITE_EXTERNAL_STORAGE", 1)) {
                    try {
                        //添加图片
                        PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                        // Caps the selection at one photo in total: with none chosen the count is
                        // 1, and with one chosen it is 0.
                        intent.setPhotoCount(1 - (selectedPhotos == null ? 0 : selectedPhotos.size()));
                        intent.setShowCamera(true);//是否显示相机
                        intent.setShowGif(false);//是否显示Gif
                        startActivityForResult(intent, ADD_PHOTO);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                }
            }
        });
    }

    @OnClick({R.id.top_left, R.id.logistics_name, R.id.send_time, R.id.commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.send_time:
                // The chosen date comes back to myHandler as a timer message, not as a return
                // value. The returned dialog is kept only until that message arrives.
                sendTimeDialog = dialogUtil.datePicKDialog(myHandler, calendar.getTime(), 3);
                break;
            case R.id.logistics_name://选择快递名称
                // Logistics names are cached in a shared static list. Only an empty cache triggers
                // a server fetch, and the handler then shows the list when DJ_GET_LOGISTICS_OK
                // arrives.
                if (FusionField.djLogisticsList.size() > 0) {
                    BaseHelper.showListDialog(mContext, "请选择物流名称", FusionField.djLogisticsList, (dialog, which) -> logisticsName.setText(FusionField.djLogisticsList.get(which)));
                } else {
                    ((BaseActivity) mContext).startProgress();
                    new DJGetLogisticsRequest(mContext, myHandler, ServerInfo.actionUrl("djCommon.getLogistics"));
                }
                break;
            case R.id.commit:
                // Required fields are checked in this order, and the first empty one stops the
                // commit with its hint shown as the toast. Send time and remarks are optional.
                TextView[] views = new TextView[]{deliveryName, deliveryMobile, deliveryAddress, logisticsName, logisticsNumber};
                for (TextView tView : views) {
                    if (TextUtils.isEmpty(tView.getText().toString())) {
                        ToastUtil.showShort(tView.getHint().toString());
                        return;
                    }
                }

                BaseHelper.showCommonDialog(mContext, "确认提交？", v -> {
                    // Clears earlier encodings so a repeated commit does not append duplicates.
                    // tempImgUrls is kept, so images uploaded in an earlier attempt are skipped by
                    // uploadFile.
                    imageArrays.clear();
                    if (selectedPhotos.size() > 0) {
                        showLoadDialog();
                        // Encoding runs off the main thread. Without photos, the refund is sent at
                        // once with no image paths.
                        new MyAsyncTask(new WeakReference<>(this)).execute();
                    } else {
                        startProgress();
                        addRefund(null);
                    }
                });
                break;
        }
    }

    /**
     * Encodes each selected photo in the background. Then, on the main thread, it either starts
     * the uploads or, if nothing is left to upload, submits the refund directly.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        WeakReference<DJAddRefundActivity> reference;

        MyAsyncTask(WeakReference<DJAddRefundActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DJAddRefundActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            // Appends in selectedPhotos order, so index i of imageArrays matches photo i.
            for (String path : activity.selectedPhotos) {
                activity.imageArrays.add("jpg@" + ReadImgToBinary.imgToBase64(path));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (reference.get() == null) {
                return;
            }
            // uploadFile returns false when every index already has a path, for example on a retry
            // after all uploads had succeeded. The refund is submitted here in that case, because
            // no upload reply will arrive to trigger it.
            boolean result = reference.get().uploadFile();
            if (!result && reference.get().tempImgUrls.size() >= reference.get().imageArrays.size()) {
                if (reference.get().alertDialog != null) {
                    reference.get().alertDialog.dismiss();
                }

                String marksPics = null;
                // Joins the paths with commas by index from 0 upward. For example, paths a and b
                // at indices 0 and 1 give "a,b".
                for (int i = 0; i < reference.get().tempImgUrls.size(); i++) {
                    if (StringUtil.isNotBlank(marksPics)) {
                        marksPics += ("," + reference.get().tempImgUrls.get(i));
                    } else {
                        marksPics = reference.get().tempImgUrls.get(i);
                    }
                }
                reference.get().startProgress();
                reference.get().addRefund(marksPics);
            }
        }
    }

    /**
     * Creates the non-cancelable loading dialog once and reuses it. mContent is the text view
     * inside it that upload progress is written to.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View loadDialogView = LayoutInflater.from(mContext).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(mContext);
            alertDialog.setCancelable(false);
            alertDialog.setView(loadDialogView);
            mContent = (TextView) loadDialogView.findViewById(R.id.content);
            alertDialog.show();
        }
        if (mContent != null) {
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    /*
    上传尚未上传的图片，返回是否发起了上传请求
     */
    private boolean uploadFile() {
        // Returns true when at least one request was sent, so completion is left to
        // COMMON_UPLOADFILE_OK messages. Returns false when there are no images or nothing is left
        // to upload.
        if (imageArrays.size() > 0) {
            showLoadDialog();
            // Shows uploaded count over total, for example "共0/1张" before the first reply.
            mContent.setText(String.format(Locale.CHINA, "共%d/%d张", tempImgUrls.size(), imageArrays.size()));
            boolean isUploading = false;
            for (int i = 0; i < imageArrays.size(); i++) {
                // Skips indices that already have a server path, so only missing images are sent
                // again after a failure.
                if (!tempImgUrls.containsKey(i)) {
                    HashMap<String, String> mapFile = new HashMap<>();
                    mapFile.put("id", fittingApply.getId());
                    mapFile.put("file", imageArrays.get(i));
                    // Each request carries its image index. The handler stores each reply under
                    // msg.arg1 and the join reads keys from 0 upward, so the two must agree.
                    mapFile.put("index", String.valueOf(i));
                    new CommonUploadFileRequest(mContext, myHandler, ServerInfo.actionUrl("common.uploadFile"), mapFile);
                    isUploading = true;
                }
            }

            return isUploading;
        } else {
            return false;
        }
    }

    /**
     * Builds the refund parameters from the form fields and the apply record and sends them. The
     * reply is handled by myHandler.
     */
    private void addRefund(String logisticsImgs) {
        startProgress();

        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("orderId", fittingApply.getOrderId());
        params.put("fittingType", fittingType);
        params.put("applyId", fittingApply.getId());

        params.put("deliveryName", deliveryName.getText().toString());
        params.put("deliveryMobile", deliveryMobile.getText().toString());
        params.put("deliveryAddress", deliveryAddress.getText().toString());

        params.put("logisticsNames", logisticsName.getText().toString());
        params.put("logisticsNumber", logisticsNumber.getText().toString());
        // Optional fields are sent only when non-empty, so the server sees them absent rather than
        // blank.
        if (!TextUtils.isEmpty(sendTime.getText().toString())) {
            params.put("sendTime", sendTime.getText().toString());
        }
        if (!TextUtils.isEmpty(remarks.getText().toString())) {
            params.put("marks", remarks.getText().toString());
        }
        if (!TextUtils.isEmpty(logisticsImgs)) {
            params.put("logisticsImgs", logisticsImgs);
        }

        new DJAddRefundRequest(this, myHandler, ServerInfo.actionUrl("djFitting.addRefund"), params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Drops messages already queued for this screen once it is destroyed.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created in onCreate without an explicit looper, so it runs on the main thread and can update
     * views.
     */
    static class MyHandler extends Handler {

        private WeakReference<DJAddRefundActivity> reference;

        MyHandler(WeakReference<DJAddRefundActivity> reference) {
            this.reference = reference;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Every message first closes the general progress indicator, so each case only deals
            // with the loading dialog and its own result.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.DJ_ADD_REFUND_OK://新增成功
                    // RESULT_OK tells the calling screen that the refund was added.
                    reference.get().setResult(RESULT_OK);
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().finish();
                    break;
                // Network and parse errors also dismiss the photo loading dialog, because they may
                // come from an upload request.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DJ_ADD_REFUND_FAIL://错误
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DJ_GET_LOGISTICS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DJ_GET_LOGISTICS_OK://获取物流名称ok
                    // Replaces the shared cache with the fetched names, so later taps show the
                    // list without another request.
                    FusionField.djLogisticsList.clear();
                    ArrayList<String> temp = (ArrayList<String>) msg.obj;
                    FusionField.djLogisticsList.addAll(temp);
                    BaseHelper.showListDialog(reference.get(), "请选择物流名称", FusionField.djLogisticsList, (dialog, which) ->
                            reference.get().logisticsName.setText(FusionField.djLogisticsList.get(which)));
                    break;
                case FusionCode.COMMON_UPLOADFILE_OK://上传图片信息
                    UploadFileResponse response = (UploadFileResponse) msg.obj;
                    final String imgUrl = response.getPath();
                    // Stores the returned path under msg.arg1. Replies can come in any order, so
                    // completion is judged by the number of stored paths, not by which reply came
                    // last.
                    reference.get().tempImgUrls.put(msg.arg1, imgUrl);

                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().tempImgUrls.size(), reference.get().imageArrays.size()));
                    }

                    // Once every image has a path, the loading dialog closes and the joined list
                    // is submitted. With two images, this runs on the second reply only.
                    if (reference.get().tempImgUrls.size() >= reference.get().imageArrays.size()) {
                        reference.get().alertDialog.dismiss();
                        String marksPics = null;
                        for (int i = 0; i < reference.get().tempImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(marksPics)) {
                                marksPics += ("," + reference.get().tempImgUrls.get(i));
                            } else {
                                marksPics = reference.get().tempImgUrls.get(i);
                            }
                        }
                        reference.get().startProgress();
                        reference.get().addRefund(marksPics);
                    }
                    break;
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    Date date = (Date) msg.obj;
                    reference.get().calendar.setTime(date);
                    // calendar keeps the date so the next picker opens on it, while the field
                    // shows it as yyyy-MM-dd.
                    reference.get().sendTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    reference.get().sendTimeDialog = null;
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().sendTimeDialog = null;
                    break;
                // Any unhandled code is treated as a server error and closes the loading dialog.
                default:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the selection unchanged.
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = null;
            switch (requestCode) {
                case ADD_PHOTO:
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (photos == null) {
                        return;
                    }
                    // New picks are appended. tempImgUrls is cleared so every image is uploaded
                    // again under its current position.
                    selectedPhotos.addAll(photos);
                    tempImgUrls.clear();
                    addPicLayout.setPaths(selectedPhotos);
                    break;
                case DELETE_PHOTO:
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    // The pager returns the remaining list, which replaces the current one. A
                    // missing list empties the selection.
                    selectedPhotos.clear();
                    tempImgUrls.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    addPicLayout.setPaths(selectedPhotos);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the storage check in onPick. When permission is granted, the same
        // one-photo picker opens; otherwise a storage permission dialog is shown.
        if (requestCode == 1) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //add photo
                try {
                    //添加图片
                    PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                    intent.setPhotoCount(1 - (selectedPhotos == null ? 0 : selectedPhotos.size()));
                    intent.setShowCamera(true);//是否显示相机
                    intent.setShowGif(false);//是否显示Gif
                    startActivityForResult(intent, ADD_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                }
            } else {
                PermissionUtils.requestStoreDialog(mContext);
            }
        }
    }
}
