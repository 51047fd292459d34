/*
 * Tests the detail screen of one used-part record (RECORD, type "1", linked to order o1). open()
 * stubs three side lookups with code "101" replies, logs in, starts the screen with the record
 * under "FittingUsed" and waits until the part name shows. The edit, delete and old-part tests
 * then act from that screen and check the request Backend recorded. The last test builds the
 * screen itself with type "3" and stubs only the collection lookup.
 */
package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fitting.AddOldFittingActivity;
import com.renbeza.employe.ui.fitting.FittingUsedDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A used-part record — edit, delete, register the old part. */
@RunWith(RobolectricTestRunner.class)
public class UsedRecordTest {

    /**
     * usedNum is 1, so one press of plus in the edit dialog gives 2; orderId o1 is what the
     * old-part registration looks up.
     */
    static final String RECORD = "{\"id\":\"r1\",\"type\":\"1\",\"status\":\"1\",\"collectionFlag\":\"0\",\"ofFlag\":\"0\",\"usedNum\":1,"
            + "\"usedTime\":1700000000000,\"orderId\":\"o1\",\"orderNumber\":\"GD001\",\"number\":\"SY001\",\"fittingName\":\"风扇电机\","
            + "\"fittingCode\":\"M-1\",\"fittingVersion\":\"YDK\",\"fitting\":{\"id\":\"f2\",\"name\":\"风扇电机\",\"unit\":\"个\",\"customerPrice\":80}}";

    static FittingUsedDetailActivity open(JsonObject data) {
        // The collection, old-part and modify lookups all answer code "101", a non-success code,
        // so the screen starts with no collection and no registered old part.
        Backend.reply(data, "fitting.getFittingSellCollections", "{\"code\":\"101\",\"solution\":\"无收款\"}");
        Backend.reply(data, "fitting.getOldFittingByRecordId", "{\"code\":\"101\",\"solution\":\"未登记\"}");
        Backend.reply(data, "fitting.deleteAndModifyByOrderId", "{\"code\":\"101\",\"solution\":\"可修改\"}");
        Session.login(0, data);
        Intent intent = new Intent().putExtra("FittingUsed", new Gson().fromJson(RECORD, FittingUsed.class));
        FittingUsedDetailActivity detail = Session.start(FittingUsedDetailActivity.class, intent);
        Session.expect(detail, "风扇电机");
        return detail;
    }

    @Test
    public void edit() {
        JsonObject data = Session.data();
        // The update reply returns the record with usedNum raised to 2.
        Backend.reply(data, "fitting.updateUsedRecord", "{\"code\":\"100\",\"result\":" + RECORD.replace("\"usedNum\":1", "\"usedNum\":2") + "}");
        FittingUsedDetailActivity detail = open(data);
        // Editing opens a Dialog, not an activity; its ensure button sends the update directly, so
        // Session.confirm is not used.
        detail.findViewById(R.id.top_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.plus).performClick();
        dialog.findViewById(R.id.ensure).performClick();
        assertTrue(Session.toast("修改成功"));
        JsonObject sent = Backend.lastCall("fitting.updateUsedRecord");
        assertEquals("r1", sent.get("id").getAsString());
        // The edited quantity goes out as "2.0", a decimal string, unlike the "2" sent by the use
        // and sale requests; tag is sent as "false".
        assertEquals("2.0", sent.get("usedNum").getAsString());
        assertEquals("false", sent.get("tag").getAsString());
    }

    @Test
    public void delete() {
        JsonObject data = Session.data();
        // The method name is spelled as the request sends it.
        Backend.reply(data, "fitting.delectFitting", "{\"code\":\"100\",\"solution\":\"删除成功\"}");
        FittingUsedDetailActivity detail = open(data);
        detail.findViewById(R.id.delete).performClick();
        Session.confirm();
        assertTrue(Session.toast("删除成功"));
        assertEquals("r1", Backend.lastCall("fitting.delectFitting").get("id").getAsString());
        // After a successful delete the detail screen finishes itself.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void registerOldPart() {
        JsonObject data = Session.data();
        Backend.reply(data, "order.getInfo", "{\"code\":\"100\",\"result\":{\"id\":\"o1\",\"number\":\"GD001\"}}");
        FittingUsedDetailActivity detail = open(data);
        detail.findViewById(R.id.register).performClick();
        // The old-part screen is started only after the order.getInfo reply arrives, so the looper
        // is run until a for-result start is queued.
        Backend.idleUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null, 5000);
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(AddOldFittingActivity.class.getName(), next.getComponent().getClassName());
        // Default -1 separates a missing "type" extra from the expected 0.
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals("o1", Backend.lastCall("order.getInfo").get("id").getAsString());
    }

    @Test
    public void editRetailWithoutCollectionRecord() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getFittingSellCollections", "{\"code\":\"101\",\"solution\":\"无收款\"}");
        Session.login(0, data);
        // Type "3" marks a retail record, which needs its collection record before it can be
        // edited.
        Intent intent = new Intent().putExtra("FittingUsed", new Gson().fromJson(RECORD.replace("\"type\":\"1\"", "\"type\":\"3\""), FittingUsed.class));
        FittingUsedDetailActivity detail = Session.start(FittingUsedDetailActivity.class, intent);
        // A "101" reply's solution text is shown as a toast unchanged.
        assertTrue(Session.toast("无收款"));
        detail.findViewById(R.id.top_right).performClick();
        // Without collection data the edit button refuses with a toast instead of opening the edit
        // dialog.
        assertTrue(Session.toast("未获取到收款信息，请稍后再试"));
    }
}
