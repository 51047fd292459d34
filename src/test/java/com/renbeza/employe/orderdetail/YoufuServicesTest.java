/*
 * Exercises the service-push, electronic-receipt and evaluation-QR flows on the in-service and
 * history order screens against canned backend replies. Each test logs in with a JSON map of
 * method replies and file paths, sets any switches in shared preferences, and starts a screen. It
 * then clicks through dialogs or a list screen. The checks cover the parameters each request
 * carried, the texts and toasts shown, and whether a QR dialog appeared. `tearDown` resets the two
 * preference switches the tests set, so one test's switch never leaks into the next.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;
import com.renbeza.employe.ui.youfuShare.ServicePushListActivity;
import com.sf.common.util.SharePref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push service content, the electronic receipt and top-up, and the evaluation / supervision QR. */
@RunWith(RobolectricTestRunner.class)
public class YoufuServicesTest {

    /**
     * Reply body for a QR request with code 100 and a picture value; the quotes are escaped so the
     * body can sit as a string value inside the login JSON's "files" map.
     */
    private static final String QR = "{\\\"code\\\":\\\"100\\\",\\\"pic\\\":\\\"" + "data:qr" + "\\\"}";

    @After
    public void tearDown() {
        // Both switches are reset after every test because several tests set them before starting
        // a screen.
        SharePref.getInstance().putInt("youfuSwitch", 0);
        SharePref.getInstance().putInt("sp_source", 0);
    }

    private static boolean qrShown() {
        // True once the latest dialog holds a QR image view, polled for up to 5000 ms.
        return Backend.idleUntil(() -> Session.dialog() != null && Session.dialog().findViewById(R.id.iv_qr) != null, 5000);
    }

    @Test
    public void pushServiceContentToTheCustomer() {
        // The "files" map serves a raw body for a URL path rather than a method reply; the push
        // endpoint answers with code "200".
        Session.login("{\"methods\":{\"youfu.checkServicePushQR\":{\"code\":\"100\",\"result\":{\"openId\":\"wx-open-1\"}},"
                + "\"youfu.getServicePushList\":{\"code\":\"100\",\"count\":2,\"results\":[{\"id\":\"n1\",\"applianceCate\":\"空调\",\"title\":\"空调保养小知识\","
                + "\"subTitle\":\"夏季使用前清洗滤网\"},{\"id\":\"n2\",\"applianceCate\":\"冰箱\",\"title\":\"冰箱除霜\"}]}},"
                + "\"files\":{\"/yfmall/wx/pushMessage/employeePushMsg\":\"{\\\"code\\\":\\\"200\\\"}\"}}");
        // The source switch and the site's push flag are set before the detail screen starts,
        // ahead of the check that the push button is visible.
        SharePref.getInstance().putInt("sp_source", 1);
        FusionField.setCurrentSite(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"id\":\"s1\",\"name\":\"城东服务网点\",\"pushService\":\"1\"}", Site.class));
        WorkOrderInServiceDetailActivity detail = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ServiceDataTest.ORDER));
        View push = detail.findViewById(R.id.fab_service_push);
        assertEquals(View.VISIBLE, push.getVisibility());
        push.performClick();
        // Clicking push first checks the QR binding with the order number GD001; its reply
        // supplies the openId used later.
        assertEquals("GD001", Session.call("youfu.checkServicePushQR").get("orderNumber").getAsString());
        // The list screen is started only after that reply, so the test waits for a started
        // activity rather than taking it at once.
        Backend.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 5000);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServicePushListActivity.class.getName(), open.getComponent().getClassName());

        ServicePushListActivity list = Session.start(ServicePushListActivity.class, open);
        assertEquals("o1", Session.call("youfu.getServicePushList").get("orderId").getAsString());
        assertTrue(Backend.idleUntil(() -> Session.texts(list).contains("空调保养小知识"), 5000));
        // The clicked push button belongs to the first news entry, so the sent newsId must be n1.
        Session.row(list, R.id.recycler_view, R.id.btn_push).performClick();
        JsonObject sent = Session.call("/yfmall/wx/pushMessage/employeePushMsg");
        assertEquals("n1", sent.get("newsId").getAsString());
        assertEquals("wx-open-1", sent.get("openId").getAsString());
        assertEquals("GD001", sent.get("orderNum").getAsString());
        // Success shows "推送成功" once the push reply arrives, so the toast is polled.
        assertTrue(Backend.idleUntil(() -> "推送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void electronicReceiptWithATopUp() {
        // The switch is set before the screen starts, ahead of the check that the receipt button
        // is visible.
        SharePref.getInstance().putInt("youfuSwitch", 1);
        // The receipt URL points at the test backend's own path, so the QR request lands in the
        // "files" map below.
        String receipt = Backend.url() + "/youfu/receiptQr";
        Session.login("{\"methods\":{\"order.getDiscountAmount\":{\"code\":\"100\",\"result\":{\"discountAmount\":0,\"hasUsed\":false}},"
                + "\"youfu.checkReceipt\":{\"code\":\"100\",\"result\":{\"url\":\"" + receipt + "\"}},"
                + "\"order.checkElectronicReceiptModify\":{\"code\":\"100\",\"solution\":\"80\"},"
                + "\"order.addEmpFillMoney\":{\"code\":\"100\",\"solution\":\"ok\"}},"
                + "\"files\":{\"/youfu/receiptQr\":\"" + QR + "\"}}");
        WorkOrderInServiceDetailActivity detail = Session.start(WorkOrderInServiceDetailActivity.class,
                Session.order("{\"dispatchStatus\":\"4\",\"status\":\"4\",\"applianceModel\":\"KFR-35\",\"serveCost\":100}"));
        // The confirmed cost shows the order's serveCost of 100 as plain "100".
        assertEquals("100", ((TextView) detail.findViewById(R.id.confirm_cost)).getText().toString());
        View button = detail.findViewById(R.id.btn_receipt);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        // Clicking receipt first asks whether the amount needs a top-up; its reply "80" is shown
        // in the top-up dialog as "80元".
        assertEquals("o1", Session.call("order.checkElectronicReceiptModify").get("orderId").getAsString());
        assertTrue(Backend.idleUntil(() -> Session.dialog() != null && Session.dialog().findViewById(R.id.et_pay_money) != null, 5000));
        Dialog topUp = Session.dialog();
        assertEquals("80元", ((TextView) topUp.findViewById(R.id.tv_pay_money)).getText().toString());
        // Confirming with the amount left empty must toast "请输入收款金额" and send no top-up.
        Session.click(topUp, R.id.bt_confirm);
        assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastCall("order.addEmpFillMoney"));
        Session.type(topUp.getWindow().getDecorView(), R.id.et_pay_money, "20");
        Session.click(topUp, R.id.bt_confirm);

        // The typed 20 goes out as `appCost`, and only after that top-up is the receipt QR
        // requested with type "22".
        assertEquals("20", Session.call("order.addEmpFillMoney").get("appCost").getAsString());
        assertEquals("22", Session.call("/youfu/receiptQr").get("type").getAsString());
        assertTrue(qrShown());
    }

    @Test
    public void receiptAmountOfEachReplyOnTheHistoryScreen() {
        String done = "{\"dispatchStatus\":\"5\",\"status\":\"5\",\"serveCost\":120}";
        // `Session.login` returns the reply map, kept here so a reply can be swapped mid-test.
        JsonObject data = Session.login("{\"methods\":{\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(done)) + "},"
                + "\"order.checkElectronicReceiptModify\":{\"code\":\"100\",\"solution\":\"80\"}}}");
        OrderHistoryDetailActivity screen = Session.start(OrderHistoryDetailActivity.class, Session.order(done));
        screen.findViewById(R.id.btn_receipt).performClick();
        assertTrue(Backend.idleUntil(() -> Session.dialog() != null && Session.dialog().findViewById(R.id.tv_pay_money) != null, 5000));
        // On this screen the amount reads "80" with no "元" suffix.
        assertEquals("80", ((TextView) Session.dialog().findViewById(R.id.tv_pay_money)).getText().toString());
        Session.click(Session.dialog(), R.id.bt_cancel);

        // Replaces the stored reply and reloads the map, so the next click is answered with 60.
        Backend.reply(data, "order.checkElectronicReceiptModify", "{\"code\":\"100\",\"solution\":\"60\"}");
        Backend.data(data);
        screen.findViewById(R.id.btn_receipt).performClick();
        assertTrue(Backend.idleUntil(() -> Session.dialog() != null && Session.dialog().findViewById(R.id.tv_pay_money) != null, 5000));
        assertEquals("60", ((TextView) Session.dialog().findViewById(R.id.tv_pay_money)).getText().toString());
    }

    @Test
    public void evaluationQrWithAChosenTemplate() {
        // The switch is set before the screen starts, ahead of the invitation button check.
        SharePref.getInstance().putInt("youfuSwitch", 1);
        String done = "{\"dispatchStatus\":\"5\",\"status\":\"5\",\"serveCost\":120}";
        Session.login("{\"methods\":{\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(done)) + "},"
                + "\"youfu.checkEvaluateCode\":{\"code\":\"100\",\"result\":{\"url\":\"" + Backend.url() + "/youfu/evaluateQr\",\"qmFlag\":1,\"pjFlag\":1}},"
                + "\"youfu.getSuperviseTemplate\":{\"code\":\"100\",\"count\":3,\"results\":[{\"id\":\"t1\",\"name\":\"空调服务评价\",\"category\":\"空调\"},"
                + "{\"id\":\"t2\",\"name\":\"空调安装监督\",\"category\":\"空调\"},{\"id\":\"t3\",\"name\":\"洗衣机评价\",\"category\":\"洗衣机\"}]}},"
                + "\"files\":{\"/youfu/evaluateQr\":\"" + QR + "\"}}");
        OrderHistoryDetailActivity screen = Session.start(OrderHistoryDetailActivity.class, Session.order(done));
        Button invite = screen.findViewById(R.id.signature_evaluate);
        assertTrue(Backend.idleUntil(() -> "邀请用户在线签名、评价".equals(invite.getText().toString()), 5000));
        invite.performClick();

        // Only confirms the template list was requested; the parameters are not used.
        Session.call("youfu.getSuperviseTemplate");
        Dialog choose = Session.listDialog();
        // The choice list keeps only templates of the order's appliance category, so the two
        // air-conditioner ones show and the washing-machine one does not.
        assertTrue(Session.texts(choose.getWindow().getDecorView()).contains("空调安装监督"));
        assertTrue(!Session.texts(choose.getWindow().getDecorView()).contains("洗衣机评价"));
        // Index 1 of the filtered list t1, t2 is t2, which must be sent as `templateId` with type
        // "2".
        Session.pick(choose, 1);
        JsonObject sent = Session.call("/youfu/evaluateQr");
        assertEquals("2", sent.get("type").getAsString());
        assertEquals("t2", sent.get("templateId").getAsString());
        assertTrue(qrShown());
    }

    @Test
    public void evaluationQrWithoutATemplateForTheAppliance() {
        SharePref.getInstance().putInt("youfuSwitch", 1);
        String done = "{\"dispatchStatus\":\"5\",\"status\":\"5\",\"serveCost\":120}";
        // Only `pjFlag` is set, so the button reads "邀请用户在线评价".
        Session.login("{\"methods\":{\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(done)) + "},"
                + "\"youfu.checkEvaluateCode\":{\"code\":\"100\",\"result\":{\"url\":\"" + Backend.url() + "/youfu/evaluateQr\",\"pjFlag\":1}},"
                + "\"youfu.getSuperviseTemplate\":{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"t3\",\"name\":\"洗衣机评价\",\"category\":\"洗衣机\"}]}}}");
        OrderHistoryDetailActivity screen = Session.start(OrderHistoryDetailActivity.class, Session.order(done));
        Button invite = screen.findViewById(R.id.signature_evaluate);
        assertTrue(Backend.idleUntil(() -> "邀请用户在线评价".equals(invite.getText().toString()), 5000));
        invite.performClick();
        Session.call("youfu.getSuperviseTemplate");
        // The sole template is for washing machines and none fits the order, so a toast reports no
        // usable template and no QR is requested.
        assertTrue(Backend.idleUntil(() -> "没有获取到可用模版！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(Backend.lastCall("/youfu/evaluateQr"));
    }
}
