/*
 * Tests the waiting-order screen: accepting, refusing, and the location grant on opening. Each
 * test logs in with a JSON whose methods map holds the replies, starts the screen with an order,
 * and drives its confirm dialog. The tests then check the calls sent, the toast and the next
 * screen started.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.OrderPromiseDetailActivity;
import com.renbeza.employe.ui.order.OrderWaittingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Accept or refuse a new order. */
@RunWith(RobolectricTestRunner.class)
public class AcceptOrderTest {

    @Test
    public void acceptOpensTheBookingScreen() {
        // order.getInfo answers with dispatchStatus 2 and promiseFlag 0; after accepting, the
        // screen moves on to OrderPromiseDetailActivity.
        Session.login("{\"methods\":{\"order.receive\":{\"code\":\"100\",\"solution\":\"接单成功\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order("{\"dispatchStatus\":\"2\",\"promiseFlag\":\"0\"}")) + "}}}");
        OrderWaittingDetailActivity screen = Session.start(OrderWaittingDetailActivity.class, Session.order(null));
        // The customer name in the order is shown on the screen.
        assertTrue(Session.texts(screen).contains("李先生"));

        screen.findViewById(R.id.ensure).performClick();
        Dialog dialog = Session.dialog();
        assertEquals("确认接单?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        Session.click(dialog, R.id.ensure);

        // order.getInfo comes after order.receive, so waiting for it means the accept has been
        // handled.
        assertTrue(Session.waitFor("order.getInfo"));
        assertEquals("d1", Backend.lastCall("order.receive").get("id").getAsString());
        assertEquals("e1", Backend.lastCall("order.receive").get("employeId").getAsString());
        // The next intent is read only once the screen is finishing, since it is started after the
        // reply.
        Backend.idleUntil(screen::isFinishing, 5000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPromiseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refuseSendsTheReasonAndNeedsOne() {
        Session.login("{\"methods\":{\"order.reject\":{\"code\":\"100\",\"solution\":\"拒单成功\"}}}");
        OrderWaittingDetailActivity screen = Session.start(OrderWaittingDetailActivity.class, Session.order(null));

        screen.findViewById(R.id.cancel).performClick();
        Dialog dialog = Session.dialog();
        // Confirming with an empty reason only shows a toast.
        Session.click(dialog, R.id.ensure);
        assertEquals("请输入拒单理由!", ShadowToast.getTextOfLatestToast());
        // Idles for 200 ms so that a wrongly sent reject would have reached the backend.
        Backend.idleUntil(() -> false, 200);
        assertNull(Backend.lastCall("order.reject"));

        ((TextView) dialog.findViewById(R.id.content)).setText("客户不在家");
        Session.click(dialog, R.id.ensure);
        assertTrue(Session.waitFor("order.reject"));
        assertEquals("客户不在家", Backend.lastCall("order.reject").get("feedback").getAsString());
        assertEquals("d1", Backend.lastCall("order.reject").get("id").getAsString());
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        assertEquals("拒单成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog);
    }

    @Test
    public void grantingLocationAtOpeningLocatesWithoutTheAcceptDialog() {
        // The helper's result is the latitude reported after the grant; no dialog may be open
        // afterwards.
        assertEquals("32.05", Session.locateAfterGrantAtOpening(OrderWaittingDetailActivity.class, Session.order(null)));
        assertNull(Session.dialog());
    }
}
