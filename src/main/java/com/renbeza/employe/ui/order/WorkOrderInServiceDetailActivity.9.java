package com.renbeza.employe.ui.order;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.picker.NameBean;
import com.renbeza.employe.picker.OnCityItemClickListener;
import com.renbeza.employe.picker.TownshipPicker;
import com.renbeza.employe.request.CheckFeedbackRemindCollectionRequest;
import com.renbeza.employe.request.GetCustomerTypeRequest;
import com.renbeza.employe.request.UpdateCustomerRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.ChooseAddressActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.tencent.map.geolocation.TencentLocationListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 服务中 主界面
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {
    private WorkHandler handler;
    LinearLayout layout;
    AlertDialog dialog;
    private Context context;
    private String customerProvince;
    private String customerCity;
    private String customerArea;
    private String customerLnglat;
    private final LinkedHashMap<String, AddPicLayoutNew.Model> fixdImageMap = new LinkedHashMap<>();
    private AlertDialog mModifyCustomDialog;

    private Order order;
    private String orderNames;
    private SharedPreferences sitePreferences;
    EditText serveCostEdit;
    TextView confirmCost;
    private boolean location_code = false;

    public void checkFeedbackRemindCollection() {
        if (sitePreferences.getInt("collectionFixFlag", 0) == 1) {
            if (!StringUtil.isNotBlank(serveCostEdit.getText().toString())) {
                ToastUtil.showShort("请输入总费用");
                return;
            } else if (!getCalculateValue().equals(Double.parseDouble(serveCostEdit.getText().toString()))) {
                ToastUtil.showShort("请检查！总费用与实际收费金额不一致");
                return;
            }
        }
        // With feedbackRemindFlag set, the server is asked first and the reply arrives through
        // handler; otherwise the feedback dialog opens at once. The amount sent is the text of
        // confirmCost, not of serveCostEdit.
        if (sitePreferences.getInt("feedbackRemindFlag", 0) == 1) {
            startProgress();
            HashMap<String, String> params = new HashMap<>();
            params.put("employeId", FusionField.getCurrentEmploye(this).getId());
            params.put("orderId", order.getId());
            params.put("appCost", confirmCost.getText().toString());
            new CheckFeedbackRemindCollectionRequest(this, handler, ServerInfo.actionUrl("order.checkFeedbackRemindCollection"), params);
        } else {
            showFeedbackDialog();
        }
    }

    private void showConfirmDialog() {
        if (sitePreferences.getInt("collectionFixFlag", 0) == 1) {
            if (!StringUtil.isNotBlank(serveCostEdit.getText().toString())) {
                ToastUtil.showShort("请输入总费用");
                return;
            } else if (!getCalculateValue().equals(Double.parseDouble(serveCostEdit.getText().toString()))) {
                ToastUtil.showShort("请检查！总费用与实际收费金额不一致");
                return;
            }
        }
        // The same mode value is passed here as to updateMessage below (1 for completion).
        if (NotNULLCheck(1)) {
            // Required images are checked in the map's insertion order; the first one without a
            // path stops the confirm, and its key is shown as the image name.
            for (String o : fixdImageMap.keySet()) {
                if (fixdImageMap.get(o) != null) {
                    if ("1".equals(fixdImageMap.get(o).getIsMustFill())) {
                        if (TextUtils.isEmpty(fixdImageMap.get(o).getPath())) {
                            ToastUtil.showShort(String.format("请上传%s图片!", o));
                            return;
                        }
                    }
                }
            }
            // This local dialog is separate from the field of the same name, and the lambdas
            // cancel this instance.
            AlertDialog dialog = BaseHelper.createDialog(context);
            BaseHelper.showSelectDialog(context, dialog,
                    String.format("确认%s?", TextUtils.isEmpty(order.getActionName()) ? "服务完成" : order.getActionName()),
                    v -> {
                        dialog.cancel();
                        updateMessage(1);
                    }, v -> dialog.cancel());
        }
    }

    private void showFeedbackDialog() {
        if (NotNULLCheck(0)) {
            AlertDialog dialog = BaseHelper.createDialog(context);
            BaseHelper.showSelectDialog(context, dialog,
                    "确认过程反馈？",
                    v -> {
                        dialog.dismiss();
                        updateMessage(0);
                    }, v -> dialog.dismiss());
        }
    }

    /**
     * 显示修改客户信息Dialog
     */
    private void showModifyCustomInfoDialog() {
        // A second tap while the dialog is open does nothing, so dialogs are not stacked.
        if (mModifyCustomDialog != null && mModifyCustomDialog.isShowing()) {
            return;
        }
        mModifyCustomDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.order_appointment_dialog_view, null);
        TextView tvType = dialogView.findViewById(R.id.tvType);
        EditText etName = dialogView.findViewById(R.id.etName);
        EditText etContact1 = dialogView.findViewById(R.id.etContact1);
        EditText etContact2 = dialogView.findViewById(R.id.etContact2);
        EditText etContact3 = dialogView.findViewById(R.id.etContact3);
        TextView tvAddress = dialogView.findViewById(R.id.tvAddress);
        LinearLayout ll_town_ship = dialogView.findViewById(R.id.ll_town_ship);
        TextView tvTownship = dialogView.findViewById(R.id.tvTownship);
        EditText etAddressDetail = dialogView.findViewById(R.id.etAddressDetail);
        ImageView ivAdd = dialogView.findViewById(R.id.ivAdd);
        ImageView ivAddress = dialogView.findViewById(R.id.ivAddress);
        if (!TextUtils.isEmpty(order.getCustomerType())) {
            tvType.setText(order.getCustomerType());
        }
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            etName.setText(order.getCustomerName());
        }
        // The add button is shown while at least one of the three number slots is empty.
        ivAdd.setVisibility(TextUtils.isEmpty(order.getCustomerMobile())
                || TextUtils.isEmpty(order.getCustomerTelephone())
                || TextUtils.isEmpty(order.getCustomerTelephone2())
                ? View.VISIBLE : View.INVISIBLE);
        // Numbers can be edited unless the site sets modifyMobileFlag to something other than 1.
        // Only prefilled fields are locked; empty ones stay editable.
        boolean modifyNumberEnable = sitePreferences.getInt("modifyMobileFlag", 1) == 1;
        if (!TextUtils.isEmpty(order.getCustomerMobile())) {
            etContact1.setText(order.getCustomerMobile());
            etContact1.setEnabled(modifyNumberEnable);
        }
        if (!TextUtils.isEmpty(order.getCustomerTelephone())) {
            etContact2.setText(order.getCustomerTelephone());
            etContact2.setVisibility(View.VISIBLE);
            etContact2.setEnabled(modifyNumberEnable);
        }
        if (!TextUtils.isEmpty(order.getCustomerTelephone2())) {
            etContact3.setText(order.getCustomerTelephone2());
            etContact3.setVisibility(View.VISIBLE);
            etContact3.setEnabled(modifyNumberEnable);
        }
        if (!TextUtils.isEmpty(order.getCustomerAddress())) {
            etAddressDetail.setText(order.getCustomerAddress());
        }
        customerProvince = TextUtils.isEmpty(order.getCustomerProvince()) ? FusionField.getCurrentSite(context)
                .getProvince() : CommonUtil.getStringN(order.getCustomerProvince());
        customerCity = TextUtils.isEmpty(order.getCustomerCity()) ? FusionField.getCurrentSite(context)
                .getCity() : CommonUtil.getStringN(order.getCustomerCity());
        customerArea = TextUtils.isEmpty(order.getCustomerArea()) ? FusionField.getCurrentSite(context)
                .getArea() : CommonUtil.getStringN(order.getCustomerArea());
        // The site's location is used only when all three order parts are empty; if any one is
        // set, all three come from the order, and empty parts are then rejected when saving.
        if (TextUtils.isEmpty(order.getCustomerProvince()) && TextUtils.isEmpty(order.getCustomerCity())
                && TextUtils.isEmpty(order.getCustomerArea())) {
            customerProvince = FusionField.getCurrentSite(context)
                    .getProvince();
            customerCity = FusionField.getCurrentSite(context)
                    .getCity();
            customerArea = FusionField.getCurrentSite(context)
                    .getArea();
        } else {
            customerProvince = CommonUtil.getStringN(order.getCustomerProvince());
            customerCity = CommonUtil.getStringN(order.getCustomerCity());
            customerArea = CommonUtil.getStringN(order.getCustomerArea());
        }
        tvAddress.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince,
                customerCity, customerArea));

        // The township row is offered only when sp_source is 0.
        if (SharePref.getInstance().getInt("sp_source") == 0) {
            ll_town_ship.setVisibility(View.VISIBLE);
            tvTownship.setText(CommonUtil.getStringN(order.getTownship()));
        } else {
            ll_town_ship.setVisibility(View.GONE);
        }
        //点击选择类型
        tvType.setOnClickListener(v -> {
            // Types already loaded are picked from a list; otherwise they are requested, and the
            // reply comes back through handler.
            if (FusionField.customerTypeList.size() > 0) {
                BaseHelper.showListDialog(context, "请选择用户类型", FusionField.customerTypeList, (dialog, which) -> tvType.setText(FusionField.customerTypeList.get(which)));
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                new GetCustomerTypeRequest(context, handler, ServerInfo.actionUrl("customerType.getList"), params);
            }
        });
        tvAddress.setOnClickListener(v -> setAddress());

        Gson gson = new Gson();
        // The township list is read from the stored JSON once each time the dialog is built, and
        // the picker reuses it.
        String townSp = SharePref.getInstance().getString("township");
        ArrayList<NameBean> nameBeanList = gson.fromJson(townSp, new TypeToken<ArrayList<NameBean>>() {
        }.getType());

        tvTownship.setOnClickListener(v -> {
            TownshipPicker townshipPicker = new TownshipPicker();
            townshipPicker.showCityPicker(this, nameBeanList, dialogView);
            townshipPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(String township) {
                    tvTownship.setText(township);
                }
            });
        });

        etAddressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the detail address after a located pick clears the coordinates, so
                // they are not sent with an address they no longer match.
                if (location_code) {
                    location_code = false;
                    customerLnglat = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //显示更多号码
        ivAdd.setOnClickListener(v -> {
            // Each tap reveals the next hidden number field; after the third is shown the button
            // hides itself.
            if (!etContact2.isShown()) {
                etContact2.setVisibility(View.VISIBLE);
            } else if (!etContact3.isShown()) {
                etContact3.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.INVISIBLE);
            }
        });

        ivAddress.setOnClickListener(v -> {
            location_code = false;
            // 8000 is the request code that the chosen address comes back under.
            startActivityForResult(new Intent(this, ChooseAddressActivity.class), 8000);
        });
        //修改
        dialogView.findViewById(R.id.tvModify).setOnClickListener(v -> {
            Map<String, String> infoMap = new HashMap<>();
            //名称
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShort("姓名不能为空");
                return;
            }
            infoMap.put("customerName", name);

            // The user type is required only when orderNames contains "customerType"; otherwise it
            // is sent only if filled.
            if (orderNames.contains("customerType") && TextUtils.isEmpty(tvType.getText().toString())) {
                ToastUtil.showShort("请选择用户类型");
                return;
            } else if (!TextUtils.isEmpty(tvType.getText().toString().trim())) {
                infoMap.put("customerType", tvType.getText().toString().trim());
            }

            String customerTelephone = etContact1.getText().toString().trim();
            String customerTelephone2 = etContact2.getText().toString().trim();
            String customerTelephone3 = etContact3.getText().toString().trim();
            // Filled numbers are packed to the front, so an empty first field does not leave a
            // gap. Example: field 1 empty, field 2 "A", field 3 "B" gives customerMobile=A,
            // customerTelephone=B, and customerTelephone2 is not sent.
            List<String> list = new ArrayList<>(3);
            if (!TextUtils.isEmpty(customerTelephone)) {
                list.add(customerTelephone);
            }
            if (!TextUtils.isEmpty(customerTelephone2)) {
                list.add(customerTelephone2);
            }
            if (!TextUtils.isEmpty(customerTelephone3)) {
                list.add(customerTelephone3);
            }

            if (list.size() == 0) {
                ToastUtil.showShort("必须填写一个联系方式");
                return;
            }
            if (list.size() >= 3) {
                infoMap.put("customerTelephone2", list.get(2));
            }
            if (list.size() >= 2) {
                infoMap.put("customerTelephone", list.get(1));
            }
            infoMap.put("customerMobile", list.get(0));

            String address = tvAddress.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                ToastUtil.showShort("请选择省/市/区");
                return;
            }
            if (TextUtils.isEmpty(customerProvince)) {
                ToastUtil.showShort("请选择省信息");
                return;
            }
            if (TextUtils.isEmpty(customerCity)) {
                ToastUtil.showShort("请选择市信息");
                return;
            }
            if (TextUtils.isEmpty(customerArea)) {
                ToastUtil.showShort("请选择区信息");
                return;
            }
            String addressDetail = etAddressDetail.getText().toString().trim();
            if (TextUtils.isEmpty(addressDetail)) {
                ToastUtil.showShort("请填写详细地址");
                return;
            }
            infoMap.put("customerProvince", customerProvince);
            infoMap.put("customerCity", customerCity);
            infoMap.put("customerArea", customerArea);
            infoMap.put("customerAddress", addressDetail);
            infoMap.put("township", tvTownship.getText().toString());
            // Coordinates are sent only when present, so a cleared value never overwrites the
            // stored ones.
            if (!TextUtils.isEmpty(customerLnglat)) {
                infoMap.put("customerLngLat", customerLnglat);
            }
            // The dialog closes as soon as the request is sent; success or failure is reported
            // through handler.
            saveCustomInfo(infoMap);
            mModifyCustomDialog.dismiss();
        });
        dialogView.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            mModifyCustomDialog.dismiss();
        });
        mModifyCustomDialog.setView(dialogView);
        mModifyCustomDialog.show();
    }

    /**
     * 保存客户信息
     */
    private void saveCustomInfo(Map<String, String> params) {
        startProgress();
        // Order and employee identifiers are added to the caller's map, which is changed in place.
        params.put("id", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("siteId", FusionField.getCurrentEmploye(this).getSiteId());
        new UpdateCustomerRequest(this, handler, ServerInfo.actionUrl("order.updateCustomer"), params);
    }
    
    @Override
    public void onBackPressed() {
        // When saveCheck reports changes, the user chooses: "save" sends mode 2, and "don't save"
        // finishes without the default back handling.
        if (saveCheck()) {
            AlertDialog dialog = BaseHelper.createDialog(context);
            BaseHelper.showSelectDialog(context, dialog,
                    "您修改了服务信息，确认要保存吗？",
                    "保存", "不保存",
                    v -> {
                        dialog.dismiss();
                        startProgress();
                        updateMessage(2);
                    }, v -> {
                        dialog.dismiss();
                        finish();
                    });
        } else {
            super.onBackPressed();
        }
    }
}
