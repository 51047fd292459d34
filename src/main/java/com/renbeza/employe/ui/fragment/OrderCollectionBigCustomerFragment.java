/*
 * Records a payment against an order. The amount field starts at the intent's total minus its
 * cost, a three-column grid lists the site's payment types, and the selected type's QR code can be
 * shown and enlarged. Proof photos are collected from a camera or picker, and a reason is chosen
 * from the host's list. On confirm, the input is checked against site flags, each photo is
 * base64-encoded on a background task and uploaded with one request per photo. The joined server
 * paths then go with reason, type and amount to CodeCollectionImgOrderActivity.addCollections.
 * Server replies reach two weakly-referencing Handlers on the main thread, and showQR's local
 * broadcast tells this fragment's own receiver which QR to load.
 */
package com.renbeza.employe.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.MyPay;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OrderCollectionAdapter;
import com.renbeza.employe.ui.order.CodeCollectionImgOrderActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.customCamera.WaterCameraActivity;
import me.iwf.photopicker.utils.ImageCaptureManager;
import me.iwf.photopicker.utils.PhotoPickerIntent;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

/**
 * The host can push a new cost and amount text through the RefreshCost callback onRefresh; later
 * confirm checks use that value.
 */
public class OrderCollectionBigCustomerFragment extends Fragment implements RefreshCost {

    /**
     * Request code for the multi-photo picker opened in pickPhoto; its result is appended to
     * selectedPhotos.
     */
    public static final int REQUEST_CODE = 8002;
    /**
     * Request code for the PhotoPagerActivity preview; its result replaces selectedPhotos, so
     * deletions made in the pager take effect.
     */
    private static final int CODE_REMOVE_PHOTO = 8007;
    private final String TAG = getClass().getSimpleName();
    TextView t1;
    RecyclerView recyclerView;
    ImageView ermCode;
    TextView addImage;
    AddPicLayout addPicLayout;
    ConstraintLayout cl;
    EditText money;
    Button confirm;
    TextView t3;
    TextView mContent;
    TextView tvReason;
    EditText etReason;
    LinearLayout llReason;
    LinearLayout ll;
    ConstraintLayout clCostReason;
    /**
     * showQR sends this action and MyReceiver listens for it; initView registers the same text as
     * a literal, so the two strings must stay equal.
     */
    public static final String ACTION_UPDATE_QR = "com.renbeza.employe.ui.fragment_action_update_qr";
    private ImageCaptureManager captureManager;
    private SharedPreferences sitePreferences;
    /**
     * Relative QR image paths appended to ServerInfo.imageServer; first read from the
     * base.site_vip cache in initView, then replaced by non-blank values from the site-info reply.
     */
    private String wxCode;
    private String aliCode;
    private CollectionHandler handler;
    private SiteSetHandler siteSetHandler;
    /**
     * Comma-joined server paths of the uploaded proof photos in index order, e.g. "a.jpg,b.jpg";
     * emptied whenever the photo set changes so old paths are not sent with a new selection.
     */
    private String pzImage;
    private OrderCollectionAdapter adapter;
    private Order order;
    /**
     * Upload progress dialog, built lazily by showLoadDialog and reused; mContent is its text view
     * and stays null until the first showLoadDialog call.
     */
    AlertDialog alertDialog;
    private Boolean wxCodeTag, aliCodeTag;

    /**
     * Payment types shown in the grid, rebuilt by each showQR call; the first entry is preselected
     * there.
     */
    private final ArrayList<MyPay> payList = new ArrayList<>();
    /**
     * Maps a photo's position in imageUrls to its uploaded server path; uploadFile skips positions
     * already present, and comparing its size with imageUrls decides when every upload is done.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Subtracted from total to give the most that may still be entered; set from the intent's
     * "cost" extra and replaced by onRefresh.
     */
    private double oCost;
    ArrayList<String> imageUrls = new ArrayList<String>();//待上传的图片（base64）
    private MyReceiver myReceiver;

    /**
     * Local file paths of the proof photos, shown in addPicLayout and encoded on confirm; their
     * order becomes the upload index order.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private double total;//总额
    /**
     * Host activity cast in onCreate; supplies curAddress for the watermark camera and
     * initTencentLocation for the picker path.
     */
    private CodeCollectionImgOrderActivity parentActivity;

    @Override
    public void onRefresh(double cost, String info) {
        // Only oCost and the text change here; photos, reason and uploaded paths are kept.
        oCost = cost;
        money.setText(info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureManager = new ImageCaptureManager(getContext());
        sitePreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        // The cast assumes the host is CodeCollectionImgOrderActivity; any other host throws
        // ClassCastException here.
        this.parentActivity = (CodeCollectionImgOrderActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        // The confirm button, reason label and QR image all route to onViewClicked, which branches
        // on the view id.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);

            }
        });

        view.findViewById(R.id.tv_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        view.findViewById(R.id.erm_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The handlers hold the fragment only through a WeakReference and return early when the
        // fragment or its activity is gone, so a late server reply touches nothing.
        handler = new CollectionHandler(new WeakReference<>(this));
        siteSetHandler = new SiteSetHandler(new WeakReference<>(this));

        ((BaseActivity) getActivity()).startProgress();
        // The progress started just above is closed by SiteSetHandler, which then builds the
        // payment grid through showQR whether or not the request succeeded.
        loadSiteData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renbeza.employe.ui.fragment_action_update_qr");
        myReceiver = new MyReceiver();
        // Registered here and unregistered in onDestroy; the broadcast sent from showQR arrives at
        // this receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, intentFilter);
        order = (Order) getActivity().getIntent().getSerializableExtra("order");
        // If either extra is missing or not numeric, total is left at 0.0 because the cost parse
        // comes first, and the field below then shows 0.
        try {
            oCost = Double.parseDouble(getActivity().getIntent().getStringExtra("cost"));
            total = Double.parseDouble(getActivity().getIntent().getStringExtra("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: total 100 and oCost 30 fill in 70 via MathUtil.remainDecimal; total 50 with
        // oCost 50 or more fills in 0.
        if (this.total - this.oCost <= 0) {
            money.setText("0");
        } else {
            money.setText(MathUtil.remainDecimal((Arith.sub(this.total, this.oCost))));
        }

        addPicLayout.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onPreview(int position, boolean isAdd) {
                // Opens the pager on the tapped photo with delete allowed only when isAdd is true;
                // the edited list comes back under CODE_REMOVE_PHOTO.
                Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);

                intent.putExtra("current_item", position);
                intent.putExtra("show_delete", isAdd);
                intent.putExtra("photos", selectedPhotos);
                startActivityForResult(intent, CODE_REMOVE_PHOTO);
            }

            @Override
            public void onPick() {
                // Requests the manage-external-storage permission before picking; if any requested
                // permission is denied nothing more happens, otherwise pickPhoto runs.
                XXPermissions.with(getActivity())
                        .permission(PermissionLists.getManageExternalStoragePermission())
                        .interceptor(new PermissionInterceptor())
                        .description(new PermissionDescription())
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (!deniedList.isEmpty()) {
                                    return;
                                }
                                pickPhoto();
                            }
                        });

            }
        });


        SharedPreferences sharedPreferences = getContext().getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
        // These cached codes cover the time before the site reply arrives and any case where it
        // fails.
        wxCode = sharedPreferences.getString("wxCode", null);
        aliCode = sharedPreferences.getString("aliCode", null);

        adapter = new OrderCollectionAdapter();
        // Every cell spans one column of the 3-column grid, so payment types are laid out three
        // per row.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            return 1;
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Click handler for the views wired in onCreateView; the selected payment type is found by
     * scanning adapter data for the first entry marked selected.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        // Tapping the QR image enlarges the code for the selected type; no selection, or a type
        // other than 微信 or 支付宝, does nothing.
        if (id == R.id.erm_code) {
            MyPay myPay = null;
            for (MyPay pay : adapter.getData()) {
                if (pay.isSelect()) {
                    myPay = pay;
                    break;
                }
            }
            if (myPay == null) {
                return;
            }
            if ("微信".equals(myPay.getName())) {
                BaseHelper.showZoomInQR(getContext(), ServerInfo.imageServer + this.wxCode);
            } else if ("支付宝".equals(myPay.getName())) {
                BaseHelper.showZoomInQR(getContext(), ServerInfo.imageServer + this.aliCode);
            }

        } else if (id == R.id.confirm) {
            // Checks run in this order: blank amount, amount not above 0, more than two decimals,
            // amount above the remaining total, missing proof photo, missing reason.
            if (!StringUtil.isNotBlank(money.getText().toString())) {
                ToastUtil.showShort("请输入实收金额！");
                return;
            }

            try {
                // A NumberFormatException here shows a toast and stops the submission.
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
                String orPrice = money.getText().toString();
                // Counts characters after the last dot: "12.345" has its dot at 2 and length 6,
                // 6-2=4>3 so it is rejected; "12.34" gives 5-2=3 and passes.
                int unitPriceLength = orPrice.lastIndexOf(".");
                if (unitPriceLength > -1) {
                    if (orPrice.length() - unitPriceLength > 3) {
                        ToastUtil.showShort("实收金额最多2位小数!");
                        return;
                    }
                }
            } catch (Exception e) {
                ToastUtil.showLong("实收金额输入有误，请重新输入！");
                e.printStackTrace();
            }

            //计算此时新的实收金额，是否大于应收
            try {
                // With total 100 and oCost 30 the limit is 70, so 80 is rejected and 70 is
                // accepted.
                double parseDouble = Double.parseDouble(money.getText().toString());
                if (Arith.sub(this.total, this.oCost) < parseDouble) {
                    ToastUtil.showShort("提交失败，您提交的实收总金额已超出工单应收金额。");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // collectionUpdateImageFlag defaults to 1, so at least one proof photo is required
            // unless the site stores another value.
            int flags = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE).getInt("collectionUpdateImageFlag", 1);
            if (flags == 1) {
                if (selectedPhotos == null || selectedPhotos.size() == 0) {
                    ToastUtil.showShort("请上传支付凭证！");
                    return;
                }
            }

            // collectionReasonFlag defaults to 0, so a reason is required only when the site sets
            // it to 1; choosing 其他 then also needs typed text.
            int flag = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE).getInt("collectionReasonFlag", 0);
            if (flag == 1) {
                if (TextUtils.isEmpty(tvReason.getText().toString())) {
                    ToastUtil.showShort("请选择收款原因！");
                    return;
                } else if ("其他".equals(tvReason.getText().toString()) && TextUtils.isEmpty(etReason.getText().toString())) {
                    ToastUtil.showShort("请输入收款原因！");
                    return;
                }
            }

            // Nothing is submitted until the user confirms this dialog; the second listener only
            // closes it.
            AlertDialog dialog = BaseHelper.createDialog(getContext());
            BaseHelper.showSelectDialog(getContext(), dialog, "您确认已收款？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // imageUrls is rebuilt from selectedPhotos on each confirm while uploadImgUrls
                    // is kept, so positions uploaded in an earlier try with the same photos are
                    // not sent again.
                    imageUrls.clear();
                    if (selectedPhotos.size() > 0) {
                        showLoadDialog();
                        // File reading and base64 encoding run in doInBackground off the main
                        // thread; onPostExecute starts the uploads back on the main thread.
                        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
                            @Override
                            protected String doInBackground(String... strings) {
                                for (String s : selectedPhotos) {
                                    // Each entry gets the "jpg@" prefix, and its position matches
                                    // the photo's position in selectedPhotos, which uploadFile
                                    // sends as the index.
                                    imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(s));
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);

                                // uploadFile returns false when no request was sent because every
                                // position is already uploaded; the collection is then submitted
                                // here with the existing pzImage. When it returns true,
                                // CollectionHandler submits after the last upload.
                                boolean b = uploadFile();
                                if (!b) {
                                    ((BaseActivity) getActivity()).startProgress();
                                    MyPay myPay = null;
                                    for (MyPay pay : adapter.getData()) {
                                        if (pay.isSelect()) {
                                            myPay = pay;
                                            break;
                                        }
                                    }
                                    // Closes the upload dialog that showLoadDialog opened before
                                    // submitting.
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }

                                    ((CodeCollectionImgOrderActivity) getActivity()).addCollections(getReason(), myPay == null ? "" : String.valueOf(myPay.getName()), money.getText().toString().trim(), pzImage);
                                }
                            }
                        };
                        task.execute("");
                    } else {
                        ((BaseActivity) getActivity()).startProgress();
                        // Without photos the collection is submitted at once, passing pzImage as
                        // it stands.
                        MyPay myPay = null;
                        for (MyPay pay : adapter.getData()) {
                            if (pay.isSelect()) {
                                myPay = pay;
                                break;
                            }
                        }
                        ((CodeCollectionImgOrderActivity) getActivity()).addCollections(getReason(), myPay == null ? "" : String.valueOf(myPay.getName()), money.getText().toString().trim(), pzImage);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        } else if (id == R.id.tv_reason) {
            // The reason list is a static list on CodeCollectionImgOrderActivity; picking 其他 shows
            // the free-text row, and any other choice hides it again.
            if (CodeCollectionImgOrderActivity.reasonList.size() > 0) {
                BaseHelper.showListDialog(getContext(), "请选择收款原因", CodeCollectionImgOrderActivity.reasonList, (dialog, which) -> {
                    String s = CodeCollectionImgOrderActivity.reasonList.get(which);
                    tvReason.setText(s);
                    if ("其他".equals(s)) {
                        llReason.setVisibility(View.VISIBLE);
                    } else {
                        llReason.setVisibility(View.GONE);
                    }
                });
            } else {
                ToastUtil.showShort("未获取到收款原因！");
            }
        }
    }


    /**
     * Returns an empty string unless sp_source is 0. For "其他", it returns the typed text instead
     * of the list label. Every submit path passes this value.
     */
    private String getReason() {
        String reason = "";
        // 仅 sp_source 为 0 时提交收款原因
        if (SharePref.getInstance().getInt("sp_source") == 0) {
            reason = tvReason.getText().toString();
            if ("其他".equals(reason)) {
                reason = etReason.getText().toString();
            }
        }
        return reason;
    }

    /**
     * Sends one CommonUploadFileRequest for each base64 image whose position is not yet in
     * uploadImgUrls, with the user id, the data and the position as "index". It returns true if at
     * least one was sent, and replies arrive in CollectionHandler. An empty imageUrls returns
     * false without showing the dialog.
     */
    private boolean uploadFile() {
        boolean ok = false;
        if (imageUrls.size() > 0) {
            showLoadDialog();
            // Shows done over total, e.g. "共1/3张" when one of three photos was already uploaded.
            mContent.setText("共" + uploadImgUrls.size() + "/" + imageUrls.size() + "张");
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!uploadImgUrls.containsKey((i))) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", FusionField.getCurrentUser(getContext()).getId());
                    params.put("file", imageUrls.get(i));
                    params.put("index", String.valueOf(i));
                    new CommonUploadFileRequest(getContext(), handler, ServerInfo.actionUrl("common.uploadFile"), params);
                    ok = true;
                }
            }
            return ok;
        }
        return false;
    }

    /**
     * Opens either a camera or the gallery picker depending on site flags in base.site_set;
     * results come back in onActivityResult under 9004 or REQUEST_CODE.
     */
    public void pickPhoto() {

        try {
            // Camera-only mode needs both onlyCameraFlag and onlyCameraCollectionFlag set to 1;
            // otherwise the gallery picker with its camera button is used.
            if (sitePreferences.getInt("onlyCameraFlag", 0) == 1
                    && sitePreferences.getInt("onlyCameraCollectionFlag", 0) == 1) {
                Intent cameraIntent;
                // With orderCollectionLocationFlag 1 the watermark camera gets the employee name
                // and the host's curAddress, falling back to a fixed text when the address is
                // empty or the host is null.
                if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                    cameraIntent = new Intent(getContext(), WaterCameraActivity.class);
                    cameraIntent.putExtra("user_name",FusionField.getCurrentEmploye(getContext()).getName());
                    if (parentActivity != null) {
                        cameraIntent.putExtra("cur_address", !TextUtils.isEmpty(parentActivity.curAddress) ? parentActivity.curAddress : "暂无获取到位置信息");
                    } else {
                        cameraIntent.putExtra("cur_address", "暂无获取到位置信息");
                    }

                } else {
                    cameraIntent = captureManager.dispatchTakePictureIntent();
                }
                // A single shot is taken per call here and no photo count limit is applied on this
                // path.
                startActivityForResult(cameraIntent, 9004);
            } else {

                this.parentActivity.initTencentLocation();

                PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
                if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                    intent.addWaterMark(true);
                    intent.addEmployeName(FusionField.getCurrentEmploye(getContext()).getName());
                }
                // Caps the total at three photos: with one already chosen the picker allows two
                // more.
                intent.setPhotoCount(3 - selectedPhotos.size());
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, REQUEST_CODE);
            }

        } catch (Exception e) {
            // Any exception while building or starting the intent is reported as a
            // storage-permission toast.
            e.printStackTrace();
            ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled: any denied result shows the camera-and-storage settings
        // dialog, otherwise picking is retried.
        if (requestCode == 1) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    PermissionUtils.requestCameraAndStoreDialog(getActivity());
                    return;
                }
            }
            pickPhoto();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave selectedPhotos and the upload state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9004) {                      //拍照
                String cameraPath;
                // The watermark camera returns its file under the "path" extra; the plain camera
                // uses the path captureManager set up in dispatchTakePictureIntent.
                if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                    cameraPath = null;
                    if (data != null) {
                        cameraPath = data.getStringExtra("path");
                    }
                } else {
                    cameraPath = captureManager.getCurrentPhotoPath();
                }
                // Clearing uploadImgUrls and pzImage makes every photo upload again on the next
                // confirm, since positions shift when the list changes.
                this.uploadImgUrls.clear();
                this.pzImage = "";
                if (!TextUtils.isEmpty(cameraPath)) {
                    selectedPhotos.add(cameraPath);
                }
                addPicLayout.setPaths(selectedPhotos);
            } else if (requestCode == REQUEST_CODE) {
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                this.uploadImgUrls.clear();
                this.pzImage = "";
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                addPicLayout.setPaths(selectedPhotos);
            } else if (requestCode == CODE_REMOVE_PHOTO) {
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                // The pager's list replaces the whole selection, and a missing list empties it.
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                this.uploadImgUrls.clear();
                this.pzImage = "";
                addPicLayout.setPaths(selectedPhotos);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Receives the site-info reply requested in loadSiteData and always closes the progress
     * started in initView.
     */
    private static class SiteSetHandler extends Handler {

        private final WeakReference<OrderCollectionBigCustomerFragment> reference;

        private SiteSetHandler(WeakReference<OrderCollectionBigCustomerFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().getActivity() == null) return;
            ((BaseActivity) reference.get().getActivity()).closeProgress();
            // On success, non-blank codes replace the in-memory ones, and both response values are
            // written to base.site_vip even when blank.
            if (msg.what == FusionCode.GET_INFO_OK) {
                Site site = (Site) msg.obj;
                if (StringUtil.isNotBlank(site.getAliCode())) {
                    reference.get().aliCode = site.getAliCode();
                }
                if (StringUtil.isNotBlank(site.getWxCode())) {
                    reference.get().wxCode = site.getWxCode();
                }


                SharedPreferences.Editor preferencesEditor = reference.get().getContext().getSharedPreferences("base.site_vip", Context.MODE_PRIVATE).edit();
                preferencesEditor.putString("aliCode", site.getAliCode());
                preferencesEditor.putString("wxCode", site.getWxCode());
                preferencesEditor.apply();
            }
            // showQR runs for every message, so the grid is still built from cached site settings
            // when the request fails.
            reference.get().showQR();
        }
    }

    /**
     * Builds the payment grid from the collectionTypes JSON array in base.site_set and preselects
     * the first type; the QR view is then updated through the local broadcast instead of a direct
     * call.
     */
    private void showQR() {
        payList.clear();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        String string = sharedPreferences.getString("collectionTypes", "");


        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<String> types = gson.fromJson(string, listType);
        // Gson gives null for an empty string, so absent or empty settings leave the grid empty
        // and the confirm button visible.
        if (types == null || types.size() == 0) {
            return;
        }


        // When openWxPay is true the 微信 entry is dropped but the others keep their original index,
        // e.g. ["微信","支付宝"] yields one MyPay built with index 1.
        if (SharePref.getInstance().getBoolean("openWxPay", false)) {
            for (int i = 0; i < types.size(); i++) {
                if (!"微信".equals(types.get(i))) {
                    payList.add(new MyPay(i, String.valueOf(types.get(i))));
                }
            }
        } else {
            for (int i = 0; i < types.size(); i++) {
                payList.add(new MyPay(i, String.valueOf(types.get(i))));
            }
        }

        // With no usable types the confirm button is hidden, so no collection can be submitted.
        if (payList.size() == 0) {
            confirm.setVisibility(View.GONE);
            return;
        }
        // For 微信 or 支付宝 the broadcast makes MyReceiver load that QR; any other first type hides
        // the QR view.
        payList.get(0).setSelect(true);
        if ("微信".equals(payList.get(0).getName()) || "支付宝".equals(payList.get(0).getName())) {

            if ("微信".equals(payList.get(0).getName())) {
                Intent intent = new Intent(ACTION_UPDATE_QR);
                intent.putExtra("payType", "微信");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

            } else if ("支付宝".equals(payList.get(0).getName())) {
                Intent intent = new Intent(ACTION_UPDATE_QR);
                intent.putExtra("payType", "支付宝");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        } else {
            ermCode.setVisibility(View.GONE);
        }

        adapter.setNewData(payList);
    }


    /**
     * Handles upload replies. Each path is stored under msg.arg1 instead of being appended, so the
     * joined list follows index order rather than arrival order.
     */
    private static class CollectionHandler extends Handler {

        private final WeakReference<OrderCollectionBigCustomerFragment> reference;

        private CollectionHandler(WeakReference<OrderCollectionBigCustomerFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().getActivity() == null) return;
            switch (msg.what) {
                case FusionCode.COMMON_UPLOADFILE_OK:
                    Object data = msg.obj;
                    UploadFileResponse response = (UploadFileResponse) data;
                    String url = response.getPath();
                    reference.get().uploadImgUrls.put(msg.arg1, url);
                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText("共" + reference.get().uploadImgUrls.size() + "/" + reference.get().imageUrls.size() + "张");
                    }
                    // When as many paths are stored as images were queued, they are joined over
                    // keys 0..n-1, e.g. {0:"a.jpg",1:"b.jpg"} gives "a.jpg,b.jpg", and the
                    // collection is submitted with the selected type.
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        reference.get().pzImage = "";
                        for (int n = 0; n < reference.get().uploadImgUrls.size(); n++) {
                            if (StringUtil.isNotBlank(reference.get().pzImage)) {
                                reference.get().pzImage += "," + reference.get().uploadImgUrls.get(n);
                            } else {
                                reference.get().pzImage = reference.get().uploadImgUrls.get(n);
                            }
                        }
                        ((BaseActivity) reference.get().getActivity()).startProgress();
                        String payWay = "";
                        for (MyPay pay : reference.get().adapter.getData()) {
                            if (pay.isSelect()) {
                                payWay = String.valueOf(pay.getName());
                                break;
                            }
                        }
                        ((CodeCollectionImgOrderActivity) reference.get().getActivity()).addCollections(reference.get().getReason(), payWay, reference.get().money.getText().toString().trim(), reference.get().pzImage);
                    }
                    break;

                // Failure replies close the progress and upload dialog and show the message;
                // successful paths stay in uploadImgUrls, so a retry sends only the missing
                // positions.
                case FusionCode.PARSE_EXCEPTION:
                    ((BaseActivity) reference.get().getActivity()).closeProgress();
                    if (null != reference.get().alertDialog) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    ((BaseActivity) reference.get().getActivity()).closeProgress();
                    if (null != reference.get().alertDialog) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any other code is shown as the generic server error.
                default:
                    ((BaseActivity) reference.get().getActivity()).closeProgress();
                    if (null != reference.get().alertDialog) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * The first call builds a non-cancelable dialog with the waiting text; later calls only show
     * it again, keeping whatever count text mContent last held.
     */
    private void showLoadDialog() {
        if (this.alertDialog != null) {
            this.alertDialog.show();
        } else {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.progressbar_dialog, null);
            this.alertDialog = BaseHelper.createDialog(getContext());
            this.alertDialog.setCancelable(false);
            this.alertDialog.setView(inflate);
            mContent = inflate.findViewById(R.id.content);
            this.alertDialog.show();
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    /**
     * 广播接收器
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to ACTION_UPDATE_QR only when a payType extra is present. 微信 and 支付宝 load
            // their stored code with Glide, or show a toast and hide the view when none is stored;
            // 其他 hides the view, and other values change nothing.
            if (intent.getStringExtra("payType") == null) {
                return;
            }

            if ("微信".equals(intent.getStringExtra("payType"))) {
                if (TextUtils.isEmpty(wxCode)) {
                    ToastUtil.showShort("尚未维护收款二维码");
                    ermCode.setVisibility(View.GONE);
                } else {
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(Uri.parse(ServerInfo.imageServer + wxCode)).
                            fitCenter().
                            thumbnail(0.1f).
                            error(R.mipmap.default_image).
                            into(ermCode);
                }
            } else if ("支付宝".equals(intent.getStringExtra("payType"))) {
                if (TextUtils.isEmpty(aliCode)) {
                    ToastUtil.showShort("尚未维护收款二维码");
                    ermCode.setVisibility(View.GONE);
                } else {
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(Uri.parse(ServerInfo.imageServer + aliCode)).
                            fitCenter().
                            thumbnail(0.1f).
                            error(R.mipmap.default_image).
                            into(ermCode);
                }
            } else if ("其他".equals(intent.getStringExtra("payType"))) {
                ermCode.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the current employee's site by its site id; the reply goes to siteSetHandler.
     */
    void loadSiteData() {
        Map<String, String> params = new HashMap<>();

        params.put("id", FusionField.getCurrentEmploye(getContext()).getSiteId());
        new GetSiteInfoRequest(getContext(), siteSetHandler, ServerInfo.actionUrl("site.getById"), params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initView; the null check covers destruction before
        // initView ran.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
        }
    }
}
