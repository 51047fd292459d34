/*
 * Shows the details of one appliance service card order, which the launching Intent passes in as a
 * serialized MASCardItemsOrder. The screen lets the user view a QR code, reveal a hidden royalty
 * amount and replace the payment proof image. Every network request is built with the shared
 * MyHandler, which closes the progress indicator and then acts on the message code. Replacing the
 * proof image runs as a chain: permission check, photo picker, onActivityResult, uploadImage on a
 * worker thread, COMMON_UPLOADFILE_OK, modifyPayImage, and finally UPDATE_COLLECTION_OK. The QR
 * flow runs getUrl, then GET_QR_URL_OK, loadQR and GET_YOUFU_QR_PIC_OK, which opens a dialog.
 */
package com.renbeza.employe.ui.youfuShare;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.MASCardItemsOrder;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.ApplianceGetQRRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.GetYoufuQRpicRequest;
import com.renbeza.employe.request.UploadCollectionRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.GlideCircleTransform;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.Utils;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 家电服务卡历史纪录详情
 */
public class ApplianceHistoryOrderDetailActivity extends BaseActivity {

    /**
     * Extra key the caller must use for the order. A missing extra leaves order null, and initView
     * then fills none of the order views.
     */
    public static final String INTENT_ORDER = "Order";
    /**
     * Request code that ties the picker launches in onViewClicked and onRequestPermissionsResult
     * to the matching case in onActivityResult.
     */
    private static final int REQUEST_PAY_IMAGE = 1000;
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    RelativeLayout rlNav;
    TextView tvStatus;
    TextView tvYear;
    TextView tvPrice;
    ShowPicLayout payShowPicLayout;
    Button btnUpdate;
    TextView tvPayTime;
    TextView tvRoyaltyMoney;
    ImageView ivEyes;
    TextView tvRoyaltyStatus;
    TextView tvBrand;
    TextView tvCategory;
    TextView tvModel;
    TextView tvCode;
    TextView warrantyType;
    TextView tvBuyDate;
    AddPicLayoutNew addPicLayoutNew;
    Button showQR;
    ImageView ivImgUrl;
    TextView tvNickName;
    LinearLayout llWxUserInfo;
    LinearLayout llCollectionPayment;
    TextView tvFactoryYear;
    TextView tvRepairYear;

    TextView tvChannel;
    private Context mContext;
    private MASCardItemsOrder order;

    /**
     * Static handler that holds only a weak reference, so a pending request result does not keep a
     * finished activity alive. Each message first calls closeProgress, which is why every request
     * path opens the progress indicator before it starts.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ApplianceHistoryOrderDetailActivity> reference;

        MyHandler(WeakReference<ApplianceHistoryOrderDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already have been collected when a late reply arrives, so the
            // message is dropped.
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // By this point photoList holds the paths picked in onActivityResult, so the strip
                // switches from the server URL to the new picture. The local broadcast tells
                // receivers of the refresh action that the order has changed.
                case FusionCode.UPDATE_COLLECTION_OK: {//修改订单图片成功
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    reference.get().payShowPicLayout.setPaths(reference.get().photoList);
                    Intent intent = new Intent("com.renbeza.employe.ui.youfuShare.order_refresh");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(intent);
                    break;
                }
                case FusionCode.UPDATE_COLLECTION_FAIL://修改订单图片失败
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // msg.obj is a URL returned by the first QR request; loadQR uses it as the
                // endpoint for the second request, which fetches the picture.
                case FusionCode.GET_QR_URL_OK://证书获取url成功
                    String hostUrl = msg.obj.toString();
                    reference.get().loadQR(hostUrl);
                    break;
                // A failure still sends the order refresh broadcast before it shows the server
                // message.
                case FusionCode.GET_QR_URL_FAIL: {
                    Intent intent = new Intent("com.renbeza.employe.ui.youfuShare.order_refresh");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(intent);
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }
                // Nothing is shown on this failure; only the progress indicator closes.
                case FusionCode.GET_YOUFU_QR_PIC_FAIL:
                    break;

                // The upload by itself does not change the order. The server path it returns is
                // passed to modifyPayImage, which attaches it to the card.
                case FusionCode.COMMON_UPLOADFILE_OK://上传图片成功
                    UploadFileResponse response = (UploadFileResponse) msg.obj;
                    reference.get().modifyPayImage(response.getPath());
                    break;
                case FusionCode.COMMON_UPLOADFILE_FAIL://上传图片失败
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // The reply map's "pic" entry is handed to the dialog that displays the QR image.
                case FusionCode.GET_YOUFU_QR_PIC_OK: {
                    final HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    BaseHelper.showApplianceQRDialog(reference.get().mContext, map.get("pic"));

                    break;
                }
                case FusionCode.PARSE_EXCEPTION: {
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }

                // Any code not listed above, including one from a request this switch does not
                // expect, shows the generic server error.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    private MyHandler myHandler;


    /**
     * Paths for the payment proof strip. initView seeds it with one server URL, and
     * onActivityResult replaces it with the picker's selection, which the update-success message
     * then displays.
     */
    private ArrayList<String> photoList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appliance_history_order_detail);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvYear = (TextView) findViewById(R.id.tv_year);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        payShowPicLayout = (ShowPicLayout) findViewById(R.id.payShowPicLayout);
        btnUpdate = (Button) findViewById(R.id.btn_update);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        tvRoyaltyMoney = (TextView) findViewById(R.id.tv_royaltyMoney);
        tvRoyaltyStatus = (TextView) findViewById(R.id.tv_royalty_status);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvCode = (TextView) findViewById(R.id.tv_code);
        warrantyType = (TextView) findViewById(R.id.warranty_type);
        tvBuyDate = (TextView) findViewById(R.id.tv_buyDate);
        addPicLayoutNew = (AddPicLayoutNew) findViewById(R.id.addPicLayoutNew);
        showQR = (Button) findViewById(R.id.showQR);
        ivImgUrl = (ImageView) findViewById(R.id.iv_img_url);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        ivEyes = (ImageView) findViewById(R.id.iv_eyes);
        llWxUserInfo = (LinearLayout) findViewById(R.id.ll_wx_user_info);
        llCollectionPayment = (LinearLayout) findViewById(R.id.ll_collection_payment);
        tvFactoryYear = (TextView) findViewById(R.id.tv_factory_year);
        tvRepairYear = (TextView) findViewById(R.id.tv_repair_year);
        tvChannel = (TextView) findViewById(R.id.tv_channel);
        // All four listeners route into onViewClicked, which switches on the view id.
        findViewById(R.id.showQR).setOnClickListener(view -> onViewClicked(view));
        findViewById(R.id.btn_update).setOnClickListener(view -> onViewClicked(view));
        findViewById(R.id.top_left).setOnClickListener(view -> onViewClicked(view));
        findViewById(R.id.iv_eyes).setOnClickListener(view -> onViewClicked(view));
        mContext = this;
        // order has to be read before initView, because every field initView fills comes from it.
        order = (MASCardItemsOrder) getIntent().getSerializableExtra(INTENT_ORDER);
        // The handler is created before initView, because initView may call getUrl, which needs it
        // to receive the reply.
        myHandler = new MyHandler(new WeakReference<>(this));

        initView();
    }

    private void initView() {

        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.appliance_service_card);

        if (order != null) {

            if (!TextUtils.isEmpty(order.getChannel()))
                tvChannel.setText(order.getChannel());
            else tvChannel.setText("--");

            // Without factory years, the repair row shows the service years alone. Otherwise it
            // shows their sum: for example "1" and "2" give "3年". If either value is not an
            // integer, the exception is printed and tvRepairYear keeps its layout text.
            if (TextUtils.isEmpty(order.getFactoryServiceYear())) {
                tvFactoryYear.setText(R.string.noting);
                tvRepairYear.setText(String.format(Locale.CHINA, "%s年", order.getServiceYears()));
            } else {
                tvFactoryYear.setText(String.format(Locale.CHINA, "%s年", order.getFactoryServiceYear()));

                try {
                    int repair = Integer.parseInt(order.getFactoryServiceYear()) + Integer.parseInt(order.getServiceYears());
                    tvRepairYear.setText(String.format(Locale.CHINA, "%d年", repair));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // payWay "1" shows the user info block. Both "1" and "2" hide the collection payment
            // block. Any other value, null included, hides the user info block and shows
            // collection payment.
            llWxUserInfo.setVisibility("1".equals(order.getPayWay()) ? View.VISIBLE : View.GONE);
            llCollectionPayment.setVisibility("1".equals(order.getPayWay()) || "2".equals(order.getPayWay()) ? View.GONE : View.VISIBLE);

            tvNickName.setText(CommonUtil.getStringN(order.getNickName()));
            tvNickName.getPaint().setFakeBoldText(true);

            // The avatar is loaded only when a URL exists; otherwise the ImageView keeps its
            // layout image. The placeholder and error cases both fall back to the default person
            // image, cropped to a circle.
            if (!TextUtils.isEmpty(order.getImgUrl()))
                Glide.with(mContext)
                        .load(Uri.parse(order.getImgUrl()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.mipmap.default_person_img)
                        .transform(new GlideCircleTransform(mContext))
                        .thumbnail(0.1f)
                        .error(R.mipmap.default_person_img)
                        .into(ivImgUrl);


            String type = "";
            // A null warranty type becomes "" because a switch on a null String throws
            // NullPointerException. A value other than "0" or "1" leaves type empty, so the label
            // reads just "服务卡".
            switch (order.getWarrantyType() == null ? "" : order.getWarrantyType()) {
                case "0":
                    type = "保内";
                    break;
                case "1":
                    type = "保外";
                    break;

            }
            warrantyType.setText(String.format(Locale.CHINA, "%s服务卡", type));

            // With payWay "1" and no avatar URL, opening the screen starts the QR chain by itself,
            // so the QR dialog appears without a tap.
            if ("1".equals(order.getPayWay()) && TextUtils.isEmpty(order.getImgUrl())) {
                startProgress();
                getUrl();
            }
            showQR.setVisibility(View.VISIBLE);

            String status = CommonUtil.getStringN(order.getStatus()), statusDesc = "", royaltyStatus = "";
            //状态 0：待确认 1：已生效 3：已生效且已结算
            int statusColor = R.color.black;
            int royaltyTextColor = R.color.black;
            boolean showUpdate = false;
            switch (status) {
                case "0"://待确认，可修改支付图片
                    statusDesc = "待确认";
                    royaltyStatus = "未结算";
                    statusColor = R.color.assist_red;
                    royaltyTextColor = R.color.assist_red;
                    showUpdate = true;
                    break;
                case "1"://已生效
                    statusDesc = "已生效";
                    royaltyStatus = "未结算";
                    statusColor = R.color.black;
                    royaltyTextColor = R.color.assist_red;
                    showUpdate = false;
                    break;
                case "3"://已生效，已结算
                    statusDesc = "已生效";
                    royaltyStatus = "已结算";
                    royaltyTextColor = R.color.black;
                    showUpdate = false;
                    break;

            }
            btnUpdate.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
            tvStatus.setText(statusDesc);
            tvStatus.setTextColor(ContextCompat.getColor(this, statusColor));
            tvRoyaltyStatus.setText(royaltyStatus);
            tvRoyaltyStatus.setTextColor(ContextCompat.getColor(this, royaltyTextColor));
            tvYear.setText(String.format(Locale.CHINA, "%s年", CommonUtil.getStringN(order.getServiceYears())));
            tvPrice.setText(String.format(Locale.CHINA, "%s元", MathUtil.remainDecimal(order.getPrice())));
            // Tapping a proof picture opens PhotoPagerActivity at that position with the whole
            // list. onPick is empty, so picking from this strip does nothing; replacement only
            // goes through btnUpdate.
            payShowPicLayout.setOnShowListener(new OnShowListener() {
                @Override
                public void onPick() {
                }

                @Override
                public void onPreview(int position, boolean isShowDel, ArrayList<String> list) {
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("show_delete", isShowDel);
                    intent.putExtra("photos", list);
                    startActivity(intent);

                }
            });
            // The single proof entry is the image server prefix joined with the order's proof
            // path.
            photoList.add(ServerInfo.imageServer + order.getProofImg());
            payShowPicLayout.setPaths(photoList);
            tvPayTime.setText(CommonUtil.getStringN(order.getPayTime()));
            // The royalty amount stays masked until the eye icon is toggled in onViewClicked.
            tvRoyaltyMoney.setText("--");
            tvBrand.setText(CommonUtil.getStringN(order.getBrand()));
            tvCategory.setText(CommonUtil.getStringN(order.getApplianceCategory()));
            tvModel.setText(CommonUtil.getStringN(order.getModel()));
            tvCode.setText(CommonUtil.getStringN(order.getCode()));
            tvBuyDate.setText(CommonUtil.getStringN(order.getPurchaseTime()));

            // LinkedHashMap keeps insertion order, so pictures appear in the fixed order purchase
            // ticket, whole machine, barcode. Only non-empty paths are added. The keys double as
            // labels: onPreviewOne looks an image up by its key and passes the key as photo_text.
            final LinkedHashMap<String, String> imgMaps = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(order.getPurchaseTicketImg())) {
                imgMaps.put("购机凭证", ServerInfo.imageServer + order.getPurchaseTicketImg());
            }
            if (!TextUtils.isEmpty(order.getMachineImg())) {
                imgMaps.put("整机照片", ServerInfo.imageServer + order.getMachineImg());
            }
            if (!TextUtils.isEmpty(order.getCodeImg())) {
                imgMaps.put("产品条码", ServerInfo.imageServer + order.getCodeImg());
            }

            // The layout's max size is set to the number of entries present, from 0 to 3.
            addPicLayoutNew.setMaxSize(imgMaps.size());
            addPicLayoutNew.setPaths(imgMaps);
            addPicLayoutNew.setOnPreviewListener(new OnPreviewListenerNew() {
                @Override
                public void onPreview(int position, boolean isShowDel) {
                }

                @Override
                public void onPreviewOne(String name) {
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", 0);
                    intent.putExtra("show_delete", false);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(imgMaps.get(name));
                    intent.putExtra("photos", arrayList);
                    intent.putExtra("photo_text", name);
                    startActivity(intent);
                }

                @Override
                public void onPick() {

                }

                @Override
                public void onPickOne(String picType) {

                }
            });

        }
    }

    /**
     * Shared click handler for the back icon, the update button, the eye icon and the QR button,
     * chosen by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.btn_update:
                // Request code 1 matches the case in onRequestPermissionsResult, which opens the
                // same picker once storage permission is granted.
                if (CommonUtil.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
                    try {
                        PhotoPickerIntent intent = new PhotoPickerIntent(this);
                        // Limiting the picker to one photo matches uploadImage, which reads only
                        // index 0 of photoList.
                        intent.setPhotoCount(1);
                        intent.setShowCamera(true);
                        intent.setShowGif(false);
                        startActivityForResult(intent, REQUEST_PAY_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showToast(this, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                }
                break;
            case R.id.iv_eyes:
                // The eye toggles its selected state. When selected, the royalty is shown through
                // remainDecimal with a 元 suffix; otherwise the mask "--" is restored.
                ivEyes.setSelected(!ivEyes.isSelected());
                if (ivEyes.isSelected())
                    tvRoyaltyMoney.setText(String.format(Locale.CHINA, "%s元", MathUtil.remainDecimal(order.getRoyaltyMoney())));
                else tvRoyaltyMoney.setText("--");
                break;
            case R.id.showQR:
                // The QR request starts only when Utils.isFastClick returns true; otherwise the
                // tap is ignored.
                if (Utils.isFastClick()) {
                    startProgress();
                    getUrl();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages so that no reply is handled after the screen is gone.
        if (myHandler != null) myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PAY_IMAGE:
                // Only RESULT_OK starts the upload. If data is null, photoList keeps its previous
                // paths and the upload still runs with them.
                if (requestCode == REQUEST_PAY_IMAGE && resultCode == RESULT_OK) {
                    if (data != null) {
                        photoList.clear();
                        // The field is replaced, not filled, with the picker's "SELECTED_PHOTOS"
                        // list. The update-success handler later reads this new list.
                        photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    startProgress();
                    //调用此方法前，反馈图片路径集合不能为空
                    uploadImage();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Any denial, or an empty result, shows the storage permission dialog instead of
                // the picker.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PhotoPickerIntent intent = new PhotoPickerIntent(this);
                        intent.setPhotoCount(1);
                        intent.setShowCamera(true);
                        intent.setShowGif(false);
                        startActivityForResult(intent, REQUEST_PAY_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showToast(this, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                } else {
                    // When the permission is denied, the store permission dialog is shown on
                    // this screen.
                    PermissionUtils.requestStoreDialog(this);
                }
                break;
        }
    }

    /**
     * Encodes the first picked image to Base64 on a new thread, so the file read and encoding stay
     * off the UI thread. The upload id is "SF" plus the current time in milliseconds, and the file
     * is sent as "jpg@" followed by the encoded data. The request is built with
     * MainActivity.context, and its reply reaches myHandler as COMMON_UPLOADFILE_OK or
     * COMMON_UPLOADFILE_FAIL.
     */
    private void uploadImage() {
        new Thread(() -> {
            String base64 = "jpg@" + ReadImgToBinary.imgToBase64(photoList.get(0));
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "SF" + System.currentTimeMillis());
            map.put("file", base64);
            map.put("index", "1");
            new CommonUploadFileRequest(MainActivity.context, myHandler, ServerInfo.actionUrl("common.uploadFile"), map);
        }).start();
    }


    /**
     * First step of the QR chain. The order id is sent only when the order has one, together with
     * the current employee's id. A successful reply carries the URL that loadQR then calls.
     */
    private void getUrl() {
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        if (order != null && !TextUtils.isEmpty(order.getId()))
            map.put("id", order.getId());
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new ApplianceGetQRRequest(this, myHandler, ServerInfo.actionUrl("applianceCard.getQRUrl"), map);
    }

    /**
     * 用于真实加载二维码图片
     *
     * @param url 生成的地址
     */
    private void loadQR(String url) {
        // Second step of the QR chain; the request goes to the URL returned by getUrl. The fixed
        // orderId and type values are sent as they stand. order fields are read with no null
        // check, so this step relies on order having been set.
        startProgress();
        HashMap<String, String> objects = new HashMap<>();
        objects.put("employeId", FusionField.getCurrentEmploye(this).getId());//员工Id
        objects.put("siteId", FusionField.getCurrentSite(this).getId());
        objects.put("orderId", "1");
        objects.put("type", "23");
        objects.put("applicationId", order.getApplianceId());
        objects.put("cardOrderId", order.getId());
        new GetYoufuQRpicRequest(this, myHandler, url, objects);
    }

    /**
     * img is the server path returned by the upload. It is stored against this card through
     * applianceCard.updateImg, and the reply arrives as UPDATE_COLLECTION_OK or
     * UPDATE_COLLECTION_FAIL.
     */
    private void modifyPayImage(String img) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", order.getId());
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("img", img);
        new UploadCollectionRequest(this, myHandler, ServerInfo.actionUrl("applianceCard.updateImg"), map);
    }
}
