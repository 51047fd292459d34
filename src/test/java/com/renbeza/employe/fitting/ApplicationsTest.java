/*
 * Opens the fitting applications list against scripted Backend replies and walks through it: open
 * registers replies for the list, the per-type counts, confirm and refuse, logs in, stores the
 * site flag, starts the list and waits for the part name. Each test then acts through the list,
 * the detail screen or the search screen and checks what the app sent, read back with
 * Backend.lastCall, together with toasts and activity results.
 */
package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fitting.ApplyFittingDetailActivity;
import com.renbeza.employe.ui.fitting.ApplyFittingListActivity;
import com.renbeza.employe.ui.fitting.FittingSearchApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My applications — counts, confirm receipt (list and search), refuse in the detail screen, search without result. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {

    /**
     * The one application every reply returns; the tests assert its id a1 on confirm and refuse,
     * and the detail test expects its auditMarks text.
     */
    static final String APPLY = "{\"id\":\"a1\",\"status\":\"3\",\"fittingName\":\"压缩机电容\",\"suitCategory\":\"空调\","
            + "\"fittingApplyNum\":2,\"fittingAuditNum\":2,\"createTime\":1700000000000,\"auditMarks\":\"已备货\","
            + "\"fitting\":{\"id\":\"f1\",\"name\":\"压缩机电容\",\"version\":\"35uF\",\"code\":\"C-35\"}}";

    static ApplyFittingListActivity open(JsonObject data) {
        // Replies go into data before Session.login receives it; a test can add more to data
        // before calling open, as the search tests do.
        Backend.reply(data, "fitting.getMyApplyList", "{\"code\":\"100\",\"count\":1,\"results\":[" + APPLY + "]}");
        Backend.reply(data, "fitting.totalMyApplyByType", "{\"code\":\"100\",\"result\":{\"type\":\"1\",\"total\":\"6\","
                + "\"qjTotal\":\"1\",\"dshTotal\":\"2\",\"dckTotal\":\"2\",\"dlqTotal\":\"1\"}}");
        Backend.reply(data, "fitting.fittingApplyConfirm", "{\"code\":\"100\",\"solution\":\"领取成功\"}");
        Backend.reply(data, "fitting.fittingApplyRefuse", "{\"code\":\"100\",\"solution\":\"已拒收\"}");
        Session.login(0, data);
        // commit() writes synchronously, so the flag is stored before the list screen is created
        // below.
        RuntimeEnvironment.getApplication().getSharedPreferences("base.site_set", Context.MODE_PRIVATE).edit()
                .putInt("employeConfirmFittingFlag", 1).commit();
        ApplyFittingListActivity list = Session.start(ApplyFittingListActivity.class, null);
        Session.expect(list, "压缩机电容");
        return list;
    }

    @Test
    public void confirmReceipt() {
        ApplyFittingListActivity list = open(Session.data());
        Session.expect(list, "6");
        // The first list request asks for type 1.
        assertEquals("1", Backend.lastCall("fitting.getMyApplyList").get("type").getAsString());
        list.findViewById(R.id.btn_confirm).performClick();
        Session.confirm();
        assertTrue(Session.toast("领取成功"));
        assertEquals("a1", Backend.lastCall("fitting.fittingApplyConfirm").get("id").getAsString());
    }

    @Test
    public void refuseInDetail() {
        ApplyFittingListActivity list = open(Session.data());
        list.findViewById(R.id.item).performClick();
        // The item starts the detail screen for a result, so the intent comes from the for-result
        // queue and the test starts the detail screen with it itself.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        ApplyFittingDetailActivity detail = Session.start(ApplyFittingDetailActivity.class, intent);
        Session.expect(detail, "待领取");
        Session.expect(detail, "已备货");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_refuse).getVisibility());
        detail.findViewById(R.id.btn_refuse).performClick();
        Session.confirm();
        // Refusing finishes the detail screen with RESULT_OK and a type extra of 0, which the
        // asserts below read from the shadow.
        Backend.idleUntil(detail::isFinishing, 5000);
        assertEquals("a1", Backend.lastCall("fitting.fittingApplyRefuse").get("id").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("0", shadowOf(detail).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void searchWithoutResult() {
        JsonObject data = Session.data();
        // An empty result set makes the search screen show 暂无配件.
        Backend.reply(data, "fitting.searchMyApplyList", "{\"code\":\"100\",\"count\":0,\"results\":[]}");
        ApplyFittingListActivity list = open(data);
        list.findViewById(R.id.top_right).performClick();
        FittingSearchApplyActivity search = Session.next(list, FittingSearchApplyActivity.class);
        ((EditText) search.findViewById(R.id.et_input)).setText("不存在的配件");
        search.findViewById(R.id.tv_search).performClick();
        Backend.idleUntil(() -> Backend.lastCall("fitting.searchMyApplyList") != null, 5000);
        Session.expect(search, "暂无配件");
        assertEquals("不存在的配件", Backend.lastCall("fitting.searchMyApplyList").get("key").getAsString());
    }

    @Test
    public void confirmReceiptFromSearch() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.searchMyApplyList", "{\"code\":\"100\",\"count\":1,\"results\":[" + APPLY + "]}");
        ApplyFittingListActivity list = open(data);
        list.findViewById(R.id.top_right).performClick();
        FittingSearchApplyActivity search = Session.next(list, FittingSearchApplyActivity.class);
        ((EditText) search.findViewById(R.id.et_input)).setText("压缩机");
        search.findViewById(R.id.tv_search).performClick();
        // The confirm button exists only once the search result row is bound, so the test waits
        // for it before clicking.
        Backend.idleUntil(() -> search.findViewById(R.id.btn_confirm) != null, 5000);
        search.findViewById(R.id.btn_confirm).performClick();
        Session.confirm();
        assertTrue(Session.toast("领取成功"));
        assertEquals("a1", Backend.lastCall("fitting.fittingApplyConfirm").get("id").getAsString());
        // After confirming, the search screen runs the search again: two searchMyApplyList calls
        // in all, the latest still with the key 压缩机.
        assertTrue(Backend.idleUntil(() -> searches() == 2, 5000));
        assertEquals("压缩机", Backend.lastCall("fitting.searchMyApplyList").get("key").getAsString());
    }

    /**
     * Counts the recorded Backend calls whose method field names the application search, over the
     * whole test.
     */
    static long searches() {
        return Backend.calls().asList().stream()
                .filter(c -> "fitting.searchMyApplyList".equals(c.getAsJsonObject().get("method").getAsString())).count();
    }
}
