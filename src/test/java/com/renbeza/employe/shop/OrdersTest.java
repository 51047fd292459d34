/*
 * Drives the shop's goods-order screens under Robolectric against the stub back end. Each test
 * logs in through Session with canned replies per method, starts a screen and taps visible texts.
 * It then checks both the parameters the app sent, read back with Backend.lastCall or
 * Session.sent, and what the screen, toast or next started intent shows. The detail helper opens
 * the order detail screen from an order JSON passed as the GoodsSiteselfOrder extra. PAID is the
 * sample order with another id and a collected amount equal to its realAmount, used where a test
 * expects 已完成 and 收款详情.
 */
package com.renbeza.employe.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.order.CodeCollectionImgGoodsActivity;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;
import com.renbeza.employe.ui.shop.MyOrderDetailActivity;
import com.renbeza.employe.ui.shop.SearchMyOrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Goods orders by status with the order search, and one order's detail: cancel, collect, its collections. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Built from ORDER by two string replacements, so it depends on ORDER containing "id":"so1"
     * and "collectionMoney":0 exactly as written; the result has id so2 and 358.0 collected
     * against a realAmount of 358.0.
     */
    private static final String PAID = Session.ORDER.replace("\"id\":\"so1\"", "\"id\":\"so2\"").replace("\"collectionMoney\":0", "\"collectionMoney\":358.0");

    /**
     * The caller's replies go in first and site.getById is added last, and JsonObject.add replaces
     * an existing key, so this site reply wins over any the caller passes. Login must come before
     * start because it hands the data to the stub and drops the app's old request queue. The order
     * goes through Gson into the model, so the screen receives a typed object.
     */
    private static MyOrderDetailActivity detail(String order, String... methodsAndReplies) {
        JsonObject data = Session.data(methodsAndReplies);
        Backend.reply(data, "site.getById", Session.result("{\"id\":\"s1\",\"wxCode\":\"qr/wx.png\"}"));
        Session.login(data);
        Intent intent = new Intent().putExtra("GoodsSiteselfOrder", new Gson().fromJson(order, GoodsSiteselfOrder.class));
        return Session.start(MyOrderDetailActivity.class, intent);
    }

    @Test
    public void ordersByStatusAndSearch() {
        // page1 answers page 1 and returns empty lists for later pages. The $by:type object picks
        // a reply by the type parameter, so type 3 yields PAID and any other type yields ORDER.
        Session.login(Session.data(
                "site.getById", Session.result("{\"id\":\"s1\"}"),
                "goods.countGoodsSiteOrderList", Session.result("{\"allCount\":5,\"waitCount\":2,\"partCount\":1,\"completeCount\":1,\"cancelCount\":1}"),
                "goods.getGoodsSiteOrderListByType", "{\"$by\":\"type\",\"3\":" + Session.page1(PAID) + ",\"*\":" + Session.page1(Session.ORDER) + "}",
                "goods.getGoodsSiteOrderList", Session.page1(PAID)));
        MainActivity main = Session.start(MainActivity.class, null);
        main.findViewById(R.id.radio_shop).performClick();
        // The condition never holds, so this simply pumps the looper for about 200 ms and gives
        // the shop tab's requests time to settle before the orders tab is clicked.
        Backend.idleUntil(() -> false, 200);
        main.findViewById(R.id.rbOrder).performClick();
        assertTrue(Session.shows(main, "¥ 358"));
        // Views.texts joins visible texts with new lines, so the counts reply (5 all, 2 waiting)
        // must appear as number-then-label pairs in that order.
        assertTrue(Backend.idleUntil(() -> Session.screen(main).contains("5\n全部\n2\n待交款"), 5000));
        // The first list load asks for type 0, which the by-type reply answers with ORDER.
        assertEquals("0", Backend.lastCall("goods.getGoodsSiteOrderListByType").get("type").getAsString());

        // The 已完成 tab must reload with type 3, and the PAID row it returns shows 收款详情.
        Session.tap(main.getWindow().getDecorView(), "已完成");
        assertTrue(Session.shows(main, "收款详情"));
        assertEquals("3", Backend.lastCall("goods.getGoodsSiteOrderListByType").get("type").getAsString());

        main.findViewById(R.id.ivSearch).performClick();
        // The search activity is not launched automatically; the intent MainActivity recorded is
        // replayed through Session.start, which sets its class.
        SearchMyOrdersActivity search = Session.start(SearchMyOrdersActivity.class, shadowOf(main).getNextStartedActivity());
        EditText input = search.findViewById(R.id.et_input);
        input.setText("王先生");
        // Submitting through the IME search action sends goods.getGoodsSiteOrderList with the
        // typed text as key, which the PAID page answers.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Session.shows(search, "净水滤芯"));
        assertEquals("王先生", Backend.lastCall("goods.getGoodsSiteOrderList").get("key").getAsString());
        Session.tap(search.getWindow().getDecorView(), "已完成");
        // Tapping the 已完成 text in a result row must open the order detail, checked only by the
        // class of the next started intent.
        assertEquals(MyOrderDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelOrder() {
        // Code 100 without a result is the success reply for the cancel call.
        MyOrderDetailActivity detail = detail(Session.ORDER, "goods.cancelSiteOrder", "{\"code\":\"100\"}");
        assertTrue(Session.shows(detail, "王先生"));
        assertTrue(Session.screen(detail).contains("领取库存"));
        assertTrue(Session.screen(detail).contains("共2个商品"));
        // The cancel dialog's content field holds the reason. Session.dialog returns null when no
        // dialog shows, so the next line throws if the tap opened none.
        Session.tap(detail.getWindow().getDecorView(), "取消订单");
        ((EditText) Session.dialog().findViewById(R.id.content)).setText("客户不要了");
        Session.tap(Session.dialog(), "确认");
        // Session.sent waits up to 5 s for the call, then idles 100 ms more before reading its
        // parameters.
        JsonObject sent = Session.sent("goods.cancelSiteOrder");
        assertEquals("so1", sent.get("id").getAsString());
        assertEquals("客户不要了", sent.get("reason").getAsString());
        // On success the screen finishes itself and toasts 取消成功.
        assertTrue(Backend.idleUntil(detail::isFinishing, 5000));
        assertEquals("取消成功", Session.toast());
    }

    @Test
    public void cancelRefusedByServer() {
        // Session.error builds code 101 with the message as solution; the screen must toast that
        // message and stay open.
        MyOrderDetailActivity detail = detail(Session.ORDER, "goods.cancelSiteOrder", Session.error("订单已出库，不能取消"));
        // The result is ignored here; the following tap throws an AssertionError if the order
        // never rendered.
        Session.shows(detail, "王先生");
        Session.tap(detail.getWindow().getDecorView(), "取消订单");
        ((EditText) Session.dialog().findViewById(R.id.content)).setText("客户不要了");
        Session.tap(Session.dialog(), "确认");
        assertTrue(Backend.idleUntil(() -> "订单已出库，不能取消".equals(Session.toast()), 5000));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void collectPayment() {
        // The reply's result 100 must reach the payment screen as the cost extra, while total
        // carries the order's realAmount as the string 358.0.
        MyOrderDetailActivity detail = detail(Session.ORDER, "goods.totalCollections", "{\"code\":\"100\",\"result\":\"100\"}");
        Session.shows(detail, "王先生");
        Session.tap(detail.getWindow().getDecorView(), "二维码收款");
        assertEquals("so1", Session.sent("goods.totalCollections").get("orderId").getAsString());
        // The payment screen starts only after the reply arrives on Volley's thread, so the looper
        // is pumped until an intent is recorded; peek leaves it in place for the get that follows.
        assertTrue(Backend.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 5000));
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(CodeCollectionImgGoodsActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("100", pay.getStringExtra("cost"));
        assertEquals("358.0", pay.getStringExtra("total"));
    }

    @Test
    public void seeCollections() {
        // No extra replies are given. With PAID, the detail must show 已完成 and no 取消订单, and 收款详情
        // opens the collection list with the order as a Serializable extra under
        // goodsSiteselfOrder.
        MyOrderDetailActivity detail = detail(PAID);
        assertTrue(Session.shows(detail, "已完成"));
        assertFalse(Session.screen(detail).contains("取消订单"));
        Session.tap(detail.getWindow().getDecorView(), "收款详情");
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals(CodeCollectionListAllActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("so2", ((GoodsSiteselfOrder) list.getSerializableExtra("goodsSiteselfOrder")).getId());
    }

    @Test
    public void completedOrderOpensItsCollections() {
        // This order has status 3, outstock type 3, and 100 collected out of 358. A
        // totalCollections reply is supplied, yet the last assertion requires that opening 收款详情
        // never calls it.
        MyOrderDetailActivity detail = detail(Session.ORDER.replace("\"status\":\"4\"", "\"status\":\"3\"")
                .replace("\"outstockType\":\"0\"", "\"outstockType\":\"3\"").replace("\"collectionMoney\":0", "\"collectionMoney\":100.0"),
                "goods.totalCollections", "{\"code\":\"100\",\"result\":\"258\"}");
        assertTrue(Session.shows(detail, "已完成"));
        Session.tap(detail.getWindow().getDecorView(), "收款详情");
        // Gives any request the tap might trigger 300 ms to reach the stub before the call log is
        // read.
        Backend.idleUntil(() -> false, 300);
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals(CodeCollectionListAllActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(null, Backend.lastCall("goods.totalCollections"));
    }
}
