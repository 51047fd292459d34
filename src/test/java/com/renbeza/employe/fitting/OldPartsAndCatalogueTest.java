package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fitting.HomeFittingSearchActivity;
import com.renbeza.employe.ui.fitting.MyOldFittingListActivity;
import com.renbeza.employe.ui.fitting.OldFittingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 56: old parts (list, open, delete); job 57: search the parts catalogue, with and without a result. */
@RunWith(RobolectricTestRunner.class)
public class OldPartsAndCatalogueTest {

    @Test
    public void oldPartListAndDelete() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getOldFittingList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"of1\",\"name\":\"旧压缩机\","
                + "\"code\":\"OC-1\",\"num\":1,\"status\":\"0\",\"orderNumber\":\"GD001\",\"order\":{\"id\":\"o1\",\"status\":\"4\"},\"createTime\":1700000000000}]}");
        Backend.reply(data, "fitting.deletOldFiting", "{\"code\":\"100\",\"solution\":\"删除成功\"}");
        Session.login(0, data);
        MyOldFittingListActivity list = Session.start(MyOldFittingListActivity.class, null);
        Session.expect(list, "旧压缩机");
        assertEquals("0", Backend.lastCall("fitting.getOldFittingList").get("type").getAsString());
        list.findViewById(R.id.item).performClick();
        OldFittingDetailActivity detail = Session.start(OldFittingDetailActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent);
        Session.expect(detail, "OC-1");
        detail.findViewById(R.id.commit).performClick();
        Session.confirm();
        Backend.idleUntil(detail::isFinishing, 5000);
        assertEquals("of1", Backend.lastCall("fitting.deletOldFiting").get("id").getAsString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void catalogueSearch() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getFittingList", "{\"$by\":\"key\",\"35uF\":" + ApplyTest.CATALOGUE
                + ",\"*\":{\"code\":\"100\",\"count\":0,\"results\":[]}}");
        Session.login(0, data);
        HomeFittingSearchActivity search = Session.start(HomeFittingSearchActivity.class, null);
        EditText input = search.findViewById(R.id.nav_edit);
        input.setText("35uF");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Session.expect(search, "压缩机电容");
        assertEquals("35uF", Backend.lastCall("fitting.getFittingList").get("key").getAsString());

        input.setText("无此型号");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Session.toast("未查询到任何配件！"));
    }
}
