/*
 * Two Robolectric tests that stub Backend replies, log in through Session and open
 * CodeCollectionListAllActivity with a "code" extra. Code 4 is expected to request the month
 * totals as well as the records. Code 6, given a codeId and the ids of already linked records, is
 * expected to request the code's records and link a clicked one. Each test checks the flattened
 * list text and the fields of the last request sent.
 */
package com.renbeza.employe.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;
import com.renbeza.employe.ui.order.CollectionDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Collection records by month and source, and linking one to an e-card code. */
@RunWith(RobolectricTestRunner.class)
public class CollectionListTest {

    /**
     * Runs after every test so screens from one test do not carry over into the next.
     */
    @After
    public void close() {
        Session.closeAll();
    }

    /**
     * Three records: c1 and c2 in May, c3 in April. c3 has no commissionMoney, and only c1 has a
     * description. Sources 0, 2 and 1 give the three labels checked below.
     */
    private static final String RECORDS = "{\"code\":\"100\",\"count\":3,\"results\":["
            + "{\"id\":\"c1\",\"paymentAmount\":100,\"commissionMoney\":5,\"paymentType\":\"1\",\"source\":\"0\",\"description\":\"维修费\",\"confirm\":\"1\",\"createTime\":\"2024-05-02 10:00:00\"},"
            + "{\"id\":\"c2\",\"paymentAmount\":200,\"commissionMoney\":10,\"paymentType\":\"2\",\"source\":\"2\",\"confirm\":\"0\",\"createTime\":\"2024-05-01 09:00:00\"},"
            + "{\"id\":\"c3\",\"paymentAmount\":50,\"paymentType\":\"0\",\"source\":\"1\",\"confirm\":\"0\",\"createTime\":\"2024-04-20 15:00:00\"}]}";

    @Test
    public void recordsByMonthWithTotals() {
        JsonObject data = new JsonObject();
        Backend.reply(data, "charging.getCollections", RECORDS);
        // The totals are keyed by month and must match the months the records fall in.
        Backend.reply(data, "charging.totalForMonth", "{\"code\":\"100\",\"count\":2,\"results\":[{\"month\":\"2024-05\",\"amount\":300,\"commission\":15},{\"month\":\"2024-04\",\"amount\":50,\"commission\":0}]}");
        Session.login(0, data);
        Activity activity = Session.open(CodeCollectionListAllActivity.class, new Intent().putExtra("code", 4));
        Session.answered("charging.getCollections");
        Session.answered("charging.totalForMonth");

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Session.rows returns the row texts, each preceded by "|", which the assertions below
        // rely on.
        String rows = Session.rows(list);
        // The May header with its totals 300 and 15 comes first, then c1, whose confirm "1" shows
        // as 已确认.
        assertTrue(rows, rows.startsWith("2024年05月 合计： ¥300 佣金： ¥15 |工单收款:维修费 到账状态:已确认 "));
        // c2 has no description, so it shows 无.
        assertTrue(rows, rows.contains("|我要收款:无 "));
        assertTrue(rows, rows.contains("|2024年04月 合计： ¥50 佣金： ¥0 |商品收款:无 "));
        // The first load asks for page 1.
        assertEquals("1", Backend.lastCall("charging.getCollections").get("pageNo").getAsString());

        // Child 0 is the May header, so child 1 is c1.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(CodeCollectionListAllActivity.ACTION_COLLECTION_REFRESH, detail.getStringExtra("action"));
    }

    @Test
    public void linkRecordToECardCode() {
        JsonObject data = new JsonObject();
        Backend.reply(data, "charging.getCollectionsForCode", RECORDS);
        Backend.reply(data, "code.addCodeCollectionsRels", "{\"code\":\"100\",\"solution\":\"关联成功\"}");
        Session.login(0, data);
        ArrayList<String> linked = new ArrayList<>();
        linked.add("c9");
        // code 6 with codeId k1 and the already linked id c9 passed as "ids".
        Intent intent = new Intent().putExtra("code", 6).putExtra("codeId", "k1").putExtra("ids", linked);
        Activity activity = Session.open(CodeCollectionListAllActivity.class, intent);
        Session.answered("charging.getCollectionsForCode");

        RecyclerView list = activity.findViewById(R.id.rv_list);
        Session.rows(list);
        // Child 2 is c2, after the header and c1; its id goes out as collectionsId.
        list.getChildAt(2).performClick();
        Session.answered("code.addCodeCollectionsRels");

        JsonObject sent = Backend.lastCall("code.addCodeCollectionsRels");
        assertEquals("k1", sent.get("codeId").getAsString());
        assertEquals("c2", sent.get("collectionsId").getAsString());
        // A successful link returns RESULT_OK and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
