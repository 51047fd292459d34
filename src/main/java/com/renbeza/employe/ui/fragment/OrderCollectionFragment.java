/*
 * Runs the payment-collection step for an order inside CodeCollectionImgOrderActivity. It fetches
 * the site's settings and QR codes, lists the payment methods those settings allow, lets the
 * worker attach proof photos, and checks the collected amount and reason. It then uploads the
 * photos and hands amount, payment type, reason and joined photo paths to the activity's
 * addCollections. The expected amount comes from the activity intent's cost and total extras and
 * can be changed later through onRefresh. Photo uploads send one request per image;
 * CollectionHandler gathers the returned paths by index and submits once every image is in, while
 * SiteSetHandler receives the site reply and then builds the payment list.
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

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
 * Implements RefreshCost so the host can push a new cost and amount text; the untyped view fields
 * below are bound by id in onCreateView.
 */
public class OrderCollectionFragment extends Fragment implements RefreshCost {

    TextView t1;
    RecyclerView recyclerView;
    ImageView ermCode;
    TextView addImage;
    AddPicLayout addPicLayout;
    ConstraintLayout cl;
    EditText money;
    Button confirm;
    TextView t3;
    TextView tvReason;
    EditText etReason;
    LinearLayout llReason;
    LinearLayout ll;
    ConstraintLayout clCostReason;
    /**
     * Image paths of the two QR codes, appended to ServerInfo.imageServer when loaded; read from
     * the base.site_vip cache in initView and replaced by non-blank values from the site reply.
     */
    private String wxCode;
    private String aliCode;
    /**
     * Payment methods built by showQR; the field is final, so each rebuild clears and refills the
     * same list before it is passed to the adapter.
     */
    private final ArrayList<MyPay> payList = new ArrayList<>();
    private OrderCollectionAdapter adapter;
    private CollectionHandler collectionHandler;
    private SiteSetHandler siteSetHandler;
    private ImageCaptureManager captureManager;
    /**
     * Request code for the multi-photo picker; 9004 is the camera-only path and CODE_REMOVE_PHOTO
     * the preview pager, and onActivityResult tells the three apart.
     */
    public static final int REQUEST_CODE = 8002;
    public static final String ACTION_UPDATE_QR = "com.renbeza.employe.ui.fragment_action_update_qr";
    private MyReceiver myReceiver;
    private SharedPreferences sitePreferences;
    /**
     * Maps each photo index to the server path of its successful upload; cleared whenever the
     * photo set changes, so a retry after a failed upload resends only the indexes still missing.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();

    /**
     * Base64 payloads prefixed with jpg@, one per selected photo in the same order; rebuilt on
     * each confirmed submit.
     */
    ArrayList<String> imageUrls = new ArrayList<>();

    private Order order;
    private TextView mContent;
    private AlertDialog alertDialog;
    /**
     * Comma-joined server paths passed to addCollections; reset to empty whenever the photos
     * change so paths of an older photo set are not submitted.
     */
    private String pzImage;
    private CodeCollectionImgOrderActivity parentActivity;

    /**
     * The difference total minus oCost is both the default amount shown in money and the highest
     * amount the confirm check accepts.
     */
    private double oCost, total;

    /**
     * Only oCost changes here; total keeps its intent value, so the confirm limit becomes total
     * minus the new cost, while the field shows whatever string the caller passes.
     */
    @Override
    public void onRefresh(double cost, String total) {
        this.oCost = cost;
        money.setText(total);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureManager = new ImageCaptureManager(getContext());
        sitePreferences = SFApplication.sApplication.getSharedPreferences(
                "base.site_set", Context.MODE_PRIVATE);
        // The cast requires the host to be CodeCollectionImgOrderActivity; pickPhoto and the
        // submit paths call its members through this field or getActivity.
        parentActivity = (CodeCollectionImgOrderActivity) getActivity();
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

        // All three clickable views share onViewClicked, which dispatches on the view id.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCollectionFragment.this.onViewClicked(v);
            }
        });
        view.findViewById(R.id.tv_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCollectionFragment.this.onViewClicked(v);
            }
        });
        view.findViewById(R.id.erm_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCollectionFragment.this.onViewClicked(v);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Local paths of the chosen proof photos; the gallery picker is asked for 3 minus this size,
     * and the preview pager may shrink it.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();

    private void initView() {
        // Only for sp_source 0 are the reason row and QR image made visible here; getReason
        // likewise returns a reason only for that source.
        if (SharePref.getInstance().getInt("sp_source") == 0) {
            clCostReason.setVisibility(View.VISIBLE);
            ermCode.setVisibility(View.VISIBLE);
        }

        collectionHandler = new CollectionHandler(new WeakReference<>(this));
        siteSetHandler = new SiteSetHandler(new WeakReference<>(this));
        ((BaseActivity) getActivity()).startProgress();
        // A reply posted to siteSetHandler on this thread can only be handled after initView
        // returns, by which point the cached codes and the adapter that showQR needs are set.
        loadSiteData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_QR);
        // initView runs on each onViewCreated, so a receiver from an earlier view is removed
        // before a new one is registered; onDestroy removes the last one.
        if (null != myReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
        }
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, intentFilter);
        order = (Order) getActivity().getIntent().getSerializableExtra("order");
        // A missing or non-numeric extra throws (parseDouble of null throws too) and skips the
        // remaining assignment; a bad cost, for example, leaves both oCost and total at 0.0, so
        // the amount shows 0.
        try {
            oCost = Double.parseDouble(getActivity().getIntent().getStringExtra("cost"));
            total = Double.parseDouble(getActivity().getIntent().getStringExtra("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: total 150 and cost 100 pass 50.0 to remainDecimal; total 100 and cost 120 give
        // -20, which is shown as 0.
        if (total - oCost <= 0) {
            money.setText("0");
        } else {
            money.setText(MathUtil.remainDecimal(Arith.sub(total, oCost)));
        }
        // Preview opens the pager on the current list, optionally with deletion; its result
        // returns under CODE_REMOVE_PHOTO and replaces selectedPhotos.
        addPicLayout.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onPreview(int index, boolean isDelete) {
                Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
                intent.putExtra("current_item", index);
                intent.putExtra("show_delete", isDelete);
                intent.putExtra("photos", selectedPhotos);
                startActivityForResult(intent, CODE_REMOVE_PHOTO);
            }

            @Override
            public void onPick() {
                XXPermissions.with(getActivity())
                        .permission(PermissionLists.getManageExternalStoragePermission())
                        .interceptor(new PermissionInterceptor())
                        .description(new PermissionDescription())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                // Any denied permission ends the pick silently; pickPhoto runs
                                // only when the denied list is empty.
                                if (!deniedList.isEmpty()) {
                                    return;
                                }
                                pickPhoto();
                            }
                        });
            }
        });
        SharedPreferences preferences = getContext().getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
        // Cached codes from the last site reply, so showQR still has values when the site request
        // fails.
        wxCode = preferences.getString("wxCode", null);
        aliCode = preferences.getString("aliCode", null);

        adapter = new OrderCollectionAdapter();
        // Every item spans one cell of the three-column grid.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Chooses between camera-only capture and the gallery picker from site settings. Camera-only
     * needs both onlyCameraFlag and onlyCameraCollectionFlag at 1; orderCollectionLocationFlag
     * then picks the watermark camera, given the employee name and the host's current address or a
     * placeholder text, over the plain capture intent. Any exception on either path ends in a
     * toast asking the user to grant media access.
     */
    public void pickPhoto() {
        try {
            if (sitePreferences.getInt("onlyCameraFlag", 0) == 1 && sitePreferences.getInt("onlyCameraCollectionFlag", 0) == 1) {
                Intent intent1 = null;
                if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                    intent1 = new Intent(getContext(), WaterCameraActivity.class);
                    intent1.putExtra("user_name", FusionField.getCurrentEmploye(getContext()).getName());
                    String address = "暂无获取到位置信息";
                    if (parentActivity != null) {
                        intent1.putExtra("cur_address", !TextUtils.isEmpty(parentActivity.curAddress) ? parentActivity.curAddress : address);
                    } else {
                        intent1.putExtra("cur_address", "暂无获取到位置信息");
                    }

                } else {
                    intent1 = captureManager.dispatchTakePictureIntent();
                }
                // 9004 must match the case in onActivityResult, which reads the photo path in the
                // way chosen by the same orderCollectionLocationFlag.
                startActivityForResult(intent1, 9004);
            } else {
                // Calls the host's initTencentLocation before the picker opens; this path needs
                // parentActivity to be set.
                parentActivity.initTencentLocation();
                PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
                if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                    intent.addWaterMark(true);
                    intent.addEmployeName(FusionField.getCurrentEmploye(getContext()).getName());
                }
                // Example: with one photo already chosen the picker allows 2 more, keeping a
                // gallery-only selection at three in total.
                intent.setPhotoCount(3 - selectedPhotos.size());
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is handled here; any denied entry shows the camera and storage dialog,
        // while an all-granted or empty result retries pickPhoto.
        if (requestCode == 1) {
            boolean perCamera = false;
            for (int permission : grantResults) {
                if (permission == PackageManager.PERMISSION_DENIED) {
                    perCamera = true;
                }
            }
            if (perCamera) {
                //没有授权权限
                PermissionUtils.requestCameraAndStoreDialog(getActivity());
                return;
            } else {
                pickPhoto();
            }
        }
    }

    private static final int CODE_REMOVE_PHOTO = 8007;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, so the existing photos and upload progress
        // stay.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 9004:
                String path = "";
                // Mirrors pickPhoto: the watermark camera returns its file in the path extra,
                // while the plain capture keeps the path in captureManager.
                if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                    if (data != null) {
                        path = data.getStringExtra("path");
                    }
                } else {
                    path = captureManager.getCurrentPhotoPath();
                }
                // Clearing the uploaded indexes and pzImage makes the next confirm upload every
                // photo again, since the stored indexes would no longer line up with the changed
                // list.
                uploadImgUrls.clear();
                pzImage = "";
                if (!TextUtils.isEmpty(path)) {
                    selectedPhotos.add(path);
                }
                addPicLayout.setPaths(selectedPhotos);
                break;
            case REQUEST_CODE:
                ArrayList<String> paths = null;
                if (data != null) {
                    paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                uploadImgUrls.clear();
                pzImage = "";
                if (paths != null) {
                    selectedPhotos.addAll(paths);
                }

                addPicLayout.setPaths(selectedPhotos);
                break;
            case CODE_REMOVE_PHOTO:
                paths = null;
                if (data != null) {
                    paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                // The pager returns the remaining list, which replaces selectedPhotos rather than
                // adding to it; a missing list leaves no photos.
                selectedPhotos.clear();
                if (paths != null) {
                    selectedPhotos.addAll(paths);
                }

                uploadImgUrls.clear();
                pzImage = "";
                addPicLayout.setPaths(selectedPhotos);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles the confirm button, the QR image and the reason field that onCreateView routes here.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Confirm checks run in order, each failure toasting and stopping: non-blank,
                // numeric and above 0, at most two decimals, not above total minus oCost, a photo
                // when collectionUpdateImageFlag is 1 (its default), and a reason when
                // collectionReasonFlag is 1.
                if (!StringUtil.isNotBlank(money.getText().toString())) {
                    ToastUtil.showShort("请输入实收金额！");
                    return;
                }
                try {
                    double m = Double.parseDouble(money.getText().toString().trim());
                    if (m <= 0) {
                        ToastUtil.showShort("实收金额须大于0！");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showLong("实收金额输入有误，请重新输入！");
                    e.printStackTrace();
                    return;
                }

                try {
                    String text = money.getText().toString();
                    // Example: 12.345 has its dot at index 2 and length 6, so 6 minus 2 is 4 and
                    // it is rejected; 12.34 gives 3 and passes.
                    int index = text.lastIndexOf(".");
                    if (index > -1 && text.length() - index > 3) {
                        ToastUtil.showShort("实收金额最多2位小数!");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showLong("实收金额输入有误，请重新输入！");
                    e.printStackTrace();
                }

                try {
                    double m = Double.parseDouble(money.getText().toString());
                    // Example: total 200 and oCost 50 allow up to 150, so 160 is rejected; a parse
                    // failure here only logs, as the first parse has already turned away
                    // non-numbers.
                    if (Arith.sub(total, oCost) < m) {
                        ToastUtil.showShort("提交失败，您提交的实收总金额已超出工单应收金额。");
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                SharedPreferences sp = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
                if ((sp.getInt("collectionUpdateImageFlag", 1) == 1)) {
                    if (selectedPhotos == null || selectedPhotos.size() == 0) {
                        ToastUtil.showShort("请上传支付凭证！");
                        return;
                    }
                }

                if (sp.getInt("collectionReasonFlag", 0) == 1) {
                    if (TextUtils.isEmpty(tvReason.getText().toString())) {
                        ToastUtil.showShort("请选择收款原因！");
                        return;
                    }

                    // Choosing 其他 requires the free-text reason, which getReason then submits
                    // instead of the label.
                    if ("其他".equals(tvReason.getText().toString()) && TextUtils.isEmpty(etReason.getText().toString())) {
                        ToastUtil.showShort("请输入收款原因！");
                        return;
                    }
                }


                AlertDialog dialog = BaseHelper.createDialog(getContext());
                // Uploading and submitting start only after the user confirms; the second listener
                // just closes the dialog.
                BaseHelper.showSelectDialog(getContext(), dialog, "您确认已收款？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // imageUrls is rebuilt from the current photos on every confirmed submit,
                        // while uploadImgUrls keeps the successes of earlier attempts.
                        imageUrls.clear();

                        // Without photos nothing is uploaded and pzImage is submitted as it
                        // stands.
                        if (selectedPhotos.size() <= 0) {
                            ((BaseActivity) getActivity()).startProgress();
                            String paymentType = "0";
                            // paymentType is that of the first selected method, or 0 when none is
                            // selected; the same lookup is repeated in onPostExecute and
                            // CollectionHandler.
                            for (MyPay myPay : adapter.getData()) {
                                if (myPay.isSelect()) {
                                    paymentType = String.valueOf(myPay.getPaymentType());
                                    break;
                                }
                            }
                            ((CodeCollectionImgOrderActivity) getActivity()).addCollections(getReason(), paymentType, money.getText().toString().trim(), pzImage);
                            return;
                        }
                        showLoadDialog();
                        // Base64 encoding runs on a background thread; uploads then start back on
                        // the main thread in onPostExecute.
                        new AsyncTask<String, Integer, String>() {
                            @Override
                            protected String doInBackground(String... strings) {
                                for (String path : selectedPhotos) {
                                    imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(path));
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                // uploadFile returns true when it sent at least one request, and
                                // CollectionHandler submits after the last reply. It returns false
                                // when every index already has a path from an earlier attempt, so
                                // the submit happens here with the pzImage built back then.
                                boolean b = uploadFile();
                                if (b) {
                                    return;
                                }
                                ((BaseActivity) getActivity()).startProgress();
                                String paymentType = "0";
                                for (MyPay myPay : adapter.getData()) {
                                    if (myPay.isSelect()) {
                                        paymentType = String.valueOf(myPay.getPaymentType());
                                        break;
                                    }
                                }
                                // The upload dialog shown before encoding is closed before the
                                // direct submit.
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                ((CodeCollectionImgOrderActivity) getActivity()).addCollections(getReason(), paymentType, money.getText().toString().trim(), pzImage);
                            }
                        }.execute("");
                    }
                }, v -> dialog.dismiss());
                break;
            case R.id.erm_code:
                // Zooms the QR of the first selected method; only 微信 and 支付宝 have a code, so any
                // other selection does nothing.
                for (MyPay pay : adapter.getData()) {
                    if (pay.isSelect()) {
                        if ("微信".equals(pay.getName())) {
                            BaseHelper.showZoomInQR(getContext(), ServerInfo.imageServer + wxCode);
                        } else if ("支付宝".equals(pay.getName())) {
                            BaseHelper.showZoomInQR(getContext(), ServerInfo.imageServer + aliCode);
                        }
                        break;
                    }
                }
                break;
            case R.id.tv_reason:
                // reasonList is a static list on the host activity; when it is empty the user is
                // told no reasons were loaded.
                if (CodeCollectionImgOrderActivity.reasonList.size() > 0) {
                    BaseHelper.showListDialog(getContext(), "请选择收款原因", CodeCollectionImgOrderActivity.reasonList, (dialog1, which) -> {
                        String reason1 = CodeCollectionImgOrderActivity.reasonList.get(which);
                        tvReason.setText(reason1);
                        // Picking 其他 reveals the free-text row; any other reason hides it again.
                        if ("其他".equals(reason1)) {
                            llReason.setVisibility(View.VISIBLE);
                        } else {
                            llReason.setVisibility(View.GONE);
                        }
                    });
                } else {
                    ToastUtil.showShort("未获取到收款原因！");
                }
                break;
        }
    }


    /**
     * Returns the chosen reason, the typed text when 其他 is chosen, or an empty string when
     * sp_source is not 0.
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
     * Sends one upload request for each index that has no stored path yet, each carrying the user
     * id, the base64 payload and its index, and CollectionHandler files replies by msg.arg1. The
     * dialog text shows done over total, e.g. 1/3 when one of three images was uploaded earlier.
     * Returns true if any request was sent; with no images or nothing left to send it returns
     * false.
     */
    private boolean uploadFile() {
        if (imageUrls.size() > 0) {
            showLoadDialog();
            // showLoadDialog has created the dialog by now, so mContent is set.
            mContent.setText("共" + uploadImgUrls.size() + "/" + imageUrls.size() + "张");
            boolean isUpload = false;
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!uploadImgUrls.containsKey(i)) {
                    isUpload = true;
                    Map<String, String> param = new HashMap<>();
                    param.put("id", FusionField.getCurrentUser(getContext()).getId());
                    param.put("file", imageUrls.get(i));
                    param.put("index", String.valueOf(i));
                    new CommonUploadFileRequest(getContext(), collectionHandler,
                            ServerInfo.actionUrl("common.uploadFile"), param);
                }
            }
            return isUpload;
        }
        return false;
    }

    /**
     * Builds the payment list from the base.site_set flags, sp_source and openWxPay, marks entries
     * with setClick and loads the matching QR into ermCode. When no QR can be shown and no other
     * channel is enabled, the confirm button is hidden with a toast. The first marked entry among
     * the first two, otherwise the third entry if present, starts selected.
     */
    private void showQR() {

        payList.clear();
        SharedPreferences sp = getContext().getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        int hrFlag = sp.getInt("collectionHRFlag", 0);
        int asdFlag = sp.getInt("collectionASDFlag", 0);
        int glFlag = sp.getInt("collectionGLFlag", 0);
        int qtFlag = sp.getInt("collectionQTFlag", 0);

        int jdshFlag = sp.getInt("collectionJDSHFlag", 0);//京东售后
        int jdpsFlag = sp.getInt("collectionJDPSFlag", 0);//京东配送
        int gmshFlag = sp.getInt("collectionGMSHFlag", 0);//国美售后
        int gmpsFlag = sp.getInt("collectionGMPSFlag", 0);//国美配送

        int collectionFlag = sp.getInt("collectionFlag", 0);
        int collectionMDFlag = sp.getInt("collectionMDFlag", 0);//美的支付
        int collectionSNFlag = sp.getInt("collectionSNFlag", 0);//苏宁支付
        int collectionPOSFlag = sp.getInt("collectionPOSFlag", 0);//POS机
        int collectionKJTFlag = sp.getInt("collectionKJTFlag", 0);//快捷通
        int zfbFlag = sp.getInt("collectionZFBFlag", 0);
        int wxFlag = sp.getInt("collectionWXFlag", 0);

        boolean openWxPay = SharePref.getInstance().getBoolean("openWxPay", false);
        MyPay payWX = new MyPay(1, "微信", false);
        MyPay payZFB = new MyPay(0, "支付宝", false);

        // For sp_source 1 each QR also needs its own flag, collectionWXFlag or collectionZFBFlag;
        // 微信 wins when both qualify, and 支付宝 is then still marked if its code exists, whatever its
        // flag.
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            if (StringUtil.isNotBlank(wxCode) && wxFlag == 1 && !openWxPay) {
                payWX.setClick(true);
                Glide.with(getContext())
                        .load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter()
                        .thumbnail(0.1f)
                        .error(R.mipmap.default_image)
                        .into(ermCode);
                if (StringUtil.isNotBlank(aliCode)) {
                    payZFB.setClick(true);
                }
            } else if (StringUtil.isNotBlank(aliCode) && zfbFlag == 1) {
                payZFB.setClick(true);
                Glide.with(getContext())
                        .load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter()
                        .thumbnail(0.1f)
                        .error(R.mipmap.default_image)
                        .into(ermCode);
            } else {
                ermCode.setVisibility(View.GONE);
                // With no QR, collection stays possible only when collectionFlag is 1 and at least
                // one listed channel flag is 1; this source's check leaves out the four flags read
                // first.
                if (collectionFlag == 0 ||
                        (collectionMDFlag == 0
                                && collectionSNFlag == 0
                                && jdpsFlag == 0
                                && jdshFlag == 0
                                && gmpsFlag == 0
                                && gmshFlag == 0
                                && collectionPOSFlag == 0
                                && collectionKJTFlag == 0)) {
                    confirm.setVisibility(View.GONE);
                    ToastUtil.showShort("尚未维护收款二维码！");
                }
            }
        } else {


            // Other sources ignore the per-QR flags and need only a non-blank code; their channel
            // check below also counts the first four flags.
            if (StringUtil.isNotBlank(wxCode) && !openWxPay) {
                payWX.setClick(true);
                Glide.with(getContext())
                        .load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter()
                        .thumbnail(0.1f)
                        .error(R.mipmap.default_image)
                        .into(ermCode);
                if (StringUtil.isNotBlank(aliCode)) {
                    payZFB.setClick(true);
                }
            } else if (StringUtil.isNotBlank(aliCode)) {
                payZFB.setClick(true);
                Glide.with(getContext())
                        .load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter()
                        .thumbnail(0.1f)
                        .error(R.mipmap.default_image)
                        .into(ermCode);
            } else {
                ermCode.setVisibility(View.GONE);
                if (collectionFlag == 0 || (hrFlag == 0
                        && asdFlag == 0
                        && glFlag == 0
                        && qtFlag == 0
                        && collectionMDFlag == 0
                        && collectionSNFlag == 0
                        && jdpsFlag == 0
                        && jdshFlag == 0
                        && gmpsFlag == 0
                        && gmshFlag == 0
                        && collectionPOSFlag == 0
                        && collectionKJTFlag == 0)) {
                    confirm.setVisibility(View.GONE);
                    ToastUtil.showShort("尚未维护收款二维码！");
                }
            }
        }

        // 微信 and 支付宝 go first so the default selection below looks at them; for sources other than
        // 1 the 支付宝 entry is added even without a code.
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            if (wxFlag == 1 && !openWxPay) {
                payList.add(payWX);
            }
            if (zfbFlag == 1) {
                payList.add(payZFB);
            }
        } else {
            if (!openWxPay) {
                payList.add(payWX);
            }
            payList.add(payZFB);
        }

        // Extra channels are appended in this fixed order only when collectionFlag is 1; each
        // number becomes the paymentType sent on submit.
        if (collectionFlag == 1) {
            if (collectionPOSFlag == 1) {
                payList.add(new MyPay(11, "POS机"));
            }
            if (collectionKJTFlag == 1) {
                payList.add(new MyPay(12, "快捷通"));
            }
            if (collectionSNFlag == 1) {
                payList.add(new MyPay(5, "苏宁支付"));
            }
            if (collectionMDFlag == 1) {
                payList.add(new MyPay(4, "美的支付"));
            }

            if (jdshFlag == 1) {
                payList.add(new MyPay(10, "京东付售后"));
            }
            if (jdpsFlag == 1) {
                payList.add(new MyPay(7, "京东付配送"));
            }
            if (gmshFlag == 1) {
                payList.add(new MyPay(8, "国美付售后"));
            }
            if (gmpsFlag == 1) {
                payList.add(new MyPay(9, "国美付配送"));
            }

            if (hrFlag == 1) {
                payList.add(new MyPay(15, "海尔付"));
            }
            if (asdFlag == 1) {
                payList.add(new MyPay(16, "安时达付"));
            }
            if (glFlag == 1) {
                payList.add(new MyPay(17, "格力付"));
            }
            if (qtFlag == 1) {
                payList.add(new MyPay(18, "其他"));
            }
        }


        // Example: sp_source 1 with both codes, both flags 1 and openWxPay false puts a marked 微信
        // at index 0, which is selected. With openWxPay true and only a 支付宝 code, 支付宝 sits marked
        // at index 0. When neither of the first two is marked, index 2 is selected whatever its
        // mark.
        if (payList.size() >= 1 && payList.get(0).isClick()) {
            payList.get(0).setSelect(true);
        } else if (payList.size() >= 2 && payList.get(1).isClick()) {
            payList.get(1).setSelect(true);
        } else if (payList.size() >= 3) {
            payList.get(2).setSelect(true);
        }
        adapter.setNewData(payList);
    }


    /**
     * Receives upload replies and holds the fragment weakly, dropping messages once the fragment
     * or its activity is gone. Network, parse, upload-failure and unknown codes each close
     * progress, dismiss the upload dialog and show a toast, so the user can confirm again.
     */
    private static class CollectionHandler extends Handler {
        private final WeakReference<OrderCollectionFragment> reference;

        private CollectionHandler(WeakReference<OrderCollectionFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ((BaseActivity) reference.get().getActivity()).closeProgress();
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.COMMON_UPLOADFILE_OK:
                    // one image uploaded; once all are done, submit the collection
                    UploadFileResponse file = (UploadFileResponse) msg.obj;
                    String path = file.getPath();
                    // A repeated reply for an index already stored updates the path but cannot
                    // trigger a second submit.
                    boolean isNewIndex = !reference.get().uploadImgUrls.containsKey(msg.arg1);
                    reference.get().uploadImgUrls.put(msg.arg1, path);
                    if (null != reference.get().mContent) {
                        reference.get().mContent.setText("共" + reference.get().uploadImgUrls.size() + "/" + reference.get().imageUrls.size() + "张");
                    }
                    // Submits once stored paths cover every image. Example: three images whose
                    // replies arrive for indexes 2, 0 and 1 submit after the third, with pzImage
                    // joined by index as path0,path1,path2.
                    if (isNewIndex && reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        reference.get().pzImage = "";
                        // get(i) relies on the keys running from 0 to size minus 1, as the indexes
                        // uploadFile sends do.
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().pzImage)) {
                                reference.get().pzImage = reference.get().pzImage + "," + reference.get().uploadImgUrls.get(i);
                            } else {
                                reference.get().pzImage = reference.get().uploadImgUrls.get(i);
                            }
                        }
                        ((BaseActivity) reference.get().getActivity()).startProgress();
                        String paymentType = "0";
                        for (MyPay myPay : reference.get().adapter.getData()) {
                            if (myPay.isSelect()) {
                                paymentType = String.valueOf(myPay.getPaymentType());
                                break;
                            }
                        }
                        ((CodeCollectionImgOrderActivity) reference.get().getActivity()).addCollections(reference.get().getReason(), paymentType, reference.get().money.getText().toString().trim(), reference.get().pzImage);
                    }
                    break;
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    ((BaseActivity) reference.get().getActivity()).closeProgress();
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ((BaseActivity) reference.get().getActivity()).closeProgress();
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * Handles the site reply started in initView: closes its progress, on success adopts non-blank
     * QR codes and caches both returned values in base.site_vip, and on any outcome rebuilds the
     * payment list with showQR, so a failed request falls back to the cached codes.
     */
    private static class SiteSetHandler extends Handler {
        private final WeakReference<OrderCollectionFragment> reference;

        private SiteSetHandler(WeakReference<OrderCollectionFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().getActivity() == null) {
                return;
            }
            ((BaseActivity) reference.get().getActivity()).closeProgress();
            if (msg.what == FusionCode.GET_INFO_OK) {
                Site site1 = (Site) msg.obj;
                if (StringUtil.isNotBlank(site1.getAliCode())) {
                    reference.get().aliCode = site1.getAliCode();
                }
                if (StringUtil.isNotBlank(site1.getWxCode())) {
                    reference.get().wxCode = site1.getWxCode();
                }
                SharedPreferences preference = reference.get().getContext().getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                // Both values are written as returned, blanks included, while the fields above
                // keep their old values for blanks; the next initView reads these written values.
                editor.putString("aliCode", site1.getAliCode());
                editor.putString("wxCode", site1.getWxCode());
                editor.apply();

            }
            reference.get().showQR();
        }
    }

    /**
     * Reuses one non-cancelable upload dialog; the waiting message is set only on first creation,
     * and later shows keep whatever uploadFile or CollectionHandler last wrote.
     */
    private void showLoadDialog() {
        if (null != alertDialog) {
            alertDialog.show();
        } else {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(getContext());
            alertDialog.setCancelable(false);
            alertDialog.setView(inflate);
            mContent = inflate.findViewById(R.id.content);
            alertDialog.show();
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    /**
     * Requests the current employee's site; the reply goes to siteSetHandler.
     */
    void loadSiteData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(getContext()).getSiteId());
        new GetSiteInfoRequest(getContext(), siteSetHandler,
                ServerInfo.actionUrl("site.getById"), map);
    }

    /**
     * Reacts to ACTION_UPDATE_QR broadcasts by their payType extra: 微信 or 支付宝 shows and loads that
     * QR, 其他 hides the image, and any other value or a missing extra changes nothing.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("payType") != null) {
                if ("微信".equals(intent.getStringExtra("payType"))) {
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter()
                            .thumbnail(0.1f)
                            .error(R.mipmap.default_image)
                            .into(ermCode);
                } else if ("支付宝".equals(intent.getStringExtra("payType"))) {
                    ermCode.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter()
                            .thumbnail(0.1f)
                            .error(R.mipmap.default_image)
                            .into(ermCode);
                } else if ("其他".equals(intent.getStringExtra("payType"))) {
                    ermCode.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView; it stays registered across view recreation
        // until here.
        if (null != myReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
        }
    }
}
