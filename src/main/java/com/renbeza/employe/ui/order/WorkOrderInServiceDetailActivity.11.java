package com.renbeza.employe.ui.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.FileInfo;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.AddGPSRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.CommonUploadFileRequest2;
import com.renbeza.employe.request.EvaluateImgsAddRequest;
import com.renbeza.employe.request.EvaluateImgsDeleteRequest;
import com.renbeza.employe.request.EvaluateImgsGetRequest;
import com.renbeza.employe.request.GetEmployeFittingInfo2Request;
import com.renbeza.employe.request.GetOcrAmountRequest;
import com.renbeza.employe.request.GetTownshipListRequest;
import com.renbeza.employe.request.PasteCodeImgUpdateRequest;
import com.renbeza.employe.request.UpdateOcrAmountRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.DialogAdapter;
import com.renbeza.employe.ui.adapter.OrderFittingAdapter;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.map.AMapUtil;
import com.tencent.map.geolocation.TencentLocationListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.customCamera.WaterCameraActivity;
import me.iwf.photopicker.utils.ImageCaptureManager;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {

    private Context context;

    ArrayList<FileInfo> imageUrls = new ArrayList<>();

    /**
     * Keyed by position in imageUrls; a key present means that image is already uploaded and is
     * skipped on the next uploadFile call.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();

    final ArrayList<String> phoneList = new ArrayList<>();

    /**
     * LinkedHashMap keeps fixed images in insertion order. Its size also reduces how many photos
     * onPick allows.
     */
    private final LinkedHashMap<String, AddPicLayoutNew.Model> fixdImageMap = new LinkedHashMap<>();

    /**
     * Passed as the scan tag and reused when scanning resumes after a permission grant.
     */
    int curCode = 1;

    boolean showQr = false;
    boolean on_off = false;

    AlertDialog dialog;

    TextView carTime;

    private WorkHandler handler;
    private GeocodeSearch geocodeSearch;
    private AMapLocationClient mLocationClient;

    private Order order;

    OrderFittingAdapter orderFittingAdapter;

    AlertDialog alertDialog;
    TextView mContent;

    ArrayList<String> selectedPhotos = new ArrayList<>();

    private SharedPreferences sitePreferences;

    private String curAddress;
    private String curInviteEvaluateText;
    private String curProcessClassifyText;
    private String promiseRemind;

    private String call_orderId = "";
    private String call_phoneNumber = "";

    private int mCount = 0;

    private boolean hasUpdateGps = false;

    /**
     * Refreshes the list only when mCount is zero or less. While it is positive, the call does
     * nothing.
     */
    private void showDate() {
        if (mCount <= 0) orderFittingAdapter.notifyDataSetChanged();
    }

    // 获取乡镇列表
    void getTownshipList() {
        String url = Uri.parse(ServerInfo.actionUrl("1.0", "site.getTownship")).buildUpon().toString();
        HashMap<String, String> apiParams = new HashMap<>();
        // Townships are requested for the current employee's site.
        apiParams.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetTownshipListRequest(context, handler, url, apiParams);
    }

    // 获取OCR额度
    private void getOcrAmount() {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new GetOcrAmountRequest(this, handler, ServerInfo.actionUrl("site.getOcrAmount"), apiParams);
    }

    // 更新OCR服务额度
    private void updateOcrAmount(String ocrId, String content, String objType) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("ocrId", ocrId);
        apiParams.put("content", content);
        // Order fields are sent only when an order is loaded. The other parameters are always
        // sent.
        if (order != null) {
            apiParams.put("orderId", order.getId());
            apiParams.put("orderNumber", order.getNumber());
        }
        apiParams.put("orderType", "2");
        apiParams.put("objType", objType);
        apiParams.put("operatorId", FusionField.getCurrentEmploye(this).getId());
        apiParams.put("operatorType", "4");
        new UpdateOcrAmountRequest(this, handler, ServerInfo.actionUrl("site.updateOcrAmount"), apiParams);
    }

    // 获取配件信息
    private void getFittingInfo(FittingApply apply) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        apiParams.put("id", apply.getFitting().getId());
        apiParams.put("fittingApplyId", apply.getId());
        new GetEmployeFittingInfo2Request(this, handler, ServerInfo.actionUrl("fitting.getEmployeFittingInfo"), apiParams);
    }

    /**
     * Uploads only the images whose index has no entry in uploadImgUrls. Returns false for an
     * empty list, without showing the dialog, and true only when at least one request was sent.
     */
    private boolean uploadFile() {
        if (imageUrls.isEmpty()) return false;
        showLoadDialog();
        // This must come after showLoadDialog, which first creates mContent and then sets it to
        // the waiting text; run earlier, mContent could be null and the count would be
        // overwritten. Example: 2 of 5 already uploaded gives "共2/5张".
        mContent.setText(String.format(Locale.CHINA, "共%d/%d张", uploadImgUrls.size(), imageUrls.size()));
        boolean isUpload = false;
        for (int j = 0; j < imageUrls.size(); j++) {
            if (!uploadImgUrls.containsKey(j)) {
                HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("id", order.getId());
                apiParams.put("file", imageUrls.get(j).getPath());
                apiParams.put("fileName", imageUrls.get(j).getName());
                // The index goes with each request so the reply can be stored in uploadImgUrls
                // under the same position.
                apiParams.put("index", String.valueOf(j));
                new CommonUploadFileRequest(context, handler, ServerInfo.actionUrl("common.uploadFile"), apiParams);
                isUpload = true;
            }
        }
        return isUpload;
    }

    /**
     * 获取评价图片
     */
    public void evaluateImgsGet() {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("orderId", order.getId());
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new EvaluateImgsGetRequest(context, handler, ServerInfo.actionUrl("order.getEvaluateImgs"), apiParams);
    }

    /**
     * 更新粘贴码图片
     */
    public void pasteCodeImgUpdate(String image) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("image", image);
        apiParams.put("orderId", order.getId());
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new PasteCodeImgUpdateRequest(context, handler, ServerInfo.actionUrl("order.updatePasteCodeImg"), apiParams);
    }

    /**
     * 添加评价图片
     *
     * @param type String
     * @param path String
     */
    public void evaluateImgsAdd(String type, String path) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("image", path);
        apiParams.put("type", type);
        apiParams.put("orderId", order.getId());
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new EvaluateImgsAddRequest(context, handler, ServerInfo.actionUrl("order.addEvaluateImgs"), apiParams);
    }

    /**
     * 删除评价图片
     */
    public void evaluateImgsDelete(String type) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("type", type);
        apiParams.put("orderId", order.getId());
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new EvaluateImgsDeleteRequest(context, handler, ServerInfo.actionUrl("order.deleteEvaluateImgs"), apiParams);
    }

    /**
     * 上传单张图片
     */
    public void uploadImage(String path, String index) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("id", order.getId());
        apiParams.put("file", path);
        apiParams.put("index", index);
        new CommonUploadFileRequest2(context, handler, ServerInfo.actionUrl("common.uploadFile"), apiParams);
    }

    private void showLoadDialog() {
        // The dialog and mContent are created once, on the first call, and reused after that.
        if (alertDialog != null) alertDialog.show();
        else {
            View view = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(context);
            // Not cancelable, so the user cannot dismiss it while uploads run.
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            mContent = view.findViewById(R.id.content);
            alertDialog.show();
        }
        // The text is reset on every show. Callers that need other text must set it afterwards.
        if (mContent != null) mContent.setText("正在上传图片，请耐心等待...");
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        // Location is stopped before the client is destroyed. Nulling the field makes repeated
        // calls do nothing.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * 增加GPS request
     *
     * @param latitude  double
     * @param longitude double
     */
    private void addGps(double latitude, double longitude) {
        // Sends at most one gps.add per activity instance. The null handler means the reply is not
        // processed here.
        if (!hasUpdateGps) {
            HashMap<String, String> apiParams = new HashMap<>();
            apiParams.put("roleId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
            apiParams.put("roleType", "4");
            apiParams.put("siteId", FusionField.getCurrentEmploye(getApplicationContext()).getSiteId());
            apiParams.put("roleMobile", FusionField.getCurrentEmploye(getApplicationContext()).getMobile());
            apiParams.put("longitude", "" + longitude);
            apiParams.put("latitude", "" + latitude);
            apiParams.put("appType", "0");
            new AddGPSRequest(this, null, ServerInfo.actionUrl("gps.add"), apiParams);
            hasUpdateGps = true;
        }
    }

    // 驾车规划结果
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only code 1000 counts as success. A success with no paths leaves carTime unchanged.
        if (errorCode == 1000) {
            String des;
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);
                // The first path is used. Casting to int drops the fraction, so 1234.7 becomes
                // 1234.
                int dis = (int) drivePath.getDistance();
                int dur = (int) drivePath.getDuration();
                String distanse = AMapUtil.getFriendlyLength(dis);
                String time = AMapUtil.getFriendlyTime(dur);
                des = "距离" + distanse + ",用时约" + time;
                carTime.setText(des);
                carTime.setEnabled(true);
            }
        } else {
            carTime.setText("定位失败");
            carTime.setEnabled(false);
        }
    }

    // 地址搜索
    @Override
    public void onGeocodeSearched(GeocodeResult result, int errorCode) {
        // A match leaves carTime unchanged here. Only an error or an empty address list disables
        // it and shows the not-found text.
        if (errorCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
            } else {
                carTime.setEnabled(false);
                carTime.setText("暂无搜索到该地址信息");
            }
        } else {
            carTime.setEnabled(false);
            carTime.setText("暂无搜索到该地址信息");
        }
    }

    /**
     * 根据地址获取经纬度
     *
     * @param address String
     */
    public void getLatLon(String address) {
        GeocodeQuery query = new GeocodeQuery(address, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        // geocodeSearch must be set up before this call. The result arrives in onGeocodeSearched.
        geocodeSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
    }

    // 图片预览
    @Override
    public void onPreview(int position, boolean isDeleteShow) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("show_delete", isDeleteShow);
        // Both preview paths share request code 8007, so one result handler serves them.
        intent.putExtra("photos", selectedPhotos);
        startActivityForResult(intent, 8007);
    }

    // 图片预览
    @Override
    public void onPreviewOne(String tag) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", 0);
        intent.putExtra("show_delete", true);
        ArrayList<String> photos = new ArrayList<>();
        // The tag must be a key in fixdImageMap, otherwise get returns null and getPath throws.
        photos.add(fixdImageMap.get(tag).getPath());
        intent.putExtra("photos", photos);
        // The tag is passed along so the result for code 8007 can tell which fixed image was
        // previewed.
        intent.putExtra("photo_text", tag);
        startActivityForResult(intent, 8007);
    }

    private String curText;

    // 图片选择
    @Override
    public void onPickOne(String text) {
        try {
            if (sitePreferences.getInt("onlyCameraFlag", 0) == 1 && sitePreferences.getInt("onlyCameraProcessFlag", 0) == 1) {
                // Saved before the permission check so the case 11 or 13 handler can resume with
                // the same text after the permission prompt.
                curText = text;
                int REQUEST_CAPTURE = 11;
                if (!CommonUtil.checkSelfPermission(this, REQUEST_CAPTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                openCamera();
            } else {
                this.curProcessClassifyText = text;
                int REQUEST_CAPTURE = 13;
                if (!CommonUtil.checkSelfPermission(this, REQUEST_CAPTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                pickProcessClassifyPhoto(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PermissionUtils.requestStoreDialog(context);
        }
    }

    /**
     * 工艺分类拍照
     */
    public void pickProcessClassifyPhoto(String processClassifyText) {
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setPhotoCount(1);
        // The watermark is added only when cameraLocationFlag is 1. A missing key reads as 2,
        // which means no watermark.
        if (sitePreferences.getInt("cameraLocationFlag", 2) == 1) {
            intent.addWaterMark(true);
            intent.addEmployeName(FusionField.getCurrentEmploye(context).getName());
        }
        intent.setShowCamera(true);
        intent.setShowGif(false);
        intent.setSingle(processClassifyText);
        startActivityForResult(intent, 8006);
        initTencentLocation();
    }

    private final ImageCaptureManager captureManager = new ImageCaptureManager(this);

    // 允许多图片选择
    @Override
    public void onPick() {
        try {
            // Camera-only mode needs both flags equal to 1. A missing key reads as 0, so the
            // picker is used by default.
            if (sitePreferences.getInt("onlyCameraFlag", 0) == 1 && sitePreferences.getInt("onlyCameraProcessFlag", 0) == 1) {
                // Cleared so the camera result is not tied to a text from an earlier onPickOne.
                curText = "";
                int REQUEST_CAPTURE = 11;
                if (!CommonUtil.checkSelfPermission(this, REQUEST_CAPTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                openCamera();
            } else {
                // This request code must match case 1 in onRequestPermissionsResult, which reopens
                // the picker once permission is granted.
                int REQUEST_CAPTURE = 1;
                if (!CommonUtil.checkSelfPermission(this, REQUEST_CAPTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                // Free slots are 8 minus fixed images minus already selected photos. Example: 2
                // fixed and 3 selected allow 3 more. Nothing here keeps the count above zero.
                int count = 8 - fixdImageMap.size();
                intent.setPhotoCount(count - (selectedPhotos == null ? 0 : selectedPhotos.size()));
                if (sitePreferences.getInt("cameraLocationFlag", 2) == 1) {
                    intent.addWaterMark(true);
                    intent.addEmployeName(FusionField.getCurrentEmploye(context).getName());
                }
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, 8006);
                initTencentLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PermissionUtils.requestStoreDialog(context);
        }
    }

    public void openCamera() throws IOException {
        Intent intent;
        if (sitePreferences.getInt("cameraLocationFlag", 2) == 1) {
            intent = new Intent(this, WaterCameraActivity.class);
            intent.putExtra("user_name", FusionField.getCurrentEmploye(this).getName());
            // A placeholder is used when no address has been obtained, so the watermark never
            // shows a blank location.
            intent.putExtra("cur_address", TextUtils.isEmpty(curAddress) ? "暂无获取到位置信息" : curAddress);
        } else {
            // This branch can throw IOException. Callers either declare it or catch it.
            intent = captureManager.dispatchTakePictureIntent();
        }
        // Both camera variants return with code 9004.
        startActivityForResult(intent, 9004);
        initTencentLocation();
    }

    void scan(int type, boolean ocr) {
        // Request code 2 must match case 2 in onRequestPermissionsResult so scanning restarts
        // after a grant.
        if (!CommonUtil.checkSelfPermission(this, 2, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) return;
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.invalid_order_dialog, null);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button cancle = view.findViewById(R.id.cancel);
        ListView cancle_detail = view.findViewById(R.id.listView);
        ArrayList<String> list = new ArrayList<>();
        list.add("新版扫码");
        list.add("原版扫码");
        cancle_detail.setAdapter(new DialogAdapter(this, list));
        cancle_detail.setOnItemClickListener((parent, view1, position, id) -> {
            dialog.cancel();
            int REQUEST_SCAN_MODE = 9005;
            // The first list entry starts the HMS scanner, whose result arrives with code 9005.
            // The second opens CaptureNewActivity.
            if (position == 0) ScanUtil.startScan(this, REQUEST_SCAN_MODE, null);
            else {
                Intent intent = new Intent();
                intent.setClass(context, CaptureNewActivity.class);
                intent.putExtra("tag", curCode);
                intent.putExtra("type", type);
                intent.putExtra("ocr", ocr);
                // This 13 is an activity result code. It is not the permission request code 13
                // handled in onRequestPermissionsResult.
                startActivityForResult(intent, 13);
            }
        });
        cancle.setOnClickListener(v -> dialog.cancel());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:// 相机
                // Any denied permission shows the settings dialog and stops. The action runs only
                // when no result is denied.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    int count = 8 - fixdImageMap.size();
                    intent.setPhotoCount(count - (selectedPhotos == null ? 0 : selectedPhotos.size()));
                    // Unlike onPick, this path always adds the watermark and employee name,
                    // whatever cameraLocationFlag is.
                    intent.addWaterMark(true);
                    intent.addEmployeName(FusionField.getCurrentEmploye(context).getName());
                    intent.setShowCamera(true);
                    intent.setShowGif(false);
                    startActivityForResult(intent, 8006);
                    initTencentLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                }
                break;
            case 13:
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                pickProcessClassifyPhoto(curProcessClassifyText);
                break;
            case 12:
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                pickInviteEvaluatePhoto(curInviteEvaluateText);
                break;
            case 11:// 相机
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                try {
                    openCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:   // 扫描
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                // Resumes with curCode and showQr, not with the arguments of the scan call that
                // asked for permission.
                scan(curCode, showQr);
                break;
            case 3:
                // Cases 3 to 5 look only at the first grant result.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (phoneList.size() > 0) {
                        // With on_off false, only the first number is offered. Otherwise every
                        // number in phoneList is listed.
                        if (!on_off) {
                            ArrayList<String> phones = new ArrayList<>();
                            phones.add(phoneList.get(0));
                            // The chosen number and the order id are kept for later use once the
                            // call is placed.
                            BaseHelper.calCustomerDialog(this, phones, phoneNumber -> {
                                call_orderId = order.getId();
                                call_phoneNumber = phoneNumber;
                            });
                        } else BaseHelper.calCustomerDialog(this, phoneList, phoneNumber -> {
                            call_orderId = order.getId();
                            call_phoneNumber = phoneNumber;
                        });
                    }
                } else PermissionUtils.requestCallDialog(context);
                break;
            case 4:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted permission is not enough. If the location service is switched off,
                    // the user is sent to enable it first.
                    if (!CommonUtil.isLocationEnabled(mContext)) PermissionUtils.requestLocationServiceDialog(this);
                    else showFeedbackDialog();
                } else PermissionUtils.requestLocationDialog(this);
                break;
            case 5:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!CommonUtil.isLocationEnabled(mContext)) PermissionUtils.requestLocationServiceDialog(this);
                    else showConfirmDialog();
                } else PermissionUtils.requestLocationDialog(this);
                break;
            case 6: { // 日历权限
                boolean calendarGranted = true;
                for (int grantResult : grantResults) {
                    // The first denied result shows the dialog and skips setPromiseRemind.
                    if (permissions.length <= 0 || grantResult != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.requestCalendarDialog(context);
                        calendarGranted = false;
                        break;
                    }
                }
                if (calendarGranted) setPromiseRemind(promiseRemind);
                break;
            }
        }
    }
}
