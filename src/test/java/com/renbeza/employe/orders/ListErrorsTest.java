/*
 * Drives the in-service order list through its failure and boundary cases with canned
 * order.getWXZList replies. Each case is either opened through the open helper or built the same
 * way. The cases are an empty result, a server error code, a refused accept and paging that must
 * stop after the last page. Results are read from the BaseQuickAdapter's data, the toast text and
 * the pageNo of each recorded request.
 */
package com.renbeza.employe.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.WorkOrderInServiceListActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The in-service list's error paths: empty list, server error, end of paging. */
@RunWith(RobolectricTestRunner.class)
public class ListErrorsTest {

    /**
     * Installs a fresh login data set whose only list reply is the one given, opens the list
     * screen and returns its RecyclerView.
     */
    private static RecyclerView open(String listReply) {
        JsonObject data = Session.login();
        Backend.reply(data, "order.getWXZList", listReply);
        Backend.data(data);
        WorkOrderInServiceListActivityNew activity = Robolectric.buildActivity(WorkOrderInServiceListActivityNew.class).setup().get();
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        // A count of 0 with an empty results array is the empty case.
        RecyclerView list = open("{\"code\":\"100\",\"count\":0,\"results\":[]}");
        // Waits for the request before looking for the empty view, which the adapter places inside
        // the RecyclerView and which therefore needs layout to be found.
        Backend.idleUntil(() -> Backend.lastCall("order.getWXZList") != null, 5000);
        Backend.idleUntil(() -> {
            Session.layout(list);
            return Session.find(list, "暂无数据") != null;
        }, 5000);
        assertNotNull(Session.find(list, "暂无数据"));
        // The empty view is not an order, so the adapter's data stays at zero items.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void serverErrorShowsItsMessage() {
        // A non-100 code with a solution field must show that solution text as a toast.
        open("{\"code\":\"101\",\"solution\":\"工单服务维护中\"}");
        Backend.idleUntil(() -> "工单服务维护中".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("工单服务维护中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedAcceptShowsTheServerText() {
        JsonObject data = Session.login();
        // One order with dispatchStatus "1" and an empty promiseFlag gives a row whose button
        // starts accepting the order.
        Backend.reply(data, "order.getWXZList", "{\"code\":\"100\",\"count\":1,\"results\":[" + Session.order("1", "1", "") + "]}");
        Backend.reply(data, "order.receive", "{\"code\":\"101\",\"solution\":\"工单已被改派\"}");
        Backend.data(data);
        WorkOrderInServiceListActivityNew activity = Robolectric.buildActivity(WorkOrderInServiceListActivityNew.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1, 5000);
        // The row button opens a confirm dialog, and its ensure button sends order.receive. The
        // refusal's solution text must then appear as a toast.
        Session.row(list, 0).findViewById(R.id.btn).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        Backend.idleUntil(() -> "工单已被改派".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("工单已被改派", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagingStopsAtTheEnd() {
        List<String> full = new ArrayList<>();
        for (int i = 10; i < 20; i++) full.add(Session.order(String.valueOf(i), "4", "1"));
        // Both pages report a count of 13, made up of ten orders on page 1 and three on page 2.
        String page1 = "{\"code\":\"100\",\"count\":13,\"results\":[" + String.join(",", full) + "]}";
        String page2 = "{\"code\":\"100\",\"count\":13,\"results\":[" + Session.order("20", "4", "1") + "," + Session.order("21", "4", "1")
                + "," + Session.order("22", "4", "1") + "]}";
        // Replies are picked by pageNo: page 1, page 2, and an empty page for any other number.
        RecyclerView list = open("{\"$by\":\"pageNo\",\"1\":" + page1 + ",\"2\":" + page2 + ",\"*\":{\"code\":\"100\",\"count\":0,\"results\":[]}}");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        Backend.idleUntil(() -> adapter.getData().size() == 10, 5000);
        // scrolling to the end asks for the next page, which is the last
        Backend.idleUntil(() -> {
            Session.layout(list);
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getData().size() == 13;
        }, 5000);
        assertEquals(13, adapter.getData().size());
        // After all 13 are loaded, the test scrolls to the end ten more times and idles 50 ms each
        // time. With the count reached, none of these scrolls may request a further page.
        for (int i = 0; i < 10; i++) {
            Session.layout(list);
            list.scrollToPosition(adapter.getItemCount() - 1);
            Backend.idleUntil(() -> false, 50);
        }
        // Collects the pageNo of every recorded list request in order, so exactly pages 1 and 2,
        // each asked once, pass the check.
        List<String> pages = new ArrayList<>();
        for (JsonElement call : Backend.calls()) {
            JsonObject c = call.getAsJsonObject();
            if ("order.getWXZList".equals(c.get("method").getAsString())) pages.add(c.getAsJsonObject("params").get("pageNo").getAsString());
        }
        assertEquals(List.of("1", "2"), pages);
    }
}
