package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 43: read a finished order. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void readAFinishedOrder() {
        String done = "{\"dispatchStatus\":\"5\",\"status\":\"5\",\"serveCost\":120,\"lastFeedback\":\"已更换电容，试机正常\"}";
        Session.login("{\"methods\":{\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(done)) + "}}}");
        OrderHistoryDetailActivity screen = Session.start(OrderHistoryDetailActivity.class, Session.order(done));
        Backend.idleUntil(() -> false, 500);
        String shown = Session.texts(screen);
        assertTrue(shown, shown.contains("GD001"));
        assertTrue(shown, shown.contains("李先生"));
        assertEquals("o1", Session.call("orderCharge.getOrderExtend").get("id").getAsString());
    }
}
