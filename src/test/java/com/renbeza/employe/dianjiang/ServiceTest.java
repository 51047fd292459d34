/*
 * Drives the detail screen of a DJ order in service (fixture status "6") under Robolectric. It
 * covers process feedback, typed or dictated, and its records; completing the order with a service
 * measure, a scanned barcode and a mall; and editing the customer. open logs in with the given
 * replies and starts the screen. Tests then check toasts, request parameters via Session.call and
 * Backend.lastCall, and the screens started in turn.
 */
package com.renbeza.employe.dianjiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.dianjiang.order.DJMallSelectActivity;
import com.renbeza.employe.ui.dianjiang.order.DJOrderCompleteDetailActivity;
import com.renbeza.employe.ui.dianjiang.order.DJWorkOrderInServiceDetailActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A DJ order in service — feedback with voice input, measures, mall, scan, customer, completion. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * This is the success reply for djOrder.update, which both feedback and completion send
     * alongside djOrder.feedback.
     */
    private static final String UPDATE = "\"djOrder.update\":{\"code\":\"100\",\"solution\":\"更新成功\"}";

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the stubbed speech text set by the voice test is
        // cleared after each test to keep it out of later ones.
        System.clearProperty("stub.speech.text");
    }

    private static DJWorkOrderInServiceDetailActivity open(String methods) {
        Session.login(methods);
        return Session.start(DJWorkOrderInServiceDetailActivity.class, Session.order("6", null));
    }

    @Test
    public void feedbackByVoiceAndItsRecords() {
        DJWorkOrderInServiceDetailActivity screen = open("{" + UPDATE + ",\"djOrder.feedback\":{\"code\":\"100\",\"solution\":\"反馈成功\",\"message\":\"\"},"
                + "\"djOrder.getFeedback\":{\"code\":\"100\",\"count\":1,\"results\":[{\"feedback\":\"已检查线路\",\"feedbackTime\":\"2024-03-02 10:00\"}]}}");
        // Feedback with an empty field toasts. The never-true 200 ms idle then runs to its limit
        // before asserting that no update request was sent.
        Session.click(screen, R.id.tvFeedBack);
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        Backend.idleUntil(() -> false, 200);
        assertNull(Backend.lastCall("djOrder.update"));

        Session.click(screen, R.id.ivRecognize);
        View voice = Session.window(R.id.ivStartRecognize);
        // The property is set before the record button is held. The recognized text then appears
        // with a full-width period appended, as the assert shows.
        System.setProperty("stub.speech.text", "热水器不加热");
        Session.hold(voice.findViewById(R.id.ivStartRecognize));
        assertEquals("热水器不加热。", Session.text(voice, R.id.etResult));
        Session.click(voice, R.id.tvConfirm);
        assertEquals("热水器不加热。", Session.text(screen, R.id.feedback));

        Session.click(screen, R.id.tvFeedBack);
        Dialog confirm = Session.dialog();
        assertEquals("确认过程反馈？", Session.text(confirm.getWindow().getDecorView(), R.id.content));
        Session.click(confirm, R.id.ensure);
        JsonObject sent = Session.call("djOrder.feedback");
        assertEquals("热水器不加热。", sent.get("feedback").getAsString());
        // Process feedback sends feedbackType 0, while completion below sends 1. Here the update
        // request carries the dispatch id sd1, and a successful feedback clears the field.
        assertEquals("0", sent.get("feedbackType").getAsString());
        assertEquals("sd1", Backend.lastCall("djOrder.update").get("siteDispatchId").getAsString());
        Backend.idleUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("", Session.text(screen, R.id.feedback));

        Session.click(screen, R.id.tvFeedBackRecord);
        assertEquals("dj1", Session.call("djOrder.getFeedback").get("orderId").getAsString());
        // The records dialog opens only after getFeedback returns, so the wait checks both that a
        // dialog exists and that it lists the record.
        Backend.idleUntil(() -> Session.dialog() != null && Session.texts(Session.dialog().getWindow().getDecorView()).contains("已检查线路"), 5000);
        assertTrue(Session.texts(Session.dialog().getWindow().getDecorView()).contains("已检查线路"));
    }

    @Test
    public void completeWithMeasuresScanAndMall() {
        // djMallNameList is a static field, and clearing it keeps mall names from an earlier test
        // out of this one's picker.
        FusionField.djMallNameList.clear();
        DJWorkOrderInServiceDetailActivity screen = open("{" + UPDATE + ",\"djOrder.feedback\":{\"code\":\"100\",\"solution\":\"反馈成功\",\"message\":\"\"},"
                + "\"djOrder.serviceMeasures\":{\"code\":\"100\",\"count\":2,\"results\":[\"上门安装\",\"更换配件\"]},"
                + "\"djCommon.getMall\":{\"code\":\"100\",\"count\":2,\"results\":[\"苏宁\",\"国美\"]},"
                + "\"djOrder.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson("7", null) + "}}");
        Session.type(screen.getWindow().getDecorView(), R.id.feedback, "已安装完成");
        // Completion validates the measure first, then the barcode. Each failed check toasts and
        // stops there, as the next asserts show.
        Session.click(screen, R.id.confirm);
        assertEquals("请选择服务措施！", ShadowToast.getTextOfLatestToast());

        Session.click(screen, R.id.service_measures);
        // The measures request carries serviceType 安装 for this order, and index 0 picks the first
        // measure.
        assertEquals("安装", Session.call("djOrder.serviceMeasures").get("serviceType").getAsString());
        Session.pick(Session.listDialog(), 0);
        assertEquals("上门安装", Session.text(screen, R.id.service_measures));
        Session.click(screen, R.id.confirm);
        assertEquals("请输入机身条码！", ShadowToast.getTextOfLatestToast());

        Session.click(screen, R.id.scan_bar_code);
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureNewActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result arrives as the result_data extra and fills applianceBarcode.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_data", "SN20240301"));
        assertEquals("SN20240301", Session.text(screen, R.id.applianceBarcode));

        Session.click(screen, R.id.pleaseRefer_mall);
        // The mall intent is peeked, not taken, so it stays queued, and the same intent is later
        // passed to receiveResult.
        Intent toMall = shadowOf(screen).peekNextStartedActivity();
        Activity mall = Session.next(screen);
        assertTrue(mall instanceof DJMallSelectActivity);
        Session.call("djCommon.getMall");
        androidx.recyclerview.widget.RecyclerView malls = mall.findViewById(R.id.recycler_view);
        // The test waits for the adapter to hold both malls before tapping row 1, the second mall,
        // which finishes the picker with a result intent.
        Backend.idleUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) malls.getAdapter()).getData().size() == 2, 5000);
        Session.row(malls, 1).performClick();
        assertTrue(mall.isFinishing());
        // The picker's result intent is handed back to the detail by hand through receiveResult.
        shadowOf(screen).receiveResult(toMall, Activity.RESULT_OK, shadowOf(mall).getResultIntent());
        assertEquals("国美", Session.text(screen, R.id.pleaseRefer_mall));

        Session.click(screen, R.id.confirm);
        Dialog confirm = Session.dialog();
        assertEquals("确认服务完成？", Session.text(confirm.getWindow().getDecorView(), R.id.content));
        Session.click(confirm, R.id.ensure);
        JsonObject update = Session.call("djOrder.update");
        assertEquals("SN20240301", update.get("applianceBarcode").getAsString());
        assertEquals("上门安装", update.get("serviceMeasures").getAsString());
        assertEquals("国美", update.get("pleaseReferMall").getAsString());
        // Completion sends the update with barcode, measure and mall, plus feedback of type 1,
        // then reloads the order. The reloaded order has status 7, and the completed-order screen
        // is started.
        assertEquals("1", Session.call("djOrder.feedback").get("feedbackType").getAsString());
        Session.call("djOrder.getInfo");
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        assertEquals("服务完成", ShadowToast.getTextOfLatestToast());
        assertEquals(DJOrderCompleteDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editTheCustomer() {
        // The getInfo reply carries the new name, so the reload after the update shows it.
        DJWorkOrderInServiceDetailActivity screen = open("{\"djOrder.updateCustomer\":{\"code\":\"100\",\"solution\":\"修改成功\"},"
                + "\"djOrder.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson("6", "{\"customerName\":\"王芳\"}") + "}}");
        Session.click(screen, R.id.dj_arrow);
        Dialog dialog = Session.dialog();
        View form = dialog.getWindow().getDecorView();
        assertEquals("王女士", Session.text(form, R.id.etName));
        // The form splits the address: the region shows in tvAddress, while the street part is
        // what gets sent as customerAddress.
        assertEquals("江苏省南京市鼓楼区", Session.text(form, R.id.tvAddress));
        Session.type(form, R.id.etName, "");
        Session.click(form, R.id.tvModify);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        Session.type(form, R.id.etName, "王芳");
        Session.click(form, R.id.tvModify);
        // The update carries the edited name together with the unchanged mobile and street
        // address, and the dispatch id sd1.
        JsonObject sent = Session.call("djOrder.updateCustomer");
        assertEquals("王芳", sent.get("customerName").getAsString());
        assertEquals("13900000003", sent.get("customerMobile").getAsString());
        assertEquals("中山北路8号", sent.get("customerAddress").getAsString());
        assertEquals("sd1", sent.get("siteDispatchId").getAsString());
        Session.call("djOrder.getInfo");
        Backend.idleUntil(() -> Session.text(screen, R.id.dj_customer_name).startsWith("王芳"), 5000);
        // The header shows the name followed by the salutation in parentheses.
        assertEquals("王芳(女士)", Session.text(screen, R.id.dj_customer_name));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
