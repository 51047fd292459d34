/*
 * Builds a modal dialog that sets an order's appointment date, time slot and reminder time, then
 * saves them and announces the result. init inflates a one-page pager whose three text fields each
 * open a date picker, a date-time picker or a slot list. The pickers and both network requests
 * report back through one Handler, which fills the fields or, after a save, updates the Order,
 * sends two broadcasts and posts two events. Slot names are cached in the shared
 * FusionField.promiseLimitList, so they are only fetched while that list is empty.
 */
package com.renbeza.employe.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renbeza.employe.R;
import com.renbeza.employe.eventbus.BaseEvent;
import com.renbeza.employe.eventbus.EventBusCenter;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.PromiseLimit;
import com.renbeza.employe.request.GetPromiseLimitRequest;
import com.renbeza.employe.request.SavePromiseTimeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.adapter.PromiseAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WorkOrderSimplePromiseDialog {

    private final Activity mContext;

    private final Order mOrder;
    private final String title;

    /**
     * Last chosen appointment date; the date picker opens on it, and the handler updates it after
     * each pick.
     */
    private final Calendar mCalendarDate = Calendar.getInstance();
    /**
     * Starting value for the reminder picker, seeded from the date and slot fields when that
     * picker is first built.
     */
    private final Calendar mRemindDate = Calendar.getInstance();

    private final Handler mHandler;

    /**
     * One picker helper serves both pickers, so each click handler resets its format before using
     * it.
     */
    private final DateTimePickDialogUtil dialogUtil;

    //dialog
    private Dialog mModifyDialog;
    /**
     * Cached picker dialogs: while non-null, a click reshows the same dialog; the handler sets
     * them back to null once a result or failure arrives, so the next click builds a fresh one.
     */
    private AlertDialog timeDialog;
    private AlertDialog remindTimeDialog;
    private TextView mPromiseTime;
    private TextView mPromiseLimit;
    private TextView mPromiseRemind;
    /**
     * Index of the selected pager page; the confirm button only submits when it is 0, and with a
     * single page it stays 0.
     */
    private int curTab = 0;

    /**
     * The dialog is fully built here by init, so show only rebuilds it if mModifyDialog is somehow
     * null.
     */
    public WorkOrderSimplePromiseDialog(Activity context, Order order, String title) {
        mContext = context;
        mOrder = order;
        this.title = title;
        mHandler = new PromiseDialogHandler(this);
        dialogUtil = new DateTimePickDialogUtil(mContext, new Date(), "yyyy年MM月dd日");
        init();
    }

    public void init() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.promise_time_new_dialog, null);
        TextView titleTv = layout.findViewById(R.id.tv_title);
        Button ensureBtn = layout.findViewById(R.id.ensure);
        Button cancelBtn = layout.findViewById(R.id.cancel);
        ViewPager viewPager = layout.findViewById(R.id.view_pager);
        TabLayout tabLayout = layout.findViewById(R.id.tlTab);
        // The tab strip is still configured below but hidden, since there is only one page.
        tabLayout.setVisibility(View.GONE);
        titleTv.setText(title);

        //预约
        View leftPromiseLayout = LayoutInflater.from(mContext).inflate(R.layout.promise_time_left, null);

        mPromiseTime = leftPromiseLayout.findViewById(R.id.promiseTime);
        mPromiseLimit = leftPromiseLayout.findViewById(R.id.promise_limit);
        mPromiseRemind = leftPromiseLayout.findViewById(R.id.promise_remind);

        ArrayList<View> views = new ArrayList<>(1);
        views.add(leftPromiseLayout);

        PromiseAdapter pagerAdapter = new PromiseAdapter(views, new String[]{"已预约"});
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.assist_grey),ContextCompat.getColor(mContext, R.color.assist_blue));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.assist_blue));
        tabLayout.setupWithViewPager(viewPager);

        CommonUtil.reflex(tabLayout, 6, 6, 25);

        curTab = 0;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                curTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //设置默认值
        if (mOrder.getPromiseTime() != null && StringUtil.isNotBlank(mOrder.getPromiseTime())) {
            // Prefill only when the order already has a non-blank appointment date; the slot is
            // shown only together with a date.
            mPromiseTime.setText(mOrder.getPromiseTime());
            if (StringUtil.isNotBlank(mOrder.getPromiseLimit())) {
                mPromiseLimit.setText(mOrder.getPromiseLimit());
            }
        }
        cancelBtn.setText("取消");
        ensureBtn.setText("确认");

        //提醒时间START
        mPromiseRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds hours and minutes to the shared helper's format, because the date field's
                // listener may have set it to date-only.
                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                // A cached dialog is reshown as is, so the seeding below only runs when a new
                // picker is built.
                if (remindTimeDialog != null) {
                    remindTimeDialog.show();
                } else {
                    if (!TextUtils.isEmpty(mPromiseTime.getText().toString())) {
                        // Parses the date field with "yyyy-MM-dd", the same pattern the handler
                        // uses when it writes that field.
                        mRemindDate.setTime(DateUtil.getStringToTime(mPromiseTime.getText().toString(), "yyyy-MM-dd"));
                    }
                    if (!TextUtils.isEmpty(mPromiseLimit.getText().toString())) {
                        // Minutes are zeroed so the reminder starts on the whole hour that
                        // CommonUtil.getHour returns for the slot text.
                        mRemindDate.set(Calendar.MINUTE, 00);
                        mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.getHour(mPromiseLimit.getText().toString()));
                    }
                    // The picker's result comes back to mHandler, where the ACCURATE codes store
                    // the reminder or clear this cached dialog.
                    remindTimeDialog = dialogUtil.dateTimePicKDialog(mHandler, mRemindDate.getTime(), 3);
                }
            }
        });
        //提醒时间END

        //预约START
        mPromiseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.setFormat("yyyy年MM月dd日");
                if (timeDialog != null) {
                    timeDialog.show();
                } else {
                    // Opens on mCalendarDate, so reopening after a pick starts from the date
                    // chosen last time.
                    timeDialog = dialogUtil.datePicKDialog(mHandler, mCalendarDate.getTime(), 1);
                }
            }
        });

        mPromiseLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cached slot list the choice is shown at once; otherwise the list is
                // fetched with empty form params and the handler fills the cache and opens the
                // list itself.
                if (FusionField.promiseLimitList.size() > 0) {
                    BaseHelper.showListDialog(mContext, "请选择预约时间", FusionField.promiseLimitList,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                                }
                            });
                } else {
                    BaseHelper.showProgress(mContext);
                    HashMap<String, Object> formparams = new HashMap<>();
                    new GetPromiseLimitRequest(mContext, mHandler, ServerInfo.actionUrl(
                            "promiseLimit.getList"),
                            formparams);
                }
            }
        });
        //预约END

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the dialog; the same instance and its field values are reused by the
                // next show call.
                mModifyDialog.dismiss();
            }
        });
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing date or slot returns before dismissing, so the dialog stays open with
                // a toast; otherwise it closes as soon as the save request starts.
                if (curTab == 0) {
                    if (!StringUtil.isNotBlank(mPromiseTime.getText().toString())) {
                        BaseHelper.showToast(mContext, "请选择预约日期");
                        return;
                    }

                    if (!StringUtil.isNotBlank(mPromiseLimit.getText().toString())) {
                        BaseHelper.showToast(mContext, "请选择预约时间");
                        return;
                    }

                    HashMap<String, String> formparams = new HashMap<>();
                    formparams.put("id", mOrder.getDispatchId());
                    formparams.put("orderId", mOrder.getId());
                    formparams.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                    formparams.put("promiseTime", mPromiseTime.getText().toString());
                    formparams.put("promiseLimit", mPromiseLimit.getText().toString());
                    // The reminder is optional and is sent as whatever text the field holds, which
                    // may be empty.
                    formparams.put("promiseRemind", mPromiseRemind.getText().toString());

                    BaseHelper.showProgress(mContext);
                    new SavePromiseTimeRequest(mContext, mHandler, ServerInfo.actionUrl("order.savePromiseTime"),
                            formparams);
                }
                // The save result is handled later by mHandler, after the dialog has already
                // closed.
                mModifyDialog.dismiss();
            }
        });
        // Created last; the button listeners read this field only when clicked, after it is set.
        mModifyDialog = new Dialog(mContext);
        Window window = mModifyDialog.getWindow();
        if (window != null) {
            // requestFeature must run before content is set on the window, so the title bar is
            // removed first.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setContentView(layout);
            mModifyDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Showing an already visible dialog does nothing.
     */
    public void show() {
        if (mModifyDialog != null && mModifyDialog.isShowing()) {
            return;
        }

        if (mModifyDialog == null) {
            init();
        }
        mModifyDialog.show();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the dialog and its
     * Activity reachable.
     */
    private static class PromiseDialogHandler extends Handler {
        private final WeakReference<WorkOrderSimplePromiseDialog> dialog;

        PromiseDialogHandler(WorkOrderSimplePromiseDialog dialog) {
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress indicator is cancelled on every message, including picker results that
            // never showed one.
            BaseHelper.cancelProgress();
            switch (msg.what) {
                case FusionCode.GET_PROMISELIMIT_OK:
                    // The fetched slots replace the shared cache by name, so later clicks on the
                    // slot field skip the request.
                    ArrayList<PromiseLimit> arrayList = (ArrayList<PromiseLimit>) msg.obj;
                    FusionField.promiseLimitList.clear();
                    for (PromiseLimit pLimit : arrayList) {
                        FusionField.promiseLimitList.add(pLimit.getName());
                    }
                    // Copied into a final local so the list listener can read it; the choice is
                    // only written to the slot field when arg1 is 0.
                    final int arg = msg.arg1;
                    BaseHelper.showListDialog(dialog.get().mContext, "请选择预约时间", FusionField.promiseLimitList,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    if (arg == 0) {
                                        dialog.get().mPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                                    }
                                }
                            });
                    break;
                case FusionCode.SAVE_PROMISETIME_OK:
                    BaseEvent event2 = new BaseEvent();
                    event2.type = 2;
                    event2.content = true;
                    EventBusCenter.send(event2);

                    HashMap<String, String> formMap = (HashMap<String, String>) msg.obj;
                    BaseHelper.showToast(dialog.get().mContext, "修改成功");
                    // Writes the saved values back into the shared Order, so the next prefill in
                    // init shows them.
                    dialog.get().mOrder.setPromiseTime(formMap.get("promiseTime"));
                    dialog.get().mOrder.setPromiseLimit(formMap.get("promiseLimit"));

                    // The refresh broadcast takes the order id from the submitted form, the second
                    // from the Order object.
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", formMap.get("orderId"));
                    dialog.get().mContext.sendBroadcast(intent);

                    Intent intent1 = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    intent1.putExtra("orderId", dialog.get().mOrder.getId());
                    dialog.get().mContext.sendBroadcast(intent1);

                    // Builds the display text: date "D" and slot "S" give "D S"; a date alone
                    // gives "D"; an empty date gives "无" even if a slot was sent.
                    StringBuilder formatDate = new StringBuilder();
                    if (!TextUtils.isEmpty(formMap.get("promiseTime"))) {
                        formatDate.append(formMap.get("promiseTime"));
                        if (!TextUtils.isEmpty(formMap.get("promiseLimit"))) {
                            formatDate.append(" ").append(formMap.get("promiseLimit"));
                        }
                    }
                    if (formatDate.length() == 0) {
                        formatDate.append("无");
                    }
                    BaseEvent event1 = new BaseEvent();
                    event1.type = 3;
                    Map<String,String> contents = new HashMap<>();
                    contents.put("promiseTime", formatDate.toString());
                    // The reminder is added to the event content only when non-blank, so listeners
                    // may find the key missing.
                    if (StringUtil.isNotBlank(formMap.get("promiseRemind"))) {
                        contents.put("promiseRemind", formMap.get("promiseRemind"));
                    }
                    event1.content = contents;
                    EventBusCenter.send(event1);
                    break;
                case FusionCode.GET_PROMISELIMIT_FAIL:
                    BaseHelper.showToast(dialog.get().mContext, msg.obj.toString());
                    break;
                // This case has no break but is the last one, so it ends the switch and control
                // moves to the picker switch.
                case FusionCode.SAVE_PROMISETIME_FAIL:
                    BaseHelper.showToast(dialog.get().mContext, msg.obj.toString());
            }
            // Picker results are dispatched in a second switch, after the request codes above.
            switch (msg.what) {
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    Date date = (Date) msg.obj;
                    dialog.get().mCalendarDate.setTime(date);
                    // Stored as "yyyy-MM-dd", the pattern the reminder picker parses back out of
                    // this field.
                    dialog.get().mPromiseTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    // Dropping the cached picker makes the next click build one that opens on the
                    // date just chosen.
                    dialog.get().timeDialog = null;
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    dialog.get().timeDialog = null;
                    break;
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK:
                    date = (Date) msg.obj;
                    dialog.get().mRemindDate.setTime(date);
                    // Unlike the date field, the reminder keeps hours and minutes, e.g. a picked
                    // time of 9:30 shows as "… 09:30".
                    dialog.get().mPromiseRemind.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm"));
                    dialog.get().remindTimeDialog = null;
                    break;
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL:
                    dialog.get().remindTimeDialog = null;
                    break;
            }
        }
    }
}
