/*
 * Edits the appliance model on the in-service screen and leaves it. Leaving with a change asks for
 * confirmation, and confirming sends order.update with the edited fields. The screen then finishes
 * and shows the server's message. ORDER is shared with InServiceActionsTest.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Edit the service and appliance data and save it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDataTest {

    /**
     * Both statuses "4" open the order in its in-service state. serveCost 0 means no service fee
     * has been entered yet.
     */
    static final String ORDER = "{\"dispatchStatus\":\"4\",\"status\":\"4\",\"applianceModel\":\"KFR-35\",\"serveCost\":0}";

    @Test
    public void editTheModelAndSaveOnLeaving() {
        Session.login("{\"methods\":{\"order.update\":{\"code\":\"100\",\"solution\":\"保存成功\"}}}");
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        System.out.println("CALLS " + Backend.calls());
        System.out.println("TEXTS " + Session.texts(screen));
        assertEquals("KFR-35", ((TextView) screen.findViewById(R.id.applianceModel)).getText().toString());
        ((TextView) screen.findViewById(R.id.applianceModel)).setText("KFR-72");
        // top_left leaves the screen. The model text differs from the loaded value, so a save
        // prompt appears instead of the screen closing.
        screen.findViewById(R.id.top_left).performClick();
        Dialog ask = Session.dialog();
        assertEquals("您修改了服务信息，确认要保存吗？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        Session.click(ask, R.id.ensure);

        JsonObject sent = Session.call("order.update");
        assertEquals("KFR-72", sent.get("applianceModel").getAsString());
        // The update is sent under the dispatch id d1 from Session.order's base fields, not the
        // order id o1.
        assertEquals("2", sent.get("feedbackType").getAsString());
        assertEquals("d1", sent.get("id").getAsString());
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        // The toast shows the solution text from Backend's order.update answer.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
