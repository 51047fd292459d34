/*
 * Exercises the home tab of MainActivity against canned replies. It covers the message and order
 * counts, the monthly sums, pull to refresh, the technical-change popup and the
 * earnings-calculator popup. Every test builds its data with Session.login and opens the screen
 * through home, which installs the data first. The tests then poll until the replies reach the
 * views or a dialog appears, and they read the request parameters back from Backend.lastCall.
 */
package com.renbeza.employe.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.my.TechnicalActionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home tab's counts and sums, pull to refresh, the technical-change and benefits popups. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    /**
     * Installs the data before building, because the activity's setup already sends its first
     * requests.
     */
    private static MainActivity home(JsonObject data) {
        Backend.data(data);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void dashboardShowsCountsAndSumsAndRefreshes() {
        JsonObject data = Session.login();
        Backend.reply(data, "employe.totalMsgAndWWGOrder", "{\"code\":\"100\",\"result\":{\"noReadMsgCount\":3,\"wwgOrderCount\":5}}");
        Backend.reply(data, "employe.sumOrderGoodsCommissions", "{\"code\":\"100\",\"result\":{\"orders\":{\"num\":\"12\",\"sum\":\"1580.00\"},"
                + "\"goods\":{\"num\":\"4\",\"sum\":\"320.50\",\"count\":\"2\"}}}");
        MainActivity activity = home(data);
        TextView income = activity.findViewById(R.id.add_income);
        // Polling on the income text waits until the sums reply has been shown. The other values
        // are then checked once.
        Backend.idleUntil(() -> "1580.00".equals(income.getText().toString()), 5000);

        // An unread count of 3 is shown inside the message sentence, while the order num, goods
        // sum and goods count fill their own fields.
        assertEquals("您有3条未读消息，请及时查看！", ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.number1)).getText().toString());
        assertEquals("320.50", ((TextView) activity.findViewById(R.id.settlement_account)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.num_sale)).getText().toString());
        JsonObject sums = Backend.lastCall("employe.sumOrderGoodsCommissions");
        // The sums request carries the engineer id "e1" from Session.employe and the current month
        // in year年month月 form.
        assertEquals("e1", sums.get("id").getAsString());
        assertTrue(sums.get("date").getAsString().matches("\\d{4}年\\d{2}月"));

        // pull to refresh asks again and shows the new count
        Backend.data(Backend.reply(Backend.reply(Session.login(), "employe.totalMsgAndWWGOrder",
                "{\"code\":\"100\",\"result\":{\"noReadMsgCount\":0,\"wwgOrderCount\":1}}"),
                "employe.sumOrderGoodsCommissions", "{\"code\":\"100\",\"result\":{\"orders\":{\"num\":\"13\",\"sum\":\"1600.00\"}}}"));
        // SwipeRefreshLayout.setRefreshing(true) does not call its listener, so the test reads the
        // private mListener field by reflection and calls onRefresh itself. Before that, a new
        // data set is installed so the refresh gets different replies.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        TextView message = activity.findViewById(R.id.message);
        // An unread count of 0 switches the message to the no-messages text, and the new order sum
        // replaces the income, so both must change before the wait ends.
        Backend.idleUntil(() -> "1600.00".equals(income.getText().toString()) && "暂无未读消息！".equals(message.getText().toString()), 5000);
        assertEquals("暂无未读消息！", message.getText().toString());
        assertEquals("1600.00", income.getText().toString());
    }

    @Test
    public void technicalPopupOpensTheList() {
        JsonObject data = Session.login();
        // A checkPush reply that holds a push entry is what makes the technical-change popup
        // appear on the home tab.
        Backend.reply(data, "common.checkPush", "{\"code\":\"100\",\"result\":{\"id\":\"p1\",\"img\":\"/img/t.png\",\"name\":\"新机型\"}}");
        MainActivity activity = home(data);
        // Waits until the newest dialog is the push popup, recognised by its btn_see button.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_see) != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // checkPush is asked with the site id "s1" set by Session.login.
        assertEquals("s1", Backend.lastCall("common.checkPush").get("siteId").getAsString());
        dialog.findViewById(R.id.btn_see).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TechnicalActionsActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(TechnicalActionsActivity.class, next).setup();
        // Opening the technical list screen fetches the push list, which is checked only by its
        // request being recorded.
        Backend.idleUntil(() -> Backend.lastCall("common.getPushList") != null, 5000);
        assertNotNull(Backend.lastCall("common.getPushList"));
    }

    @Test
    public void benefitsPopupCalculatesEarnings() {
        JsonObject data = Session.login();
        Backend.reply(data, "site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\",\"name\":\"城东服务网点\"}}");
        JsonObject files = new JsonObject();
        // "files" holds replies for endpoints addressed by path, apart from the "methods" replies.
        // A data value of "true" here is what lets the earnings popup show.
        files.addProperty("/yfmall/api/cps/seeduser/showGetCpsModal", "{\"code\":\"0\",\"data\":\"true\"}");
        data.add("files", files);
        home(data);
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_calculation_benefits) != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_num_visit)).setText("10");
        dialog.findViewById(R.id.bt_calculation_benefits).performClick();
        assertEquals("308", ((TextView) dialog.findViewById(R.id.tv_one_year)).getText().toString());
        assertEquals("924", ((TextView) dialog.findViewById(R.id.tv_three_year)).getText().toString());
    }
}
