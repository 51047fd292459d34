/*
 * Shows one spare-part application passed in the launching intent, and lets the user edit or
 * delete it while its status is "1". Editing runs through a dialog whose save button validates the
 * inputs and fills applyMap. After confirmation, MyAsyncTask turns each selected photo into an
 * upload payload in imageUrls off the main thread, and uploadFile then sends upload requests for
 * the local photos. MyHandler collects the returned server paths into uploadImgUrls by index. Once
 * every index is present it joins them into fittingImg and submits the modify request, whose reply
 * re-renders the screen. selectedPhotos, imageUrls, uploadImgUrls, fittingImg and applyMap are
 * shared by all these steps.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renbeza.employe.request.DJModifyFittingRequest;
import com.renbeza.employe.request.DeletApplyRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class DJFittingApplyDetailActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind(this) in onCreate and are null until that call.
     */
    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.top_right)
    TextView topRight;

    @Bind(R.id.fitting_name)
    TextView fittingName;
    @Bind(R.id.fitting_code)
    TextView fittingCode;
    @Bind(R.id.apply_num)
    TextView applyNum;
    @Bind(R.id.apply_marks)
    TextView applyMarks;
    @Bind(R.id.showPicLayout)
    ShowPicLayout showPicLayout;
    @Bind(R.id.create_time)
    TextView createTime;
    @Bind(R.id.status)
    TextView status;
    @Bind(R.id.delivery_name)
    TextView deliveryName;
    @Bind(R.id.delivery_mobile)
    TextView deliveryMobile;
    @Bind(R.id.delivery_address)
    TextView deliveryAddress;
    @Bind(R.id.logistics_number)
    TextView logisticsNumber;
    @Bind(R.id.return_fitting)
    TextView returnFitting;
    @Bind(R.id.postage)
    TextView postage;
    @Bind(R.id.remarks)
    TextView remarks;
    @Bind(R.id.delete)
    Button delete;
    @Bind(R.id.dj_ll_postage)
    LinearLayout djllPostage;
    @Bind(R.id.dj_ll_logistics)
    LinearLayout djllLogistics;

    /**
     * 修改配件申请的对话框
     */
    private AlertDialog modifyDialog;

    /**
     * The activity itself, kept as a Context for dialogs and requests and cast back to Activity
     * for the permission check.
     */
    private Context mContext;
    /**
     * The application being shown; it is replaced by the server's copy after a successful modify,
     * and stays null if the intent carried no extra, in which case initView fills nothing.
     */
    private DJFittingApply fittingApply;
    /**
     * Photo list shared by the read-only strip, the edit dialog and the upload task: existing
     * images as imageServer plus a relative path, new picks as local file paths.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    private MyHandler myHandler;

    /**
     * Upper bound on photos; the picker is asked for IMAGE_TOTAL minus the current count, so with
     * 1 photo already chosen it allows 2 more.
     */
    private final int IMAGE_TOTAL = 3;
    /**
     * Maps a position in imageUrls to the relative server path for that photo; uploads are
     * complete once it holds as many entries as imageUrls.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Parameters for the modify request, rebuilt on each save; fittingImg is added only after all
     * images are resolved.
     */
    HashMap<String, String> applyMap = new HashMap<>();

    /**
     * Per-photo upload payload at the same index as selectedPhotos: remote URLs are kept as they
     * are, local files become "jpg@" followed by their base64 content.
     */
    ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Non-cancelable upload progress dialog, built on first use by showLoadDialog and reused
     * afterwards.
     */
    private AlertDialog alertDialog;
    // 已上传图片的路径，以逗号分隔
    private String fittingImg;
    /**
     * Text view inside the progress dialog that shows the upload count.
     */
    TextView mContent;
    /**
     * Status labels (awaiting shipment, parts in transit, completed) indexed by status code minus
     * one.
     */
    private String[] types = {"待发货", "在途配件", "已完成"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_fitting_apply_detail);
        ButterKnife.bind(this);
        mContext = this;

        // The caller must put the application under the key "DJFittingApply" as a Serializable
        // extra.
        fittingApply = (DJFittingApply) getIntent().getSerializableExtra("DJFittingApply");

        // The handler holds the activity only weakly, so request replies that arrive late do not
        // keep a closed screen in memory; it must exist before any request is sent.
        myHandler = new MyHandler(new WeakReference<>(this));

        initView();
    }

    /**
     * Fills the read-only views from fittingApply; it runs from onCreate and again after a
     * successful modify, so it resets selectedPhotos rather than appending to it.
     */
    private void initView() {
        topLeft.setVisibility(View.VISIBLE);

        topTitle.setText("配件详情");
        topRight.setText("修改");

        if(fittingApply != null) {
            // Only status "1" allows modify and delete; the logistics row is hidden in that state
            // and shown in every other state.
            topRight.setVisibility("1".equals(fittingApply.getStatus()) ? View.VISIBLE : View.GONE);
            delete.setVisibility("1".equals(fittingApply.getStatus()) ? View.VISIBLE : View.GONE);
            djllLogistics.setVisibility("1".equals(fittingApply.getStatus()) ? View.GONE : View.VISIBLE);

            fittingName.setText(CommonUtil.getString(fittingApply.getFittingName()));
            fittingCode.setText(CommonUtil.getString(fittingApply.getFittingCode()));
            applyNum.setText(MathUtil.remainDecimal(fittingApply.getApplyNum()));
            applyMarks.setText(CommonUtil.getString(fittingApply.getApplyMarks()));
            createTime.setText(CommonUtil.getString(fittingApply.getCreateTime()));

            String statusStr = CommonUtil.getString(fittingApply.getStatus());
            // For example, status "2" becomes types[1]; any code other than "1" to "3" shows empty
            // text.
            switch (statusStr){
                case "1":statusStr = types[0];break;
                case "2":statusStr = types[1];break;
                case "3":statusStr = types[2];break;
                default:statusStr = "";break;
            }
            status.setText(statusStr);

            // onPick does nothing because this strip only displays images; preview opens the pager
            // without waiting for a result.
            showPicLayout.setOnShowListener(new OnShowListener(){
                @Override
                public void onPick() {
                }

                @Override
                public void onPreview(int position, boolean addStatus, ArrayList<String> selectedPhotos) {
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("show_delete", addStatus);
                    intent.putExtra("photos", selectedPhotos);
                    startActivity(intent);
                }
            });
            // Stored image paths are relative and separated by commas or semicolons, so
            // "a.jpg;b.jpg" yields imageServer+"a.jpg" and imageServer+"b.jpg".
            String urls = fittingApply.getFittingImg();
            selectedPhotos.clear();
            if (StringUtil.isNotBlank(urls)) {
                StringTokenizer st = new StringTokenizer(urls, ",;");
                while (st.hasMoreTokens()) {
                    selectedPhotos.add(ServerInfo.imageServer + st.nextToken());
                }
            }
            showPicLayout.setPaths(selectedPhotos);

            deliveryName.setText(CommonUtil.getString(fittingApply.getDeliveryName()));
            deliveryMobile.setText(CommonUtil.getString(fittingApply.getDeliveryMobile()));
            deliveryAddress.setText(CommonUtil.getString(fittingApply.getDeliveryAddress()));
            logisticsNumber.setText(CommonUtil.getString(fittingApply.getLogisticsNumber()));
            // An old-part return flag of "1" shows "是" (yes) and reveals the postage row; any
            // other value shows "否" (no) and hides it.
            returnFitting.setText("1".equals(fittingApply.getOldFittingFlag()) ? "是" : "否");
            djllPostage.setVisibility("1".equals(fittingApply.getOldFittingFlag()) ? View.VISIBLE : View.GONE);

            String tempType = CommonUtil.getString(fittingApply.getRefundPostageType());
            // Postage type "0" and "1" map to the two payment labels; anything else leaves the
            // field empty.
            switch (tempType){
                case "0":tempType = "厂家到付";break;
                case "1":tempType = "服务商现付";break;
                default:tempType = "";break;
            }
            postage.setText(tempType);
            remarks.setText(CommonUtil.getString(fittingApply.getFactoryMarks()));
        }
    }

    /**
     * One handler for the three views wired by the binder; delete asks for confirmation before
     * sending the request.
     */
    @OnClick({R.id.top_left, R.id.top_right, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                showModifyDialog();
                break;
            case R.id.delete:
                BaseHelper.showCommonDialog(mContext, "确认删除？", v -> deleteApply(fittingApply));
                break;
        }
    }

    /**
     * 修改配件申请的对话框
     */
    private void showModifyDialog() {
        // Prevents a second dialog while one is open; otherwise a fresh dialog is built each time,
        // and modifyDialog points to the newest one, which onActivityResult later refreshes.
        if (modifyDialog != null && modifyDialog.isShowing()) {
            return;
        }
        modifyDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dj_modify_fitting_apply_dialog, null);

        // These locals shadow the activity's bound fields of the same names, so inside this method
        // they refer to the dialog's inputs.
        EditText fittingName = (EditText) view.findViewById(R.id.fitting_name);
        EditText fittingCode = (EditText) view.findViewById(R.id.fitting_code);
        EditText applyNum = (EditText) view.findViewById(R.id.apply_num);
        EditText applyMarks = (EditText) view.findViewById(R.id.apply_marks);
        AddPicLayout addPicLayout = (AddPicLayout) view.findViewById(R.id.addPicLayout);
        EditText deliveryName = (EditText) view.findViewById(R.id.delivery_name);
        EditText deliveryMobile = (EditText) view.findViewById(R.id.delivery_mobile);
        EditText deliveryAddress = (EditText) view.findViewById(R.id.delivery_address);
        TextView add = (TextView) view.findViewById(R.id.add);
        TextView reduce = (TextView) view.findViewById(R.id.reduce);

        fittingName.setText(CommonUtil.getStringN(fittingApply.getFittingName()));
        fittingCode.setText(CommonUtil.getStringN(fittingApply.getFittingCode()));
        applyNum.setText(String.valueOf(fittingApply.getApplyNum()));
        applyMarks.setText(CommonUtil.getStringN(fittingApply.getApplyMarks()));
        deliveryName.setText(CommonUtil.getStringN(fittingApply.getDeliveryName()));
        deliveryMobile.setText(CommonUtil.getStringN(fittingApply.getDeliveryMobile()));
        deliveryAddress.setText(CommonUtil.getStringN(fittingApply.getDeliveryAddress()));

        //设置可输入小数的数字键盘
        applyNum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Preview is started for result 9002 with delete enabled, so the list the pager returns
        // replaces selectedPhotos.
        addPicLayout.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onPreview(int position, boolean addStatus) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                intent.putExtra("show_delete", true);
                intent.putExtra("photos", selectedPhotos);
                startActivityForResult(intent, 9002);
            }

            @Override
            public void onPick() {
                // Request code 1 links this check to onRequestPermissionsResult, which repeats the
                // same picker launch once permission is granted.
                if(CommonUtil.checkSelfPermission((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)){
                    try {
                        PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(mContext);
                        // With 3 photos already chosen this asks for 0 more.
                        photoPickerIntent.setPhotoCount(IMAGE_TOTAL - selectedPhotos.size());
                        photoPickerIntent.setShowCamera(true);
                        photoPickerIntent.setShowGif(false);
                        startActivityForResult(photoPickerIntent, 9001);
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                }
            }
        });
        addPicLayout.setPaths(selectedPhotos);
        // The quantity is parsed as a double, so "2" becomes "3.0"; text that does not parse is
        // left unchanged.
        add.setOnClickListener(view1 -> {
            if (StringUtil.isNotBlank(applyNum.getText().toString())) {
                try {
                    applyNum.setText(String.valueOf(Double.valueOf(applyNum.getText().toString()) + 1.0));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // Decrements only while the value is above 1, so 1.5 becomes 0.5 but 1 or 0.8 stays as it
        // is.
        reduce.setOnClickListener(view1 -> {
            if (StringUtil.isNotBlank(applyNum.getText().toString())) {
                double qty;
                try {
                    qty = Double.valueOf(applyNum.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                if (qty > 1.0) {
                    applyNum.setText(String.valueOf(qty - 1.0));
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(v -> modifyDialog.dismiss());
        // Validation runs in order: required fields, then quantity above zero, then at least one
        // photo; the first failure shows a toast and stops the save.
        view.findViewById(R.id.save).setOnClickListener(v -> {
            // fittingCode is left out of this array, so it may be blank; each empty field listed
            // here shows its own hint as the message.
            EditText[] editTexts = {fittingName, applyNum, applyMarks,
                    deliveryName, deliveryMobile, deliveryAddress};
            for (EditText editText : editTexts) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.showShort(editText.getHint().toString());
                    return;
                }
            }

            try{
                if(Double.valueOf(applyNum.getText().toString()) <= 0){
                    ToastUtil.showShort("申请数量需大于0！");
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
                ToastUtil.showShort("请检查申请数量是否正确！");
                return;
            }


            if(selectedPhotos.size() <= 0){
                ToastUtil.showShort("请添加配件图片！");
                return;
            }

            // fittingImg is not put here; uploadFile or the handler adds it once every image has a
            // server path.
            applyMap.clear();
            applyMap.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            applyMap.put("orderId", fittingApply.getOrderId());
            applyMap.put("applyId", fittingApply.getId());
            applyMap.put("fittingName", fittingName.getText().toString());
            applyMap.put("fittingCode", fittingCode.getText().toString());
            applyMap.put("applyNum", applyNum.getText().toString());
            applyMap.put("applyMarks", applyMarks.getText().toString());
            applyMap.put("deliveryName", deliveryName.getText().toString());
            applyMap.put("deliveryMobile", deliveryMobile.getText().toString());
            applyMap.put("deliveryAddress", deliveryAddress.getText().toString());

            BaseHelper.showCommonDialog(mContext, "确认修改？", v1 -> {
                // imageUrls is emptied so the task rebuilds it from the current photos;
                // uploadImgUrls is kept, so indexes already uploaded are not sent again.
                imageUrls.clear();
                modifyDialog.dismiss();
                new MyAsyncTask(new WeakReference<>(DJFittingApplyDetailActivity.this)).execute();
            });
        });

        modifyDialog.setView(view);
        modifyDialog.show();
    }

    /**
     * Reads selectedPhotos and fills imageUrls on a background thread, then continues the submit
     * on the main thread; the weak reference lets a closed activity end the work early.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<DJFittingApplyDetailActivity> reference;

        MyAsyncTask(WeakReference<DJFittingApplyDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DJFittingApplyDetailActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            // 记录图片，供上传用
            if (activity.selectedPhotos.size() > 0) {
                for (String url : activity.selectedPhotos) {
                    if (url.contains("http://")) {
                        activity.imageUrls.add(url);
                        continue;
                    }
                    String str = "jpg@" + ReadImgToBinary.imgToBase64(url);
                    activity.imageUrls.add(str);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DJFittingApplyDetailActivity activity = reference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            //处理图片
            if(!activity.uploadFile()){
                activity.modifyFitting(activity.applyMap);
            }
        }
    }

    /**
     * 上传图片至服务器，有图片需要上传时返回true
     */
    private boolean uploadFile() {
        // 提交图片
        if (imageUrls.size() > 0) {
            // The progress dialog appears before any request goes out and is closed either below
            // or by the handler.
            showLoadDialog();
            boolean needload = false;
            for (int i = 0; i < imageUrls.size(); i++) {
                // A remote entry's relative path is recovered by cutting the imageServer prefix
                // that initView put on it.
                if (imageUrls.get(i).contains("http"))
                {// 已上传
                    uploadImgUrls.put(i, imageUrls.get(i).substring(ServerInfo.imageServer.length()));

                    // When the remote entries alone fill every index, the joined path list is
                    // built here, because no upload reply will arrive to do it.
                    if (uploadImgUrls.size() >= imageUrls.size()) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        fittingImg = null;
                        // The join walks keys 0 through size minus 1, so {0:"a.jpg", 1:"b.jpg"}
                        // gives "a.jpg,b.jpg".
                        for (int j = 0; j < uploadImgUrls.size(); j++) {
                            if (StringUtil.isNotBlank(fittingImg)) {
                                fittingImg += "," + uploadImgUrls.get(j);
                            } else {
                                fittingImg = uploadImgUrls.get(j);
                            }
                        }
                        applyMap.put("fittingImg", fittingImg);
                    }
                }
                else
                {
                    // Indexes already present, from an earlier save whose uploads partly
                    // succeeded, are skipped.
                    if (!uploadImgUrls.containsKey(i)) {
                        HashMap<String, String> requestMap = new HashMap<String, String>();
                        requestMap.put("id", fittingApply.getId());
                        requestMap.put("file", imageUrls.get(i));
                        // The index travels with the request; the handler stores each success
                        // under msg.arg1 as that index.
                        requestMap.put("index", String.valueOf(i));
                        // The request object is not kept; its outcome comes back only as messages
                        // to myHandler.
                        new CommonUploadFileRequest(mContext, myHandler, ServerInfo.actionUrl("common.uploadFile"),
                                requestMap);
                        needload = true;
                    }
                }
            }
            // With no uploads sent, every entry was remote and fittingImg was joined in the loop,
            // so the dialog closes and false tells the caller to submit directly.
            if (!needload) {
                alertDialog.dismiss();
                applyMap.put("fittingImg", fittingImg);
            }
            return needload;
        }
        return false;
    }


    /**
     * The message text is set only when the dialog is first built; later shows keep whatever
     * mContent last displayed.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(mContext);
            alertDialog.setCancelable(false);
            alertDialog.setView(layout);
            mContent = (TextView) layout.findViewById(R.id.content);
            alertDialog.show();
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    /**
     * 删除配件申请
     */
    private void deleteApply(DJFittingApply fittingApply) {
        // The progress started here is closed by the handler, which on DELET_FITTING_OK finishes
        // the screen with RESULT_OK.
        startProgress();
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        requestMap.put("orderId", fittingApply.getOrderId());
        requestMap.put("applyId", fittingApply.getId());
        new DeletApplyRequest(mContext, myHandler, ServerInfo.actionUrl("djFitting.deleteApply"), requestMap);
    }

    /**
     * 修改配件申请
     */
    private void modifyFitting(Map<String, String> map) {
        // The map must already hold fittingImg; the reply arrives as DJ_MODIFY_FITTING_OK or
        // DJ_MODIFY_FITTING_FAIL.
        startProgress();
        new DJModifyFittingRequest(this, myHandler, ServerInfo.actionUrl("djFitting.modifyApply"), map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Clears queued replies so none are handled after the screen is destroyed.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or pagers leave selectedPhotos untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9001:// 图片选择
                    ArrayList<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (photos == null) {
                        return;
                    }
                    selectedPhotos.addAll(photos);
                    // The photo set changed, so earlier upload results are discarded and the next
                    // save resolves every index again.
                    uploadImgUrls.clear();
                    fittingImg = null;

                    //更新修改配件申请对话框里的图片
                    if(modifyDialog != null && modifyDialog.isShowing()){
                        AddPicLayout v = (AddPicLayout) modifyDialog.findViewById(R.id.addPicLayout);
                        if(v != null){
                            v.setPaths(selectedPhotos);
                        }
                    }
                    break;
                // The pager returns the photos that remain, so the list is replaced; a missing
                // extra leaves it empty.
                case 9002:// 图片预览，图片选择
                    photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    selectedPhotos.clear();
                    uploadImgUrls.clear();
                    fittingImg = null;
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }

                    //更新修改配件申请对话框里的图片
                    if(modifyDialog != null && modifyDialog.isShowing()){
                        AddPicLayout v = (AddPicLayout) modifyDialog.findViewById(R.id.addPicLayout);
                        if(v != null){
                            v.setPaths(selectedPhotos);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 添加图片权限申请后的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 1){
            // The length check covers an interrupted request that returns empty arrays; a denial
            // shows the storage permission dialog instead.
            if(permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                try {
                    PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(mContext);
                    photoPickerIntent.setPhotoCount(IMAGE_TOTAL - selectedPhotos.size());
                    photoPickerIntent.setShowCamera(true);
                    photoPickerIntent.setShowGif(false);
                    startActivityForResult(photoPickerIntent, 9001);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                }
            }else{
                PermissionUtils.requestStoreDialog(mContext);
            }
        }
    }

    /**
     * Created in onCreate, so it runs on the main thread and dispatches request replies by
     * msg.what.
     */
    static class MyHandler extends Handler {
        private WeakReference<DJFittingApplyDetailActivity> reference;

        MyHandler(WeakReference<DJFittingApplyDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Every reply closes the general progress indicator first, whichever request produced
            // it.
            reference.get().closeProgress();

            switch (msg.what) {
                // The server's copy replaces the shown application and the screen is redrawn;
                // RESULT_OK tells the caller the data changed.
                case FusionCode.DJ_MODIFY_FITTING_OK://修改配件申请成功
                    DJFittingApply fittingApply = (DJFittingApply) msg.obj;
                    reference.get().fittingApply = fittingApply;
                    reference.get().initView();
                    ToastUtil.showShort("修改成功");
                    reference.get().setResult(RESULT_OK);
                    break;
                case FusionCode.DJ_MODIFY_FITTING_FAIL://修改配件申请失败
                    String errorDesc = msg.obj.toString();
                    ToastUtil.showShort(errorDesc);
                    break;
                case FusionCode.COMMON_UPLOADFILE_OK://图片上传成功
                    // Each success is stored at index arg1 and updates the "共x/y张" (x of y images)
                    // counter.
                    String url = ((UploadFileResponse) msg.obj).getPath();
                    reference.get().uploadImgUrls.put(msg.arg1, url);
                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张",
                                reference.get().uploadImgUrls.size(),
                                reference.get().imageUrls.size()));
                    }
                    // For example, with 3 images the third success makes the size 3, which
                    // triggers the join and the modify request.
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        reference.get().fittingImg = null;
                        for (int j = 0; j < reference.get().uploadImgUrls.size(); j++) {
                            if (StringUtil.isNotBlank(reference.get().fittingImg)) {
                                reference.get().fittingImg += "," + reference.get().uploadImgUrls.get(j);
                            } else {
                                reference.get().fittingImg = reference.get().uploadImgUrls.get(j);
                            }
                        }
                        reference.get().applyMap.put("fittingImg", reference.get().fittingImg);
                        reference.get().modifyFitting(reference.get().applyMap);
                    }
                    break;

                case FusionCode.DELET_FITTING_OK:
                    reference.get().setResult(Activity.RESULT_OK);
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().finish();
                    break;
                case FusionCode.DELET_FITTING_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // On these failures the upload dialog closes, and successes already stored in
                // uploadImgUrls are kept for the next save.
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.ERROR_NETWORK:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any other code shows the generic server error string.
                default:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
