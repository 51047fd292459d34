package com.renbeza.employe.ui.order;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.ProcessPicClassify;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ProcessDetailAdapter;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.tencent.map.geolocation.TencentLocationListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工单执行中详情页
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {

    ImageView topLeft;

    TextView topTitle;

    TextView topRight;

    TextView serviceTypeNew;

    TextView applianceCategory;

    AddPicLayoutNew addPicLayout;
    EditText serveCostEdit;

    EditText serveCost;

    TextView auxiliaryCost;

    EditText warrantyCost;

    TextView couponCost;

    TextView confirmCost;

    TextView serveCostYuan;

    TextView btnReceipt;

    RecyclerView ervList;

    LinearLayout addDiscount;

    LinearLayout showDiscount;

    LinearLayout llSelfMaterial;
    LinearLayout llChargeA;
    LinearLayout llChargeB;
    LinearLayout llChargeC;
    LinearLayout llOtherCost;
    EditText etSelfMaterial;
    EditText etChargeACost;
    EditText etChargeBCost;
    EditText etChargeCCost;
    EditText etOtherCost;

    private Context context;

    TextView tvImageTip;

    /**
     * Insertion order is kept so picture slots appear in the order of the classify list.
     */
    private final LinkedHashMap<String, AddPicLayoutNew.Model> fixdImageMap = new LinkedHashMap<String, AddPicLayoutNew.Model>();

    private Order order;
    AlertDialog dialog;

    String feedbackImg;

    double total, coupon;
    boolean showFocus = false;

    /**
     * Keyed by slot index. Cleared whenever the slots are rebuilt.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<Integer, String>();

    private SharedPreferences sitePreferences;
    ArrayList<String> selectedPhotos = new ArrayList<String>();

    private HashMap<String, HashMap<String, ArrayList<ProcessPicClassify>>> processPicTextMap = new HashMap<String, HashMap<String, ArrayList<ProcessPicClassify>>>();

    private boolean receiptFlag = false;

    private void changeProcessTextByCategory() {
        if (order == null) {
            return;
        }
        String applianceType = applianceCategory.getText().toString();
        String serviceTypeNew = this.serviceTypeNew.getText().toString();
        List<ProcessPicClassify> picClassifyList = null;
        // Inner keys are comma-separated appliance lists. The first key whose list contains the
        // current appliance wins, e.g. key "A,B" matches appliance "B". HashMap order is not
        // fixed, so if the appliance appears under several keys, which list is used is not fixed
        // either.
        if (processPicTextMap.containsKey(serviceTypeNew)) {
            HashMap<String, ArrayList<ProcessPicClassify>> serviceTypeMap = processPicTextMap.get(serviceTypeNew);
            Set<String> keys = serviceTypeMap.keySet();
            for (String key : keys) {
                String[] arrays = key.split(",");
                int index = -1;
                for (int i = 0; i < arrays.length; i++) {
                    if (arrays[i].equals(applianceType)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    picClassifyList = serviceTypeMap.get(key);
                    break;
                }
            }
        }
        fixdImageMap.clear();
        boolean mustFill = false;
        if (picClassifyList != null && picClassifyList.size() > 0) {
            for (ProcessPicClassify classify : picClassifyList) {
                // At most 8 picture slots. Entries with a repeated name overwrite the same slot,
                // so only distinct names count toward the limit.
                if (fixdImageMap.size() >= 8) {
                    break;
                }
                if ("1".equals(classify.getIsMustFill())) {
                    mustFill = true;
                }
                AddPicLayoutNew.Model addPicModel = new AddPicLayoutNew.Model();
                addPicModel.setIsMustFill(classify.getIsMustFill());
                fixdImageMap.put(classify.getName(), addPicModel);
            }
        }
        // The hint shows if any classify reached before the cap is must-fill.
        tvImageTip.setVisibility(mustFill ? View.VISIBLE : View.GONE);
        // 清空之前的图片上传记录
        uploadImgUrls.clear();
        feedbackImg = null;
        addPicLayout.setPaths(null, selectedPhotos, fixdImageMap);
    }

    private void initProcessDetail() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        ervList.setLayoutManager(layoutManager);

        // The list does not run its own nested scrolling, so scrolling is left to its container.
        ervList.setNestedScrollingEnabled(false);


        ProcessDetailAdapter processDetailAdapter = new ProcessDetailAdapter();
        ervList.setAdapter(processDetailAdapter);

        processDetailAdapter.setProcessDetailList(CommonUtil.getProcess(order.getProcessDetail()));
    }

    private void initCostView() {
        // Watchers are attached before the fields are prefilled below, so each prefill already
        // triggers sum().
        couplingEditText(serveCost);        //服务费
        couplingEditText(auxiliaryCost);    //辅材费
        couplingEditText(warrantyCost);     //质保费
        couplingEditText(etSelfMaterial);        //自带辅料费
        couplingEditText(etOtherCost);        //其他辅料费
        couplingEditText(etChargeACost);        //其他收费项目A
        couplingEditText(etChargeBCost);        //其他收费项目B
        couplingEditText(etChargeCCost);        //其他收费项目C
        couplingAllEditText(serveCostEdit);
        // In the discount mode the service cost is filled by initDiscountAmount as cost plus
        // discount, so it is not prefilled here.
        if (SharePref.getInstance().getInt("youfuSwitch") != 1) {
            if (order.getServeCost() != null && order.getServeCost() > 0) {
                serveCost.setText(MathUtil.remainDecimal(order.getServeCost()));
            }
        }
        if (order.getAuxiliaryCost() != null && order.getAuxiliaryCost() > 0) {
            auxiliaryCost.setText(MathUtil.remainDecimal(order.getAuxiliaryCost()));
        }
        if (order.getWarrantyCost() != null && order.getWarrantyCost() > 0) {
            warrantyCost.setText(MathUtil.remainDecimal(order.getWarrantyCost()));
        }

    }

    private void initDiscountAmount(boolean add) {
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            double serveCost = 0D;
            if (order.getServeCost() != null && order.getServeCost() > 0) {
                serveCost = this.order.getServeCost();
            }
            double discountAmount = 0D;
            if (order.getDiscountAmount() != null && order.getDiscountAmount() > 0) {
                discountAmount = order.getDiscountAmount();
            }
            serveCostYuan.setVisibility(View.GONE);
            // With a discount (or when adding one), the field shows service cost + discount, e.g.
            // 80 + 20 shows 100. It is locked, and a tap offers to cancel the discount instead of
            // editing it.
            if (((order.getDiscountAmount() != null && order.getDiscountAmount() > 0) || add)) {
                addDiscount.setVisibility(View.GONE);
                showDiscount.setVisibility(View.VISIBLE);
                couponCost.setText(MathUtil.remainDecimal(order.getDiscountAmount()));
                this.serveCost.setFocusable(false);
                this.serveCost.setOnClickListener(v -> {
                    AlertDialog dialog = BaseHelper.createDialog(context);
                    BaseHelper.showSelectDialog(context, dialog, "当前服务费包含优惠金额,需取消优惠后才能修改！", "取消优惠", "关闭", v1 -> {
                        dialog.dismiss();
                        deleteDiscountOfOrder();
                    }, v1 -> {
                        dialog.dismiss();
                    });
                });
                showFocus = true;
                double selfServeCost = Arith.add(serveCost, discountAmount);
                if (selfServeCost >= 0) {
                    this.serveCost.setText(MathUtil.remainDecimal(Arith.add(Double.valueOf(serveCost), Double.valueOf(discountAmount))));
                }
            } else {
                if (Arith.add(serveCost, discountAmount) > 0) {
                    this.serveCost.setText(MathUtil.remainDecimal(Arith.add(Double.valueOf(serveCost), Double.valueOf(discountAmount))));
                }
                // Focus is taken only on a call after the first. The first pass through here just
                // sets showFocus, so opening the page does not pop the cursor into this field.
                if (showFocus) {
                    this.serveCost.setFocusableInTouchMode(true);
                    this.serveCost.requestFocus();
                    this.serveCost.setSelection(this.serveCost.getText().toString().length());
                } else {
                    showFocus = true;
                }
                // Removes the cancel-discount prompt installed while a discount was present.
                this.serveCost.setOnClickListener(null);
                addDiscount.setVisibility(View.VISIBLE);
                showDiscount.setVisibility(View.GONE);
            }
        } else {
            addDiscount.setVisibility(View.GONE);
            showDiscount.setVisibility(View.GONE);
            serveCostYuan.setVisibility(View.VISIBLE);
        }

    }

    private void couplingEditText(TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int beforeCount, int count) {
                // Blank or null text still recomputes the total, so clearing a field drops its
                // amount from the confirmed cost.
                if (charSequence == null || !StringUtil.isNotBlank(charSequence.toString())) {
                    sum();
                    return;
                }
                if (charSequence.toString().contains(".")) {
                    // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2
                    // = 3 > 2, so the text becomes "12.34". setText fires this watcher again, and
                    // that nested pass calls sum() on the shortened text.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence
                                .toString()
                                .subSequence(0,
                                        charSequence.toString().indexOf(".") + 3);
                        textView.setText(charSequence);
                        if (textView instanceof EditText) {
                            ((EditText) textView).setSelection(charSequence.length());
                        }
                    }
                }
                // A lone "." becomes "0.", with the cursor after the dot.
                if (charSequence.toString().trim().equals(".")) {
                    charSequence = "0" + charSequence;
                    textView.setText(charSequence);
                    if (textView instanceof EditText) {
                        ((EditText) textView).setSelection(2);
                    }
                }

                // A leading zero may only be followed by a dot: "05" is cut back to "0". The
                // return skips sum() here because setText already re-entered this watcher with
                // "0".
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        textView.setText(charSequence.subSequence(0, 1));
                        if (textView instanceof EditText) {
                            ((EditText) textView).setSelection(1);
                        }
                        return;
                    }
                }
                sum();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change posts its own callback and none are removed. A burst of typing runs
                // calculateValueInfo once per change, each two seconds after that change, and only
                // when the site flag collectionFixFlag is 1.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sitePreferences.getInt("collectionFixFlag", 0) == 1) {
                            calculateValueInfo();
                        }
                    }
                }, 2000);

            }
        });
    }

    public void couplingAllEditText(TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sitePreferences.getInt("collectionFixFlag", 0) == 1) {
                            calculateValueInfo();
                        }
                    }
                }, 2000);
            }
        });
    }

    private void sum() {
        double ys = 0;
        if (StringUtil.isNotBlank(serveCost.getText().toString())) {
            try {
                ys = Double.parseDouble(serveCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double fc = 0;
        if (StringUtil.isNotBlank(auxiliaryCost.getText().toString())) {
            try {
                fc = Double.parseDouble(auxiliaryCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double zc = 0;
        if (StringUtil.isNotBlank(warrantyCost.getText().toString())) {
            try {
                zc = Double.parseDouble(warrantyCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double zdfl = 0;
        if (StringUtil.isNotBlank(etSelfMaterial.getText().toString())) {
            try {
                zdfl = Double.parseDouble(etSelfMaterial.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double qtfl = 0;
        if (StringUtil.isNotBlank(etOtherCost.getText().toString())) {
            try {
                qtfl = Double.parseDouble(etOtherCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double fwfa = 0;
        if (StringUtil.isNotBlank(etChargeACost.getText().toString())) {
            try {
                fwfa = Double.parseDouble(etChargeACost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double fwfb = 0;
        if (StringUtil.isNotBlank(etChargeBCost.getText().toString())) {
            try {
                fwfb = Double.parseDouble(etChargeBCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double fwfc = 0;
        if (StringUtil.isNotBlank(etChargeCCost.getText().toString())) {
            try {
                fwfc = Double.parseDouble(etChargeCCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The coupon is only overwritten when the order has a discount. Otherwise it keeps its
        // earlier value, which starts at 0.
        if (order.getDiscountAmount() != null) {
            coupon = order.getDiscountAmount();
        }
        // sum() adds all eight fields whether their rows are visible or not. Text that fails to
        // parse counts as 0.
        total = Arith.addAll(ys, fc, zc, zdfl, qtfl, fwfa, fwfb, fwfc);
        total = Arith.sub(total, coupon);
        // Only the display is clamped. Fees of 50 + 20 with a coupon of 80 leave total at -10,
        // show 0, and hide the receipt button.
        confirmCost.setText(MathUtil.remainDecimal(total > 0 ? total : 0));

        // The receipt button is only managed in the discount mode. Once receiptFlag is set, it
        // stays hidden whatever the total.
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            if (!receiptFlag) {
                btnReceipt.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
            } else {
                btnReceipt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 若仅有一项费用为空，且总服务费不小于其他费用之和，则把差额填入该空项
     */
    private void calculateValueInfo() {
        if (StringUtil.isNotBlank(serveCostEdit.getText().toString())) {
            // The total-fee text must parse as a number. Unlike sum(), this parse is not wrapped
            // in a try.
            double serveCostTotal = Double.parseDouble(serveCostEdit.getText().toString());
            Map<TextView, String> map = new HashMap<>();
            if (StringUtil.isNotBlank(serveCost.getText().toString())) {
                map.put(serveCost, serveCost.getText().toString().trim());
            } else {
                map.put(serveCost, "");
            }
            if (StringUtil.isNotBlank(warrantyCost.getText().toString())) {
                map.put(warrantyCost, warrantyCost.getText().toString().trim());
            } else {
                map.put(warrantyCost, "");
            }
            // Auxiliary cost goes into the map only when filled in, so a blank auxiliary field is
            // never the one that receives the remainder. Service and warranty costs always take
            // part. Optional rows take part only while visible.
            if (StringUtil.isNotBlank(auxiliaryCost.getText().toString())) {
                map.put(auxiliaryCost, auxiliaryCost.getText().toString().trim());
            }
            if (llSelfMaterial.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etSelfMaterial.getText().toString())) {
                    map.put(etSelfMaterial, etSelfMaterial.getText().toString().trim());
                } else {
                    map.put(etSelfMaterial, "");
                }
            }
            if (llOtherCost.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etOtherCost.getText().toString())) {
                    map.put(etOtherCost, etOtherCost.getText().toString().trim());
                } else {
                    map.put(etOtherCost, "");
                }
            }
            if (llChargeA.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etChargeACost.getText().toString())) {
                    map.put(etChargeACost, etChargeACost.getText().toString().trim());
                } else {
                    map.put(etChargeACost, "");
                }
            }
            if (llChargeB.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etChargeBCost.getText().toString())) {
                    map.put(etChargeBCost, etChargeBCost.getText().toString().trim());
                } else {
                    map.put(etChargeBCost, "");
                }
            }
            if (llChargeC.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etChargeCCost.getText().toString())) {
                    map.put(etChargeCCost, etChargeCCost.getText().toString().trim());
                } else {
                    map.put(etChargeCCost, "");
                }
            }
            Set<TextView> set = map.keySet();
            int zeroCount = 0;
            double feeValue = 0;
            for (TextView tv : set) {
                if (!StringUtil.isNotBlank(map.get(tv))) {
                    zeroCount++;
                } else {
                    feeValue += Double.parseDouble(map.get(tv));
                }
            }
            // Example: total 100, service 60, auxiliary 10, warranty blank. Then zeroCount is 1
            // and feeValue is 70, so warranty is set to "30.0". With two or more blanks, or other
            // fees above the total, nothing is filled in.
            if (zeroCount == 1 && serveCostTotal >= feeValue) {   //仅有一项费用为空：用总服务费减去其他费用之和，差额赋给该项
                double value = serveCostTotal - feeValue;
                //找到空项赋值
                for (TextView tv : set) {
                    if (!StringUtil.isNotBlank(map.get(tv))) {
                        // The raw double can carry binary noise. For example, 100 - 70.1 gives
                        // "29.900000000000006", which this field's watcher cuts to "29.90". The
                        // setText also re-posts calculateValueInfo, but on that pass zeroCount is
                        // 0, so it stops.
                        tv.setText(String.valueOf(value));
                    }
                }
            }
        }
    }

    /**
     * 计算支付费用
     */
    private Double getCalculateValue() {
        // Sum of the filled-in fees, counting optional rows only while visible. Returns 0 whenever
        // the total-fee field is blank, even if the individual fees are filled. The coupon is not
        // subtracted here, unlike in sum().
        double feeValue = 0;
        if (StringUtil.isNotBlank(serveCostEdit.getText().toString())) {
            Map<TextView, String> map = new HashMap<>();
            if (StringUtil.isNotBlank(serveCost.getText().toString())) {
                map.put(serveCost, serveCost.getText().toString().trim());
            }
            if (StringUtil.isNotBlank(warrantyCost.getText().toString())) {
                map.put(warrantyCost, warrantyCost.getText().toString().trim());
            }
            if (StringUtil.isNotBlank(auxiliaryCost.getText().toString())) {
                map.put(auxiliaryCost, auxiliaryCost.getText().toString().trim());
            }
            if (llSelfMaterial.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etSelfMaterial.getText().toString())) {
                map.put(etSelfMaterial, etSelfMaterial.getText().toString().trim());
            }
            if (llOtherCost.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etOtherCost.getText().toString())) {
                map.put(etOtherCost, etOtherCost.getText().toString().trim());
            }
            if (llChargeA.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etChargeACost.getText().toString())) {
                map.put(etChargeACost, etChargeACost.getText().toString().trim());
            }
            if (llChargeB.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etChargeBCost.getText().toString())) {
                map.put(etChargeBCost, etChargeBCost.getText().toString().trim());
            }
            if (llChargeC.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etChargeCCost.getText().toString())) {
                map.put(etChargeCCost, etChargeCCost.getText().toString().trim());
            }
            Set<TextView> set = map.keySet();
            for (TextView tv : set) {
                if (StringUtil.isNotBlank(map.get(tv))) {
                    feeValue = feeValue + Double.parseDouble(map.get(tv));
                }
            }
        }
        return feeValue;
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        // For this source the collect button depends on the site flag collectionBtnFlag. Otherwise
        // it is always shown.
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            topRight.setVisibility(sitePreferences.getInt("collectionBtnFlag", 0) == 1 ? View.VISIBLE : View.GONE);
        } else {
            topRight.setVisibility(View.VISIBLE);
        }
        topTitle.setText("工单详情");
        topRight.setText("收款");
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_yuan);
        // setCompoundDrawables draws nothing without bounds, so the icon is given its intrinsic
        // size first.
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        topRight.setCompoundDrawables(drawable, null, null, null);
    }


}
