/*
 * Drives the screens for one stocked part through Robolectric against Backend, whose canned
 * replies are keyed by request method. Each test builds the reply object from data(), adds the
 * replies its flow needs and logs in with Session.login, which hands that object to Backend. It
 * then opens a screen, clicks through it, and checks both what is shown and the last request
 * Backend recorded for a method. The retail tests reach the sale screen through openSale. Two
 * tests strip the warning field from PART to see how the order-use and sale screens behave without
 * it.
 */
package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fitting.FittingOrderUseActivity;
import com.renbeza.employe.ui.fitting.FittingUseDetailActivity;
import com.renbeza.employe.ui.fitting.FittingUseOrderListActivity;
import com.renbeza.employe.ui.fitting.MyFittingUsedRecordListActivity;
import com.renbeza.employe.ui.fitting.RefundDialogActivity;
import com.renbeza.employe.ui.fitting.SellDialogActivity;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.ui.fitting.FittingUsedDetailActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;

/** One part in stock — use it on an order, sell it retail, return it, see its usage; a quantity above the stock. */
@RunWith(RobolectricTestRunner.class)
public class StockFittingTest {

    /**
     * Part record used both as the intent extra and as the getEmployeFittingInfo result; the outer
     * id ef1 is the record, while the nested fitting id f1 is what the use, sale and history
     * requests are checked to carry.
     */
    static final String PART = "{\"id\":\"ef1\",\"total\":5,\"warning\":3,\"suitCategory\":\"空调\",\"fitting\":{\"id\":\"f1\","
            + "\"name\":\"压缩机电容\",\"code\":\"C-35\",\"version\":\"35uF\",\"unit\":\"个\",\"customerPrice\":30}}";

    /**
     * Each screen under test reads the part from the "fittingUse" extra, so every test that starts
     * one passes PART under this same key.
     */
    static Intent detailIntent() {
        return new Intent().putExtra("fittingUse", new Gson().fromJson(PART, FittingUse.class));
    }

    /**
     * Base replies every test here relies on: the part's info and an empty apply list (count 0, no
     * results), both with code "100", so the detail screen's own loads succeed; tests add their
     * replies to this object before logging in.
     */
    static JsonObject data() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getEmployeFittingInfo", "{\"code\":\"100\",\"result\":" + PART + "}");
        Backend.reply(data, "fitting.getApplyListByFitting", "{\"code\":\"100\",\"count\":0,\"results\":[]}");
        return data;
    }

    @Test
    public void useOnOrder() {
        JsonObject data = data();
        // One matching order, o1; its number is what the list screen must show and its customer is
        // what the use screen shows once the order is picked.
        Backend.reply(data, "order.searchListForUseFitting", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"o1\",\"number\":\"GD20240001\","
                + "\"customerName\":\"李女士\",\"customerMobile\":\"13900000000\",\"customerAddress\":\"北京路8号\"}]}");
        Backend.reply(data, "fitting.useFittingByOrder", "{\"code\":\"100\",\"solution\":\"使用成功\"}");
        Session.login(0, data);
        FittingUseDetailActivity detail = Session.start(FittingUseDetailActivity.class, detailIntent());
        Session.expect(detail, "压缩机电容");

        // The order-use button starts FittingOrderUseActivity; Session.next throws if the started
        // intent names any other class.
        detail.findViewById(R.id.gdshiyong).performClick();
        FittingOrderUseActivity use = Session.next(detail, FittingOrderUseActivity.class);
        use.findViewById(R.id.order_no).performClick();
        // peekNextStartedActivityForResult leaves the for-result entry queued, so Session.result
        // can still take it when handing the picked order back to the use screen.
        FittingUseOrderListActivity orders = Session.start(FittingUseOrderListActivity.class,
                org.robolectric.Shadows.shadowOf(use).peekNextStartedActivityForResult().intent);
        Session.expect(orders, "GD20240001");
        ListView list = Session.find(orders.findViewById(R.id.listView), ListView.class);
        // Position 1 is clicked while the reply holds a single order; the check for that order's
        // customer after the result proves the click selected o1.
        list.performItemClick(null, 1, 1);
        Session.result(use, orders);
        Session.expect(use, "李女士");

        ((EditText) use.findViewById(R.id.tvRealAmount)).setText("2");
        ((EditText) use.findViewById(R.id.sell_price)).setText("60");
        // Commit first shows a confirmation dialog, and the request is only sent after
        // Session.confirm presses its ensure button.
        use.findViewById(R.id.commit).performClick();
        Session.confirm();
        // The expected toast is the screen's own text, not the solution text of the stubbed reply.
        assertTrue(Session.toast("提交成功"));
        JsonObject sent = Backend.lastCall("fitting.useFittingByOrder");
        assertEquals("f1", sent.get("fittingId").getAsString());
        assertEquals("o1", sent.get("orderId").getAsString());
        // The typed quantity reaches the request as the string "2".
        assertEquals("2", sent.get("usedNum").getAsString());
    }

    @Test
    public void returnAndHistory() {
        JsonObject data = data();
        Backend.reply(data, "fitting.refundFitting", "{\"code\":\"100\",\"solution\":\"返还成功\"}");
        Backend.reply(data, "fitting.getMyUseRecordList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"r1\",\"type\":\"1\","
                + "\"usedNum\":1,\"status\":\"2\",\"orderNumber\":\"GD001\",\"usedTime\":1700000000000,\"fitting\":{\"id\":\"f1\",\"name\":\"压缩机电容\",\"code\":\"C-35\"}}]}");
        Session.login(0, data);
        FittingUseDetailActivity detail = Session.start(FittingUseDetailActivity.class, detailIntent());
        // The return button opens RefundDialogActivity with the same part.
        detail.findViewById(R.id.fanhuan).performClick();
        RefundDialogActivity refund = Session.next(detail, RefundDialogActivity.class);
        ((EditText) refund.findViewById(R.id.tvRealAmount)).setText("1");
        ((EditText) refund.findViewById(R.id.et_remarks)).setText("多领");
        refund.findViewById(R.id.commit).performClick();
        Session.confirm();
        assertTrue(Session.toast("提交成功"));
        JsonObject sent = Backend.lastCall("fitting.refundFitting");
        assertEquals("1", sent.get("usedNum").getAsString());
        // The remark typed into the return form is sent unchanged under "remarks".
        assertEquals("多领", sent.get("remarks").getAsString());

        detail.findViewById(R.id.top_right).performClick();
        // The top-right button opens the usage history, whose reply lists one record with code
        // C-35.
        MyFittingUsedRecordListActivity history = Session.next(detail, MyFittingUsedRecordListActivity.class);
        Session.expect(history, "C-35");
        // The history request carries the part's fitting id f1 under the key "type".
        assertEquals("f1", Backend.lastCall("fitting.getMyUseRecordList").get("type").getAsString());
    }

    /** Opens the retail screen from the part's detail, once the site reply has enabled the payment choices. */
    static SellDialogActivity openSale(JsonObject data) {
        // The sale screen asks for the site; only a success reply lets it enable the payment
        // choices that openSale waits for.
        Backend.reply(data, "site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\",\"name\":\"城东服务网点\"}}");
        Session.login(0, data);
        // Session.login stores a site without province, city or area, so it is replaced here with
        // one that has them; sellRetail expects them on screen joined as one string.
        FusionField.setCurrentSite(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"id\":\"s1\",\"name\":\"城东服务网点\",\"province\":\"江苏省\",\"city\":\"南京市\",\"area\":\"玄武区\"}", Site.class));
        FittingUseDetailActivity detail = Session.start(FittingUseDetailActivity.class, detailIntent());
        detail.findViewById(R.id.lingshou).performClick();
        SellDialogActivity sell = Session.next(detail, SellDialogActivity.class);
        assertTrue(Backend.idleUntil(() -> sell.findViewById(R.id.a_layout).isEnabled(), 5000));
        return sell;
    }

    @Test
    public void sellRetail() {
        JsonObject data = data();
        Backend.reply(data, "fitting.sellFittingAndCollection", "{\"code\":\"100\",\"result\":{\"id\":\"u9\",\"type\":\"3\",\"usedNum\":2,"
                + "\"fitting\":{\"id\":\"f1\",\"name\":\"压缩机电容\"}}}");
        SellDialogActivity sell = openSale(data);
        // The address shows province, city and area joined with no separators.
        Session.expect(sell, "江苏省南京市玄武区");
        ((EditText) sell.findViewById(R.id.tvRealAmount)).setText("2");
        ((EditText) sell.findViewById(R.id.customer_name)).setText("赵先生");
        // Choosing the x_layout payment option is what makes the request carry paymentType "2".
        sell.findViewById(R.id.x_layout).performClick();
        sell.findViewById(R.id.commit).performClick();
        Session.confirm();
        // The sale screen finishes itself only after the sale reply arrives, so the looper is run
        // until isFinishing turns true.
        assertTrue(Backend.idleUntil(sell::isFinishing, 5000));
        JsonObject sent = Backend.lastCall("fitting.sellFittingAndCollection");
        assertEquals("f1", sent.get("fittingId").getAsString());
        assertEquals("2", sent.get("usedNum").getAsString());
        assertEquals("2", sent.get("paymentType").getAsString());
        assertEquals("赵先生", sent.get("customerName").getAsString());
        // After a sale the screen must open FittingUsedDetailActivity; Session.next throws if it
        // opened nothing or something else.
        Session.next(sell, FittingUsedDetailActivity.class);
    }

    @Test
    public void sellMoreThanStock() {
        SellDialogActivity sell = openSale(data());
        EditText number = sell.findViewById(R.id.tvRealAmount);
        // Setting the text is enough: the cap is applied synchronously, with no looper run, and
        // the field is reset to the highest allowed value.
        number.setText("9");
        // The cap of 3 equals PART's warning value, not its total of 5.
        assertEquals("最多3", ShadowToast.getTextOfLatestToast());
        assertEquals("3", number.getText().toString());
    }

    @Test
    public void useOnOrderWithoutStockFigure() {
        Session.login(0, data());
        // Removing the warning entry together with its comma keeps the JSON valid.
        FittingUse part = new Gson().fromJson(PART.replace("\"warning\":3,", ""), FittingUse.class);
        // The order-use screen is started directly, without the detail screen, and must still show
        // the part's name.
        FittingOrderUseActivity use = Session.start(FittingOrderUseActivity.class, new Intent().putExtra("fittingUse", part));
        Session.expect(use, "压缩机电容");
    }

    @Test
    public void sellWithoutStockFigure() {
        Session.login(0, data());
        FusionField.setCurrentSite(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"id\":\"s1\",\"name\":\"城东服务网点\",\"province\":\"江苏省\",\"city\":\"南京市\",\"area\":\"玄武区\"}", Site.class));
        FittingUse part = new Gson().fromJson(PART.replace("\"warning\":3,", ""), FittingUse.class);
        SellDialogActivity sell = Session.start(SellDialogActivity.class, new Intent().putExtra("fittingUse", part));
        // With no warning figure, pressing + leaves the amount at "0" instead of raising it.
        sell.findViewById(R.id.add).performClick();
        assertEquals("0", ((EditText) sell.findViewById(R.id.tvRealAmount)).getText().toString());
    }
}
