/*
 * Tests that a 400 order and a shop goods order can each be paid, by payment code or by cash, and
 * checks what reaches the server. Each test adds its server answers to the shared data from
 * OrderPaymentTest, then logs in with that data. It opens the payment screen with an order carried
 * in the intent and waits for the screen's site.getById call. It drives the screen as a person
 * would and reads the last call's parameters back from Backend. The @After step destroys every
 * screen the test opened.
 */
package com.renbeza.employe.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fragment.GoodsCashFragment;
import com.renbeza.employe.ui.fragment.GoodsCollectionFragment;
import com.renbeza.employe.ui.order.CodeCollectionImgActivity;
import com.renbeza.employe.ui.order.CodeCollectionImgGoodsActivity;
import com.sf.common.util.SharePref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QR payment for a 400 order, and payment for a shop goods order. */
@RunWith(RobolectricTestRunner.class)
public class OtherPaymentsTest {

    /**
     * Runs after every test so that each opened activity is paused, stopped and destroyed. Without
     * this, its receivers and timers would run on into the next test.
     */
    @After
    public void close() {
        Session.closeAll();
    }

    @Test
    public void order400QrPayment() throws Exception {
        JsonObject data = OrderPaymentTest.data();
        // Adds the answer for order.collections400 to the data before login hands the data to
        // Backend.
        Backend.reply(data, "order.collections400", "{\"code\":\"100\",\"solution\":\"收款成功\"}");
        Session.login(0, data);
        // Only the id is set, because orderId is the only order field the test checks later.
        Order400 order400 = new Gson().fromJson("{\"id\":\"f1\"}", Order400.class);
        // The cost "60.0" is shown as "60" on the screen and sent as "60" in paymentAmount.
        Intent intent = new Intent().putExtra("order400", order400).putExtra("cost", "60.0").putExtra("code", 3);
        Activity activity = Session.open(CodeCollectionImgActivity.class, intent);
        // Waits up to 5000 ms for the site.getById call and then idles 300 ms more, so the screen
        // has applied the answer before it is read.
        Session.answered("site.getById");
        assertEquals("60", Session.text(activity.getWindow().getDecorView(), R.id.money));

        // This tap is what makes paymentType come out as "1" in the call checked below.
        activity.findViewById(R.id.w_layout).performClick();
        // Taps the last child of addPicLayout, which is the plus. It grants any permission the
        // screen asks for and answers the picker with one temporary jpg.
        Session.pickPhoto(activity, (ViewGroup) activity.findViewById(R.id.addPicLayout));
        // Confirm opens a select dialog and does not submit. The request is sent only after ensure
        // presses that dialog's ensure button.
        activity.findViewById(R.id.confirm).performClick();
        Session.ensure();
        Session.answered("order.collections400");

        JsonObject sent = Backend.lastCall("order.collections400");
        assertEquals("f1", sent.get("orderId").getAsString());
        assertEquals("1", sent.get("paymentType").getAsString());
        assertEquals("60", sent.get("paymentAmount").getAsString());
        // A successful collection closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void order400WithOnlyAWeChatCodeShowsConfirm() {
        JsonObject data = OrderPaymentTest.data();
        // This site answer has only wxCode in its result, so the screen has a single payment code
        // to offer.
        Backend.reply(data, "site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\",\"wxCode\":\"qr/wx.png\"}}");
        Session.login(0, data);
        Order400 order400 = new Gson().fromJson("{\"id\":\"f1\"}", Order400.class);
        Intent intent = new Intent().putExtra("order400", order400).putExtra("cost", "60.0").putExtra("code", 3);
        Activity activity = Session.open(CodeCollectionImgActivity.class, intent);
        Session.answered("site.getById");
        // Even with one code, the confirm button must still be shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm).getVisibility());
    }

    @Test
    public void goodsOrderQrPayment() throws Exception {
        JsonObject data = OrderPaymentTest.data();
        Backend.reply(data, "goods.collections", "{\"code\":\"100\",\"solution\":\"收款成功\"}");
        Session.login(0, data);
        // realAmount 200 is the amount due. The money field shows it as "200", and it is sent as
        // paymentAmount.
        GoodsSiteselfOrder order = new Gson().fromJson("{\"id\":\"g1\",\"realAmount\":200}", GoodsSiteselfOrder.class);
        Intent intent = new Intent().putExtra("order", order).putExtra("total", "200.0").putExtra("cost", "0").putExtra("code", 1);
        CodeCollectionImgGoodsActivity activity = Session.open(CodeCollectionImgGoodsActivity.class, intent);
        Session.answered("site.getById");
        // Throws AssertionError if the pager holds no GoodsCollectionFragment.
        View page = Session.page(activity, GoodsCollectionFragment.class);
        assertEquals("200", Session.text(page, R.id.money));

        RecyclerView payTypes = page.findViewById(R.id.recycler_view);
        // Each row's texts are joined by a space and each row ends with '|'. So two rows give "微信
        // |支付宝 |".
        assertEquals("微信 |支付宝 |", Session.rows(payTypes));
        // Child 1 is the second row. Choosing it makes paymentType "0" in the sent call.
        payTypes.getChildAt(1).performClick();
        Session.pickPhoto(activity, (ViewGroup) page.findViewById(R.id.addPicLayout));
        page.findViewById(R.id.confirm).performClick();
        Session.ensure();
        Session.answered("goods.collections");

        JsonObject sent = Backend.lastCall("goods.collections");
        assertEquals("g1", sent.get("orderId").getAsString());
        assertEquals("0", sent.get("paymentType").getAsString());
        assertEquals("200", sent.get("paymentAmount").getAsString());
        // The image path comes from the upload answer in the shared data, not from the temporary
        // file's name.
        assertEquals("upload/v1.jpg", sent.get("imgs").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goodsOrderWithOnlyWeChatQrWhileWeChatOnlinePayIsOn() {
        JsonObject data = OrderPaymentTest.data();
        Backend.reply(data, "site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\",\"wxCode\":\"qr/wx.png\"}}");
        Session.login(0, data);
        // Turning openWxPay on while the site keeps only a WeChat code takes the WeChat row out of
        // the list.
        SharePref.getInstance().putBoolean("openWxPay", true);
        GoodsSiteselfOrder order = new Gson().fromJson("{\"id\":\"g1\",\"realAmount\":200}", GoodsSiteselfOrder.class);
        Intent intent = new Intent().putExtra("order", order).putExtra("total", "200.0").putExtra("cost", "0").putExtra("code", 1);
        CodeCollectionImgGoodsActivity activity = Session.open(CodeCollectionImgGoodsActivity.class, intent);
        Session.answered("site.getById");
        View page = Session.page(activity, GoodsCollectionFragment.class);

        assertEquals("支付宝 |", Session.rows(page.findViewById(R.id.recycler_view)));
        // The screen also tells the person that no payment code has been set up.
        assertEquals("尚未维护收款二维码！", Session.toast());
    }

    @Test
    public void goodsOrderCashTab() {
        JsonObject data = OrderPaymentTest.data();
        Backend.reply(data, "goods.collections", "{\"code\":\"100\",\"solution\":\"收款成功\"}");
        Session.login(0, data);
        // Writes both flags into base.site_set before the screen opens. commit() stores them right
        // away, so the screen reads them when it is created.
        Session.siteSet().putInt("goodsCollectionFlag", 1).putInt("goodsCollectionXJFlag", 1).commit();
        GoodsSiteselfOrder order = new Gson().fromJson("{\"id\":\"g1\",\"realAmount\":200}", GoodsSiteselfOrder.class);
        Intent intent = new Intent().putExtra("order", order).putExtra("total", "200.0").putExtra("cost", "0").putExtra("code", 1);
        CodeCollectionImgGoodsActivity activity = Session.open(CodeCollectionImgGoodsActivity.class, intent);
        Session.answered("site.getById");
        // Moves the pager to its second page, where the cash form is found.
        activity.<androidx.viewpager.widget.ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        View page = Session.page(activity, GoodsCashFragment.class);
        assertEquals("200", Session.text(page, R.id.money));

        // The text is set directly, without key events.
        Session.type(page, R.id.money, "250");
        page.findViewById(R.id.confirm).performClick();
        // 250 is more than the 200 due. The submit is refused with a toast and no dialog opens, so
        // nothing is sent.
        assertEquals("提交失败，您提交的实收总金额已超出订单应收金额。", Session.toast());

        // 150 is within the 200 due, so confirm goes on to the select dialog.
        Session.type(page, R.id.money, "150");
        page.findViewById(R.id.confirm).performClick();
        Session.ensure();
        Session.answered("goods.collections");

        JsonObject sent = Backend.lastCall("goods.collections");
        assertEquals("g1", sent.get("orderId").getAsString());
        // Cash collections are sent with paymentType "2", and the amount typed is sent as
        // paymentAmount.
        assertEquals("2", sent.get("paymentType").getAsString());
        assertEquals("150", sent.get("paymentAmount").getAsString());
        assertTrue(activity.isFinishing());
    }
}
