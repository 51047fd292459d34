/*
 * Checks the detail screens for a retail-sale record and for a self-bought part used on an order:
 * editing, deleting and collecting payment. openSale installs the collection replies, opens the
 * sale, and waits until its collection record has been fetched, because the edit and collect
 * actions depend on it. The self-bought tests use a two-step top_right flow: one tap to edit,
 * another to save. The two no-record and no-cost tests check that an edit stops before anything is
 * sent.
 */
package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fitting.FittingUsedDetailSelfActivity;
import com.renbeza.employe.ui.fitting.FittingUsedDetailSellActivity;
import com.renbeza.employe.ui.fitting.SellDialogModifyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertNull;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A retail-sale record (edit, delete, collect); a self-bought part on an order (edit, delete). */
@RunWith(RobolectricTestRunner.class)
public class SaleAndSelfRecordTest {

    /**
     * SALE is a type 3 sale of 2 items at customerPrice 25, so its collectionMoney is 50.
     */
    static final String SALE = "{\"id\":\"s1\",\"type\":\"3\",\"status\":\"0\",\"usedNum\":2,\"collectionMoney\":50,\"usedTime\":1700000000000,"
            + "\"number\":\"LS001\",\"fittingName\":\"遥控器\",\"fittingCode\":\"R-9\",\"customerName\":\"王先生\","
            + "\"fitting\":{\"id\":\"f3\",\"name\":\"遥控器\",\"unit\":\"个\",\"customerPrice\":25}}";
    /**
     * SELF is a type 1 self-bought part on order GD001, with cost 20 and collection 40; one test
     * removes fittingCost from it.
     */
    static final String SELF = "{\"id\":\"z1\",\"type\":\"1\",\"fittingSource\":\"1\",\"status\":\"1\",\"usedNum\":1,\"fittingCost\":20,"
            + "\"collectionMoney\":40,\"orderId\":\"o1\",\"orderNumber\":\"GD001\",\"fittingName\":\"自购水泵\",\"usedTime\":1700000000000}";

    static FittingUsedDetailSellActivity openSale(JsonObject data) {
        // The collection record c1 is unconfirmed (confirm "0"), and checkCollections reports that
        // nothing has been collected yet.
        Backend.reply(data, "fitting.getFittingSellCollections", "{\"code\":\"100\",\"result\":{\"id\":\"c1\",\"confirm\":\"0\"}}");
        Backend.reply(data, "charging.checkCollections", "{\"code\":\"100\",\"solution\":\"未收款\"}");
        Session.login(0, data);
        Intent intent = new Intent().putExtra("FittingUsed", new Gson().fromJson(SALE, FittingUsed.class));
        FittingUsedDetailSellActivity detail = Session.start(FittingUsedDetailSellActivity.class, intent);
        Session.expect(detail, "王先生");
        // The edit and delete buttons read the collection record the screen asks for on start.
        Backend.idleUntil(() -> Backend.lastCall("fitting.getFittingSellCollections") != null, 5000);
        // Idles another 300 ms after the fetch so its reply reaches the screen.
        Backend.idleUntil(() -> false, 300);
        return detail;
    }

    @Test
    public void editSaleAndCollect() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.updateUsedRecord", "{\"code\":\"100\",\"result\":" + SALE + "}");
        FittingUsedDetailSellActivity detail = openSale(data);
        // With the payment still uncollected, the screen offers QR-code collection; clicking it
        // starts the code-collection screen with code 5.
        Session.expect(detail, "二维码收款");
        detail.findViewById(R.id.collection).performClick();
        Intent collect = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertTrue(collect.getComponent().getClassName().endsWith(".CodeCollectionImgActivity"));
        assertEquals(5, collect.getIntExtra("code", 0));

        detail.findViewById(R.id.top_right).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        SellDialogModifyActivity modify = Session.start(SellDialogModifyActivity.class, edit);
        ((EditText) modify.findViewById(R.id.tvRealAmount)).setText("3");
        ((EditText) modify.findViewById(R.id.money)).setText("75");
        // Choosing x_layout is what sends paymentType "2".
        modify.findViewById(R.id.x_layout).performClick();
        modify.findViewById(R.id.commit).performClick();
        Session.confirm();
        assertTrue(Session.toast("修改成功"));
        JsonObject sent = Backend.lastCall("fitting.updateUsedRecord");
        assertEquals("3", sent.get("usedNum").getAsString());
        assertEquals("2", sent.get("paymentType").getAsString());
        // usedNum and realMoney go out as typed, 3 and 75.
        assertEquals("75", sent.get("realMoney").getAsString());
    }

    @Test
    public void deleteSale() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.deleteSellFitting", "{\"code\":\"100\",\"solution\":\"删除成功\"}");
        FittingUsedDetailSellActivity detail = openSale(data);
        detail.findViewById(R.id.delete).performClick();
        Session.confirm();
        Backend.idleUntil(detail::isFinishing, 5000);
        assertEquals("s1", Backend.lastCall("fitting.deleteSellFitting").get("id").getAsString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void editAndDeleteSelfBought() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.updateUsedSelfRecord", "{\"code\":\"100\",\"solution\":\"修改成功\"}");
        Backend.reply(data, "fitting.delectSelFitting", "{\"code\":\"100\",\"solution\":\"删除成功\"}");
        Session.login(0, data);
        Intent intent = new Intent().putExtra("FittingUsed", new Gson().fromJson(SELF, FittingUsed.class));
        FittingUsedDetailSelfActivity detail = Session.start(FittingUsedDetailSelfActivity.class, intent);
        Session.expect(detail, "GD001");
        // The first top_right tap enters edit mode, add raises the count from 1 to 2, and the
        // second tap saves once the save is confirmed.
        detail.findViewById(R.id.top_right).performClick();
        detail.findViewById(R.id.add).performClick();
        detail.findViewById(R.id.top_right).performClick();
        Session.confirm();
        assertTrue(Session.toast("修改成功"));
        JsonObject sent = Backend.lastCall("fitting.updateUsedSelfRecord");
        assertEquals("2", sent.get("usedNum").getAsString());
        assertEquals("自购水泵", sent.get("fittingName").getAsString());

        // The delete runs on the same screen after the edit and sends the record id z1.
        detail.findViewById(R.id.delete).performClick();
        Session.confirm();
        assertTrue(Session.toast("删除成功"));
        assertEquals("z1", Backend.lastCall("fitting.delectSelFitting").get("id").getAsString());
    }

    @Test
    public void editSaleWithoutCollectionRecord() {
        JsonObject data = Session.data();
        // Code 101 means there is no collection record; its solution text is shown as a toast, and
        // top_right then starts no edit screen.
        Backend.reply(data, "fitting.getFittingSellCollections", "{\"code\":\"101\",\"solution\":\"无收款\"}");
        Session.login(0, data);
        Intent intent = new Intent().putExtra("FittingUsed", new Gson().fromJson(SALE, FittingUsed.class));
        FittingUsedDetailSellActivity detail = Session.start(FittingUsedDetailSellActivity.class, intent);
        assertTrue(Session.toast("无收款"));
        detail.findViewById(R.id.top_right).performClick();
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    @Test
    public void editSelfBoughtWithoutCost() {
        Session.login(0, Session.data());
        // Without fittingCost, saving stops with a toast asking for the self-bought amount.
        Intent intent = new Intent().putExtra("FittingUsed", new Gson().fromJson(SELF.replace("\"fittingCost\":20,", ""), FittingUsed.class));
        FittingUsedDetailSelfActivity detail = Session.start(FittingUsedDetailSelfActivity.class, intent);
        detail.findViewById(R.id.top_right).performClick();
        detail.findViewById(R.id.top_right).performClick();
        assertEquals("请输入自购金额", ShadowToast.getTextOfLatestToast());
    }
}
