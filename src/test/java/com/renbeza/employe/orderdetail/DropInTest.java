/*
 * Exercises the visit screen OrderDropInDetailActivity for an order at dispatch status 2 that has
 * a promised day and time window. Each test logs in with canned replies for the backend methods it
 * needs, starts the screen, and works through its dialogs. It then checks both the request
 * parameters sent and what the screen shows, finishes or starts. The arrival test turns
 * youfuSwitch on, which adds a QR dialog before the arrival request, and restores the switch in a
 * finally block.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.OrderDropInDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;
import com.sf.common.util.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The visit screen: arrival, new appointment time, customer data, invalid order, return. */
@RunWith(RobolectricTestRunner.class)
public class DropInTest {

    /**
     * Base order for every test here. The appointment test expects the day to be kept and only the
     * window to be replaced.
     */
    private static final String ORDER = "{\"dispatchStatus\":\"2\",\"promiseFlag\":\"1\",\"promiseTime\":\"2024-05-01\",\"promiseLimit\":\"09:00-12:00\"}";

    @Test
    public void confirmArrivalAfterShowingTheYoufuVisitQr() {
        SharePref.getInstance().putInt("youfuSwitch", 1);
        // checkDropInCode answers with the fake backend's path. The file served there holds the
        // picture address that the QR dialog loads.
        JsonObject data = Session.login("{\"methods\":{\"youfu.checkDropInCode\":{\"code\":\"100\",\"solution\":\"" + Backend.url() + "/youfu/dropInQr\"},"
                + "\"order.dropIn\":{\"code\":\"100\",\"solution\":\"上门成功\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order("{\"dispatchStatus\":\"4\"}")) + "}},"
                + "\"files\":{\"/youfu/dropInQr\":\"{\\\"code\\\":\\\"100\\\",\\\"pic\\\":\\\"" + Backend.url() + "/qr.png\\\"}\"}}");
        FusionField.setCurrentSite(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"id\":\"s1\"}", Site.class));
        try {
            OrderDropInDetailActivity screen = Session.start(OrderDropInDetailActivity.class, Session.order(ORDER));
            assertEquals("o1", Session.call("/youfu/dropInQr").get("orderId").getAsString());
            // A condition that is never true just idles the looper for 300 ms, letting the QR
            // fetch settle before confirm is pressed.
            Backend.idleUntil(() -> false, 300);

            // With the switch on, confirm first shows the QR dialog. The arrival request is sent
            // only from that dialog's button, carrying dispatch id d1.
            screen.findViewById(R.id.confirm).performClick();
            Dialog qr = Session.dialog();
            assertTrue(qr.findViewById(R.id.iv_qr) != null);
            Session.click(qr, R.id.btn_confirm);
            assertEquals("d1", Session.call("order.dropIn").get("id").getAsString());
            assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
            // After a successful arrival, the visit screen closes and starts the in-service
            // detail.
            assertEquals(WorkOrderInServiceDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("上门成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even on failure, because the switch would otherwise stay on for other tests.
            SharePref.getInstance().putInt("youfuSwitch", 0);
        }
    }

    @Test
    public void changeTheAppointmentTime() {
        String changed = "{\"dispatchStatus\":\"2\",\"promiseFlag\":\"1\",\"promiseTime\":\"2024-05-01\",\"promiseLimit\":\"14:00-18:00\"}";
        Session.login("{\"methods\":{\"order.savePromiseTime\":{\"code\":\"100\",\"solution\":\"ok\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(changed)) + "}}}");
        // The window list is shared static state. It is reseeded with exactly one entry so that
        // picking row 0 selects it.
        FusionField.promiseLimitList.clear();
        FusionField.promiseLimitList.add("14:00-18:00");
        OrderDropInDetailActivity screen = Session.start(OrderDropInDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.rlAppointmentModify).performClick();
        Dialog dialog = Session.dialog();
        // The dialog opens prefilled with the order's promised day.
        assertEquals("2024-05-01", ((TextView) dialog.findViewById(R.id.promiseTime)).getText().toString());
        dialog.findViewById(R.id.promise_limit).performClick();
        Session.pick(Session.listDialog(), 0);
        Session.click(dialog, R.id.ensure);

        JsonObject sent = Session.call("order.savePromiseTime");
        assertEquals("2024-05-01", sent.get("promiseTime").getAsString());
        assertEquals("14:00-18:00", sent.get("promiseLimit").getAsString());
        // Consumes the refresh that follows a successful save.
        Session.call("order.getInfo");
        Backend.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // An extra 200 ms of idling lets the reloaded order reach the view before its text is
        // read.
        Backend.idleUntil(() -> false, 200);
        // The view joins the day and the window with a single space.
        assertEquals("2024-05-01 14:00-18:00", ((TextView) screen.findViewById(R.id.promiseTime)).getText().toString());
    }

    @Test
    public void editTheCustomerData() {
        Session.login("{\"methods\":{\"site.getTownship\":{\"code\":\"100\",\"count\":1,\"results\":[{\"name\":\"梅园新村街道\"}]},"
                + "\"order.updateCustomer\":{\"code\":\"100\",\"solution\":\"修改成功\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order("{\"customerName\":\"王女士\"}")) + "}}}");
        OrderDropInDetailActivity screen = Session.start(OrderDropInDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.rlCustomModify).performClick();
        // Polls up to 5000 ms until the edit dialog with its name field is showing.
        Backend.idleUntil(() -> Session.dialog() != null && Session.dialog().findViewById(R.id.etName) != null, 5000);
        Dialog dialog = Session.dialog();
        // An empty name must be refused with a toast, and no update is expected from that first
        // press.
        Session.type(dialog.getWindow().getDecorView(), R.id.etName, "");
        Session.click(dialog, R.id.tvModify);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        Session.type(dialog.getWindow().getDecorView(), R.id.etName, "王女士");
        Session.type(dialog.getWindow().getDecorView(), R.id.etAddressDetail, "汉中路8号");
        Session.click(dialog, R.id.tvModify);

        JsonObject sent = Session.call("order.updateCustomer");
        assertEquals("王女士", sent.get("customerName").getAsString());
        assertEquals("汉中路8号", sent.get("customerAddress").getAsString());
        // The mobile number was never typed, so the request must carry the order's existing
        // number.
        assertEquals("13900000002", sent.get("customerMobile").getAsString());
        assertEquals("o1", sent.get("id").getAsString());
        Backend.idleUntil(() -> Session.texts(screen).contains("王女士"), 5000);
        assertTrue(Session.texts(screen).contains("王女士"));
    }

    @Test
    public void markInvalidNeedsAReason() {
        Session.login("{\"methods\":{\"order.setInvalid\":{\"code\":\"100\",\"solution\":\"已设为无效\"}}}");
        OrderDropInDetailActivity screen = Session.start(OrderDropInDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.reject).performClick();
        // Row 5 of the chooser leads to a dialog asking for a free-text reason.
        Session.pick(Session.dialog(), 5);
        Dialog reason = Session.dialog();
        Session.click(reason, R.id.ensure);
        assertEquals("请输入无效理由", ShadowToast.getTextOfLatestToast());
        // After the empty-reason toast, the looper is idled for 200 ms to prove that no setInvalid
        // request was sent.
        Backend.idleUntil(() -> false, 200);
        assertNull(Backend.lastCall("order.setInvalid"));

        Session.type(reason.getWindow().getDecorView(), R.id.content, "地址不在服务范围");
        Session.click(reason, R.id.ensure);
        assertEquals("地址不在服务范围", Session.call("order.setInvalid").get("feedbackResult").getAsString());
        // A valid reason sends the request, after which the screen closes and shows the reply's
        // solution text.
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        assertEquals("已设为无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnTheOrderWithAReason() {
        Session.login("{\"methods\":{\"order.chargeBack\":{\"code\":\"100\",\"solution\":\"退单成功\"}}}");
        // Return reasons are read from this SharePref entry as a JSON list. The dialog also offers
        // an entry for typing another reason.
        SharePref.getInstance().putString("orderReturne1", "[{\"name\":\"配件缺货\"},{\"name\":\"超出服务范围\"}]");
        OrderDropInDetailActivity screen = Session.start(OrderDropInDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.charge_back).performClick();
        Dialog reasons = Session.dialog();
        assertTrue(Session.texts(reasons.getWindow().getDecorView()).contains("输入其他原因"));
        // Picking row 1 sends the second cached reason directly, without any further dialog.
        Session.pick(reasons, 1);

        JsonObject sent = Session.call("order.chargeBack");
        assertEquals("超出服务范围", sent.get("feedback").getAsString());
        assertEquals("o1", sent.get("orderId").getAsString());
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        // The reason dialog must be dismissed along with the screen.
        assertFalse(reasons.isShowing());
    }

    @Test
    public void grantingLocationAtOpeningLocatesWithoutTheArrivalDialog() {
        // The helper returns the value located after permission is granted at opening. No dialog,
        // such as the arrival one, may be left showing.
        assertEquals("32.05", Session.locateAfterGrantAtOpening(OrderDropInDetailActivity.class, Session.order(ORDER)));
        assertNull(Session.dialog());
    }
}
