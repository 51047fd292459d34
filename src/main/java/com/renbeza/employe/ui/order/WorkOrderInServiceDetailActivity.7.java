package com.renbeza.employe.ui.order;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.AddEmpFillMoney;
import com.renbeza.employe.request.ButlerCardOrderRightsListRequest;
import com.renbeza.employe.request.ChargingTotalCollectionsRequest;
import com.renbeza.employe.request.CheckElectronicReceiptModify;
import com.renbeza.employe.request.GetBarcodeCountRequest;
import com.renbeza.employe.request.GetDiscountOfOrderRequest;
import com.renbeza.employe.request.GetFeedbackRequest;
import com.renbeza.employe.request.GetFittingApplyListByOrderRequest;
import com.renbeza.employe.request.GetFittingUsedListByOrderRequest;
import com.renbeza.employe.request.GetOldFittingListByOrderRequest;
import com.renbeza.employe.request.GetOrderDiscountAmountRequest;
import com.renbeza.employe.request.GetOrderDistributionListRequest;
import com.renbeza.employe.request.GetOrderExtendRecordRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.GetVipCardListForOrderUseRequest;
import com.renbeza.employe.request.GetVoucherForOrderUseRequest;
import com.renbeza.employe.request.GetYoufuQRpicRequest;
import com.renbeza.employe.request.GetYoufuReceiptRequest;
import com.renbeza.employe.request.SetChargeBackRequest;
import com.renbeza.employe.request.YoufuDeleteDiscountRequest;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.dialog.WorkOrderSimplePromiseDialog;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.tencent.map.geolocation.TencentLocationListener;
import java.util.HashMap;

/**
 * 执行中工单详情
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew,TencentLocationListener {

    TextView applianceCategory;
    EditText serveCost;                         //收费金额

    private Order order;
    private Context context;
    private WorkHandler handler;
    private int mCount = 0;

    /**
     * The caller supplies the full URL, and type is passed through unchanged.
     */
    private void loadQR(String url, String type) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("siteId", FusionField.getCurrentSite(this).getId());
        params.put("orderId", order.getId());
        params.put("type", type);
        GetYoufuQRpicRequest request = new GetYoufuQRpicRequest(this, handler, url, params);
    }

    private void checkElectronicReceiptModify() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("orderId", order.getId());
        new CheckElectronicReceiptModify(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("order.checkElectronicReceiptModify"), params);
    }

    private void addEmpFillMoney(String appCost) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("orderId", order.getId());
        params.put("appCost", appCost);
        new AddEmpFillMoney(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("order.addEmpFillMoney"), params);
    }

    private void loadReceipt() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // The order id is sent under "id" here, not under "orderId".
        params.put("id", order.getId());
        GetYoufuReceiptRequest getYoufuReceiptRequest = new GetYoufuReceiptRequest(this, handler, ServerInfo.actionUrl("youfu.checkReceipt"), params);
    }

    private void getDiscountAmount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // The version is always sent as "1".
        params.put("version", "1");
        new GetOrderDiscountAmountRequest(this, handler, ServerInfo.actionUrl("order.getDiscountAmount"), params);
    }

    /**
     * 管家卡权益
     *
     * @param cardNumber 卡号
     */
    public void loadRightsData(String cardNumber) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNumber", cardNumber);
        // Category is added only when the field has text. getCouponForOrder and getVipCardForOrder
        // always send it, even when it is empty.
        if (!TextUtils.isEmpty(applianceCategory.getText().toString()))
            params.put("category", applianceCategory.getText().toString());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        ButlerCardOrderRightsListRequest request = new ButlerCardOrderRightsListRequest(this, handler, ServerInfo.actionUrl("butlerCard.getRightsListByCardNumber"), params);
    }

    //获取订单使用的代金券
    private void getCouponForOrder(String id) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("serviceType", order.getServiceType());
        // The amount is sent as the raw text of the field and is not parsed or checked here.
        params.put("serveCost", serveCost.getText().toString());
        params.put("category", applianceCategory.getText().toString());
        GetVoucherForOrderUseRequest request = new GetVoucherForOrderUseRequest(this, handler, ServerInfo.actionUrl("siteVoucher.getVoucherForOrderUse"), params);
    }

    //获取订单使用的会员卡
    private void getVipCardForOrder(String id) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("serviceType", order.getServiceType());
        params.put("category", applianceCategory.getText().toString());
        GetVipCardListForOrderUseRequest request = new GetVipCardListForOrderUseRequest(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("vipCard.getValidVipCardListForOrderUse"), params);
    }

    //获取折扣
    private void getDiscountOfOrder(int isAgain) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // isAgain is sent under the key "tag" as decimal text, so 1 becomes "1".
        params.put("tag",String.valueOf(isAgain));
        new GetDiscountOfOrderRequest(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("youfu.getDiscountOfOrder"), params);
    }

    private void deleteDiscountOfOrder(){
        startProgress();
        HashMap<String,String> params = new HashMap<>();
        params.put("employeId",FusionField.getCurrentEmploye(this).getId());
        params.put("orderId",order.getId());
        new YoufuDeleteDiscountRequest(WorkOrderInServiceDetailActivity.this,handler,ServerInfo.actionUrl("youfu.deleteDiscountOfOrder"),params);
    }

    private void loadOrderExtendRecord() {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", FusionField.getCurrentSite(this).getId());
        params.put("id", order.getId());
        // selectYear is always sent as "0".
        params.put("selectYear", "0");
        new GetOrderExtendRecordRequest(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("orderCharge.getOrderExtend"), params);
    }

    private void loadOrderDistribution() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("id", order.getId());
        GetOrderDistributionListRequest request = new GetOrderDistributionListRequest(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("order.getOrderDistribution"), params);
    }

    void loadPCD() {
        // Parsing the URL and rebuilding it returns the same URL text. The request is sent with
        // null params.
        String uri = Uri.parse(ServerInfo.actionUrl("pcd.getList")).buildUpon().toString();
        GetPCDListRequest request = new GetPCDListRequest(context, handler, uri, null);
    }
    void chargingTotalCollections() {
        HashMap<String, String> params = new HashMap<String, String>();
        // This request identifies the order by its number, not by its id.
        params.put("orderNumber", order.getNumber());
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        new ChargingTotalCollectionsRequest(context,handler,ServerInfo.actionUrl("charging.totalCollections"),params);
    }
    /**
     * 获取条码数量
     */
    private void getBarcodeCount(String type) {
        // Returns before building anything when type is empty or made only of zeros, such as "0"
        // or "000", so no count request goes out for those values.
        if(TextUtils.isEmpty(type) || type.matches("[0]+"))return;
        // The URL is built the same way as in loadPCD, by parsing and rebuilding the action URL.
        String uri = Uri.parse(ServerInfo.actionUrl("order.getBarcodeCount")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        // The site id comes from the current employee's getSiteId(), not from
        // FusionField.getCurrentSite() as in loadQR and loadOrderExtendRecord.
        params.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
        params.put("type", type);
        // Only this method guards order and its id against null. The other methods here
        // dereference order with no check.
        if(order != null && order.getId() != null)
            params.put("id", order.getId());
        GetBarcodeCountRequest request = new GetBarcodeCountRequest(this, handler, uri, params);

    }




    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        GetFeedbackRequest request = new GetFeedbackRequest(context, handler, params);
    }



    //加载申领配件
    private void loadDataA() {
        // mCount goes up once for each fitting list request, so calling loadDataA, loadDataU and
        // loadDataO once each takes it from 0 to 3.
        mCount++;
        HashMap<String, String> params = new HashMap<>();
        // In the three fitting list requests, "key" carries the order id and "id" carries the
        // employee id. Elsewhere in this class, "id" is the order id.
        params.put("key", order.getId());
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        GetFittingApplyListByOrderRequest request = new GetFittingApplyListByOrderRequest(context, handler,ServerInfo.actionUrl("fitting.getApplyListByOrder"), params);
    }

    //加载使用配件
    private void loadDataU() {
        // With no argument, the used-fitting list is requested with flag 0.
        loadDataU(0);
    }

    private void loadDataU(int type) {
        mCount++;
        HashMap<String, String> params = new HashMap<>();
        params.put("key", order.getId());
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        // The flag is sent as its decimal text, so 1 becomes "1".
        params.put("flag", String.valueOf(type));
        GetFittingUsedListByOrderRequest request = new GetFittingUsedListByOrderRequest(context, handler, ServerInfo.actionUrl("fitting.getUseRecordListByOrder"),params);
    }

    //加载更换下来的旧件
    private void loadDataO() {
        mCount++;
        HashMap<String, String> params = new HashMap<>();
        params.put("key", order.getId());
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        GetOldFittingListByOrderRequest request = new GetOldFittingListByOrderRequest(context, handler, ServerInfo.actionUrl("fitting.getOldFittingListByOrder"), params);
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail(int tag) {
        String uri = Uri.parse(ServerInfo.actionUrl("order.getInfo")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", order.getId());
        // tag is passed through as decimal text, so 0 becomes "0".
        params.put("tag", String.valueOf(tag));
        GetOrderInfoRequest request = new GetOrderInfoRequest(context, handler, uri, params);
    }

    // 从0度旋转到90度
    private void antiClockwise(View imgv) {
        // The pivot is the view's center in pixels, using integer division, so a width of 41 gives
        // a pivot x of 20. The view turns from 0 to 90 degrees over 200 ms.
        final RotateAnimation ra = new RotateAnimation(0, 90, imgv.getWidth() / 2, imgv.getHeight() / 2);
        ra.setFillAfter(true);   //保持旋转结束后的状态
        ra.setDuration(200);
        imgv.startAnimation(ra);
    }

    // 从90度旋转回0度
    private void clockwise(View imgv) {
        // This is the exact reverse of antiClockwise. Because fillAfter keeps the end angle, the
        // two only line up if they are called alternately.
        final RotateAnimation ra = new RotateAnimation(90, 0, imgv.getWidth() / 2, imgv.getHeight() / 2);
        ra.setFillAfter(true);   //保持旋转结束后的状态
        ra.setDuration(200);
        imgv.startAnimation(ra);        //开启旋转
    }

    //修改预约时间
    private void showModifyAppointmentTime() {
        // The dialog is given the current order and a fixed title.
        new WorkOrderSimplePromiseDialog(this, order, "修改预约时间").show();
    }

    //显示退单编辑框
    public void showChargeBackEdit() {
        final AlertDialog dialog = BaseHelper.createDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.refuse_order_dialog, null);
        dialog.setView(view);
        Button ensure = (Button) view.findViewById(R.id.ensure);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        final EditText content = (EditText) view.findViewById(R.id.content);
        dialog.show();
        // Touches outside the dialog do not close it. Only the cancel button or a valid confirm
        // dismisses it through these listeners.
        dialog.setCanceledOnTouchOutside(false);
        cancel.setText("取消");
        ensure.setText("确认");
        content.setHint("请输入您的退单理由（200字以内）");
        cancel.setOnClickListener(v -> dialog.dismiss());
        ensure.setOnClickListener(v -> {
            // The blank check runs on the untrimmed text, but the trimmed text is what gets sent.
            // Whitespace-only input is rejected with a toast and the dialog stays open.
            if (StringUtil.isNotBlank(content.getText().toString())) {
                // The dialog is dismissed before the request is built, so a second tap on confirm
                // cannot reach this branch again.
                dialog.dismiss();
                HashMap<String, String> params = new HashMap<>();
                // "id" is the dispatch id and "orderId" is the order id. The two are separate
                // values taken from the same order.
                params.put("id", order.getDispatchId());
                params.put("orderId", order.getId());
                params.put("employeId", FusionField.getCurrentEmploye(this).getId());
                params.put("feedback", content.getText().toString().trim());
                startProgress();
                SetChargeBackRequest request = new SetChargeBackRequest(this, handler, ServerInfo.actionUrl("order.chargeBack"), params);
            } else {
                ToastUtil.showShort("请输入退单理由");
            }
        });
    }

}
