/*
 * Shows the current employee's payroll statistics for a date range, split into a paid tab and an
 * unpaid tab, each backed by its own PayrollFragment. The range starts as the first of the current
 * month through today and is changed through a dialog opened from the title, which checks that
 * start is not after end and that they are at most 60 days apart. Each new range, and each
 * pull-to-refresh, sends a statistic request and refreshes both fragments. Network replies and
 * date-picker results both arrive as messages on MyHandler, which fills the tab labels and the
 * count view.
 */
package com.renbeza.employe.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.SitePayrollStatistic;
import com.renbeza.employe.request.GetPayrollStatisticRequest;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.fragment.PayrollFragment;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PayrollActivity extends BaseActivity {

    public static final String TIP = "已发放：当前以工资计入时间查询时间内的已发放工资；\n" +
            "未发放：当前以工资计入时间查询时间内的未发放工资；";
    /**
     * Start date last chosen in the range dialog; seeded from dayFrom when the dialog opens and
     * overwritten when the start picker reports a date.
     */
    private final Calendar sCalendarDate = Calendar.getInstance();// 当前日期
    /**
     * End-date counterpart of sCalendarDate, seeded from dayTo and set by the end picker.
     */
    private final Calendar eCalendarDate = Calendar.getInstance();// 当前日期
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    TabLayout tabLayout;
    FrameLayout frameLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvCount;
    /**
     * Range bounds as "yyyy-MM-dd" strings; these exact strings are sent to the server, passed to
     * the fragments and shown in the title.
     */
    public String dayFrom;
    public String dayTo;

    private PayrollFragment fragment1, fragment2;
    private Fragment currentFragment;
    /**
     * Counts from the last statistic reply, kept so switching tabs can show the matching count
     * without a new request.
     */
    private long paidCount;
    private long unPayCount;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payroll_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        tabLayout = findViewById(R.id.tab_layout);
        frameLayout = findViewById(R.id.frame_layout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        tvCount = findViewById(R.id.tv_count);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_title).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_right).setOnClickListener(this::onViewClicked);
        // The handler holds the activity only weakly, so a reply that arrives late does not keep a
        // finished activity in memory.
        handler = new MyHandler(new WeakReference<>(this));
        initView();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PayrollActivity.class));
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        dayTo = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        // Keeps the "yyyy-MM-" prefix of today and replaces the day, so "yyyy-MM-17" becomes
        // "yyyy-MM-01".
        dayFrom = dayTo.substring(0, dayTo.length() - 2) + "01";

        sDialogUtil = new DateTimePickDialogUtil(PayrollActivity.this, new Date(), "yyyy年MM月dd日");
        eDialogUtil = new DateTimePickDialogUtil(PayrollActivity.this, new Date(), "yyyy年MM月dd日");

        topTitle.setText(String.format("%s至%s", dayFrom, dayTo));
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red, R.color.assist_yellow,
                R.color.assist_green);

        // Pull-to-refresh reloads the totals and both lists for the current range; the spinner is
        // cleared in MyHandler when any message arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getPayrollStatistic(dayFrom, dayTo);
            fragment1.refresh(dayFrom, dayTo);
            fragment2.refresh(dayFrom, dayTo);
        });

        tabLayout.addTab(tabLayout.newTab().setText("已发放"));
        tabLayout.addTab(tabLayout.newTab().setText("未发放"));

        // After the activity is recreated the fragment manager may already hold the fragments
        // under these tags, so they are reused rather than added a second time.
        Fragment restored1 = getSupportFragmentManager().findFragmentByTag("payroll_paid");
        Fragment restored2 = getSupportFragmentManager().findFragmentByTag("payroll_unpaid");
        // The first argument is 1 for the paid-tab fragment and 0 for the unpaid one.
        fragment1 = restored1 instanceof PayrollFragment ? (PayrollFragment) restored1
                : PayrollFragment.newInstance(1, dayFrom, dayTo);
        fragment2 = restored2 instanceof PayrollFragment ? (PayrollFragment) restored2
                : PayrollFragment.newInstance(0, dayFrom, dayTo);
        currentFragment = fragment1;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only fragments created just now are added; restored ones are already attached to
        // frame_layout.
        if (!(restored1 instanceof PayrollFragment)) {
            transaction.add(R.id.frame_layout, fragment1, "payroll_paid");
        }
        if (!(restored2 instanceof PayrollFragment)) {
            transaction.add(R.id.frame_layout, fragment2, "payroll_unpaid");
        }
        // Both fragments share frame_layout, so the unpaid one is hidden and the paid one is shown
        // to match the first tab, which is selected initially.
        transaction.hide(fragment2);
        transaction.show(fragment1);
        transaction.commit();
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the paid tab; the count view switches to the cached count for the
                // selected tab.
                if (tab.getPosition() == 0) {
                    tvCount.setText(String.valueOf(paidCount));
                    switchFragment(fragment1);
                } else {
                    tvCount.setText(String.valueOf(unPayCount));
                    switchFragment(fragment2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Loads the totals for the default range as soon as the screen is built.
        setRangeDate();
    }

    /**
     * Hides whatever is showing and then shows the target, adding it to frame_layout first if it
     * is not attached; currentFragment must be updated so the next switch hides the right one.
     */
    private void switchFragment(Fragment targetFg) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFg.isAdded()) {
            transaction.hide(currentFragment).add(R.id.frame_layout, targetFg).commit();
        } else {
            transaction.hide(currentFragment).show(targetFg).commit();
        }
        currentFragment = targetFg;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists reload on every resume, including the first one after onCreate, but the tab
        // totals are not requested again here.
        fragment1.refresh(dayFrom, dayTo);
        fragment2.refresh(dayFrom, dayTo);
    }

    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_title:
                showDialog();
                break;
            case R.id.top_right:
                // The rules dialog is built once and reused on later taps.
                if (singleDialog != null) {
                    singleDialog.show();
                    return;
                }

                singleDialog = BaseHelper.createDialog(mContext);
                BaseHelper.showSingleDialog(singleDialog, "规则说明", TIP, Gravity.START | Gravity.CENTER_VERTICAL,
                        view1 -> singleDialog.dismiss());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending replies so nothing touches this activity's views after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Picker dialogs are cached so a second tap reopens the same one; MyHandler sets them to null
     * after a result so the next tap builds one from the current calendar.
     */
    AlertDialog eTimeDialog, sTimeDialog;
    private TextView startTime;
    private TextView endTime;
    private AlertDialog singleDialog;
    private DateTimePickDialogUtil sDialogUtil, eDialogUtil;

    /**
     * Builds a fresh range dialog on each open; startTime and endTime are then pointed at this
     * dialog's fields, which is where MyHandler writes picked dates.
     */
    private void showDialog() {
        AlertDialog dialog = BaseHelper.createDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.choose_time_dialog, null);
        dialog.setView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button bChoose = contentView.findViewById(R.id.ensure);
        Button bCancel = contentView.findViewById(R.id.cancel);
        startTime = contentView.findViewById(R.id.start_time);
        endTime = contentView.findViewById(R.id.end_time);

        // Seeds the fields and calendars from the current range so each picker opens on the date
        // in use.
        if (StringUtil.isNotBlank(dayFrom)) {
            startTime.setText(dayFrom);
            sCalendarDate.setTime(DateUtil.getStringToTime(dayFrom, "yyyy-MM-dd"));
        }
        if (StringUtil.isNotBlank(dayTo)) {
            endTime.setText(dayTo);
            eCalendarDate.setTime(DateUtil.getStringToTime(dayTo, "yyyy-MM-dd"));
        }

        startTime.setOnClickListener(view -> {
            if (sTimeDialog != null) {
                sTimeDialog.show();
                return;
            }

            // The picker's initial calendar is the current day with the hour and minutes set to
            // zero.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            sDialogUtil.setInitCalendar(c);
            // Tags 0 and 1 match the arg1 values MyHandler branches on: 0 fills the start field
            // and 1 fills the end field.
            sDialogUtil.setTag(0);

            sTimeDialog = sDialogUtil.datePicKDialog(handler, sCalendarDate.getTime(), 3);
        });

        endTime.setOnClickListener(view -> {
            if (eTimeDialog != null) {
                eTimeDialog.show();
                return;
            }

            Calendar c = Calendar.getInstance();
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            eDialogUtil.setInitCalendar(c);
            eDialogUtil.setTag(1);

            eTimeDialog = eDialogUtil.datePicKDialog(handler, eCalendarDate.getTime(), 3);
        });

        bChoose.setOnClickListener(view -> {
            if (!StringUtil.isNotBlank(startTime.getText().toString())) {
                ToastUtil.showShort("请选择起始时间");
                return;
            }
            if (!StringUtil.isNotBlank(endTime.getText().toString())) {
                ToastUtil.showShort("请选择截止时间");
                return;
            }

            // Dates are read back from the text fields, not from the calendars, so what is shown
            // is what gets checked.
            Date startDate = DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd");
            Date endDate = DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd");

            if (startDate != null && endDate != null) {
                // Equal dates give a difference of 0 and pass; only a start later than the end is
                // rejected.
                if (endDate.getTime() - startDate.getTime() < 0) {
                    ToastUtil.showShort("起始时间不能大于截止时间");
                    return;
                }

                // Whole days between the dates: the millisecond difference divided by 86,400,000,
                // truncated. For example, 61 days gives 61 and is rejected.
                if ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24) > 60) {
                    ToastUtil.showShort("查询时间相差不能大于60天");
                    return;
                }

                // Once both checks pass, the dialog closes and the new range is stored, shown in
                // the title, and used for the totals and both lists.
                dialog.dismiss();
                dayFrom = startTime.getText().toString();
                dayTo = endTime.getText().toString();
                topTitle.setText(String.format(Locale.CHINA, "%s至%s", dayFrom, dayTo));
                setRangeDate();

                fragment1.refresh(dayFrom, dayTo);
                fragment2.refresh(dayFrom, dayTo);
            } else {
                // Reached when either field fails to parse and yields null.
                ToastUtil.showShort("时间解析出错，请重新选择");
            }
        });
        bCancel.setOnClickListener(view -> dialog.dismiss());
    }

    public void setRangeDate() {
        // The spinner is started through post, so the call goes through the view's message queue
        // instead of running directly.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        getPayrollStatistic(dayFrom, dayTo);
    }

    void getPayrollStatistic(String startDate, String endDate) {
        // Building on the parsed URL adds no query parameters; the employee id and both dates go
        // in the params map instead.
        String url = Uri.parse(ServerInfo.actionUrl("order.getPayrollStatistic")).buildUpon()
                .toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(mContext).getId());
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        // The request object is not kept; its outcome comes back to handler as a
        // PAYROLL_STATISTIC_OK, PAYROLL_STATISTIC_FAIL or error message.
        new GetPayrollStatisticRequest(mContext, handler, url, params);
    }

    static class MyHandler extends Handler {
        private final WeakReference<PayrollActivity> reference;

        MyHandler(WeakReference<PayrollActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Ignores the message if the activity has already been garbage-collected.
            if (reference.get() == null) return;
            // Every message stops the refresh spinner, including date-picker results.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // A picked date is stored in the matching calendar and shown in the dialog field,
                // and that picker is released so it is rebuilt next time.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    Date date = (Date) msg.obj;
                    if (msg.arg1 == 0) {
                        reference.get().sCalendarDate.setTime(date);
                        reference.get().startTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                        reference.get().sTimeDialog = null;
                    } else {
                        reference.get().eCalendarDate.setTime(date);
                        reference.get().endTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                        reference.get().eTimeDialog = null;
                    }
                    break;

                // A failed pick releases both cached pickers.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().sTimeDialog = null;
                    reference.get().eTimeDialog = null;
                    break;
                case FusionCode.PAYROLL_STATISTIC_OK:
                    SitePayrollStatistic statistic = (SitePayrollStatistic) msg.obj;
                    // Tab labels show the paid and unpaid amounts formatted by
                    // MathUtil.remainDecimal after the ¥ sign.
                    reference.get().tabLayout.getTabAt(0).setText(String.format("已发放(￥%s)",
                            MathUtil.remainDecimal(statistic.getPaid())));
                    reference.get().tabLayout.getTabAt(1).setText(String.format("未发放(￥%s)",
                            MathUtil.remainDecimal(statistic.getUnPay())));
                    reference.get().unPayCount = statistic.getUnPayCount();
                    reference.get().paidCount = statistic.getPaidCount();
                    // The count view is refreshed for whichever tab is selected when the reply
                    // arrives.
                    if (reference.get().tabLayout.getSelectedTabPosition() == 0) {
                        reference.get().tvCount.setText(String.valueOf(reference.get().paidCount));
                    } else {
                        reference.get().tvCount.setText(String.valueOf(reference.get().unPayCount));
                    }
                    break;
                case FusionCode.PAYROLL_STATISTIC_FAIL:
                    break;
                // Any other code shows the generic server-error message.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
