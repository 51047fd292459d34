/*
 * Binds work orders into list rows and drives the action each row offers by its site status:
 * accepting an order, confirming a visit, or booking a visit date, time slot and reminder in a
 * modal dialog. Row clicks open a detail screen chosen the same way. Every request and date picker
 * started here reports back through one shared WorkOrderHandler, which closes the host's progress
 * indicator, shows toasts, broadcasts a work-order refresh, replaces a row or writes a calendar
 * event. The booking dialog's views and pickers live in adapter fields, so the handler writes
 * picked values into whichever booking dialog was built last. The context must be an Activity that
 * is also a BaseActivity, since it is cast to both.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.DJGetPromiseLimitRequest;
import com.renbeza.employe.request.DropinRequest;
import com.renbeza.employe.request.OrderReceiveRequest;
import com.renbeza.employe.request.SavePromiseTimeRequest;
import com.renbeza.employe.tool.CalendarUtil;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.renbeza.employe.ui.dianjiang.order.DJOrderCompleteDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJOrderDropInDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJOrderPromiseDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJOrderWaittingDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJWorkOrderInServiceDetailActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DJWorkOrderAdapter extends RecyclerArrayAdapter<DJOrder> {

    /**
     * One handler shared by every request and picker this adapter starts; it holds the adapter
     * only through a weak reference.
     */
    private Handler handler;
    private Context mContext;

    // 填写预约上门相关
    private Calendar mCalendarDate = Calendar.getInstance();// 初始化默认日历
    /**
     * Seeds the reminder picker: set from the booked date and slot hour when that picker is first
     * built, and replaced by the picked time when a reminder is chosen.
     */
    private Calendar mRemindDate = Calendar.getInstance();// 初始化默认日历
    /**
     * Views of the most recently built booking dialog; rebound on each build, and written later by
     * the handler when a date, reminder or slot list arrives.
     */
    private TextView mPromiseTime, mPromiseLimit, mPromiseRemind;
    /**
     * Held in a field so the ensure and cancel listeners of the dialog being built can close it.
     */
    private Dialog mModifyDialog;

    /**
     * One picker helper reused for both pickers; its format is switched before each use, and the
     * tag set there (0 for the date, 2 for the reminder) equals the arg1 values the handler's date
     * and reminder cases check.
     */
    private DateTimePickDialogUtil dialogUtil;// 日期选择

    //弹框
    private AlertDialog timeDialog, remindTimeDialog;
    /**
     * Kept so that a second tap while the accept dialog is still showing does not open another
     * one.
     */
    private AlertDialog receiveOrderDialog;
    /**
     * Same guard for the visit confirmation dialog.
     */
    private AlertDialog waitServingDialog;

    // 上门提醒
    private String promiseRemind;
    /**
     * promiseRemind and prPosition carry the saved reminder time and row index from the save reply
     * into sendPromiseRemind; since that method is public, these values must still be present
     * whenever it is called.
     */
    private int prPosition;

    /**
     * The context is cast to Activity here, so building the adapter with any other context fails
     * at once; the picker starts at the current time with a date-only format.
     */
    public DJWorkOrderAdapter(Context context, List<DJOrder> DJOrderList) {
        super(context, DJOrderList);
        this.mContext = context;
        handler = new WorkOrderHandler(this);
        dialogUtil = new DateTimePickDialogUtil((Activity) mContext, new Date(), "yyyy年MM月dd日");
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Each bind overwrites every text and listener, and sets visibility on both status views in
     * all branches, so reused rows carry nothing over from the previous order.
     */
    class ViewHolder extends BaseViewHolder<DJOrder> {
        TextView tvStatus;
        TextView tvTitle;
        TextView tvAppendStatus;
        TextView tvName;
        TextView tvPhone;
        TextView tvDate;
        TextView tvPromise;
        TextView tvAddress;
        TextView tvManipulate;
        ImageView ivPhone;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.dj_item_work_order);
            tvStatus = $(R.id.tvStatus);
            tvTitle = $(R.id.tvTitle);
            tvAppendStatus = $(R.id.tvAppendStatus);
            tvName = $(R.id.tvName);
            tvPhone = $(R.id.tvPhone);
            tvDate = $(R.id.tvDate);
            tvPromise = $(R.id.tv_promise);
            tvAddress = $(R.id.tvAddress);
            tvManipulate = $(R.id.tvManipulate);
            ivPhone = $(R.id.ivPhone);
        }

        @Override
        public void setData(final DJOrder order) {
            super.setData(order);
            // Only "1" gives the male form of address; any other value, including null or empty,
            // gives the female form.
            String sex = "1".equals(order.getCustomerSex()) ? "先生" : "女士";
            tvName.setText(String.format("%s(%s)", CommonUtil.getStringN(order.getCustomerName()), sex));
            // The four address parts are joined with no separators.
            String contact = String.format(Locale.CHINA, "%s%s%s%s",
                    CommonUtil.getStringN(order.getProvince()), CommonUtil.getStringN(order.getCity()),
                    CommonUtil.getStringN(order.getArea()), CommonUtil.getStringN(order.getCustomerAddress()));
            tvAddress.setText(contact);

            // The mobile number comes before the landline in getList, so the row shows the mobile
            // when both exist, and shows nothing when neither does.
            ArrayList<String> phoneList = getList(order);
            String phone;
            if (phoneList.size() > 0) {
                phone = phoneList.get(0);
                tvPhone.setText(phone);
            } else {
                tvPhone.setText("");
            }

            // The urgency label appears only for a positive limit, for example 24 gives "加急:24小时";
            // zero or negative clears it.
            if (order.getCompleteLimitLength() > 0) {
                tvAppendStatus.setText(String.format(Locale.CHINA, "加急:%d小时", order.getCompleteLimitLength()));
            } else {
                tvAppendStatus.setText("");
            }

            tvDate.setText(String.format(Locale.CHINA, "发布：%s", CommonUtil.dateFormat(order.getCreateTime())));

            StringBuilder promise = new StringBuilder();
            // The booking line appears if either a date or a slot is present; a date in
            // year-month-day form is shortened to month-day, and one that fails to parse is shown
            // as received.
            if (!TextUtils.isEmpty(order.getPromiseTime()) || !TextUtils.isEmpty(order.getPromiseLimit())) {
                promise.append("预约：");

                if (!TextUtils.isEmpty(order.getPromiseTime())) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        Date dd = sdf.parse(order.getPromiseTime());
                        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd", Locale.CHINA);
                        promise.append(sdf2.format(dd));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        promise.append(order.getPromiseTime());
                    }
                }
                // A slot with no date still gets its leading space after the prefix.
                if (!TextUtils.isEmpty(order.getPromiseLimit())) {
                    promise.append(" ");
                    promise.append(order.getPromiseLimit());
                }
            }
            tvPromise.setText(promise.toString());


            // Brand, category and service type are each added only when not blank; a blank service
            // type leaves a trailing space.
            StringBuilder title = new StringBuilder();
            if (StringUtil.isNotBlank(order.getApplianceBrand())) {
                title.append(CommonUtil.getStringN(order.getApplianceBrand())).append(" ");
            }
            if (StringUtil.isNotBlank(order.getApplianceCategory())) {
                title.append(CommonUtil.getStringN(order.getApplianceCategory())).append(" ");
            }
            if (StringUtil.isNotBlank(order.getServiceType())) {
                title.append(CommonUtil.getStringN(order.getServiceType()));
            }
            tvTitle.setText(title.toString());

            // Opens the detail screen for the order's status, passing the order as a Serializable
            // under "DJOrder"; statuses other than 4 to 7 make the row do nothing on click.
            itemView.setOnClickListener(v -> {
                Intent intent;
                switch (order.getSiteStatus()) {
                    case "4":
                        intent = new Intent(mContext, DJOrderWaittingDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DJOrder", order);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    // Status 5 splits on the promise flag: "1" opens the visit screen, any other
                    // value the booking screen, matching the badge set further down.
                    case "5":
                        //等待上门信息写入
                        if ("1".equals(order.getPromiseFlag())) {
                            intent = new Intent(mContext, DJOrderDropInDetailActivity.class);
                        } else {
                            intent = new Intent(mContext, DJOrderPromiseDetailActivity.class);
                        }

                        bundle = new Bundle();
                        bundle.putSerializable("DJOrder", order);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    case "6":
                        //服务中信息写入
                        intent = new Intent(mContext, DJWorkOrderInServiceDetailActivity.class);
                        bundle = new Bundle();
                        bundle.putSerializable("DJOrder", order);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    case "7":
                        intent = new Intent(mContext, DJOrderCompleteDetailActivity.class);
                        bundle = new Bundle();
                        bundle.putSerializable("DJOrder", order);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    default:
                        break;
                }
            });

            // The dialer list is shown only when the call permission check (request code 3)
            // returns true; otherwise nothing happens on this tap.
            ivPhone.setOnClickListener(v -> {
                ArrayList<String> list = getList(order);
                if (CommonUtil.checkSelfPermission((Activity) mContext, "android.permission.CALL_PHONE", 3)) {
                    BaseHelper.calCustomerDialog((Activity) mContext, list);
                }
            });

            // Only statuses 4 and 5 act here; for the other statuses the button is hidden by the
            // badge switch below.
            tvManipulate.setOnClickListener(v -> {
                switch (order.getSiteStatus()) {
                    case "4":
                        //待接单
                        if (receiveOrderDialog == null || !receiveOrderDialog.isShowing()) {
                            // A new accept dialog is built only when none is showing.
                            receiveOrderDialog = BaseHelper.createDialog(mContext);

                            BaseHelper.showDialog(receiveOrderDialog
                                    , "确认接单？"
                                    , v4 -> {
                                        // The dialog is closed before progress starts; the result
                                        // arrives in the handler as ORDER_RECEIVE_OK or falls to
                                        // the default case, both of which close the progress.
                                        receiveOrderDialog.dismiss();

                                        ((BaseActivity) mContext).startProgress();
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("siteDispatchId", order.getSiteDispatchId());
                                        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                        // The row's data position goes along with the request as a
                                        // string.
                                        params.put("Position", String.valueOf(getDataPosition()));
                                        new OrderReceiveRequest(mContext, handler, ServerInfo.actionUrl("djOrder.receive"), params);
                                    }, v4 -> receiveOrderDialog.dismiss());
                        }
                        break;
                    case "5":
                        //等待上门  确认上门、预约
                        if ("1".equals(order.getPromiseFlag())) {
                            //上门
                            if (waitServingDialog == null || !waitServingDialog.isShowing()) {
                                // Confirming calls dropIn with the order id, dispatch id and this
                                // row's data position.
                                waitServingDialog = BaseHelper.showCommonDialog(mContext, "确认上门？", v1 ->
                                        dropIn(order.getId(), order.getSiteDispatchId(), String.valueOf(getDataPosition())));
                            }
                        } else {
                            // A fresh booking dialog is inflated on every tap, and its views
                            // replace the adapter-wide fields that the pickers and the handler
                            // write into.
                            View timeView = LayoutInflater.from(mContext).inflate(R.layout.promise_time_dialog, null);
                            Button ensure = (Button) timeView.findViewById(R.id.ensure);
                            Button cancel = (Button) timeView.findViewById(R.id.cancel);
                            mPromiseTime = (TextView) timeView.findViewById(R.id.promiseTime);
                            mPromiseLimit = (TextView) timeView.findViewById(R.id.promise_limit);
                            mPromiseRemind = (TextView) timeView.findViewById(R.id.promise_remind);
                            // The slot is prefilled only together with a non-blank date; a slot
                            // stored without a date is not shown.
                            if (order.getPromiseTime() != null && StringUtil.isNotBlank(order.getPromiseTime())) {
                                mPromiseTime.setText(order.getPromiseTime());
                                if (StringUtil.isNotBlank(order.getPromiseLimit())) {
                                    mPromiseLimit.setText(order.getPromiseLimit());
                                }
                            }

                            cancel.setText("取消");
                            ensure.setText("确认");
                            //上门提醒设置
                            mPromiseRemind.setOnClickListener(v2 -> {
                                // The reminder picker is reused while remindTimeDialog is set; on
                                // first build it starts on the booked date (if one is entered) at
                                // the slot's hour with minute zero, for example slot text giving
                                // hour 14 yields 14:00 on that date.
                                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                                if (remindTimeDialog != null) {
                                    remindTimeDialog.show();
                                } else {
                                    if (!TextUtils.isEmpty(mPromiseTime.getText().toString())) {
                                        mRemindDate.setTime(DateUtil.getStringToTime(mPromiseTime.getText().toString()
                                                , "yyyy-MM-dd"));// 初始化日期类
                                    }

                                    if (!TextUtils.isEmpty(mPromiseLimit.getText().toString())) {
                                        mRemindDate.set(Calendar.MINUTE, 0);
                                        mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.djGetHour(mPromiseLimit.getText().toString()));
                                    }

                                    dialogUtil.setTag(2);
                                    remindTimeDialog = dialogUtil.dateTimePicKDialog(handler, mRemindDate.getTime(), 3);
                                }
                            });

                            //预约时间
                            mPromiseTime.setOnClickListener(v3 -> {
                                // The date picker is reused while one exists; the handler clears
                                // timeDialog on a result, so the next tap builds a new picker
                                // starting from the last picked date in mCalendarDate.
                                dialogUtil.setFormat("yyyy年MM月dd日");
                                if (timeDialog != null) {
                                    timeDialog.show();
                                } else {
                                    dialogUtil.setTag(0);
                                    timeDialog = dialogUtil.datePicKDialog(handler, mCalendarDate.getTime(), 1);
                                }
                            });

                            //预约时间段
                            mPromiseLimit.setOnClickListener(v3 -> {
                                // Uses the shared cached slot list when it has entries; otherwise
                                // fetches it, and the handler fills the cache and shows the same
                                // chooser.
                                if (FusionField.djPromiseLimitList.size() > 0) {
                                    BaseHelper.showListDialog(mContext, "请选择预约时间"
                                            , FusionField.djPromiseLimitList
                                            , (dialog, which) -> mPromiseLimit.setText(FusionField.djPromiseLimitList.get(which)));
                                } else {
                                    ((BaseActivity) mContext).startProgress();
                                    new DJGetPromiseLimitRequest(mContext, handler, ServerInfo.actionUrl("djCommon.getPromiseLimit"));
                                }
                            });

                            // Cancel only closes the dialog; nothing is saved.
                            cancel.setOnClickListener(v4 -> mModifyDialog.cancel());

                            ensure.setOnClickListener(v5 -> {
                                // Date and slot are required; the reminder is optional and is sent
                                // as its text, empty when none was picked.
                                if (!StringUtil.isNotBlank(mPromiseTime.getText().toString())) {
                                    BaseHelper.showToast(mContext, "请选择预约日期");
                                    return;
                                }

                                if (!StringUtil.isNotBlank(mPromiseLimit.getText().toString())) {
                                    BaseHelper.showToast(mContext, "请选择预约时间");
                                    return;
                                }

                                ((BaseActivity) mContext).startProgress();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("siteDispatchId", order.getSiteDispatchId());
                                params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                params.put("promiseTime", mPromiseTime.getText().toString());
                                params.put("promiseLimit", mPromiseLimit.getText().toString());
                                params.put("promiseRemind", mPromiseRemind.getText().toString());
                                params.put("Position", String.valueOf(getDataPosition()));

                                // The dialog is closed straight after the request is sent, without
                                // waiting for the reply; success and failure are handled later in
                                // the handler.
                                new SavePromiseTimeRequest(mContext, handler, ServerInfo.actionUrl("djOrder.savePromiseTime"), params);

                                mModifyDialog.cancel();
                            });

                            // 预约时间弹框
                            mModifyDialog = new Dialog(mContext);
                            // The no-title feature has to be requested before the content view is
                            // set, otherwise the window rejects it; the dialog is shown only when
                            // a window exists.
                            Window window = mModifyDialog.getWindow();
                            if (window != null) {
                                window.requestFeature(Window.FEATURE_NO_TITLE);
                                window.setContentView(timeView);

                                mModifyDialog.setCanceledOnTouchOutside(false);
                                mModifyDialog.show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            });

            // Badge text, colour and action label by site status: 4 accept, 5 visit or book
            // depending on the promise flag, 6 parts-waiting or in-service with no action, 7
            // completed with no action.
            switch (order.getSiteStatus()) {
                //待接单
                case "4":
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("待接单");
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.assist_red));
                    tvStatus.setBackgroundResource(R.drawable.bg_textview_border_red);

                    tvManipulate.setVisibility(View.VISIBLE);
                    tvManipulate.setText("接单");
                    break;
                //待上门 / 待预约
                case "5":
                    tvStatus.setVisibility(View.VISIBLE);
                    if ("1".equals(order.getPromiseFlag())) {
                        tvStatus.setText("待上门");
                        tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.assist_yellow));
                        tvStatus.setBackgroundResource(R.drawable.bg_textview_border_yellow);

                        tvManipulate.setVisibility(View.VISIBLE);
                        tvManipulate.setText("上门");
                    } else {
                        tvStatus.setText("待预约");
                        tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.assist_yellow));
                        tvStatus.setBackgroundResource(R.drawable.bg_textview_border_yellow);

                        tvManipulate.setVisibility(View.VISIBLE);
                        tvManipulate.setText("预约");
                    }

                    break;
                //服务中
                case "6":
                    tvStatus.setVisibility(View.VISIBLE);
                    // Within status 6, a fitting flag of "1" shows the green parts-waiting badge;
                    // any other value shows in-service in blue.
                    if ("1".equals(order.getFittingFlag())) {
                        //待配件
                        tvStatus.setText("待配件");
                        tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.assist_green));
                        tvStatus.setBackgroundResource(R.drawable.bg_textview_border_green);

                        tvManipulate.setVisibility(View.GONE);
                    } else {
                        tvStatus.setText("服务中");
                        tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.assist_blue));
                        tvStatus.setBackgroundResource(R.drawable.bg_textview_border_blue);

                        tvManipulate.setVisibility(View.GONE);
                    }
                    break;
                //已完成
                case "7":
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("已完成");
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.assist_blue));
                    tvStatus.setBackgroundResource(R.drawable.bg_textview_border_blue);

                    tvManipulate.setVisibility(View.GONE);
                    break;
                // Unknown statuses hide both the badge and the action button.
                default:
                    tvStatus.setVisibility(View.GONE);
                    tvManipulate.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @NonNull
    private ArrayList<String> getList(DJOrder order) {
        ArrayList<String> list = new ArrayList<>();
        if (StringUtil.isNotBlank(order.getCustomerMobile())) {
            list.add(order.getCustomerMobile());
        }

        if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
            list.add(order.getCustomerTelephone());
        }
        return list;
    }

    /**
     * Writes the calendar reminder only when both calendar permissions pass the check (request
     * code 6); it posts PROMISE_REMIND to the handler with the stored reminder and row, so the
     * event is written in the handler's calendar case.
     */
    public void sendPromiseRemind() {
        String[] perArr = new String[]{
                "android.permission.WRITE_CALENDAR",
                "android.permission.READ_CALENDAR"
        };

        if (CommonUtil.checkSelfPermission((Activity) mContext, 6, perArr)) {
            Message msg = Message.obtain();
            // 写入系统日历
            msg.what = FusionCode.PROMISE_REMIND;
            msg.obj = promiseRemind;
            msg.arg1 = prPosition;
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts progress and sends the visit confirmation; the reply comes back to the shared handler
     * as DROPIN_OK or the default case.
     */
    private void dropIn(String orderId, String siteDispatchId, String position) {
        ((BaseActivity) mContext).startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("siteDispatchId", siteDispatchId);
        params.put("orderId", orderId);
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("Position", position);
        new DropinRequest(mContext, handler, ServerInfo.actionUrl("djOrder.dropIn"), params);
    }

    /**
     * Static with a weak reference so pending requests do not keep the adapter, and through it the
     * activity, alive.
     */
    private static class WorkOrderHandler extends Handler {
        private final WeakReference<DJWorkOrderAdapter> reference;

        WorkOrderHandler(DJWorkOrderAdapter adapter) {
            reference = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message if the adapter is gone; every other path first closes the host's
            // progress indicator.
            if (reference.get() == null) return;

            ((BaseActivity) reference.get().mContext).closeProgress();
            DJOrder djOrder;
            switch (msg.what) {
                // 工单信息更新
                case 200006:
                    // Code 200006 replaces the row at arg1 with the order in obj and redraws only
                    // that row; arg1 must be a valid index into the list.
                    djOrder = (DJOrder) msg.obj;
                    reference.get().mObjects.remove(msg.arg1);
                    reference.get().mObjects.add(msg.arg1, djOrder);
                    reference.get().notifyItemChanged(msg.arg1);
                    break;
                // Shows the reply's "solution" text and broadcasts the refresh action, so
                // receivers reload the list rather than this adapter editing its rows.
                case FusionCode.ORDER_RECEIVE_OK:
                    ToastUtil.showShort((String) ((HashMap) msg.obj).get("solution"));
                    Intent intentAcceptOrder = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    reference.get().mContext.sendBroadcast(intentAcceptOrder);
                    break;
                // 预约时间已保存
                case FusionCode.SAVE_PROMISETIME_OK:
                    ToastUtil.showShort((String) ((HashMap) msg.obj).get("solution"));
                    Intent intentSavePromiseTime = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    reference.get().mContext.sendBroadcast(intentSavePromiseTime);

                    // Only a non-blank reminder in the reply leads to a calendar write; its time
                    // and the row index from arg1 are stored first so that sendPromiseRemind can
                    // use them.
                    HashMap map = (HashMap) msg.obj;
                    if (StringUtil.isNotBlank((String) map.get("promiseRemind"))) {
                        reference.get().promiseRemind = (String) map.get("promiseRemind");
                        reference.get().prPosition = msg.arg1;

                        reference.get().sendPromiseRemind();
                    }
                    break;
                case FusionCode.DJ_GET_PROMISE_LIMIT_OK:
                    // 预约时间
                    FusionField.djPromiseLimitList.clear();
                    // The cached slot list is replaced, not appended to, and the chooser writes
                    // into the slot view of the most recent booking dialog.
                    ArrayList<String> djPromiseLimitList = (ArrayList<String>) msg.obj;
                    FusionField.djPromiseLimitList.addAll(djPromiseLimitList);
                    BaseHelper.showListDialog(reference.get().mContext, "请选择预约时间"
                            , FusionField.djPromiseLimitList
                            , (dialog, which) -> reference.get().mPromiseLimit.setText(FusionField.djPromiseLimitList.get(which)));
                    break;

                case FusionCode.DROPIN_OK:
                    ToastUtil.showShort((String) ((HashMap) msg.obj).get("solution"));
                    Intent intentSavePrintTime1 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    reference.get().mContext.sendBroadcast(intentSavePrintTime1);
                    break;
                // Code 200007 and a slot-fetch failure both just toast the text of obj.
                case 200007:
                case FusionCode.DJ_GET_PROMISE_LIMIT_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // 写入系统日历
                case FusionCode.PROMISE_REMIND:
                    // A row index of -1 skips the calendar write.
                    if (msg.arg1 != -1) {
                        djOrder = reference.get().getItem(msg.arg1);
                        ArrayList<String> phoneList = reference.get().getList(djOrder);
                        String promiseRemind = (String) msg.obj;

                        // The title is built from the customer name and first phone, and any event
                        // with the same title is deleted first, so rebooking the same customer
                        // replaces the earlier reminder instead of adding a second.
                        String title = String.format(Locale.CHINA, "预约上门-%s %s"
                                , CommonUtil.getStringN(djOrder.getCustomerName())
                                , phoneList.size() > 0 ? phoneList.get(0) : "");

                        String info = String.format(Locale.CHINA, "%s%s%s%s"
                                , CommonUtil.getStringN(djOrder.getProvince()), CommonUtil.getStringN(djOrder.getCity())
                                , CommonUtil.getStringN(djOrder.getArea()), CommonUtil.getStringN(djOrder.getCustomerAddress()));
                        String location = CommonUtil.getString(info);
                        String content = String.format(Locale.CHINA, "工单信息：\n-%s\n-%s %s %s"
                                , CommonUtil.getStringN(djOrder.getNumber())
                                , CommonUtil.getStringN(djOrder.getApplianceBrand())
                                , CommonUtil.getStringN(djOrder.getApplianceCategory())
                                , CommonUtil.getStringN(djOrder.getServiceType()));
                        CalendarUtil.deleteCalendarEvent(reference.get().mContext, title);

                        // The reminder is parsed in the same format the reminder case writes into
                        // the view; if parsing yields null, no event is added, though the old one
                        // is already deleted.
                        Date startDate = DateUtil.getStringToTime(promiseRemind, "yyyy-MM-dd HH:mm");
                        if (startDate != null) {
                            CalendarUtil.addCalendarEvent(reference.get().mContext, title, location, content, startDate.getTime());
                        }
                    }
                    break;
                // 预约日期已选择
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    // The picked date is always kept as the next picker's start, but the booking
                    // text changes only for arg1 0; clearing timeDialog makes the next tap build a
                    // fresh picker.
                    Date date = (Date) msg.obj;
                    reference.get().mCalendarDate.setTime(date);
                    if (msg.arg1 == 0)
                        reference.get().mPromiseTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    reference.get().timeDialog = null;
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    break;
                // 提醒时间已选择
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK:
                    // Only arg1 2 stores the reminder and clears the picker; any other value
                    // leaves remindTimeDialog set, so the next tap re-shows the same picker.
                    Date dateR = (Date) msg.obj;
                    if (msg.arg1 == 2) {
                        reference.get().mRemindDate.setTime(dateR);
                        reference.get().mPromiseRemind.setText(DateUtil.formatDate(dateR, "yyyy-MM-dd HH:mm"));
                        reference.get().remindTimeDialog = null;
                    }
                    break;
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL:
                    reference.get().remindTimeDialog = null;
                    break;
                default:
                    // Any other code is treated as an error whose message is obj's text, so obj
                    // must not be null here.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
            }
        }
    }
}
