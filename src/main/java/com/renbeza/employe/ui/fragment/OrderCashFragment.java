/*
 * Records a cash collection for an order. The screen starts with the amount still owed, which is
 * total minus cost, and the user may attach receipt photos before confirming. Picked or shot
 * photos come back through onActivityResult into selectedPhotos. On confirm, a background task
 * base64-encodes them into imageUrls, and uploadFile sends one request for each index not yet
 * uploaded. CollectionHandler stores each returned path in uploadImgUrls under its index. Once
 * every index has a path, the handler joins the paths into pzImage and calls the host activity's
 * addCollections. Any change to the photo set clears uploadImgUrls and pzImage, so the next
 * confirm uploads the new set again.
 */
package com.renbeza.employe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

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
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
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

public class OrderCashFragment extends Fragment implements RefreshCost {


    /**
     * Host activity, cast once in onCreate; pickPhoto reads its curAddress and asks it to start
     * location.
     */
    private CodeCollectionImgOrderActivity parentActivity;
    TextView t1;
    ConstraintLayout cl;
    Button confirm;
    EditText money;
    TextView t3;
    private String pzImage;
    LinearLayout ll;
    TextView tvReason;
    EditText etReason;
    LinearLayout llReason;
    /**
     * Parsed from the "cost" intent extra; total minus this value gives the remaining amount that
     * prefills and bounds the entry.
     */
    private double oCost;
    private double total;
    private CollectionHandler handler;
    ConstraintLayout clCostReason;
    /**
     * Server paths of uploaded photos, keyed by their index in imageUrls; completion is detected
     * when its size reaches imageUrls.size().
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    AlertDialog alertDialog;
    TextView mContent;
    TextView addImage;
    AddPicLayout addPicLayout;

    private ImageCaptureManager captureManager;
    private SharedPreferences sitePreferences;

    /**
     * Upload payloads built on confirm, each "jpg@" plus base64, in the same order as
     * selectedPhotos so list index equals upload index.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Local file paths currently attached; shown by addPicLayout and handed to the preview screen.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    public static final int REQUEST_CODE = 8003;
    private static final int CODE_REMOVE_PHOTO = 8007;

    /**
     * Because the confirm check reads oCost at click time, a refresh here changes the maximum
     * accepted amount; the passed string is written into the amount field.
     */
    @Override
    public void onRefresh(double oCost, String reason) {
        this.oCost = oCost;
        money.setText(reason);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One instance serves both dispatchTakePictureIntent and getCurrentPhotoPath, so the
        // camera path can be read back after the round trip.
        captureManager = new ImageCaptureManager(getContext());
        // Same preference file that confirm reads collectionReasonFlag from; it also holds the
        // camera and watermark flags used by pickPhoto.
        sitePreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        parentActivity = (CodeCollectionImgOrderActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.order_cash_fragment, null);
        t1 = (TextView) contentView.findViewById(R.id.t1);
        cl = (ConstraintLayout) contentView.findViewById(R.id.cl);
        confirm = (Button) contentView.findViewById(R.id.confirm);
        money = (EditText) contentView.findViewById(R.id.money);
        t3 = (TextView) contentView.findViewById(R.id.t3);
        tvReason = (TextView) contentView.findViewById(R.id.tv_reason);
        etReason = (EditText) contentView.findViewById(R.id.et_reason);
        llReason = (LinearLayout) contentView.findViewById(R.id.ll_reason);
        ll = (LinearLayout) contentView.findViewById(R.id.ll);
        clCostReason = (ConstraintLayout) contentView.findViewById(R.id.clCostReason);
        addImage = contentView.findViewById(R.id.add_image);
        addPicLayout = contentView.findViewById(R.id.addPicLayout);
        // Both clickable views go to onViewClicked, which dispatches on the view id.
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                OrderCashFragment.this.onViewClicked(view);
            }
        });
        contentView.findViewById(R.id.tv_reason).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                OrderCashFragment.this.onViewClicked(view);
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The handler holds only a weak reference, so pending upload results do not keep the
        // fragment alive; handleMessage drops them once the fragment or its activity is gone.
        handler = new CollectionHandler(new WeakReference<>(this));

        int source = SharePref.getInstance().getInt("sp_source");

        // sp_source 0 shows the reason row; the same value makes getReason return a reason and
        // selects payment type "2" instead of "现金" on submit.
        if (source == 0) {
            clCostReason.setVisibility(View.VISIBLE);
        } else {
            clCostReason.setVisibility(View.GONE);
        }
        addImage.setVisibility(View.VISIBLE);
        addPicLayout.setVisibility(View.VISIBLE);

        addPicLayout.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onPreview(int position, boolean isDelete) {
                // The preview may delete photos and returns the remaining list under
                // CODE_REMOVE_PHOTO.
                Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                intent.putExtra("show_delete", isDelete);
                intent.putExtra("photos", selectedPhotos);
                startActivityForResult(intent, CODE_REMOVE_PHOTO);
            }

            @Override
            public void onPick() {
                // The picker opens only when nothing in the request is denied; any denial returns
                // silently.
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

        // If an extra is missing or not numeric, parsing stops at the exception and the unparsed
        // fields keep their previous values, 0.0 at first, so the amount falls back to "0".
        try {
            oCost = Double.parseDouble(getActivity().getIntent().getStringExtra("cost"));
            total = Double.parseDouble(getActivity().getIntent().getStringExtra("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: total 100 and cost 30.5 prefill MathUtil.remainDecimal(Arith.sub(100, 30.5)),
        // that is, from 69.5; total 50 with cost 50 gives "0".
        if (total - oCost <= 0.0) {
            money.setText("0");
        } else {
            money.setText(MathUtil.remainDecimal(Arith.sub(total, oCost)));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_reason) {
            // Reasons come from a static list on the host activity; when it is empty only a toast
            // is shown.
            if (CodeCollectionImgOrderActivity.reasonList.size() > 0) {
                BaseHelper.showListDialog(getContext(), "请选择收款原因", CodeCollectionImgOrderActivity.reasonList, (dialog, which) -> {
                    String reason = CodeCollectionImgOrderActivity.reasonList.get(which);
                    tvReason.setText(reason);
                    // Choosing "其他" reveals the free-text row, which getReason reads instead and
                    // which confirm requires when the reason flag is 1.
                    if ("其他".equals(reason)) {
                        llReason.setVisibility(View.VISIBLE);
                    } else {
                        llReason.setVisibility(View.GONE);
                    }
                });
            } else {
                ToastUtil.showShort("未获取到收款原因！");
            }
        } else if (id == R.id.confirm) {
            //判断金额是否为空
            if (!StringUtil.isNotBlank(money.getText().toString())) {
                ToastUtil.showShort("请输入实收金额！");
                return;
            }
            try {
                // Rejects anything that is not a number or is zero or negative before the later
                // checks run.
                double money_temp = Double.parseDouble(money.getText().toString().trim());
                if (money_temp <= 0) {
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
                int index = text.lastIndexOf(".");
                // Allows at most two decimals: "12.34" has '.' at 2 and length 5, so 5-2=3 passes;
                // "12.345" gives 6-2=4 and is rejected.
                if (index > -1 && (text.length() - index) > 3) {
                    ToastUtil.showShort("实收金额最多2位小数!");
                    return;
                }
            } catch (Exception e) {
                ToastUtil.showLong("实收金额输入有误，请重新输入！");
                e.printStackTrace();
            }


            try {
                double moneyDouble = Double.parseDouble(money.getText().toString());
                // Example: total 100 and oCost 30 allow up to 70; entering 70.01 is refused.
                if (Arith.sub(total, oCost) < moneyDouble) {
                    ToastUtil.showShort("提交失败，您提交的实收总金额已超出工单应收金额。");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            //是否需要填写收款原因 0不填写 1填写
            int flag = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE).getInt("collectionReasonFlag", 0);
            // With the flag at 1 a reason must be picked, and for "其他" the typed text must also be
            // non-empty.
            if (flag == 1) {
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
            // Photo payloads are rebuilt only after the user confirms in this dialog.
            AlertDialog confirmDialog = BaseHelper.createDialog(getContext());
            BaseHelper.showSelectDialog(getContext(), confirmDialog, "您确认已收款？", new View.OnClickListener() {
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    // Cleared so that repeated confirms rebuild the list rather than append to it.
                    imageUrls.clear();
                    if (selectedPhotos.size() > 0) {
                        // Encoding runs in doInBackground off the UI thread; onPostExecute then
                        // uploads on the UI thread.
                        showLoadDialog();
                        new AsyncTask<String, Integer, String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                for (String photo : selectedPhotos) {
                                    // The position in imageUrls becomes the "index" sent with each
                                    // upload.
                                    imageUrls.add("jpg" + "@" + ReadImgToBinary.imgToBase64(photo));
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                // uploadFile returns false when every index already has a path in
                                // uploadImgUrls; no request is sent then, so the pzImage built
                                // earlier is submitted here.
                                super.onPostExecute(s);
                                //上传图片
                                if (!uploadFile()) {
                                    //为false说明没有待上传的图片，直接提交
                                    ((BaseActivity) getActivity()).startProgress();
                                    // No upload callback will close the loading dialog in this
                                    // branch, so it is closed here.
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    ((CodeCollectionImgOrderActivity) getActivity()).addCollections(getReason(), SharePref.getInstance().getInt("sp_source") == 0 ? "2" : "现金", money.getText().toString().trim(), pzImage);
                                }
                            }
                        }.execute("");
                    } else {
                        ((BaseActivity) getActivity()).startProgress();
                        ((CodeCollectionImgOrderActivity) getActivity()).addCollections(getReason(), SharePref.getInstance().getInt("sp_source") == 0 ? "2" : "现金", money.getText().toString().trim(), pzImage);
                    }
                }

            }, view1 -> {
                // Cancel only closes the dialog and leaves the entered data and photos in place.
                confirmDialog.dismiss();
            });
        }

    }

    /**
     * Returns "" whenever sp_source is not 0, whatever is selected; for "其他" the typed text
     * replaces the list entry.
     */
    private String getReason() {
        String reason = "";
        int sourceTemp = SharePref.getInstance().getInt("sp_source");
        if (sourceTemp == 0) {
            reason = tvReason.getText().toString();
            if ("其他".equals(reason)) {
                reason = etReason.getText().toString();
            }
        }
        return reason;
    }


    /**
     * 拍照或选择照片
     */
    public void pickPhoto() {

        // Both only-camera flags set to 1 force a direct shot; otherwise the gallery picker, which
        // also offers the camera, is used.
        try {
            if (
                sitePreferences.getInt("onlyCameraFlag", 0) == 1 &&
                sitePreferences.getInt("onlyCameraCollectionFlag", 0) == 1) {
                Intent shotIntent;
                int flag = sitePreferences.getInt("orderCollectionLocationFlag", 0);
                // orderCollectionLocationFlag 1 selects the watermark camera, which returns its
                // own path; otherwise the system camera writes to captureManager's path.
                if (flag == 1) {

                    shotIntent = new Intent(getContext(), WaterCameraActivity.class);

                    shotIntent.putExtra("user_name", FusionField.getCurrentEmploye(getContext()).getName());
                    // The fallback address text is used when the host activity is missing or has
                    // no address yet.
                    shotIntent.putExtra("cur_address", parentActivity != null ? !TextUtils.isEmpty(parentActivity.curAddress) ?
                            parentActivity.curAddress : "暂无获取到位置信息" : "暂无获取到位置信息");
                } else {
                    shotIntent = captureManager.dispatchTakePictureIntent();
                }

                // Both camera variants share request code 9004; onActivityResult uses the same
                // flag to know where the path is.
                startActivityForResult(shotIntent, 9004);
            } else {
                // Location is started so an address may be available for later shots.
                parentActivity.initTencentLocation();
                int flag = sitePreferences.getInt("orderCollectionLocationFlag", 0);
                PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
                if (flag == 1) {
                    intent.addWaterMark(true);
                    intent.addEmployeName(FusionField.getCurrentEmploye(getContext()).getName());
                }
                // The picker requests only the remaining slots out of 3; for example, 1 attached
                // photo allows 2 more.
                intent.setPhotoCount(3 - selectedPhotos.size());

                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent ends in a toast asking for the
            // storage permission.
            e.printStackTrace();
            ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled here; -1 is PackageManager.PERMISSION_DENIED, so any
        // denied entry shows the settings dialog, otherwise the pick is retried.
        if (requestCode == 1) {
            for (int result : grantResults) {
                if (result == -1) {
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
        // A cancelled or failed result leaves the current photos and upload state untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9004:
                    String photoPath = null;
                    if (sitePreferences.getInt("orderCollectionLocationFlag", 0) == 1) {
                        photoPath = data != null ? data.getStringExtra("path") : null;
                    } else {
                        photoPath = captureManager.getCurrentPhotoPath();
                    }
                    // Any added photo invalidates earlier uploads, so the next confirm uploads the
                    // whole set.
                    uploadImgUrls.clear();
                    pzImage = "";
                    // An empty path adds nothing, but the layout is still refreshed.
                    if (!TextUtils.isEmpty(photoPath)) {
                        selectedPhotos.add(photoPath);
                    }
                    addPicLayout.setPaths(selectedPhotos);
                    break;
                case REQUEST_CODE:
                    //照片列表
                    List<String> photosList = null;
                    if (data != null) {
                        // Picker results are appended to the photos already attached.
                        photosList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    uploadImgUrls.clear();
                    pzImage = "";

                    if (photosList != null) {
                        selectedPhotos.addAll(photosList);
                    }

                    addPicLayout.setPaths(selectedPhotos);
                    break;
                case CODE_REMOVE_PHOTO:
                    List<String> tempList = null;
                    if (data != null) {
                        tempList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    // The preview's returned list replaces the selection entirely; a result
                    // without data clears all photos.
                    selectedPhotos.clear();
                    if (tempList != null) {
                        selectedPhotos.addAll(tempList);
                    }
                    uploadImgUrls.clear();
                    pzImage = "";

                    addPicLayout.setPaths(selectedPhotos);
                    break;
                default:
                    break;
            }
        }
    }

    private void showLoadDialog() {
        // The dialog is created once and then re-shown; uploadFile updates its counter text after
        // showing it.
        if (alertDialog != null) {
            alertDialog.show();
            return;
        }
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar_dialog, null);
        alertDialog = BaseHelper.createDialog(getContext());
        alertDialog.setCancelable(false);
        alertDialog.setView(mView);
        mContent = mView.findViewById(R.id.content);
        alertDialog.show();
        mContent.setText("正在上传图片，请耐心等待...");
    }

    private boolean uploadFile() {
        if (imageUrls.size() > 0) {
            showLoadDialog();
            // Example: 3 payloads with index 1 already uploaded shows "共1/3张" and sends requests
            // for indices 0 and 2 only.
            String content = "共" + uploadImgUrls.size() + "/" + imageUrls.size() + "张";
            mContent.setText(content);
            boolean flag = false;
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!uploadImgUrls.containsKey(i)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", FusionField.getCurrentUser(getContext()).getId());
                    map.put("file", imageUrls.get(i));
                    map.put("index", String.valueOf(i));
                    // Each request reports back to handler, which stores the result under msg.arg1
                    // as the image index.
                    new CommonUploadFileRequest(getContext(), handler, ServerInfo.actionUrl("common.uploadFile"), map);
                    flag = true;
                }
            }
            // True means at least one request was sent, and CollectionHandler will submit when the
            // last one succeeds.
            return flag;
        }

        return false;
    }

    private static class CollectionHandler extends Handler {
        private final WeakReference<OrderCashFragment> reference;

        private CollectionHandler(WeakReference<OrderCashFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the fragment or its activity is gone are dropped.
            if (null == reference.get() || reference.get().getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case FusionCode.COMMON_UPLOADFILE_OK:
                    String path = ((UploadFileResponse) msg.obj).getPath();
                    // Keyed by index, so a repeated success for the same index does not raise the
                    // count.
                    reference.get().uploadImgUrls.put(msg.arg1, path);
                    if (reference.get().mContent != null) {
                        String content = "共" + reference.get().uploadImgUrls.size() + "/" + reference.get().imageUrls.size() + "张";
                        reference.get().mContent.setText(content);
                    }
                    // Submits only when the count of stored paths reaches the number of payloads.
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        reference.get().pzImage = "";
                        // Paths are joined with commas in index order 0 to size-1, e.g. {0:"a",
                        // 1:"b"} gives "a,b".
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().pzImage)) {
                                reference.get().pzImage = reference.get().pzImage + "," + reference.get().uploadImgUrls.get(i);
                            } else {
                                reference.get().pzImage = reference.get().uploadImgUrls.get(i);
                            }
                        }
                        ((BaseActivity) reference.get().getActivity()).startProgress();
                        ((CodeCollectionImgOrderActivity) reference.get().getActivity()).addCollections(reference.get().getReason(), SharePref.getInstance().getInt("sp_source") == 0 ? "2" : "现金", reference.get().money.getText().toString().trim(), reference.get().pzImage);
                    }
                    break;
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    ((BaseActivity) reference.get().getActivity()).closeProgress();
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                // Network and parse errors get the same cleanup and show the message carried in
                // msg.obj.
                case FusionCode.PARSE_EXCEPTION:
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
}
