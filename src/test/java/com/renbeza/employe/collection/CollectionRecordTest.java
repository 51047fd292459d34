/*
 * Three Robolectric tests on CollectionDetailActivity for one record, c1. open() adds stub answers
 * for the delete and update permission checks, logs in, builds the record with Gson and opens the
 * screen. It returns only after both checks have been answered. Each test then drives one action
 * and checks the request sent, the toast and whether the screen closes.
 */
package com.renbeza.employe.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;
import com.renbeza.employe.ui.order.CollectionDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Editing (a new voucher) or deleting one collection record, and a delete the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class CollectionRecordTest {

    @After
    public void close() {
        Session.closeAll();
    }

    /**
     * Callers add their own replies to data before calling this.
     */
    private static Activity open(JsonObject data) {
        Backend.reply(data, "charging.collectionCanDelete", "{\"code\":\"100\",\"solution\":\"可以删除\"}");
        Backend.reply(data, "charging.collectionCanUpdate", "{\"code\":\"100\",\"solution\":\"可以修改\"}");
        Session.login(0, data);
        // paymentType "1", amount 100 and confirm "0" are the values asserted as "微信支付", "100元 "
        // (with a trailing space) and 未确认.
        Collection collection = new Gson().fromJson("{\"id\":\"c1\",\"orderId\":\"o1\",\"source\":\"0\",\"confirm\":\"0\",\"paymentAmount\":100,"
                + "\"paymentType\":\"1\",\"imgs\":\"upload/v0.jpg\",\"createTime\":\"2024-05-02 10:00:00\"}", Collection.class);
        Intent intent = new Intent().putExtra("Collection", collection).putExtra("code", 1)
                .putExtra("action", CodeCollectionListAllActivity.ACTION_COLLECTION_REFRESH);
        Activity activity = Session.open(CollectionDetailActivity.class, intent);
        Session.answered("charging.collectionCanDelete");
        Session.answered("charging.collectionCanUpdate");
        return activity;
    }

    @Test
    public void replaceVoucher() throws Exception {
        // Supplies common.uploadFile, whose path upload/v1.jpg becomes the new voucher.
        JsonObject data = OrderPaymentTest.data();
        Backend.reply(data, "charging.updateCollections", "{\"code\":\"100\",\"solution\":\"修改成功\"}");
        Activity activity = open(data);
        View root = activity.getWindow().getDecorView();
        assertEquals("微信支付", Session.text(root, R.id.payment_type));
        assertEquals("100元 ", Session.text(root, R.id.payment_amount));
        assertEquals("未确认", Session.text(root, R.id.tv_confirm));
        // The re-upload action is visible for this unconfirmed record.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvReUpload).getVisibility());

        activity.findViewById(R.id.tvReUpload).performClick();
        // Picking an image starts the upload, and the update request follows it.
        Session.answerPicker(activity);
        Session.answered("common.uploadFile");
        Session.answered("charging.updateCollections");

        JsonObject sent = Backend.lastCall("charging.updateCollections");
        assertEquals("c1", sent.get("id").getAsString());
        // The old upload/v0.jpg is replaced, not kept alongside the new path.
        assertEquals("upload/v1.jpg", sent.get("imgs").getAsString());
        assertEquals("修改成功", Session.toast());
    }

    @Test
    public void deleteRecord() {
        JsonObject data = new JsonObject();
        Backend.reply(data, "charging.deleteCollection", "{\"code\":\"100\",\"solution\":\"删除成功\"}");
        Activity activity = open(data);

        activity.findViewById(R.id.tv_delete).performClick();
        // Session.ensure() is called between the click and the request, which waits on it.
        Session.ensure();
        Session.answered("charging.deleteCollection");

        assertEquals("c1", Backend.lastCall("charging.deleteCollection").get("id").getAsString());
        assertEquals("删除成功", Session.toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRefusedByServer() {
        JsonObject data = new JsonObject();
        // Code 101 marks a refusal; its solution text is the reason.
        Backend.reply(data, "charging.deleteCollection", "{\"code\":\"101\",\"solution\":\"该收款已对账，不能删除\"}");
        Activity activity = open(data);

        activity.findViewById(R.id.tv_delete).performClick();
        Session.ensure();
        Session.answered("charging.deleteCollection");

        // After a refusal the delete action is hidden and the screen stays open.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_delete).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
