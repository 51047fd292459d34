/*
 * Tests the inventory list on the shop tab, its search and paging, and the stock record screen,
 * with canned Backend replies chosen by request parameters. inventoryTab opens the shop tab, idles
 * briefly so its first loads settle, then switches to the inventory button. Each test then checks
 * what is shown and the parameters of the latest call.
 */
package com.renbeza.employe.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.order.SearchInventoryActivity;
import com.renbeza.employe.ui.shop.GoodsDetailActivity;
import com.renbeza.employe.ui.shop.RestitutionRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** My inventory on the shop tab with its search, and the stock in and out records. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /**
     * Two records, one of type "1" and one of type "2", which the record screen labels as take and
     * retail quantities.
     */
    private static final String RECORDS = Session.page1(
            "{\"type\":\"1\",\"amount\":3,\"createTime\":\"2024-05-01 09:00\",\"goodName\":\"净水滤芯\",\"goodBrand\":\"美的\"}",
            "{\"type\":\"2\",\"amount\":1,\"createTime\":\"2024-05-02 15:00\",\"goodName\":\"空调挂架\",\"goodBrand\":\"海尔\"}");

    /**
     * The shop tab is clicked first because the inventory button lives on it; the 200 ms idle lets
     * that tab's own requests finish before switching.
     */
    private static MainActivity inventoryTab() {
        MainActivity main = Session.start(MainActivity.class, null);
        main.findViewById(R.id.radio_shop).performClick();
        Backend.idleUntil(() -> false, 200);
        main.findViewById(R.id.rbInventory).performClick();
        return main;
    }

    @Test
    public void inventoryAndSearch() {
        // The reply is keyed by the key parameter: "挂架" returns only OWN2, and any other key,
        // including none, returns both items.
        Session.login(Session.data("goods.getGoodsEmployeOwnList", "{\"$by\":\"key\",\"挂架\":" + Session.page1(Session.OWN2)
                + ",\"*\":" + Session.page1(Session.OWN, Session.OWN2) + "}"));
        MainActivity main = inventoryTab();
        assertTrue(Session.shows(main, "美的 净水器 净水滤芯MRC-1"));
        assertTrue(Session.screen(main).contains("海尔 空调配件 空调挂架KJ-2"));
        assertEquals("e1", Backend.lastCall("goods.getGoodsEmployeOwnList").get("id").getAsString());

        Session.tap(main.getWindow().getDecorView(), "美的 净水器 净水滤芯MRC-1");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // An owned item opens GoodsDetailActivity under the "GoodsEmployeOwn" extra rather than
        // "Goods".
        assertEquals("o1", ((GoodsEmployeOwn) detail.getSerializableExtra("GoodsEmployeOwn")).getId());

        main.findViewById(R.id.ivSearch).performClick();
        SearchInventoryActivity search = Session.start(SearchInventoryActivity.class, shadowOf(main).getNextStartedActivity());
        EditText input = search.findViewById(R.id.et_input);
        input.setText("挂架");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Session.shows(search, "海尔 空调配件 空调挂架KJ-2"));
        assertTrue(!Session.screen(search).contains("净水滤芯"));
        assertEquals("挂架", Backend.lastCall("goods.getGoodsEmployeOwnList").get("key").getAsString());
    }

    @Test
    public void nextPageKeepsTheSearchedKey() {
        Session.login(Session.data("goods.getGoodsEmployeOwnList", Session.page1(Session.OWN2)));
        SearchInventoryActivity search = Session.start(SearchInventoryActivity.class, null);
        EditText input = search.findViewById(R.id.et_input);
        input.setText("挂架");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The text is changed after the search without searching again, so the key used for later
        // pages must not follow the box.
        input.setText("滤芯");
        assertTrue(Session.shows(search, "海尔 空调配件 空调挂架KJ-2"));
        // Waits until a request with pageNo 2 is seen, then checks it was made with the searched
        // key 挂架 and not with the edited text 滤芯.
        assertTrue(Backend.idleUntil(() -> Backend.lastCall("goods.getGoodsEmployeOwnList") != null
                && "2".equals(Backend.lastCall("goods.getGoodsEmployeOwnList").get("pageNo").getAsString()), 5000));
        assertEquals("挂架", Backend.lastCall("goods.getGoodsEmployeOwnList").get("key").getAsString());
    }

    @Test
    public void goodWithoutPictureOnWifi() {
        // The connectivity shadow reports an active Wi-Fi network, and the item's icon field is
        // removed, so the list must draw an item with no picture while on Wi-Fi.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Session.login(Session.data("goods.getGoodsEmployeOwnList", Session.page1(Session.OWN.replace("\"icon\":\"goods/g1.jpg\",", ""))));
        MainActivity main = inventoryTab();
        assertTrue(Session.shows(main, "美的 净水器 净水滤芯MRC-1"));
    }

    @Test
    public void stockRecordsBySort() {
        Session.login(Session.data("goods.getGoodsEmployeOwnList", Session.page1(Session.OWN),
                "goods.searchGoodsEmployeOwndetailList", RECORDS));
        MainActivity main = inventoryTab();
        Session.shows(main, "净水滤芯");
        main.findViewById(R.id.tvBackRecord).performClick();
        RestitutionRecordActivity records = Session.start(RestitutionRecordActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(Session.shows(records, "领取数量:3"));
        assertTrue(Session.screen(records).contains("零售数量:1"));
        assertEquals("e1", Backend.lastCall("goods.searchGoodsEmployeOwndetailList").get("id").getAsString());
        // The first load of records sends type "0".
        assertEquals("0", Backend.lastCall("goods.searchGoodsEmployeOwndetailList").get("type").getAsString());

        records.findViewById(R.id.top_right).performClick();
        // The sort popup is read from the private mOrderSortDialog field, because a PopupWindow is
        // not part of the activity's view tree.
        PopupWindow sort = ReflectionHelpers.getField(records, "mOrderSortDialog");
        Session.tap(sort.getContentView(), "零售");
        // Choosing 零售 reloads the records with type "2" and puts the chosen label on the top-right
        // button.
        assertTrue(Backend.idleUntil(() -> "2".equals(Backend.lastCall("goods.searchGoodsEmployeOwndetailList").get("type").getAsString()), 5000));
        assertEquals("零售", ((TextView) records.findViewById(R.id.top_right)).getText().toString());
    }

    @Test
    public void stockRecordWithoutType() {
        // A record with no type field must still show its brand and name.
        Session.login(Session.data("goods.getGoodsEmployeOwnList", Session.page1(Session.OWN),
                "goods.searchGoodsEmployeOwndetailList", Session.page1(
                        "{\"amount\":7,\"createTime\":\"2024-05-03 10:00\",\"goodName\":\"过滤棉\",\"goodBrand\":\"美的\"}")));
        MainActivity main = inventoryTab();
        Session.shows(main, "净水滤芯");
        main.findViewById(R.id.tvBackRecord).performClick();
        RestitutionRecordActivity records = Session.start(RestitutionRecordActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(Session.shows(records, "美的 过滤棉"));
    }
}
