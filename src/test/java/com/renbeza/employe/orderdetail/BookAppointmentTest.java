/*
 * Tests the booking screen's dialog, whose three tabs book a date and slot, record a failed
 * booking, or go straight to the visit. Each test serves replies through the login JSON, starts
 * OrderPromiseDetailActivity with the ORDER state and presses confirm. It then fills the dialog
 * and checks what is sent and which screen follows. The last test instead grants location on
 * opening and checks that a GPS point is sent without the dialog.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.OrderDropInDetailActivity;
import com.renbeza.employe.ui.order.OrderPromiseDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Book the appointment, record a failed booking, or go straight to the visit. */
@RunWith(RobolectricTestRunner.class)
public class BookAppointmentTest {

    /**
     * The order state every booking test opens the screen with: dispatchStatus 2, promiseFlag 0.
     */
    private static final String ORDER = "{\"dispatchStatus\":\"2\",\"promiseFlag\":\"0\"}";

    @Test
    public void bookADateAndSlotThenMoveToTheVisitScreen() {
        // promiseLimitList is a static list, cleared so the slots come from this test's
        // promiseLimit.getList reply.
        FusionField.promiseLimitList.clear();
        // Two slots are served; index 1, 14:00-18:00, is the one picked below.
        Session.login("{\"methods\":{\"promiseLimit.getList\":{\"code\":\"100\",\"count\":2,\"results\":[{\"name\":\"09:00-12:00\"},{\"name\":\"14:00-18:00\"}]},"
                + "\"order.savePromiseTime\":{\"code\":\"100\",\"solution\":\"预约成功\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order("{\"dispatchStatus\":\"2\",\"promiseFlag\":\"1\"}")) + "}}}");
        OrderPromiseDetailActivity screen = Session.start(OrderPromiseDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.confirm).performClick();
        Dialog booking = Session.dialog();

        // With no date, confirming only shows a toast and saves nothing.
        Session.click(booking, R.id.ensure);
        assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastCall("order.savePromiseTime"));

        booking.findViewById(R.id.promiseTime).performClick();
        // Accepting the date picker unchanged takes its default day, which is shown as yyyy-MM-dd.
        Session.click(Session.dialog(), R.id.sure);
        Backend.idleUntil(() -> false, 100);
        String day = ((TextView) booking.findViewById(R.id.promiseTime)).getText().toString();
        assertTrue(day.matches("\\d{4}-\\d{2}-\\d{2}"));
        Session.click(booking, R.id.ensure);
        // With a date but no slot, the dialog still refuses.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        booking.findViewById(R.id.promise_limit).performClick();
        Session.pick(Session.listDialog(), 1);
        assertEquals("14:00-18:00", ((TextView) booking.findViewById(R.id.promise_limit)).getText().toString());
        Session.click(booking, R.id.ensure);

        assertTrue(Session.waitFor("order.getInfo"));
        // The day sent is exactly the text the picker wrote into the field.
        assertEquals(day, Backend.lastCall("order.savePromiseTime").get("promiseTime").getAsString());
        assertEquals("14:00-18:00", Backend.lastCall("order.savePromiseTime").get("promiseLimit").getAsString());
        assertEquals("d1", Backend.lastCall("order.savePromiseTime").get("id").getAsString());
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDropInDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recordAFailedBooking() {
        Session.login("{\"methods\":{\"order.reservationFail\":{\"code\":\"100\",\"solution\":\"提交成功\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(ORDER)) + "}}}");
        OrderPromiseDetailActivity screen = Session.start(OrderPromiseDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.confirm).performClick();
        Dialog booking = Session.dialog();
        TabLayout tabs = booking.findViewById(R.id.tlTab);
        // Tab 1 of the dialog is the failed-booking form.
        tabs.getTabAt(1).select();
        Session.dialog();
        Session.click(booking, R.id.ensure);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        // The feedback text is typed into the content field inside the dialog's window.
        Session.type(booking.getWindow().getDecorView(), R.id.content, "客户电话无人接听");
        Session.click(booking, R.id.ensure);
        assertTrue(Session.waitFor("order.getInfo"));
        assertEquals("客户电话无人接听", Backend.lastCall("order.reservationFail").get("remarks").getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // getInfo returns the same unbooked state, so the screen stays open after a failed
        // booking.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void goStraightToTheVisit() {
        // getInfo answers dispatchStatus 4, and the screen moves to
        // WorkOrderInServiceDetailActivity.
        Session.login("{\"methods\":{\"order.dropIn\":{\"code\":\"100\",\"solution\":\"已上门\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order("{\"dispatchStatus\":\"4\"}")) + "}}}");
        OrderPromiseDetailActivity screen = Session.start(OrderPromiseDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.confirm).performClick();
        Dialog booking = Session.dialog();
        ((TabLayout) booking.findViewById(R.id.tlTab)).getTabAt(2).select();
        Session.dialog();
        Session.click(booking, R.id.ensure);

        assertTrue(Session.waitFor("order.getInfo"));
        assertEquals("d1", Backend.lastCall("order.dropIn").get("id").getAsString());
        // On failure, the message lists the calls made and the last toast.
        assertTrue(Backend.calls() + " " + ShadowToast.getTextOfLatestToast(), Backend.idleUntil(screen::isFinishing, 5000));
        assertEquals(WorkOrderInServiceDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantingLocationAtOpeningLocatesWithoutTheBookingDialog() {
        Session.login("{\"methods\":{\"gps.add\":{\"code\":\"100\"}}}");
        // Location is denied first, so the screen has to ask for it when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The reported location is taken from these properties; they are cleared in finally so
        // later tests do not see them.
        System.setProperty("stub.location.lat", "32.05");
        System.setProperty("stub.location.lng", "118.79");
        try {
            OrderPromiseDetailActivity screen = Session.start(OrderPromiseDetailActivity.class, Session.order(ORDER));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // The request code of the screen's own permission request is passed back with a
            // granted result.
            int asked = shadowOf(screen).getLastRequestedPermission().requestCode;
            screen.onRequestPermissionsResult(asked, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals("32.05", Session.call("gps.add").get("latitude").getAsString());
            // Granting at opening sends the GPS point and shows no booking dialog.
            assertNull(Session.dialog());
        } finally {
            System.clearProperty("stub.location.lat");
            System.clearProperty("stub.location.lng");
        }
    }
}
