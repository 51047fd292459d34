/*
 * Drives the attendance screen under Robolectric, with a stubbed backend and a stubbed device
 * location. setUp logs in, grants fine location, pins the position through system properties and
 * registers one canned reply per backend call. It then opens the screen from the "my" tab. Each
 * test acts on the views and checks what the screen shows. It also reads back from the backend's
 * call log which parameters each call carried.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.my.MyAttendanceActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Sign in or out by location, re-sign, apply for leave; with its error paths. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Sign rule reply: a site point, a range of 500 and two sign periods. signTimes is itself a
     * JSON array encoded as a string, hence the double escaping. The time part of the first
     * period's on value gives the "(08:30)" label checked below.
     */
    private static final String RULE = "{\"code\":\"100\",\"result\":{\"longitude\":118.78,\"latitude\":32.05,\"signRange\":500,\"signNum\":2,"
            + "\"signTimes\":\"[{\\\"on\\\":\\\"2024-01-01 08:30:00\\\",\\\"off\\\":\\\"2024-01-01 12:00:00\\\"},"
            + "{\\\"on\\\":\\\"2024-01-01 13:30:00\\\",\\\"off\\\":\\\"2024-01-01 17:30:00\\\"}]\"}}";

    /**
     * The attendance screen opened in setUp; every test reads and clicks its views.
     */
    private Activity screen;
    /**
     * The list of sign periods, one row per entry of signTimes.
     */
    private RecyclerView rows;

    @Before
    public void setUp() {
        login();
        // Granted before the screen opens so that its location request is allowed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The stubbed point lies 0.0002° north and 0.0001° east of the rule's point, roughly 24 m
        // away, so a punch from here is expected to succeed.
        System.setProperty("stub.location.lat", "32.0502");
        System.setProperty("stub.location.lng", "118.7801");
        System.setProperty("stub.location.address", "南京市玄武区中山路");
        // Replies for every call the three tests make. findTodayOne answers with no records, so
        // both periods start unsigned. The update and modifyById replies carry the signResult
        // values that drive the status text.
        serve("dailySign.getSignRule", RULE,
                "dailySign.findTodayOne", "{\"code\":\"100\",\"results\":[]}",
                "empLeave.getType", "{\"code\":\"100\",\"count\":2,\"results\":[\"事假\",\"病假\"]}",
                "dailySign.update", "{\"code\":\"100\",\"result\":{\"id\":\"d1\",\"signType\":\"1\",\"signResult\":\"1\",\"signTime\":1704072900000,\"signAddress\":\"南京市玄武区中山路\",\"signSerial\":1}}",
                "dailySign.modifyById", "{\"code\":\"100\",\"result\":{\"id\":\"d1\",\"signType\":\"1\",\"signResult\":\"\",\"signTime\":1704072600000,\"signAddress\":\"南京市玄武区中山路\",\"signSerial\":1}}",
                "empLeave.add", "{\"code\":\"100\",\"solution\":\"请假申请已提交\"}");
        screen = fromMy(R.id.my_attendance);
        assertTrue(screen instanceof MyAttendanceActivityNew);
        rows = screen.findViewById(R.id.rv_punch);
        // sent returns the named call's parameters as a JsonObject; here only the request itself
        // is checked.
        sent("dailySign.findTodayOne");
        // The rule request must carry apiV 2.0.
        assertEquals("2.0", Backend.lastCall("dailySign.getSignRule").get("apiV").getAsString());
    }

    @After
    public void tearDown() {
        // Only the position is reset, since the tests change at most the latitude.
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
    }

    @Test
    public void signInAndResign() {
        // One row per period in signTimes.
        assertEquals(2, count(rows));
        assertEquals("(08:30)", text(row(rows, 0), R.id.start_time));
        // The first period's checkbox is ticked, so the punch is tied to period 1.
        assertTrue(((CheckBox) row(rows, 0).findViewById(R.id.check_box)).isChecked());
        assertEquals("南京市玄武区中山路", text(screen, R.id.tv_address));
        // The punch opens a confirmation dialog first; nothing reaches dailySign.update until
        // ensure is clicked.
        click(screen, R.id.bt_punch);
        dialog().findViewById(R.id.ensure).performClick();
        // Type 1 and signSerial 1 tie the punch to the first period, and id e1 is the same
        // employee id that other screens send.
        assertEquals("1", sent("dailySign.update").get("type").getAsString());
        assertEquals("1", Backend.lastCall("dailySign.update").get("signSerial").getAsString());
        assertEquals("e1", Backend.lastCall("dailySign.update").get("id").getAsString());
        // The status text follows signResult 1 in the update reply.
        assertEquals("迟到", text(row(rows, 0), R.id.sign_in_status));

        // Re-signing the same row goes through modifyById with the record id d1 from the update
        // reply. The empty signResult in that reply empties the status text.
        row(rows, 0).findViewById(R.id.remark_in).performClick();
        dialog().findViewById(R.id.ensure).performClick();
        assertEquals("d1", sent("dailySign.modifyById").get("id").getAsString());
        assertEquals("", text(row(rows, 0), R.id.sign_in_status));
    }

    @Test
    public void outsideTheSiteRange() {
        // Latitude 32.10 puts the point about 5.5 km north of the rule's 32.05, far outside its
        // range.
        System.setProperty("stub.location.lat", "32.10");
        // Advancing the main looper six seconds lets pending work run, so the moved position is
        // picked up before the distance label is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertTrue(text(screen, R.id.tv_distance).startsWith("距离打卡范围"));
        click(screen, R.id.bt_punch);
        assertEquals("您已超出打卡范围，请在打卡范围内打卡", toast());
        // A refused punch must not reach the backend at all.
        assertNull(Backend.lastCall("dailySign.update"));
    }

    /**
     * Reads a text view inside the leave form only, because start_time is also an id in the punch
     * rows.
     */
    private String leave(int id) {
        return text(screen.findViewById(R.id.layout_leave), id);
    }

    @Test
    public void applyForLeave() {
        click(screen, R.id.rb_leave);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_leave).getVisibility());
        // Commit checks the fields in order: type, then start time, then reason. Each later commit
        // fills just the field named by the previous toast.
        click(screen, R.id.bt_commit);
        assertEquals("请选择请假类型", toast());
        click(screen, R.id.ll_type);
        // Index 1 of the empLeave.getType list picks its second entry.
        pick(1);
        assertEquals("病假", text(screen, R.id.tv_type));
        click(screen, R.id.bt_commit);
        assertEquals("请选择请假开始时间", toast());
        click(screen, R.id.ll_start);
        // Both pickers are accepted with their preset values.
        dialog().findViewById(R.id.sure).performClick();
        click(screen, R.id.ll_end);
        dialog().findViewById(R.id.sure).performClick();
        // The end time is written back asynchronously, so the test waits up to 2000 ms for a value
        // ending in ":00".
        assertTrue(Backend.idleUntil(() -> leave(R.id.end_time).endsWith(":00"), 2000));
        click(screen, R.id.bt_commit);
        assertEquals("请填写请假理由", toast());
        type(screen, R.id.et_reason, "家中有事");
        click(screen, R.id.bt_commit);
        // The final commit opens a confirm dialog; only ensure sends empLeave.add.
        dialog().findViewById(R.id.ensure).performClick();
        assertEquals("家中有事", sent("empLeave.add").get("reason").getAsString());
        assertEquals("病假", Backend.lastCall("empLeave.add").get("type").getAsString());
        // A successful submit clears the form, and the toast repeats the solution text of the
        // reply.
        assertEquals("", leave(R.id.start_time));
        assertEquals("请假申请已提交", toast());
    }
}
