package com.renbeza.employe.ui.order;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.BindView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.FileInfo;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.UpdateOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.tencent.map.geolocation.TencentLocationListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen for editing an order that is in service: it checks required fields, detects edits against
 * the loaded order and sends the update, with any process images.
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements
        RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener,
        OnPreviewListener,
        OnPreviewListenerNew,
        TencentLocationListener{

    private Context context;
    private Order order;                                            // 订单信息
    private WorkHandler handler;

    @BindView(R.id.tv_processImage)TextView xProcessImage;
    @BindView(R.id.etSelfMaterial_lv)LinearLayout llSelfMaterial;  //自购材料布局
    @BindView(R.id.etOtherCost_lv)LinearLayout llOtherCost;        //其它收费布局
    @BindView(R.id.etChargeA_lv)LinearLayout llChargeA;            //收费项A布局
    @BindView(R.id.etChargeB_lv)LinearLayout llChargeB;            //收费项B布局
    @BindView(R.id.etChargeC_lv)LinearLayout llChargeC;            //收费项C布局
    @BindView(R.id.serviceMeasuresNew_tv)TextView serviceMeasuresC;            //服务措施新版
    @BindView(R.id.serviceTypeNew_tv)TextView serviceTypeNew;            //服务类型新版
    @BindView(R.id.serviceModeNew_tv)TextView serviceModeNew;            //服务方式新版
    @BindView(R.id.etSelfMaterial)EditText etSelfMaterial;          //自购材料
    @BindView(R.id.etSelfCost)EditText etSelfCost;                  //自购材料成本
    @BindView(R.id.etOtherCost)EditText etOtherCost;                //其它收费项
    @BindView(R.id.etChargeA)TextView tvChargeA;                    //收费项A
    @BindView(R.id.etChargeACost)EditText etChargeACost;            //收费项A费用
    @BindView(R.id.etChargeB)TextView tvChargeB;                    //收费项B
    @BindView(R.id.etChargeBCost)EditText etChargeBCost;            //收费项B费用
    @BindView(R.id.etChargeC)TextView tvChargeC;                    //收费项C
    @BindView(R.id.etChargeCCost)EditText etChargeCCost;            //收费项C费用
    @BindView(R.id.etApplianceCategory)TextView applianceCategory;//品类
    @BindView(R.id.etApplianceBrand)TextView applianceBrand;//品牌
    @BindView(R.id.etApplianceModel)EditText applianceModel;//型号
    @BindView(R.id.etApplianceBarcode)EditText applianceBarcode;//条码
    @BindView(R.id.etMachineCode_Qr)EditText applianceMachineCode;//使用机器号二维码
    @BindView(R.id.etProductDate)TextView tvProductDate;            //生产日期
    @BindView(R.id.etApplianceBuyTime)TextView applianceBuyTime;    //购机时间
    @BindView(R.id.etpleaseReferMall)TextView tvPleaseReferMall;    //转商城服务
    @BindView(R.id.feedback)EditText feedback;                    //用户反馈
    @BindView(R.id.etCostRemark)EditText etCostRemark;              //费用说明
    @BindView(R.id.serveCost)EditText serveCost;//服务费总额
    @BindView(R.id.auxiliaryCost)TextView auxiliaryCost;    //辅材费总额
    @BindView(R.id.etApplianceMalfunctionType)EditText malfunctionType;//故障类型
    @BindView(R.id.etWarrantyType)TextView warrantyType;//保修类型
    @BindView(R.id.etWarrantyCost)EditText warrantyCost;//厂家返点
    // 以下是必填项文本框
    @BindView(R.id.xApplianceModel)TextView xApplianceModel;
    @BindView(R.id.xApplianceMachineCode)TextView xApplianceMachineCode;
    @BindView(R.id.xApplianceBuyTime)TextView xApplianceBuyTime;
    @BindView(R.id.xServeCost)TextView xServeCost;
    @BindView(R.id.xWarrantyCost)TextView xWarrantyCost;
    @BindView(R.id.xServiceMeasures)TextView xServiceMeasures;
    @BindView(R.id.xpleaseReferMall)TextView xPleaseReferMall;
    @BindView(R.id.etMalfunctionType)TextView xMalfunctionType;
    //====================   辅料列表  =======================//
    ArrayList<FittingUsed> fs = new ArrayList<>();
    //==================  处理过程图片  ================//
    private final LinkedHashMap<String, AddPicLayoutNew.Model> fixdImageMap = new LinkedHashMap<>(); // 固定的图片

    HashMap<String, String> uploadmap;

    private final HashMap<String, String> costMap = new HashMap<>();

    private String names; // 用于保存服务订单修改必填项字段

    ArrayList<String> walist = new ArrayList<>();   //保修类型数组
    ArrayList<FileInfo> imageUrls = new ArrayList<>();//图片集合
    //====================     图片控件 ，显示图片选取控件    ====================//
    ArrayList<String> selectedPhotos = new ArrayList<>(); // 新增的图片，只有地址

    ArrayList<FileInfo> selectedPhotosAll = new ArrayList<>(); // 所有的新增图片

    private boolean saveCheck() {
        //================== 判断保修类型是否被更改 ==================//
        if (StringUtil.isNotBlank(warrantyType.getText().toString()) && walist.size() > 0) {
            // The warranty type is stored as the 1-based position of the chosen text in walist.
            // Text not in the list gives indexOf -1, so "0" is compared.
            if (!CommonUtil.getStringN(order.getWarrantyType()).equals(String.valueOf(walist.indexOf(warrantyType.getText().toString()) + 1))) {
                return true;
            }
        }
        //===================  条码和机器编码一致时的判断  =====================//
        if (StringUtil.isNotBlank(applianceBarcode.getText().toString()) && StringUtil.isNotBlank(applianceMachineCode.getText().toString())
                && applianceBarcode.getText().toString().trim().equals(applianceMachineCode.getText().toString().trim())) {
            // When barcode and machine code match and are not the default-zero string, the method
            // reports no change at once and skips every check below.
            if (!applianceBarcode.getText().toString().trim().equals(getString(R.string.default_zero))) {//机器条码为 "0" 时继续判断
                return false;
            }
        }

        //======================= 自购材料等信息 ========================//
        double ssm1 = 0, ssfc1 = 0, ssm2 = 0, ssfc2 = 0;
        if (costMap.containsKey("etSelfMaterial")) {
            try {
                // A missing or unparseable stored value leaves this at 0.
                ssm1 = Double.parseDouble(costMap.get("etSelfMaterial"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ssm2 = Double.parseDouble(CommonUtil.getString0(etSelfMaterial.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (costMap.containsKey("etSelfCost")) {
            try {
                ssfc1 = Double.parseDouble(costMap.get("etSelfCost"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ssfc2 = Double.parseDouble(CommonUtil.getString0(etSelfCost.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Self-material differences only count as a change while the charge is at least the cost.
        // Otherwise they are ignored here and the later checks still run.
        if (ssm2 >= ssfc2) {
            if (ssfc1 != ssfc2 || ssm1 != ssm2) {
                return true;
            }
        }
        // This is a text comparison, so "10" and "10.0" count as different. A field with no stored
        // value counts as changed once it holds any non-blank text.
        if (costMap.containsKey("etOtherCost")) {
            if (!CommonUtil.getString0(etOtherCost.getText().toString()).equals(costMap.get("etOtherCost"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etOtherCost.getText().toString())) {
                return true;
            }
        }

        //=======================  收费项目等信息   ==========================//
        if (costMap.containsKey("etChargeACost")) {
            if (!CommonUtil.getString0(etChargeACost.getText().toString()).equals(costMap.get("etChargeACost"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etChargeACost.getText().toString())) {
                return true;
            }
        }
        if (costMap.containsKey("etChargeBCost")) {
            if (!CommonUtil.getString0(etChargeBCost.getText().toString()).equals(costMap.get("etChargeBCost"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etChargeBCost.getText().toString())) {
                return true;
            }
        }
        if (costMap.containsKey("etChargeCCost")) {
            if (!CommonUtil.getString0(etChargeCCost.getText().toString()).equals(costMap.get("etChargeCCost"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etChargeCCost.getText().toString())) {
                return true;
            }
        }

        if (costMap.containsKey("etCostRemark")) {
            // The remark is compared untrimmed, unlike the cost fields.
            if (!etCostRemark.getText().toString().equals(costMap.get("etCostRemark"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etCostRemark.getText().toString())) {
                return true;
            }
        }

        //=======================  服务费，厂家返点等等  ==========================//
        double serveCostNew = 0;
        // When youfuSwitch is 1 and the order has a positive discount, the discount is deducted
        // and the result clamped at 0. For example, 120 entered with 30 off gives 90, and 120 with
        // 150 off gives 0. updateMessage sends the same figure, so both must stay in step.
        if (SharePref.getInstance().getInt("youfuSwitch") == 1 && order.getDiscountAmount() != null && order.getDiscountAmount() > 0) {
            double costs = Arith.sub(getCost(serveCost.getText().toString().trim()), order.getDiscountAmount());
            serveCostNew = costs > 0 ? costs : 0;
        }else {
            serveCostNew = getCost(serveCost.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(applianceCategory.getText().toString()) && StringUtil.isNotBlank(applianceBrand.getText().toString())) {
            // This returns true only if some field differs from the order. The serve cost is
            // compared after the discount deduction above.
            if (CommonUtil.getStringN(order.getApplianceCategory()).equals(applianceCategory.getText().toString())
                    && CommonUtil.getStringN(order.getServiceMeasures()).equals(serviceMeasuresC.getText().toString())
                    && CommonUtil.getStringN(order.getApplianceBrand()).equals(applianceBrand.getText().toString())
                    && CommonUtil.getStringN(order.getApplianceBarcode()).equals(applianceBarcode.getText().toString().trim())
                    && CommonUtil.getStringN(order.getApplianceModel()).equals(applianceModel.getText().toString().trim())
                    && CommonUtil.getStringN(order.getApplianceBuyTime()).equals(applianceBuyTime.getText().toString().trim())
                    && CommonUtil.getStringN(order.getProductDate()).equals(tvProductDate.getText().toString().trim())
                    && CommonUtil.getStringN(order.getPleaseReferMall()).equals(tvPleaseReferMall.getText().toString().trim())
                    && CommonUtil.getStringN(order.getApplianceMachineCode()).equals(applianceMachineCode.getText().toString().trim())
                    && CommonUtil.getStringN(order.getMalfunctionType()).equals(malfunctionType.getText().toString().trim())
                    && getCost(order.getServeCost()) == serveCostNew
                    && getCost(order.getWarrantyCost()) == getCost(warrantyCost.getText().toString().trim())) {
                return false;
            } else {
                return true;
            }
        } else {
            // A blank category or brand reports no change.
            return false;
        }
    }

    private double getCost(Double a){
        return a == null ? 0 : a;
    }
    /**
     * Parses cost text. Null, blank or unparseable input gives 0 rather than an exception.
     */
    private double getCost(String a){
        double cost = 0;
        try {
            cost = Double.parseDouble(a);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cost;
    }
    /**
     * Builds the update request. audit is sent as feedbackType and also decides whether images go
     * with it.
     */
    private void updateMessage(int audit) {
        uploadmap = new HashMap<>();
        if (StringUtil.isNotBlank(serviceTypeNew.getText().toString())){
            uploadmap.put("serviceType", serviceTypeNew.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(serviceModeNew.getText().toString())) {
            uploadmap.put("serviceMode", serviceModeNew.getText().toString().trim());
        }
        uploadmap.put("serviceMeasures", serviceMeasuresC.getText().toString().trim());
        uploadmap.put("id", order.getDispatchId());
        uploadmap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        uploadmap.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
        uploadmap.put("applianceCategory", applianceCategory.getText().toString().trim());
        uploadmap.put("applianceBrand", applianceBrand.getText().toString().trim());
        if (StringUtil.isNotBlank(applianceModel.getText().toString())) {
            uploadmap.put("applianceModel", applianceModel.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(applianceBarcode.getText().toString())) {
            uploadmap.put("applianceBarcode", applianceBarcode.getText().toString().trim());
        } else {
            // A blank barcode is sent as the default-zero string, never omitted.
            uploadmap.put("applianceBarcode", getString(R.string.default_zero));
        }
        if (StringUtil.isNotBlank(applianceMachineCode.getText().toString())) {
            uploadmap.put("applianceMachineCode", applianceMachineCode.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(tvProductDate.getText().toString())) {
            uploadmap.put("productDate", tvProductDate.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(applianceBuyTime.getText().toString())) {
            uploadmap.put("applianceBuyTime", applianceBuyTime.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(tvPleaseReferMall.getText().toString())){
            uploadmap.put("pleaseReferMall", tvPleaseReferMall.getText().toString().trim());
        }
        double serveCostNew = 0;
        if (SharePref.getInstance().getInt("youfuSwitch") == 1  && order.getDiscountAmount() != null && order.getDiscountAmount() > 0) {
            double costs = Arith.sub(getCost(serveCost.getText().toString().trim()), order.getDiscountAmount());
            serveCostNew = costs > 0 ? costs : 0;
        }else {
            serveCostNew = getCost(serveCost.getText().toString().trim());
        }
        // A non-positive cost after the deduction is sent as "0".
        if (serveCostNew > 0) {
            uploadmap.put("serveCost", String.valueOf(serveCostNew));
        } else {
            uploadmap.put("serveCost", "0");
        }
        if (StringUtil.isNotBlank(auxiliaryCost.getText().toString())) {
            uploadmap.put("auxiliaryCost", auxiliaryCost.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(warrantyCost.getText().toString())) {
            uploadmap.put("warrantyCost", warrantyCost.getText().toString().trim());
        } else {
            uploadmap.put("warrantyCost", "0");
        }
        if (StringUtil.isNotBlank(malfunctionType.getText().toString())){
            uploadmap.put("malfunctionType", malfunctionType.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(warrantyType.getText().toString())) {
            // Sent as the 1-based position in walist, matching the code saveCheck compares
            // against.
            uploadmap.put("warrantyType", "" + (walist.indexOf(warrantyType.getText().toString()) + 1));
        }
        uploadmap.put("feedbackType", String.valueOf(audit));
        // Each optional charge section is sent only while its layout is visible. A hidden section
        // sends just its flag "0".
        if (llSelfMaterial.getVisibility() == View.VISIBLE) {
            uploadmap.put("selfFittingChargeFlag", "1");//自购材料是否存在 0：不存在 1：存在
            uploadmap.put("selfFittingChargeSum", CommonUtil.getString0(etSelfMaterial.getText().toString().trim()));//自购材料总计
            uploadmap.put("selfFittingChargeCost", CommonUtil.getString0(etSelfCost.getText().toString().trim()));//自购材料成本费用
        } else {
            uploadmap.put("selfFittingChargeFlag", "0");
        }
        if (llOtherCost.getVisibility() == View.VISIBLE) {
            uploadmap.put("otherChargeFlag", "1");//其它收费是否存在 0：不存在 1：存在
            uploadmap.put("otherChargeCost", CommonUtil.getString0(etOtherCost.getText().toString().trim()));//其它收费
        } else {
            uploadmap.put("otherChargeFlag", "0");
        }
        if (llChargeA.getVisibility() == View.VISIBLE){
            uploadmap.put("chargeAFlag", "1");//是否有收费项A 0：不存在 1：存在
            // The full-width colon is stripped from the label before it is sent as the charge
            // name.
            uploadmap.put("chargeAName", CommonUtil.getStringN(tvChargeA.getText().toString().trim().replaceAll("：","")));//收费项A名称
            uploadmap.put("chargeACost", CommonUtil.getString0(etChargeACost.getText().toString().trim()));//收费项A费用
        } else {
            uploadmap.put("chargeAFlag", "0");
        }
        if (llChargeB.getVisibility() == View.VISIBLE){
            uploadmap.put("chargeBFlag", "1");//是否有收费项B 0：不存在 1：存在
            uploadmap.put("chargeBName", CommonUtil.getStringN(tvChargeB.getText().toString().trim().replaceAll("：","")));//收费项B名称
            uploadmap.put("chargeBCost", CommonUtil.getString0(etChargeBCost.getText().toString().trim()));//收费项B费用
        } else {
            uploadmap.put("chargeBFlag", "0");
        }
        if (llChargeC.getVisibility() == View.VISIBLE) {
            uploadmap.put("chargeCFlag", "1");//是否有收费项C 0：不存在 1：存在
            uploadmap.put("chargeCName", CommonUtil.getStringN(tvChargeC.getText().toString().trim().replaceAll("：","")));//收费项C名称
            uploadmap.put("chargeCCost", CommonUtil.getString0(etChargeCCost.getText().toString().trim()));//收费项C费用
        } else {
            uploadmap.put("chargeCFlag", "0");
        }
        if (!TextUtils.isEmpty(etCostRemark.getText().toString())) {
            uploadmap.put("chargeRemarks", etCostRemark.getText().toString().trim());
        }

        // Both lists are rebuilt on every call so a repeat save does not resend earlier images.
        imageUrls.clear();
        selectedPhotosAll.clear();
        // Fixed images come first, in insertion order and keyed by their slot name. Only slots
        // with a path are included.
        for (Map.Entry<String, AddPicLayoutNew.Model> entry : fixdImageMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().getPath())) {
                selectedPhotosAll.add(new FileInfo(entry.getKey(), entry.getValue().getPath()));
            }
        }
        for (String s : selectedPhotos) {
            // Freely added photos carry an empty name.
            selectedPhotosAll.add(new FileInfo("", s));
        }

        // Images are converted and sent only when there are any and audit is neither 2 nor 3.
        // Otherwise the order is updated without images.
        if (!selectedPhotosAll.isEmpty() && audit != 2 && audit != 3) {
            showLoadDialog();
            new MyAsyncTask(new WeakReference<>(this)).execute();
        } else {
            startProgress();
            new UpdateOrderRequest(context, handler, ServerInfo.actionUrl("1.1", "order.update"), uploadmap);
        }
    }
    //=================  保存时，必须项目判断  =====================//

    /**
     * 判断必填项是否填写
     *
     * @param mAudit 保存类型，为1时另外校验保修类型和其他必填项
     */
    private boolean NotNULLCheck(int mAudit) {
        //=====================品类、品牌非空判断===================//
        if (!StringUtil.isNotBlank(applianceCategory.getText().toString())) {
            ToastUtil.showShort("请选择品类！");
            return false;
        }
        if (!StringUtil.isNotBlank(applianceBrand.getText().toString())) {
            ToastUtil.showShort("请选择品牌！");
            return false;
        }
        if (mAudit == 1) {
            //===================== 保修类型非空判断=====================//
            if (!StringUtil.isNotBlank(warrantyType.getText().toString())) {
                ToastUtil.showShort("请选择保修类型！");
                return false;
            }
            // 其他必填项
            if (checkMustFill(true)) return false;
            //===========================反馈非空判断=======================//
            if (!StringUtil.isNotBlank(feedback.getText().toString().trim())) {
                ToastUtil.showShort("请输入反馈内容！");
                return false;
            }
        } else {
            //===========================反馈非空判断=======================//
            if (!StringUtil.isNotBlank(feedback.getText().toString().trim())) {
                ToastUtil.showShort("请输入反馈内容！");
                return false;
            }
            // Without mAudit 1, only the process-image requirement from names is checked, not the
            // other required fields.
            if (checkProcessImage(true)) return false;
        }
        // 判定自购材料收费是否低于自购材料成本
        double ssm = 0, ssfc = 0;
        try {
            // Blank or unparseable text counts as 0, so blank charge against a filled cost blocks
            // the save.
            ssm = Double.parseDouble(etSelfMaterial.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ssfc = Double.parseDouble(etSelfCost.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ssm < ssfc) {
            ToastUtil.showShort("自购辅材收费不能低于自购成本金额！");
            return false;
        }
        return true;
    }

    /**
     * Returns true when a required field is empty, despite the name. Fields are required when
     * their key occurs anywhere in names, since contains matches substrings.
     */
    private boolean mustFillIsFull() {
        HashMap<String, TextView> tvMap = new HashMap<>();
        tvMap.put("applianceModel", applianceModel);
        tvMap.put("applianceMachineCode", applianceMachineCode);
        tvMap.put("applianceBuyTime", applianceBuyTime);
        tvMap.put("pleaseReferMall", tvPleaseReferMall);
        tvMap.put("malfunctionType", malfunctionType);
        for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
            if (names.contains(entry.getKey())) {
                if (TextUtils.isEmpty(entry.getValue().getText().toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only turns required markers on; a marker already shown is never hidden here.
     */
    private void showMustFill() {
        HashMap<String, TextView> tvMap = new HashMap<>();// 根据names显示必填标记
        tvMap.put("applianceModel", xApplianceModel);
        tvMap.put("applianceMachineCode", xApplianceMachineCode);
        tvMap.put("applianceBuyTime", xApplianceBuyTime);
        tvMap.put("pleaseReferMall", xPleaseReferMall);
        tvMap.put("malfunctionType", xMalfunctionType);
        tvMap.put("processImage", xProcessImage);
        tvMap.put("serveCost", xServeCost);
        tvMap.put("warrantyCost", xWarrantyCost);
        // serviceMeasures is treated as required only when sp_source is 1, here and in
        // checkMustFill.
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            tvMap.put("serviceMeasures", xServiceMeasures);
        }
        for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
            if (names.contains(entry.getKey())) {
                entry.getValue().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true on the first required field that is blank. With showContent it toasts that
     * field's hint. A LinkedHashMap keeps the check order fixed, so the toast names the earliest
     * missing field in this order. The process image is checked last.
     */
    private boolean checkMustFill(boolean showContent) {
        LinkedHashMap<String, TextView> tvMap = new LinkedHashMap<>();
        tvMap.put("applianceModel", applianceModel);
        tvMap.put("applianceBuyTime", applianceBuyTime);
        tvMap.put("pleaseReferMall", tvPleaseReferMall);
        tvMap.put("applianceMachineCode", applianceMachineCode);
        tvMap.put("malfunctionType", malfunctionType);
        tvMap.put("serveCost", serveCost);
        tvMap.put("warrantyCost", warrantyCost);
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            tvMap.put("serviceMeasures", serviceMeasuresC);
        }
        for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
            if (names.contains(entry.getKey()) && !StringUtil.isNotBlank(entry.getValue().getText().toString())) {
                if (showContent) {
                    ToastUtil.showShort(String.valueOf(entry.getValue().getHint()));
                }
                return true;
            }
        }
        return checkProcessImage(showContent);
    }

    /**
     * Returns true when names requires a process image and there is neither a fixed image with a
     * path nor any added photo.
     */
    private boolean checkProcessImage(boolean showContent) {
        boolean isEmptyImage = true;// 固定图片是否全部为空
        for (String key : fixdImageMap.keySet()) {
            if (!TextUtils.isEmpty(fixdImageMap.get(key).getPath())) {
                isEmptyImage = false;
                break;
            }
        }
        if (names.contains("processImage")) {
            if (selectedPhotos.size() <= 0 && isEmptyImage) {
                if (showContent) {
                    ToastUtil.showShort("请添加过程图片");
                }
                return true;
            }
        }
        return false;
    }

    //====================   判断用户是否扫描了不能用的辅料   =======================//
    boolean checkCanUse(ArrayList<FittingUsed> fittingList) {
        boolean noCanUse = false;
        if (fittingList!= null && fittingList.size() > 0) {
            fs.clear();
            for (FittingUsed fittingUsed : fittingList) {
                if ("0".equals(fittingUsed.getOfFlag())) {
                    fs.add(fittingUsed);
                }
            }
            if (order != null && StringUtil.isNotBlank(order.getId()) && fs.size() > 0) {//存在不能用的辅料并且存在订单id
                noCanUse = true;
            }
        }
        return noCanUse;
    }


    // ============================= 异步任务，将图片转化为 Base64 =================================//
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        MyAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (FileInfo s : reference.get().selectedPhotosAll) {
                // Each image is sent as "jpg@" followed by its Base64 text, keeping the slot name
                // or the empty name.
                reference.get().imageUrls.add(new FileInfo(s.getName(), "jpg@" + ReadImgToBinary.imgToBase64(s.getPath())));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The update request is sent from here only when uploadFile() returns false.
            if (!reference.get().uploadFile()) {
                reference.get().startProgress();
                new UpdateOrderRequest(reference.get(), reference.get().handler, ServerInfo.actionUrl("1.1", "order.update"), reference.get().uploadmap);
            }
        }
    }

}
