package com.renbeza.employe.ui.order;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.google.common.eventbus.Subscribe;
import com.huawei.hms.ml.scan.HmsScan;
import com.orhanobut.logger.Logger;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.eventbus.BaseEvent;
import com.renbeza.employe.eventbus.EventBusCenter;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.OrderProcessGetQRRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.fitting.AddOldFittingActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.wheel.CityPicker;
import com.tencent.map.geolocation.TencentLocationListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import me.iwf.photopicker.utils.ImageCaptureManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderInServiceDetailActivity extends BaseActivity implements
        RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener,
        OnPreviewListener,OnPreviewListenerNew,TencentLocationListener{

    Timer curTimer;
    int count;

    private AlertDialog mModifyCustomDialog;
    private Context context;
    private Order order;
    private int mAfterLoadOrderDirection;

    private MyReceiver myReceiver;

    AlertDialog alertDialog;
    EditText applianceBarcode;
    TextView applianceBrand;
    EditText applianceMachineCode;
    private String curText;
    String feedbackImg;
    private final LinkedHashMap<String, AddPicLayoutNew.Model> fixdImageMap = new LinkedHashMap<>();
    private final ImageCaptureManager captureManager = new ImageCaptureManager(this);
    int curCode = 1;
    ArrayList<FittingUsed> fs = new ArrayList<>();
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private boolean saveFeedback = true;
    private String call_orderId = "";
    private String call_phoneNumber = "";

    @Override
    protected void onResume() {
        super.onResume();

        // A call started from this screen is logged here, once the user is back. TextUtils.isEmpty
        // also treats null as empty, so the fields nulled below skip this block. Without a
        // call-log entry, the duration is sent empty and the start time is now.
        if(!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)){
            CallLogInfo info = CommonUtil.getCallHistoryList(this,call_phoneNumber);
            HashMap<String, String> params = new HashMap<>();
            params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            params.put("callDuration",info!=null?info.getDurationStr():"");
            params.put("startTime", DateUtil.formatDate(info!=null?new Date(info.getDate()):new Date(),"yyyy-MM-dd HH:mm:ss"));
            params.put("phoneNumber",call_phoneNumber);
            params.put("orderId",call_orderId);
            new AddCallRecordRequest(mContext, handler, ServerInfo.actionUrl("order.addCallRecord"), params);
            // Clear both fields so the same call is not reported again on the next resume.
            this.call_orderId = null;
            this.call_phoneNumber = null;
        }

        count = 0;
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (++count <= 2) return;//防止刚界面打开就回收键盘
                Rect outRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

                // The decor bottom is compared with 1.5 times the visible frame bottom. With a
                // frame bottom of 1200, any bottom under 1800 passes. Zero values are skipped
                // because they come from a view that has not been laid out yet.
                if (bottom != 0 && oldBottom != 0 && bottom < outRect.bottom * 1.5){
                    // drop focus from the code inputs
                    if (applianceBarcode.isFocused()) {
                        applianceBarcode.clearFocus();
                    }
                    if (applianceMachineCode.isFocused())
                        applianceMachineCode.clearFocus();
                }
            }
        });
    }

    @Subscribe
    public void subscribe(BaseEvent baseEvent) {
        // Only events of type 1 reload the data. Other types are ignored.
        if (baseEvent.type == 1) {
            loadData();
        }
    }
    AddPicLayoutNew addPicLayout;

    @Override
    protected void onDestroy() {
        // Cancel the timer and unregister the receiver and event bus first, so no callback reaches
        // this activity while it is going away.
        if (curTimer != null) {
            curTimer.cancel();
            curTimer = null;
        }
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        EventBusCenter.unRegister(this);
        deactivate();
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
        // Drop pending messages, so no queued request result is handled after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The feedback text is read here, before super.onDestroy, and saved in the background
        // whenever saveFeedback is still true. The task holds only a weak reference to the
        // activity.
        if(saveFeedback){
            new AddAsyncTask(new WeakReference<>(this)).execute(feedback.getText().toString());
        }
        super.onDestroy();
    }

    AlertDialog pcdDialog;
    List<PCDInfo> pcdList;
    AlertDialog dialog;
    final ArrayList<String> phoneList = new ArrayList<>();
    private WorkHandler handler;
    private int mCount=0;
    private String customerLnglat;

    private boolean location_code = false;
    private SharedPreferences sitePreferences;
    private String customerArea;
    private String customerCity;
    private String customerProvince;

    TextView tvPleaseReferMall;

    EditText feedback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. A cancelled screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9001:
                case 9002:
                case 9003:
                    // All three results reload the order with direction 1.
                    mAfterLoadOrderDirection = 1;
                    getOrderDetail(0);
                    break;
                case 9004: {
                    String itemText;
                    // With cameraLocationFlag 1 the path comes from the returned intent. Any other
                    // value, including the default of 2, uses the capture manager's own file.
                    if (sitePreferences.getInt("cameraLocationFlag", 2) == 1) {
                        itemText = data != null ? data.getStringExtra("path") : null;
                    } else {
                        itemText = captureManager.getCurrentPhotoPath();
                    }
                    if (!TextUtils.isEmpty(itemText)) {
                        // A non-empty curText names a fixed slot, and its path is replaced or
                        // created. An empty curText appends to the free photo list.
                        if (!TextUtils.isEmpty(curText)) {
                            if (fixdImageMap.containsKey(curText)) {
                                AddPicLayoutNew.Model model = fixdImageMap.get(curText);
                                model.setPath(itemText);
                            } else {
                                AddPicLayoutNew.Model model = new AddPicLayoutNew.Model();
                                model.setPath(itemText);
                                fixdImageMap.put(curText, model);
                            }
                        } else {
                            selectedPhotos.add(itemText);
                        }
                        // Any change to the photos drops earlier upload results, so everything is
                        // uploaded again.
                        uploadImgUrls.clear();
                        feedbackImg = null;
                        addPicLayout.setPaths(null, selectedPhotos, fixdImageMap);
                    }
                    break;
                }
                case 8007: {
                    String itemText = null;
                    List<String> compressPhotos = null;
                    if (data != null) {
                        itemText = data.getStringExtra("SELECTED_PHOTO_TEXT");
                        compressPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    // With no slot text, the returned list replaces the free photos entirely. A
                    // null list leaves them empty.
                    if(TextUtils.isEmpty(itemText)){
                        selectedPhotos.clear();
                        if (compressPhotos != null) {
                            selectedPhotos.addAll(compressPhotos);
                        }
                    }else if (compressPhotos != null && compressPhotos.size() > 0) {
                        // Only slots that already exist are updated, with the first returned
                        // photo.
                        if (fixdImageMap.containsKey(itemText)) {
                            Objects.requireNonNull(fixdImageMap.get(itemText)).setPath(compressPhotos.get(0));
                        }
                    }else if (fixdImageMap.containsKey(itemText)) {
                        AddPicLayoutNew.Model model = fixdImageMap.get(itemText);
                        // No photo was returned for a slot, so its path is blanked but the slot
                        // key is kept.
                        model.setPath("");
                    }
                    uploadImgUrls.clear();
                    feedbackImg = null;
                    addPicLayout.setPaths(null, selectedPhotos, fixdImageMap);
                    break;
                }
                case 13: {//扫条码界面
                    String data1 = data.getStringExtra("result_data");
                    if(!StringUtil.isNotBlank(data1)){
                        ToastUtil.showShort("未扫描到任何信息!");
                        break;
                    }
                    handleScanResult(data1);
                    break;
                }
                case 9005:
                    // A missing SCAN_RESULT_CODE also reads as 0. Only HmsScan payloads are used.
                    if (data.getIntExtra("SCAN_RESULT_CODE", 0) == 0) {
                        Parcelable parcelable = data.getParcelableExtra("SCAN_RESULT");
                        if (parcelable instanceof HmsScan) {
                            HmsScan scan = (HmsScan) parcelable;
                            String data1 = scan.getOriginalValue();
                            handleScanResult(data1);
                            Logger.t("REQUEST_CODE_SCAN_ONE ======").i(scan.getOriginalValue());
                        }
                    }
                    break;
                case 8000: {//地址更改
                    String address = data.getStringExtra("address");
                    customerProvince = data.getStringExtra("customerProvince");
                    customerCity = data.getStringExtra("customerCity");
                    customerArea = data.getStringExtra("customerArea");

                    if (mModifyCustomDialog != null && mModifyCustomDialog.isShowing()) {
                        TextView zoneCode = mModifyCustomDialog.findViewById(R.id.tvTownship);
                        if (zoneCode != null) {
                            // The province, city or area may have changed, so the township chosen
                            // before is cleared.
                            zoneCode.setText("");
                        }
                        TextView tvAddress = mModifyCustomDialog.findViewById(R.id.tvAddress);
                        EditText etAddressDetail = mModifyCustomDialog.findViewById(R.id.etAddressDetail);
                        if (tvAddress != null) {
                            tvAddress.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince, customerCity, customerArea));
                        }
                        if (etAddressDetail != null) {
                            etAddressDetail.setText(address);
                        }
                    }
                    customerLnglat = data.getStringExtra("point");
                    // This marks customerLnglat as coming from the address picker.
                    location_code = true;
                    break;
                }
                case 8100: {
                    String itemText = null;
                    List<String> compressPhotos = null;
                    if (data != null) {
                        // A missing EVALUATE_TYPE gives the type "0". Only the first photo is
                        // encoded, and only when "single" is non-empty.
                        evaluateType = String.valueOf(data.getIntExtra("EVALUATE_TYPE", 0));
                        itemText = data.getStringExtra("single");
                        compressPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    if(compressPhotos==null){
                        break;
                    }
                    if(!TextUtils.isEmpty(itemText)){
                        startProgress();
                        new WorkOrderInServiceDetailActivity.EvaluateAsyncTask(new WeakReference<>(this)).execute(compressPhotos.get(0));
                    }
                    break;
                }
                case 8006: {
                    String itemText = null;
                    List<String> compressPhotos = null;
                    if (data != null) {
                        itemText = data.getStringExtra("single");
                        compressPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    if(compressPhotos==null){
                        break;
                    }
                    if(!TextUtils.isEmpty(itemText)){
                        if (fixdImageMap.containsKey(itemText)) {
                            AddPicLayoutNew.Model model = fixdImageMap.get(itemText);
                            model.setPath(compressPhotos.get(0));
                        } else {
                            AddPicLayoutNew.Model model = new AddPicLayoutNew.Model();
                            model.setPath(compressPhotos.get(0));
                            fixdImageMap.put(itemText, model);
                        }
                    }else{
                        // Untitled photos are appended to the existing ones, not replacing them.
                        selectedPhotos.addAll(compressPhotos);
                    }
                    uploadImgUrls.clear();
                    feedbackImg = null;
                    addPicLayout.setPaths(null, selectedPhotos, fixdImageMap);
                    break;
                }
                case 8101:
                    if(data!=null){
                        String itemText = data.getStringExtra("SELECTED_PHOTO_TEXT");
                        if (data.getStringArrayListExtra("SELECTED_PHOTOS") == null) {
                            // These run only when no photos came back. The slot text selects which
                            // evaluation image type to delete, "1" or "2". Any other text does
                            // nothing.
                            if("电商截图".equals(itemText)){
                                startProgress();
                                evaluateImgsDelete("1");
                            }else if("短信回复".equals(itemText)){
                                startProgress();
                                evaluateImgsDelete("2");
                            }
                        }
                    }
                    break;
                case 8102:
                    if (data != null) {
                        evaluateType = String.valueOf(data.getIntExtra("EVALUATE_TYPE", 0));
                        List<String> compressPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (compressPhotos != null && compressPhotos.size() > 0) {
                            if (SFApplication.sApplication.getSharedPreferences("base.site_set", 0)
                                    .getInt("pasteCodeImgCompareFlag", 0) == 1) {
                                new PosteCodeAsyncTask(new WeakReference<>(this)).execute(compressPhotos.get(0));
                            } else {
                                startProgress();
                                new WorkOrderInServiceDetailActivity.EvaluateAsyncTask(new WeakReference<>(this)).execute(compressPhotos.get(0));
                            }
                        }
                    }
                    break;
                case 8103:
                    // The paste code is cleared when no photos came back or when phoneList is
                    // empty.
                    if (data != null && (data.getStringArrayListExtra("SELECTED_PHOTOS") == null || phoneList.size() == 0)) {
                        pasteCodeImgUpdate("");
                    }
                    break;
                case 8009:
                    loadOrderDistribution();
                    break;
                // Cases after default are still matched by value in a Java switch. Their position
                // here has no effect.
                default:
                    break;
                case 8011: {
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", order.getId());
                    intent.putExtra("updateStatistic", true);
                    sendBroadcast(intent);

                    mCount = 0;
                    loadDataA();
                    loadDataU();
                    loadDataO();
                    break;
                }
                case 8001: {
                    String itemText = data.getStringExtra("brandName");
                    applianceBrand.setText(itemText);

                    break;
                }
                case 8003: {
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", order.getId());
                    intent.putExtra("updateStatistic", true);
                    sendBroadcast(intent);

                    startProgress();
                    // Same refresh as 8011, but with a progress indicator and loadDataU(1). mCount
                    // is reset before the three loads start.
                    mCount = 0;
                    loadDataA();
                    loadDataU(1);
                    loadDataO();
                    break;
                }
                case 8004: {
                    ArrayList<FittingUsed> list = (ArrayList<FittingUsed>) data.getSerializableExtra("list");
                    // With no fittings there is nothing to register, so the order is reloaded with
                    // direction 2.
                    if(list.size()<=0){
                        mAfterLoadOrderDirection = 2;
                        getOrderDetail(0);
                        break;
                    }

                    // The old-fitting prompt is shown only when showOldFittingFlag is 0. The
                    // default of 1 and any other value end the case here, without the reload done
                    // for an empty list.
                    if (sitePreferences.getInt("showOldFittingFlag", 1) != 0) break;

                    fs = list;

                    // The dialog is built once and reused. Its listeners read the fs field, so
                    // showing it again still uses the latest list.
                    if(dialog!=null){
                        dialog.show();
                        break;
                    }

                    dialog = BaseHelper.createDialog(context);
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window == null){
                        break;
                    }
                    window.setContentView(R.layout.common_dialog);
                    final Button ensure = window.findViewById(R.id.ensure);
                    Button cancel = window.findViewById(R.id.cancel);
                    TextView tvContent = window.findViewById(R.id.content);
                    tvContent.setText("工单中使用了新的配件,现在是否去登记旧件?");
                    ensure.setText("去登记");
                    tvContent.setGravity(Gravity.CENTER);
                    ensure.setOnClickListener(view -> {
                        Intent intent1 = new Intent(context, AddOldFittingActivity.class);
                        intent1.putExtra("order", order);
                        intent1.putExtra("FittingList", fs);
                        // This uses the same request code, so the result of registering old
                        // fittings comes back to this case.
                        startActivityForResult(intent1, 8004);
                    });
                    cancel.setOnClickListener(arg0 -> {
                        dialog.dismiss();
                        mAfterLoadOrderDirection = 2;
                        getOrderDetail(0);
                    });
                    break;
                }
                case 8005: //订单处理码返回,获取所在商场
                    if (data != null) {
                        String mall = data.getStringExtra("mall");
                        tvPleaseReferMall.setText(mall);
                    }
                    break;
            }
        }
    }

    // Fills the barcode/machine code, or reads a coupon, rights number or VIP card from the scanned value.
    private void handleScanResult(String data1) {
        // curCode selects the target: 1 is the barcode, 2 the machine code, 4 a JSON code. Any
        // other value is ignored.
        if(curCode==1){
            StringUtil.setEditText(applianceBarcode,data1);
            getBarcodeCount(data1);
        }else if(curCode==2){
            StringUtil.setEditText(applianceMachineCode,data1);
            getBarcodeCount(data1);
        }else if (curCode == 4) {
            try {
                // JSON with neither couponId nor butlerNumber is ignored.
                JSONObject jsonObject = new JSONObject(data1);
                if(jsonObject.has("couponId")){
                    JSONObject tobj = new JSONObject(data1);
                    String couponId = tobj.getString("couponId");
                    getCouponForOrder(couponId);
                }else if(jsonObject.has("butlerNumber")){
                    JSONObject tobj = new JSONObject(data1);
                    String butlerNumber = tobj.getString("butlerNumber");
                    loadRightsData(butlerNumber);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // not JSON: treat the value as a VIP card code
                getVipCardForOrder(data1);
            }
        }
    }

    private String evaluateType;

    private void setAddress(){
        // An empty list means the regions are still loading, so no picker is shown yet.
        if (pcdList.size() <= 0) {
            ToastUtil.showShort("正在加载中...");
            return;
        }
        pcdDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        pcdDialog.show();
        Window window = pcdDialog.getWindow();
        if (window == null) return;
        window.setContentView(R.layout.city_picker_dialog);
        // The picker cannot be dismissed by back or an outside tap. It starts at the current
        // site's province, city and area and reports through the handler.
        pcdDialog.setCancelable(false);
        window.setGravity(Gravity.BOTTOM);
        CityPicker cityPicker = window.findViewById(R.id.citypicker);
        cityPicker.setaddressinfo(pcdList, FusionField.getCurrentSite(context).getProvince(), FusionField.getCurrentSite(context).getCity(), FusionField.getCurrentSite(context).getArea());
        cityPicker.setHandler(handler);
    }

    private void getYoufuUrl() {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        // orderId is sent only once an order with a non-empty id is loaded. employeId is always
        // sent.
        if (order != null && !TextUtils.isEmpty(order.getId())) {
            params.put("orderId", order.getId());
        }
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new OrderProcessGetQRRequest(this, handler, ServerInfo.actionUrl("youfu.checkOrderProcess"), params);
    }

    /**
     * A static class holding a weak reference, so the pending task does not keep the activity
     * itself.
     */
    static class EvaluateAsyncTask extends AsyncTask<String, Void, Void> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        EvaluateAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(String... params) {
            // The image is Base64-encoded off the main thread with a "jpg@" prefix. It is stored
            // on the activity for onPostExecute to upload.
            reference.get().evaluateImgStream = "jpg@" + ReadImgToBinary.imgToBase64(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // evaluateType is read when the upload starts, not when the task was created.
            reference.get().uploadImage(reference.get().evaluateImgStream,reference.get().evaluateType);
        }
    }
}
