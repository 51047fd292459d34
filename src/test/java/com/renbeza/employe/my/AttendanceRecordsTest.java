/*
 * Checks the attendance screen's monthly calendar and its leave records under Robolectric, with
 * replies served per endpoint. setUp serves every endpoint both tests use and opens the attendance
 * screen. Since the sign-rule call fails, the screen's first request already produces a toast that
 * setUp checks. One test opens the calendar and pages back a month; the other withdraws and then
 * changes a leave record and checks the list reload that follows.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.my.LeaveRecordListActivity;
import com.renbeza.employe.ui.my.LeaveRecordModifyActivity;
import com.renbeza.employe.ui.my.MyAttendanceActivityNew;
import com.renbeza.employe.ui.my.MyAttendanceHistoryActivity;
import com.renbeza.employe.widget.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.Date;

/** The attendance calendar by month and the leave records (withdraw or change), from the attendance screen. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRecordsTest {

    private Activity attendance;

    @Before
    public void setUp() {
        login();
        // The current time is used both as the record's date and its sign time, so it falls in the
        // month the calendar opens on.
        long today = System.currentTimeMillis();
        // The sign-rule reply is a failure (code 101), so the screen shows its solution text as a
        // toast instead of a rule.
        serve("dailySign.getSignRule", "{\"code\":\"101\",\"solution\":\"网点未设置考勤规则\"}",
                "empLeave.getType", "{\"code\":\"100\",\"count\":2,\"results\":[\"事假\",\"病假\"]}",
                "dailySign.getListByMonth", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"d1\",\"date\":" + today
                        + ",\"signTime\":" + today + ",\"signType\":\"1\",\"signResult\":\"1\",\"signSerial\":1,\"signAddress\":\"南京市玄武区中山路\"}]}",
                "empLeave.getList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"L1\",\"type\":\"事假\",\"duration\":120,"
                        + "\"startTime\":\"2024-03-01 09:00\",\"endTime\":\"2024-03-01 11:00\",\"reason\":\"家中有事\",\"auditStatus\":\"0\",\"createTime\":\"2024-02-28 10:00\"}]}",
                "empLeave.delete", "{\"code\":\"100\",\"solution\":\"撤回成功\"}",
                "empLeave.modify", "{\"code\":\"100\",\"solution\":\"修改成功\"}");
        attendance = open(MyAttendanceActivityNew.class);
        sent("dailySign.getSignRule");
        assertEquals("网点未设置考勤规则", toast());
    }

    @Test
    public void calendarByMonth() {
        click(attendance, R.id.right);
        Activity calendar = follow(attendance);
        assertTrue(calendar instanceof MyAttendanceHistoryActivity);
        // The month is sent as yyyy-MM of the current date.
        assertEquals(DateUtil.formatDate(new Date(), "yyyy-MM"), sent("dailySign.getListByMonth").get("month").getAsString());
        RecyclerView list = calendar.findViewById(R.id.recycler_view);
        // The single served record gives two rows, so row 0 is read for the sign time and status
        // and row 1 for the address.
        assertEquals(2, count(list));
        assertEquals("签到时间:", text(row(list, 0), R.id.sign_type));
        assertEquals("迟到", text(row(list, 0), R.id.status));
        // Row 1 shows a placeholder rather than the served address.
        assertEquals("无", text(row(list, 1), R.id.address));

        clickText(calendar.findViewById(R.id.calendar_view), "<");
        // Calendar.add rolls the year over, so from January the expected month is December of the
        // year before.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertEquals(DateUtil.formatDate(last.getTime(), "yyyy-MM"), sent("dailySign.getListByMonth").get("month").getAsString());
    }

    @Test
    public void withdrawAndChangeLeave() {
        click(attendance, R.id.rb_leave);
        click(attendance, R.id.bt_record);
        Activity records = follow(attendance);
        assertTrue(records instanceof LeaveRecordListActivity);
        sent("empLeave.getList");
        RecyclerView list = records.findViewById(R.id.recycler_view);
        // The row joins start and end time with a dash between them.
        assertEquals("2024-03-01 09:00-2024-03-01 11:00", text(row(list, 0), R.id.tv_start_and_end_time));
        assertEquals("待审批", text(row(list, 0), R.id.tv_auditStatus));

        slowClick();
        row(list, 0).findViewById(R.id.bt_cancel).performClick();
        dialog().findViewById(R.id.ensure).performClick();
        // Withdrawing sends the leave id under recordId.
        assertEquals("L1", sent("empLeave.delete").get("recordId").getAsString());
        assertEquals("撤回成功", toast());

        slowClick();
        row(list, 0).findViewById(R.id.bt_modify).performClick();
        Intent asked = next(records);
        Activity modify = open(LeaveRecordModifyActivity.class, asked);
        // The change screen opens filled with the record's own reason.
        assertEquals("家中有事", text(modify, R.id.et_reason));
        click(modify, R.id.ll_type);
        // Index 1 of the served type list is the second type, which the modify request must then
        // carry.
        pick(1);
        type(modify, R.id.et_reason, "看病");
        click(modify, R.id.bt_modify);
        dialog().findViewById(R.id.ensure).performClick();
        assertEquals("L1", sent("empLeave.modify").get("recordId").getAsString());
        assertEquals("病假", Backend.lastCall("empLeave.modify").get("type").getAsString());
        // The record's minute-precision start time is sent back with seconds appended as :00.
        assertEquals("2024-03-01 09:00:00", Backend.lastCall("empLeave.modify").get("startTime").getAsString());
        assertTrue(modify.isFinishing());
        // Handing RESULT_OK back to the record list makes it reload from page 1.
        Shadows.shadowOf(records).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("1", sent("empLeave.getList").get("pageNo").getAsString());
    }
}
