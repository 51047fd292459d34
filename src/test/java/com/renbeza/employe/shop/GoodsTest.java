/*
 * Covers the shop tab's category list, the goods search and a goods item's detail, all against
 * canned Backend replies. Screens are started and tapped through Session. Each test checks what is
 * shown and the parameters of the last call for each action.
 */
package com.renbeza.employe.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.shop.GoodsDetailActivity;
import com.renbeza.employe.ui.shop.SearchGoodsSelfActivity;
import com.renbeza.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Goods by category on the shop tab, the goods search, and a goods item's detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Test
    public void browseByCategory() {
        // goods.getGoodsSelfList answers by the type parameter: "空调配件" gets only GOOD2, and any
        // other type ("*") gets both goods.
        Session.login(Session.data(
                "goodsCategory.getList", Session.list("{\"name\":\"净水器\"}", "{\"name\":\"空调配件\"}"),
                "goods.getGoodsSelfList", "{\"$by\":\"type\",\"空调配件\":" + Session.page1(Session.GOOD2) + ",\"*\":"
                        + Session.page1(Session.GOOD, Session.GOOD2) + "}"));
        MainActivity main = Session.start(MainActivity.class, null);
        main.findViewById(R.id.radio_shop).performClick();
        assertTrue(Session.shows(main, "美的 净水滤芯"));
        assertTrue(Session.screen(main).contains("折扣价¥179"));
        assertEquals("s1", Backend.lastCall("goodsCategory.getList").get("id").getAsString());
        assertEquals("e1", Backend.lastCall("goods.getGoodsSelfList").get("id").getAsString());

        TabLayout tabs = main.findViewById(R.id.tlCategory);
        // Two categories in the reply give three tabs, so one tab sits at index 0 in front of
        // them.
        assertEquals(3, tabs.getTabCount());
        // Index 2 is the second category, 空调配件, so the next request carries that type and the list
        // loses the goods that only the "*" reply held.
        tabs.getTabAt(2).select();
        assertTrue(Backend.idleUntil(() -> !Session.screen(main).contains("美的 净水滤芯"), 5000));
        assertTrue(Session.screen(main).contains("海尔 空调挂架"));
        assertEquals("空调配件", Backend.lastCall("goods.getGoodsSelfList").get("type").getAsString());

        Session.tap(main.getWindow().getDecorView(), "海尔 空调挂架");
        // Tapping an item starts GoodsDetailActivity with the goods object as the serializable
        // "Goods" extra.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g2", ((GoodsSiteself) detail.getSerializableExtra("Goods")).getId());
    }

    @Test
    public void searchGoods() {
        Session.login(Session.data("goods.searchGoodsSelfList", Session.page1(Session.GOOD)));
        MainActivity main = Session.start(MainActivity.class, null);
        main.findViewById(R.id.radio_shop).performClick();
        // The condition never holds, so this idles the full 200 ms and lets the shop tab's first
        // loads finish before the search icon is clicked.
        Backend.idleUntil(() -> false, 200);
        main.findViewById(R.id.ivSearch).performClick();
        SearchGoodsSelfActivity search = Session.start(SearchGoodsSelfActivity.class, shadowOf(main).getNextStartedActivity());

        EditText input = search.findViewById(R.id.et_input);
        input.setText("滤芯");
        // The search is started by the keyboard's search action, not by a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Session.shows(search, "净水滤芯"));
        assertEquals("滤芯", Backend.lastCall("goods.searchGoodsSelfList").get("key").getAsString());
    }

    @Test
    public void emptySearchSendsNothing() {
        Session.login(Session.data());
        SearchGoodsSelfActivity search = Session.start(SearchGoodsSelfActivity.class, null);
        ((EditText) search.findViewById(R.id.et_input)).setText("  ");
        ((EditText) search.findViewById(R.id.et_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Input that is only spaces counts as empty: it shows a toast and sends no search call.
        assertEquals("请输入搜索内容", Session.toast());
        assertNull(Backend.lastCall("goods.searchGoodsSelfList"));
    }

    @Test
    public void detailWithPriceComparison() {
        // An empty tmUrl should leave tmPrice hidden, while the non-empty jdUrl makes jdPrice
        // visible once the reply arrives.
        Session.login(Session.data("goods.getGoodJdTmPrice",
                Session.result("{\"jdUrl\":\"https://item.example/jd/1\",\"tmUrl\":\"\"}")));
        Intent intent = new Intent().putExtra("Goods", new Gson().fromJson(Session.GOOD, GoodsSiteself.class));
        GoodsDetailActivity detail = Session.start(GoodsDetailActivity.class, intent);
        assertTrue(Session.shows(detail, "美的 净水器 净水滤芯"));
        assertTrue(Session.screen(detail).contains("该商品当前剩余库存为5个"));
        assertTrue(Session.screen(detail).contains("原装滤芯"));
        assertTrue(Backend.idleUntil(() -> detail.findViewById(R.id.jdPrice).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, detail.findViewById(R.id.tmPrice).getVisibility());
        JsonObject sent = Backend.lastCall("goods.getGoodJdTmPrice");
        // The price comparison request is keyed by the goods number from the fixture, G001.
        assertEquals("G001", sent.get("number").getAsString());

        detail.findViewById(R.id.jdPrice).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link opens inside the app's WebViewActivity, with the URL passed under "mUrl".
        assertEquals("https://item.example/jd/1", web.getStringExtra("mUrl"));
    }
}
