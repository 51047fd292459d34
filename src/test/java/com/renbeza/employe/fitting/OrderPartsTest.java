/*
 * Checks the screen that records parts used on an order, in both its single-part and package
 * modes, plus the paginated bill-materials list. Each use test logs in, opens
 * OrderFittingUseListActivity with a fresh ORDER, chooses parts through a picker screen whose
 * result is handed back, submits, confirms, and then reads the useFittingByOrder call. usePackage
 * sets up the package path shared by three tests. The quantity tests cover a lone decimal point, a
 * blank field and a value above the cap.
 */
package com.renbeza.employe.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fitting.OrderFittingNameSearchNewActivity;
import com.renbeza.employe.ui.fitting.OrderFittingUseListActivity;
import com.renbeza.employe.ui.fitting.FittingPackageSelectActivity;
import com.renbeza.employe.ui.order.BillMaterialsActivity;
import com.renbeza.employe.fusion.FusionField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Use parts on an order (multi-select or package), a use with no part chosen, a quantity above the stock; the bill materials list. */
@RunWith(RobolectricTestRunner.class)
public class OrderPartsTest {

    /**
     * ORDER is order o1 in status 4; order() parses a new Order on each call, so tests never share
     * one instance.
     */
    static final String ORDER = "{\"id\":\"o1\",\"dispatchId\":\"d1\",\"number\":\"GD001\",\"orderType\":\"1\",\"serviceType\":\"维修\","
            + "\"serviceMode\":\"上门\",\"customerName\":\"李先生\",\"customerMobile\":\"13900000002\",\"customerAddress\":\"北京东路2号\","
            + "\"applianceBrand\":\"美的\",\"applianceCategory\":\"空调\",\"applianceNum\":1,\"dispatchStatus\":\"4\",\"status\":\"4\"}";

    static Order order() {
        return new Gson().fromJson(ORDER, Order.class);
    }

    @Test
    public void useSeveralParts() {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.searchEmployeFittingList", MyFittingTest.STOCK);
        Backend.reply(data, "fitting.useFittingByOrder", "{\"code\":\"100\",\"solution\":\"使用成功\"}");
        Session.login(0, data);
        OrderFittingUseListActivity use = Session.start(OrderFittingUseListActivity.class, new Intent().putExtra("Order", order()));
        use.findViewById(R.id.commit).performClick();
        // Submitting before a part is chosen is refused with a toast that names the first row.
        assertEquals("请先选择配件1要使用的配件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        use.findViewById(R.id.name).performClick();
        OrderFittingNameSearchNewActivity pick = Session.start(OrderFittingNameSearchNewActivity.class,
                shadowOf(use).peekNextStartedActivityForResult().intent);
        ((EditText) pick.findViewById(R.id.search)).setText("电容");
        Session.expect(pick, "压缩机电容");
        ((RecyclerView) pick.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        pick.findViewById(R.id.btn_complete).performClick();
        Session.result(use, pick);
        Session.expect(use, "压缩机电容");
        ((EditText) use.findViewById(R.id.tvRealAmount)).setText("1");
        use.findViewById(R.id.commit).performClick();
        Session.confirm();
        assertTrue(Session.toast("提交成功"));
        JsonObject sent = Backend.lastCall("fitting.useFittingByOrder");
        assertEquals("f1", sent.get("fittingId").getAsString());
        assertEquals("o1", sent.get("orderId").getAsString());
        // In this mode usedNum is sent just as typed, "1", unlike the "1.0" of the package path.
        assertEquals("1", sent.get("usedNum").getAsString());
    }

    @Test
    public void plusOnALoneDecimalPoint() {
        Session.login(0, Session.data());
        OrderFittingUseListActivity use = Session.start(OrderFittingUseListActivity.class, new Intent().putExtra("Order", order()));
        EditText number = use.findViewById(R.id.tvRealAmount);
        // A lone "." is not a number; pressing plus leaves the text as it is instead of failing.
        number.setText(".");
        use.findViewById(R.id.add).performClick();
        assertEquals(".", number.getText().toString());
    }

    @Test
    public void usePackageAboveStock() {
        // The package use has warning 1 and packageNum 2; typing 5 is cut back to 1.0, and that
        // capped value is what gets sent.
        OrderFittingUseListActivity use = usePackage("[{\"id\":\"ef1\",\"warning\":1,\"packageNum\":2,"
                + "\"fitting\":{\"id\":\"f1\",\"name\":\"压缩机电容\",\"customerPrice\":30}}]", "压缩机电容");
        EditText num = use.findViewById(R.id.et_material_input_num);
        num.setText("5");
        assertEquals("1.0", num.getText().toString());
        use.findViewById(R.id.commit).performClick();
        Session.confirm();
        assertTrue(Session.toast("提交成功"));
        JsonObject sent = Backend.lastCall("fitting.useFittingByOrder");
        assertEquals("f1", sent.get("fittingId").getAsString());
        assertEquals("1.0", sent.get("usedNum").getAsString());
    }

    /** Opens the package use of an order with one package of the given fitting uses, as the screen shows it. */
    private static OrderFittingUseListActivity usePackage(String fittingUseList, String shown) {
        JsonObject data = Session.data();
        Backend.reply(data, "fitting.getFittingPackageForUse", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"p1\",\"name\":\"空调保养包\","
                + "\"fittingUseList\":" + fittingUseList + "}]}");
        Backend.reply(data, "fitting.useFittingByOrder", "{\"code\":\"100\",\"solution\":\"使用成功\"}");
        Session.login(0, data);
        // The static package flag is set before the use screen starts.
        FusionField.fittingPackageFlag = true;
        OrderFittingUseListActivity use = Session.start(OrderFittingUseListActivity.class, new Intent().putExtra("Order", order()));
        use.findViewById(R.id.rb_package).performClick();
        use.findViewById(R.id.tv_package).performClick();
        FittingPackageSelectActivity select = Session.start(FittingPackageSelectActivity.class,
                shadowOf(use).peekNextStartedActivityForResult().intent);
        Session.expect(select, "空调保养包");
        ((RecyclerView) select.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Session.result(use, select);
        // shown is the row label to wait for: the part name, or the numbered placeholder when the
        // use has no fitting.
        Session.expect(use, shown);
        return use;
    }

    @Test
    public void packageQuantityLoneDecimalPointOrBlank() {
        OrderFittingUseListActivity use = usePackage("[{\"id\":\"ef1\",\"warning\":3,\"packageNum\":2,"
                + "\"fitting\":{\"id\":\"f1\",\"name\":\"压缩机电容\",\"customerPrice\":30}}]", "压缩机电容");
        EditText num = use.findViewById(R.id.et_material_input_num);
        EditText money = use.findViewById(R.id.et_material_money);
        num.setText(".");
        // A lone "." counts as zero, so the money field shows 0.
        assertEquals("0", money.getText().toString());
        num.setText("");
        // From a blank field, plus gives 1.0, and money is 1 times customerPrice 30, which is 30.
        use.findViewById(R.id.tv_material_add).performClick();
        assertEquals("1.0", num.getText().toString());
        assertEquals("30", money.getText().toString());
        num.setText("");
        // From a blank field, minus gives 0.0.
        use.findViewById(R.id.tv_material_reduce).performClick();
        assertEquals("0.0", num.getText().toString());
    }

    @Test
    public void packageFittingUseWithoutFitting() {
        OrderFittingUseListActivity use = usePackage("[{\"id\":\"ef1\",\"warning\":3,\"packageNum\":2}]", "配件1");
        // With no fitting, the row still starts at packageNum 2, shown as 2.0.
        assertEquals("2.0", ((EditText) use.findViewById(R.id.et_material_input_num)).getText().toString());
    }

    @Test
    public void billMaterialsLoadMoreAsksForTheNextPageUntilTheTotal() {
        JsonObject data = Session.data();
        StringBuilder ten = new StringBuilder();
        // Builds ten comma-separated rows, b0 to b9.
        for (int i = 0; i < 10; i++) ten.append(i == 0 ? "" : ",").append("{\"id\":\"b").append(i).append("\"}");
        // the stand-in serves a path as a file: every page gets these 10 of 25 rows
        JsonObject files = new JsonObject();
        // Every page returns the same 10 rows with count 25: 10 after page 1 and 20 after page 2
        // are below 25, so more pages are asked for; 30 after page 3 reaches the total, so loading
        // stops.
        files.addProperty("/api/fitting/getCacFittingTotalList", "{\"code\":\"100\",\"count\":25,\"results\":[" + ten + "]}");
        data.add("files", files);
        Session.login(0, data);
        BillMaterialsActivity bill = Session.start(BillMaterialsActivity.class, null);
        RecyclerView list = bill.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // scrolling to the end asks for the next page until the rows reach the total, then no more
        Backend.idleUntil(() -> {
            scrollToEnd(list);
            return adapter.getData().size() >= 30;
        }, 5000);
        // Ten more scrolls to the end must not ask for a fourth page.
        for (int i = 0; i < 10; i++) {
            scrollToEnd(list);
            Backend.idleUntil(() -> false, 50);
        }
        assertEquals(30, adapter.getData().size());
        List<String> pages = new ArrayList<>();
        for (JsonElement call : Backend.calls()) {
            JsonObject c = call.getAsJsonObject();
            // Gathers the pageNo of every call to this path, in the order the calls were made.
            if ("/api/fitting/getCacFittingTotalList".equals(c.get("method").getAsString())) pages.add(c.getAsJsonObject("params").get("pageNo").getAsString());
        }
        assertEquals(List.of("1", "2", "3"), pages);
    }

    private static void scrollToEnd(RecyclerView list) {
        // The list is given a fixed 1080 by 4000 size and laid out, so it has child views and
        // scrolling can reach the last row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Jumps to the last adapter position, which is what makes the screen ask for more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }
}
