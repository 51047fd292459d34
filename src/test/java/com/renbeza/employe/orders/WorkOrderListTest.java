/*
 * Drives the in-service work order list under Robolectric against canned Backend replies, then
 * checks the views and the parameters of the last matching backend call. Each test builds reply
 * data, usually with data(), and hands it to open(), which installs it, builds the activity and
 * waits for the first page and the counts. The fields controller, activity and list are set by
 * open() and read by size() and row(), so those helpers work only after it. Loading is
 * asynchronous, so every later state is awaited through Backend.idleUntil with a 5000 ms limit,
 * and dialogWith() waits for dialogs the same way.
 */
package com.renbeza.employe.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.TransferListActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceListActivityNew;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-service list: tabs, pins, custom sort, next step, remark, copy, transfer, call. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderListTest {

    /**
     * Reply for the per-category counts; its total of 3 matches the three orders on the first page
     * from data(), and open() waits for that "3" to appear.
     */
    private static final String COUNTS = "{\"code\":\"100\",\"result\":{\"total\":3,\"jrCount\":1,\"djCount\":1,\"dyyCount\":1,"
            + "\"dsmCount\":1,\"fittingCount\":0,\"mrCount\":0,\"ysmCount\":0}}";

    /**
     * Set by open() and kept so a test can drive the lifecycle later, as the call test does with
     * pause and resume.
     */
    private ActivityController<WorkOrderInServiceListActivityNew> controller;
    private WorkOrderInServiceListActivityNew activity;
    /**
     * The order list; size() and row() read it, so it must be set before either is used.
     */
    private RecyclerView list;

    /**
     * Wraps order JSON in the list envelope with a count equal to the number of orders, for
     * example page(a, b) gives count 2 and results [a,b], while page() gives count 0 and an empty
     * results array.
     */
    private static String page(String... orders) {
        return "{\"code\":\"100\",\"count\":" + orders.length + ",\"results\":[" + String.join(",", orders) + "]}";
    }

    /**
     * Logged-in data with the counts and a list reply keyed by the request's type parameter: type
     * 1 returns orders 1, 2 and 3, type 3 returns only order 3, which is what the tab test relies
     * on.
     */
    private JsonObject data() {
        JsonObject data = Session.login();
        Backend.reply(data, "order.totalWXZOrderByCategory", COUNTS);
        Backend.reply(data, "order.getWXZList", "{\"$by\":\"type\",\"1\":" + page(Session.order("1", "1", ""),
                Session.order("2", "2", "0"), Session.order("3", "2", "1")) + ",\"3\":" + page(Session.order("3", "2", "1")) + "}");
        return data;
    }

    /**
     * Backend.data must run before the activity is built, because setup() already sends the first
     * list and count requests.
     */
    private void open(JsonObject data) {
        Backend.data(data);
        controller = Robolectric.buildActivity(WorkOrderInServiceListActivityNew.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_view);
        TextView all = activity.findViewById(R.id.tv_num_all);
        // Waits for both the rows and the total, since they come from separate calls and either
        // may arrive first.
        Backend.idleUntil(() -> size() == 3 && "3".equals(all.getText().toString()), 5000);
    }

    /**
     * Counts the adapter's data rather than child views, so rows not yet laid out still count.
     */
    private int size() {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private View row(int position) {
        return Session.row(list, position);
    }

    /**
     * Waits for the newest dialog that holds the given view, so an earlier dialog that is still
     * the latest is not taken by mistake; if the wait runs out it returns whatever the latest
     * dialog is, possibly null, and the caller's lookup fails there.
     */
    private static Dialog dialogWith(int id) {
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null, 5000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsCountsAndSwitchesTabs() {
        // The first load asks for type 1, and the first row shows the accept button.
        open(data());
        assertEquals("3", Session.text(activity, R.id.tv_num_all));
        assertEquals("2", Session.text(activity, R.id.tv_num_dropIn));
        assertEquals("李1", Session.text(row(0), R.id.tv_name));
        assertEquals("接单", Session.text(row(0), R.id.btn));
        assertEquals("1", Backend.lastCall("order.getWXZList").get("type").getAsString());

        // This tab asks for type 3; waiting for one row matters because the three old rows stay
        // until the new reply lands.
        activity.findViewById(R.id.llToday).performClick();
        Backend.idleUntil(() -> size() == 1, 5000);
        assertEquals("3", Backend.lastCall("order.getWXZList").get("type").getAsString());
        assertEquals("李3", Session.text(row(0), R.id.tv_name));
    }

    @Test
    public void pinAndCustomSortPutTheOrderFirst() {
        // Pinning the third row must call the attention list with its id and move that order to
        // the top without adding a row.
        JsonObject data = data();
        Backend.reply(data, "order.getAttentionOrderList", page(Session.order("3", "2", "1")));
        open(data);
        // Row 2 is order 3, going by the order of the type-1 page in data().
        row(2).findViewById(R.id.tv_top).performClick();
        Backend.idleUntil(() -> "李3".equals(Session.text(row(0), R.id.tv_name)), 5000);
        assertEquals("3", Backend.lastCall("order.getAttentionOrderList").get("orderIds").getAsString());
        assertEquals("取消置顶", Session.text(row(0), R.id.tv_top));
        // Still three rows, so the pinned order replaces its old place instead of appearing twice.
        assertEquals(3, size());

        // custom sort: choose it in the drawer, give order 2 the number 1
        Backend.data(Backend.reply(data, "order.getSortOrderList", page(Session.order("2", "2", "0").replace("{\"id\"", "{\"num\":\"1\",\"id\""))));
        activity.findViewById(R.id.top_right).performClick();
        FlowTagLayout sorts = activity.findViewById(R.id.order_time_check);
        // Index 5, the sixth tag, is the custom sort choice this test uses; reordering the
        // drawer's tags breaks it.
        sorts.getChildAt(5).performClick();
        // Confirming the drawer reloads the list, which is why the next line waits for a list
        // call.
        activity.findViewById(R.id.complete).performClick();
        Backend.idleUntil(() -> Backend.lastCall("order.getWXZList") != null, 5000);
        // Sort badges show only once the custom sort is active.
        Backend.idleUntil(() -> row(1).findViewById(R.id.tv_sort).getVisibility() == View.VISIBLE, 5000);
        // After the reload order 2 may sit at row 0 or row 1, so its position is read instead of
        // assumed.
        int second = "李2".equals(Session.text(row(0), R.id.tv_name)) ? 0 : 1;
        row(second).findViewById(R.id.tv_sort).performClick();
        // The dialog for entering a sort number.
        Dialog edit = dialogWith(R.id.et_sort);
        ((EditText) edit.findViewById(R.id.et_sort)).setText("1");
        edit.findViewById(R.id.ensure).performClick();
        // the drawer's choice may have asked for the sorted list already: wait for the call with the new number
        assertTrue(Backend.idleUntil(() -> Backend.lastCall("order.getSortOrderList") != null
                && Backend.lastCall("order.getSortOrderList").get("orderIds").getAsString().contains("\"orderId\":\"2\""), 5000));
        Backend.idleUntil(() -> "李2".equals(Session.text(row(0), R.id.tv_name)), 5000);
        // The badge shows the entered number with its label, here 1.
        assertEquals("排序1", Session.text(row(0), R.id.tv_sort));
    }

    @Test
    public void pinKeepsOrdersWhoseIdIsPartOfThePinnedId() {
        // Order 13's id contains order 1's id as a substring; pinning 13 must leave order 1 in the
        // list.
        JsonObject data = data();
        // One flat page for every type, replacing the per-type reply from data().
        Backend.reply(data, "order.getWXZList", page(Session.order("1", "1", ""), Session.order("2", "2", "0"), Session.order("13", "2", "1")));
        Backend.reply(data, "order.getAttentionOrderList", page(Session.order("13", "2", "1")));
        open(data);
        row(2).findViewById(R.id.tv_top).performClick();
        Backend.idleUntil(() -> "李13".equals(Session.text(row(0), R.id.tv_name)), 5000);
        assertEquals(3, size());
        // Order 1 follows the pinned order in row 1, so it was not dropped or moved by the partial
        // id match.
        assertEquals("李1", Session.text(row(1), R.id.tv_name));
    }

    @Test
    public void customSortAfterAFirstOneWithoutNumber() {
        // The sorted list holds only order 1, and its num is empty.
        JsonObject data = data();
        Backend.reply(data, "order.getSortOrderList", page(Session.order("1", "1", "").replace("{\"id\"", "{\"num\":\"\",\"id\"")));
        open(data);
        activity.findViewById(R.id.top_right).performClick();
        FlowTagLayout sorts = activity.findViewById(R.id.order_time_check);
        sorts.getChildAt(5).performClick();
        activity.findViewById(R.id.complete).performClick();
        Backend.idleUntil(() -> row(0).findViewById(R.id.tv_sort).getVisibility() == View.VISIBLE, 5000);
        row(0).findViewById(R.id.tv_sort).performClick();
        Dialog edit = dialogWith(R.id.et_sort);
        ((EditText) edit.findViewById(R.id.et_sort)).setText("");
        edit.findViewById(R.id.ensure).performClick();
        Backend.idleUntil(() -> Backend.lastCall("order.getSortOrderList") != null, 5000);
        // Waits until the empty-number round has reloaded with order 1 on top and badges shown on
        // the next row.
        Backend.idleUntil(() -> "李1".equals(Session.text(row(0), R.id.tv_name)) && row(1).findViewById(R.id.tv_sort).getVisibility() == View.VISIBLE, 5000);

        // Order 2 is expected at row 1, otherwise row 2 is used.
        int second = "李2".equals(Session.text(row(1), R.id.tv_name)) ? 1 : 2;
        row(second).findViewById(R.id.tv_sort).performClick();
        Dialog again = dialogWith(R.id.et_sort);
        ((EditText) again.findViewById(R.id.et_sort)).setText("2");
        again.findViewById(R.id.ensure).performClick();
        // After the blank first entry, setting 2 on order 2 still sends a sorted-list request that
        // carries it.
        assertTrue(Backend.idleUntil(() -> Backend.lastCall("order.getSortOrderList").get("orderIds").getAsString().contains("\"orderId\":\"2\""), 5000));
    }

    @Test
    public void oneTapAcceptsAndConfirmsTheVisit() {
        // getInfo returns order 1 with status 2, which is how the list reloads that row after
        // accepting.
        JsonObject data = data();
        Backend.reply(data, "order.receive", "{\"code\":\"100\",\"solution\":\"接单成功\"}");
        Backend.reply(data, "order.dropIn", "{\"code\":\"100\",\"solution\":\"上门成功\"}");
        // The replace adds a status field before the id key, in the same way as the sort data
        // above.
        Backend.reply(data, "order.getInfo", "{\"code\":\"100\",\"result\":" + Session.order("1", "2", "0").replace("{\"id\"", "{\"status\":\"2\",\"id\"") + "}");
        open(data);
        // The row button asks for confirmation first; nothing is sent until ensure is clicked.
        row(0).findViewById(R.id.btn).performClick();
        dialogWith(R.id.ensure).findViewById(R.id.ensure).performClick();
        // The toast shows the solution text from the reply.
        Backend.idleUntil(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject receive = Backend.lastCall("order.receive");
        // The request sends the order's dispatch id d1, not its order id, together with the
        // employee id e1.
        assertEquals("d1", receive.get("id").getAsString());
        assertEquals("e1", receive.get("employeId").getAsString());
        // the list reloads the order, which now waits for booking
        Backend.idleUntil(() -> "预约".equals(Session.text(row(0), R.id.btn)), 5000);

        // Row 2 is order 3, whose button leads to the drop-in call, as the dispatch id d3 below
        // shows.
        row(2).findViewById(R.id.btn).performClick();
        dialogWith(R.id.ensure).findViewById(R.id.ensure).performClick();
        Backend.idleUntil(() -> "上门成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("d3", Backend.lastCall("order.dropIn").get("id").getAsString());
    }

    @Test
    public void bookADateAndSlotFromTheRow() {
        // Two time slots; the test picks the second.
        JsonObject data = data();
        Backend.reply(data, "promiseLimit.getList", "{\"code\":\"100\",\"count\":2,\"results\":[{\"name\":\"08:00-12:00\"},{\"name\":\"14:00-18:00\"}]}");
        Backend.reply(data, "order.savePromiseTime", "{\"code\":\"100\",\"solution\":\"预约成功\"}");
        open(data);
        // Row 1 is order 2, whose button opens the booking dialog instead of a confirmation.
        row(1).findViewById(R.id.btn).performClick();
        Dialog booking = dialogWith(R.id.view_pager);
        booking.findViewById(R.id.ensure).performClick();
        // Checked right after the click with no wait, so the missing-date check runs before any
        // request.
        assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());

        booking.findViewById(R.id.promiseTime).performClick();
        // The date picker is accepted unchanged, so the date is the picker's default, and the
        // checks below compare against the shown text instead of a fixed date.
        dialogWith(R.id.sure).findViewById(R.id.sure).performClick();
        TextView date = booking.findViewById(R.id.promiseTime);
        Backend.idleUntil(() -> date.getText().length() > 0, 5000);
        booking.findViewById(R.id.promise_limit).performClick();
        // The slot chooser is an appcompat AlertDialog with a list, built only after the slot list
        // reply arrives.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null, 5000);
        // The slot list is requested with tag 0.
        assertEquals("0", Backend.lastCall("promiseLimit.getList").get("tag").getAsString());
        Session.pick(1);
        assertEquals("14:00-18:00", Session.text(booking.getWindow().getDecorView(), R.id.promise_limit));
        booking.findViewById(R.id.ensure).performClick();
        Backend.idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject sent = Backend.lastCall("order.savePromiseTime");
        assertEquals("d2", sent.get("id").getAsString());
        assertEquals("2", sent.get("orderId").getAsString());
        // The date sent is exactly what the dialog shows, in year-month-day digits.
        assertEquals(date.getText().toString(), sent.get("promiseTime").getAsString());
        assertTrue(sent.get("promiseTime").getAsString().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("14:00-18:00", sent.get("promiseLimit").getAsString());
        // A successful save closes the booking dialog.
        assertTrue(!booking.isShowing());
    }

    @Test
    public void remarkIsSent() {
        JsonObject data = data();
        Backend.reply(data, "order.updateEmpRemarks", "{\"code\":\"100\",\"solution\":\"备注成功\"}");
        open(data);
        row(0).findViewById(R.id.ll_remarks).performClick();
        Dialog dialog = dialogWith(R.id.content);
        ((EditText) dialog.findViewById(R.id.content)).setText("  下午再联系 ");
        dialog.findViewById(R.id.ensure).performClick();
        Backend.idleUntil(() -> "备注成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject sent = Backend.lastCall("order.updateEmpRemarks");
        assertEquals("下午再联系", sent.get("remarks").getAsString());
        assertEquals("d1", sent.get("id").getAsString());
    }

    @Test
    public void remarksOnNewAndUnbookedOrders() {
        // Rows 0 and 1 show the remark action and row 2, order 3, hides it.
        open(data());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ll_remarks).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_remarks).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.ll_remarks).getVisibility());
    }

    @Test
    public void copyMakesANewOrderAndOpensIt() {
        // Written before the activity is built, so the list already sees it when it binds rows;
        // the test then expects the copy action to be visible.
        RuntimeEnvironment.getApplication().getSharedPreferences("base.site_set", Context.MODE_PRIVATE).edit()
                .putInt("showOrderCopyFlag", 0).commit();
        JsonObject data = Session.login();
        Backend.reply(data, "order.totalWXZOrderByCategory", COUNTS);
        // A single order 4, with no per-type split.
        Backend.reply(data, "order.getWXZList", page(Session.order("4", "4", "1")));
        Backend.reply(data, "order.add", "{\"code\":\"100\",\"result\":" + Session.order("9", "4", "1") + "}");
        Backend.data(data);
        // open() is not used because it waits for three rows; this list has one.
        activity = Robolectric.buildActivity(WorkOrderInServiceListActivityNew.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> size() == 1, 5000);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ll_copy).getVisibility());
        row(0).findViewById(R.id.ll_copy).performClick();
        dialogWith(R.id.ensure).findViewById(R.id.ensure).performClick();
        // The reply to order.add carries no solution text, so this toast text comes from the app
        // itself.
        Backend.idleUntil(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject sent = Backend.lastCall("order.add");
        // The copy is sent with copyFlag 1 and the source order's customer name.
        assertEquals("1", sent.get("copyFlag").getAsString());
        assertEquals("李4", sent.get("customerName").getAsString());
        // After the copy the new order's detail page is started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkOrderInServiceDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void callIsLoggedOnReturn() {
        // Both permissions are granted beforehand, so the tap can start the call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        JsonObject data = data();
        Backend.reply(data, "order.addCallRecord", "{\"code\":\"100\"}");
        open(data);
        row(0).findViewById(R.id.tv_mobile).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Pausing and resuming stands for coming back from the dialer; the call record is only
        // sent after that.
        controller.pause().resume();
        Backend.idleUntil(() -> Backend.lastCall("order.addCallRecord") != null, 5000);
        JsonObject sent = Backend.lastCall("order.addCallRecord");
        // The number and the order id sent are those of order 1.
        assertEquals("13900000001", sent.get("phoneNumber").getAsString());
        assertEquals("1", sent.get("orderId").getAsString());
    }

    @Test
    public void transferToAColleague() {
        JsonObject data = data();
        Backend.reply(data, "employe.getEmployeGroup", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"e2\",\"name\":\"王师傅\"}]}");
        Backend.reply(data, "order.employeTurntosend", "{\"code\":\"100\",\"solution\":\"转派成功\"}");
        open(data);
        row(0).findViewById(R.id.ll_transfer).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferListActivity.class.getName(), next.getComponent().getClassName());
        // The transfer page gets the order id, the dispatch id and the employee name as extras.
        assertEquals("1", next.getStringExtra("orderId"));
        assertEquals("d1", next.getStringExtra("dispatchId"));
        assertNotNull(next.getStringExtra("employeeName"));

        // The transfer page is built from the very intent the list started.
        TransferListActivity transfer = Robolectric.buildActivity(TransferListActivity.class, next).setup().get();
        RecyclerView people = transfer.findViewById(R.id.recycler_view);
        // The reply holds one colleague but the list shows two entries, so the colleague sits at
        // position 1.
        Backend.idleUntil(() -> ((BaseQuickAdapter<?, ?>) people.getAdapter()).getData().size() == 2, 5000);
        assertEquals("王师傅", Session.text(Session.row(people, 1), R.id.tv_name));
        // A colleague must be selected before dispatching; the dispatch then asks for feedback in
        // a dialog.
        Session.row(people, 1).performClick();
        transfer.findViewById(R.id.tv_dispatch).performClick();
        Dialog dialog = dialogWith(R.id.content);
        ((EditText) dialog.findViewById(R.id.content)).setText("客户改约周末");
        dialog.findViewById(R.id.ensure).performClick();
        Backend.idleUntil(() -> "转派成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject sent = Backend.lastCall("order.employeTurntosend");
        // The chosen colleague's id, the dispatch id and the typed feedback are sent, and the page
        // finishes on success.
        assertEquals("e2", sent.get("employeId").getAsString());
        assertEquals("d1", sent.get("dispatchId").getAsString());
        assertEquals("客户改约周末", sent.get("feedback").getAsString());
        assertTrue(transfer.isFinishing());
    }
}
