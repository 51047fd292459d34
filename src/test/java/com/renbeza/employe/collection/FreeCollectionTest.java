/*
 * Covers money collected without an order. The first test fills the CollectionDetailWriteActivity
 * form and commits it, which starts CodeCollectionImgActivity for a result. The test then opens
 * that screen itself with the same intent, attaches a photo, confirms and checks the request.
 * Finally it hands the result back so the form closes. The second test feeds a stub location
 * through system properties and checks that a later location fix does not overwrite the address
 * detail the user typed.
 */
package com.renbeza.employe.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.CodeCollectionImgActivity;
import com.renbeza.employe.ui.order.CollectionDetailWriteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Collecting money without an order, from the form Home's "collection" opens. */
@RunWith(RobolectricTestRunner.class)
public class FreeCollectionTest {

    @After
    public void close() {
        Session.closeAll();
    }

    @Test
    public void writePayerThenTakeQrPayment() throws Exception {
        JsonObject data = OrderPaymentTest.data();
        Backend.reply(data, "charging.collections", "{\"code\":\"100\",\"solution\":\"收款成功\"}");
        Session.login(0, data);
        Activity form = Session.open(CollectionDetailWriteActivity.class, new Intent());
        // The address is already filled before any typing.
        assertEquals("江苏省南京市玄武区", Session.text(form.getWindow().getDecorView(), R.id.address));

        Session.type(form.getWindow().getDecorView(), R.id.cost, "88");
        Session.type(form.getWindow().getDecorView(), R.id.project, "上门清洗");
        Session.type(form.getWindow().getDecorView(), R.id.name, "李女士");
        Session.type(form.getWindow().getDecorView(), R.id.mobile, "13900000002");
        Session.type(form.getWindow().getDecorView(), R.id.address_detail, "北京东路2号");
        form.findViewById(R.id.commit).performClick();
        // Robolectric records the start but does not launch it, so the test opens the screen from
        // the recorded intent.
        ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CodeCollectionImgActivity.class.getName(), next.intent.getComponent().getClassName());

        Activity qr = Session.open(CodeCollectionImgActivity.class, next.intent);
        // The QR screen loads the site's QR images on opening.
        Session.answered("site.getById");
        // The amount typed on the form, 88, is carried over in the intent.
        assertEquals("88", Session.text(qr.getWindow().getDecorView(), R.id.money));
        Session.pickPhoto(qr, (ViewGroup) qr.findViewById(R.id.addPicLayout));
        qr.findViewById(R.id.confirm).performClick();
        Session.ensure();
        Session.answered("charging.collections");

        JsonObject sent = Backend.lastCall("charging.collections");
        assertEquals("88", sent.get("paymentAmount").getAsString());
        assertEquals("0", sent.get("paymentType").getAsString());
        assertEquals("上门清洗", sent.get("paymentCategory").getAsString());
        assertEquals("李女士", sent.get("customerName").getAsString());
        // The region and the typed detail are joined with no separator.
        assertEquals("江苏省南京市玄武区北京东路2号", sent.get("customerAddress").getAsString());
        assertEquals("upload/v1.jpg", sent.get("imgs").getAsString());
        // Source "2" is the same value the list labels 我要收款.
        assertEquals("2", sent.get("source").getAsString());
        assertTrue(qr.isFinishing());

        Intent result = shadowOf(qr).getResultIntent();
        // Delivers the QR screen's result to the form with RESULT_OK; the form then finishes.
        shadowOf(form).receiveResult(next.intent, Activity.RESULT_OK, result);
        assertTrue(form.isFinishing());
    }

    @Test
    public void locatingDoesNotOverwriteTheEditedAddressLater() {
        Session.login(0, OrderPaymentTest.data());
        // Stub location values are read from these properties and cleared in finally, so later
        // tests do not see them.
        System.setProperty("stub.location.lat", "32.05");
        System.setProperty("stub.location.lng", "118.79");
        System.setProperty("stub.location.province", "江苏省");
        System.setProperty("stub.location.city", "南京市");
        System.setProperty("stub.location.district", "鼓楼区");
        System.setProperty("stub.location.address", "中山路1号");
        try {
            Activity form = Session.open(CollectionDetailWriteActivity.class, new Intent());
            form.findViewById(R.id.location_icon).performClick();
            // Runs the work the location click posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            // District 鼓楼区 from the stub replaces the region shown before.
            assertEquals("江苏省南京市鼓楼区", Session.text(form.getWindow().getDecorView(), R.id.address));

            Session.type(form.getWindow().getDecorView(), R.id.address_detail, "北京东路2号");
            // Moves the clock 61 seconds ahead so any later location update gets to run, then
            // checks that the typed detail was kept.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("北京东路2号", Session.text(form.getWindow().getDecorView(), R.id.address_detail));
        } finally {
            for (String key : new String[]{"lat", "lng", "province", "city", "district", "address"}) {
                System.clearProperty("stub.location." + key);
            }
        }
    }
}
