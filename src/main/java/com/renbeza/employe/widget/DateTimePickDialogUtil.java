/*
 * Builds date, date-time and year-month picker dialogs on one shared DatePicker/TimePicker layout,
 * and reports the chosen moment either into an EditText or as a Handler message. Each dialog
 * method inflates the layout and wires its buttons, then calls an init overload that parses the
 * initial date text into the working calendar and seeds both pickers. Picker callbacks go through
 * onDateChanged, which accepts the date or rolls it back against initCalendar according to
 * timeLimit, and through onTimeChanged, which scales the minute by timeInterval; both refresh
 * dateTime and the title. The pickers, dialog and calendar live in fields, so building a second
 * dialog from the same instance replaces what the first dialog's callbacks read.
 */
package com.renbeza.employe.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.renbeza.employe.R;
import com.renbeza.employe.tool.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间日期控件
 */
public class DateTimePickDialogUtil implements
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    /**
     * Assigned by each dialog method before init runs. onDateChanged and onTimeChanged read these
     * pickers directly and ignore their callback arguments.
     */
    private DatePicker datePicker;
    private TimePicker timePicker;
    private final Activity activity;
    /**
     * 日期对话框
     */
    private AlertDialog ad;
    /**
     * 选中的日期时间
     */
    private String dateTime;
    /**
     * 设置默认选中
     */
    private String initDateTime;
    /**
     * 时间日期格式
     */
    private String format;
    /**
     * Written only by the YearMonthDialog sure handler, which builds the month-end date it sends.
     */
    private Calendar c;
    /**
     * Bound that isDateAfter compares against. It is set from outside through setInitCalendar, or
     * becomes the current moment on first comparison if never set.
     */
    private Calendar initCalendar;
    /**
     * Stays null in the EditText dialog, which is why every title update checks it first.
     */
    private TextView tittle;
    private TextView cancel;
    private TextView sure;
    /**
     * Passed back with every OK message so the receiver can tell which caller opened the dialog.
     */
    private int tag = 0;//返回码

    /**
     * Working moment: init seeds it, onDateChanged and onTimeChanged update it, and the sure
     * buttons send calendar.getTime(). It also holds the last accepted date that rejected picks
     * roll back to.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * 时间间隔：如30，就是每隔30分钟一个间隔，默认1
     */
    private int timeInterval = 1;
    /**
     * 时间限制：启动时间在此时间之后=1,之前=2,不限=3
     */
    private int timeLimit = 3;
    /**
     * 自定义分钟
     */
    String minutes[] = new String[]{"00", "30"};

    /**
     * 日期对话框构造函数
     * @param activity
     * @param initDate 初始日期
     * @param format   输出格式
     */
    public DateTimePickDialogUtil(Activity activity, Date initDate, String format) {
        // initDateTime is later parsed by getCalendarByInintData. It must therefore use the 年/月/日
        // layout, with the hour and colon-separated minute that the two-argument init expects.
        this.activity = activity;
        this.initDateTime = DateUtil.formatDate(initDate, format);//设置默认时间
        this.format = format;
    }

    public void init(DatePicker datePicker, TimePicker timePicker) {
        init(datePicker, timePicker, null, tFormat);
    }

    public void init(DatePicker datePicker, TimePicker timePicker, Date date) {
        init(datePicker, timePicker, date, dFormat);
    }

    /**
     * 初始化日期时间选择
     * @param datePicker 日期
     * @param timePicker 时间
     * @param date       初始化日期
     * @param format     日期时间格式化
     */
    public void init(DatePicker datePicker, TimePicker timePicker, Date date, String format) {
        // Starts from the current moment. When date is null, the initDateTime kept from the
        // constructor or from an earlier call is parsed instead.
        calendar = Calendar.getInstance();
        if (date != null) {
            try {
                initDateTime = DateUtil.formatDate(date, format);//设置默认时间
            } catch (Exception e) {
                // If formatting date fails, the text falls back to today in the same format.
                initDateTime = DateUtil.formatDate(new Date(), format);//设置默认时间
            }
        }
        // The format argument picks the parse form. tFormat text already carries hour and minute;
        // any other text gets " 00:00" appended, so the parser still finds a colon and the day
        // starts at midnight. Example: "y年08月06日" becomes "y年08月06日 00:00", which gives month 7,
        // day 6, hour 0, minute 0.
        if (format.equals(tFormat)) {
            if (!TextUtils.isEmpty(initDateTime)) {
                //获取初始化日历
                calendar = getCalendarByInintData(initDateTime);
            } else {
                initDateTime = calendar.get(Calendar.YEAR) + "年" + calendar.get(Calendar.MONTH) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
                        + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            }
        } else {
            if (!TextUtils.isEmpty(initDateTime)) {
                //获取初始化日历
                calendar = getCalendarByInintData(initDateTime + " 00:00");
            } else {
                initDateTime = calendar.get(Calendar.YEAR) + "年" + calendar.get(Calendar.MONTH) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
            }
        }
        //初始化日期
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), DateTimePickDialogUtil.this);
        //初始化时间
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        // Seeds the time spinners from the same calendar, so a date-only init leaves them at the
        // parsed hour, which is midnight after the appended " 00:00".
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * Date-time dialog that writes its result into an EditText instead of a Handler. It uses the
     * standard dialog title and buttons, so tittle stays unset here.
     */
    public AlertDialog dateTimePicKDialog(final EditText inputDate) {
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        // The two-argument init parses with tFormat, so initDateTime must hold hour and minute at
        // this point.
        init(datePicker, timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);

        ad = new AlertDialog.Builder(activity, R.style.TimeTheme)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // dateTime was last formatted by onDateChanged or onTimeChanged, using the
                        // format field.
                        inputDate.setText(dateTime);
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Cancelling clears the field instead of leaving the previous
                                // text.
                                inputDate.setText("");
                            }
                        }).show();
        // Runs the date check once after showing, with arguments that are never read. This fills
        // dateTime, so the 设置 button writes a value even if the user changes nothing.
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    public AlertDialog dateTimePicKDialog(Handler handler, Date date, int timeLimit) {
        // Resets the minute step to 1, in case customDateTimePicKDialog set it to 30 on this
        // instance earlier.
        timeInterval = 1;
        View view = View.inflate(activity, R.layout.common_datetime, null);
        ad = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar).create();
        ad.setView(view);
        // The dialog is shown before its window content is replaced, so the findViewById calls
        // below resolve against the layout installed by setContentView.
        ad.show();
        this.timeLimit = timeLimit;
        Window window = ad.getWindow();
        window.setContentView(R.layout.common_datetime);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        datePicker = (DatePicker) window.findViewById(R.id.datepicker);
        tittle = (TextView) window.findViewById(R.id.tittle);
        cancel = (TextView) window.findViewById(R.id.cancel);
        sure = (TextView) window.findViewById(R.id.sure);
        timePicker = (TimePicker) window.findViewById(R.id.timepicker);
        tittle.setText(String.format("选择时间:%s", initDateTime));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends the FAIL code with no payload; sure sends the OK code with tag and
                // the working calendar's moment.
                CommonUtil.sendMessage(handler, ACCURATE_CODE_TIMER_FAIL, null);
                ad.cancel();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.sendMessage(handler, ACCURATE_CODE_TIMER_OK, tag, calendar.getTime());
                ad.cancel();
            }
        });
        //初始化日期时间
        init(datePicker, timePicker, date, format);
        timePicker.setIs24HourView(true);

        timePicker.setOnTimeChangedListener(this);
        // Validates the seeded date against timeLimit and fills dateTime and the title before any
        // user input.
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    public static final String dFormat = "yyyy年MM月dd日";
    public static final String tFormat = "yyyy年MM月dd日 HH:mm";

    public AlertDialog customDateTimePicKDialog(Handler handler, Date date, int timeLimit) {
        // The minute spinner shows only the entries in minutes, and onTimeChanged multiplies the
        // spinner's index by this step: index 1 times 30 gives minute 30.
        timeInterval = 30;
        View view = View.inflate(activity, R.layout.common_datetime, null);
        ad = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar).create();
        ad.setView(view);
        ad.show();
        this.timeLimit = timeLimit;
        Window window = ad.getWindow();
        window.setContentView(R.layout.common_datetime);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        datePicker = (DatePicker) window.findViewById(R.id.datepicker);
        tittle = (TextView) window.findViewById(R.id.tittle);
        cancel = (TextView) window.findViewById(R.id.cancel);
        sure = (TextView) window.findViewById(R.id.sure);
        timePicker = (TimePicker) window.findViewById(R.id.timepicker);
        tittle.setText(String.format("选择时间:%s", initDateTime));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.sendMessage(handler, ACCURATE_CODE_TIMER_FAIL, null);
                ad.cancel();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.sendMessage(handler, ACCURATE_CODE_TIMER_OK, tag, calendar.getTime());
                ad.cancel();
            }
        });
        //初始化日期时间
        init(datePicker, timePicker, date, format);
        timePicker.setIs24HourView(true);
        // Runs after init so that the spinner range and labels set there are the ones left in
        // place. Its own onTimeChanged call then re-derives the minute from the spinner index.
        setNumberPickerTextSize(timePicker);
        timePicker.setOnTimeChangedListener(this);
        onDateChanged(null, 0, 0, 0);

        return ad;
    }

    /**
     * 仅选择日期
     * @param handler
     * @param date      初始化日期
     * @param timeLimit
     * @return
     */
    public AlertDialog datePicKDialog(Handler handler, Date date, int timeLimit) {
        View view = View.inflate(activity, R.layout.common_datetime, null);
        ad = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar).create();
        ad.setView(view);
        // Back presses and outside touches do not close this dialog; only the cancel and sure
        // views dismiss it.
        ad.setCancelable(false);
        ad.show();
        this.timeLimit = timeLimit;
        Window window = ad.getWindow();
        window.setContentView(R.layout.common_datetime);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        datePicker = (DatePicker) window.findViewById(R.id.datepicker);
        tittle = (TextView) window.findViewById(R.id.tittle);
        cancel = (TextView) window.findViewById(R.id.cancel);
        sure = (TextView) window.findViewById(R.id.sure);
        timePicker = (TimePicker) window.findViewById(R.id.timepicker);
        tittle.setText(String.format("选择时间:%s", initDateTime));
        cancel.setOnClickListener(view1 -> {
            CommonUtil.sendMessage(handler, HANDLER_CODE_TIMER_FAIL, null);
            ad.cancel();
        });
        sure.setOnClickListener(view1 -> {
            CommonUtil.sendMessage(handler, HANDLER_CODE_TIMER_OK, tag, calendar.getTime());
            ad.cancel();
        });
        //初始化日期时间
        init(datePicker, timePicker, date);
        // Only the date column set remains visible. The calendar keeps the hour and minute set by
        // init, which the OK message still carries.
        timePicker.setVisibility(View.GONE);
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    /**
     * Year-month dialog that does not use init, onDateChanged or calendar. Its own listener and
     * sure handler read the DatePicker directly, so timeLimit has no effect here.
     */
    public AlertDialog YearMonthDialog(Handler handler, Date date, int timeLimit) {
        View view = View.inflate(activity, R.layout.common_datetime, null);
        ad = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar).create();
        ad.setView(view);
        ad.setCancelable(false);
        ad.show();
        this.timeLimit = timeLimit;
        Window window = ad.getWindow();
        window.setContentView(R.layout.common_datetime);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        datePicker = (DatePicker) window.findViewById(R.id.datepicker);
        tittle = (TextView) window.findViewById(R.id.tittle);
        cancel = (TextView) window.findViewById(R.id.cancel);
        sure = (TextView) window.findViewById(R.id.sure);
        timePicker = (TimePicker) window.findViewById(R.id.timepicker);
        // date must not be null, because c.setTime below also reads it.
        tittle.setText(String.format("选择时间:%s", DateUtil.formatDate(date, "yyyy年MM月")));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.sendMessage(handler, HANDLER_CODE_TIMER_FAIL, null);
                ad.cancel();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c = Calendar.getInstance();
                // Day 0 of the following month rolls back to the last day of the picked month.
                // Example: picker month 1 gives set(year, 2, 0), which lands on the final day of
                // month index 1.
                c.set(datePicker.getYear(), datePicker.getMonth() + 1, 0);
                CommonUtil.sendMessage(handler, HANDLER_CODE_TIMER_OK, tag, c.getTime());
                ad.cancel();
            }
        });
        //初始化日期时间
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);//获取年月日时分秒
        int month = c.get(Calendar.MONTH) + 1;   //获取到的月份是从0开始计数
        // Passes the month index plus one with day 0, the same day-0 form the sure handler uses.
        // The listener only retitles, showing the picked month plus one as a 1-based number.
        datePicker.init(year, month, 0, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tittle.setText(String.format("选择时间:%s年%s月", year, monthOfYear + 1));
            }
        });
//禁止子控件获取焦点
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

//隐藏日的选择列
        LinearLayout ll = (LinearLayout) datePicker.getChildAt(0);
        ((LinearLayout) ll.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        // With the day column hidden (the third child of the picker's inner spinner row, per the
        // comment above) and the time picker gone, only year and month can be chosen.
        timePicker.setVisibility(View.GONE);
        return ad;
    }

    /**
     * Must be called before the dialog's sure button is pressed for the value to be included in
     * the OK message.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * The hour and minute arguments are ignored; the overload below reads the TimePicker and
     * applies the current minute step.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onTimeChanged(timeInterval);
    }


    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // timeLimit holds one of the three TIME_LIMIT values. Any other value sends every change
        // to the default branch, which snaps the picker back to calendar, so the date can never
        // move.
        switch (timeLimit) {
            // Accepts dates on or after initCalendar: isDateAfter returns TIME_LIMIT_NOTHING only
            // when the picked moment is earlier.
            case TIME_LIMIT_AFTER:
                if (isDateAfter(datePicker, timePicker) == TIME_LIMIT_NOTHING) {
                    // Re-initialising with the last accepted calendar date moves the picker back.
                    // Passing this again keeps the picker reporting to this method.
                    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
                } else {
                    // Setting only year, month and day keeps the calendar's hour and minute from
                    // init or earlier time changes.
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    dateTime = new SimpleDateFormat(format).format(calendar.getTime());
                    if (tittle != null) {
                        tittle.setText(String.format("选择时间:%s", dateTime));
                    }
                }
                break;
            // Rejects only picks that are strictly later than initCalendar. Equal moments come
            // back as TIME_LIMIT_BEFOR and earlier ones as TIME_LIMIT_NOTHING, and both are
            // accepted.
            case TIME_LIMIT_BEFOR:
                if (isDateAfter(datePicker, timePicker) == TIME_LIMIT_AFTER) {
                    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
                } else {
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    dateTime = new SimpleDateFormat(format).format(calendar.getTime());
                    if (tittle != null) {
                        tittle.setText(String.format("选择时间:%s", dateTime));
                    }
                }
                break;
            // Accepts any date without comparing.
            case TIME_LIMIT_NOTHING:
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dateTime = new SimpleDateFormat(format).format(calendar.getTime());
                if (tittle != null) {
                    tittle.setText(String.format("选择时间:%s", dateTime));
                }
                break;
            default:
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
                break;
        }
    }

    /**
     * Time changes go through no timeLimit check. Example with step 1: spinner minute 45 gives
     * minute 45; with step 30, spinner index 1 gives minute 30.
     */
    public void onTimeChanged(int timeInterval) {
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, (timeInterval * timePicker.getCurrentMinute()));
        // Locale.CHINA fixes the output symbols no matter what the device locale is.
        dateTime = new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
        if (tittle != null) {
            tittle.setText(String.format("选择时间:%s", dateTime));
        }

    }


    public void setInitCalendar(Calendar initCalendar) {

        this.initCalendar = initCalendar;

    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Returns TIME_LIMIT_AFTER when the picked moment is later than initCalendar, TIME_LIMIT_BEFOR
     * when it is exactly equal, and TIME_LIMIT_NOTHING when it is earlier; the constants are
     * reused as comparison results.
     */
    private int isDateAfter(DatePicker datePicker, TimePicker timePicker) {
        Calendar dataTime = Calendar.getInstance();
        if (initCalendar == null) {
            initCalendar = Calendar.getInstance();
        }
        // In date-only format, both sides are cut to midnight so only the day is compared. This
        // truncation changes the Calendar object passed to setInitCalendar itself.
        if (dFormat.equals(format)) {
            initCalendar.set(Calendar.MINUTE, 0);
            initCalendar.set(Calendar.HOUR_OF_DAY, 0);
            initCalendar.set(Calendar.SECOND, 0);
            initCalendar.set(Calendar.MILLISECOND, 0);
            dataTime.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
            dataTime.set(Calendar.MILLISECOND, 0);
        } else {
            // In the date-time form the seconds and milliseconds come from the current moment, so
            // exact equality with initCalendar is unlikely here.
            dataTime.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
        int compare = 0;
        if (dataTime.after(initCalendar)) {
            compare = TIME_LIMIT_AFTER;
        } else {
            if (dataTime.getTime().getTime() == initCalendar.getTime().getTime()) {
                compare = TIME_LIMIT_BEFOR;
            } else {
                compare = TIME_LIMIT_NOTHING;
            }
        }
        return compare;
    }


    /**
     * These values serve both as timeLimit modes in onDateChanged and as isDateAfter results.
     */
    public static final int TIME_LIMIT_AFTER = 1;
    public static final int TIME_LIMIT_BEFOR = 2;
    public static final int TIME_LIMIT_NOTHING = 3;


    /**
     * 实现将初始化日期的时间格式字符串转化成Calendar对象
     *
     * @param inputString String 初始化时间格式化字符串（如:2014年8月6日 14:58）
     * @return
     */
    private Calendar getCalendarByInintData(String inputString) {
        // Splits on the first 日, then 年, 月 and the colon. Example: "y年08月06日 14:58" gives
        // "y年08月06" and " 14:58", then month "08" and day "06", hour " 14" and minute "58", and
        // finally month 7 (0-based), day 6, 14:58. The seconds stay at their current value.
        Calendar calendar = Calendar.getInstance();
        String currentTime = inputString;
        String dateTime_1_String = spliteString(currentTime, "日", "index", "front");//日分割
        String dateTime_2_String = spliteString(currentTime, "日", "index", "back");//日分割
        String dateString = spliteString(dateTime_1_String, "年", "index", "front");//年分割
        String monthString = spliteString(dateTime_1_String, "年", "index", "back");//年分割
        String monthDateStr = spliteString(monthString, "月", "index", "front");//月分割
        String dayDateStr = spliteString(monthString, "月", "index", "back");//月分割
        String hourStr = spliteString(dateTime_2_String, ":", "index", "front");//:分割
        String minuteStr = spliteString(dateTime_2_String, ":", "index", "back");//:分割

        // A missing 年, 月, 日 or colon leaves an empty piece, and Integer.valueOf then throws
        // NumberFormatException.
        int currentYear = Integer.valueOf(dateString.trim()).intValue();
        int currentMonth = Integer.valueOf(monthDateStr.trim()).intValue() - 1;
        int currentDay = Integer.valueOf(dayDateStr.trim()).intValue();
        int currentHour = Integer.valueOf(hourStr.trim()).intValue();
        int currentMinute = Integer.valueOf(minuteStr.trim()).intValue();
        calendar.set(currentYear, currentMonth, currentDay, currentHour, currentMinute);
        return calendar;
    }

    /**
     * "index" searches for the first match and any other value for the last. "front" keeps the
     * text before the match and any other value the text after it. Because the cut skips one
     * character, pattern must be a single character; if there is no match the result is the empty
     * string.
     */
    private static String spliteString(String srcStr, String pattern,
                                       String indexOrLast, String frontOrBack) {
        String result = "";
        int loc = -1;
        if (indexOrLast.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern); // 最后一个候选串的位置
        }
        if (frontOrBack.equalsIgnoreCase("front")) {
            if (loc != -1)
                result = srcStr.substring(0, loc); // 截取子串
        } else {
            if (loc != -1)
                result = srcStr.substring(loc + 1); // 截取子串
        }
        return result;
    }

    /**
     * Searches depth first. As soon as a nested LinearLayout yields any pickers, that list alone
     * is returned, so pickers sitting in later branches are not collected.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<>();
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    private void setNumberPickerTextSize(ViewGroup viewGroup) {
        List<NumberPicker> npList = findNumberPicker(viewGroup);
        NumberPicker np = null;
        if (null != npList) {
            for (NumberPicker picker : npList) {
                // Identifies the minute column by the id text that appears in the view's toString
                // output.
                if (picker.toString().contains("id/minute")) {
                    np = picker;
                    break;
                }
            }
        }
        if (np != null) {  // 分钟只显示自定义的字符串数组
            // Limits the spinner to indices 0 through minutes.length - 1 and labels them with the
            // minutes entries. The minute value read by onTimeChanged is then this index, not a
            // real minute.
            np.setMinValue(0);
            np.setMaxValue(minutes.length - 1);
            np.setDisplayedValues(minutes);
            onTimeChanged(timeInterval);
            // Minute changes on this spinner recompute the calendar directly through onTimeChanged
            // with the current step.
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onTimeChanged(timeInterval);
                }
            });
        }
    }

    //仅选择日期、年月时的返回码  确定
    public static final int HANDLER_CODE_TIMER_OK = 4000001;
    //选择日期时间时的返回码  确定
    public static final int ACCURATE_CODE_TIMER_OK = 4000003;
    //仅选择日期、年月时的返回码  取消
    public static final int HANDLER_CODE_TIMER_FAIL = 4000002;
    //选择日期时间时的返回码  取消
    public static final int ACCURATE_CODE_TIMER_FAIL = 4000004;

}
