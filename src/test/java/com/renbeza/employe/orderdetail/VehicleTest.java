package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.SelectDriverListActivity;
import com.renbeza.employe.ui.SelectVehicleListActivity;
import com.renbeza.employe.ui.order.AddVehicleInfoActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order's delivery vehicle and driver. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    /** Opens the picker the row's view starts, picks its first entry and hands the result back. */
    private static void choose(AddVehicleInfoActivity screen, int rowView, Class<? extends Activity> picker) {
        Session.row(screen, R.id.recycler_view, rowView).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(picker.getName(), open.getComponent().getClassName());
        Activity list = Session.start(picker, open);
        Backend.idleUntil(() -> false, 300);
        Session.row(list, R.id.recycler_view, R.id.check).performClick();
        list.findViewById(R.id.commit).performClick();
        assertTrue(list.isFinishing());
        shadowOf(screen).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void chooseAVehicleAndDriverForTheOrder() {
        Session.login("{\"methods\":{\"site.getVehicleList\":{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"v1\",\"plateNumber\":\"苏A12345\"}]},"
                + "\"site.getDriverList\":{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"p1\",\"driverName\":\"赵师傅\"}]},"
                + "\"order.updateOrderDistribution\":{\"code\":\"100\",\"solution\":\"保存成功\"}}}");
        WorkOrderInServiceDetailActivity detail = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ServiceDataTest.ORDER));
        detail.findViewById(R.id.rl_vehicle_info).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        AddVehicleInfoActivity screen = Session.start(AddVehicleInfoActivity.class, open);

        choose(screen, R.id.tv_vehicle, SelectVehicleListActivity.class);
        choose(screen, R.id.tv_person, SelectDriverListActivity.class);
        Session.layout(screen);
        assertTrue(Session.texts(screen), Session.texts(screen).contains("苏A12345"));
        assertTrue(Session.texts(screen).contains("赵师傅"));
        screen.findViewById(R.id.confirm).performClick();

        JsonObject sent = Session.call("order.updateOrderDistribution");
        assertEquals("o1", sent.get("orderId").getAsString());
        assertTrue(sent.get("vehicleInfo").getAsString().contains("v1"));
        assertTrue(sent.get("vehicleInfo").getAsString().contains("p1"));
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
    }
}
