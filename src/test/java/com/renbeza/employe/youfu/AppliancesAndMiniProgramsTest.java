/*
 * Drives the home screen's appliance, service-evaluation and united-services entries through
 * Robolectric. Canned backend replies are installed by login(with(...)), and each test then checks
 * the requests sent, the views shown and the intents started. Every test logs in first, because
 * the employee id e1 checked in requests and URLs comes from that session. The share test reaches
 * the mini program listener held by the DCUniMPSDK singleton, so it depends on the home screen
 * having registered one.
 */
package com.renbeza.employe.youfu;

import static com.renbeza.employe.youfu.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.order.SelectOrderActivity;
import com.renbeza.employe.ui.youfuShare.addappliances.AddAppliancesActivity;
import com.renbeza.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;

/**
 * A customer's appliances, the service-evaluation mini program and the united-services mini
 * program's share request (its WeChat requests are in WeChatTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppliancesAndMiniProgramsTest {

    @Test
    public void customerAppliancesOpenWithALinkedOrder() {
        // The customer reply supplies cu1, op1 and wxapp, while the order reply supplies the name,
        // phone, address and appliance fields. The final URL mixes both, so the customer name
        // checked later is the order's 王女士, not the nickname 小王.
        login(with(YOUFU_ON, "youfu.getCustomerByEmploye", "{\"code\":\"100\",\"results\":[{\"id\":\"cu1\",\"openId\":\"op1\","
                        + "\"appId\":\"wxapp\",\"nickName\":\"小王\",\"createTime\":\"2024-03-01\"}]}",
                "order.searchListForUseFitting", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"o1\",\"number\":\"GD001\","
                        + "\"customerName\":\"王女士\",\"customerMobile\":\"13900000002\",\"customerAddress\":\"湖南路8号\","
                        + "\"applianceCategory\":\"空调\",\"applianceBrand\":\"格力\",\"applianceModel\":\"KFR-35\","
                        + "\"applianceBarcode\":\"GL1\",\"applianceBuyTime\":\"2023-06-01\"}]}"));
        Activity customers = fromHome(R.id.add_appliances);
        assertTrue(customers instanceof AddAppliancesActivity);
        RecyclerView list = rows(customers, R.id.re_add_appliances, 1);
        assertEquals("e1", Backend.lastCall("youfu.getCustomerByEmploye").get("employeId").getAsString());
        assertEquals("小王", text(row(list, 0), R.id.tv_username));

        // Tapping a customer opens the link dialog, and picking an order goes through
        // SelectOrderActivity. Robolectric does not deliver that result on its own, so
        // receiveResult hands the picker's result intent back to the list.
        row(list, 0).findViewById(R.id.ll_item).performClick();
        Dialog link = dialogWith(R.id.btn_sure);
        assertEquals("添加家电", text(link, R.id.title));
        link.findViewById(R.id.ll_order).performClick();
        Intent pick = next(customers);
        assertEquals(SelectOrderActivity.class.getName(), pick.getComponent().getClassName());
        SelectOrderActivity select = open(SelectOrderActivity.class, pick);
        row(rows(select, R.id.recycler_view, 1), 0).performClick();
        shadowOf(customers).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The dialog shows the picked order's number GD001 once the result arrives; confirming
        // then opens the product page whose URL is checked below.
        assertEquals("GD001", text(link, R.id.tv_order));
        link.findViewById(R.id.btn_sure).performClick();
        Intent page = next(customers);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("维护产品", page.getStringExtra("mTitle"));
        assertTrue(page.getStringExtra("mUrl").contains("?customerId=cu1&openId=op1&appId=wxapp&customerName=王女士"
                + "&customerMobile=13900000002&customerAddress=湖南路8号&category=空调&brand=格力&model=KFR-35&code=GL1"
                + "&buyDate=2023-06-01&empId=e1"));
    }

    @Test
    public void serviceEvaluationOpensWhenTheSiteHasIt() {
        login(with(YOUFU_ON, "serviceEvaluation.openSet", "{\"code\":\"100\",\"result\":\"true\"}"));
        MainActivity main = home();
        View evaluation = main.findViewById(R.id.ll_service_evaluation);
        // The entry only appears after the openSet reply is handled, so the test polls up to 5000
        // before asserting; a result of the string true leads to VISIBLE.
        Backend.idleUntil(() -> evaluation.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, evaluation.getVisibility());
        assertEquals("e1", Backend.lastCall("serviceEvaluation.openSet").get("employeId").getAsString());
        ShadowToast.reset();
        main.findViewById(R.id.iv_service_evaluation).performClick();
        // With the entry open, tapping its icon is expected to raise no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceEvaluationStaysHiddenWhenNotOpen() {
        login(with(YOUFU_ON, "serviceEvaluation.openSet", "{\"code\":\"100\",\"result\":\"false\"}"));
        MainActivity main = home();
        // sent is called on openSet first, so the visibility check follows the request that got
        // the false reply.
        sent("serviceEvaluation.openSet");
        assertEquals(View.GONE, main.findViewById(R.id.ll_service_evaluation).getVisibility());
    }

    @Test
    public void unitedServicesShareAsksToReadTheGallery() {
        login(YOUFU_ON);
        MainActivity main = home();
        // Reads the SDK's private uniMPEventCallBack field to get the listener the app registered,
        // then feeds it a shareWeChatFriends event as if the mini program had sent it.
        IOnUniMPEventCallBack events = ReflectionHelpers.getField(DCUniMPSDK.getInstance(), "uniMPEventCallBack");
        events.onUniMPEventReceive("YOUR_UNIMP_SERVICES_APP_ID", "unimp-united_services", message("shareWeChatFriends"), null);
        // Sharing is expected to start by asking for READ_MEDIA_IMAGES, as the first permission of
        // the last request.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Wraps a message name in a fastjson object under the key msg, the payload shape passed to the
     * listener above.
     */
    static JSONObject message(String msg) {
        JSONObject data = new JSONObject();
        data.put("msg", msg);
        return data;
    }
}
