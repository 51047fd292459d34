/*
 * Drives the old-part and parts-catalogue screens under Robolectric against canned backend
 * replies, then checks what the screens show and the parameters of the last call made to each
 * backend method. Most tests build reply data with Session.data, log in, start a screen with
 * Session.start, and follow it to the next screen by taking the intent it started for a result
 * from its shadow. Replies are registered before the screens start, because list screens ask for
 * their rows as they open. After each submit, Backend.idleUntil waits before Backend.lastCall is
 * read. OLD is shared by the edit and search tests.
 */
package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.ui.fitting.AddOldFittingActivity;
import com.renbeza.employe.ui.fitting.CanUseOldFittingListActivity;
import com.renbeza.employe.ui.fitting.SearchOldFittingActivity;
import com.renbeza.employe.ui.fitting.UpdateOldFittingActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fitting.HomeFittingSearchActivity;
import com.renbeza.employe.ui.fitting.MyOldFittingListActivity;
import com.renbeza.employe.ui.fitting.OldFittingDetailActivity;

import org.junit.Test;
import com.renbeza.employe.model.FittingUsed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Old parts (list, open, delete, register against an order, edit, search); search the parts catalogue, with and without a result. */
@RunWith(RobolectricTestRunner.class)
public class OldPartsAndCatalogueTest {

    @Test
    public void oldPartListAndDelete() {
        JsonObject data = Session.data();
        // One old part, of1, belongs to order o1 in status 4; both replies use code 100, the code
        // these tests treat as success.
        Backend.reply(data, "fitting.getOldFittingList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"of1\",\"name\":\"旧压缩机\","
                + "\"code\":\"OC-1\",\"num\":1,\"status\":\"0\",\"orderNumber\":\"GD001\",\"order\":{\"id\":\"o1\",\"status\":\"4\"},\"createTime\":1700000000000}]}");
        Backend.reply(data, "fitting.deletOldFiting", "{\"code\":\"100\",\"solution\":\"删除成功\"}");
        Session.login(0, data);
        MyOldFittingListActivity list = Session.start(MyOldFittingListActivity.class, null);
        Session.expect(list, "旧压缩机");
        // The list screen asks for its rows with type "0".
        assertEquals("0", Backend.lastCall("fitting.getOldFittingList").get("type").getAsString());
        list.findViewById(R.id.item).performClick();
        // The detail screen starts from the exact intent the list fired for a result, so it gets
        // whatever extras the list put on the clicked row.
        OldFittingDetailActivity detail = Session.start(OldFittingDetailActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent);
        Session.expect(detail, "OC-1");
        detail.findViewById(R.id.commit).performClick();
        // Session.confirm answers the confirmation raised by the commit button.
        Session.confirm();
        // Deleting ends the screen asynchronously, so the test waits up to 5000 ms for it to
        // finish before it checks the id that was sent.
        Backend.idleUntil(detail::isFinishing, 5000);
        assertEquals("of1", Backend.lastCall("fitting.deletOldFiting").get("id").getAsString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void catalogueSearch() {
        JsonObject data = Session.data();
        // The reply is picked by the call's key parameter: key "35uF" gets the shared catalogue,
        // and any other key falls to "*", an empty list with count 0.
        Backend.reply(data, "fitting.getFittingList", "{\"$by\":\"key\",\"35uF\":" + ApplyTest.CATALOGUE
                + ",\"*\":{\"code\":\"100\",\"count\":0,\"results\":[]}}");
        Session.login(0, data);
        HomeFittingSearchActivity search = Session.start(HomeFittingSearchActivity.class, null);
        EditText input = search.findViewById(R.id.nav_edit);
        input.setText("35uF");
        // The search runs on the editor's search action; setText only fills the field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Session.expect(search, "压缩机电容");
        assertEquals("35uF", Backend.lastCall("fitting.getFittingList").get("key").getAsString());

        // An unknown key gets the empty "*" reply, and the screen answers with a toast instead of
        // rows.
        input.setText("无此型号");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Session.toast("未查询到任何配件！"));
    }

    /**
     * OLD carries image path old/a.jpg; editOldPart checks that this path is sent back unchanged
     * when only the name changes.
     */
    static final String OLD = "{\"id\":\"of1\",\"siteId\":\"s1\",\"name\":\"旧压缩机\",\"code\":\"OC-1\",\"num\":1,\"status\":\"0\","
            + "\"yrpzFlag\":\"2\",\"img\":\"old/a.jpg\",\"orderNumber\":\"GD001\",\"order\":{\"id\":\"o1\",\"status\":\"4\"},\"createTime\":1700000000000}";

    @Test
    public void registerAgainstOrder() throws Exception {
        // Only an empty methods object is needed here, because OrderPartsTabTest.open sets up the
        // logged-in user, employee and site and installs the data itself.
        JsonObject data = JsonParser.parseString("{\"methods\":{}}").getAsJsonObject();
        Backend.reply(data, "fitting.getApplyListByOrder", "{\"code\":\"100\",\"count\":0,\"results\":[]}");
        Backend.reply(data, "fitting.getOldFittingListByOrder", "{\"code\":\"100\",\"count\":0,\"results\":[]}");
        // A single use record, u1, is on order o1; it is the record the register flow below picks,
        // and it carries the part name later checked in the name field.
        Backend.reply(data, "fitting.getUseRecordListByOrder", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"u1\",\"type\":\"1\","
                + "\"orderId\":\"o1\",\"ofFlag\":\"0\",\"usedTime\":1700000000000,\"status\":\"1\",\"usedNum\":1,\"fittingName\":\"压缩机电容\","
                + "\"fitting\":{\"id\":\"f1\",\"name\":\"压缩机电容\",\"code\":\"C-35\",\"version\":\"35uF\"}}]}");
        Backend.reply(data, "common.uploadFile", "{\"code\":\"100\",\"result\":{\"path\":\"old/p1.jpg\"}}");
        Backend.reply(data, "fitting.addOldFiting", "{\"code\":\"100\",\"solution\":\"登记成功\"}");
        WorkOrderInServiceDetailActivity order = OrderPartsTabTest.open(data);
        order.findViewById(R.id.fitting_bt).performClick();
        View tab = order.findViewById(R.id.fitting_view);
        // The tab fills asynchronously, so the test waits until its laid-out texts include the
        // old-part registration entry before clicking register.
        assertTrue(Backend.idleUntil(() -> OrderPartsTabTest.texts(tab).contains("旧件登记"), 5000));
        OrderPartsTabTest.find(tab, R.id.register).performClick();
        AddOldFittingActivity add = Session.start(AddOldFittingActivity.class, shadowOf(order).getNextStartedActivityForResult().intent);

        // peekNextStartedActivityForResult leaves the intent queued, unlike
        // getNextStartedActivityForResult, which removes it.
        add.findViewById(R.id.order_fitting).performClick();
        CanUseOldFittingListActivity pick = Session.start(CanUseOldFittingListActivity.class,
                shadowOf(add).peekNextStartedActivityForResult().intent);
        // Clicks list position 1; the name check below shows this selects the part from record u1.
        Session.find(pick.findViewById(R.id.listView), ListView.class).performItemClick(null, 1, 1);
        // Session.result hands the pick screen's result back to the add screen, which fills in the
        // name from the chosen record.
        Session.result(add, pick);
        assertEquals("压缩机电容", ((EditText) add.findViewById(R.id.name)).getText().toString());
        // A photo is attached so the submit uploads a file; the upload reply's path old/p1.jpg
        // becomes the img sent with the registration.
        Session.pickPhoto(add, (ViewGroup) add.findViewById(R.id.addPicLayout));
        add.findViewById(R.id.commit).performClick();
        Session.confirm();
        assertTrue(Backend.idleUntil(add::isFinishing, 5000));
        // The upload is sent with the use record's id u1.
        assertEquals("u1", Backend.lastCall("common.uploadFile").get("id").getAsString());
        JsonObject sent = Backend.lastCall("fitting.addOldFiting");
        assertEquals("u1", sent.get("usedRecordId").getAsString());
        assertEquals("o1", sent.get("orderId").getAsString());
        // The record's usedNum of 1 is sent as num "1.0".
        assertEquals("1.0", sent.get("num").getAsString());
        assertEquals("old/p1.jpg", sent.get("img").getAsString());
    }

    @Test
    public void editOldPart() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.updateOldFiting", "{\"code\":\"100\",\"solution\":\"修改成功\"}");
        Session.login(0, data);
        // The detail screen is started directly with OLD and type 0, without going through the
        // list.
        Intent intent = new Intent().putExtra("OldFitting", new Gson().fromJson(OLD, OldFitting.class)).putExtra("type", 0);
        OldFittingDetailActivity detail = Session.start(OldFittingDetailActivity.class, intent);
        // top_right on the detail opens the edit screen for the same old part.
        detail.findViewById(R.id.top_right).performClick();
        UpdateOldFittingActivity edit = Session.start(UpdateOldFittingActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        ((EditText) edit.findViewById(R.id.name)).setText("旧压缩机A");
        edit.findViewById(R.id.commit).performClick();
        Session.confirm();
        assertTrue(Backend.idleUntil(edit::isFinishing, 5000));
        JsonObject sent = Backend.lastCall("fitting.updateOldFiting");
        assertEquals("of1", sent.get("id").getAsString());
        assertEquals("旧压缩机A", sent.get("name").getAsString());
        // The image was not touched in the edit, so OLD's path is sent unchanged.
        assertEquals("old/a.jpg", sent.get("img").getAsString());
    }

    @Test
    public void searchOldParts() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getOldFittingList", "{\"code\":\"100\",\"count\":1,\"results\":[" + OLD + "]}");
        Session.login(0, data);
        MyOldFittingListActivity list = Session.start(MyOldFittingListActivity.class, null);
        list.findViewById(R.id.top_right).performClick();
        // Session.next follows the list screen to the search screen it opened.
        SearchOldFittingActivity search = Session.next(list, SearchOldFittingActivity.class);
        EditText input = search.findViewById(R.id.et_input);
        input.setText("压缩机");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Session.expect(search, "旧压缩机");
        // The search sends the typed text as key.
        assertEquals("压缩机", Backend.lastCall("fitting.getOldFittingList").get("key").getAsString());
    }

    @Test
    public void registerAgainAfterRefusal() throws Exception {
        JsonObject data = Session.data();
        Backend.reply(data, "common.uploadFile", "{\"code\":\"100\",\"result\":{\"path\":\"old/p1.jpg\"}}");
        // Code 101 is a failure; its solution text is what the toast below shows.
        Backend.reply(data, "fitting.addOldFiting", "{\"code\":\"101\",\"solution\":\"登记失败\"}");
        Session.login(0, data);
        FittingUsed used = new Gson().fromJson("{\"id\":\"u1\",\"orderId\":\"o1\",\"usedNum\":1,"
                + "\"fitting\":{\"id\":\"f1\",\"name\":\"压缩机电容\"}}", FittingUsed.class);
        // The add screen is started directly with a FittingUsed, skipping the order screen and the
        // record picker.
        AddOldFittingActivity add = Session.start(AddOldFittingActivity.class, new Intent().putExtra("FittingUsed", used));
        Session.pickPhoto(add, (ViewGroup) add.findViewById(R.id.addPicLayout));
        add.findViewById(R.id.commit).performClick();
        Session.confirm();
        assertTrue(Session.toast("登记失败"));

        // The success reply is installed before the second submit; the same screen retries and
        // must still send the photo path from the first attempt.
        Backend.data(Backend.reply(data, "fitting.addOldFiting", "{\"code\":\"100\",\"solution\":\"登记成功\"}"));
        add.findViewById(R.id.commit).performClick();
        Session.confirm();
        assertTrue(Backend.idleUntil(add::isFinishing, 5000));
        JsonObject sent = Backend.lastCall("fitting.addOldFiting");
        assertTrue(sent.has("img"));
        assertEquals("old/p1.jpg", sent.get("img").getAsString());
    }
}
