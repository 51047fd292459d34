/*
 * Shows one payment record passed in through the launching Intent and lets the employee replace
 * its proof photo or delete it. onCreate binds the views, then creates a DetailHandler that holds
 * only a weak reference to the activity, then calls initView, which fills the fields and decides
 * whether the delete and re-upload buttons appear. That decision is either made locally or left to
 * two server checks. Every request is given the shared handler, and the handler reacts to
 * FusionCode result codes. Re-upload is a chain: photo picker, Base64 upload on a worker thread,
 * then an update call with the returned path. A delete that succeeds sends local broadcasts so
 * other screens refresh, then finishes.
 */
package com.renbeza.employe.ui.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.CheckCollectionCanUpdateRequest;
import com.renbeza.employe.request.CheckCollectionRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.DeleteCollectionRequest;
import com.renbeza.employe.request.UploadCollectionRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 收款明细
 */
public class CollectionDetailActivity extends BaseActivity implements OnShowListener {
    /**
     * 上一个Activity传入的，比如在订单操作后，要刷列表数据
     */
    private String action;
    /**
     * 来自哪个页面
     */
    private int code;
    /**
     * View references are assigned once in onCreate, and DetailHandler reads some of them
     * directly, so they must be bound before any request can return.
     */
    TextView customerAddress;
    TextView customerMobile;
    TextView customerName;
    TextView paymentAmount;
    TextView paymentTime;
    TextView paymentType;
    TextView tvCommission;
    /**
     * Displays the proof images; its paths come from photoList, both when the record loads and
     * again after a successful update.
     */
    ShowPicLayout splPhoto;
    /**
     * Visibility is set by initView, or later by CHECK_COLLECTION_OK, CHECK_COLLECTION_FAIL and
     * DELETE_COLLECTION_FAIL messages.
     */
    TextView tvDelete;
    /**
     * Visibility is set by initView, or later by CHARGING_CAN_UPDATE_OK and
     * CHARGING_CAN_UPDATE_FAIL messages.
     */
    TextView tvReUpload;
    /**
     * 原因
     */
    TextView tvReason;
    /**
     * 销售单号
     */
    TextView saleNumber;
    TextView tvConfirm;
    /**
     * Holds the proof section; it is hidden only for payment types 13 and 14 when sp_source is not
     * 1.
     */
    LinearLayout llProof;
    LinearLayout llSellNumber;
    LinearLayout lyUserinfo;
    /**
     * Record read from the "Collection" extra; it stays null if the extra is missing, in which
     * case initView fills nothing.
     */
    private Collection mCollection;
    ImageView topLeft;
    TextView topTitle;
    /**
     * Request code for the photo picker; onActivityResult only acts on results that carry this
     * value.
     */
    private final static int REQUEST_PAY_IMAGE = 1000;
    /**
     * Created in onCreate on the main thread, so it is tied to the main looper, and background
     * requests can post results that touch views.
     */
    private Handler handler;
    /**
     * Image list shared by initView, onActivityResult, the upload thread and the handler; after a
     * pick it holds local file paths instead of server URLs.
     */
    private ArrayList<String> photoList = null;
    private Context context;

    /**
     * Binds views, wires three click targets to onViewClicked, then fills the screen; initTopView
     * and initView run last because they use the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_detail);
        this.paymentType = (TextView) findViewById(R.id.payment_type);
        this.paymentAmount = (TextView) findViewById(R.id.payment_amount);
        this.tvCommission = (TextView) findViewById(R.id.tv_commission);
        this.paymentTime = (TextView) findViewById(R.id.payment_time);
        this.customerName = (TextView) findViewById(R.id.customer_name);
        this.customerMobile = (TextView) findViewById(R.id.customer_mobile);
        this.customerAddress = (TextView) findViewById(R.id.customer_address);
        this.topLeft = (ImageView) findViewById(R.id.top_left);
        this.topTitle = (TextView) findViewById(R.id.top_title);
        this.splPhoto = (ShowPicLayout) findViewById(R.id.splPhoto);
        this.tvDelete = (TextView) findViewById(R.id.tv_delete);
        this.tvReUpload = (TextView) findViewById(R.id.tvReUpload);
        this.llProof = (LinearLayout) findViewById(R.id.ll_proof);
        this.tvReason = (TextView) findViewById(R.id.tv_reason);
        this.llSellNumber = (LinearLayout) findViewById(R.id.ll_sell_number);
        this.saleNumber = (TextView) findViewById(R.id.sale_number);
        this.tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        this.lyUserinfo = (LinearLayout) findViewById(R.id.ly_userinfo);

        // Re-upload, back and delete all go through onViewClicked, which tells them apart by view
        // id.
        findViewById(R.id.tvReUpload).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CollectionDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CollectionDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CollectionDetailActivity.this.onViewClicked(view);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, this);
        // The weak reference lets the activity be collected while a request is still pending; the
        // handler drops messages once it is gone.
        handler = new DetailHandler(new WeakReference<CollectionDetailActivity>(this));
        // Kept so anonymous listeners and the worker thread can reach a Context without writing
        // CollectionDetailActivity.this.
        context = this;
        initTopView();
        initView();
    }

    /**
     * Static so it holds no implicit reference to the activity, since pending messages can outlive
     * the screen.
     */
    private static class DetailHandler extends Handler {

        private final WeakReference<CollectionDetailActivity> activity;

        private DetailHandler(WeakReference<CollectionDetailActivity> activity) {
            this.activity = activity;
        }

        /**
         * The progress dialog is closed for every message before dispatch, so each request's
         * single result ends the spinner whatever the outcome.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns when the activity was collected; each later activity.get() assumes it is
            // still reachable.
            if (activity.get() == null) {
                return;
            }
            activity.get().closeProgress();
            switch (msg.what) {
                // 图片上传成功
                case FusionCode.COMMON_UPLOADFILE_OK:
                    // The payload is expected to be an UploadFileResponse; its path feeds the
                    // second step, the record update.
                    UploadFileResponse uploadFileResponse = (UploadFileResponse) msg.obj;
                    activity.get().modifyPayImage(uploadFileResponse.getPath());
                    break;
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                // 收款凭证修改成功
                case FusionCode.UPDATE_COLLECTION_OK:
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    // Shows the picked local paths at once instead of reloading from the server,
                    // then tells list screens to refresh.
                    activity.get().splPhoto.setPaths(activity.get().photoList);
                    Intent intent = new Intent("com.renbeza.employe.action.ACTION_COLLECTION_REFRESH");
                    LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(intent);
                    break;
                case FusionCode.UPDATE_COLLECTION_FAIL:
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                // Network and parse errors share one branch and only show the message text carried
                // in msg.obj.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                case FusionCode.CHECK_COLLECTION_OK:
                    activity.get().tvDelete.setVisibility(View.VISIBLE);
                    break;
                case FusionCode.CHECK_COLLECTION_FAIL:
                    activity.get().tvDelete.setVisibility(View.GONE);
                    break;
                case FusionCode.CHARGING_CAN_UPDATE_OK:
                    activity.get().tvReUpload.setVisibility(View.VISIBLE);
                    break;
                case FusionCode.CHARGING_CAN_UPDATE_FAIL:
                    activity.get().tvReUpload.setVisibility(View.GONE);
                    break;
                // 删除成功
                case FusionCode.DELETE_COLLECTION_OK:
                    // Closes the BaseHelper progress as well as the activity's own progress,
                    // because deleteCollection started one with startProgress.
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    // 通知刷新
                    if (!TextUtils.isEmpty(activity.get().action)) {
                        Intent intent1 = new Intent(activity.get().action);
                        intent1.putExtra("orderId", activity.get().mCollection.getOrderId());
                        LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(intent1);

                    }
                    // code comes from the Intent and defaults to -1. A value of 1 sends only the
                    // totals refresh, 0 sends four refresh broadcasts, and -1 sends none of these.
                    if (activity.get().code == 1) {
                        Intent intent1 = new Intent("com.renbeza.employe.ui.order.CHARGING_TOTAL_COLLECTIONS");
                        LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(intent1);
                    }

                    if (activity.get().code == 0) {
                        LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(new Intent("com.renbeza.employe.action.ACTION_REFRESH_ORDER"));
                        LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(new Intent("com.renbeza.employe.ui.shop_action_refresh"));
                        LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(new Intent("com.renbeza.employe.ui.shop.action_check_charge_status"));
                        LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(new Intent("com.renbeza.employe.ui.order.CHARGING_TOTAL_COLLECTIONS"));
                    }
                    // Finishes after all broadcasts are sent, since the record no longer exists.
                    activity.get().finish();
                    break;
                case FusionCode.DELETE_COLLECTION_FAIL:
                    BaseHelper.cancelProgress();
                    // A failed delete hides the button rather than letting the user retry.
                    activity.get().tvDelete.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Reads the Intent extras, then fills the screen from mCollection. Fields that are null or
     * blank get a fallback such as "0元" or "无" rather than being left empty.
     */
    private void initView() {
        Intent intent = getIntent();
        mCollection = (Collection) intent.getSerializableExtra("Collection");
        action = intent.getStringExtra("action");
        code = getIntent().getIntExtra("code", -1);
        // The sale-number row shows only when the stored sp_source is 1; the same flag later
        // switches payment-type display to the raw value.
        llSellNumber.setVisibility(SharePref.getInstance().getInt("sp_source") == 1 ? View.VISIBLE : View.GONE);
        // 是否隐藏 收款人信息
        SharedPreferences preferences = getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        // Defaults to 1, so customer details stay hidden unless the site setting stores 0.
        int anInt = preferences.getInt("collectionCustomerFlag", 1);
        lyUserinfo.setVisibility(anInt == 0 ? View.VISIBLE : View.GONE);
        if (mCollection != null) {
            // Confirm "0" reads as unconfirmed, "1" or "2" as confirmed, and any other value, null
            // included, shows an empty label.
            if ("0".equals(mCollection.getConfirm())) {
                tvConfirm.setText("未确认");
            } else if ("1".equals(mCollection.getConfirm()) || "2".equals(mCollection.getConfirm())) {
                tvConfirm.setText("已确认");
            } else {
                tvConfirm.setText("");
            }
            saleNumber.setText(CommonUtil.getStringN(mCollection.getNumber()));
            tvReason.setText(CommonUtil.getString(mCollection.getDescription()));
            // Types 13 and 14 never show delete or re-upload, whatever the status or source.
            if ("13".equals(mCollection.getPaymentType()) || "14".equals(mCollection.getPaymentType())) {
                tvDelete.setVisibility(View.GONE);
                tvReUpload.setVisibility(View.GONE);
            } else {
                // Buttons are considered only when commission status is not "1" and confirm is not
                // "1"; otherwise the layout's own visibility is left unchanged.
                if (!"1".equals(mCollection.getCommissionStatus()) && !"1".equals(mCollection.getConfirm())) {
                    // Source "2" enables both actions locally and source "3" allows only
                    // re-upload; any other source asks the server through two async checks whose
                    // replies set the buttons.
                    if ("2".equals(mCollection.getSource())) {
                        tvDelete.setVisibility(View.VISIBLE);
                        tvReUpload.setVisibility(View.VISIBLE);
                    } else if ("3".equals(mCollection.getSource())) {
                        tvDelete.setVisibility(View.GONE);
                        tvReUpload.setVisibility(View.VISIBLE);

                    } else {
                        checkCollectionDelete();
                        checkCollectionCanUpdate();
                    }

                }
            }

            // With chargeAmount 0 the discount suffix is empty, so the text becomes the amount,
            // "元" and a trailing space; a positive chargeAmount appends the discount note.
            if (mCollection.getPaymentAmount() != null) {
                String youhui = "";
                if (mCollection.getChargeAmount() > 0) {
                    youhui = String.format("(已优惠%s元)", MathUtil.remainDecimal(mCollection.getChargeAmount()));
                }
                paymentAmount.setText(String.format("%s元 %s", MathUtil.remainDecimal(mCollection.getPaymentAmount().doubleValue()), youhui));
            } else {
                paymentAmount.setText("0元");
            }
            // When sp_source is 1 the type is shown as stored; otherwise it is treated as a
            // numeric code and mapped to a fixed label.
            if (SharePref.getInstance().getInt("sp_source") == 1) {
                paymentType.setText(mCollection.getPaymentType());
            } else {
                // A blank type falls back to "0". Codes with no case, such as "3" or "6", leave
                // the view's existing text.
                String data = StringUtil.isNotBlank(mCollection.getPaymentType()) ? mCollection.getPaymentType() : "0";
                switch (data) {
                    case "0":
                        paymentType.setText("支付宝");
                        break;
                    case "1":
                        paymentType.setText("微信支付");
                        break;
                    case "2":
                        paymentType.setText("现金支付");
                        break;
                    case "4":
                        paymentType.setText("美的支付");
                        break;
                    case "5":
                        paymentType.setText("苏宁支付");
                        break;
                    case "7":
                        paymentType.setText("京东付配送");
                        break;
                    case "8":
                        paymentType.setText("国美付售后");
                        break;
                    case "9":
                        paymentType.setText("国美付配送");
                        break;
                    case "10":
                        paymentType.setText("京东付售后");
                        break;
                    case "11":
                        paymentType.setText("POS机");
                        break;
                    case "12":
                        paymentType.setText("快捷通");
                        break;
                    case "13":
                        paymentType.setText("浦发银行收款");
                        // For these two online types there is no uploaded proof, so the proof
                        // section is hidden.
                        llProof.setVisibility(View.GONE);
                        break;
                    case "14":
                        paymentType.setText("微信线上收款");
                        llProof.setVisibility(View.GONE);
                        break;
                    case "15":
                        paymentType.setText("海尔付");
                        break;
                    case "16":
                        paymentType.setText("安时达付");
                        break;
                    case "17":
                        paymentType.setText("格力付");
                        break;
                    case "18":
                        paymentType.setText("其他付");
                        break;
                }
            }

            // Negative or null commission both show "0元".
            if (mCollection.getCommissionMoney() != null && mCollection.getCommissionMoney() >= 0) {
                tvCommission.setText(String.format("%s元", MathUtil.remainDecimal(mCollection.getCommissionMoney().doubleValue())));
            } else {
                tvCommission.setText("0元");
            }

            paymentTime.setText(StringUtil.isNotBlank(mCollection.getCreateTime()) ? mCollection.getCreateTime() : "无");
            customerName.setText(StringUtil.isNotBlank(mCollection.getCustomerName()) ? mCollection.getCustomerName() : "无");
            customerMobile.setText(StringUtil.isNotBlank(mCollection.getCustomerMobile()) ? mCollection.getCustomerMobile() : "无");
            customerAddress.setText(StringUtil.isNotBlank(mCollection.getCustomerAddress()) ? mCollection.getCustomerAddress() : "无");
            // Always starts a fresh list, so splPhoto gets an empty list rather than null when
            // there are no images.
            photoList = new ArrayList<>();
            if (StringUtil.isNotBlank(mCollection.getImgs())) {
                // For example, imgs "a.jpg,b.jpg" gives two entries, each prefixed with
                // ServerInfo.imageServer.
                String[] split = mCollection.getImgs().split(",");
                for (String path : split) {
                    photoList.add(ServerInfo.imageServer + path);
                }
                splPhoto.setPaths(photoList);
            } else {
                splPhoto.setPaths(photoList);
            }
            // Tapping a thumbnail calls onPreview on this activity.
            splPhoto.setOnShowListener(this);
        }

    }

    /**
     * 初始化headerView
     */
    private void initTopView() {
        // Makes the back button visible; its click is already wired to finish in onViewClicked.
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("收款详情");
    }

    /**
     * Shared click handler: re-upload opens the picker, back finishes, and delete asks for
     * confirmation first.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvReUpload:
                // The picker opens only when the permission helper returns true; otherwise nothing
                // happens on this tap.
                if (CommonUtil.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0x1)) {
                    try {
                        PhotoPickerIntent intent = new PhotoPickerIntent(CollectionDetailActivity.this);
                        // 照片最大值
                        intent.setPhotoCount(1);
                        // Camera capture is allowed and GIFs are excluded. The limit of one photo
                        // matters because uploadImage reads only index 0.
                        intent.setShowCamera(true);
                        intent.setShowGif(false);
                        // The result comes back to onActivityResult under REQUEST_PAY_IMAGE.
                        startActivityForResult(intent, REQUEST_PAY_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                }
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.tv_delete:
                // The dialog is created before the listeners so both buttons can dismiss the same
                // instance.
                AlertDialog dialog = BaseHelper.createDialog(context);
                BaseHelper.showSelectDialog(context, dialog, "确认删除？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The delete request starts only after the user confirms; cancel just
                        // dismisses.
                        deleteCollection();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }

                });
                break;
        }
    }

    /**
     * Acts only on an OK result for the picker request, swapping photoList for the selected paths
     * before uploading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    photoList.clear();
                    // The picker's list replaces the shared reference, which both the upload
                    // thread and the success handler then read.
                    photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                // The spinner starts here and is closed by whichever result message the handler
                // receives first.
                startProgress();
                uploadImage();
            }
        }
    }


    /**
     * Runs the Base64 encoding and the request on a new thread so the UI stays responsive while
     * the image file is read.
     */
    private void uploadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file value is the fixed type "jpg", then "@", then the Base64 data, whatever
                // the real image format.
                String imgType = "jpg";
                String s = ReadImgToBinary.imgToBase64(photoList.get(0));
                String value = imgType + "@" + s;
                HashMap<String, String> params = new HashMap<>();
                // The id is "SF" followed by the current time in milliseconds, so two uploads in
                // the same millisecond would share an id.
                params.put("id", "SF" + System.currentTimeMillis());
                params.put("file", value);
                params.put("index", "1");
                new CommonUploadFileRequest(context, handler, ServerInfo.actionUrl("common.uploadFile"), params);
            }
        }).start();
    }

    /**
     * Adding photos from the thumbnail layout is not handled on this screen.
     */
    @Override
    public void onPick() {

    }

    /**
     * Opens the pager at the tapped index with the given list and delete flag.
     */
    @Override
    public void onPreview(int current, boolean showDelete, ArrayList<String> photos) {
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putExtra("current_item", current);
        intent.putExtra("show_delete", showDelete);
        intent.putExtra("photos", photos);
        context.startActivity(intent);
    }

    /**
     * Pending messages are cleared before destruction, so queued results are not run against a
     * finishing activity.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 更新收款凭证图片
     *
     * @param newData 上传后的图片路径
     */
    private void modifyPayImage(String newData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mCollection.getId());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("imgs", newData);
        new UploadCollectionRequest(this, handler, ServerInfo.actionUrl("charging.updateCollections"), params);
    }

    /**
     * 是否可以删除
     */
    private void checkCollectionDelete() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mCollection.getId());
        params.put("orderId", CommonUtil.getStringN(mCollection.getOrderId()));
        params.put("source", mCollection.getSource());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // Uses the "1.1" overload of actionUrl, as deleteCollection does; checkCollectionCanUpdate
        // uses the overload without it.
        new CheckCollectionRequest(this, handler, ServerInfo.actionUrl("1.1", "charging.collectionCanDelete"), params);
    }

    /**
     * 是否可以修改
     */
    private void checkCollectionCanUpdate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mCollection.getId());
        params.put("orderId", CommonUtil.getStringN(mCollection.getOrderId()));
        params.put("source", mCollection.getSource());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new CheckCollectionCanUpdateRequest(this, handler, ServerInfo.actionUrl("charging.collectionCanUpdate"), params);
    }

    /**
     * 删除收款记录
     */
    private void deleteCollection() {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mCollection.getId());
        // orderId goes through getStringN like the check requests, so all three send the same id,
        // orderId, source and employeId set.
        params.put("orderId", CommonUtil.getStringN(mCollection.getOrderId()));
        params.put("source", mCollection.getSource());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new DeleteCollectionRequest(this, handler, ServerInfo.actionUrl("1.1", "charging.deleteCollection"), params);
    }
}
