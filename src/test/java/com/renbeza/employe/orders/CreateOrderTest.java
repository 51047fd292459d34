/*
 * Drives the create-order form end to end against canned backend replies. `data` logs in and adds
 * a reply for every list, search and save method the form touches. The helpers then run each
 * picker: `pickFromServer` handles server-filled list dialogs, and `picker` with `back` handles
 * started screens and delivers their results. `choose` picks a vehicle or driver on the vehicle
 * screen. `createWithPickers` fills every field this way and checks each value the `order.add`
 * request carried. The other tests check that site flags hide both copy buttons and that required
 * fields are refused in order before anything is sent.
 */
package com.renbeza.employe.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.support.Views;
import com.renbeza.employe.ui.CreateOrderActivity;
import com.renbeza.employe.ui.EmployeSelectListActivity;
import com.renbeza.employe.ui.SelectDriverListActivity;
import com.renbeza.employe.ui.SelectVehicleListActivity;
import com.renbeza.employe.ui.fitting.FittingUseOrderListActivity;
import com.renbeza.employe.ui.order.AddVehicleInfoActivity;
import com.renbeza.employe.ui.SelectBrandActivity;
import com.renbeza.employe.ui.order.MallSelectActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceListActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create an order with its pickers and a copied customer; a required field left empty is refused. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {

    /**
     * Replies are added to the map `Session.login` returns; each test must still pass it to
     * `Backend.data` before the form starts.
     */
    private static JsonObject data() {
        JsonObject data = Session.login();
        // Two districts of one city are served; the address picker's default is the first, 玄武区.
        Backend.reply(data, "pcd.getList", "{\"code\":\"100\",\"count\":2,\"results\":[{\"provinceName\":\"江苏省\",\"cityName\":\"南京市\","
                + "\"districtName\":\"玄武区\"},{\"provinceName\":\"江苏省\",\"cityName\":\"南京市\",\"districtName\":\"鼓楼区\"}]}");
        Backend.reply(data, "serviceType.getList", "{\"code\":\"100\",\"count\":2,\"results\":[{\"name\":\"安装\"},{\"name\":\"维修\"}]}");
        Backend.reply(data, "serviceMode.getList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"name\":\"上门\"}]}");
        Backend.reply(data, "category.getList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"c1\",\"name\":\"空调\"}]}");
        Backend.reply(data, "brand.getList", "{\"code\":\"100\",\"count\":2,\"results\":[{\"id\":1,\"name\":\"格力\",\"firstLetter\":\"G\"},"
                + "{\"id\":2,\"name\":\"美的\",\"firstLetter\":\"M\"}]}");
        Backend.reply(data, "siteOrderMall.getList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"m1\",\"mallName\":\"苏宁中山店\"}]}");
        Backend.reply(data, "employe.getListByEmpId", "{\"code\":\"100\",\"count\":2,\"results\":[{\"id\":\"e1\",\"name\":\"张师傅\"},{\"id\":\"e2\",\"name\":\"王师傅\"}]}");
        Backend.reply(data, "order.add", "{\"code\":\"100\",\"solution\":\"新建工单成功\"}");
        // The earlier order carries every customer field, so copying it fills name, mobile and
        // address at once.
        Backend.reply(data, "order.searchListForUseFitting", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"o5\",\"number\":\"GD5\","
                + "\"customerName\":\"赵先生\",\"customerMobile\":\"13912345678\",\"customerProvince\":\"江苏省\",\"customerCity\":\"南京市\","
                + "\"customerArea\":\"玄武区\",\"customerAddress\":\"中山路8号\"}]}");
        Backend.reply(data, "site.getTownship", "{\"code\":\"100\",\"count\":1,\"results\":[{\"name\":\"孝陵卫街道\",\"list\":[{\"name\":\"钟灵社区\"}]}]}");
        Backend.reply(data, "site.getVehicleList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"v1\",\"plateNumber\":\"苏A12345\"}]}");
        Backend.reply(data, "site.getDriverList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"p1\",\"driverName\":\"赵师傅\"}]}");
        return data;
    }

    /** Runs the picker screen the form started, lets the test act on it, and hands its result back. */
    private static <T extends Activity> T picker(CreateOrderActivity form, Class<T> type) {
        // Takes the intent the form started for a result, so the picker sees the form's own extras
        // and request.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        // `setup` runs the picker through create, start and resume before the test acts on it.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void back(CreateOrderActivity form, Activity picker) {
        // The picker's own intent stands as the request, with its result code and data.
        shadowOf(form).receiveResult(picker.getIntent(),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void pickFromServer(CreateOrderActivity form, int field, int which) {
        form.findViewById(field).performClick();
        // Waits until the latest dialog is an AppCompat alert with a list, meaning the server list
        // has arrived.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null, 5000);
        Session.pick(which);
        // The dialog is dismissed so the next lookup for a latest dialog cannot find this one.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** On the vehicle screen: opens the picker a row's view starts, ticks its first entry and hands it back. */
    private static void choose(AddVehicleInfoActivity screen, int rowView, Class<? extends Activity> type) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Row 1 of the vehicle screen's list carries the vehicle and driver views.
        Session.row(rows, 1).findViewById(rowView).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(type, started).setup().get();
        RecyclerView entries = list.findViewById(R.id.recycler_view);
        // Waits until the picker's list has entries instead of idling a fixed time.
        Backend.idleUntil(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() > 0, 5000);
        Session.row(entries, 0).findViewById(R.id.check).performClick();
        list.findViewById(R.id.commit).performClick();
        shadowOf(screen).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void createWithPickers() {
        JsonObject data = data();
        // Adds a vehicle flag to the logged-in employee; the distribution tab opened later leads
        // to the vehicle screen.
        Session.employe("\"vehicleFlag\":1,");
        Backend.data(data);
        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        // The form's first request is the region list; the fixed 300 ms idle after it lets the
        // other opening replies land.
        Backend.idleUntil(() -> Backend.lastCall("pcd.getList") != null, 5000);
        Backend.idleUntil(() -> false, 300);

        // Index 1 of 安装, 维修 is 维修, as asserted in the sent order.
        pickFromServer(form, R.id.service_type, 1);
        pickFromServer(form, R.id.service_mode, 0);
        pickFromServer(form, R.id.applianceCategory, 0);

        // the customer is copied from an earlier order
        form.findViewById(R.id.obtainCustomer).performClick();
        FittingUseOrderListActivity earlier = picker(form, FittingUseOrderListActivity.class);
        // The earlier-order list holds one more item than the single order served, so the wait is
        // for more than one and position 1 is that order.
        ListView earlierList = Views.listIn(earlier.findViewById(R.id.listView));
        Backend.idleUntil(() -> earlierList.getAdapter() != null && earlierList.getAdapter().getCount() > 1, 5000);
        earlierList.performItemClick(null, 1, 1);
        back(form, earlier);
        assertEquals("赵先生", Session.text(form, R.id.customerName));
        assertEquals("中山路8号", Session.text(form, R.id.address_detail));

        form.findViewById(R.id.address).performClick();
        // Confirming the region dialog unchanged takes its first entry, 江苏省南京市玄武区.
        Session.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Backend.idleUntil(() -> false, 100);
        assertEquals("江苏省南京市玄武区", Session.text(form, R.id.address));

        form.findViewById(R.id.town_ship).performClick();
        Backend.idleUntil(() -> shadowOf(form.getApplication()).getLatestPopupWindow() != null, 5000);
        View township = shadowOf(form.getApplication()).getLatestPopupWindow().getContentView();
        ListView levels = township.findViewById(R.id.city_listview);
        // The first click picks the street and loads its communities into the same list; the
        // second picks the first community.
        levels.performItemClick(null, 0, 0);
        Backend.idleUntil(() -> false, 100);
        levels.performItemClick(null, 0, 0);
        township.findViewById(R.id.confirm).performClick();
        assertEquals("孝陵卫街道钟灵社区", Session.text(form, R.id.town_ship));

        form.findViewById(R.id.applianceBrand).performClick();
        SelectBrandActivity brands = picker(form, SelectBrandActivity.class);
        ListView brandList = brands.findViewById(R.id.brandList);
        // Both brands must be listed before clicking, and position 1 is 美的.
        Backend.idleUntil(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() == 2, 5000);
        brandList.performItemClick(null, 1, 1);
        back(form, brands);
        assertEquals("美的", Session.text(form, R.id.applianceBrand));

        form.findViewById(R.id.pleaseRefer_mall).performClick();
        MallSelectActivity malls = picker(form, MallSelectActivity.class);
        RecyclerView mallList = malls.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> mallList.getAdapter().getItemCount() > 0 && Session.find(mallList, "苏宁中山店") != null, 5000);
        Session.row(mallList, 0).performClick();
        back(form, malls);
        assertEquals("苏宁中山店", Session.text(form, R.id.pleaseRefer_mall));

        form.findViewById(R.id.employe_name).performClick();
        EmployeSelectListActivity people = picker(form, EmployeSelectListActivity.class);
        RecyclerView peopleList = ((EasyRecyclerView) people.findViewById(R.id.ervList)).getRecyclerView();
        Backend.idleUntil(() -> Session.find(peopleList, "王师傅") != null, 5000);
        Session.row(peopleList, 0);
        // 张师傅 is already in the field, so ticking 王师傅 gives both names and ids e1,e2.
        peopleList.findContainingItemView(Session.find(peopleList, "王师傅")).findViewById(R.id.check).performClick();
        people.findViewById(R.id.commit).performClick();
        back(form, people);
        assertEquals("张师傅,王师傅", Session.text(form, R.id.employe_name));

        form.findViewById(R.id.distribute_tab).performClick();
        AddVehicleInfoActivity vehicles = picker(form, AddVehicleInfoActivity.class);
        ((EditText) vehicles.findViewById(R.id.et_distribute_number)).setText("PS001");
        choose(vehicles, R.id.tv_vehicle, SelectVehicleListActivity.class);
        choose(vehicles, R.id.tv_person, SelectDriverListActivity.class);
        vehicles.findViewById(R.id.confirm).performClick();
        back(form, vehicles);
        assertEquals("PS001", Session.text(form, R.id.distribute_number));

        form.findViewById(R.id.commit).performClick();
        // Commit opens a confirmation dialog; the order is sent only after its ensure button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        Backend.idleUntil(() -> "新建工单成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject sent = Backend.lastCall("order.add");
        assertEquals("维修", sent.get("serviceType").getAsString());
        assertEquals("上门", sent.get("serviceMode").getAsString());
        assertEquals("赵先生", sent.get("customerName").getAsString());
        assertEquals("玄武区", sent.get("customerArea").getAsString());
        assertEquals("空调", sent.get("applianceCategory").getAsString());
        assertEquals("美的", sent.get("applianceBrand").getAsString());
        assertEquals("苏宁中山店", sent.get("pleaseReferMall").getAsString());
        assertEquals("e1,e2", sent.get("employeId").getAsString());
        assertEquals("13912345678", sent.get("customerMobile").getAsString());
        assertEquals("中山路8号", sent.get("customerAddress").getAsString());
        assertEquals("孝陵卫街道钟灵社区", sent.get("township").getAsString());
        assertEquals("PS001", sent.get("distributionNumber").getAsString());
        // The vehicle rows go out as a JSON array string holding the vehicle id under "vehicleId"
        // and the driver id under "dirverId".
        assertEquals("[{\"vehicleId\":\"v1\",\"dirverId\":\"p1\"}]", sent.get("vehicleInfo").getAsString());
        // A successful save moves on to the in-service order list.
        assertEquals(WorkOrderInServiceListActivityNew.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSiteCanTurnOffBothCopyButtons() {
        Backend.data(data());
        // `commit()` writes the flags at once, so they are in place before the form reads them on
        // create.
        RuntimeEnvironment.getApplication().getSharedPreferences("base.site_set", 0).edit()
                .putInt("copyOrderFlag", 0).putInt("copyCustomerInfoFlag", 0).commit();
        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        assertEquals(View.GONE, form.findViewById(R.id.top_right).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.obtainCustomer).getVisibility());
    }

    @Test
    public void requiredFieldsAreChecked() {
        Backend.data(data());
        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        // Checks run in field order and stop at the first missing one, so service type is refused
        // first.
        form.findViewById(R.id.commit).performClick();
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
        pickFromServer(form, R.id.service_type, 0);
        pickFromServer(form, R.id.service_mode, 0);
        form.findViewById(R.id.commit).performClick();
        // With type and mode picked, the next missing field is the customer name, and no order has
        // been sent.
        assertEquals("请输入用户姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Backend.lastCall("order.add"));
    }
}
