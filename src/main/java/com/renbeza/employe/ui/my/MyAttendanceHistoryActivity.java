/*
 * Shows a month calendar of the current employee's sign records and lists the records of the
 * selected day. loadData sends the employee id and a "yyyy-MM" month, and MyHandler receives the
 * reply. The handler groups the records by their date value into maps and marks each date on the
 * calendar. It then pads each day's list to two slots per sign serial and shows today's list. Taps
 * on a day look up maps by calendar day, and the month arrows change month and call loadData
 * again.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.DailySignRule;
import com.renbeza.employe.request.GetListByMonthRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.MyAttendanceHistoryAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.RobotoCalendarView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the calendar listener, so the calendar's day taps and month arrows drive selection
 * and reloading.
 */
public class MyAttendanceHistoryActivity extends BaseActivity implements RobotoCalendarView.RobotoCalendarListener {
    ImageView topLeft;
    TextView topTitle;


    RobotoCalendarView calendarView;
    RecyclerView recyclerView;

    private MyAttendanceHistoryAdapter historyAdapter;

    /**
     * Holds the record list exactly as the last successful reply delivered it, before grouping.
     */
    private ArrayList<DailySignRule> list;

    private Context context;
    private MyHandler myHandler;

    /**
     * Month in "yyyy-MM" form, sent as the "month" request parameter. It is set to the current
     * month in initView and to the shown month by either arrow button.
     */
    private String month;

    /**
     * Used only to compare days: two timestamps match when both format to the same yyyyMMdd string
     * in the default time zone, so the time of day is ignored.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * Key is a record's date in milliseconds as returned by getDate(). After the handler runs,
     * each value is that day's list, ordered by serial and then by sign type, with placeholders
     * filling the gaps.
     */
    private final HashMap<Long, ArrayList<DailySignRule>> maps = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_calendar);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        calendarView = findViewById(R.id.calendar_view);
        recyclerView = findViewById(R.id.recycler_view);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAttendanceHistoryActivity.this.onViewClicked();
            }
        });
        // The handler and context must be set before initView, because initView calls loadData,
        // which reads both.
        myHandler = new MyHandler(new WeakReference<MyAttendanceHistoryActivity>(this));
        context = this;

        initView();
        initTopView();
    }


    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("考勤记录");
    }

    private void initView() {

        historyAdapter = new MyAttendanceHistoryAdapter(R.layout.my_dailysign_item_single, new ArrayList<DailySignRule>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(historyAdapter);


        // Starts on the current month, so the first request covers it.
        month = DateUtil.formatDate(new Date(),"yyyy-MM");
        loadData();


        calendarView.setRobotoCalendarListener(this);
        calendarView.setShortWeekDays(false);
        calendarView.showDateTitle(true);
        calendarView.updateView();

    }


    /**
     * Shows a progress dialog, which MyHandler cancels on any reply. The request carries the
     * employee id, the month and apiV "2.0", and its result arrives as a message on myHandler.
     */
    void loadData() {
        BaseHelper.showProgress(context,"",true);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("month", month);
        params.put("apiV", "2.0");
        new GetListByMonthRequest(context, myHandler, ServerInfo.actionUrl("dailySign.getListByMonth"), params);
    }


    @Override
    public void onDayClick(Calendar daydate) {
        // Records whether any loaded date falls on the tapped day. If none does, the adapter gets
        // an empty list so the previous day's rows disappear.
        boolean flag = false;
        for (Long key : maps.keySet()) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(key));
            // Each pass re-marks a loaded date, so every loaded date is marked again on every tap,
            // not only the tapped one.
            calendarView.markCircleImage(cal);
            String day = sdf.format(daydate.getTime());
            if (day.equals(sdf.format(new Date(key)))) {
                flag = true;
                historyAdapter.setNewData(maps.get(key));
            }
        }
        if(!flag){
            final ArrayList<DailySignRule> resultList = new ArrayList<>();
            historyAdapter.setNewData(resultList);
        }

    }

    @Override
    public void onDayLongClick(Calendar daydate) {

    }

    @Override
    public void onRightButtonClick(Calendar newMonth) {
        month = DateUtil.formatDate(newMonth.getTime(),"yyyy-MM");
        loadData();
    }

    @Override
    public void onLeftButtonClick(Calendar newMonth) {
        month = DateUtil.formatDate(newMonth.getTime(),"yyyy-MM");
        loadData();
    }


    static class MyHandler extends Handler {
        private final WeakReference<MyAttendanceHistoryActivity> reference;

        MyHandler(WeakReference<MyAttendanceHistoryActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseHelper.cancelProgress();
            switch (msg.what) {
                case FusionCode.GET_LISTBYMONTH_OK: {
                    // Groups the records by date key. Only the first record for a date creates its
                    // list and marks that date's circle.
                    reference.get().list = (ArrayList<DailySignRule>) msg.obj;
                    for (DailySignRule rule : reference.get().list) {
                        if (reference.get().maps.containsKey(rule.getDate())) {
                            reference.get().maps.get(rule.getDate()).add(rule);
                        } else {
                            ArrayList<DailySignRule> rules = new ArrayList<>();
                            rules.add(rule);
                            reference.get().maps.put(rule.getDate(), rules);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(new Date(rule.getDate()));
                            reference.get().calendarView.markCircleImage(cal);
                        }
                    }

                    for (Long key : reference.get().maps.keySet()) {
                        ArrayList<DailySignRule> rules = reference.get().maps.get(key);
                        // Finds the highest serial of the day; the slot array is sized from it.
                        Integer max = 0;
                        ArrayList<DailySignRule> newList = new ArrayList<>();
                        for (DailySignRule rule : rules) {
                            if (rule.getSignSerial() > max) {
                                max = rule.getSignSerial();
                            }
                        }
                        // Two slots per serial (sign type "1" then "2"); missing slots get placeholder rules
                        DailySignRule[] arrs = new DailySignRule[max * 2];
                        for (DailySignRule rule : rules) {
                            if ("1".equals(rule.getSignType())) {
                                arrs[rule.getSignSerial() * 2 - 2] = rule;
                            } else {
                                arrs[rule.getSignSerial() * 2 - 1] = rule;
                            }
                        }
                        // Walks the slots in order. A null slot at index i becomes a placeholder
                        // with serial i/2+1, type "1" on even i and "2" on odd i, flagged
                        // setAdd(true). In the example above, i=1 gives serial 1 type "2", and i=2
                        // gives serial 2 type "1".
                        for (int i = 0; i < arrs.length; i++) {
                            DailySignRule rule = arrs[i];
                            if (rule != null) {
                                newList.add(rule);
                            } else {
                                DailySignRule addInfo = new DailySignRule();
                                addInfo.setSignSerial(i / 2 + 1);
                                if (i % 2 == 0)
                                    addInfo.setSignType("1");
                                else
                                    addInfo.setSignType("2");
                                addInfo.setAdd(true);
                                newList.add(addInfo);
                            }
                        }
                        // Replacing the value of an existing key is not a structural change to the
                        // HashMap, so the keySet iteration is not broken.
                        reference.get().maps.put(key,newList);
                    }

                    // Shows today's list if today is among the loaded dates. Otherwise the adapter
                    // keeps whatever it showed before.
                    for (Long key : reference.get().maps.keySet()) {
                        String day = reference.get().sdf.format(new Date());
                        if (day.equals(reference.get().sdf.format(new Date(key)))) {
                            reference.get().historyAdapter.setNewData(reference.get().maps.get(key));
                            break;
                        }
                    }
                    break;
                }
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.GET_LISTBYMONTH_FAIL:
                case FusionCode.GET_LISTBYMONTH_NULL: {
                    // For these codes the reply carries a message in msg.obj, which is shown as
                    // the toast text.
                    BaseHelper.showToast(reference.get(),msg.obj.toString());
                    break;
                }
                default:
                    // Any other code falls back to the generic server error string.
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }

    /**
     * Back arrow handler: closes the screen.
     */
    public void onViewClicked() {
        finish();
    }
}
