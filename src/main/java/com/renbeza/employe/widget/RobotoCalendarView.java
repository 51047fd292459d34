/*
 * Month calendar built entirely in code. It has a title row with previous and next buttons around
 * a year-month label, a row of seven weekday names starting on Sunday, and six rows of seven day
 * cells. currentCalendar holds the month on show. updateView maps each cell to a Calendar in
 * dayCalendars, or to null outside the month. refreshDay styles one cell from selectedDay,
 * markedDays and today, all compared as yyyy-MM-dd text. Clicks update that state first, then pass
 * a cloned Calendar to RobotoCalendarListener, so listeners cannot move the view's own dates.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 月历：标题栏（上月、年月、下月）、星期行和 6×7 的日期格。
 * 点击日期、长按日期和切换月份通过 RobotoCalendarListener 回调；markCircleImage 给某天画圈
 */
public class RobotoCalendarView extends LinearLayout {

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_OTHER = Color.parseColor("#999999");
    private static final int COLOR_MARK = Color.parseColor("#1E90FF");

    /**
     * Every day comparison uses this yyyy-MM-dd text, so the time of day held in a Calendar never
     * affects selection or marks.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Calendar currentCalendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Keyed by date text, not by cell, so marks survive month changes.
     */
    private final Set<String> markedDays = new HashSet<>();
    /**
     * Null until the first day click. It is kept across month changes, so the selection reappears
     * when its month is shown again.
     */
    private String selectedDay;

    private final TextView dateTitle;
    private final TextView[] weekDayViews = new TextView[7];
    private final TextView[] dayViews = new TextView[42];
    /**
     * Parallel to dayViews by index. Entry i is the date in cell i, or null for an empty cell,
     * which the click and long-click handlers check.
     */
    private final Calendar[] dayCalendars = new Calendar[42];

    private RobotoCalendarListener robotoCalendarListener;
    private boolean shortWeekDays;

    public RobotoCalendarView(Context context) {
        this(context, null);
    }

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(8);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding(padding, padding, padding, padding);
        TextView left = createTitleButton("<");
        TextView right = createTitleButton(">");
        dateTitle = new TextView(context);
        dateTitle.setGravity(Gravity.CENTER);
        dateTitle.setTextColor(COLOR_TEXT);
        dateTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dateTitle.setTypeface(Typeface.DEFAULT_BOLD);
        titleLayout.addView(left, new LayoutParams(dp(48), LayoutParams.WRAP_CONTENT));
        titleLayout.addView(dateTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleLayout.addView(right, new LayoutParams(dp(48), LayoutParams.WRAP_CONTENT));
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Calendar.add rolls the year, so January minus one month gives December of the previous
        // year. The day of month is clamped to the new month's length.
        left.setOnClickListener(v -> {
            currentCalendar.add(Calendar.MONTH, -1);
            updateView();
            if (robotoCalendarListener != null) {
                robotoCalendarListener.onLeftButtonClick((Calendar) currentCalendar.clone());
            }
        });
        right.setOnClickListener(v -> {
            currentCalendar.add(Calendar.MONTH, 1);
            updateView();
            if (robotoCalendarListener != null) {
                robotoCalendarListener.onRightButtonClick((Calendar) currentCalendar.clone());
            }
        });

        LinearLayout weekLayout = new LinearLayout(context);
        weekLayout.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(COLOR_OTHER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding(0, padding / 2, 0, padding / 2);
            weekDayViews[i] = tv;
            weekLayout.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < 6; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                // index runs from 0 to 41, row by row. It is captured as final so each listener
                // knows its own cell.
                final int index = row * 7 + col;
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setOnClickListener(v -> onDayClicked(index));
                tv.setOnLongClickListener(v -> {
                    if (robotoCalendarListener != null && dayCalendars[index] != null) {
                        robotoCalendarListener.onDayLongClick((Calendar) dayCalendars[index].clone());
                    }
                    // Returning true consumes the long press, so no click is delivered for it as
                    // well.
                    return true;
                });
                dayViews[index] = tv;
                // Width 0 with weight 1 splits the row into seven equal columns; the height is
                // fixed at 36dp.
                LayoutParams params = new LayoutParams(0, dp(36), 1);
                params.setMargins(dp(2), dp(2), dp(2), dp(2));
                rowLayout.addView(tv, params);
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Fills the grid for the current month, so the view is complete before its first layout.
        updateView();
    }

    private TextView createTitleButton(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(COLOR_TEXT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setPadding(0, dp(4), 0, dp(4));
        return tv;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setRobotoCalendarListener(RobotoCalendarListener robotoCalendarListener) {
        this.robotoCalendarListener = robotoCalendarListener;
    }

    /**
     * true 时星期只显示一个字（"日"），否则显示"周日"
     */
    public void setShortWeekDays(boolean shortWeekDays) {
        // Takes effect only at the next updateView, which the caller has to trigger.
        this.shortWeekDays = shortWeekDays;
    }

    /**
     * 是否显示年月标题
     */
    public void showDateTitle(boolean show) {
        // INVISIBLE keeps the title's space, so the arrow buttons do not move.
        dateTitle.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 按当前月份重画标题、星期和日期格
     */
    public void updateView() {
        dateTitle.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(currentCalendar.getTime()));

        // The array is indexed by the Calendar day constants 1 to 7, and index 0 is empty.
        String[] weekDays = new DateFormatSymbols(Locale.CHINA).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // Calendar.SUNDAY is 1, so the row starts on Sunday.
            String name = weekDays[Calendar.SUNDAY + i];
            if (shortWeekDays && name.length() > 1) {
                // Keeps the last character, so "周日" becomes "日".
                name = name.substring(name.length() - 1);
            }
            weekDayViews[i].setText(name);
        }

        Calendar first = (Calendar) currentCalendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Number of blank cells before day 1. A month starting on a Wednesday gives 4 - 1 = 3.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Walks all 42 cells. A 31-day month starting on a Saturday (offset 6) ends in cell 36,
        // beyond 35, so the sixth row is shown. A 28-day month starting on a Sunday hides only the
        // sixth row and leaves an empty fifth row.
        for (int i = 0; i < dayViews.length; i++) {
            // With offset 3, cell 3 is day 1 and cell 0 works out to day -2, so it stays empty.
            int day = i - offset + 1;
            TextView tv = dayViews[i];
            if (day < 1 || day > daysInMonth) {
                // Cells outside this month stay empty.
                dayCalendars[i] = null;
                tv.setText("");
                tv.setBackground(null);
                tv.setEnabled(false);
                continue;
            }
            // Cloned from first so each cell owns a separate Calendar that later changes cannot
            // share.
            Calendar cal = (Calendar) first.clone();
            cal.set(Calendar.DAY_OF_MONTH, day);
            dayCalendars[i] = cal;
            tv.setEnabled(true);
            tv.setText(String.valueOf(day));
            refreshDay(i);
        }
        // The row after the last day is hidden when the month fits in five weeks.
        boolean sixRows = offset + daysInMonth > 35;
        ((View) dayViews[35].getParent()).setVisibility(sixRows ? View.VISIBLE : View.GONE);
    }

    /**
     * 在某天画圈，只有当前显示月份的日期可见
     */
    public void markCircleImage(Calendar calendar) {
        // The date is stored even when it lies outside the shown month, so it appears once that
        // month is displayed.
        String key = dayFormat.format(calendar.getTime());
        markedDays.add(key);
        for (int i = 0; i < dayCalendars.length; i++) {
            // Only a cell already showing that date is restyled here; other cells pick up the mark
            // at the next updateView.
            if (dayCalendars[i] != null && key.equals(dayFormat.format(dayCalendars[i].getTime()))) {
                refreshDay(i);
            }
        }
    }

    private void onDayClicked(int index) {
        if (dayCalendars[index] == null) {
            return;
        }
        // The old selection is kept so its cell can lose the filled circle in the same pass.
        String previous = selectedDay;
        selectedDay = dayFormat.format(dayCalendars[index].getTime());
        for (int i = 0; i < dayCalendars.length; i++) {
            if (dayCalendars[i] != null) {
                String key = dayFormat.format(dayCalendars[i].getTime());
                // Only the previously selected cell and the new one are restyled, not the whole
                // grid.
                if (key.equals(previous) || key.equals(selectedDay)) {
                    refreshDay(i);
                }
            }
        }
        if (robotoCalendarListener != null) {
            robotoCalendarListener.onDayClick((Calendar) dayCalendars[index].clone());
        }
    }

    /**
     * The selected day is a filled circle, a marked day a ring, today bold.
     */
    private void refreshDay(int index) {
        TextView tv = dayViews[index];
        // Call only for cells that hold a date; a null entry in dayCalendars would throw here.
        String key = dayFormat.format(dayCalendars[index].getTime());
        boolean selected = key.equals(selectedDay);
        boolean marked = markedDays.contains(key);
        // Today is worked out again on every refresh, so a view left open past midnight bolds the
        // new day at its next refresh.
        boolean today = key.equals(dayFormat.format(Calendar.getInstance().getTime()));
        tv.setTypeface(today ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Selection wins over a mark: a day that is both selected and marked shows the filled
        // circle, and its ring returns once another day is selected.
        if (selected) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(COLOR_MARK);
            tv.setBackground(circle);
            tv.setTextColor(Color.WHITE);
        } else if (marked) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke(dp(1), COLOR_MARK);
            tv.setBackground(ring);
            tv.setTextColor(COLOR_MARK);
        } else {
            tv.setBackground(null);
            tv.setTextColor(COLOR_TEXT);
        }
    }

    public interface RobotoCalendarListener {

        void onDayClick(Calendar daySelectedCalendar);

        void onDayLongClick(Calendar daySelectedCalendar);

        void onRightButtonClick(Calendar newMonth);

        void onLeftButtonClick(Calendar newMonth);
    }
}
