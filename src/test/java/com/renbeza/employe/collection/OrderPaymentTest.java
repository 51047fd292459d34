/*
 * Tests each payment tab of CodeCollectionImgOrderActivity for one order. data() gives the shared
 * stub replies, and open() opens the screen with 100 still due. Each test enables its tab through
 * site settings or SharePref, finds the page by fragment class and drives it. It then checks the
 * request the tab sent. data() is also used by the other collection tests.
 */
package com.renbeza.employe.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fragment.OrderCashFragment;
import com.renbeza.employe.ui.fragment.OrderCollectionBigCustomerFragment;
import com.renbeza.employe.ui.fragment.OrderCollectionFragment;
import com.renbeza.employe.ui.fragment.OrderOnlinePayFragment;
import com.renbeza.employe.ui.fragment.OrderWxOnlinePayFragment;
import com.renbeza.employe.ui.fragment.OrderYoufuFragment;
import com.renbeza.employe.ui.order.CodeCollectionImgOrderActivity;
import com.renbeza.employe.ui.order.CollectionDetailActivity;
import com.sf.common.util.SharePref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Taking payment for a work order on each tab of the screen the order detail opens
 * ("total" 150, "cost" 50 already collected, so 100 is due).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {

    @After
    public void close() {
        Session.closeAll();
    }

    static JsonObject data() {
        // A new object on each call, so a test can add replies without affecting others.
        JsonObject data = new JsonObject();
        Backend.reply(data, "site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\",\"wxCode\":\"qr/wx.png\",\"aliCode\":\"qr/ali.png\"}}");
        Backend.reply(data, "order.getConfirmCostReason", "{\"code\":\"100\",\"count\":2,\"results\":[{\"reason\":\"维修费\"},{\"reason\":\"其他\"}]}");
        // Every upload answers upload/v1.jpg, the path the tests expect in imgs.
        Backend.reply(data, "common.uploadFile", "{\"code\":\"100\",\"result\":{\"path\":\"upload/v1.jpg\"}}");
        Backend.reply(data, "order.collections", "{\"code\":\"100\",\"solution\":\"收款成功\"}");
        return data;
    }

    static CodeCollectionImgOrderActivity open() {
        Order order = new Gson().fromJson("{\"id\":\"o1\",\"number\":\"N001\",\"dispatchId\":\"d1\"}", Order.class);
        // Amounts go in as strings. 150.0 - 50.0 leaves 100 due, shown without decimals.
        Intent intent = new Intent().putExtra("order", order).putExtra("total", "150.0").putExtra("cost", "50.0").putExtra("code", 1);
        return Session.open(CodeCollectionImgOrderActivity.class, intent);
    }

    static boolean hasQr(View page) {
        // The QR counts as shown only when the ImageView holds a BitmapDrawable.
        return ((ImageView) page.findViewById(R.id.iv_qr_coupon)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void qrPaymentWithVoucherPhoto() throws Exception {
        Session.login(0, data());
        CodeCollectionImgOrderActivity activity = open();
        Session.answered("site.getById");
        View page = Session.page(activity, OrderCollectionFragment.class);
        assertEquals("100", Session.text(page, R.id.money));

        page.findViewById(R.id.tv_reason).performClick();
        // Picks the first reason from the stubbed list, 维修费.
        Session.pick(0);
        Session.pickPhoto(activity, (ViewGroup) page.findViewById(R.id.addPicLayout));
        page.findViewById(R.id.confirm).performClick();
        Session.ensure();
        Session.answered("order.collections");

        JsonObject sent = Backend.lastCall("order.collections");
        assertEquals("100", sent.get("paymentAmount").getAsString());
        // This QR tab sends paymentType "1".
        assertEquals("1", sent.get("paymentType").getAsString());
        assertEquals("维修费", sent.get("description").getAsString());
        assertEquals("upload/v1.jpg", sent.get("imgs").getAsString());
        // dispatchId comes from the order, not from the intent extras.
        assertEquals("d1", sent.get("dispatchId").getAsString());
        assertEquals("收款成功", Session.toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exactRemainderWithCentsIsTaken() {
        Session.login(0, data());
        // With collectionUpdateImageFlag 0, this test confirms without a photo or a reason.
        Session.siteSet().putInt("collectionUpdateImageFlag", 0).commit();
        Order order = new Gson().fromJson("{\"id\":\"o1\",\"number\":\"N001\",\"dispatchId\":\"d1\"}", Order.class);
        Intent intent = new Intent().putExtra("order", order).putExtra("total", "120.6").putExtra("cost", "20.2").putExtra("code", 1);
        CodeCollectionImgOrderActivity activity = Session.open(CodeCollectionImgOrderActivity.class, intent);
        Session.answered("site.getById");
        View page = Session.page(activity, OrderCollectionFragment.class);
        // 120.6 - 20.2 must be shown and sent as exactly 100.4, with no stray floating-point
        // digits.
        assertEquals("100.4", Session.text(page, R.id.money));

        page.findViewById(R.id.confirm).performClick();
        Session.ensure();
        Session.answered("order.collections");
        assertEquals("100.4", Backend.lastCall("order.collections").get("paymentAmount").getAsString());
    }

    @Test
    public void cashTab() {
        Session.login(0, data());
        // These flags add the cash tab, which sits at page index 1.
        Session.siteSet().putInt("collectionFlag", 1).putInt("collectionXJFlag", 1).commit();
        CodeCollectionImgOrderActivity activity = open();
        Session.answered("site.getById");
        activity.<androidx.viewpager.widget.ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        View page = Session.page(activity, OrderCashFragment.class);

        // The typed 80 replaces the 100 due and is sent as typed.
        Session.type(page, R.id.money, "80");
        page.findViewById(R.id.confirm).performClick();
        Session.ensure();
        Session.answered("order.collections");

        JsonObject sent = Backend.lastCall("order.collections");
        // The cash tab sends paymentType "2".
        assertEquals("2", sent.get("paymentType").getAsString());
        assertEquals("80", sent.get("paymentAmount").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bigCustomerTabNeedsVoucherForCash() throws Exception {
        Session.login(1, data());
        // The payment types come from this JSON list, and the chosen name itself is sent as
        // paymentType.
        Session.siteSet().putInt("collectionFlag", 1).putString("collectionTypes", "[\"现金\",\"POS机\"]").commit();
        CodeCollectionImgOrderActivity activity = open();
        Session.answered("site.getById");
        View page = Session.page(activity, OrderCollectionBigCustomerFragment.class);

        page.findViewById(R.id.confirm).performClick();
        // Without a voucher photo the confirm is refused with a toast and no request.
        assertEquals("请上传支付凭证！", Session.toast());

        Session.pickPhoto(activity, (ViewGroup) page.findViewById(R.id.addPicLayout));
        page.findViewById(R.id.confirm).performClick();
        Session.ensure();
        Session.answered("order.collections");
        JsonObject sent = Backend.lastCall("order.collections");
        assertEquals("现金", sent.get("paymentType").getAsString());
        assertEquals("upload/v1.jpg", sent.get("imgs").getAsString());
    }

    @Test
    public void bankOnlineQr() {
        JsonObject data = data();
        Backend.reply(data, "spdBank.createOrder", "{\"code\":\"100\",\"result\":{\"tranAmt\":100,\"qrCdLink\":\"https://pay.example/q1\"}}");
        Session.login(1, data);
        // Enables the spdBank tab; this test opens it without waiting for site.getById.
        SharePref.getInstance().putBoolean("openSPDB", true);
        CodeCollectionImgOrderActivity activity = open();
        View page = Session.page(activity, OrderOnlinePayFragment.class);

        page.findViewById(R.id.tv_create_qr).performClick();
        Session.answered("spdBank.createOrder");

        // tranAmt carries the 100 still due.
        assertEquals("100", Backend.lastCall("spdBank.createOrder").get("tranAmt").getAsString());
        assertEquals("o1", Backend.lastCall("spdBank.createOrder").get("orderId").getAsString());
        // Once a QR is created, its create button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_create_qr).getVisibility());
        assertTrue(hasQr(page));
    }

    @Test
    public void youfuOnlineQr() {
        JsonObject data = data();
        // The reply's solution is a URL on the stub server, and "files" answers the follow-up
        // request to that path.
        Backend.reply(data, "siteVoucher.checklqCode", "{\"code\":\"100\",\"solution\":\"" + Backend.url() + "/youfu/coupon\"}");
        JsonObject files = new JsonObject();
        files.addProperty("/youfu/coupon", "{\"code\":\"100\",\"pic\":\"" + Backend.url() + "/qr/youfu.png\"}");
        data.add("files", files);
        Session.login(1, data);
        SharePref.getInstance().putInt("youfuQr", 1);
        CodeCollectionImgOrderActivity activity = open();
        // Checked with the order id as soon as the screen opens.
        Session.answered("siteVoucher.checklqCode");
        View page = Session.page(activity, OrderYoufuFragment.class);

        page.findViewById(R.id.tv_create_qr).performClick();
        Session.answered("/youfu/coupon");

        assertEquals("o1", Backend.lastCall("siteVoucher.checklqCode").get("id").getAsString());
        // The follow-up request carries the 100 due as totalPrice.
        assertEquals("100", Backend.lastCall("/youfu/coupon").get("totalPrice").getAsString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_create_qr).getVisibility());
    }

    @Test
    public void wechatOnlinePaid() {
        JsonObject data = data();
        Backend.reply(data, "wxPay.unifiedOrder", "{\"code\":\"100\",\"result\":{\"orderId\":\"w1\",\"url\":\"weixin://wxpay/bizpayurl?pr=w1\"}}");
        // This reply reports the order as paid with record c1, which ends the wait below.
        Backend.reply(data, "wxPay.checkOrderPay", "{\"code\":\"100\",\"result\":{\"id\":\"c1\",\"paymentAmount\":100,\"paymentType\":\"14\",\"createTime\":\"2024-05-01 10:00:00\"}}");
        Session.login(0, data);
        SharePref.getInstance().putBoolean("openWxPay", true);
        CodeCollectionImgOrderActivity activity = open();
        View page = Session.page(activity, OrderWxOnlinePayFragment.class);

        page.findViewById(R.id.tv_create_qr).performClick();
        Session.answered("wxPay.unifiedOrder");
        assertTrue(hasQr(page));
        // Waits up to 5000 ms for the payment check to finish the screen.
        Backend.idleUntil(activity::isFinishing, 5000);

        assertEquals("100", Backend.lastCall("wxPay.unifiedOrder").get("cost").getAsString());
        assertEquals("w1", Backend.lastCall("wxPay.checkOrderPay").get("orderId").getAsString());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // After payment the detail screen opens with the paid record as its "Collection" extra.
        assertNotNull(detail.getSerializableExtra("Collection"));
    }
}
