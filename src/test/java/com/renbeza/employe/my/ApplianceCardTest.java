/*
 * Walks the electronic appliance card screens under Robolectric, with canned replies set per test
 * through serve. The card is reached by a scan from the my tab, or opened directly with a Code
 * passed as an extra. The tests follow it to the card detail, the by-hand entry screen, the
 * buy-record list and the order list. Results between screens are handed back by hand with
 * receiveResult, and each step is checked through the request it sends. Two tests clear the weak
 * reference inside a screen's handler to check that replies arriving after the screen is gone are
 * dropped.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Code;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.support.Views;
import com.renbeza.employe.ui.electronicNCard.QRDetailActivity;
import com.renbeza.employe.ui.electronicNCard.QRImportByHandActivity;
import com.renbeza.employe.ui.electronicNCard.QRPreviewActivity;
import com.renbeza.employe.ui.fitting.FittingUseOrderListActivity;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/** The electronic appliance card — scan, view, unlink or link a collection, enter data by hand (its location stops when the screen closes). */
@RunWith(RobolectricTestRunner.class)
public class ApplianceCardTest {

    @Test
    public void scanViewUnlinkAndEnterByHand() {
        login();
        // The camera permission is granted so the scan button goes on to the scanner instead of
        // asking for permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // serve takes endpoint and reply pairs; each endpoint this flow calls is given a success
        // reply up front.
        serve("code.getInfoByCode", "{\"code\":\"100\",\"result\":{\"id\":\"c1\",\"qrCode\":\"QR0001\",\"customerName\":\"赵先生\",\"customerMobile\":\"13900000000\","
                        + "\"applianceCategory\":\"空调\",\"applianceBrand\":\"示例\",\"applianceBarcode\":\"B123\",\"applianceBuyTime\":\"2023-05-01\"}}",
                "code.getCollectionsListByCode", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"k1\",\"relId\":\"r1\",\"customerName\":\"赵先生\",\"createTime\":\"2024-03-01 10:00\"}]}",
                "code.cancelCodeCollectionsRels", "{\"code\":\"100\",\"solution\":\"ok\"}",
                "code.update", "{\"code\":\"100\",\"solution\":\"保存成功\"}");
        Activity preview = fromMy(R.id.my_electric_card);
        assertTrue(preview instanceof QRPreviewActivity);
        click(preview, R.id.bt_scan);
        // The scanner's answer is handed back with the scanned text under result_data, which the
        // preview screen looks up by sending it as code.
        answer(preview, new Intent().putExtra("result_data", "QR0001"));
        assertEquals("QR0001", sent("code.getInfoByCode").get("code").getAsString());

        Activity detail = follow(preview);
        assertTrue(detail instanceof QRDetailActivity);
        assertEquals("赵先生", text(detail, R.id.customer_name));
        assertEquals("B123", text(detail, R.id.appliance_inCode));
        // The link list is queried with the QR text under codeId, not with the card's id.
        assertEquals("QR0001", sent("code.getCollectionsListByCode").get("codeId").getAsString());
        RecyclerView links = detail.findViewById(R.id.recycler_view);
        assertEquals(1, count(links));
        row(links, 0).findViewById(R.id.imgV_delete).performClick();
        dialog().findViewById(R.id.ensure).performClick();
        // Unlinking sends the link's relId, not the record id, so r1 rather than k1 is expected.
        assertEquals("r1", sent("code.cancelCodeCollectionsRels").get("id").getAsString());
        assertEquals(0, count(links));
        // With the only link removed, the list is empty and the empty-record placeholder shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_buyRecord_empty).getVisibility());

        click(detail, R.id.import_byHand);
        // The intent the detail screen started is opened by hand, since Robolectric does not
        // launch it.
        Intent asked = next(detail);
        Activity byHand = open(QRImportByHandActivity.class, asked);
        type(byHand, R.id.customer_name, "赵大海");
        click(byHand, R.id.save);
        dialog().findViewById(R.id.ensure).performClick();
        assertEquals("赵大海", sent("code.update").get("customerName").getAsString());
        // The card is identified by its QR text, which the by-hand screen received from the detail
        // screen's intent.
        assertEquals("QR0001", Backend.lastCall("code.update").get("code").getAsString());
        // A confirmed save closes the entry screen.
        assertTrue(byHand.isFinishing());
    }

    @Test
    public void unlinkTwoRecordsOneAfterTheOther() throws Exception {
        login();
        serve("code.getCollectionsListByCode", "{\"code\":\"100\",\"count\":2,\"results\":[{\"id\":\"k1\",\"relId\":\"r1\",\"customerName\":\"赵先生\",\"createTime\":\"2024-03-01 10:00\"},"
                        + "{\"id\":\"k2\",\"relId\":\"r2\",\"customerName\":\"赵先生\",\"createTime\":\"2024-05-03 10:00\"}]}",
                "code.cancelCodeCollectionsRels", "{\"code\":\"100\",\"solution\":\"ok\"}");
        // The card is built from JSON and passed as the code extra; putExtra accepts it only
        // because Code is Serializable or Parcelable.
        Code code = new Gson().fromJson("{\"id\":\"c1\",\"qrCode\":\"QR0001\",\"customerName\":\"赵先生\"}", Code.class);
        Activity detail = open(QRDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), QRDetailActivity.class).putExtra("code", code));
        // The initial link load has to go out before any row is touched.
        sent("code.getCollectionsListByCode");
        RecyclerView links = detail.findViewById(R.id.recycler_view);

        // the second row is unlinked before the first reply has been handled
        row(links, 0).findViewById(R.id.imgV_delete).performClick();
        dialog().findViewById(R.id.ensure).performClick();
        // Waits up to 250 × 20 ms = 5 s for the first unlink request to be recorded, then a
        // further 300 ms, so the second unlink starts while the first is in flight.
        for (int i = 0; i < 250 && Backend.lastCall("code.cancelCodeCollectionsRels") == null; i++) Thread.sleep(20);
        Thread.sleep(300);
        // The first reply has not yet removed its row, so the second record is still at index 1.
        row(links, 1).findViewById(R.id.imgV_delete).performClick();
        dialog().findViewById(R.id.ensure).performClick();
        Backend.idleUntil(() -> count(links) == 0, 3000);
        // Both rows end up removed, and the last unlink request names the second link.
        assertEquals("r2", Backend.lastCall("code.cancelCodeCollectionsRels").get("id").getAsString());
        assertEquals(0, count(links));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_buyRecord_empty).getVisibility());
    }

    @Test
    public void linkABuyRecordToTheCard() {
        login();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String card = "{\"code\":\"100\",\"result\":{\"id\":\"c1\",\"qrCode\":\"QR0001\",\"customerName\":\"赵先生\"}}";
        // The already-linked record is kept as a string so the same entry can be served again in
        // the two-row reload.
        String linked = "{\"id\":\"k1\",\"relId\":\"r1\",\"customerName\":\"赵先生\",\"createTime\":\"2024-03-01 10:00\"}";
        serve("code.getInfoByCode", card,
                "code.getCollectionsListByCode", "{\"code\":\"100\",\"count\":1,\"results\":[" + linked + "]}",
                "charging.getCollectionsForCode", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"k2\",\"paymentAmount\":300,"
                        + "\"paymentType\":\"1\",\"source\":\"0\",\"confirm\":\"0\",\"createTime\":\"2024-05-03 10:00:00\"}]}",
                "code.addCodeCollectionsRels", "{\"code\":\"100\",\"solution\":\"关联成功\"}");
        Activity preview = fromMy(R.id.my_electric_card);
        click(preview, R.id.bt_scan);
        answer(preview, new Intent().putExtra("result_data", "QR0001"));
        sent("code.getInfoByCode");
        Activity detail = follow(preview);
        sent("code.getCollectionsListByCode");

        click(detail, R.id.import_buyRecord);
        Intent asked = next(detail);
        // The buy-record list gets the card's id c1, not the QR text, plus the ids already linked,
        // here k1.
        assertEquals("c1", asked.getStringExtra("codeId"));
        assertEquals("k1", asked.getStringArrayListExtra("ids").get(0));
        Activity records = open(CodeCollectionListAllActivity.class, asked);
        sent("charging.getCollectionsForCode");
        RecyclerView list = records.findViewById(R.id.rv_list);
        // A RecyclerView attaches no rows until it is measured and laid out, so it is given 720 px
        // of width and up to 4000 px of height first.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        // The last attached row is the record k2, as the link request checked below shows.
        list.getChildAt(list.getChildCount() - 1).performClick();
        JsonObject link = sent("code.addCodeCollectionsRels");
        assertEquals("c1", link.get("codeId").getAsString());
        assertEquals("k2", link.get("collectionsId").getAsString());
        // Picking a record links it at once and closes the list.
        assertTrue(records.isFinishing());

        // The list reply is replaced with two links before the result comes back, so the reload
        // can be told apart from the first load.
        serve("code.getCollectionsListByCode", "{\"code\":\"100\",\"count\":2,\"results\":[" + linked + ","
                + "{\"id\":\"k2\",\"relId\":\"r2\",\"customerName\":\"赵先生\",\"createTime\":\"2024-05-03 10:00\"}]}");
        // Handing RESULT_OK back to the detail screen makes it query its links again by QR text.
        Shadows.shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("QR0001", sent("code.getCollectionsListByCode").get("codeId").getAsString());
        assertEquals(2, count(detail.findViewById(R.id.recycler_view)));
    }

    @Test
    public void linkAnOrderToTheCard() {
        login();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        serve("code.getInfoByCode", "{\"code\":\"100\",\"result\":{\"id\":\"c1\",\"qrCode\":\"QR0001\"}}",
                "code.getCollectionsListByCode", "{\"code\":\"100\",\"count\":0,\"results\":[]}",
                "order.searchListForUseFitting", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"o7\",\"number\":\"GD0007\","
                        + "\"customerName\":\"钱女士\",\"customerMobile\":\"13900000007\",\"applianceCategory\":\"冰箱\",\"applianceBrand\":\"示例\"}]}",
                "code.update", "{\"code\":\"100\",\"solution\":\"关联成功\"}");
        Activity preview = fromMy(R.id.my_electric_card);
        click(preview, R.id.bt_scan);
        answer(preview, new Intent().putExtra("result_data", "QR0001"));
        sent("code.getInfoByCode");
        Activity detail = follow(preview);

        click(detail, R.id.import_byOrder);
        Intent asked = next(detail);
        Activity orders = open(com.renbeza.employe.ui.fitting.FittingUseOrderListActivity.class, asked);
        // The order list asks for its orders with type 1.
        assertEquals("1", sent("order.searchListForUseFitting").get("type").getAsString());
        android.widget.ListView list = Views.listIn(orders.findViewById(R.id.listView));
        // Position 1, not 0, picks the one served order, as the id o7 in the request below shows.
        list.performItemClick(null, 1, 0);
        // Choosing an order from the detail screen links it by sending code.update with the
        // order's id and customer under the scanned QR text.
        JsonObject link = sent("code.update");
        assertEquals("QR0001", link.get("code").getAsString());
        assertEquals("o7", link.get("id").getAsString());
        assertEquals("钱女士", link.get("customerName").getAsString());
        assertTrue(orders.isFinishing());

        // On RESULT_OK the detail screen fetches the card again by its QR text.
        Shadows.shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("QR0001", sent("code.getInfoByCode").get("code").getAsString());
    }

    @Test
    public void pickAnOrderWhenEnteringByHand() {
        login();
        serve("order.searchListForUseFitting", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"o7\",\"number\":\"GD0007\","
                        + "\"customerName\":\"钱女士\",\"customerMobile\":\"13900000007\",\"applianceCategory\":\"冰箱\",\"applianceBrand\":\"示例\","
                        + "\"applianceBarcode\":\"B777\",\"applianceBuyTime\":\"2023-05-01\"}]}",
                "code.update", "{\"code\":\"100\",\"solution\":\"保存成功\"}");
        // The by-hand screen gets the QR text under result, the same key the detail screen uses
        // for it.
        Activity byHand = open(QRImportByHandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRImportByHandActivity.class).putExtra("result", "QR0001"));
        click(byHand, R.id.select_order);
        Intent asked = next(byHand);
        Activity orders = open(FittingUseOrderListActivity.class, asked);
        sent("order.searchListForUseFitting");
        Views.listIn(orders.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        assertTrue(orders.isFinishing());
        // Robolectric does not deliver results between activities built separately, so the order
        // list's own result code and intent are passed to the entry screen by hand.
        Shadows.shadowOf(byHand).receiveResult(asked, Shadows.shadowOf(orders).getResultCode(), Shadows.shadowOf(orders).getResultIntent());
        assertEquals("钱女士", text(byHand, R.id.customer_name));
        // The chosen order fills the entry fields, barcode included.
        assertEquals("B777", text(byHand, R.id.applianceBarcode));

        click(byHand, R.id.save);
        dialog().findViewById(R.id.ensure).performClick();
        JsonObject saved = sent("code.update");
        // The save sends the order's id together with the QR text.
        assertEquals("o7", saved.get("id").getAsString());
        assertEquals("QR0001", saved.get("code").getAsString());
    }

    @Test
    public void closingTheHandEntryScreenStopsItsLocation() {
        login();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The controller is kept so the screen's lifecycle can be driven through to destroy.
        ActivityController<QRImportByHandActivity> byHand = Robolectric.buildActivity(QRImportByHandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRImportByHandActivity.class).putExtra("result", "QR0001")).setup();
        click(byHand.get(), R.id.location);
        // Running the main looper lets the location attempt finish and post its failure toast.
        ShadowLooper.idleMainLooper();
        // no fix to be had: the screen says so, and asks again each minute while it is open
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // The screen is paused, stopped and destroyed in order, as a real close would do.
        byHand.pause().stop().destroy();
        ShadowToast.reset();
        // Advancing 61 seconds passes one full retry period; an empty toast record shows that no
        // retry ran after destroy.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Lets the screen's handler find its activity gone, as after the activity is finished and collected. */
    private static void collected(Activity a) throws Exception {
        // getDeclaredField looks only at the activity's own class, so the screen must declare a
        // field named mHandler itself or NoSuchFieldException is thrown.
        java.lang.reflect.Field field = a.getClass().getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(a);
        // Every WeakReference field of the handler is cleared, so whatever reference it holds to
        // its screen now returns null.
        for (java.lang.reflect.Field f : handler.getClass().getDeclaredFields()) {
            if (f.getType() == WeakReference.class) {
                f.setAccessible(true);
                ((WeakReference<?>) f.get(handler)).clear();
            }
        }
    }

    @Test
    public void aReplyAfterTheScreenIsGoneIsDropped() throws Exception {
        login();
        serve("code.getCollectionsListByCode", "{\"code\":\"100\",\"count\":0,\"results\":[]}",
                "code.getInfoByCode", "{\"code\":\"100\",\"result\":{\"id\":\"c1\",\"qrCode\":\"QR0001\",\"customerName\":\"赵先生\"}}",
                "code.update", "{\"code\":\"100\",\"solution\":\"保存成功\"}");
        Code code = new Gson().fromJson("{\"id\":\"c1\",\"qrCode\":\"QR0001\",\"customerName\":\"赵先生\",\"customerMobile\":\"13900000000\","
                + "\"applianceCategory\":\"空调\",\"applianceBrand\":\"示例\",\"applianceBarcode\":\"B123\",\"applianceBuyTime\":\"2023-05-01\"}", Code.class);
        Activity detail = open(QRDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), QRDetailActivity.class).putExtra("code", code));
        sent("code.getCollectionsListByCode");
        click(detail, R.id.import_byHand);
        Intent asked = next(detail);
        Activity byHand = open(QRImportByHandActivity.class, asked);

        // The entry screen's handler is cut off before saving, so the save reply arrives for a
        // screen that counts as gone.
        collected(byHand);
        click(byHand, R.id.save);
        dialog().findViewById(R.id.ensure).performClick();
        // The request is still sent; the test only needs the reply to be handled without an
        // exception.
        assertEquals("QR0001", sent("code.update").get("code").getAsString());
        // The same is done to the detail screen before its reload, so the card-info reply also
        // finds no screen.
        collected(detail);
        Shadows.shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("QR0001", sent("code.getInfoByCode").get("code").getAsString());
    }
}
