/*
 * Checks the map view of in-service orders and the search among in-service orders with Robolectric
 * and canned replies. The map test turns the map on for the engineer and stubs a device location
 * through system properties. It then opens the map from the list and taps an order's marker by its
 * text. The search test drives the search screen and checks both the row it shows and the
 * parameters it sent.
 */
package com.renbeza.employe.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.MapShowOrderActivity;
import com.renbeza.employe.ui.order.OrderPromiseDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceListActivityNew;
import com.renbeza.employe.ui.order.WorkOrderSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Orders on the map, and the search in in-service orders. */
@RunWith(RobolectricTestRunner.class)
public class MapAndSearchTest {

    /**
     * System properties live for the whole process, so the stubbed location is cleared after every
     * test to keep it from reaching later tests.
     */
    @After
    public void noFix() {
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, in the
     * same way as Session.find. It returns null when none matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void mapMarkerOpensTheDetailForItsStatus() {
        JsonObject data = Session.login();
        // Sets mapFlag to 1 on the current engineer, which the list is expected to need before it
        // offers the map button.
        Session.employe("\"mapFlag\":1,");
        System.setProperty("stub.location.lat", "32.05");
        System.setProperty("stub.location.lng", "118.79");
        // Gives the order a customerLnglat written longitude first, near the stubbed fix, so it
        // can be placed on the map.
        Backend.reply(data, "order.getWXZList", "{\"code\":\"100\",\"count\":1,\"results\":["
                + Session.order("2", "2", "0").replace("{\"id\"", "{\"customerLnglat\":\"118.80,32.06\",\"id\"") + "]}");
        Backend.data(data);
        WorkOrderInServiceListActivityNew list = Robolectric.buildActivity(WorkOrderInServiceListActivityNew.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1, 5000);
        list.findViewById(R.id.fab_map).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MapShowOrderActivity.class.getName(), next.getComponent().getClassName());

        MapShowOrderActivity map = Robolectric.buildActivity(MapShowOrderActivity.class, next).setup().get();
        // Markers are found as TextViews inside map_frag that show the customer name.
        Backend.idleUntil(() -> findText(map.findViewById(R.id.map_frag), "李2") != null, 5000);
        findText(map.findViewById(R.id.map_frag), "李2").performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        // An order with dispatchStatus "2" and promiseFlag "0" opens the promise detail, and the
        // order travels as the serializable extra "Order".
        assertEquals(OrderPromiseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getSerializableExtra("Order"));
    }

    @Test
    public void searchFindsInServiceOrders() {
        JsonObject data = Session.login();
        // The search reply is picked by key: "李3" finds one order, and any other key finds none.
        Backend.reply(data, "order.getWXZList", "{\"$by\":\"key\",\"李3\":{\"code\":\"100\",\"count\":1,\"results\":["
                + Session.order("3", "2", "1") + "]},\"*\":{\"code\":\"100\",\"count\":0,\"results\":[]}}");
        Backend.data(data);
        WorkOrderSearchActivity search = Robolectric.buildActivity(WorkOrderSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("李3");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1, 5000);
        assertEquals("李3", Session.text(Session.row(rows, 0), R.id.tv_name));
        // For dispatchStatus "2" with promiseFlag "1", the row's action button reads "上门".
        assertEquals("上门", Session.text(Session.row(rows, 0), R.id.btn));
        JsonObject sent = Backend.lastCall("order.getWXZList");
        // The search sends the typed text as key and the engineer id "e1" as id.
        assertEquals("李3", sent.get("key").getAsString());
        assertEquals("e1", sent.get("id").getAsString());
    }
}
