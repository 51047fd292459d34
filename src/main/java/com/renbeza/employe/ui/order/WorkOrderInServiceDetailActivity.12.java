package com.renbeza.employe.ui.order;

import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.model.CustomerButlerCardOrderRights;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.request.ApplianceCategoryAndTypeRequest;
import com.renbeza.employe.request.CheckServicePushQrRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.tencent.map.geolocation.TencentLocationListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * 类描述： 服务中
 */
public  class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener,
        OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {
    private Order order;

    private WorkHandler handler;

    /**
     * Static with a weak reference, so queued request results don't keep a finished activity
     * alive.
     */
    private static class WorkHandler extends Handler {
        private final WeakReference<WorkOrderInServiceDetailActivity> reference;

        private WorkHandler(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }
    }

    private void showCancelCouponDialog(Coupon coupon) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.common_dialog).create();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cancel_coupon_dialog, null);
        alertDialog.setView(rootView);
        // Window attributes are changed after show() so the bottom gravity and full width apply to
        // the dialog already laid out.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//显示在底部
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            // Full display width in pixels, so the sheet spans the screen edge to edge.
            p.width = d.getWidth();
            alertDialog.getWindow().setAttributes(p);
        }
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_type = rootView.findViewById(R.id.tv_type);
        TextView tv_val = rootView.findViewById(R.id.tv_val);
        TextView tv_optionType = rootView.findViewById(R.id.tv_optionType);
        TextView tv_effectTime = rootView.findViewById(R.id.tv_effectTime);
        Button cancel = rootView.findViewById(R.id.cancel);

        View dashLine = rootView.findViewById(R.id.dash_line);
        // Software layer so the dashed stroke draws as dashes; under hardware acceleration it can
        // render as a solid line.
        dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        tv_name.setText(String.format("【%s】%s", CommonUtil.getStringN(coupon.getName()), CommonUtil.getStringN(coupon.getSpecificUsedRange())));
        tv_type.setText(coupon.getType().equals("0") ? "元" : "折");
        // Type "0" shows the voucher value as an amount in 元; any other type is scaled by 0.1 as a
        // 折 rate, so a value of 85 shows as about 8.5. Non-numeric voucherVal throws here, as does
        // a null type.
        tv_val.setText(MathUtil.remainDecimal(Arith.mul(coupon.getType().equals("0") ? Double.valueOf(1) : Double.valueOf(0.1), Double.valueOf(coupon.getVoucherVal()))));
        tv_optionType.setText(coupon.getOptionType().equals("0") ? "使用不限" : String.format("满%s元可用", MathUtil.remainDecimal(coupon.getOptionVal())));
        tv_effectTime.setText(String.format("有效期至:%s", coupon.getEffectEndTime()));

        // Dialog is dismissed before the progress starts; all three cancel dialogs send the same
        // request whatever the discount kind.
        cancel.setOnClickListener(view -> {
            alertDialog.dismiss();
            startProgress();
            deleteDiscountOfOrder();
        });
    }

    private void showCancelVipDialog(VipCardDetail vipCardDetail) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.common_dialog).create();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cancel_vip_dialog, null);
        alertDialog.setView(rootView);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//显示在底部
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            alertDialog.getWindow().setAttributes(p);
        }
        ImageView iv_type = rootView.findViewById(R.id.iv_type);
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_tip = rootView.findViewById(R.id.tv_tip);
        TextView tv_number = rootView.findViewById(R.id.tv_number);
        CheckBox check_box = rootView.findViewById(R.id.check_box);
        Button cancel = rootView.findViewById(R.id.cancel);

        String name = "";
        String tip = "";
        String number = "";
        String unit = "";
        switch (CommonUtil.getString0(vipCardDetail.getType())) {
            case "0":
                name = "折扣";
                tip = "可用";
                number = CommonUtil.getStringN(vipCardDetail.getItemVal());
                unit = "折";
                break;
            case "1":
                name = "赠送";
                tip = "剩余";
                number = String.valueOf(vipCardDetail.getEndStocks());
                unit = "次";
                break;
            // Coupon cards set only the name, so the tip and number stay empty.
            case "2":
                name = "优惠券";
                break;
            // Unknown types leave every field empty and the title shows as "【】" plus the rights
            // name.
            default:
                break;
        }
        // Cleaning icon is the default; only scope "1" switches to the repair icon.
        int id = R.mipmap.qingxi_white;
        switch (CommonUtil.getString0(vipCardDetail.getScope())) {
            case "1":
                id = R.mipmap.weixiu_white;
                break;
            case "2":
                break;
            default:
                break;
        }
        iv_type.setImageResource(id);

        tv_name.setText(String.format("【%s】%s", name, vipCardDetail.getVipRightsName()));
        tv_tip.setText(tip);
        tv_number.setText(String.format(Locale.CHINA, "%s%s", number, unit));

        // The box always shows checked and can't be toggled; it only marks the right being
        // cancelled.
        check_box.setChecked(true);
        check_box.setClickable(false);

        cancel.setOnClickListener(view -> {
            alertDialog.dismiss();
            startProgress();
            deleteDiscountOfOrder();
        });
    }

    private void showCancelButlerDialog(CustomerButlerCardOrderRights butler) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.common_dialog).create();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cancel_butler_dialog, null);
        alertDialog.setView(rootView);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//显示在底部
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            alertDialog.getWindow().setAttributes(p);
        }
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_number = rootView.findViewById(R.id.tv_number);
        TextView tv_unit = rootView.findViewById(R.id.tv_unit);
        Button cancel = rootView.findViewById(R.id.cancel);

        tv_name.setText(CommonUtil.getStringN(butler.getCardRightsItemName()));
        // A missing or unparsable use count falls back to 0 and shows as 0 instead of failing the
        // dialog.
        double useNumber = 0.0;
        try {
            useNumber = Double.valueOf(butler.getUseNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a 折 unit the raw unitVal is shown, not the parsed use count.
        if ("折".equals(butler.getUnit())) {
            tv_number.setText(butler.getUnitVal());
        } else {
            tv_number.setText(MathUtil.remainDecimal(useNumber));
        }
        // Unit "不限" leaves tv_unit with whatever text the layout gives it.
        if (!"不限".equals(butler.getUnit())) {
            tv_unit.setText(CommonUtil.getStringN(butler.getUnit()));
        }

        cancel.setOnClickListener(view -> {
            alertDialog.dismiss();
            startProgress();
            deleteDiscountOfOrder();
        });
    }

    private void loadServicePush() {
        startProgress();
        HashMap map = new HashMap();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("orderId", order.getId());
        map.put("orderNumber", order.getNumber());
        // The result comes back through the handler.
        new CheckServicePushQrRequest(this, handler, ServerInfo.actionUrl("youfu.checkServicePushQR"), map);
    }

    private void getCategoryAndType() {
        startProgress();
        String url = Uri.parse(ServerInfo.actionUrl("applianceCard.getCategoryAndType")).buildUpon().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // The result comes back through the handler.
        new ApplianceCategoryAndTypeRequest(this, handler, url, map);
    }

    /**
     * 路径规划相关
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }
}
