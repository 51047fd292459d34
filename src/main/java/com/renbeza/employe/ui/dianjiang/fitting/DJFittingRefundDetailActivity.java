/*
 * Shows one fitting refund record passed in the intent and, when its status is "1", lets the user
 * edit its delivery and logistics details, change the attached photo, or delete it. The edit
 * dialog stores its fields in applyMap. If photos are selected, MyAsyncTask fills imageUrls,
 * turning each local path into base64. uploadFile then sends every position not yet uploaded, and
 * MyHandler collects the returned paths in uploadImgUrls until each position has one; it then
 * joins them into logisticsImgs and submits the change. Every network and date-picker result
 * arrives as a message on MyHandler, which reaches the activity through a weak reference.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.renbeza.employe.request.DJGetLogisticsRequest;
import com.renbeza.employe.request.DJModifyRefundRequest;
import com.renbeza.employe.request.DeletApplyRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingRefund;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class DJFittingRefundDetailActivity extends BaseActivity {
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
    @Bind(R.id.delivery_name)
    TextView deliveryName;
    @Bind(R.id.delivery_mobile)
    TextView deliveryMobile;
    @Bind(R.id.delivery_address)
    TextView deliveryAddress;
    @Bind(R.id.logistics_name)
    TextView logisticsName;
    @Bind(R.id.logistics_number)
    TextView logisticsNumber;
    @Bind(R.id.send_time)
    TextView sendTime;
    @Bind(R.id.remarks)
    TextView remarks;
    @Bind(R.id.showPicLayout)
    ShowPicLayout showPicLayout;
    @Bind(R.id.delete)
    Button delete;
    /**
     * The activity itself, kept for lambdas and listeners that need a Context or an Activity cast.
     */
    private Context mContext;
    /**
     * Replaced by the record the server returns after a successful modification, so later dialogs
     * start from the saved values.
     */
    private DJFittingRefund fittingRefund;
    private MyHandler myHandler;
    /**
     * MyHandler finds the edit form's fields by id inside modifyDialog; alertDialog is the upload
     * progress dialog that showLoadDialog creates on first use.
     */
    private AlertDialog modifyDialog, sendTimeDialog, alertDialog;
    private DateTimePickDialogUtil dialogUtil;
    /**
     * Holds the last picked send date and is used as the date picker's starting value.
     */
    private Calendar calendar;
    /**
     * Shared by the display layout and the edit dialog: server images are stored as imageServer
     * plus path, and picked photos as local paths.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Maps a position in imageUrls to its server-relative path; the upload counts as complete once
     * its size reaches imageUrls.size().
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Keeps the form values between the confirm click and the end of the asynchronous uploads that
     * add logisticsImgs.
     */
    HashMap<String, String> applyMap = new HashMap<>();
    /**
     * One entry per selected photo, in the same order: either the remote URL or "jpg@" plus base64
     * data; the index doubles as the upload index.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    TextView mContent;
    private String[] types = new String[]{"待发货", "在途配件", "已完成"};
    /**
     * Comma-joined server paths of all photos, rebuilt each time the uploads complete.
     */
    private String fittingImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView so the ids can be found in the inflated layout.
        setContentView(R.layout.dj_fitting_refund_detail);
        ButterKnife.bind(this);
        mContext = this;
        // If the extra is absent, initView leaves the views with their layout defaults.
        fittingRefund = (DJFittingRefund) getIntent()
                .getSerializableExtra("DJFittingRefund");
        myHandler = new MyHandler(new WeakReference<>(this));
        calendar = Calendar.getInstance();
        // The picker shows the date in this pattern; MyHandler writes the chosen date into the
        // form as yyyy-MM-dd.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        dialogUtil.setFormat("yyyy年MM月dd日");
        initView();
    }

    /**
     * Runs again after a successful modification with the returned record, which is why it clears
     * selectedPhotos instead of appending to it.
     */
    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件详情");
        topRight.setText("修改");
        if (fittingRefund != null) {
            // Modify and delete are offered only for status "1"; any other status, including null,
            // hides both.
            if ("1".equals(fittingRefund.getStatus())) {
                topRight.setVisibility(View.VISIBLE);
            } else {
                topRight.setVisibility(View.GONE);
            }
            if ("1".equals(fittingRefund.getStatus())) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            fittingName.setText(CommonUtil.getString(fittingRefund.getFittingName()));
            fittingCode.setText(CommonUtil.getString(fittingRefund.getFittingCode()));
            applyNum.setText(MathUtil.remainDecimal(fittingRefund.getRefundNum()));
            // Tapping a shown photo opens the pager for viewing only. No result is requested and
            // onPick does nothing, because this layout only displays photos.
            showPicLayout.setOnShowListener(new OnShowListener() {
                @Override
                public void onPreview(int position, boolean canEdit,
                                      ArrayList<String> photos) {
                    Intent intent = new Intent(mContext,
                            PhotoPagerActivity.class);
                    intent.putExtra("current_item",
                            position);
                    intent.putExtra("show_delete",
                            canEdit);
                    intent.putExtra("photos", photos);
                    startActivity(intent);
                }

                @Override
                public void onPick() {
                }
            });
            String logisticsImgs = fittingRefund.getLogisticsImgs();
            selectedPhotos.clear();
            if (StringUtil.isNotBlank(logisticsImgs)) {//初始化照片
                // Stored paths are separated by commas or semicolons. For example, "a.jpg,b.jpg"
                // becomes imageServer+"a.jpg" and imageServer+"b.jpg"; uploadFile later strips
                // that prefix back off.
                StringTokenizer st = new StringTokenizer(logisticsImgs, ",;");
                while (st.hasMoreTokens()) {
                    selectedPhotos.add(
                            ServerInfo.imageServer + st.nextToken());
                }
            }
            showPicLayout.setPaths(selectedPhotos);
            deliveryName.setText(CommonUtil.getString(fittingRefund.getDeliveryName()));
            deliveryMobile.setText(CommonUtil.getString(fittingRefund.getDeliveryMobile()));
            deliveryAddress.setText(CommonUtil.getString(fittingRefund.getDeliveryAddress
                    ()));
            logisticsName.setText(CommonUtil.getString(fittingRefund.getLogisticsNames
                    ()));
            logisticsNumber.setText(CommonUtil.getString(fittingRefund.getLogisticsNumber
                    ()));
            sendTime.setText(CommonUtil.getString(fittingRefund.getSendTime()));
            remarks.setText(CommonUtil.getString(fittingRefund.getMarks()));
        }
    }

    /**
     * Bound by the generated view binder for the three ids listed here.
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
                // Deletion starts only after confirmation; the result arrives as DELET_FITTING_OK
                // or DELET_FITTING_FAIL.
                BaseHelper.showCommonDialog(mContext, "确认删除？", v ->
                        deleteRefund(fittingRefund));
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void showModifyDialog() {
        if (modifyDialog != null && modifyDialog.isShowing()) {
            return;
        }
        modifyDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R
                .layout.dj_modify_fitting_refund_dialog, null);
        EditText deliveryName = (EditText) view.findViewById(R.id.delivery_name);
        EditText deliveryMobile = (EditText) view.findViewById(R.id
                .delivery_mobile);
        EditText deliveryAdd = (EditText) view.findViewById(R.id
                .delivery_address);
        TextView logisticsNames = (TextView) view.findViewById(R.id
                .logistics_name);
        EditText logisticsNumber = (EditText) view.findViewById(R.id
                .logistics_number);
        TextView sendTime = (TextView) view.findViewById(R.id.send_time);
        EditText remarks = (EditText) view.findViewById(R.id
                .remarks);
        AddPicLayout addPicLayout = (AddPicLayout) view.findViewById(R.id
                .addPicLayout);
        deliveryName.setText(CommonUtil.getStringN(fittingRefund.getDeliveryName()));
        deliveryMobile.setText(CommonUtil.getStringN(fittingRefund
                .getDeliveryMobile()));
        deliveryAdd.setText(CommonUtil.getStringN(fittingRefund
                .getDeliveryAddress()));
        logisticsNames.setText(CommonUtil.getStringN(fittingRefund
                .getLogisticsNames()));
        logisticsNumber.setText(CommonUtil.getStringN(fittingRefund
                .getLogisticsNumber()));
        sendTime.setText(CommonUtil.getStringN(fittingRefund
                .getSendTime()));
        remarks.setText(CommonUtil.getStringN(fittingRefund
                .getMarks()));
        logisticsNames.setOnClickListener(v -> {
            // The logistics list is cached in FusionField. The first time, it is fetched from the
            // server, and MyHandler then shows the list and writes the choice into this dialog by
            // id.
            if (FusionField.djLogisticsList.size() > 0) {
                BaseHelper.showListDialog(mContext, "请选择物流名称",
                        FusionField.djLogisticsList,
                        (dialog, which) -> logisticsNames.setText
                                (FusionField.djLogisticsList.get
                        (which)));
            } else {
                ((BaseActivity) mContext).startProgress();
                new DJGetLogisticsRequest(mContext, myHandler,
                        ServerInfo.actionUrl("djCommon.getLogistics"));
            }
        });
        // The picker reports its result through myHandler as HANDLER_CODE_TIMER_OK or
        // HANDLER_CODE_TIMER_FAIL, starting from the last chosen date.
        sendTime.setOnClickListener(v -> sendTimeDialog = dialogUtil
                .datePicKDialog(myHandler, calendar.getTime(), 3));
        addPicLayout.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onPreview(int position, boolean canEdit) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item",
                        position);
                // Deletion is allowed in preview; the returned list (request 9002) replaces
                // selectedPhotos.
                intent.putExtra("show_delete", true);
                intent.putExtra("photos",
                        selectedPhotos);
                startActivityForResult(intent,
                        9002);
            }

            @Override
            public void onPick() {
                // Request code 1 matches onRequestPermissionsResult, which launches the picker
                // itself once storage access is granted.
                if (CommonUtil.checkSelfPermission(
                        (Activity) mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
                    try {
                        PhotoPickerIntent intent = new PhotoPickerIntent(
                                mContext);
                        // Limits the picker to the remaining slots: with no photo selected it
                        // allows 1, and with one selected it allows 0.
                        intent.setPhotoCount(1 - selectedPhotos.size());
                        intent.setShowCamera(true);
                        intent.setShowGif(false);
                        startActivityForResult(intent,
                                9001);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                }
            }
        });
        addPicLayout.setPaths(selectedPhotos);
        view.findViewById(R.id.cancel).setOnClickListener(v ->
                modifyDialog.dismiss());
        view.findViewById(R.id.save).setOnClickListener(v -> {
            // Only these five fields are required; send time and remarks may stay empty. The first
            // empty field's hint is shown, and saving stops.
            TextView[] for_ = {deliveryName, deliveryMobile, deliveryAdd,
                    logisticsNames, logisticsNumber};
            for (TextView forEach : for_) {
                if (TextUtils.isEmpty(forEach.getText().toString())) {
                    ToastUtil.showShort(forEach.getHint().toString());
                    return;
                }
            }
            // Cleared first so no value from an earlier attempt remains; logisticsImgs is added
            // only later, when photos exist.
            applyMap.clear();
            applyMap.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            applyMap.put("refundId", fittingRefund.getId());
            applyMap.put("applyId", fittingRefund.getApplyId());
            applyMap.put("deliveryName", deliveryName.getText().toString());
            applyMap.put("deliveryMobile", deliveryMobile.getText().toString());
            applyMap.put("deliveryAddress", deliveryAdd.getText().toString());
            applyMap.put("logisticsNames", logisticsNames.getText().toString());
            applyMap.put("logisticsNumber", logisticsNumber.getText().toString());
            applyMap.put("sendTime", sendTime.getText().toString());
            applyMap.put("marks", remarks.getText().toString());
            BaseHelper.showCommonDialog(mContext, "确认修改？", dialog -> {
                // MyAsyncTask appends to imageUrls, so it must start empty or positions would
                // shift and duplicate.
                imageUrls.clear();
                modifyDialog.dismiss();
                // With no photos, the request goes out without a logisticsImgs key, because
                // applyMap was cleared above.
                if (selectedPhotos.size() > 0) {
                    new MyAsyncTask(new WeakReference<>(this)).execute();
                } else {
                    modifyRefund(applyMap);
                }
            });
        });
        modifyDialog.setView(view);
        modifyDialog.show();
    }

    /**
     * 上传图片
     **/
    private boolean uploadFile() {
        // Returns true when at least one upload was started; MyHandler then finishes the work on
        // COMMON_UPLOADFILE_OK. False tells MyAsyncTask to submit directly.
        boolean deal = false;
        if (imageUrls.size() > 0) {
            showLoadDialog();
            for (int i = 0; i < imageUrls.size(); i++) {
                if (imageUrls.get(i).contains("http")) {
                    // Remote photos are already on the server, so only the prefix is removed:
                    // imageServer+"a.jpg" becomes "a.jpg".
                    uploadImgUrls.put(i, imageUrls.get(i).substring(ServerInfo.imageServer.length()));
                } else if (!uploadImgUrls.containsKey(i)) {
                    HashMap<String, String> upImgEntity = new HashMap<>();
                    upImgEntity.put("id", fittingRefund.getId());
                    upImgEntity.put("file", imageUrls.get(i));
                    // MyHandler stores each returned path under msg.arg1 as its position.
                    upImgEntity.put("index", String.valueOf(i));
                    new CommonUploadFileRequest(mContext,
                            myHandler,
                            ServerInfo.actionUrl("common.uploadFile"),
                            upImgEntity);
                    deal = true;
                }
            }
            // Nothing was sent, so every position is filled (remote or uploaded earlier).
            if (!deal && uploadImgUrls.size() >= imageUrls.size()) {
                // showLoadDialog ran above, so alertDialog exists here. Paths are joined in index
                // order, for example {0:"a.jpg",1:"b.jpg"} gives "a.jpg,b.jpg".
                alertDialog.dismiss();
                fittingImg = null;
                for (int j = 0; j < uploadImgUrls.size(); j++) {
                    if (StringUtil.isNotBlank(fittingImg)) {
                        fittingImg += "," + uploadImgUrls.get(j);
                    } else {
                        fittingImg = uploadImgUrls.get(j);
                    }
                }
                applyMap.put("logisticsImgs", fittingImg);
            }
        }
        return deal;
    }

    /**
     * The dialog is created once and reused later; its text is set only when created, and
     * MyHandler updates it with a progress count.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout
                    .progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(mContext);
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            mContent = (TextView) view.findViewById(R.id.content);
            alertDialog.show();
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }


    /**
     * 删除配件申请
     *
     * @param refund 配件申请实体
     */
    private void deleteRefund(DJFittingRefund refund) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("refundId", refund.getId());
        params.put("applyId", refund.getApplyId());
        new DeletApplyRequest(mContext, myHandler, ServerInfo.actionUrl("djFitting.deleteRefund"),
                params);
    }

    private void modifyRefund(Map<String, String> params) {
        // The progress shown here is closed by MyHandler when any message arrives.
        startProgress();
        new DJModifyRefundRequest(this, myHandler, ServerInfo.actionUrl("djFitting.modifyRefund"), params);

    }

    /**
     * 弱引用Activity，避免handler内存泄露
     **/
    static class MyHandler extends Handler {
        private WeakReference<DJFittingRefundDetailActivity> reference;

        MyHandler(WeakReference<DJFittingRefundDetailActivity>
                          reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected, the message is dropped.
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            switch (msg.what) {
                // Failures also close the upload dialog. Successful uploads stay in uploadImgUrls,
                // so a retry sends only the positions still missing.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DELET_FITTING_OK://删除成功
                    reference.get().setResult(RESULT_OK);
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().finish();
                    break;
                case FusionCode.DELET_FITTING_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DJ_MODIFY_REFUND_OK://修改成功
                    // initView redraws the screen from the returned record and rebuilds
                    // selectedPhotos from its logisticsImgs.
                    reference.get().fittingRefund = (DJFittingRefund) msg.obj;
                    reference.get().initView();
                    ToastUtil.showShort("修改成功");
                    reference.get().setResult(RESULT_OK);
                    break;
                case FusionCode.DJ_MODIFY_REFUND_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DJ_GET_LOGISTICS_OK://物流名称列表返回
                    // Replaces the cached list. The choice is written into modifyDialog by id,
                    // because the form's own lambda cannot be reached from here.
                    FusionField.djLogisticsList.clear();
                    ArrayList<String> logistics = (ArrayList<String>)
                            msg.obj;
                    FusionField.djLogisticsList.addAll(logistics);
                    BaseHelper.showListDialog(reference.get(),
                            "请选择物流名称",
                            FusionField.djLogisticsList, (dialog, which) -> {
                                if (reference.get().modifyDialog != null) {
                                    TextView logisticsNames = (TextView)
                                            reference.get().modifyDialog
                                                    .findViewById(R.id.logistics_name);
                                    if (logisticsNames != null) {
                                        logisticsNames.setText
                                                (FusionField.djLogisticsList.get(which));
                                    }
                                }
                            });
                    break;
                case FusionCode.DJ_GET_LOGISTICS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK://选择日期返回
                    Date date = (Date) msg.obj;
                    // Remembered so the next picker opens on this date.
                    reference.get().calendar.setTime(date);
                    if (reference.get().modifyDialog != null) {
                        TextView sendTime = (TextView) reference.get().modifyDialog
                                .findViewById(R.id.send_time);
                        if (sendTime != null) {
                            sendTime.setText(DateUtil.formatDate
                                    (date, "yyyy-MM-dd"));
                        }
                    }
                    reference.get().sendTimeDialog = null;
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().sendTimeDialog = null;
                    break;
                // Each response fills one position. For example, with 2 images the text shows
                // "共1/2张" after the first; after the second, the paths are joined and the change
                // is submitted.
                case FusionCode.COMMON_UPLOADFILE_OK://上传图片返回值
                    UploadFileResponse response = (UploadFileResponse) msg.obj;
                    String path = response.getPath();
                    reference.get().uploadImgUrls.put(msg.arg1, path);
                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format
                                (Locale.CHINA, "共%d/%d张", reference.get()
                                        .uploadImgUrls.size(), reference.get().imageUrls.size()));
                    }
                    if (reference.get().uploadImgUrls.size() >= reference
                            .get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        reference.get().fittingImg = null;
                        for (int i = 0; i < reference.get().uploadImgUrls
                                .size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().fittingImg)) {
                                reference.get().fittingImg += "," + reference.get()
                                        .uploadImgUrls.get(i);
                            } else {
                                reference.get().fittingImg = reference.get()
                                        .uploadImgUrls.get(i);
                            }
                        }
                        reference.get().applyMap.put("logisticsImgs", reference.get().fittingImg);
                        reference.get().modifyRefund(reference.get().applyMap);
                    }
                    break;
                default:
                    // Any code not listed above is reported as a server error, and the upload
                    // dialog is closed.
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * Encodes photos off the main thread, then starts the uploads in onPostExecute, which runs on
     * the main thread.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<DJFittingRefundDetailActivity> reference;

        MyAsyncTask(WeakReference<DJFittingRefundDetailActivity>
                            reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DJFittingRefundDetailActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            if (activity.selectedPhotos.size() > 0) {
                for (String url : activity.selectedPhotos) {
                    // Remote URLs are kept as they are; local files are encoded and marked with
                    // the "jpg@" prefix.
                    if (url.contains("http://")) {
                        activity.imageUrls.add(url);
                    } else {
                        activity
                                .imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(url));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DJFittingRefundDetailActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            // When every position is already filled, nothing is sent and the change is submitted
            // at once.
            boolean deal = activity.uploadFile();
            if (!deal) {
                activity.modifyRefund(activity.applyMap);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Dropping pending messages stops results from arriving after the activity is
            // destroyed.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Picked photos are appended. The upload cache is reset because positions in
                // imageUrls may now differ.
                case 9001://选择图片返回
                    ArrayList<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    // With no photos returned, nothing changes and the open dialog is not
                    // refreshed.
                    if (photos == null) {
                        return;
                    }
                    selectedPhotos.addAll(photos);
                    uploadImgUrls.clear();
                    fittingImg = null;
                    if (modifyDialog != null && modifyDialog.isShowing()) {
                        AddPicLayout layout = (AddPicLayout) modifyDialog
                                .findViewById(R.id.addPicLayout);
                        if (layout != null) {
                            layout.setPaths(selectedPhotos);
                        }
                    }
                    break;
                // The preview list replaces the selection; a missing list leaves it empty.
                case 9002://预览图片返回
                    ArrayList<String> previewPhotos = null;
                    if (data != null) {
                        previewPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    selectedPhotos.clear();
                    uploadImgUrls.clear();
                    fittingImg = null;
                    if (previewPhotos != null) {
                        selectedPhotos.addAll(previewPhotos);
                    }
                    // Refreshes the form's photo layout only while the form is showing.
                    if (modifyDialog != null && modifyDialog.isShowing()) {
                        AddPicLayout layout = (AddPicLayout) modifyDialog
                                .findViewById(R.id.addPicLayout);
                        if (layout != null) {
                            layout.setPaths(selectedPhotos);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int
                                                   requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request made in onPick. Granting access opens the picker with the same
        // settings, and refusing it shows the store-permission dialog.
        if (requestCode == 1) {
            // 如果请求被拒绝，那么通常grantResults数组为空
            if (permissions.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {//用户同意存储权限
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                    intent.setPhotoCount(1 - selectedPhotos.size());
                    intent.setShowCamera(true);
                    intent.setShowGif(false);
                    startActivityForResult(intent, 9001);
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
