/*
 * Drives the in-service order screen through actions that go beyond editing fields. These are
 * scanning a barcode and a coupon code, changing the appointment slot, opening and editing an
 * earlier feedback record, taking payment, and stopping location updates when the screen closes.
 * Each test logs in through Session with the Backend responses it needs and opens
 * WorkOrderInServiceDetailActivity with an order. It then checks the parameters of the resulting
 * API call, the toast or dialog that follows, or the screen started next. Scans go through the
 * scan helper, which returns a code to the screen as a capture result.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.CodeCollectionImgOrderActivity;
import com.renbeza.employe.ui.order.FeedBackDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The appointment changed from the in-service screen, the barcode by scan (and an unknown scanned code), earlier feedback records, payment, and location stopped at close. */
@RunWith(RobolectricTestRunner.class)
public class InServiceActionsTest {

    /**
     * Shares the in-service order (both statuses "4") used by ServiceDataTest.
     */
    private static final String ORDER = ServiceDataTest.ORDER;

    /**
     * Clicks the scan button, picks the second option of the dialog it shows, and answers the
     * capture screen that option started. The code is returned under "result_data" with RESULT_OK,
     * the way a scanner result comes back.
     */
    private static void scan(WorkOrderInServiceDetailActivity screen, int button, String code) {
        screen.findViewById(button).performClick();
        Session.pick(Session.dialog(), 1);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result_data", code));
    }

    @Test
    public void scanTheBarcodeAndSeeItsHistory() {
        // Backend answers the barcode count query with 3 earlier records.
        Session.login("{\"methods\":{\"order.getBarcodeCount\":{\"code\":\"100\",\"solution\":\"3\"}}}");
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        scan(screen, R.id.scan_cp, "6901234567890");

        assertEquals("6901234567890", ((TextView) screen.findViewById(R.id.applianceBarcode)).getText().toString());
        // The scanned code is sent to order.getBarcodeCount in its "type" parameter. The count
        // from the answer then appears in a dialog, which may open after the call returns.
        assertEquals("6901234567890", Session.call("order.getBarcodeCount").get("type").getAsString());
        assertTrue(Backend.idleUntil(() -> Session.dialog() != null
                && Session.texts(Session.dialog().getWindow().getDecorView()).contains("该条码有3条历史记录"), 5000));
    }

    @Test
    public void changeTheAppointmentFromTheInServiceScreen() {
        // Both orders share the date; only the time slot differs, so the test can tell the old
        // display from the new one.
        String booked = "{\"dispatchStatus\":\"4\",\"status\":\"4\",\"promiseTime\":\"2024-05-01\",\"promiseLimit\":\"08:00-12:00\"}";
        String changed = "{\"dispatchStatus\":\"4\",\"status\":\"4\",\"promiseTime\":\"2024-05-01\",\"promiseLimit\":\"14:00-18:00\"}";
        // order.getInfo returns the changed order, which is what the screen redisplays after a
        // successful save.
        Session.login("{\"methods\":{\"order.savePromiseTime\":{\"code\":\"100\",\"solution\":\"ok\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(changed)) + "}}}");
        // promiseLimitList is shared static state and may hold entries from other tests. It is
        // refilled so that index 1 in the slot picker is always the afternoon slot.
        FusionField.promiseLimitList.clear();
        FusionField.promiseLimitList.add("08:00-12:00");
        FusionField.promiseLimitList.add("14:00-18:00");
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(booked));
        TextView shown = screen.findViewById(R.id.tvAppointmentTime);
        assertEquals("2024-05-01 08:00-12:00", shown.getText().toString());

        screen.findViewById(R.id.llModifyAppointmentTime).performClick();
        Dialog dialog = Session.dialog();
        assertEquals("修改预约时间", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.promise_limit).performClick();
        // The slot picker is a separate list dialog shown over the appointment dialog. Index 1
        // picks the afternoon slot, and the ensure button of the appointment dialog then submits
        // it.
        Session.pick(Session.listDialog(), 1);
        Session.click(dialog, R.id.ensure);

        com.google.gson.JsonObject sent = Session.call("order.savePromiseTime");
        assertEquals("o1", sent.get("orderId").getAsString());
        assertEquals("2024-05-01", sent.get("promiseTime").getAsString());
        assertEquals("14:00-18:00", sent.get("promiseLimit").getAsString());
        // The new slot shows only after the save and the order reload, so this waits for the text
        // to change.
        assertTrue(Backend.idleUntil(() -> "2024-05-01 14:00-18:00".equals(shown.getText().toString()), 5000));
    }

    @Test
    public void aCouponCodeTheServerDoesNotKnow() {
        // Code "101" is a failed answer whose solution text is shown to the user.
        Session.login("{\"methods\":{\"siteVoucher.getVoucherForOrderUse\":{\"code\":\"101\",\"solution\":\"优惠券不存在\"}}}");
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        // With no service fee entered, adding a discount is refused with a toast and no scan
        // starts. That is why the fee is typed before the real scan.
        screen.findViewById(R.id.add_discount).performClick();
        assertEquals("请先输入服务费", ShadowToast.getTextOfLatestToast());
        Session.type(screen.getWindow().getDecorView(), R.id.serve_cost, "100");
        // The scanned coupon is a JSON payload, and its couponId is sent as the voucher "id".
        scan(screen, R.id.add_discount, "{\"couponId\":\"c9\"}");

        assertEquals("c9", Session.call("siteVoucher.getVoucherForOrderUse").get("id").getAsString());
        assertTrue(Backend.idleUntil(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void openAnEarlierFeedbackAndRemoveAPhoto() {
        // One earlier feedback record with two photos. Saving an edit is answered with success.
        Session.login("{\"methods\":{\"order.getFeedback\":{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"f1\",\"feedbackId\":\"e1\",\"orderId\":\"o1\","
                + "\"feedback\":\"已检测\",\"feedbackTime\":\"2024-05-01 10:00\",\"feedbackImg\":\"/upload/a.jpg,/upload/b.jpg\"}]},"
                + "\"orderFeedback.feedback\":{\"code\":\"100\",\"solution\":\"修改成功\"}}}");
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.tvFeedBackRecord).performClick();
        // Waits until the records request has been made before looking for the dialog that shows
        // its answer.
        Session.call("order.getFeedback");
        assertTrue(Backend.idleUntil(() -> Session.dialog() != null && Session.dialog().findViewById(R.id.rvRecords) != null, 5000));
        Dialog records = Session.dialog();
        RecyclerView list = records.findViewById(R.id.rvRecords);
        // The records dialog is not part of the activity's window, so Session.layout does not
        // reach it. Its list is measured and laid out here so its rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1280);
        assertTrue(Session.texts(list).contains("已检测"));
        list.getChildAt(0).findViewById(R.id.tvModify).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedBackDetailActivity.class.getName(), next.getComponent().getClassName());
        FeedBackDetailActivity detail = Session.start(FeedBackDetailActivity.class, next);
        assertEquals("已检测", ((TextView) detail.findViewById(R.id.tvDescription)).getText().toString());
        ViewGroup photos = detail.findViewById(R.id.imageContainer);
        ((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
        detail.findViewById(R.id.tvSave).performClick();
        assertEquals("/upload/b.jpg", Session.call("orderFeedback.feedback").get("feedbackImg").getAsString());
        assertTrue(Backend.idleUntil(detail::isFinishing, 5000));
    }

    @Test
    public void grantingLocationAtOpeningLocates() {
        // The returned latitude is the one set in the stub.location properties by
        // Session.locateAfterGrantAtOpening.
        assertEquals("32.05", Session.locateAfterGrantAtOpening(WorkOrderInServiceDetailActivity.class, Session.order(ORDER)));
    }

    @Test
    public void closingTheScreenStopsLocationThatFoundNoAddress() {
        // The location properties make the first fix succeed, which the gps.add call confirms
        // before the screen is closed.
        Session.login("{\"methods\":{\"gps.add\":{\"code\":\"100\"}}}");
        System.setProperty("stub.location.lat", "32.05");
        System.setProperty("stub.location.lng", "118.79");
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), WorkOrderInServiceDetailActivity.class).putExtra("Order", Session.order(ORDER));
            ActivityController<WorkOrderInServiceDetailActivity> screen = Robolectric.buildActivity(WorkOrderInServiceDetailActivity.class, open).setup();
            Session.call("gps.add");
            screen.pause().stop().destroy();
            // a later fix (here a failed one) no longer reaches the closed screen
            String routeTime = ((TextView) screen.get().findViewById(R.id.car_time)).getText().toString();
            System.clearProperty("stub.location.lat");
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            assertEquals(routeTime, ((TextView) screen.get().findViewById(R.id.car_time)).getText().toString());
        } finally {
            // Cleared again in case an assertion failed before the inline clear, so the properties
            // never leak into other tests.
            System.clearProperty("stub.location.lat");
            System.clearProperty("stub.location.lng");
        }
    }

    @Test
    public void takePaymentOpensTheCollectionScreen() {
        Session.login("{\"methods\":{\"charging.totalCollections\":{\"code\":\"100\",\"result\":\"50\"}}}");
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.top_right).performClick();
        // The collection total is requested by the order number (GD001), not the order id.
        assertEquals("GD001", Session.call("charging.totalCollections").get("orderNumber").getAsString());
        Backend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CodeCollectionImgOrderActivity.class.getName(), next.getComponent().getClassName());
        // The total "50" from the server is passed on as a number, which is why it arrives as
        // "50.0".
        assertEquals("50.0", next.getStringExtra("cost"));
    }
}
