/*
 * Covers the earnings screens reached from the "my" tab: settlement records, cash statistics,
 * sales commission, receivables and payroll. Each test logs in, serves replies for the screen's
 * total and list calls, and opens it. It then checks the dates or keys the requests carry and how
 * totals and rows are rendered. Replies keyed by "$by" answer according to the value of the named
 * request parameter, so one call can return a different list per tab. A final test recreates the
 * payroll screen and checks that only one of its lists is visible.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.my.MyCashActivity;
import com.renbeza.employe.ui.my.MyOrderSettlementActivity;
import com.renbeza.employe.ui.my.MyReceivableActivity;
import com.renbeza.employe.ui.my.MySaleCommissionActivity;
import com.renbeza.employe.ui.my.PayrollActivity;
import com.renbeza.employe.widget.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** Settlement records, cash statistics, sales commission, receivables and payroll, from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {

    /**
     * Computed once when the class loads, from today's date; list requests are expected to start
     * on this day.
     */
    private static final String FIRST_OF_MONTH = DateUtil.formatDate(new Date(), "yyyy-MM") + "-01";

    /**
     * The list views are EasyRecyclerView wrappers, and row lookups need the inner RecyclerView.
     */
    private static RecyclerView list(Activity a) {
        return ((EasyRecyclerView) a.findViewById(R.id.ervList)).getRecyclerView();
    }

    @Test
    public void settlementRecords() {
        login();
        // The solution of sumMyIncome is itself a JSON string; its sum and statistic fill the
        // total and count views.
        serve("order.sumMyIncome", "{\"code\":\"100\",\"solution\":\"{\\\"sum\\\":\\\"350.00\\\",\\\"statistic\\\":\\\"2\\\",\\\"temporarySum\\\":\\\"50.00\\\"}\",\"message\":\"\"}",
                "order.getMyIncome", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"o1\",\"number\":\"GD0001\",\"customerName\":\"王先生\",\"sumMoney\":150,"
                        + "\"endTime\":\"2024-03-02 10:20:00\",\"serviceMeasures\":\"结算\",\"employeId\":\"e1\",\"selectYear\":0}]}",
                "order.getInfo", "{\"code\":\"100\",\"result\":{\"id\":\"o1\",\"number\":\"GD0001\"}}",
                "site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\",\"openCac\":\"1\"}}");
        Activity screen = fromMy(R.id.my_order_settlement);
        assertTrue(screen instanceof MyOrderSettlementActivity);
        // The list request starts at the first of the current month.
        assertEquals(FIRST_OF_MONTH, sent("order.getMyIncome").get("startDate").getAsString());
        sent("order.sumMyIncome");
        assertEquals("350.00", text(screen, R.id.sum));
        assertEquals("2", text(screen, R.id.tv_count));
        RecyclerView rows = list(screen);
        assertEquals("GD0001", text(row(rows, 0), R.id.order_number));
        assertEquals("150元", text(row(rows, 0), R.id.sum_money));
        assertEquals("结算", text(row(rows, 0), R.id.status));
        // Tapping a row fetches the order by id, and the history detail screen is expected next.
        row(rows, 0).performClick();
        assertEquals("o1", sent("order.getInfo").get("id").getAsString());
        assertTrue(next(screen).getComponent().getClassName().endsWith("OrderHistoryDetailActivity"));
    }

    @Test
    public void cashStatistics() {
        login();
        // totalEmpTx returns the total as a plain solution string, shown as is.
        serve("orderDrzf.totalEmpTx", "{\"code\":\"100\",\"solution\":\"88.50\"}",
                "orderDrzf.getEmpTxList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"o2\",\"number\":\"GD0002\",\"customerName\":\"李女士\",\"sumMoney\":88.5,"
                        + "\"selectTime\":\"2024-03-03 15:00:00\",\"zfType\":\"0\"}]}");
        Activity screen = fromMy(R.id.my_delivery);
        assertTrue(screen instanceof MyCashActivity);
        assertEquals(FIRST_OF_MONTH, sent("orderDrzf.getEmpTxList").get("startDate").getAsString());
        sent("orderDrzf.totalEmpTx");
        assertEquals("88.50", text(screen, R.id.sum));
        RecyclerView rows = list(screen);
        assertEquals("GD0002", text(row(rows, 0), R.id.order_number));
        // selectTime is shown without its seconds, and zfType 0 selects the status label.
        assertEquals("2024-03-03 15:00", text(row(rows, 0), R.id.end_time));
        assertEquals("工单现提", text(row(rows, 0), R.id.status));
    }

    @Test
    public void salesCommission() {
        login();
        serve("goods.totalMySalesCommissions", "{\"code\":\"100\",\"result\":{\"sum\":\"12.00\",\"total\":\"240.00\"}}",
                "goods.getMySalesCommissions", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"g1\",\"placingOrderTime\":\"2024-03-05 09:00\",\"purchaseNum\":2,"
                        + "\"realAmount\":240,\"salesCommissions\":12,\"goodsDetails\":[{\"goodName\":\"净水器滤芯\",\"purchaseNum\":2,\"realAmount\":240}]}]}");
        Activity screen = fromMy(R.id.my_goods_settlement);
        assertTrue(screen instanceof MySaleCommissionActivity);
        // The commission list is keyed by month in yyyy年MM月 form, not by a date range.
        String month = DateUtil.formatDate(new Date(), "yyyy年MM月");
        assertEquals(month, sent("goods.getMySalesCommissions").get("key").getAsString());
        sent("goods.totalMySalesCommissions");
        assertEquals("12.00", text(screen, R.id.sum_sale));
        assertEquals("240.00", text(screen, R.id.total_sale));
        RecyclerView rows = list(screen);
        assertEquals("提成金额:  ¥ 12", text(row(rows, 0), R.id.tvProfit));
        // The left arrow moves to another month, so the next request carries a different key.
        click(screen, R.id.left);
        assertTrue(!month.equals(sent("goods.getMySalesCommissions").get("key").getAsString()));
    }

    @Test
    public void receivables() {
        login();
        // "$by":"type" picks the reply by the request's type. Type 1 is asked for when the screen
        // opens, 2 after rb_goods and 3 after rb_fitting.
        serve("employe.getCollectionInfo", "{\"$by\":\"type\","
                + "\"1\":{\"code\":\"100\",\"count\":1,\"results\":{\"total\":\"{\\\"total\\\":500,\\\"unjkTotal\\\":120.5,\\\"statistic\\\":1}\","
                + "\"list\":\"[{\\\"id\\\":\\\"o3\\\",\\\"number\\\":\\\"GD0003\\\",\\\"endTime\\\":\\\"2024-03-06 11:00\\\",\\\"serveCost\\\":500}]\"}},"
                + "\"2\":{\"code\":\"100\",\"count\":1,\"results\":{\"total\":\"{\\\"total\\\":240,\\\"unjkTotal\\\":0,\\\"statistic\\\":1}\","
                + "\"list\":\"[{\\\"id\\\":\\\"g1\\\",\\\"placingOrderTime\\\":\\\"2024-03-05 09:00\\\",\\\"purchaseNum\\\":2,\\\"realAmount\\\":240,\\\"goodsDetails\\\":[]}]\"}},"
                + "\"3\":{\"code\":\"100\",\"count\":0,\"results\":{\"total\":\"{\\\"total\\\":0,\\\"statistic\\\":0}\"}}}");
        Activity screen = fromMy(R.id.my_statistic);
        assertTrue(screen instanceof MyReceivableActivity);
        assertEquals("1", sent("employe.getCollectionInfo").get("type").getAsString());
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // The left total is total minus unjkTotal, 500 − 120.5 = 379.5; the right total is
        // unjkTotal itself.
        assertEquals("379.5", text(screen, R.id.order_total_left));
        assertEquals("120.5", text(screen, R.id.order_total_right));
        assertEquals("GD0003", text(row(rows, 0), R.id.tv_number));
        assertEquals("500元", text(row(rows, 0), R.id.tv_money));

        click(screen, R.id.rb_goods);
        assertEquals("2", sent("employe.getCollectionInfo").get("type").getAsString());
        // Goods rows show realAmount 240 under their own label.
        assertEquals("成交总额: 240元", text(row(rows, 0), R.id.tv_money));
        click(screen, R.id.rb_fitting);
        assertEquals("3", sent("employe.getCollectionInfo").get("type").getAsString());
        // Type 3 carries no list and statistic 0, so the count shows 0.
        assertEquals("0", text(screen, R.id.tv_count));
    }

    @Test
    public void payroll() {
        login();
        // payrollFlag 1 is stored in the site settings before the screen opens; commit writes
        // synchronously, so the value is already there.
        RuntimeEnvironment.getApplication().getSharedPreferences("base.site_set", Context.MODE_PRIVATE).edit().putInt("payrollFlag", 1).commit();
        serve("order.getPayrollStatistic", "{\"code\":\"100\",\"result\":{\"paid\":3000,\"unPay\":450.5,\"paidCount\":5,\"unPayCount\":2}}",
                "order.getPayrollDetail", "{\"$by\":\"type\","
                        + "\"1\":{\"code\":\"100\",\"count\":1,\"results\":[{\"amount\":600,\"payTime\":\"2024-03-10\",\"orderNumber\":\"GD0004\",\"type\":\"1\"}]},"
                        + "\"0\":{\"code\":\"100\",\"count\":1,\"results\":[{\"amount\":450.5,\"createTime\":\"2024-03-12\",\"orderNumber\":\"GD0005\",\"type\":\"1\"}]}}");
        Activity screen = fromMy(R.id.ll_payroll);
        assertTrue(screen instanceof PayrollActivity);
        sent("order.getPayrollStatistic");
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The tab titles take paid 3000 and unPay 450.5. The count view shows paidCount 5 on the
        // first tab and unPayCount 2 once the second tab is selected.
        assertEquals("已发放(￥3000)", tabs.getTabAt(0).getText().toString());
        assertEquals("未发放(￥450.5)", tabs.getTabAt(1).getText().toString());
        assertEquals("5", text(screen, R.id.tv_count));
        sent("order.getPayrollDetail");
        tabs.getTabAt(1).select();
        // The condition never holds, so this just idles the looper for 200 ms before the count is
        // read.
        Backend.idleUntil(() -> false, 200);
        assertEquals("2", text(screen, R.id.tv_count));
    }

    @Test
    public void payrollShowsOneListAfterTheScreenIsRecreated() {
        login();
        RuntimeEnvironment.getApplication().getSharedPreferences("base.site_set", Context.MODE_PRIVATE).edit().putInt("payrollFlag", 1).commit();
        serve("order.getPayrollStatistic", "{\"code\":\"100\",\"result\":{\"paid\":3000,\"unPay\":450.5,\"paidCount\":5,\"unPayCount\":2}}",
                "order.getPayrollDetail", "{\"code\":\"100\",\"count\":1,\"results\":[{\"amount\":600,\"payTime\":\"2024-03-10\",\"orderNumber\":\"GD0004\",\"type\":\"1\"}]}");
        ActivityController<PayrollActivity> screen = Robolectric.buildActivity(PayrollActivity.class).setup();
        // Waits for every list fragment to hold its row, both before and after recreation; the
        // result of idleUntil is not asserted.
        Backend.idleUntil(() -> listsLoaded(screen.get()), 5000);
        screen.recreate();
        Backend.idleUntil(() -> listsLoaded(screen.get()), 5000);
        // Exactly one fragment must be visible after recreation, whatever number of fragments the
        // manager holds.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    /** Every payroll list shows the row of its reply. */
    private static boolean listsLoaded(PayrollActivity screen) {
        // The view check comes first, so a fragment without a view yields false instead of
        // throwing. The adapter cast expects every list to use a BaseQuickAdapter.
        return screen.getSupportFragmentManager().getFragments().stream().allMatch(f -> f.getView() != null
                && !((BaseQuickAdapter<?, ?>) ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter()).getData().isEmpty());
    }
}
