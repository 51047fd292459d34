/*
 * Drives the order's delivery vehicle-and-driver screen against canned backend replies and checks
 * what it shows and sends. The first test opens the screen from an order's detail page, picks one
 * vehicle and one driver through their list screens with `choose`, and confirms. The save request
 * must carry the order id and both picked ids. The second test starts the screen with two rows
 * already filled and reads each picker's entries through `picked`. That shows which ids start
 * ticked and which are disabled because another row holds them.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.VehicleDriver;
import com.renbeza.employe.model.VehicleInfo;
import com.renbeza.employe.model.VehicleParams;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.SelectDriverListActivity;
import com.renbeza.employe.ui.SelectVehicleListActivity;
import com.renbeza.employe.ui.order.AddVehicleInfoActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The order's delivery vehicle and driver. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    /** Opens the picker the row's view starts, picks its first entry and hands the result back. */
    private static void choose(AddVehicleInfoActivity screen, int rowView, Class<? extends Activity> picker) {
        // Clicks the given view in a row of the screen's list, which must start the picker
        // activity checked on the next line.
        Session.row(screen, R.id.recycler_view, rowView).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(picker.getName(), open.getComponent().getClassName());
        // The picker is built from the exact intent the screen fired, so it reads whatever extras
        // the screen put there.
        Activity list = Session.start(picker, open);
        // The condition is never true, so this always idles the full 300 ms, long enough for the
        // picker's list reply to arrive and fill its rows.
        Backend.idleUntil(() -> false, 300);
        // Ticks the check box of a row in the picker; with one canned entry per list, that is the
        // only one.
        Session.row(list, R.id.recycler_view, R.id.check).performClick();
        list.findViewById(R.id.commit).performClick();
        // Commit must finish the picker; its result code and intent are only meaningful after
        // that.
        assertTrue(list.isFinishing());
        // Feeds the picker's result into the screen as if the system had returned it, with the
        // original intent as the request.
        shadowOf(screen).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * One vehicle and one driver are picked, and the screen must show both and send both ids with
     * the order.
     */
    @Test
    public void chooseAVehicleAndDriverForTheOrder() {
        // The JSON maps each backend method name to the reply it gets: one vehicle v1, one driver
        // p1, and a save reply for the distribution update.
        Session.login("{\"methods\":{\"site.getVehicleList\":{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"v1\",\"plateNumber\":\"苏A12345\"}]},"
                + "\"site.getDriverList\":{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"p1\",\"driverName\":\"赵师傅\"}]},"
                + "\"order.updateOrderDistribution\":{\"code\":\"100\",\"solution\":\"保存成功\"}}}");
        // The vehicle screen is reached the way a user gets there, by clicking the vehicle row on
        // the in-service order detail.
        WorkOrderInServiceDetailActivity detail = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ServiceDataTest.ORDER));
        detail.findViewById(R.id.rl_vehicle_info).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        AddVehicleInfoActivity screen = Session.start(AddVehicleInfoActivity.class, open);

        // Vehicle first, then driver, both through the same row of the screen's list.
        choose(screen, R.id.tv_vehicle, SelectVehicleListActivity.class);
        choose(screen, R.id.tv_person, SelectDriverListActivity.class);
        // Laid out before reading texts, so the rows rebound from the picker results carry the
        // picked plate and name.
        Session.layout(screen);
        // The shown texts are passed as the message, so a failure prints what the screen actually
        // displayed.
        assertTrue(Session.texts(screen), Session.texts(screen).contains("苏A12345"));
        assertTrue(Session.texts(screen).contains("赵师傅"));
        screen.findViewById(R.id.confirm).performClick();

        // `Session.call` hands back the parameters the named method was called with; `vehicleInfo`
        // is one string holding both picked ids.
        JsonObject sent = Session.call("order.updateOrderDistribution");
        assertEquals("o1", sent.get("orderId").getAsString());
        assertTrue(sent.get("vehicleInfo").getAsString().contains("v1"));
        assertTrue(sent.get("vehicleInfo").getAsString().contains("p1"));
        // Closing waits for the save reply, so up to 5000 ms is given for the screen to finish.
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
    }

    /** The rows of a picker opened from the first row: id, then "x" when disabled and "+" when checked. */
    private static String picked(AddVehicleInfoActivity screen, int rowView, Class<? extends Activity> picker) {
        // The picker is started straight from the screen's next started intent and is never
        // committed, so the screen's rows stay as they were.
        Session.row(screen, R.id.recycler_view, rowView).performClick();
        Activity list = Session.start(picker, shadowOf(screen).getNextStartedActivity());
        StringBuilder rows = new StringBuilder();
        // Walks the picker adapter's data in order, so the result lists entries in the order the
        // server sent them.
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getData()) {
            // Driver entries are `VehicleDriver`; any other entry is cast to `VehicleInfo`, so the
            // helper serves both pickers.
            if (o instanceof VehicleDriver) {
                VehicleDriver d = (VehicleDriver) o;
                // For example, a driver with id 12 that is disabled and unchecked appends "12x ".
                rows.append(d.getId()).append(d.isEnable() ? "" : "x").append(d.isCheck() ? "+" : "").append(' ');
            } else {
                VehicleInfo v = (VehicleInfo) o;
                rows.append(v.getId()).append(v.isEnable() ? "" : "x").append(v.isCheck() ? "+" : "").append(' ');
            }
        }
        // Trim drops the trailing space left by the last entry.
        return rows.toString().trim();
    }

    /**
     * Ids are compared as whole values, so "1" or "2" is never taken as held because another row
     * has "12".
     */
    @Test
    public void idsTakenByOtherRowsAreMatchedWhole() {
        // Vehicles 1, 2, 12 and drivers 1, 2, 3, 12 are served, so short ids appear inside a
        // longer one.
        Session.login("{\"methods\":{\"site.getVehicleList\":{\"code\":\"100\",\"count\":3,\"results\":[{\"id\":\"1\",\"plateNumber\":\"苏A00001\"},"
                + "{\"id\":\"2\",\"plateNumber\":\"苏A00002\"},{\"id\":\"12\",\"plateNumber\":\"苏A00012\"}]},"
                + "\"site.getDriverList\":{\"code\":\"100\",\"count\":4,\"results\":[{\"id\":\"1\",\"driverName\":\"赵师傅\"},"
                + "{\"id\":\"2\",\"driverName\":\"钱师傅\"},{\"id\":\"3\",\"driverName\":\"孙师傅\"},{\"id\":\"12\",\"driverName\":\"李师傅\"}]}}}");
        // Two existing rows: the first holds vehicle 1 with drivers 1 and 3, the second holds
        // vehicle 12 with driver 12.
        ArrayList<VehicleParams> rows = new ArrayList<>();
        // Driver ids and names are comma-joined lists in matching order.
        rows.add(new Gson().fromJson("{\"vehicleId\":\"1\",\"vehicleName\":\"苏A00001\",\"driverId\":\"1,3\",\"driverName\":\"赵师傅,孙师傅\"}", VehicleParams.class));
        rows.add(new Gson().fromJson("{\"vehicleId\":\"12\",\"vehicleName\":\"苏A00012\",\"driverId\":\"12\",\"driverName\":\"李师傅\"}", VehicleParams.class));
        // The rows travel in the "vehicleInfo" extra, the same key the screen reads when opened
        // with earlier choices.
        AddVehicleInfoActivity screen = Session.start(AddVehicleInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddVehicleInfoActivity.class).putExtra("vehicleInfo", rows));

        // the other row holds 12: only 12 is disabled, and 1 (and 3) of this row start checked
        assertEquals("1+ 2 3+ 12x", picked(screen, R.id.tv_person, SelectDriverListActivity.class));
        // Vehicle 1 is this row's and starts ticked, 2 is free, and 12 is disabled only because
        // the second row holds it.
        assertEquals("1+ 2 12x", picked(screen, R.id.tv_vehicle, SelectVehicleListActivity.class));
    }
}
