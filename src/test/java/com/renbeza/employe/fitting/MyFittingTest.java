/*
 * Checks the my-parts screen against scripted Backend replies for stock, used and sold records and
 * the quota. finish_bt and sell_bt switch tabs, each loading its own list; top_right starts the
 * search screen with a type extra of 1, 2 or 3 for the stock, used or sold tab, and that screen
 * sends the matching search method with the typed key.
 */
package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fitting.FittingSearchMyActivity;
import com.renbeza.employe.ui.fitting.MyFittingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My parts — stock, used and retail tabs, the quota strip and the search. */
@RunWith(RobolectricTestRunner.class)
public class MyFittingTest {

    /**
     * One stock record, part f1 with code C-35; searchStock finds it again by that code.
     */
    static final String STOCK = "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"ef1\",\"total\":5,\"warning\":5,"
            + "\"suitCategory\":\"空调\",\"fitting\":{\"id\":\"f1\",\"name\":\"压缩机电容\",\"code\":\"C-35\",\"version\":\"35uF\",\"unit\":\"个\"}}]}";
    static final String USED = "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"r1\",\"fittingName\":\"风扇电机\","
            + "\"fittingCode\":\"M-1\",\"fittingVersion\":\"YDK\",\"usedNum\":1,\"type\":\"1\",\"collectionFlag\":\"0\",\"status\":\"1\",\"orderNumber\":\"GD001\",\"usedTime\":1700000000000}]}";
    static final String SOLD = "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"s1\",\"fittingName\":\"遥控器\","
            + "\"fittingCode\":\"R-9\",\"fittingVersion\":\"通用\",\"usedNum\":2,\"type\":\"3\",\"status\":\"1\",\"usedTime\":1700000000000}]}";

    @Test
    public void tabsAndQuota() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getEmployeFittingList", STOCK);
        Backend.reply(data, "fitting.getMyUseRecordList", USED);
        Backend.reply(data, "fitting.getMySellRecordList", SOLD);
        // The quota strip is expected to show the usable value, as 可用额度:749.5.
        Backend.reply(data, "employe.getFittingLimit", "{\"code\":\"100\",\"result\":{\"total\":1000,\"has\":250.5,\"usable\":749.5,\"tip\":\"未结算配件\"}}");
        Session.login(1, data);
        MyFittingListActivity activity = Session.start(MyFittingListActivity.class, null);

        Session.expect(activity, "压缩机电容");
        Session.expect(activity, "可用额度:749.5");
        // Both the stock list and the quota are requested with the employee id e1.
        assertEquals("e1", Backend.lastCall("fitting.getEmployeFittingList").get("id").getAsString());
        assertEquals("e1", Backend.lastCall("employe.getFittingLimit").get("id").getAsString());

        activity.findViewById(R.id.finish_bt).performClick();
        Session.expect(activity, "风扇电机");
        activity.findViewById(R.id.sell_bt).performClick();
        Session.expect(activity, "遥控器");
        // The sold tab requests its first page, pageNo 1.
        assertEquals("1", Backend.lastCall("fitting.getMySellRecordList").get("pageNo").getAsString());
    }

    @Test
    public void searchStock() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getEmployeFittingList", STOCK);
        // A failing quota reply, code 101; the search tests do not check the strip.
        Backend.reply(data, "employe.getFittingLimit", "{\"code\":\"101\",\"solution\":\"无额度\"}");
        Backend.reply(data, "fitting.searchEmployeFittingList", STOCK);
        Session.login(0, data);
        MyFittingListActivity list = Session.start(MyFittingListActivity.class, null);
        list.findViewById(R.id.top_right).performClick();
        // getNextStartedActivity removes the intent, so each later read sees only the next start;
        // on the default stock tab the type is 1.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", 0));

        // The test starts the search screen itself with the intent the list asked for.
        FittingSearchMyActivity search = Session.start(FittingSearchMyActivity.class, next);
        ((EditText) search.findViewById(R.id.et_input)).setText("电容");
        search.findViewById(R.id.tv_search).performClick();
        Session.expect(search, "C-35");
        assertEquals("电容", Backend.lastCall("fitting.searchEmployeFittingList").get("key").getAsString());
    }

    @Test
    public void searchUsedAndRetail() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getEmployeFittingList", STOCK);
        Backend.reply(data, "fitting.getMyUseRecordList", USED);
        Backend.reply(data, "fitting.getMySellRecordList", SOLD);
        Backend.reply(data, "employe.getFittingLimit", "{\"code\":\"101\",\"solution\":\"无额度\"}");
        Backend.reply(data, "fitting.searchMyUseRecordList", USED);
        Backend.reply(data, "fitting.searchMySellRecordList", SOLD);
        Session.login(0, data);
        MyFittingListActivity list = Session.start(MyFittingListActivity.class, null);

        // The used tab is selected first, so the search opened next gets type 2.
        list.findViewById(R.id.finish_bt).performClick();
        Session.expect(list, "风扇电机");
        list.findViewById(R.id.top_right).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("type", 0));
        FittingSearchMyActivity used = Session.start(FittingSearchMyActivity.class, next);
        ((EditText) used.findViewById(R.id.et_input)).setText("电机");
        used.findViewById(R.id.tv_search).performClick();
        Session.expect(used, "风扇电机");
        assertEquals("电机", Backend.lastCall("fitting.searchMyUseRecordList").get("key").getAsString());

        // The list screen stays live while a search screen is open, so the test switches it to the
        // sold tab and searches again with type 3.
        list.findViewById(R.id.sell_bt).performClick();
        Session.expect(list, "遥控器");
        list.findViewById(R.id.top_right).performClick();
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("type", 0));
        FittingSearchMyActivity sold = Session.start(FittingSearchMyActivity.class, next);
        ((EditText) sold.findViewById(R.id.et_input)).setText("遥控");
        sold.findViewById(R.id.tv_search).performClick();
        Session.expect(sold, "遥控器");
        assertEquals("遥控", Backend.lastCall("fitting.searchMySellRecordList").get("key").getAsString());
    }
}
