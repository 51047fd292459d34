/*
 * Drives the detail screen of a DJ order waiting to be taken (fixture status "4") under
 * Robolectric, through accepting, rejecting and route planning. Each test seeds backend replies
 * with Session.login and opens the screen with Session.start. It then acts through Session clicks
 * and dialogs. Finally it checks what the screen shows and the parameters that Session.call or
 * Backend.lastCall report for a backend method.
 */
package com.renbeza.employe.dianjiang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MapActivity;
import com.renbeza.employe.ui.dianjiang.order.DJOrderPromiseDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJOrderWaittingDetailActivity;
import com.renbeza.employe.ui.mapGps.GPSNaviActivity;
import com.renbeza.employe.ui.mapGps.WalkRouteCalculateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new DJ order — accept, reject, and plan the route on the map. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderTest {

    @Test
    public void acceptOpensTheBookingScreen() {
        // processDetail is a JSON string nested inside the reply, hence the doubled escaping. The
        // test expects the text under its key c to appear once the process section is opened.
        Session.login("{\"djOrder.receive\":{\"code\":\"100\",\"solution\":\"接单成功\"},"
                + "\"djOrder.getOperationInfo\":{\"code\":\"100\",\"result\":{\"processDetail\":\"[{\\\"c\\\":\\\"工单已派发\\\",\\\"d\\\":\\\"2024-03-01 09:05\\\"}]\"}}}");
        DJOrderWaittingDetailActivity screen = Session.start(DJOrderWaittingDetailActivity.class, Session.order("4", null));
        assertEquals("王女士(女士)", Session.text(screen, R.id.dj_customer_name));
        assertEquals("江苏省南京市鼓楼区中山北路8号", Session.text(screen, R.id.dj_customer_address));

        Session.click(screen, R.id.llServiceProcess);
        assertEquals("dj1", Session.call("djOrder.getOperationInfo").get("orderId").getAsString());
        assertTrue(Session.texts(screen).contains("工单已派发"));

        // The receive request goes out only after the confirmation dialog's ensure button, and it
        // carries the dispatch id sd1 rather than the order id.
        Session.click(screen, R.id.ensure);
        Dialog confirm = Session.dialog();
        assertEquals("确认接单？", Session.text(confirm.getWindow().getDecorView(), R.id.content));
        Session.click(confirm, R.id.ensure);
        assertEquals("sd1", Session.call("djOrder.receive").get("siteDispatchId").getAsString());
        // idleUntil returns true only if the condition held before the 5000 ms limit, so this
        // asserts that the screen finished after the successful reply.
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DJOrderPromiseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("refresh_order", false));
    }

    @Test
    public void rejectNeedsAReason() {
        Session.login("{\"djOrder.reject\":{\"code\":\"100\",\"solution\":\"拒单成功\"}}");
        DJOrderWaittingDetailActivity screen = Session.start(DJOrderWaittingDetailActivity.class, Session.order("4", null));
        Session.click(screen, R.id.cancel);
        Dialog dialog = Session.dialog();
        // With no reason typed, a toast replaces the request. The 200 ms idle with a never-true
        // condition always runs to its limit, giving a stray request time to show up before
        // asserting that none was made.
        Session.click(dialog, R.id.ensure);
        assertEquals("请输入拒单理由!", ShadowToast.getTextOfLatestToast());
        Backend.idleUntil(() -> false, 200);
        assertNull(Backend.lastCall("djOrder.reject"));

        Session.type(dialog.getWindow().getDecorView(), R.id.content, "不在服务范围");
        Session.click(dialog, R.id.ensure);
        assertEquals("不在服务范围", Session.call("djOrder.reject").get("feedback").getAsString());
        assertEquals("sd1", Backend.lastCall("djOrder.reject").get("siteDispatchId").getAsString());
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        assertEquals("拒单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void planTheRouteAndNavigate() {
        Session.login(null);
        DJOrderWaittingDetailActivity detail = Session.start(DJOrderWaittingDetailActivity.class, Session.order("4", null));
        Session.click(detail, R.id.dj_customer_address);
        MapActivity map = (MapActivity) Session.next(detail);
        assertEquals("路径规划", Session.text(map, R.id.top_title));

        // the location SDK reports where the engineer is
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(32.05);
        here.setLongitude(118.79);
        // Calling onLocationChanged directly delivers the fix without the location SDK, so the
        // route has a start point before the gps button is pressed.
        map.onLocationChanged(here);
        Session.click(map, R.id.gps);
        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the intent in
        // Robolectric's queue for the steps that follow.
        Intent drive = shadowOf(map).peekNextStartedActivity();
        assertEquals(GPSNaviActivity.class.getName(), drive.getComponent().getClassName());
        // Start latitude and longitude from the fix come first, then the destination's: here
        // 32.05, 118.79 from the fix, then 32.07, 118.78 from the order. Each value may differ by
        // at most 1e-9.
        assertArrayEquals(new double[]{32.05, 118.79, 32.07, 118.78}, drive.getDoubleArrayExtra("array"), 1e-9);
        Activity navi = Session.next(map);
        Backend.idleUntil(() -> Session.text(navi, R.id.content).length() > 0, 5000);
        assertEquals("驾车导航", Session.text(navi, R.id.top_title));
        // The route text fills in asynchronously, so the test waits until it is non-empty and then
        // checks only its driving prefix with a 2.4 km distance.
        assertTrue(Session.text(navi, R.id.content), Session.text(navi, R.id.content).startsWith("驾车:距离2.4公里"));

        // After switching to walking and sending the fix again, the same gps button starts the
        // walking route screen instead of car navigation.
        Session.click(map, R.id.walk);
        map.onLocationChanged(here);
        Session.click(map, R.id.gps);
        assertEquals(WalkRouteCalculateActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
