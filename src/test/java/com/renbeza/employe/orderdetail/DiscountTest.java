/*
 * Drives the in-service order detail screen through its discount flows under Robolectric, with
 * youfuSwitch turned on and canned backend replies. Each test logs in, opens the detail, scans a
 * code, and follows the screen the detail starts for a result. The scan helper enters a service
 * cost of 100 before it opens the scanner, so discount requests can be checked for that cost.
 * useOn opens the use screen, confirms it twice, and hands that screen's result back to the
 * detail. The coupon test also swaps replies partway through, so the refreshed detail first shows
 * the discount and then its cancellation.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;
import com.renbeza.employe.ui.youfuShare.ButlerCardOrderRightsActivity;
import com.renbeza.employe.ui.youfuShare.UseCouponForOrderActivity;
import com.renbeza.employe.ui.youfuShare.UseVipCardForOrderActivity;
import com.sf.common.util.SharePref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A coupon, VIP card or butler-card right scanned onto the order, and the discount cancelled again. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

    /**
     * Reuses ServiceDataTest's order template, so the detail here opens from the same order fields
     * as that test.
     */
    private static final String ORDER = ServiceDataTest.ORDER;
    /**
     * Served both for the voucher lookup and for the discount view. Its id c1 must come back in
     * useVoucherForOrder, and its name must appear in the discount dialog.
     */
    private static final String COUPON = "{\"id\":\"c1\",\"name\":\"空调清洗券\",\"type\":\"0\",\"voucherVal\":\"20\",\"optionType\":\"0\","
            + "\"specificUsedRange\":\"全品类\",\"effectEndTime\":\"2030-12-31\"}";

    @After
    public void tearDown() {
        // The switch is set to 1 by each test and outlives a single test, so it is put back to 0
        // here.
        SharePref.getInstance().putInt("youfuSwitch", 0);
    }

    /** Opens the discount scanner (after a service cost) and hands back the scanned code. */
    private static void scan(WorkOrderInServiceDetailActivity screen, String code) {
        // The cost is typed before the scanner opens because the voucher lookup is asserted to
        // carry serveCost 100.
        Session.type(screen.getWindow().getDecorView(), R.id.serve_cost, "100");
        screen.findViewById(R.id.add_discount).performClick();
        // Row 1 of the chooser dialog leads to the scanner. Its started intent is then answered
        // with the code in result_data, as a scanner result would arrive.
        Session.pick(Session.dialog(), 1);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result_data", code));
    }

    /** Starts the screen the detail opened for a result, presses its confirm and its "确认使用吗？" dialog. */
    private static <T extends Activity> T useOn(WorkOrderInServiceDetailActivity detail, Class<T> type, Runnable choose) {
        // Polls for up to 5000 ms because the use screen is started for a result only after the
        // scanned code has been handled.
        Backend.idleUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null, 5000);
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Fails early if the scanned code was routed to a different use screen than the test
        // expects.
        assertEquals(type.getName(), open.getComponent().getClassName());
        T use = Session.start(type, open);
        // Optional step run on the use screen before confirming; both callers here pass null.
        if (choose != null) choose.run();
        use.findViewById(R.id.confirm).performClick();
        Dialog ask = Session.dialog();
        Session.click(ask, R.id.ensure);
        // The use screen must finish after its confirmation is accepted. Its result code and
        // intent are then fed to the detail as the answer to the intent it started, which closes
        // the round trip.
        assertTrue(Backend.idleUntil(use::isFinishing, 5000));
        shadowOf(detail).receiveResult(open, shadowOf(use).getResultCode(), shadowOf(use).getResultIntent());
        return use;
    }

    @Test
    public void applyACouponThenCancelIt() {
        SharePref.getInstance().putInt("youfuSwitch", 1);
        // The returned reply table is kept so later steps can replace single replies within this
        // test.
        JsonObject data = Session.login("{\"methods\":{\"order.getDiscountAmount\":{\"code\":\"100\",\"result\":{\"discountAmount\":0,\"hasUsed\":false}},"
                + "\"siteVoucher.getVoucherForOrderUse\":{\"code\":\"100\",\"result\":" + COUPON + "},"
                + "\"siteVoucher.useVoucherForOrder\":{\"code\":\"100\",\"solution\":\"使用成功\"},"
                + "\"youfu.getDiscountOfOrder\":{\"code\":\"100\",\"result\":" + COUPON + "},"
                + "\"youfu.deleteDiscountOfOrder\":{\"code\":\"100\",\"solution\":\"已取消优惠\"}}}");
        WorkOrderInServiceDetailActivity detail = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.add_discount).getVisibility());
        scan(detail, "{\"couponId\":\"c1\"}");
        // Shows that the typed cost of 100 reached the lookup triggered by a JSON code with
        // couponId.
        assertEquals("100", Session.call("siteVoucher.getVoucherForOrderUse").get("serveCost").getAsString());

        // Before confirming, the discount reply becomes 20 used and order.getInfo returns
        // serveCost 80 with discountAmount 20. The refresh after use therefore shows the discount
        // block with 20.
        Backend.reply(data, "order.getDiscountAmount", "{\"code\":\"100\",\"result\":{\"discountAmount\":20,\"hasUsed\":true}}");
        Backend.reply(data, "order.getInfo", "{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(
                "{\"dispatchStatus\":\"4\",\"status\":\"4\",\"serveCost\":80,\"discountAmount\":20}")) + "}");
        Backend.data(data);
        useOn(detail, UseCouponForOrderActivity.class, null);
        JsonObject used = Session.call("siteVoucher.useVoucherForOrder");
        assertEquals("c1", used.get("id").getAsString());
        assertEquals("o1", used.get("orderId").getAsString());
        assertEquals("100", used.get("serveCost").getAsString());
        // Waits until the refreshed order makes the discount row visible.
        assertTrue(Backend.idleUntil(() -> detail.findViewById(R.id.show_discount).getVisibility() == View.VISIBLE, 5000));
        assertEquals("20", Session.texts(detail.findViewById(R.id.coupon_cost)).trim());

        detail.findViewById(R.id.show_discount).performClick();
        // Opening the applied discount is expected to send tag 2.
        assertEquals("2", Session.call("youfu.getDiscountOfOrder").get("tag").getAsString());
        assertTrue(Backend.idleUntil(() -> Session.dialog() != null && Session.dialog().findViewById(R.id.tv_name) != null, 5000));
        assertTrue(Session.texts(Session.dialog().getWindow().getDecorView()).contains("空调清洗券"));
        // The discount reply is reset to none before cancelling, so the refresh that follows the
        // deletion sees no discount.
        Backend.data(Backend.reply(data, "order.getDiscountAmount", "{\"code\":\"100\",\"result\":{\"discountAmount\":0,\"hasUsed\":false}}"));
        Session.click(Session.dialog(), R.id.cancel);
        assertEquals("o1", Session.call("youfu.deleteDiscountOfOrder").get("orderId").getAsString());
        // The cancel succeeds only when the deletion's solution text is shown as a toast.
        assertTrue(Backend.idleUntil(() -> ShadowToast.showedToast("已取消优惠"), 5000));
    }

    @Test
    public void useAVipCardScannedForTheOrder() {
        SharePref.getInstance().putInt("youfuSwitch", 1);
        Session.login("{\"methods\":{\"order.getDiscountAmount\":{\"code\":\"100\",\"result\":{\"discountAmount\":0,\"hasUsed\":false}},"
                + "\"vipCard.getValidVipCardListForOrderUse\":{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"vc1\",\"name\":\"金卡\",\"cardNumber\":\"V0001\"}]},"
                + "\"vipCard.useVipCardOrderItem\":{\"code\":\"100\",\"solution\":\"使用成功\"}}}");
        WorkOrderInServiceDetailActivity detail = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        // A bare card number, unlike the JSON codes with couponId or butlerNumber, is expected to
        // lead to the VIP card lookup.
        scan(detail, "V0001");
        JsonObject asked = Session.call("vipCard.getValidVipCardListForOrderUse");
        assertEquals("V0001", asked.get("id").getAsString());
        // The lookup must carry 空调 as its category, alongside the scanned number as id.
        assertEquals("空调", asked.get("category").getAsString());

        // The card id used comes from the lookup reply (vc1), not from the scanned number.
        useOn(detail, UseVipCardForOrderActivity.class, null);
        JsonObject used = Session.call("vipCard.useVipCardOrderItem");
        assertEquals("vc1", used.get("id").getAsString());
        assertEquals("o1", used.get("orderId").getAsString());
    }

    @Test
    public void useAButlerCardRight() {
        SharePref.getInstance().putInt("youfuSwitch", 1);
        Session.login("{\"methods\":{\"order.getDiscountAmount\":{\"code\":\"100\",\"result\":{\"discountAmount\":0,\"hasUsed\":false}},"
                + "\"butlerCard.getRightsListByCardNumber\":{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"r1\",\"orderId\":\"card1\","
                + "\"cardRightsItemName\":\"免费清洗\",\"isDefault\":\"0\",\"unit\":\"次\",\"endStock\":\"3\"}]},"
                + "\"butlerCard.useButlerCardOrderRights\":{\"code\":\"100\",\"solution\":\"使用成功\"}}}");
        WorkOrderInServiceDetailActivity detail = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        scan(detail, "{\"butlerNumber\":\"B0001\"}");
        assertEquals("B0001", Session.call("butlerCard.getRightsListByCardNumber").get("cardNumber").getAsString());
        // Not routed through useOn, because the rights screen is driven by picking a list row and
        // filling a quantity dialog rather than by its confirm button.
        Backend.idleUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null, 5000);
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        ButlerCardOrderRightsActivity rights = Session.start(ButlerCardOrderRightsActivity.class, open);
        // Laying out the screen gives the RecyclerView a child at index 0 that can be clicked.
        Session.layout(rights);
        ((RecyclerView) rights.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Dialog use = Session.dialog();
        // Pressing use with an empty quantity must be refused with a toast before any request is
        // made.
        Session.click(use, R.id.btn_use);
        assertEquals("请输入使用数量！", ShadowToast.getTextOfLatestToast());
        Session.type(use.getWindow().getDecorView(), R.id.et_number, "1");
        Session.click(use, R.id.btn_use);
        // A valid quantity leads to a second confirmation dialog whose ensure button sends the
        // request.
        Session.click(Session.dialog(), R.id.ensure);

        JsonObject used = Session.call("butlerCard.useButlerCardOrderRights");
        assertEquals("r1", used.get("id").getAsString());
        assertEquals("o1", used.get("orderId").getAsString());
        assertEquals("1", used.get("number").getAsString());
        // The rights screen must close itself once the right has been used.
        assertTrue(Backend.idleUntil(rights::isFinishing, 5000));
    }
}
