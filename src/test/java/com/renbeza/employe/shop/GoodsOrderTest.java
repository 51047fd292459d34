/*
 * Walks the shop ordering screens through the Session helpers: start an activity from an intent,
 * tap views by their text, and read toasts, dialogs and what was posted for an action. Child
 * screens are never really opened. Each test takes the intent an activity started and hands a
 * result back with receiveResult, so the picked work order, salesmen and extra goods reach
 * WriteOrderBuyActivity as they would from the real pickers. Session.data pairs action names with
 * canned replies for each test.
 */
package com.renbeza.employe.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.EmployeSelectListActivity;
import com.renbeza.employe.ui.fitting.FittingUseOrderListActivity;
import com.renbeza.employe.ui.order.CodeCollectionImgGoodsActivity;
import com.renbeza.employe.ui.shop.AddMoreCommodityActivity;
import com.renbeza.employe.ui.shop.GoodsDetailActivity;
import com.renbeza.employe.ui.shop.MyOrderDetailActivity;
import com.renbeza.employe.ui.shop.WriteOrderBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Placing a goods order from the goods detail (salesman, linked work order, an extra item) and paying; changing one. */
@RunWith(RobolectricTestRunner.class)
public class GoodsOrderTest {

    /**
     * One Gson shared by every test, used to turn the JSON fixtures into the model objects the
     * activities take as extras.
     */
    private static final Gson GSON = new Gson();

    @Test
    public void placeOrderAndPay() {
        Session.login(Session.data(
                "goods.getGoodsEmployeOwnInfo", Session.result(Session.OWN),
                "goods.getGoodsEmployeOwnList", Session.page1(Session.OWN2),
                "goods.createSiteOrder", Session.result(Session.ORDER)));
        GoodsDetailActivity detail = Session.start(GoodsDetailActivity.class,
                new Intent().putExtra("Goods", GSON.fromJson(Session.GOOD, GoodsSiteself.class)));
        detail.findViewById(R.id.commit).performClick();
        // The stock choice dialog appears only after the goods info reply arrives, so the test
        // waits before tapping it.
        Backend.idleUntil(() -> Session.dialog() != null, 5000);
        // The stock option picked here is the one the buy screen later shows, and the order sent
        // carries outstockType "0".
        Session.tap(Session.dialog(), "领取库存");
        Session.tap(Session.dialog(), "确认");
        // The detail screen only records the next intent; the test starts WriteOrderBuyActivity
        // from that intent to follow the navigation.
        WriteOrderBuyActivity buy = Session.start(WriteOrderBuyActivity.class, shadowOf(detail).getNextStartedActivity());
        assertTrue(Session.shows(buy, "出库方式:领取库存(剩余3个)"));
        assertTrue(Session.screen(buy).contains("江苏省南京市玄武区"));

        // The amount field reads 199 before the extra item is added; the payload later sends 279.
        assertEquals("199", ((EditText) buy.findViewById(R.id.real)).getText().toString());
        buy.findViewById(R.id.order_choose).performClick();
        Intent pickOrder = shadowOf(buy).getNextStartedActivity();
        assertEquals(FittingUseOrderListActivity.class.getName(), pickOrder.getComponent().getClassName());
        Order workOrder = GSON.fromJson("{\"id\":\"w1\",\"number\":\"GD001\",\"customerName\":\"王先生\",\"customerMobile\":\"13900000001\","
                + "\"customerProvince\":\"江苏省\",\"customerCity\":\"南京市\",\"customerArea\":\"玄武区\",\"customerAddress\":\"中山路1号\"}", Order.class);
        // The returned work order fills the customer fields; its id w1 and its joined province,
        // city, area and street become orderId and customerAddress in the payload.
        shadowOf(buy).receiveResult(pickOrder, Activity.RESULT_OK, new Intent().putExtra("Order", workOrder));
        assertEquals("王先生", ((EditText) buy.findViewById(R.id.name)).getText().toString());

        buy.findViewById(R.id.llSelectSalesman).performClick();
        Intent pickSalesman = shadowOf(buy).getNextStartedActivity();
        assertEquals(EmployeSelectListActivity.class.getName(), pickSalesman.getComponent().getClassName());
        ArrayList<Employe> salesmen = new ArrayList<>();
        salesmen.add(GSON.fromJson("{\"id\":\"e2\",\"userId\":\"u2\",\"name\":\"李师傅\"}", Employe.class));
        // The salesman picker returns its choice as a list under "list". The logged-in engineer
        // stays first, so the screen shows both names, and placingOrderBy becomes the user ids
        // "u1,u2" in that order.
        shadowOf(buy).receiveResult(pickSalesman, Activity.RESULT_OK, new Intent().putExtra("list", salesmen));
        assertTrue(Session.screen(buy).contains("张师傅,李师傅"));

        buy.findViewById(R.id.tvAddMore).performClick();
        Intent addIntent = shadowOf(buy).getNextStartedActivity();
        AddMoreCommodityActivity add = Session.start(AddMoreCommodityActivity.class, addIntent);
        assertTrue(Session.shows(add, "海尔 空调配件 空调挂架 KJ-2"));
        // The add-more list is queried with value g1, the goods already on the order. The picked
        // item comes back through the add screen's result code and intent, which are passed back
        // by hand.
        assertEquals("g1", Backend.lastCall("goods.getGoodsEmployeOwnList").get("value").getAsString());
        Session.tap(add.getWindow().getDecorView(), "海尔 空调配件 空调挂架 KJ-2");
        shadowOf(buy).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(Session.shows(buy, "空调挂架"));

        buy.findViewById(R.id.commit).performClick();
        // Commit opens a confirmation dialog first, and nothing is posted until the confirm button
        // is tapped.
        Session.tap(Session.dialog(), "确定");
        JsonObject sent = Session.sent("goods.createSiteOrder");
        assertEquals("w1", sent.get("orderId").getAsString());
        assertEquals("江苏省南京市玄武区中山路1号", sent.get("customerAddress").getAsString());
        assertEquals("u1,u2", sent.get("placingOrderBy").getAsString());
        assertEquals("0", sent.get("outstockType").getAsString());
        assertEquals("279", sent.get("realAmount").getAsString());
        assertTrue(sent.get("goodInfo").getAsString().contains("\"gid\":\"g2\""));

        // The success toast follows the create reply; only then does the screen start the payment
        // screen and finish itself.
        assertTrue(Backend.idleUntil(() -> "购买成功".equals(Session.toast()), 5000));
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(CodeCollectionImgGoodsActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("358.0", pay.getStringExtra("total"));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void changeOrder() {
        // Editing starts from an existing order, using replies for the site, the order's goods
        // lines and the update action.
        Session.login(Session.data(
                "site.getById", Session.result("{\"id\":\"s1\"}"),
                "goods.getGoodsSiteselfListByGoodOrder", Session.list(Session.GOOD),
                "goods.updateSiteOrder", Session.result(Session.ORDER)));
        MyOrderDetailActivity detail = Session.start(MyOrderDetailActivity.class,
                new Intent().putExtra("GoodsSiteselfOrder", GSON.fromJson(Session.ORDER, GoodsSiteselfOrder.class)));
        Session.tap(detail.getWindow().getDecorView(), "修改");
        WriteOrderBuyActivity buy = Session.start(WriteOrderBuyActivity.class, shadowOf(detail).getNextStartedActivity());
        assertTrue(Session.shows(buy, "出库方式:领取库存"));
        assertTrue(Session.screen(buy).contains("工单编号:"));
        // The order opens with a quantity of 2; one tap on add makes it 3, which is the
        // purchaseNum sent.
        assertEquals("2", ((EditText) buy.findViewById(R.id.tvRealAmount)).getText().toString());

        buy.findViewById(R.id.add).performClick();
        buy.findViewById(R.id.commit).performClick();
        // An edit commit asks its own confirmation question, which differs from the new-order
        // dialog.
        assertTrue(Session.texts(Session.dialog()).contains("确认修改订单？"));
        Session.tap(Session.dialog(), "确定");
        JsonObject sent = Session.sent("goods.updateSiteOrder");
        assertEquals("so1", sent.get("id").getAsString());
        assertEquals("3", sent.get("purchaseNum").getAsString());
        assertTrue(sent.get("goodInfo").getAsString().contains("\"status\":\"1\""));
        // After the update reply the screen finishes and sets RESULT_OK for the detail screen that
        // opened it.
        assertTrue(Backend.idleUntil(buy::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
    }

    @Test
    public void stockChoiceShowsTheCountsJustFetched() {
        // The stock counts in the reply change from 3 and 2 to 5 and 4, which shows the dialog
        // uses the fetched numbers and not the counts in the goods extra.
        Session.login(Session.data("goods.getGoodsEmployeOwnInfo",
                Session.result(Session.OWN.replace("\"stocks\":3,\"zgStocks\":2}", "\"stocks\":5,\"zgStocks\":4}"))));
        GoodsDetailActivity detail = Session.start(GoodsDetailActivity.class,
                new Intent().putExtra("Goods", GSON.fromJson(Session.GOOD, GoodsSiteself.class)));
        detail.findViewById(R.id.commit).performClick();
        Backend.idleUntil(() -> Session.dialog() != null, 5000);
        assertEquals("5个", ((TextView) Session.dialog().findViewById(R.id.tvAcceptInventory)).getText().toString());
        assertEquals("4个", ((TextView) Session.dialog().findViewById(R.id.tvSelfBuyInventory)).getText().toString());
    }

    @Test
    public void regionPickerOpensWithoutASite() {
        Session.login(Session.data("pcd.getList", Session.list("{\"provinceName\":\"江苏省\",\"cityName\":\"南京市\",\"districtName\":\"玄武区\"}")));
        // With the current site cleared, opening the region picker must still work.
        FusionField.setCurrentSite(RuntimeEnvironment.getApplication(), null);
        GoodsEmployeOwn own = GSON.fromJson(Session.OWN, GoodsEmployeOwn.class);
        // The buy screen is opened directly with an owned goods item of type 2, skipping the
        // detail screen.
        own.type = 2;
        WriteOrderBuyActivity buy = Session.start(WriteOrderBuyActivity.class, new Intent().putExtra("GoodsEmployeOwn", own));
        // Reading the pcd.getList call confirms the region list request went out before the
        // address field is tapped.
        Session.sent("pcd.getList");
        buy.findViewById(R.id.address).performClick();
        assertTrue(Session.dialog() != null && Session.dialog().findViewById(R.id.citypicker) != null);
    }

    @Test
    public void addMoreBeforeTheOrderLinesArrive() {
        // The order's goods lines fail to load, so the screen has no lines when add more is
        // pressed.
        Session.login(Session.data("goods.getGoodsSiteselfListByGoodOrder", Session.error("查询失败")));
        WriteOrderBuyActivity buy = Session.start(WriteOrderBuyActivity.class,
                new Intent().putExtra("GoodsSiteselfOrder", GSON.fromJson(Session.ORDER, GoodsSiteselfOrder.class)));
        Session.sent("goods.getGoodsSiteselfListByGoodOrder");
        buy.findViewById(R.id.tvAddMore).performClick();
        Intent add = shadowOf(buy).getNextStartedActivity();
        assertEquals(AddMoreCommodityActivity.class.getName(), add.getComponent().getClassName());
        // With no lines loaded, the add-more screen receives an empty value instead of a goods id.
        assertEquals("", add.getStringExtra("value"));
    }

    @Test
    public void goodsWithoutStockCannotBeOrdered() {
        Session.login(Session.data());
        // Both stock counts are set to zero, which disables commit and shows the no-stock hint.
        GoodsSiteself none = GSON.fromJson(Session.GOOD.replace("\"estocks\":3,\"zgStocks\":2", "\"estocks\":0,\"zgStocks\":0"), GoodsSiteself.class);
        GoodsDetailActivity detail = Session.start(GoodsDetailActivity.class, new Intent().putExtra("Goods", none));
        assertTrue(Session.screen(detail).contains("该商品无库存，请领取库存后完成购买！"));
        assertFalse(detail.findViewById(R.id.commit).isEnabled());
    }

    @Test
    public void quantityCannotGoToZero() {
        Session.login(Session.data());
        GoodsEmployeOwn own = GSON.fromJson(Session.OWN, GoodsEmployeOwn.class);
        own.type = 2;
        WriteOrderBuyActivity buy = Session.start(WriteOrderBuyActivity.class, new Intent().putExtra("GoodsEmployeOwn", own));
        assertTrue(Session.shows(buy, "净水滤芯"));
        // Reducing from 1 is refused with a toast, so the quantity stays at 1.
        buy.findViewById(R.id.reduce).performClick();
        assertEquals("购买数量不能小于等于0", Session.toast());
        assertEquals("1", ((EditText) buy.findViewById(R.id.tvRealAmount)).getText().toString());

        ((EditText) buy.findViewById(R.id.name)).setText("王先生");
        ((EditText) buy.findViewById(R.id.phone)).setText("13900000001");
        ((EditText) buy.findViewById(R.id.address_detail)).setText("中山路1号");
        ((EditText) buy.findViewById(R.id.etTotal)).setText("");
        // The customer fields are filled so that the empty amount is the check that fails; the
        // toast appears and createSiteOrder is never called.
        buy.findViewById(R.id.commit).performClick();
        assertEquals("请输入实收金额", Session.toast());
        assertNull(Backend.lastCall("goods.createSiteOrder"));
    }
}
