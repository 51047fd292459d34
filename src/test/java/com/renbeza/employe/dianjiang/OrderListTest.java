/*
 * Drives the DJ order list screen under Robolectric. Status counts and tab-filtered pages load
 * from the backend. Each row offers the next action for its order (accept, book or visit), and a
 * tab with no orders shows an empty message. Tests wait for the asynchronous loads with
 * Backend.idleUntil and check request parameters through Session.call and Backend.lastCall.
 */
package com.renbeza.employe.dianjiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.dianjiang.order.DJOrderWaittingDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJWorkOrderInServiceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The DJ order list by status, with one-tap accept, book and visit; and an empty list. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * These per-status counts are shared by both tests, and only dropIn (2) and complete (5) are
     * asserted. The complete count also serves as the sign that the counts request has finished.
     */
    private static final String COUNTS = "\"djOrder.statisticOrderByStatus\":{\"code\":\"100\",\"result\":{\"waitCount\":1,"
            + "\"dropInCount\":2,\"serviceCount\":3,\"fittingCount\":0,\"completeCount\":5}}";

    /**
     * The screen's list is wrapped in an EasyRecyclerView, so rows are read from its inner
     * RecyclerView.
     */
    private static RecyclerView rows(DJWorkOrderInServiceListActivity screen) {
        return ((EasyRecyclerView) screen.findViewById(R.id.rvWorkOrder)).getRecyclerView();
    }

    @Test
    public void listByStatusAndAcceptAnOrder() {
        // The page reply is chosen by the request's type field through $by. Type 1, the tab loaded
        // first, yields one row. Any other type falls to the * entry with zero results, which is
        // what the complete tab (type 5) gets further down.
        Session.login("{" + COUNTS + ",\"djOrder.getOrderListByPage\":{\"$by\":\"type\","
                + "\"1\":{\"code\":\"100\",\"count\":1,\"results\":[" + Session.orderJson("4", null) + "]},"
                + "\"*\":{\"code\":\"100\",\"count\":0,\"results\":[]}},"
                + "\"djOrder.receive\":{\"code\":\"100\",\"solution\":\"接单成功\"}}");
        DJWorkOrderInServiceListActivity screen = Session.start(DJWorkOrderInServiceListActivity.class, (com.renbeza.employe.ui.dianjiang.entity.DJOrder) null);
        // Rows and counts arrive from separate requests, so the wait covers both: at least one
        // row, and the complete count showing 5.
        Backend.idleUntil(() -> Session.count(rows(screen)) > 0 && "5".equals(Session.text(screen, R.id.tv_num_complete)), 5000);
        assertEquals("我的工单", Session.text(screen, R.id.top_title));
        assertEquals("2", Session.text(screen, R.id.tv_num_dropIn));
        assertEquals("1", Backend.lastCall("djOrder.getOrderListByPage").get("type").getAsString());
        View row = Session.row(rows(screen), 0);
        assertEquals("海尔 热水器 安装", Session.text(row, R.id.tvTitle));
        assertEquals("待接单", Session.text(row, R.id.tvStatus));
        assertEquals("王女士(女士)", Session.text(row, R.id.tvName));

        // The row's action button accepts straight from the list after a confirmation dialog. The
        // request carries the dispatch id sd1 and the employee id e1.
        Session.click(row, R.id.tvManipulate);
        Dialog confirm = Session.dialog();
        assertEquals("确认接单？", Session.text(confirm.getWindow().getDecorView(), R.id.content));
        Session.click(confirm, R.id.ensure);
        assertEquals("sd1", Session.call("djOrder.receive").get("siteDispatchId").getAsString());
        assertEquals("e1", Backend.lastCall("djOrder.receive").get("employeId").getAsString());
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());

        // Tapping the row itself, rather than its action button, starts the waiting-order detail
        // screen.
        row.performClick();
        assertEquals(DJOrderWaittingDetailActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Switching to the complete tab re-queries with type 5 and marks its label selected. The
        // empty reply then leaves zero rows and the empty-list message.
        Session.click(screen, R.id.ll_complete);
        assertEquals("5", Session.call("djOrder.getOrderListByPage").get("type").getAsString());
        Backend.idleUntil(() -> Session.count(rows(screen)) == 0, 5000);
        assertTrue(((TextView) screen.findViewById(R.id.tv_complete)).isSelected());
        assertTrue(Session.texts(screen).contains("暂无需处理的工单"));
    }

    @Test
    public void bookThenConfirmTheVisitFromTheList() {
        // djPromiseLimitList is a static field, so entries left by an earlier test in the same JVM
        // would otherwise remain. Clearing it starts this test with no time slots.
        FusionField.djPromiseLimitList.clear();
        // Both rows are status 5. The second differs by its ids and by promiseFlag 1, and its
        // button reads visit where the first reads book.
        Session.login("{" + COUNTS + ",\"djOrder.getOrderListByPage\":{\"code\":\"100\",\"count\":2,\"results\":["
                + Session.orderJson("5", null) + "," + Session.orderJson("5", "{\"id\":\"dj2\",\"siteDispatchId\":\"sd2\",\"promiseFlag\":\"1\"}") + "]},"
                + "\"djCommon.getPromiseLimit\":{\"code\":\"100\",\"count\":2,\"results\":[\"08:00-12:00\",\"13:00-18:00\"]},"
                + "\"djOrder.savePromiseTime\":{\"code\":\"100\",\"solution\":\"预约成功\"},"
                + "\"djOrder.dropIn\":{\"code\":\"100\",\"solution\":\"上门成功\"}}");
        DJWorkOrderInServiceListActivity screen = Session.start(DJWorkOrderInServiceListActivity.class, (com.renbeza.employe.ui.dianjiang.entity.DJOrder) null);
        Session.click(screen, R.id.ll_dropIn);
        Backend.idleUntil(() -> Session.count(rows(screen)) >= 2, 5000);
        View booking = Session.row(rows(screen), 0);
        assertEquals("预约", Session.text(booking, R.id.tvManipulate));

        Session.click(booking, R.id.tvManipulate);
        Dialog dialog = Session.dialog();
        Session.click(dialog, R.id.ensure);
        assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());
        Session.click(dialog, R.id.promiseTime);
        // The date picker opens as a second dialog. Accepting its default writes a yyyy-MM-dd day
        // into the booking form, which is the value later expected as promiseTime.
        Session.click(Session.newDialog(dialog), R.id.sure);
        String day = Session.text(dialog.getWindow().getDecorView(), R.id.promiseTime);
        assertTrue(day, day.matches("\\d{4}-\\d{2}-\\d{2}"));
        Session.click(dialog, R.id.promise_limit);
        // Index 1 of the two time slots from the getPromiseLimit reply is 13:00-18:00.
        Session.pick(Session.listDialog(), 1);
        assertEquals("13:00-18:00", Session.text(dialog.getWindow().getDecorView(), R.id.promise_limit));
        Session.click(dialog, R.id.ensure);
        assertEquals(day, Session.call("djOrder.savePromiseTime").get("promiseTime").getAsString());
        assertEquals("13:00-18:00", Backend.lastCall("djOrder.savePromiseTime").get("promiseLimit").getAsString());
        assertEquals("sd1", Backend.lastCall("djOrder.savePromiseTime").get("siteDispatchId").getAsString());
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        View visit = Session.row(rows(screen), 1);
        assertEquals("上门", Session.text(visit, R.id.tvManipulate));
        Session.click(visit, R.id.tvManipulate);
        Dialog sure = Session.dialog();
        assertEquals("确认上门？", Session.text(sure.getWindow().getDecorView(), R.id.content));
        // The visit request uses the second row's own ids, dj2 and sd2, not those of the first
        // row.
        Session.click(sure, R.id.ensure);
        assertEquals("dj2", Session.call("djOrder.dropIn").get("orderId").getAsString());
        assertEquals("sd2", Backend.lastCall("djOrder.dropIn").get("siteDispatchId").getAsString());
        assertEquals("上门成功", ShadowToast.getTextOfLatestToast());
    }
}
