/*
 * Checks the parts tab of the in-service order screen. For order o1 the tab loads apply,
 * use-record and old-part lists. An application can be cancelled while pending (status 0) and
 * deleted once cancelled (status 5), each through a confirmation dialog. open logs in an engineer,
 * installs the reply data and builds the screen; texts and find walk the view tree and are reused
 * by OldPartsAndCatalogueTest. Before each click, a test installs the reply the screen should get
 * on its reload, then waits through call until the backend method has been called.
 */
package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.User;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;
import com.sf.common.util.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The parts tab of an order in service, and cancelling a part application from it. */
@RunWith(RobolectricTestRunner.class)
public class OrderPartsTabTest {

    /**
     * One application, a1, by employee e1 on order o1; String.format fills the status, with "0"
     * for pending review and "5" for cancelled.
     */
    private static final String APPLY = "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"a1\",\"employeId\":\"e1\",\"orderId\":\"o1\","
            + "\"fittingName\":\"压缩机电容\",\"fittingVersion\":\"35uF\",\"fittingApplyNum\":1,\"status\":\"%s\"}]}";
    private static final String NONE = "{\"code\":\"100\",\"count\":0,\"results\":[]}";

    @Test
    public void cancelAPartApplicationFromTheOrder() {
        // No Session.login here, because open does the login work itself.
        JsonObject data = JsonParser.parseString("{\"methods\":{}}").getAsJsonObject();
        Backend.reply(data, "fitting.getApplyListByOrder", String.format(APPLY, "0"));
        Backend.reply(data, "fitting.getUseRecordListByOrder", NONE);
        Backend.reply(data, "fitting.getOldFittingListByOrder", NONE);
        Backend.reply(data, "fitting.cacelApply", "{\"code\":\"100\",\"solution\":\"取消成功\"}");
        WorkOrderInServiceDetailActivity screen = open(data);

        screen.findViewById(R.id.fitting_bt).performClick();
        // The parts button shows the parts panel and hides the feedback panel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fitting_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.feedback_view).getVisibility());
        // The apply list is asked for with the order id o1 as key.
        assertEquals("o1", call("fitting.getApplyListByOrder").get("key").getAsString());
        assertTrue(Backend.idleUntil(() -> texts(screen.findViewById(R.id.fitting_view)).contains("压缩机电容"), 5000));
        String tab = texts(screen.findViewById(R.id.fitting_view));
        assertTrue(tab, tab.contains("待审核"));
        // The use-record list is empty (NONE), so the tab shows its no-records text.
        assertTrue(tab, tab.contains("暂无使用记录"));

        // Status 5 is installed before the cancel, so the reload after cancelling shows the
        // application as cancelled.
        Backend.data(Backend.reply(data, "fitting.getApplyListByOrder", String.format(APPLY, "5")));
        find(screen.findViewById(R.id.fitting_view), R.id.delete).performClick();
        // Idling the main looper lets the dialog show before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // For a pending application (status 0) the dialog asks whether to cancel it.
        assertEquals("配件申请正在审核中,您确定取消申请吗?", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.ensure).performClick();

        assertEquals("a1", call("fitting.cacelApply").get("id").getAsString());
        // Waits for the reload that follows the cancel; the returned call is not needed.
        call("fitting.getApplyListByOrder");
        assertTrue(Backend.idleUntil(() -> texts(screen.findViewById(R.id.fitting_view)).contains("申请已取消"), 5000));
    }

    @Test
    public void deleteACancelledApplicationFromTheOrder() {
        JsonObject data = JsonParser.parseString("{\"methods\":{}}").getAsJsonObject();
        Backend.reply(data, "fitting.getApplyListByOrder", String.format(APPLY, "5"));
        Backend.reply(data, "fitting.getUseRecordListByOrder", NONE);
        Backend.reply(data, "fitting.getOldFittingListByOrder", NONE);
        Backend.reply(data, "fitting.deletApply", "{\"code\":\"100\",\"solution\":\"删除成功\"}");
        WorkOrderInServiceDetailActivity screen = open(data);

        screen.findViewById(R.id.fitting_bt).performClick();
        assertTrue(Backend.idleUntil(() -> texts(screen.findViewById(R.id.fitting_view)).contains("申请已取消"), 5000));

        // An empty list is installed before the delete, so after the reload the part name leaves
        // the tab.
        Backend.data(Backend.reply(data, "fitting.getApplyListByOrder", NONE));
        find(screen.findViewById(R.id.fitting_view), R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // For a cancelled application (status 5) the dialog asks whether to delete it instead.
        assertEquals("配件申请已取消，您确定删除申请吗?", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.ensure).performClick();

        JsonObject sent = call("fitting.deletApply");
        assertEquals("a1", sent.get("id").getAsString());
        // The delete carries employee id e1, which open set as the current employee.
        assertEquals("e1", sent.get("employeId").getAsString());
        call("fitting.getApplyListByOrder");
        assertTrue(Backend.idleUntil(() -> !texts(screen.findViewById(R.id.fitting_view)).contains("压缩机电容"), 5000));
    }

    /** The engineer's logged-in state and the order's in-service screen. */
    static WorkOrderInServiceDetailActivity open(JsonObject data) {
        Backend.url();
        Application app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // The ids u1, e1 and s1 match the ids in the replies and in the asserted calls.
        FusionField.setCurrentUser(app, gson.fromJson("{\"id\":\"u1\",\"source\":0,\"userType\":\"4\"}", User.class));
        FusionField.setCurrentEmploye(app, gson.fromJson("{\"id\":\"e1\",\"userId\":\"u1\",\"name\":\"张师傅\",\"siteId\":\"s1\",\"type\":1}", Employe.class));
        FusionField.setCurrentSite(app, gson.fromJson("{\"id\":\"s1\",\"name\":\"城东服务网点\"}", Site.class));
        SharePref.getInstance().putInt("sp_source", 0);
        // Location and camera are granted before the screen starts, so its permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // The data is installed before the activity is built, so calls made during creation get
        // these replies.
        Backend.data(data);
        Order order = gson.fromJson("{\"id\":\"o1\",\"dispatchId\":\"d1\",\"number\":\"GD001\",\"orderType\":\"1\",\"serviceType\":\"维修\","
                + "\"customerName\":\"李先生\",\"customerAddress\":\"北京东路2号\",\"applianceBrand\":\"美的\",\"applianceCategory\":\"空调\","
                + "\"dispatchStatus\":\"4\",\"status\":\"4\"}", Order.class);
        Intent intent = new Intent(app, WorkOrderInServiceDetailActivity.class).putExtra("Order", order);
        WorkOrderInServiceDetailActivity screen = Robolectric.buildActivity(WorkOrderInServiceDetailActivity.class, intent).setup().get();
        // The condition never holds, so this just idles for 300 ms and lets the start-up calls
        // finish.
        Backend.idleUntil(() -> false, 300);
        return screen;
    }

    private static JsonObject call(String method) {
        // Fails with the method name if it is not called within 5000 ms; otherwise returns that
        // call's parameters.
        assertTrue("no call of " + method, Backend.idleUntil(() -> Backend.lastCall(method) != null, 5000));
        return Backend.lastCall(method);
    }

    /** Lays the panel out (so its lists make their rows) and joins its visible texts. */
    static String texts(View panel) {
        View root = panel.getRootView();
        // Lists only make row views once they are measured and laid out, so the whole window is
        // laid out at a fixed 720 by 1280 before texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        StringBuilder sb = new StringBuilder();
        collect(panel, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each text goes on its own line; TextView subclasses such as EditText and Button count
        // too.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    static View find(View view, int id) {
        // Searches depth-first in child order and returns the first visible match; a hidden match
        // is passed over but its children are still searched. Returns null when nothing matches.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
