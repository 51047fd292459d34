/*
 * Drives the parts application screen against scripted Backend replies. open registers the
 * addApply and stock-info replies, logs in, sets FusionField.fittingPackageFlag and starts the
 * screen. To choose a part or package a test starts the search or package screen with the intent
 * the application screen queued for a result, taps a row and hands the result back with
 * Session.result; it then submits, confirms and reads the addApply parameters through
 * Backend.lastCall.
 */
package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fitting.ApplyDialogListActivity;
import com.renbeza.employe.ui.fitting.FittingNameSearchActivity;
import com.renbeza.employe.ui.fitting.FittingPackageSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Apply for parts, single or a package, with photos; and an application with no part chosen. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    /**
     * A one-part catalogue, part f1; decimalStepOnBarePoint swaps unitType from i to d, after
     * which the chosen amount starts at 1.0.
     */
    static final String CATALOGUE = "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"f1\",\"name\":\"压缩机电容\",\"code\":\"C-35\","
            + "\"version\":\"35uF\",\"suitCategory\":\"空调\",\"unit\":\"个\",\"unitType\":\"i\",\"warning\":0,\"auditedSum\":0,\"customerPrice\":30}]}";

    static ApplyDialogListActivity open(JsonObject data) {
        Backend.reply(data, "fitting.addApply", "{\"code\":\"100\",\"solution\":\"申请成功\"}");
        Backend.reply(data, "fitting.getEmployeFittingInfo", "{\"code\":\"101\",\"solution\":\"无库存\"}");
        Session.login(0, data);
        // Set before start so the screen reads it when it is created.
        FusionField.fittingPackageFlag = true;
        return Session.start(ApplyDialogListActivity.class, null);
    }

    @Test
    public void applySingle() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getFittingList", CATALOGUE);
        ApplyDialogListActivity apply = open(data);
        apply.findViewById(R.id.commit).performClick();
        // Submitting with no part chosen stops at a toast naming item 1's part name.
        assertEquals("请选择配件1中的配件名称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        apply.findViewById(R.id.name).performClick();
        // peek leaves the intent in the queue, unlike getNext.
        FittingNameSearchActivity search = Session.start(FittingNameSearchActivity.class,
                shadowOf(apply).peekNextStartedActivityForResult().intent);
        Session.expect(search, "压缩机电容");
        // A null view with position and id 1 selects the catalogue's single part in this list.
        Session.find(search.findViewById(R.id.listView), ListView.class).performItemClick(null, 1, 1);
        Session.result(apply, search);
        // The never-true predicate just idles 300 so the application screen handles the returned
        // part.
        Backend.idleUntil(() -> false, 300);
        ((EditText) apply.findViewById(R.id.tvRealAmount)).setText("2");
        apply.findViewById(R.id.commit).performClick();
        Session.confirm();
        Backend.idleUntil(apply::isFinishing, 5000);
        JsonObject sent = Backend.lastCall("fitting.addApply");
        assertEquals("f1", sent.get("fittingId").getAsString());
        assertEquals("2", sent.get("fittingApplyNum").getAsString());
        // suitCategory comes from the chosen catalogue record, not from typed input.
        assertEquals("空调", sent.get("suitCategory").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
    }

    @Test
    public void decimalStepOnBarePoint() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getFittingList", CATALOGUE.replace("\"unitType\":\"i\"", "\"unitType\":\"d\""));
        ApplyDialogListActivity apply = open(data);
        apply.findViewById(R.id.name).performClick();
        FittingNameSearchActivity search = Session.start(FittingNameSearchActivity.class,
                shadowOf(apply).peekNextStartedActivityForResult().intent);
        Session.expect(search, "压缩机电容");
        Session.find(search.findViewById(R.id.listView), ListView.class).performItemClick(null, 1, 1);
        Session.result(apply, search);
        Backend.idleUntil(() -> false, 300);
        EditText number = apply.findViewById(R.id.tvRealAmount);
        assertEquals("1.0", number.getText().toString());
        // With only a point in the field, the add button leaves the text as it is instead of
        // stepping it.
        number.setText(".");
        apply.findViewById(R.id.add).performClick();
        assertEquals(".", number.getText().toString());
    }

    @Test
    public void applyPackage() {
        JsonObject data = Session.data();
        // Package p1 holds parts f1 (packageNum 2) and f5 (packageNum 1).
        Backend.reply(data, "fitting.getFittingPackage", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"p1\",\"name\":\"空调保养包\","
                + "\"fittingList\":[{\"id\":\"f1\",\"name\":\"压缩机电容\",\"suitCategory\":\"空调\",\"packageNum\":2,\"warning\":0,\"auditedSum\":0},"
                + "{\"id\":\"f5\",\"name\":\"过滤网\",\"suitCategory\":\"空调\",\"packageNum\":1,\"warning\":0,\"auditedSum\":0}]}]}");
        ApplyDialogListActivity apply = open(data);
        apply.findViewById(R.id.rb_package).performClick();
        apply.findViewById(R.id.commit).performClick();
        assertEquals("请先选择材料包", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        apply.findViewById(R.id.tv_package).performClick();
        FittingPackageSelectActivity select = Session.start(FittingPackageSelectActivity.class,
                shadowOf(apply).peekNextStartedActivityForResult().intent);
        Session.expect(select, "空调保养包");
        RecyclerView list = select.findViewById(R.id.recycler_view);
        // The first row is clicked directly; start has already laid the list out, so child 0
        // exists.
        list.getChildAt(0).performClick();
        Session.result(apply, select);
        Session.expect(apply, "压缩机电容");
        apply.findViewById(R.id.commit).performClick();
        Session.confirm();
        Backend.idleUntil(apply::isFinishing, 5000);
        assertTrue(apply.isFinishing());
        JsonObject sent = Backend.lastCall("fitting.addApply");
        assertEquals("p1", sent.get("packageId").getAsString());
        // lastCall gives the most recent addApply, which carries the package's second part f5
        // along with packageId p1.
        assertEquals("f5", sent.get("fittingId").getAsString());
    }

    @Test
    public void overQuotaWarning() {
        JsonObject data = Session.data();
        Backend.reply(data, "employe.fittingAlertCheck", "{\"code\":\"100\",\"solution\":\"您的配件额度已用完，请先核销\"}");
        // Opening alone triggers the quota check; its solution text shows as a toast, and the
        // check is sent with the employee id e1.
        open(data);
        assertTrue(Session.toast("您的配件额度已用完，请先核销"));
        assertEquals("e1", Backend.lastCall("employe.fittingAlertCheck").get("id").getAsString());
    }

    @Test
    public void applyWithPhoto() throws Exception {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getFittingList", CATALOGUE);
        Backend.reply(data, "common.uploadFile", "{\"code\":\"100\",\"result\":{\"path\":\"apply/p1.jpg\"}}");
        ApplyDialogListActivity apply = open(data);
        apply.findViewById(R.id.name).performClick();
        FittingNameSearchActivity search = Session.start(FittingNameSearchActivity.class,
                shadowOf(apply).peekNextStartedActivityForResult().intent);
        Session.expect(search, "压缩机电容");
        Session.find(search.findViewById(R.id.listView), ListView.class).performItemClick(null, 1, 1);
        Session.result(apply, search);
        Backend.idleUntil(() -> false, 300);
        ((EditText) apply.findViewById(R.id.tvRealAmount)).setText("1");
        Session.pickPhoto(apply, (ViewGroup) apply.findViewById(R.id.addPicLayout));
        apply.findViewById(R.id.commit).performClick();
        Session.confirm();
        assertTrue(Backend.idleUntil(apply::isFinishing, 5000));
        // The upload's file parameter starts with jpg@, and the path from its reply becomes
        // fittingImg in addApply.
        assertTrue(Backend.lastCall("common.uploadFile").get("file").getAsString().startsWith("jpg@"));
        JsonObject sent = Backend.lastCall("fitting.addApply");
        assertEquals("f1", sent.get("fittingId").getAsString());
        assertEquals("apply/p1.jpg", sent.get("fittingImg").getAsString());
    }

    @Test
    public void searchShowsOnlyTheLatestKey() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getFittingList", "{\"$by\":\"key\",\"压缩\":" + CATALOGUE + ",\"压缩机\":" + CATALOGUE
                + ",\"*\":{\"code\":\"100\",\"count\":0,\"results\":[]}}");
        Session.login(0, data);
        FittingNameSearchActivity search = Session.start(FittingNameSearchActivity.class, null);
        EditText input = search.findViewById(R.id.search);
        // Two keys are typed back to back; the waits below allow at least three recorded calls and
        // a further 500 of idling before rows are counted.
        input.setText("压缩");
        input.setText("压缩机");
        Backend.idleUntil(() -> Backend.calls().size() >= 3, 5000);
        Backend.idleUntil(() -> false, 500);
        ListView list = Session.find(search.findViewById(R.id.listView), ListView.class);
        // Header and footer views are left out of the count, so 1 means the one-part catalogue
        // appears once even though two searches ran.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
