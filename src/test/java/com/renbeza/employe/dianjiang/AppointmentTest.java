/*
 * Tests booking a DJ order's visit and then confirming the visit. The test gives answers for the
 * time slots, the save, the order info and the drop-in. It goes from the promise screen through
 * the date and slot dialogs to the server call. When that screen finishes it continues on the
 * drop-in screen, which confirms the visit and starts the in-service screen. A second test opens
 * an order whose coordinate lacks its latitude.
 */
package com.renbeza.employe.dianjiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.dianjiang.order.DJOrderDropInDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJOrderPromiseDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJWorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Book the appointment of a DJ order, then confirm the visit. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    @Test
    public void bookThenConfirmTheVisit() {
        // djPromiseLimitList is static and lives on between tests in the same JVM. Clearing it
        // starts this test with no slots left over from earlier ones.
        FusionField.djPromiseLimitList.clear();
        // The getInfo answer already carries a booked day and slot. The drop-in screen later shows
        // them joined by a space.
        Session.login("{\"djCommon.getPromiseLimit\":{\"code\":\"100\",\"count\":2,\"results\":[\"08:00-12:00\",\"13:00-18:00\"]},"
                + "\"djOrder.savePromiseTime\":{\"code\":\"100\",\"solution\":\"保存成功\"},"
                + "\"djOrder.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson("5", "{\"promiseFlag\":\"1\","
                + "\"promiseTime\":\"2024-03-02\",\"promiseLimit\":\"08:00-12:00\"}") + "},"
                + "\"djOrder.dropIn\":{\"code\":\"100\",\"solution\":\"上门成功\"}}");
        DJOrderPromiseDetailActivity promise = Session.start(DJOrderPromiseDetailActivity.class, Session.order("5", null));
        // An order with no booking shows 无 as its appointment time.
        assertEquals("无", Session.text(promise, R.id.dj_promise_time_top));
        Session.click(promise, R.id.confirm);
        Dialog booking = Session.dialog();
        Session.click(booking, R.id.promiseTime);
        // Accepts the day the date dialog opens on. That day depends on today, so its text is read
        // back rather than fixed.
        Session.click(Session.newDialog(booking), R.id.sure);
        String day = Session.text(booking.getWindow().getDecorView(), R.id.promiseTime);
        Session.click(booking, R.id.ensure);
        // A day without a slot is refused.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        Session.click(booking, R.id.promise_limit);
        // Picks the first slot, 08:00-12:00.
        Session.pick(Session.listDialog(), 0);
        Session.click(booking, R.id.ensure);

        assertEquals(day, Session.call("djOrder.savePromiseTime").get("promiseTime").getAsString());
        assertEquals("08:00-12:00", Backend.lastCall("djOrder.savePromiseTime").get("promiseLimit").getAsString());
        // siteDispatchId sd1 comes from the order the screen was opened with, and it is sent with
        // the save.
        assertEquals("sd1", Backend.lastCall("djOrder.savePromiseTime").get("siteDispatchId").getAsString());
        assertTrue(Backend.idleUntil(promise::isFinishing, 5000));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        Activity dropIn = Session.next(promise);
        assertTrue(dropIn instanceof DJOrderDropInDetailActivity);
        // Waits for the drop-in screen's own getInfo call before its text is read.
        Session.call("djOrder.getInfo");
        assertEquals("2024-03-02 08:00-12:00", Session.text(dropIn, R.id.dj_promise_time_top));
        Session.click(dropIn, R.id.confirm);
        Dialog sure = Session.dialog();
        assertEquals("确认上门？", Session.text(sure.getWindow().getDecorView(), R.id.content));
        // Only pressing ensure in the confirm dialog sends djOrder.dropIn.
        Session.click(sure, R.id.ensure);
        assertEquals("dj1", Session.call("djOrder.dropIn").get("orderId").getAsString());
        assertEquals("sd1", Backend.lastCall("djOrder.dropIn").get("siteDispatchId").getAsString());
        assertTrue(Backend.idleUntil(dropIn::isFinishing, 5000));
        assertEquals("上门成功", ShadowToast.getTextOfLatestToast());
        // After the visit is confirmed, the in-service detail screen is started.
        Intent next = shadowOf(dropIn).getNextStartedActivity();
        assertEquals(DJWorkOrderInServiceDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOrderWhoseCoordinateLacksTheLatitudeOpens() {
        Session.login(null);
        DJOrderPromiseDetailActivity promise = Session.start(DJOrderPromiseDetailActivity.class,
                Session.order("5", "{\"customerLnglat\":\"118.78,\"}"));
        assertEquals("江苏省南京市鼓楼区中山北路8号", Session.text(promise, R.id.dj_customer_address));
    }
}
