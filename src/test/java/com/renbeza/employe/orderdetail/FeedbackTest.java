/*
 * Drives the feedback and completion actions of the in-service detail for an order at status 4
 * with serveCost 0. Several inputs decide which checks run before a request is sent: switches in
 * SharePref, a must-fill list in its own preferences file, and site flags set through
 * Session.site. Those checks are empty feedback, a missing required field or photo, an
 * unpaid-collection reminder, and a missing manual total. Each check is confirmed by its toast or
 * dialog. Success is confirmed by the parameters of order.update and order.feedback. tearDown
 * clears the SharePref switches, the photo classification and the must-fill list.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;
import com.sf.common.util.SharePref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Process feedback (then the progress QR, or first the unpaid-collection reminder, or the hand-written total checked against the fees), the paste-code photo, and completing the order with the required photos. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Shared order: dispatch and status 4, with a service cost of 0 to start from.
     */
    private static final String ORDER = "{\"dispatchStatus\":\"4\",\"status\":\"4\",\"warrantyType\":\"1\",\"serveCost\":0}";

    @After
    public void tearDown() {
        SharePref.getInstance().putInt("youfuSwitch", 0);
        SharePref.getInstance().putInt("orderProcessSwitch", 0);
        SharePref.getInstance().putString("processPicClassify", "");
        mustFill("");
    }

    /**
     * Writes to a preferences file separate from SharePref. commit is synchronous, so the list is
     * stored before the screen reads it.
     */
    private static void mustFill(String names) {
        RuntimeEnvironment.getApplication().getSharedPreferences("base.feedback_must_fill", Context.MODE_PRIVATE).edit()
                .putString("feedbackMustFill", names).commit();
    }

    @Test
    public void processFeedbackThenTheProgressQr() {
        SharePref.getInstance().putInt("youfuSwitch", 1);
        SharePref.getInstance().putInt("orderProcessSwitch", 1);
        Session.login("{\"methods\":{\"order.update\":{\"code\":\"100\",\"solution\":\"ok\"},"
                + "\"order.feedback\":{\"code\":\"100\",\"solution\":\"反馈成功\",\"message\":\"\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order(ORDER)) + "},"
                + "\"youfu.checkOrderProcess\":{\"code\":\"100\",\"solution\":\"" + Backend.url() + "/youfu/processQr\"}},"
                + "\"files\":{\"/youfu/processQr\":\"{\\\"code\\\":\\\"100\\\",\\\"pic\\\":\\\"" + Backend.url() + "/qr.png\\\"}\"}}");
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        screen.findViewById(R.id.tvFeedBack).performClick();
        // Empty feedback is refused with a toast before any dialog appears.
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());

        Session.type(screen.getWindow().getDecorView(), R.id.feedback, "已检测，需更换电容");
        screen.findViewById(R.id.tvFeedBack).performClick();
        Dialog ask = Session.dialog();
        assertEquals("确认过程反馈？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        Session.click(ask, R.id.ensure);

        // Process feedback sends feedbackType 0 through order.update; completion, further down,
        // sends 1.
        assertEquals("0", Session.call("order.update").get("feedbackType").getAsString());
        JsonObject sent = Session.call("order.feedback");
        assertEquals("已检测，需更换电容", sent.get("feedback").getAsString());
        assertEquals("d1", sent.get("dispatchId").getAsString());
        // With both switches on, a successful feedback makes the screen fetch the progress QR with
        // type 25 and show it. The feedback box is then cleared.
        assertEquals("25", Session.call("/youfu/processQr").get("type").getAsString());
        assertTrue(Backend.idleUntil(() -> Session.dialog() != null && Session.dialog().findViewById(R.id.iv_qr) != null, 5000));
        assertEquals("", ((TextView) screen.findViewById(R.id.feedback)).getText().toString());
    }

    @Test
    public void completeNeedsTheMustFillFieldsAndPhotos() throws Exception {
        // Only the machine code field is required here.
        mustFill("applianceMachineCode");
        // Maps a service kind to a comma-joined category list and then to photo slots. A slot with
        // isMustFill 1 blocks completion until a photo is added.
        SharePref.getInstance().putString("processPicClassify", "{\"维修\":{\"空调,冰箱\":[{\"name\":\"铭牌照片\",\"isMustFill\":\"1\"}]}}");
        Session.login("{\"methods\":{\"order.update\":{\"code\":\"100\",\"solution\":\"ok\"},"
                + "\"common.uploadFile\":{\"code\":\"100\",\"result\":{\"path\":\"/upload/p1.jpg\"}},"
                + "\"order.feedback\":{\"code\":\"100\",\"solution\":\"完成\",\"message\":\"\"},"
                + "\"order.getInfo\":{\"code\":\"100\",\"result\":" + Session.orderJson(Session.order("{\"dispatchStatus\":\"5\",\"status\":\"5\"}")) + "}}}");
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        Session.type(screen.getWindow().getDecorView(), R.id.feedback, "已更换电容，试机正常");

        screen.findViewById(R.id.confirm).performClick();
        // A missing required field is reported by showing that field's own hint as the toast.
        assertEquals(((TextView) screen.findViewById(R.id.applianceMachineCode)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        Session.type(screen.getWindow().getDecorView(), R.id.applianceMachineCode, "M123456");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("请上传铭牌照片图片!", ShadowToast.getTextOfLatestToast());
        // While any check fails, completion sends nothing.
        assertNull(Backend.lastCall("order.update"));

        ViewGroup pics = screen.findViewById(R.id.addPicLayout);
        assertEquals("铭牌照片", ((TextView) pics.getChildAt(0)).getText().toString());
        pics.getChildAt(1).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo());
        // The label passed back names the slot the photo fills.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("single", "铭牌照片").putStringArrayListExtra("SELECTED_PHOTOS", photos));

        screen.findViewById(R.id.confirm).performClick();
        Dialog ask = Session.dialog();
        assertEquals("确认服务完成?", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        Session.click(ask, R.id.ensure);

        // Photos are uploaded only after the completion is confirmed, and the slot label is used
        // as fileName.
        assertEquals("铭牌照片", Session.call("common.uploadFile").get("fileName").getAsString());
        assertEquals("1", Session.call("order.update").get("feedbackType").getAsString());
        JsonObject sent = Session.call("order.feedback");
        assertEquals("1", sent.get("feedbackType").getAsString());
        // The uploaded path must be included in the completion request.
        assertTrue(sent.get("feedbackImg").getAsString().contains("/upload/p1.jpg"));
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        // A completed order closes the detail and opens the history detail.
        assertEquals(OrderHistoryDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackFirstRemindsOfAnUnpaidCollection() {
        JsonObject data = Session.login("{\"methods\":{\"order.checkFeedbackRemindCollection\":{\"code\":\"100\",\"solution\":\"该工单尚未收款，请先收款\"}}}");
        // With this flag at 1, pressing feedback first asks the backend whether a collection is
        // outstanding.
        Session.site("feedbackRemindFlag", 1);
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        Session.type(screen.getWindow().getDecorView(), R.id.feedback, "已检测");
        screen.findViewById(R.id.tvFeedBack).performClick();

        assertEquals("o1", Session.call("order.checkFeedbackRemindCollection").get("orderId").getAsString());
        assertTrue(Backend.idleUntil(() -> Session.dialog() != null
                && Session.texts(Session.dialog().getWindow().getDecorView()).contains("该工单尚未收款，请先收款"), 5000));
        // Dismissing the reminder sends no feedback. The next press repeats the check.
        Session.dialog().dismiss();

        // Code 101 is treated as nothing to remind, so the check falls through to the ordinary
        // confirmation dialog.
        Backend.data(Backend.reply(data, "order.checkFeedbackRemindCollection", "{\"code\":\"101\",\"solution\":\"无\"}"));
        screen.findViewById(R.id.tvFeedBack).performClick();
        Session.call("order.checkFeedbackRemindCollection");
        assertTrue(Backend.idleUntil(() -> Session.dialog() != null && Session.dialog().findViewById(R.id.content) != null
                && "确认过程反馈？".equals(((TextView) Session.dialog().findViewById(R.id.content)).getText().toString()), 5000));
    }

    @Test
    public void grantingLocationAtFeedbackStillRemindsOfAnUnpaidCollection() {
        Session.login("{\"methods\":{\"order.checkFeedbackRemindCollection\":{\"code\":\"100\",\"solution\":\"该工单尚未收款，请先收款\"}}}");
        Session.site("feedbackRemindFlag", 1);
        // Location is denied before the press, so the feedback press triggers a permission
        // request. Answering that request with a grant must still lead to the collection check.
        Session.site("locationPermissionFlag", 0);
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Session.type(screen.getWindow().getDecorView(), R.id.feedback, "已检测");
        screen.findViewById(R.id.tvFeedBack).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("o1", Session.call("order.checkFeedbackRemindCollection").get("orderId").getAsString());
    }

    @Test
    public void manualTotalFillsTheBlankFeeAndMatchesDecimalFees() {
        // No canned replies are needed because this test never gets past the confirmation dialog.
        Session.login(null);
        // With this flag at 1, the hand-typed total in serve_cost_edit is required and checked
        // against the fees.
        Session.site("collectionFixFlag", 1);
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        android.view.View root = screen.getWindow().getDecorView();
        Session.type(root, R.id.feedback, "已检测");
        // A lone dot is not a number, so the total counts as missing.
        Session.type(root, R.id.serve_cost_edit, ".");
        // Idling 3 seconds lets delayed handling of the typed text run before the press.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        screen.findViewById(R.id.tvFeedBack).performClick();
        assertEquals("请输入总费用", ShadowToast.getTextOfLatestToast());

        Session.type(root, R.id.serve_cost, "10.1");
        Session.type(root, R.id.serve_cost_edit, "30.3");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Worked case: a total of 30.3 minus a service cost of 10.1 fills the blank fee with
        // exactly 20.2, with no binary rounding residue. A matching total then reaches the
        // confirmation dialog.
        assertEquals("20.2", ((TextView) screen.findViewById(R.id.warranty_cost)).getText().toString());
        screen.findViewById(R.id.tvFeedBack).performClick();
        assertEquals("确认过程反馈？", ((TextView) Session.dialog().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void pasteCodePhotoIsUploadedAndSaved() throws Exception {
        Session.login("{\"methods\":{\"common.uploadFile\":{\"code\":\"100\",\"result\":{\"path\":\"/upload/paste.jpg\"}},"
                + "\"order.updatePasteCodeImg\":{\"code\":\"100\",\"solution\":\"上传成功\"}}}");
        // A site whose pasteCodeContent is set makes the paste-code block visible.
        FusionField.setCurrentSite(RuntimeEnvironment.getApplication(), new com.google.gson.Gson().fromJson(
                "{\"id\":\"s1\",\"name\":\"城东服务网点\",\"pasteCodeContent\":\"请拍摄机身粘贴码\"}", com.renbeza.employe.model.Site.class));
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ORDER));
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.ll_paste_code).getVisibility());

        ViewGroup pics = screen.findViewById(R.id.pAddPicLayout);
        // The last child of the paste-code row is the add button.
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo());
        // Type 3 marks the picked photo as the paste-code image, which is uploaded and then saved
        // with the order id.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EVALUATE_TYPE", 3).putStringArrayListExtra("SELECTED_PHOTOS", photos));

        Session.call("common.uploadFile");
        JsonObject sent = Session.call("order.updatePasteCodeImg");
        assertEquals("/upload/paste.jpg", sent.get("image").getAsString());
        assertEquals("o1", sent.get("orderId").getAsString());
        assertTrue(Backend.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nameplate.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getAbsolutePath();
    }
}
