/*
 * Tests the site-wide order search on WorkOrderSearchAllActivity, where a search is run by typed
 * text or by a scanned code. The search sends siteOrder.searchERPOrderList, shows the matching
 * rows and a count, and opens an order's detail when its row is tapped. The scan path opens the
 * capture screen for a result and feeds a code back. The second test shows that tapping the
 * engineer's own order without a dispatch status opens nothing.
 */
package com.renbeza.employe.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.WorkOrderMultipleDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderSearchAllActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search all orders of the site, by text or by scanning, and open one. */
@RunWith(RobolectricTestRunner.class)
public class SearchAllTest {

    @Test
    public void searchByTextAndByScanOpensTheDetail() {
        // The camera permission is granted up front so that nav_right can start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JsonObject data = Session.login();
        // Belongs to another engineer ("e9") and carries status "3", so it is reached only through
        // the site search.
        String other = Session.order("5", "2", "1").replace("\"employeId\":\"e1\"", "\"employeId\":\"e9\"").replace("{\"id\"", "{\"status\":\"3\",\"id\"");
        // The reply is picked by key: both the name "李5" and the number "GD5" find the same order,
        // and any other key finds nothing.
        Backend.reply(data, "siteOrder.searchERPOrderList", "{\"$by\":\"key\",\"李5\":{\"code\":\"100\",\"count\":1,\"results\":[" + other
                + "]},\"GD5\":{\"code\":\"100\",\"count\":1,\"results\":[" + other + "]},\"*\":{\"code\":\"100\",\"count\":0,\"results\":[]}}");
        Backend.data(data);
        WorkOrderSearchAllActivity search = Robolectric.buildActivity(WorkOrderSearchAllActivity.class).setup().get();
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        EditText input = search.findViewById(R.id.nav_edit);
        input.setText("李5");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1, 5000);
        // tv_count shows how many results came back, and the request's id is the site id "s1".
        assertEquals("1", Session.text(search, R.id.tv_count));
        assertEquals("李5", Session.text(Session.row(rows, 0), R.id.name));
        assertEquals("s1", Backend.lastCall("siteOrder.searchERPOrderList").get("id").getAsString());

        search.findViewById(R.id.nav_right).performClick();
        // nav_right starts the scanner for a result. The test then hands back a result intent
        // carrying "result_data", as a scan would.
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(CaptureNewActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_data", "GD5"));
        // The scanned code becomes both the request key and the text in the input field.
        Backend.idleUntil(() -> Backend.lastCall("siteOrder.searchERPOrderList").get("key").getAsString().equals("GD5"), 5000);
        assertEquals("GD5", input.getText().toString());
        Backend.idleUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1, 5000);

        // Tapping this other engineer's completed order opens the multiple-order detail.
        Session.row(rows, 0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(WorkOrderMultipleDetailActivity.class.getName(), detail.getComponent().getClassName());
        WorkOrderMultipleDetailActivity screen = Robolectric.buildActivity(WorkOrderMultipleDetailActivity.class, detail).setup().get();
        screen.findViewById(R.id.feedback_bt).performClick();
        Backend.idleUntil(() -> Backend.lastCall("order.getFeedback") != null, 5000);
        // Pressing feedback asks for order.getFeedback with the order's id, which is "5" from
        // Session.order.
        assertEquals("5", Backend.lastCall("order.getFeedback").get("id").getAsString());
    }

    @Test
    public void ownOrderWithoutDispatchStatusOpensNothing() {
        JsonObject data = Session.login();
        // Turns the order into the engineer's own ("e1"), removes the dispatchStatus field and
        // sets status "2".
        String own = Session.order("6", "2", "1").replace("\"dispatchStatus\":\"2\",", "").replace("{\"id\"", "{\"status\":\"2\",\"id\"");
        Backend.reply(data, "siteOrder.searchERPOrderList", "{\"code\":\"100\",\"count\":1,\"results\":[" + own + "]}");
        Backend.data(data);
        WorkOrderSearchAllActivity search = Robolectric.buildActivity(WorkOrderSearchAllActivity.class).setup().get();
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        EditText input = search.findViewById(R.id.nav_edit);
        input.setText("李6");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1, 5000);

        Session.row(rows, 0).performClick();
        // No activity may start for this row, so the tap has no effect.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
