/*
 * Covers the read-only views of a finished order, opened from the history list, from the
 * settlement records and from the nearby-orders list. Each test first registers Backend responses
 * keyed by API method name. It then opens a list screen and taps its first row through
 * tapFirstRow, which also checks which screen the tap started. The tests then assert on the
 * fields, the tabs and the parameters the detail screen sent through Session.call. Both tests
 * build their orders from DONE merged over Session.order's base fields.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.activity.order.OrderHistoryActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryBaseActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.my.MyOrderSettlementActivity;
import com.renbeza.employe.ui.order.LookAroundOrderListActivity;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import cc.shinichi.library.view.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Read a finished order, from the history list, the settlement records and the nearby orders. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * A finished order (both statuses "5") with a service cost of 120 and an auxiliary cost of 30.
     * processDetail is itself a JSON array encoded as a string, holding one step with its content
     * and time.
     */
    private static final String DONE = "{\"dispatchStatus\":\"5\",\"status\":\"5\",\"serveCost\":120,\"auxiliaryCost\":30,"
            + "\"endTime\":\"2024-05-02 12:00:00\",\"employeId\":\"e1\","
            + "\"processDetail\":\"[{\\\"content\\\":\\\"师傅已完工\\\",\\\"time\\\":\\\"05-02 12:00\\\"}]\"}";

    /**
     * Wraps rows in the list envelope the list screens read: code "100", count set to the number
     * of rows, and the rows joined into results. page() with no rows gives count 0 and an empty
     * results array.
     */
    private static String page(String... rows) {
        return "{\"code\":\"100\",\"count\":" + rows.length + ",\"results\":[" + String.join(",", rows) + "]}";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the first row of a list screen's ervList (or the view with clickId in it) and starts the screen it opens. */
    private static <T extends Activity> T tapFirstRow(Activity list, int clickId, Class<T> next) {
        RecyclerView rows = ((EasyRecyclerView) list.findViewById(R.id.ervList)).getRecyclerView();
        // The adapter is filled asynchronously once the list response arrives, so this waits for
        // at least one item before laying the screen out. Without the layout no view holder
        // exists, and position 0 would have no holder to click.
        Backend.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 5000);
        Session.layout(list);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        (clickId == 0 ? row : row.findViewById(clickId)).performClick();
        // The tap may start the next screen only after further background work, so this waits for
        // it. Peeking leaves the intent queued for getNextStartedActivity to consume.
        Backend.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Session.start(next, intent);
    }

    @Test
    public void finishedOrderTabsFromTheHistoryList() {
        // The order is serialized through the app's Order model, so the list receives it in the
        // same field form the app itself produces.
        String done = Session.orderJson(Session.order(DONE));
        // The charge record adds 20 in other charges plus a named charge A of 15 with a remark.
        // The feedback image list mixes a backslash path and a slash path. The apply list is
        // empty, while the used and old parts lists each have one row.
        Session.login("{\"methods\":{"
                + "\"order.getCompleteList\":" + page(done) + ","
                + "\"orderCharge.getOrderExtend\":{\"code\":\"100\",\"result\":{\"id\":\"x1\",\"otherChargeCost\":20,"
                + "\"chargeAName\":\"高空费\",\"chargeACost\":15,\"chargeRemarks\":\"现金收取\"}},"
                + "\"order.getSettlementList\":" + page("{\"serviceMeasures\":\"结算\",\"sumMoney\":\"150\"}") + ","
                + "\"order.getFeedback\":" + page("{\"id\":\"f1\",\"feedback\":\"已更换电容，试机正常\",\"feedbackTime\":\"2024-05-02 11:00\","
                        + "\"feedbackImg\":\"upload\\\\a.jpg,upload/b.jpg\"}") + ","
                + "\"fitting.getUseRecordListByOrder\":" + page("{\"id\":\"u1\",\"fittingName\":\"启动电容\",\"usedNum\":1,\"ofFlag\":\"1\"}") + ","
                + "\"fitting.getApplyListByOrder\":" + page() + ","
                + "\"fitting.getOldFittingListByOrder\":" + page("{\"id\":\"of1\",\"name\":\"旧电容\",\"num\":1}") + "}}");
        OrderHistoryActivity history = Session.start(OrderHistoryActivity.class, new Intent());
        // R.id.item is the clickable view inside the history row, not the row itself.
        OrderHistoryDetailActivity screen = tapFirstRow(history, R.id.item, OrderHistoryDetailActivity.class);

        // costs: service + auxiliary + the charge record; the settlement list of a finished order
        assertEquals("GD001(自接工单)", text(screen, R.id.tvRealAmount));
        assertEquals("o1", Session.call("orderCharge.getOrderExtend").get("id").getAsString());
        assertEquals("o1", Session.call("order.getSettlementList").get("id").getAsString());
        // The total appears only after orderCharge.getOrderExtend answers, so this waits for it.
        // The asserted 185 equals 120 + 30 from the order plus 20 + 15 from the charge record.
        Backend.idleUntil(() -> text(screen, R.id.confirm_cost).startsWith("185"), 5000);
        assertEquals("185元", text(screen, R.id.confirm_cost));
        assertEquals("20元", text(screen, R.id.tv_other_cost));
        assertEquals("高空费：", text(screen, R.id.tv_chargeA));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_charge_remark).getVisibility());
        assertEquals("收款记录", text(screen, R.id.top_right));
        RecyclerView settled = screen.findViewById(R.id.rcSettlement);
        // The settlement list gets its adapter only after order.getSettlementList returns.
        // Clicking the settlement header then shows the list, and the layout call creates its rows
        // so their text can be read.
        Backend.idleUntil(() -> settled.getAdapter() != null, 5000);
        screen.findViewById(R.id.layout_settlement).performClick();
        Session.layout(screen);
        String settlement = Session.texts(settled);
        assertTrue(settlement, settlement.contains("结算 : 150元"));

        // process: the order's steps, then the engineer's feedback with its photos
        screen.findViewById(R.id.layout_process).performClick();
        Session.layout(screen);
        String process = Session.texts(screen.findViewById(R.id.recycler_view));
        assertTrue(process, process.contains("师傅已完工") && process.contains("05-02 12:00"));
        // Opening the feedback tab triggers order.getFeedback for order o1. The tab becomes
        // visible only once the response has been bound.
        screen.findViewById(R.id.feedback_bt).performClick();
        assertEquals("o1", Session.call("order.getFeedback").get("id").getAsString());
        Backend.idleUntil(() -> screen.findViewById(R.id.feedback_listView).getVisibility() == View.VISIBLE, 5000);
        Session.layout(screen);
        String feedback = Session.texts(screen.findViewById(R.id.feedback_view));
        assertTrue(feedback, feedback.contains("已更换电容，试机正常"));
        // One photo view per comma-separated entry in feedbackImg, so the two paths give exactly
        // two children.
        ViewGroup photos = Session.find(screen.findViewById(R.id.feedback_listView), ShowPicLayout.class);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        // Tapping a photo opens the image preview with the full list of paths. The first path,
        // sent with a backslash, arrives with a forward slash.
        ArrayList<String> shown = shadowOf(screen).getNextStartedActivity().getStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES);
        assertTrue(shown.toString(), shown.get(0).endsWith("upload/a.jpg") && shown.get(1).endsWith("upload/b.jpg"));

        // fittings: used and old parts, read-only for a finished order
        screen.findViewById(R.id.fitting_bt).performClick();
        assertEquals("o1", Session.call("fitting.getUseRecordListByOrder").get("key").getAsString());
        View fittingTab = screen.findViewById(R.id.fitting_view);
        Backend.idleUntil(() -> { Session.layout(screen); return Session.texts(fittingTab).contains("旧电容"); }, 5000);
        String fittings = Session.texts(fittingTab);
        // A finished order shows no delete action on any fitting row.
        assertTrue(fittings, fittings.contains("启动电容") && fittings.contains("旧电容") && !fittings.contains("删除"));
    }

    @Test
    public void readOnlyViewsFromSettlementAndNearbyOrders() {
        // another engineer's settled order opens the read-only base screen
        String other = Session.orderJson(Session.order(DONE.replace("\"e1\"", "\"e2\"")));
        // other.substring(1) drops the order JSON's opening brace, so sumMoney and serviceMeasures
        // become leading fields of the same settlement row object.
        Session.login("{\"methods\":{\"order.getMyIncome\":" + page("{\"sumMoney\":150,\"serviceMeasures\":\"结算\"," + other.substring(1)) + ","
                + "\"order.searchCompleteListByAdderss\":" + page(Session.orderJson(Session.order(DONE))) + ","
                + "\"siteFitting.getUseRecordListByOrder\":" + page("{\"id\":\"u1\",\"fittingName\":\"启动电容\",\"usedNum\":1}") + "}}");
        Activity settlement = Session.start(MyOrderSettlementActivity.class, new Intent());
        // A clickId of 0 clicks the whole settlement row.
        OrderHistoryBaseActivity base = tapFirstRow(settlement, 0, OrderHistoryBaseActivity.class);
        assertEquals("GD001(自接工单)", text(base, R.id.tvRealAmount));
        assertEquals("李先生", text(base, R.id.customerName));
        assertEquals("美的 空调 *1", text(base, R.id.applianceBrand));
        // The end time is shown exactly as the order's endTime string.
        assertEquals("2024-05-02 12:00:00", text(base, R.id.end_time));

        // a nearby order: no costs or settlement, fittings from the site's records
        Activity nearby = Session.start(LookAroundOrderListActivity.class, new Intent().putExtra("key", "北京东路2号"));
        OrderHistoryDetailActivity screen = tapFirstRow(nearby, R.id.item, OrderHistoryDetailActivity.class);
        // Opened from the nearby list, the detail screen hides the cost block, the settlement
        // block and the payment-records button.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_cost).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llSettlement).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.top_right).getVisibility());
        screen.findViewById(R.id.fitting_bt).performClick();
        // Nearby orders read fittings from the site's records, keyed by the logged-in engineer's
        // site s1 rather than by the order.
        assertEquals("s1", Session.call("siteFitting.getUseRecordListByOrder").get("siteId").getAsString());
        View fittingTab = screen.findViewById(R.id.fitting_view);
        Backend.idleUntil(() -> { Session.layout(screen); return Session.texts(fittingTab).contains("启动电容"); }, 5000);
        String fittings = Session.texts(fittingTab);
        assertTrue(fittings, fittings.contains("启动电容"));
    }
}
