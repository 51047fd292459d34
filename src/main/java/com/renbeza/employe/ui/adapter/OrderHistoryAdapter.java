/*
 * Builds swipeable rows for past orders. Each row shows the product, the intake and completion
 * dates, the customer's name and address, the first non-blank phone number and a colored status
 * badge. Tapping a row opens the order detail screen for a result. Tapping the call icon asks for
 * the call-phone permission, then shows a number chooser and stores the picked order id and number
 * for the host screen to read back. For status "3" rows, when the site setting showOrderCopyFlag
 * is not 1, a swipe shows a copy action. After confirmation it posts the order's fields to the
 * server, and MyHandler receives the reply, closes the progress indicator and opens the new order
 * or shows the error.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.listener.SelectTabShowListener;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.CopyOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

public class OrderHistoryAdapter extends RecyclerSwipeAdapter<Order> {
    /**
     * The host Activity. It starts detail screens for a result, and copyOrder and MyHandler cast
     * it to BaseActivity to show and hide progress, so it must be a BaseActivity.
     */
    private final Activity context;
    /**
     * The handler holds this adapter only through a WeakReference, so a pending copy reply does
     * not keep the adapter and its Activity reachable.
     */
    private final MyHandler myHandler;
    private SelectTabShowListener listener;
    /**
     * Passed to listener.setIsShow(false, tabId) when a row or its call icon is tapped.
     */
    private int tabId;
    private boolean isCanClick = true;
    /**
     * 只是看看，不是真的想操作
     */
    private boolean lookAround = false;
    /**
     * Both stay empty until the user picks a number in the call dialog. They are then set together
     * to that order's id and the chosen number.
     */
    private  String call_orderId ="" ;
    private  String call_phoneNumber= "";
    /**
     * Read once in the constructor, so a later change to the setting is not seen until a new
     * adapter is built. The copy UI needs a value other than 1, and a missing key defaults to 1,
     * which keeps copy hidden.
     */
    private  final int  showOrderCopyFlag ;

    public OrderHistoryAdapter(Activity context, ArrayList<Order> objects) {
        super(context, objects);
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", 0);
       showOrderCopyFlag  = sharedPreferences.getInt("showOrderCopyFlag" , 1);
        myHandler = new MyHandler(new WeakReference<>(this));
    }


    public String getCall_orderId() {
        return call_orderId;
    }

    public void setCall_orderId(String call_orderId) {
        this.call_orderId = call_orderId;
    }

    public String getCall_phoneNumber() {
        return call_phoneNumber;
    }

    public void setCall_phoneNumber(String call_phoneNumber) {
        this.call_phoneNumber = call_phoneNumber;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setCanClick(boolean canClick) {
        this.isCanClick = canClick;
    }

    public void setListener(SelectTabShowListener listener) {
        this.listener = listener;
    }

    /**
     * Forwarded as the "lookAround" extra to the order detail screen when a row is tapped.
     */
    public void setLookAround(boolean lookAround) {
        this.lookAround = lookAround;
    }

    /**
     * Every row uses the same layout, so the int argument is not used.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int position) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<Order> {
        TextView name;
        TextView type;
        TextView repairTime;
        TextView endTime;
        TextView mobile;
        ImageView call;
        TextView address;
        TextView status;
        LinearLayout item;
        LinearLayout llCopy;
        SwipeLayout swipeLayout;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.order_history_item_backup_swipe);
            name = $(R.id.name);
            type = $(R.id.type);
            repairTime = $(R.id.repair_time);
            endTime = $(R.id.end_time);
            mobile = $(R.id.mobile);
            call = $(R.id.call);
            address = $(R.id.address);
            status = $(R.id.status);
            item = $(R.id.item);
            llCopy = $(R.id.ll_copy);
            swipeLayout = $(R.id.swipe);
        }

        @Override
        public void setData(final Order data) {
            super.setData(data);
            // Hands this row and its current data position to the inherited item manager.
            // closeItem(getDataPosition()) in the copy click relies on that position.
            mItemManger.bindView(itemView, getDataPosition());
            // The visibility and the swipe use the same test, and both are set on every bind so
            // recycled rows lose the copy action. Example: flag 0 and status "3" gives visible and
            // swipeable; flag 0 and status "5" gives hidden; flag 1 hides it for every status.
            llCopy.setVisibility(showOrderCopyFlag !=1&&"3".equals(data.getStatus()) ? View.VISIBLE : View.GONE);
            swipeLayout.setSwipeEnabled(showOrderCopyFlag !=1&&"3".equals(data.getStatus()));
            llCopy.setOnClickListener(v -> {
                // The swipe is closed before the confirmation dialog appears, and the copy request
                // is sent only from the dialog's confirm callback.
                closeItem(getDataPosition());
                BaseHelper.showCommonDialog(context, "您确定要根据此工单直接复制\n一条新工单吗？",
                        v1 -> copyOrder(data));
            });


            // Brand and category are joined with no separator, then a space, then the service
            // type.
            type.setText(String.format("%s%s %s", CommonUtil.getStringN(data.getApplianceBrand()), CommonUtil.getStringN(data.getApplianceCategory()), CommonUtil.getStringN(data.getServiceType())));

            // isNotBlank guards the split. Only the text before the first space is shown, so a
            // "date time" value shows just its date; blank or null shows the fallback.
            repairTime.setText(StringUtil.isNotBlank(data.getRepairTime()) ? "接入：" + data.getRepairTime().split(" ")[0] : "接入：无");

            endTime.setText(StringUtil.isNotBlank(data.getEndTime()) ? "完工：" + data.getEndTime().split(" ")[0] : "完工：无");

            name.setText(data.getCustomerName());

            // Every argument is %s, so the locale does not change the output; the five address
            // parts are simply joined from province down to the street address.
            String address = String.format(Locale.CHINA, "%s%s%s%s%s",
                    CommonUtil.getStringN(data.getCustomerProvince()),
                    CommonUtil.getStringN(data.getCustomerCity()),
                    CommonUtil.getStringN(data.getCustomerArea()),
                    CommonUtil.getStringN(data.getTownship()),
                    CommonUtil.getStringN(data.getCustomerAddress()));
            this.address.setText(address);

            // Order is mobile, telephone, telephone2, with blanks skipped. The first entry is
            // shown. When all three are blank, the mobile text is cleared for this row.
            final ArrayList<String> list = getList(data);

            if (list.size() > 0)
                mobile.setText(list.get(0));
            else
                mobile.setText("");

            // A null or blank status becomes "", because a switch on a null String throws a
            // NullPointerException; "" then falls to default.
            switch (StringUtil.isNotBlank(data.getStatus()) ? data.getStatus() : "") {
                case "3":
                    status.setVisibility(View.VISIBLE);
                    status.setText("待回访");
                    status.setTextColor(ContextCompat.getColor(item.getContext(), R.color.assist_yellow));
                    status.setBackgroundResource(R.drawable.bg_textview_border_yellow);
                    break;
                case "4":
                    status.setVisibility(View.VISIBLE);
                    status.setText("待结算");
                    status.setTextColor(ContextCompat.getColor(item.getContext(), R.color.assist_green));
                    status.setBackgroundResource(R.drawable.bg_textview_border_green);
                    break;
                case "5":
                    status.setVisibility(View.VISIBLE);
                    status.setText("已完成");
                    status.setTextColor(ContextCompat.getColor(item.getContext(), R.color.assist_blue));
                    status.setBackgroundResource(R.drawable.bg_textview_border_blue);
                    break;
                case "8":
                    status.setVisibility(View.VISIBLE);
                    status.setText("无效单");
                    status.setTextColor(ContextCompat.getColor(item.getContext(), R.color.assist_red));
                    status.setBackgroundResource(R.drawable.bg_textview_border_red);
                    break;
                // Hiding the badge here keeps a recycled view from showing the badge of the order
                // it held before.
                default:
                    status.setVisibility(View.GONE);
                    break;
            }

            // The lambda captures this bind's Order, and each rebind replaces the listener, so a
            // tap always opens the order currently shown.
            item.setOnClickListener(v -> {
                if (listener != null)
                    listener.setIsShow(false, tabId);
                Intent intent = new Intent(item.getContext(), OrderHistoryDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Order", data);
                intent.putExtra("lookAround", lookAround);
                intent.putExtras(bundle);
                // The result comes back to the host Activity's onActivityResult with this request
                // code.
                context.startActivityForResult(intent, 8000);
            });

            call.setOnClickListener(v -> {
                if (listener != null)
                    listener.setIsShow(false, tabId);
                // The number list is rebuilt from the same Order at tap time, in the same order as
                // on screen.
                final ArrayList<String> list1 = getList(data);
                XXPermissions.with(item.getContext())
                        .permission(PermissionLists.getCallPhonePermission())
                        .interceptor(new PermissionInterceptor())
                        .description(new PermissionDescription())
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                // If any requested permission is denied the tap ends here, so no
                                // dialog appears and the stored call fields keep their old values.
                                if(!deniedList.isEmpty()){
                                    return;
                                }
                                // The callback runs only when a number is chosen and overwrites
                                // both fields for that order.
                                BaseHelper.calCustomerDialog((Activity) item.getContext(), list1, s -> {
                                    call_orderId = data.getId();
                                    call_phoneNumber = s;
                                });

                            }
                        });
            });

        }
    }

    /**
     * Collects mobile, telephone and telephone2 in that order, skipping blank ones. Duplicates are
     * kept, and all three blank gives an empty list.
     */
    private ArrayList<String> getList(Order data) {
        ArrayList<String> list = new ArrayList<>();
        if (StringUtil.isNotBlank(data.getCustomerMobile()))
            list.add(data.getCustomerMobile());
        if (StringUtil.isNotBlank(data.getCustomerTelephone()))
            list.add(data.getCustomerTelephone());
        if (StringUtil.isNotBlank(data.getCustomerTelephone2()))
            list.add(data.getCustomerTelephone2());
        return list;
    }

    /**
     * Builds the form for the copy request. The core order fields are always sent, even when
     * empty. Optional fields are added only when non-blank, and serviceMeasures only when the
     * stored "sp_source" is 1. The current employee's id, site id and copyFlag "1" are added, and
     * the last feedback is sent as "feedback". The reply goes to myHandler.
     */
    private void copyOrder(Order order) {
        ((BaseActivity) context).startProgress();
        HashMap<String, String> map = new HashMap<>();
        if (SharePref.getInstance().getInt("sp_source") == 1)
            map.put("serviceMeasures", CommonUtil.getStringN(order.getServiceMeasures()));
        map.put("serviceType", CommonUtil.getStringN(order.getServiceType()));
        map.put("serviceMode", CommonUtil.getStringN(order.getServiceMode()));
        map.put("origin", CommonUtil.getStringN(order.getOrigin()));
        if(StringUtil.isNotBlank(order.getCustomerType())){
            map.put("customerType", CommonUtil.getStringN(order.getCustomerType()));
        }
        map.put("customerName", CommonUtil.getStringN(order.getCustomerName()));

        map.put("customerMobile", CommonUtil.getStringN(order.getCustomerMobile()));
        map.put("customerAddress", CommonUtil.getStringN(order.getCustomerAddress()));
        map.put("customerProvince", CommonUtil.getStringN(order.getCustomerProvince()));
        map.put("customerCity", CommonUtil.getStringN(order.getCustomerCity()));
        map.put("customerArea", CommonUtil.getStringN(order.getCustomerArea()));
        if(StringUtil.isNotBlank(order.getTownship())) {
            map.put("township", CommonUtil.getStringN(order.getTownship()));
        }
        if(StringUtil.isNotBlank(order.getCustomerLnglat())) {
            map.put("customerLnglat", CommonUtil.getStringN(order.getCustomerLnglat()));
        }
        map.put("applianceBrand", CommonUtil.getStringN(order.getApplianceBrand()));
        map.put("applianceCategory", CommonUtil.getStringN(order.getApplianceCategory()));
        if(StringUtil.isNotBlank(order.getPromiseTime())) {
            map.put("promiseTime", CommonUtil.getStringN(order.getPromiseTime()));
        }
        if(StringUtil.isNotBlank(order.getPromiseLimit())) {
            map.put("promiseLimit", CommonUtil.getStringN(order.getPromiseLimit()));
        }

        map.put("customerFeedback", CommonUtil.getStringN(order.getCustomerFeedback()));
        if(StringUtil.isNotBlank(order.getRemarks())) {
            map.put("remarks", CommonUtil.getStringN(order.getRemarks()));
        }
        if(StringUtil.isNotBlank(order.getApplianceModel())) {
            map.put("applianceModel", CommonUtil.getStringN(order.getApplianceModel()));
        }
        if(StringUtil.isNotBlank(order.getApplianceBuyTime())) {
            map.put("applianceBuyTime", CommonUtil.getStringN(order.getApplianceBuyTime()));
        }
        if(StringUtil.isNotBlank(order.getPleaseReferMall())) {
            map.put("pleaseReferMall", CommonUtil.getStringN(order.getPleaseReferMall()));
        }
        if(StringUtil.isNotBlank(order.getWarrantyType())) {
            map.put("warrantyType", CommonUtil.getStringN(order.getWarrantyType()));
        }
        if(StringUtil.isNotBlank(order.getLevel())) {
            map.put("level", CommonUtil.getStringN(order.getLevel()));
        }
        // applianceNum is not a String, so it is checked for null and turned into text with
        // String.valueOf.
        if(order.getApplianceNum() != null) {
            map.put("applianceNum", String.valueOf(order.getApplianceNum()));
        }
        if(StringUtil.isNotBlank(order.getCustomerTelephone())) {
            map.put("customerTelephone", CommonUtil.getStringN(order.getCustomerTelephone()));
        }
        if(StringUtil.isNotBlank(order.getCustomerTelephone2())) {
            map.put("customerTelephone2", CommonUtil.getStringN(order.getCustomerTelephone2()));
        }

        // "employeId" and "id" both receive the current employee's id.
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        map.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
        map.put("copyFlag", "1");
        if(StringUtil.isNotBlank(order.getLastFeedback())) {
            map.put("feedback", CommonUtil.getStringN(order.getLastFeedback()));
        }
        ((BaseActivity) context).startProgress();
        // The request is given myHandler, whose handleMessage closes the progress indicator and
        // reacts to the result code.
        new CopyOrderRequest(context, myHandler, ServerInfo.actionUrl("order.add"), map);
    }

    /**
     * Must match the SwipeLayout id looked up in ViewHolder.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }



    /**
     * Static, so it has no hidden reference to the outer adapter; the adapter is reached only
     * through the weak reference.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<OrderHistoryAdapter> reference;

        public MyHandler(WeakReference<OrderHistoryAdapter> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the adapter has been collected, the message is dropped, including the progress
            // close.
            if (reference.get() == null)
                return;
            ((BaseActivity) reference.get().context).closeProgress();
            switch (msg.what) {
                case FusionCode.COPY_ORDER_OK:
                    // On success msg.obj holds the new Order, which is passed as the "Order" extra
                    // to the in-service detail screen.
                    Order order1 = (Order) msg.obj;
                    ToastUtil.showShort("复制成功");
                    Intent intent = new Intent(reference.get().context, WorkOrderInServiceDetailActivity.class);
                    intent.putExtra("Order", order1);
                    reference.get().context.startActivity(intent);
                    break;
                case FusionCode.COPY_ORDER_FAIL:
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // For these three codes msg.obj is expected to carry the message shown to the
                    // user.
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                default:
                    // Any other code shows the generic server error text.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }

        }
    }
}
