/*
 * Records a payment collected against a goods order and hands it to the host
 * CodeCollectionImgGoodsActivity through addCollections. initView first requests the site's QR
 * codes; the SiteSetHandler reply calls showQR, which builds the payment-method list that the
 * confirm, QR-zoom and submit steps read. Confirm checks the entered amount, then checks photo and
 * reason against flags in "base.site_set". It then Base64-encodes the chosen photos in the
 * background and uploads each one. CollectionHandler gathers the returned paths by index and, once
 * all have arrived, joins them into pzImage and submits. selectedPhotos, imageUrls, uploadImgUrls
 * and pzImage are shared across these steps, and any new photo result resets them together.
 */
package com.renbeza.employe.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.MyPay;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OrderCollectionAdapter;
import com.renbeza.employe.ui.order.CodeCollectionImgGoodsActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.customCamera.WaterCameraActivity;
import me.iwf.photopicker.utils.ImageCaptureManager;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Implements RefreshCost so the host can push a new collected cost and amount text into the form
 * while it is shown.
 */
public class GoodsCollectionFragment extends Fragment implements RefreshCost {
    TextView t1;
    RecyclerView recyclerView;
    TextView addImage;
    TextView t3;
    ImageView ermCode;
    AddPicLayout addPicLayout;
    ConstraintLayout cl;
    EditText money;
    Button confirm;
    TextView tvReason;
    EditText etReason;
    LinearLayout llReason;
    LinearLayout ll;
    ConstraintLayout clCostReason;

    /**
     * Relative image path of the WeChat QR code, appended to ServerInfo.imageServer; first read
     * from "base.site_vip" in initView, then replaced by a non-blank server value in
     * SiteSetHandler.
     */
    private String wxCode;
    private String aliCode;
    private CodeCollectionImgGoodsActivity parentActivity;
    private ImageCaptureManager captureManager;
    /**
     * Comma-joined server paths of the uploaded proof photos, sent as the last argument of
     * addCollections; null until a photo result arrives, then reset to "" on every new selection.
     */
    private String pzImage;
    /**
     * Maps an index in imageUrls to the path the server returned for it; uploadFile skips indices
     * already present, so a retried confirm only re-sends photos whose upload has not yet
     * succeeded.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * One "jpg@"-prefixed Base64 string per entry of selectedPhotos, in the same order, rebuilt on
     * each confirm.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Local file paths of the proof photos chosen through the picker, pager or camera.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private OrderCollectionAdapter adapter;
    private CollectionHandler handler;
    private SiteSetHandler handler2;
    private SharedPreferences sitePreferences;
    TextView mContent;
    private MyReceiver myReceiver;

    public static final String ACTION_UPDATE_QR = "com.renbeza.employe.ui.fragment_action_update_qr";
    /**
     * Payment methods shown in the grid; rebuilt from scratch by each showQR call and passed to
     * the adapter.
     */
    private final ArrayList<MyPay> payList = new ArrayList<>();
    /**
     * Upload progress dialog, created on first use by showLoadDialog and reused afterwards.
     */
    AlertDialog alertDialog;
    /**
     * Shared by the photo picker and the photo pager, so onActivityResult handles both results in
     * one branch.
     */
    public static final int REQUEST_CODE = 8002;
    /**
     * Amount already collected; together with total it gives the cap checked on confirm and the
     * amount pre-filled in initView.
     */
    private double oCost;
    private double total;

    @Override
    public void onRefresh(double cost, String money) {
        // The new cost changes the cap used by the next confirm; the money text is shown as given,
        // without the checks confirm applies.
        this.oCost = cost;
        this.money.setText(money);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureManager = new ImageCaptureManager(getContext());
        sitePreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        // The host must be a CodeCollectionImgGoodsActivity, or this cast throws
        // ClassCastException.
        parentActivity = (CodeCollectionImgGoodsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_collection_fragment, container, false);
        t1 = view.findViewById(R.id.t1);
        recyclerView = view.findViewById(R.id.recycler_view);
        ermCode = view.findViewById(R.id.erm_code);
        addImage = view.findViewById(R.id.add_image);
        addPicLayout = view.findViewById(R.id.addPicLayout);
        cl = view.findViewById(R.id.cl);
        money = view.findViewById(R.id.money);
        confirm = view.findViewById(R.id.confirm);
        t3 = view.findViewById(R.id.t3);
        tvReason = view.findViewById(R.id.tv_reason);
        etReason = view.findViewById(R.id.et_reason);
        llReason = view.findViewById(R.id.ll_reason);
        ll = view.findViewById(R.id.ll);
        clCostReason = view.findViewById(R.id.clCostReason);
        // The confirm button, reason label and QR image all route to onViewClicked, which switches
        // on the view id.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                onViewClicked(clicked);
            }
        });
        view.findViewById(R.id.tv_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                onViewClicked(clicked);
            }
        });
        view.findViewById(R.id.erm_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                onViewClicked(clicked);
            }
        });
        return view;
    }

    /**
     * Handles the three clickable views; each branch reads the adapter, which initView fills
     * before any click can reach here.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.erm_code:
                // Only the first selected method is used; if it is neither WeChat nor Alipay, no
                // enlarged QR is shown.
                for (MyPay datum : adapter.getData()) {
                    if (datum.isSelect()) {
                        if ("微信".equals(datum.getName())) {
                            BaseHelper.showZoomInQR(getContext(), ServerInfo.imageServer + wxCode);
                        } else if ("支付宝".equals(datum.getName())) {
                            BaseHelper.showZoomInQR(getContext(), ServerInfo.imageServer + aliCode);
                        }
                        break;
                    }
                }
                break;
            case R.id.confirm:
                // The amount checks run in order: blank, then not a number or not above zero, then
                // more than two decimals, then above the remaining cap.
                if (!StringUtil.isNotBlank(money.getText().toString())) {
                    ToastUtil.showShort("请输入实收金额！");
                    return;
                }
                try {
                    // For example "0" and "-5" are rejected here, and "abc" throws
                    // NumberFormatException and shows the longer toast.
                    if (Double.parseDouble(money.getText().toString().trim()) <= 0) {
                        ToastUtil.showShort("实收金额须大于0！");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showLong("实收金额输入有误，请重新输入！");
                    e.printStackTrace();
                    return;
                }
                try {
                    String moneyMaxText = money.getText().toString();
                    // The decimal count is the characters after the last dot: for "12.345" the
                    // length is 6 and the dot is at 2, giving 4, above 3, so it is rejected;
                    // "12.34" gives 3 and passes.
                    int i = moneyMaxText.lastIndexOf(".");
                    if (i > -1) {
                        int result = moneyMaxText.length() - i;
                        if (result > 3) {
                            ToastUtil.showShort("实收金额最多2位小数!");
                            return;
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showLong("实收金额输入有误，请重新输入！");
                    e.printStackTrace();
                }
                try {
                    // The cap is Arith.sub(total, oCost), the same value initView pre-fills; if it
                    // comes to 70, entering 80 is rejected and 70 is allowed.
                    double money = Double.parseDouble(this.money.getText().toString());
                    if (Arith.sub(total, oCost) < money) {
                        ToastUtil.showShort("提交失败，您提交的实收总金额已超出订单应收金额。");
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                SharedPreferences sitePreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
                // The default of 1 means a proof photo is required unless the site setting is
                // present and turns it off.
                int isHiddenUpload = sitePreferences.getInt("collectionUpdateImageFlag", 1);
                if (isHiddenUpload == 1) {
                    if (selectedPhotos == null || selectedPhotos.size() == 0) {
                        ToastUtil.showShort("请上传支付凭证！");
                        return;
                    }
                }
                // A reason is required only when the site sets this flag to 1; choosing "其他" then
                // also requires typed text.
                int isReasonFlag = sitePreferences.getInt("collectionReasonFlag", 0);
                if (isReasonFlag == 1) {
                    if (TextUtils.isEmpty(tvReason.getText().toString())) {
                        ToastUtil.showShort("请选择收款原因！");
                        return;
                    }
                    if ("其他".equals(tvReason.getText().toString())) {
                        if (TextUtils.isEmpty(etReason.getText().toString())) {
                            ToastUtil.showShort("请输入收款原因！");
                            return;
                        }
                    }
                }
                final AlertDialog dialog = BaseHelper.createDialog(getContext());
                BaseHelper.showSelectDialog(getContext(),
                        dialog,
                        "您确认已收款？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Cleared so the encoded list is rebuilt from the current photos;
                                // uploadImgUrls is kept, so photos already uploaded are not sent
                                // again.
                                imageUrls.clear();
                                if (selectedPhotos.size() > 0) {
                                    showLoadDialog();
                                    // Encode the photos off the main thread, then upload them
                                    new AsyncTask<String, Integer, String>() {
                                        @Override
                                        protected String doInBackground(String... params) {
                                            // Runs on a background thread; imageUrls is read only
                                            // in onPostExecute, after this loop has finished.
                                            for (String imgName : selectedPhotos) {
                                                String img = ReadImgToBinary.imgToBase64(imgName);
                                                imageUrls.add("jpg@" + img);
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            super.onPostExecute(s);
                                            // uploadFile returns true when it started at least one
                                            // upload, and CollectionHandler then finishes the
                                            // submit; false means every index was already
                                            // uploaded, so pzImage is complete and the submit
                                            // happens here.
                                            if (!uploadFile()) {
                                                ((BaseActivity) getActivity()).startProgress();
                                                // "0" is sent when no method is selected; otherwise
                                                // the first selected method's payment type is used.
                                                String payType = "0";
                                                for (MyPay payModel : adapter.getData()) {
                                                    if (payModel.isSelect()) {
                                                        payType = String.valueOf(payModel.getPaymentType());
                                                        break;
                                                    }
                                                }
                                                // Closes the progress dialog that showLoadDialog
                                                // opened before encoding.
                                                if (alertDialog != null) {
                                                    alertDialog.dismiss();
                                                }
                                                ((CodeCollectionImgGoodsActivity)
                                                        getActivity()).addCollections(getReason(),
                                                        payType,
                                                        money.getText().toString().trim(),
                                                        pzImage);
                                            }
                                        }
                                    }.execute("");
                                } else {
                                    ((BaseActivity) getActivity()).startProgress();
                                    // No photos: submits straight away with pzImage as last set,
                                    // which is null if no photo result has ever arrived or ""
                                    // after one.
                                    String payType = "0";
                                    for (MyPay payModel : adapter.getData()) {
                                        if (payModel.isSelect()) {
                                            payType = String.valueOf(payModel.getPaymentType());
                                            break;
                                        }
                                    }
                                    ((CodeCollectionImgGoodsActivity) getActivity()).addCollections(getReason(),
                                            payType,
                                            money.getText().toString().trim(),
                                            pzImage);
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.tv_reason:
                // The reason options are a static list on the host activity; if it is empty,
                // nothing can be chosen and a toast says so.
                if (CodeCollectionImgGoodsActivity.reasonList.size() > 0) {

                    BaseHelper.showListDialog(getContext(), "请选择收款原因", CodeCollectionImgGoodsActivity.reasonList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking "其他" reveals the free-text row that getReason and confirm
                            // read; any other choice hides it again.
                            String reason = CodeCollectionImgGoodsActivity.reasonList.get(which);
                            tvReason.setText(reason);
                            if ("其他".equals(reason)) {
                                llReason.setVisibility(View.VISIBLE);
                            } else {
                                llReason.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    ToastUtil.showShort("未获取到收款原因！");
                }
                break;
        }
    }

    /**
     * Returns the chosen reason, or the typed text when "其他" is chosen, only when "sp_source" is
     * 0, the same condition under which initView shows the reason block; otherwise returns "".
     */
    private String getReason() {
        String reason = "";
        if (SharePref.getInstance().getInt("sp_source") == 0) {
            reason = tvReason.getText().toString();
            if ("其他".equals(reason)) {
                reason = etReason.getText().toString();
            }
        }
        return reason;
    }

    /**
     * Starts one upload request per encoded photo not yet uploaded and reports whether any were
     * started; results arrive in CollectionHandler.
     */
    private boolean uploadFile() {
        if (imageUrls.size() > 0) {
            showLoadDialog();
            // Shows progress as done/total, e.g. "共1/3张" when one of three photos was uploaded
            // before a retry.
            mContent.setText("共" + uploadImgUrls.size() + "/" + imageUrls.size() + "张");
            boolean isUpload = false;
            // Each request carries the user id, the encoded file and its index as a string;
            // CollectionHandler stores each result under msg.arg1.
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!uploadImgUrls.containsKey(i)) {
                    HashMap map = new HashMap<>();
                    map.put("id", FusionField.getCurrentUser(getContext()).getId());
                    map.put("file", imageUrls.get(i));
                    map.put("index", String.valueOf(i));
                    CommonUploadFileRequest request = new CommonUploadFileRequest(getContext(), handler, ServerInfo.actionUrl(
                            "common.uploadFile"), map);
                    // Stays false when every index is already in uploadImgUrls, which tells the
                    // caller to submit with the existing pzImage.
                    isUpload = true;
                }
            }
            return isUpload;

        } else {
            // With no encoded photos there is nothing to upload, and the caller submits directly.
            return false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the views bound in onCreateView, so it runs here rather than in onCreate.
        initView();
    }

    /**
     * Static and holding only a WeakReference, so pending upload replies do not keep a destroyed
     * fragment alive; a cleared reference drops the message.
     */
    private static class CollectionHandler extends Handler {
        private final WeakReference<GoodsCollectionFragment> reference;

        private CollectionHandler(WeakReference<GoodsCollectionFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            GoodsCollectionFragment fragment = reference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Failure codes carrying a message
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ((BaseActivity) fragment.getActivity()).closeProgress();
                    if (fragment.alertDialog != null) {
                        fragment.alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Each successful upload stores its path under its photo index and updates the
                // counter if the dialog exists.
                case FusionCode.COMMON_UPLOADFILE_OK:
                    UploadFileResponse response = (UploadFileResponse) msg.obj;
                    fragment.uploadImgUrls.put(msg.arg1, response.getPath());
                    if (fragment.mContent != null) {
                        fragment.mContent.setText("共" + fragment.uploadImgUrls.size() + "/" + fragment.imageUrls.size() + "张");
                    }
                    // Submitting waits until the count of stored paths reaches the number of
                    // encoded photos; earlier replies only update the counter.
                    if (fragment.uploadImgUrls.size() >= fragment.imageUrls.size()) {
                        // No null check is needed here, because uploadFile opens the dialog before
                        // any upload request is made.
                        fragment.alertDialog.dismiss();
                        // Reads keys 0 to n-1 in order, so paths join in photo order: "a" and "b"
                        // become "a,b"; pzImage was reset to "" when these photos were chosen, so
                        // nothing older is prefixed.
                        for (int i = 0; i < fragment.uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(fragment.pzImage)) {
                                fragment.pzImage = fragment.pzImage + "," + fragment.uploadImgUrls.get(i);
                            } else {
                                fragment.pzImage = fragment.uploadImgUrls.get(i);
                            }
                        }
                        ((BaseActivity) fragment.getActivity()).startProgress();
                        // Same payment-type choice as the direct submit in onViewClicked: the
                        // first selected method, or "0".
                        String payType = "0";
                        for (MyPay payModel : fragment.adapter.getData()) {
                            if (payModel.isSelect()) {
                                payType = String.valueOf(payModel.getPaymentType());
                                break;
                            }
                        }
                        ((CodeCollectionImgGoodsActivity)
                                fragment.getActivity()).addCollections(fragment.getReason(),
                                payType,
                                fragment.money.getText().toString().trim(),
                                fragment.pzImage);
                    }
                    break;
                // An upload failure leaves the stored paths for earlier successes, so a later
                // confirm resends only the failed indices.
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    ((BaseActivity) fragment.getActivity()).closeProgress();
                    if (fragment.alertDialog != null) {
                        fragment.alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any other reply code is treated as a server error, with the same cleanup.
                default:
                    ((BaseActivity) fragment.getActivity()).closeProgress();
                    if (fragment.alertDialog != null) {
                        fragment.alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    private void initView() {
        // "sp_source" 0 shows the reason block; getReason uses the same test to decide whether a
        // reason is sent.
        if (SharePref.getInstance().getInt("sp_source") == 0) {
            clCostReason.setVisibility(View.VISIBLE);
        }
        // Both handlers must exist before loadSiteData, which hands handler2 to the site request.
        handler = new CollectionHandler(new WeakReference<GoodsCollectionFragment>(this));
        handler2 = new SiteSetHandler(new WeakReference<GoodsCollectionFragment>(this));
        ((BaseActivity) getActivity()).startProgress();
        // showQR, reached from the site reply, uses the adapter assigned at the end of this
        // method, so that reply must arrive after initView returns.
        loadSiteData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_QR);
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver,
                intentFilter);

        try {
            // Both values come from the host's intent as strings; a missing or non-numeric extra
            // is logged and leaves the value at 0.
            oCost = Double.parseDouble(getActivity().getIntent().getStringExtra("cost"));
            total = Double.parseDouble(getActivity().getIntent().getStringExtra("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pre-fills the remaining amount, e.g. total 100 and cost 30 give 70; with nothing
        // remaining the field shows "0".
        if (total - oCost <= 0) {
            money.setText("0");
        } else {
            money.setText(MathUtil.remainDecimal(Arith.sub(total, oCost)));
        }
        // Preview opens the pager with the current photos and a delete option, and its result
        // returns under REQUEST_CODE; pick asks for camera and storage with request code 1, and
        // onRequestPermissionsResult then calls pickPhoto.
        addPicLayout.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onPreview(int index, boolean delete) {
                Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
                intent.putExtra("current_item", index);
                intent.putExtra("show_delete", delete);
                intent.putExtra("photos", selectedPhotos);
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void onPick() {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });
        // Cached codes let the QR show even if the site request fails; SiteSetHandler replaces
        // them with the server values.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
        wxCode = sharedPreferences.getString("wxCode", null);
        aliCode = sharedPreferences.getString("aliCode", null);
        adapter = new OrderCollectionAdapter();
        // Every method takes one cell of the three-column grid.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the camera or the photo picker, depending on site flags. Camera-only needs both
     * onlyCamera flags at 1 and returns under 9004. The picker allows one photo with a camera
     * option and returns under REQUEST_CODE. "orderCollectionLocationFlag" chooses the watermark
     * camera or watermark picker.
     */
    public void pickPhoto() {
        try {
            if (sitePreferences.getInt("onlyCameraFlag", 0) == 1 && sitePreferences.getInt("onlyCameraCollectionFlag", 0) == 1) {
                Intent intent;
                if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                    intent = new Intent(getContext(), WaterCameraActivity.class);
                    intent.putExtra("user_name", FusionField.getCurrentEmploye(getContext()).getName());
                    if (parentActivity != null) {
                        // The watermark shows the host's current address, or a fixed "no location"
                        // text when none has been obtained yet.
                        intent.putExtra("cur_address", !TextUtils.isEmpty(parentActivity.curAddress) ? parentActivity.curAddress : "暂无获取到位置信息");
                    } else {
                        intent.putExtra("cur_address", "暂无获取到位置信息");
                    }
                } else {
                    // Plain capture: the photo path is kept by captureManager and read back in
                    // onActivityResult.
                    intent = captureManager.dispatchTakePictureIntent();
                }
                startActivityForResult(intent, 9004);
            } else {
                // Starts location on the host before the picker opens, so a watermarked photo can
                // carry an address.
                parentActivity.initTencentLocation();
                PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
                if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                    intent.addWaterMark(true);
                    intent.addEmployeName(FusionField.getCurrentEmploye(getContext()).getName());
                }
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to launch, including a missing permission, ends in this toast asking the
            // user to grant permissions.
            ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes only from onPick; one denied permission shows the settings dialog, and
        // otherwise, including an empty result array, the picker opens.
        if (requestCode == 1) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    PermissionUtils.requestCameraAndStoreDialog(getActivity());
                    return;
                }
            }
            pickPhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current photos unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9004) {
                // The watermark camera returns its path in the "path" extra; the plain capture
                // path comes from captureManager instead.
                String path = null;
                if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                    if (data != null) {
                        path = data.getStringExtra("path");
                    }
                } else {
                    path = captureManager.getCurrentPhotoPath();
                }
                // A new photo replaces the old one and clears stored uploads and pzImage, so paths
                // of earlier photos are never submitted with the new one.
                selectedPhotos.clear();
                uploadImgUrls.clear();
                pzImage = "";
                if (!TextUtils.isEmpty(path)) {
                    selectedPhotos.add(path);
                }
                addPicLayout.setPaths(selectedPhotos);
            } else if (requestCode == REQUEST_CODE) {
                // The picker and the pager both return the full current list, so it replaces the
                // selection rather than adding to it.
                ArrayList<String> paths = null;
                if (data != null) {
                    paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();
                uploadImgUrls.clear();
                pzImage = "";
                if (paths != null) {
                    selectedPhotos.addAll(paths);
                }
                addPicLayout.setPaths(selectedPhotos);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field stops onDestroy from unregistering the same receiver a second time.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    /**
     * Rebuilds the payment methods from the "base.site_set" flags and picks which QR image to show
     * and which method starts selected.
     */
    private void showQR() {
        payList.clear();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        int collectionFlag = sharedPreferences.getInt("goodsCollectionFlag", 0);
        int mdFlag = sharedPreferences.getInt("goodsCollectionMDFlag", 0);
        int snFlag = sharedPreferences.getInt("goodsCollectionSNFlag", 0);
        int jdShFlag = sharedPreferences.getInt("goodsCollectionJDSHFlag", 0);
        int jdPsFlag = sharedPreferences.getInt("goodsCollectionJDPSFlag", 0);
        int gmShFlag = sharedPreferences.getInt("goodsCollectionGMSHFlag", 0);
        int gmPsFlag = sharedPreferences.getInt("goodsCollectionGMPSFlag", 0);
        int xjFlag = sharedPreferences.getInt("goodsCollectionXJFlag", 0);
        boolean openWxPay = SharePref.getInstance().getBoolean("openWxPay", false);
        // WeChat and Alipay start not clickable; setClick marks each one whose QR code is known.
        MyPay wxPay = new MyPay(1, "微信", false);
        MyPay aliPay = new MyPay(0, "支付宝", false);
        // When "openWxPay" is true the WeChat entry is left out, so Alipay becomes the first
        // entry.
        if (!openWxPay) {
            payList.add(wxPay);
        }
        payList.add(aliPay);
        // The QR shown is WeChat's when its code exists and it is listed, else Alipay's; with
        // neither, the image is hidden.
        if (StringUtil.isNotBlank(wxCode) && !openWxPay) {
            wxPay.setClick(true);
            Glide.with(getContext()).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
            if (StringUtil.isNotBlank(aliCode)) {
                aliPay.setClick(true);
            }
        } else if (StringUtil.isNotBlank(aliCode)) {
            aliPay.setClick(true);
            Glide.with(getContext()).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
        } else {
            ermCode.setVisibility(View.GONE);
            // With no QR code and no other method turned on, there is nothing to collect with, so
            // confirm is hidden.
            if (collectionFlag == 0 || (mdFlag == 0 && snFlag == 0 && jdPsFlag == 0 && jdShFlag == 0 && gmPsFlag == 0 && gmShFlag == 0 && xjFlag == 0)) {
                confirm.setVisibility(View.GONE);
                ToastUtil.showShort("尚未维护收款二维码！");
            }
        }
        // Other methods are added only when "goodsCollectionFlag" is 1, each with its own payment
        // type, in this fixed order.
        if (collectionFlag == 1) {
            if (snFlag == 1) {
                payList.add(new MyPay(5, "苏宁支付"));
            }
            if (mdFlag == 1) {
                payList.add(new MyPay(4, "美的支付"));
            }
            if (jdShFlag == 1) {
                payList.add(new MyPay(10, "京东付售后"));
            }
            if (jdPsFlag == 1) {
                payList.add(new MyPay(7, "京东付配送"));
            }
            if (gmShFlag == 1) {
                payList.add(new MyPay(8, "国美付售后"));
            }
            if (gmPsFlag == 1) {
                payList.add(new MyPay(9, "国美付配送"));
            }
        }
        // Index 0 always exists because Alipay is always added. E.g. no codes, WeChat listed and
        // only "goodsCollectionSNFlag" on gives [微信, 支付宝, 苏宁支付], neither of the first two
        // clickable, so 苏宁支付 is selected.
        if (payList.get(0).isClick()) {
            payList.get(0).setSelect(true);
        } else if (payList.size() > 1 && payList.get(1).isClick()) {
            payList.get(1).setSelect(true);
        } else {
            if (payList.size() >= 3) {
                payList.get(2).setSelect(true);
            }
        }
        adapter.setNewData(payList);
    }

    /**
     * Reuses the one dialog and its content view; on reuse the text keeps its last value until
     * uploadFile rewrites the counter.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View loadDialog = LayoutInflater.from(getContext()).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(getContext());
            alertDialog.setCancelable(false);
            alertDialog.setView(loadDialog);
            mContent = loadDialog.findViewById(R.id.content);
            alertDialog.show();
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    /**
     * Handles the site-info reply: closes the progress opened in initView and, on success, takes
     * and caches the QR codes. showQR runs whatever the reply code, so a failure falls back to the
     * cached codes.
     */
    private static class SiteSetHandler extends Handler {
        private final WeakReference<GoodsCollectionFragment> reference;

        private SiteSetHandler(WeakReference<GoodsCollectionFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            ((BaseActivity) reference.get().getActivity()).closeProgress();

            switch (msg.what) {
                case FusionCode.GET_INFO_OK:
                    Site site = (Site) msg.obj;
                    // Blank server codes do not replace the codes already held in memory, but the
                    // cache below is written with the server values, blank or not.
                    if (StringUtil.isNotBlank(site.getAliCode())) {
                        reference.get().aliCode = site.getAliCode();
                    }
                    if (StringUtil.isNotBlank(site.getWxCode())) {
                        reference.get().wxCode = site.getWxCode();
                    }
                    SharedPreferences sharedPreferences = reference.get().getContext().getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("aliCode", site.getAliCode());
                    editor.putString("wxCode", site.getWxCode());
                    editor.apply();
                    break;
            }
            reference.get().showQR();
        }
    }

    /**
     * Requests the site record for the current employee's site; the reply goes to handler2
     * (SiteSetHandler).
     */
    void loadSiteData() {
        HashMap map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(getContext()).getSiteId());
        GetSiteInfoRequest request = new GetSiteInfoRequest(getContext(), handler2, ServerInfo.actionUrl(
                "site.getById"), map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; onDestroyView normally releases the receiver
        // first, and initView registers it again when the view is recreated.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
        }
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches the QR image by the "payType" extra: WeChat or Alipay shows that code, "其他"
            // hides the image, and any other value or a missing extra changes nothing.
            if (intent.getStringExtra("payType")!=null) {
                if ("微信".equals(intent.getStringExtra("payType"))) {
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);

                } else if ("支付宝".equals(intent.getStringExtra("payType"))) {
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);

                } else if ("其他".equals(intent.getStringExtra("payType"))) {
                    ermCode.setVisibility(View.GONE);
                }
            }

        }
    }
}
