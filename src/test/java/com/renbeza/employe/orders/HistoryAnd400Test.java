/*
 * Drives the completed-order history, the 400-order list and the nearby-order list through
 * Robolectric against canned server replies, then checks both the screens and the requests they
 * sent. Each test builds a data set with Session.login, adds replies with Backend.reply and
 * installs them with Backend.data before the first activity is built. It then polls with
 * Backend.idleUntil until a row or a call shows up. Screens opened by a click are not launched by
 * Robolectric, so each test takes the started intent and builds that activity itself.
 */
package com.renbeza.employe.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.activity.order.OrderHistoryActivity;
import com.renbeza.employe.ui.activity.order.OrderSearchHistoryActivity;
import com.renbeza.employe.ui.order.LookAroundOrderListActivity;
import com.renbeza.employe.ui.order.Order400DetailActivity;
import com.renbeza.employe.ui.order.Order400ListActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;
import com.renbeza.employe.ui.register.LoginActivity;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Completed-order history with filters and search, 400 orders, nearby orders. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAnd400Test {

    /**
     * Builds a list reply envelope with code "100", a count equal to the number of orders passed,
     * and those orders joined as the results array. Called with no arguments it gives an empty
     * page with count 0, which the paging test uses as the reply for every page after the first.
     */
    private static String page(String... orders) {
        return "{\"code\":\"100\",\"count\":" + orders.length + ",\"results\":[" + String.join(",", orders) + "]}";
    }

    /**
     * Counts nearby-address searches by reading the method name from each entry of
     * Backend.calls(). Backend.lastCall returns only the request parameters, so it cannot count
     * calls.
     */
    private static int searches() {
        int n = 0;
        for (com.google.gson.JsonElement c : Backend.calls()) {
            if ("order.searchCompleteListByAdderss".equals(c.getAsJsonObject().get("method").getAsString())) n++;
        }
        return n;
    }

    /**
     * The list screens here wrap their rows in an EasyRecyclerView, so this unwraps it to the
     * RecyclerView that actually holds the row views.
     */
    private static RecyclerView rows(android.app.Activity activity) {
        return ((EasyRecyclerView) activity.findViewById(R.id.ervList)).getRecyclerView();
    }

    @Test
    public void historyFiltersByCategoryAndSearches() {
        JsonObject data = Session.login();
        // Marks the order as completed by putting a status of 3 and an end time in front of the id
        // field. The same completed order serves as the reply for both the history list and its
        // search.
        String done = Session.order("7", "4", "1").replace("{\"id\"", "{\"status\":\"3\",\"endTime\":\"2024-05-02 12:00:00\",\"id\"");
        Backend.reply(data, "order.getCompleteList", page(done));
        Backend.reply(data, "order.searchCompleteList", page(done));
        Backend.reply(data, "category.getList", "{\"code\":\"100\",\"count\":2,\"results\":[{\"id\":\"c1\",\"name\":\"空调\"},{\"id\":\"c2\",\"name\":\"冰箱\"}]}");
        Backend.reply(data, "serviceType.getList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"name\":\"安装\"}]}");
        Backend.data(data);
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        RecyclerView list = rows(history);
        // The row's customer name is "李" plus the order id, as built by Session.order, so the
        // first page shows "李7".
        Backend.idleUntil(() -> Session.find(list, "李7") != null, 5000);
        assertNotNull(Backend.lastCall("order.getCompleteList"));

        // key_btn opens the filter panel, and its category tags are filled only after
        // category.getList replies. That is why the test waits for exactly two tags before
        // clicking one.
        history.findViewById(R.id.key_btn).performClick();
        FlowTagLayout categories = history.findViewById(R.id.categorylayout);
        Backend.idleUntil(() -> categories.getChildCount() == 2, 5000);
        // The second tag is the second category in the reply. After complete applies the filter,
        // the history request is expected to carry the category's name rather than its id.
        categories.getChildAt(1).performClick();
        history.findViewById(R.id.complete).performClick();
        Backend.idleUntil(() -> Backend.lastCall("order.getCompleteList").has("category"), 5000);
        assertEquals("冰箱", Backend.lastCall("order.getCompleteList").get("category").getAsString());

        // top_right starts the search screen. The test builds that screen from the captured intent
        // so it gets whatever extras the history screen passed.
        history.findViewById(R.id.top_right).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        OrderSearchHistoryActivity search = Robolectric.buildActivity(OrderSearchHistoryActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("李7");
        search.findViewById(R.id.tv_search).performClick();
        // Rows get views only after measure and layout, so the list is laid out on every poll
        // before it is searched for the customer name.
        Backend.idleUntil(() -> {
            Session.layout(rows(search));
            return Session.find(rows(search), "李7") != null;
        }, 5000);
        assertEquals("李7", Backend.lastCall("order.searchCompleteList").get("key").getAsString());
    }

    @Test
    public void historyCallDialsOnce() {
        // Both phone permissions are granted before the activity exists, so the click below runs
        // with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        JsonObject data = Session.login();
        Backend.reply(data, "order.getCompleteList", page(Session.order("7", "4", "1")));
        Backend.data(data);
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        Backend.idleUntil(() -> Session.find(rows(history), "李7") != null, 5000);
        while (shadowOf(history).getNextStartedActivity() != null) ;
        Session.row(rows(history), 0).findViewById(R.id.call).performClick();
        // The first started intent must be a call, and the null check that follows fails if the
        // click dialled a second time.
        assertEquals(Intent.ACTION_CALL, shadowOf(history).getNextStartedActivity().getAction());
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void order400ListOpensItsDetail() {
        JsonObject data = Session.login();
        // The reply is picked by the request's key parameter: the key "王" gets a page holding one
        // full 400 order, and any other key gets the short order for "张先生".
        Backend.reply(data, "order.search400List", "{\"$by\":\"key\",\"王\":" + page("{\"id\":\"f1\",\"number\":\"F400-1\",\"customerName\":\"王女士\","
                + "\"customerMobile\":\"13700000000\",\"applianceBrand\":\"海尔\",\"applianceCategory\":\"冰箱\",\"serviceType\":\"安装\"}")
                + ",\"*\":" + page("{\"id\":\"f0\",\"number\":\"F400-0\",\"customerName\":\"张先生\"}") + "}");
        Backend.data(data);
        Order400ListActivity list = Robolectric.buildActivity(Order400ListActivity.class).setup().get();
        // the first page's reply lands before the search, so it can't replace the search's rows
        Backend.idleUntil(() -> {
            Session.layout(rows(list));
            return Session.find(rows(list), "张先生") != null;
        }, 5000);
        EditText search = list.findViewById(R.id.etSearch);
        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleUntil(() -> {
            Session.layout(rows(list));
            return Session.find(rows(list), "王女士") != null;
        }, 5000);
        // The search sends the typed text as key. Clicking the first row opens the 400 detail,
        // which shows that order's customer name and number.
        assertEquals("王", Backend.lastCall("order.search400List").get("key").getAsString());
        Session.row(rows(list), 0).findViewById(R.id.item).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Order400DetailActivity.class.getName(), next.getComponent().getClassName());
        Order400DetailActivity detail = Robolectric.buildActivity(Order400DetailActivity.class, next).setup().get();
        assertEquals("王女士", Session.text(detail, R.id.customer_name));
        assertEquals("F400-1", Session.text(detail, R.id.order_number));
    }

    @Test
    public void nearbyOrdersFromTheDetailScreen() {
        JsonObject data = Session.login();
        Backend.reply(data, "order.searchCompleteListByAdderss", page(Session.order("8", "4", "1")));
        Backend.data(data);
        // The order's customer address is given with the city and district in front. The nearby
        // search further down expects only the street part as its key, so the prefix has to be
        // stripped.
        Order order = new Gson().fromJson(Session.order("5", "2", "1").replace("中山路5号", "南京市玄武区中山路8号"), Order.class);
        WorkOrderInServiceDetailActivity detail = Robolectric.buildActivity(WorkOrderInServiceDetailActivity.class,
                new Intent().putExtra("Order", order)).setup().get();
        // The nearby entry must be visible for this in-service order before it can be clicked.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.rlNearBy).getVisibility());
        detail.findViewById(R.id.rlNearBy).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LookAroundOrderListActivity.class.getName(), next.getComponent().getClassName());
        LookAroundOrderListActivity nearby = Robolectric.buildActivity(LookAroundOrderListActivity.class, next).setup().get();
        // The nearby list shows "李8" from the canned reply, and the key sent is the detail order's
        // address with the city and district prefix removed.
        Backend.idleUntil(() -> Session.find(rows(nearby), "李8") != null, 5000);
        assertEquals("中山路8号", Backend.lastCall("order.searchCompleteListByAdderss").get("key").getAsString());
    }

    @Test
    public void nearbyOrdersLoadMoreAsksForPageTwoAfterTyping() {
        JsonObject data = Session.login();
        String[] ten = new String[10];
        // Ten orders make a full first page. The pageNo-keyed reply below returns them for page 1
        // and an empty page for every other page.
        for (int i = 0; i < 10; i++) ten[i] = Session.order(String.valueOf(i + 1), "4", "1");
        Backend.reply(data, "order.searchCompleteListByAdderss", "{\"$by\":\"pageNo\",\"1\":" + page(ten) + ",\"*\":" + page() + "}");
        Backend.data(data);
        LookAroundOrderListActivity nearby = Robolectric.buildActivity(LookAroundOrderListActivity.class).setup().get();
        EditText search = nearby.findViewById(R.id.etSearch);
        search.setText("中");
        search.setText("中山");
        // The load on opening plus the two text changes are expected to add up to three address
        // searches.
        Backend.idleUntil(() -> searches() == 3, 5000);
        // Idles for 300 ms on a condition that never holds, letting any delayed search finish
        // before scrolling starts.
        Backend.idleUntil(() -> false, 300);
        // Each pass lays the list out and scrolls to its last row to trigger load-more. The fourth
        // search must then ask for page 2, even though the key changed after the first page.
        Backend.idleUntil(() -> {
            Session.layout(rows(nearby));
            rows(nearby).scrollToPosition(rows(nearby).getAdapter().getItemCount() - 1);
            return searches() == 4;
        }, 5000);
        assertEquals("2", Backend.lastCall("order.searchCompleteListByAdderss").get("pageNo").getAsString());
    }

    @Test
    public void historyWithAnExpiredLoginGoesBackToLogin() {
        Backend.data(Session.login());
        // The data set is logged in, but clearing the current engineer makes the history screen
        // finish at once and start LoginActivity instead of loading.
        FusionField.setCurrentEmploye(RuntimeEnvironment.getApplication(), null);
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        assertTrue(history.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }
}
