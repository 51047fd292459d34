/*
 * Drives the DJ parts screens under Robolectric: the list, with an application tab and a
 * return-record tab that each have status counts, and the application and return detail screens.
 * On the detail screens a record is edited through a form dialog plus a confirmation dialog, or
 * deleted. Tests seed replies with Session.login, sometimes twice so a reload sees a different
 * list, and check request parameters via Session.call and Backend.lastCall. The last two tests
 * cover a checkbox ticked on a longer list before a reload, and an edit retried after a failed
 * save.
 */
package com.renbeza.employe.dianjiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.ui.dianjiang.fitting.DJFittingApplyDetailActivity;
import com.renbeza.employe.ui.dianjiang.fitting.DJFittingListActivity;
import com.renbeza.employe.ui.dianjiang.fitting.DJFittingRefundDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** DJ part applications and returns — lists, counts, edit, delete; and an empty list. */
@RunWith(RobolectricTestRunner.class)
public class PartsListTest {

    /**
     * This is one pending application (status 1) with a photo path. Tests derive variants by
     * string replacement, such as applyNum 3 for the modify reply or status 3 with returnFitting 1
     * for a finished application.
     */
    private static final String APPLY = "{\"id\":\"fa1\",\"orderId\":\"dj1\",\"fittingName\":\"加热管\",\"fittingCode\":\"JR01\","
            + "\"applyNum\":1,\"applyMarks\":\"加热管烧坏\",\"status\":\"1\",\"fittingImg\":\"upload/part1.jpg\","
            + "\"deliveryName\":\"张师傅\",\"deliveryMobile\":\"13800000001\",\"deliveryAddress\":\"网点\"}";
    /**
     * This is one return record with logistics number SF1, which the modify reply replaces with
     * SF2.
     */
    private static final String REFUND = "{\"id\":\"fr1\",\"applyId\":\"fa1\",\"fittingName\":\"加热管\",\"refundNum\":1,\"status\":\"1\","
            + "\"deliveryName\":\"售后仓\",\"deliveryMobile\":\"02588880000\",\"deliveryAddress\":\"仓库\","
            + "\"logisticsNames\":\"顺丰速运\",\"logisticsNumber\":\"SF1\"}";

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    @Test
    public void countsListAndEditAnApplication() {
        // Counts 1, 4 and 7 fill a_count0 to a_count2. The wait also needs a_count2 to show 7,
        // because the counts and the list come from separate requests, and the application tab
        // loads first with type 1.
        Session.login("{\"djFitting.statisticFittingApply\":{\"code\":\"100\",\"result\":{\"unDeliveryCount\":1,\"deliveryCount\":4,\"completeCount\":7}},"
                + "\"djFitting.getFittingApplyList\":{\"code\":\"100\",\"count\":1,\"results\":[" + APPLY + "]},"
                + "\"djFitting.modifyApply\":{\"code\":\"100\",\"result\":" + APPLY.replace("\"applyNum\":1", "\"applyNum\":3") + "}}");
        DJFittingListActivity screen = Session.start(DJFittingListActivity.class, new Intent());
        Backend.idleUntil(() -> Session.count(list(screen)) > 0 && "7".equals(Session.text(screen, R.id.a_count2)), 5000);
        assertEquals("1", Session.text(screen, R.id.a_count0));
        assertEquals("1", Backend.lastCall("djFitting.getFittingApplyList").get("type").getAsString());
        View row = Session.row(list(screen), 0);
        // A row's name is the part name, two spaces, then applyNum, so applyNum 1 ends the text
        // with "  1".
        assertEquals("加热管  1", Session.text(row, R.id.name));

        row.performClick();
        DJFittingApplyDetailActivity detail = (DJFittingApplyDetailActivity) Session.next(screen);
        assertEquals("待发货", Session.text(detail, R.id.status));
        // The top-right action opens the edit form as a dialog over the detail screen.
        Session.click(detail, R.id.top_right);
        Dialog edit = Session.dialog();
        View form = edit.getWindow().getDecorView();
        // Saving with an empty quantity only toasts. A valid save opens a second confirmation
        // dialog, and modifyApply is sent only after that dialog's ensure button.
        Session.type(form, R.id.apply_num, "");
        Session.click(form, R.id.save);
        assertEquals("请输入申请数量", ShadowToast.getTextOfLatestToast());
        Session.type(form, R.id.apply_num, "3");
        Session.click(form, R.id.save);
        Session.click(Session.newDialog(edit), R.id.ensure);
        JsonObject sent = Session.call("djFitting.modifyApply");
        assertEquals("fa1", sent.get("applyId").getAsString());
        assertEquals("3", sent.get("applyNum").getAsString());
        // With no new photo picked, the existing photo path is sent back unchanged.
        assertEquals("upload/part1.jpg", sent.get("fittingImg").getAsString());
        // The detail refreshes from the modify reply, whose applyNum is 3, and it sets RESULT_OK
        // for the screen that started it.
        Backend.idleUntil(() -> "3".equals(Session.text(detail, R.id.apply_num)), 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void deleteAnApplicationFromItsDetail() {
        Session.login("{\"djFitting.deleteApply\":{\"code\":\"100\",\"solution\":\"删除成功\"}}");
        // The detail screen reads its application from the DJFittingApply extra, which here is
        // parsed from APPLY with Gson.
        DJFittingApplyDetailActivity detail = Session.start(DJFittingApplyDetailActivity.class,
                new Intent().putExtra("DJFittingApply", new com.google.gson.Gson().fromJson(APPLY, com.renbeza.employe.ui.dianjiang.entity.DJFittingApply.class)));
        Session.click(detail, R.id.delete);
        Session.click(Session.dialog(), R.id.ensure);
        // Deleting, after its confirmation dialog, sends the application id fa1 and then finishes
        // the detail screen.
        assertEquals("fa1", Session.call("djFitting.deleteApply").get("applyId").getAsString());
        assertTrue(Backend.idleUntil(detail::isFinishing, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnsListEditAndDelete() {
        Session.login("{\"djFitting.statisticFittingApply\":{\"code\":\"100\",\"result\":{}},"
                + "\"djFitting.getFittingApplyList\":{\"code\":\"100\",\"count\":0,\"results\":[]},"
                + "\"djFitting.statisticFittingRefund\":{\"code\":\"100\",\"result\":{\"notArrivedCount\":2,\"hasArrivedCount\":5}},"
                + "\"djFitting.getFittingRefundList\":{\"code\":\"100\",\"count\":1,\"results\":[" + REFUND + "]},"
                + "\"djFitting.modifyRefund\":{\"code\":\"100\",\"result\":" + REFUND.replace("SF1", "SF2") + "},"
                + "\"djFitting.deleteRefund\":{\"code\":\"100\",\"solution\":\"删除成功\"}}");
        DJFittingListActivity screen = Session.start(DJFittingListActivity.class, new Intent());
        // The application list comes back empty first, so the apply tab shows the empty-data
        // message.
        Session.call("djFitting.getFittingApplyList");
        assertTrue(Session.texts(screen).contains("暂无数据"));

        // record_bt switches to return records. Counts 2 and 5 go to ar_count0 and ar_count1, and
        // the wait needs both a row and the 5.
        Session.click(screen, R.id.record_bt);
        Backend.idleUntil(() -> Session.count(list(screen)) > 0 && "5".equals(Session.text(screen, R.id.ar_count1)), 5000);
        assertEquals("2", Session.text(screen, R.id.ar_count0));
        Session.row(list(screen), 0).performClick();
        DJFittingRefundDetailActivity detail = (DJFittingRefundDetailActivity) Session.next(screen);
        assertEquals("顺丰速运", Session.text(detail, R.id.logistics_name));
        Session.click(detail, R.id.top_right);
        Dialog edit = Session.dialog();
        View form = edit.getWindow().getDecorView();
        // An empty logistics name stops the save with a toast. After that, the name and number SF2
        // are typed, saved and confirmed.
        Session.type(form, R.id.logistics_name, "");
        Session.click(form, R.id.save);
        assertEquals("请选择物流名称", ShadowToast.getTextOfLatestToast());
        Session.type(form, R.id.logistics_name, "顺丰速运");
        Session.type(form, R.id.logistics_number, "SF2");
        Session.click(form, R.id.save);
        Session.click(Session.newDialog(edit), R.id.ensure);
        JsonObject sent = Session.call("djFitting.modifyRefund");
        assertEquals("fr1", sent.get("refundId").getAsString());
        assertEquals("SF2", sent.get("logisticsNumber").getAsString());
        Backend.idleUntil(() -> "SF2".equals(Session.text(detail, R.id.logistics_number)), 5000);
        assertEquals("SF2", Session.text(detail, R.id.logistics_number));

        Session.click(detail, R.id.delete);
        Session.click(Session.dialog(), R.id.ensure);
        // Deleting the return record sends its refund id fr1 and then finishes the detail screen.
        assertEquals("fr1", Session.call("djFitting.deleteRefund").get("refundId").getAsString());
        assertTrue(Backend.idleUntil(detail::isFinishing, 5000));
    }

    @Test
    public void checkARowAfterTheListGotShorter() {
        // Both rows are finished applications (status 3) that need their old part returned,
        // differing only in id fa1 and fa2.
        String done = APPLY.replace("\"status\":\"1\"", "\"status\":\"3\",\"returnFitting\":\"1\"");
        Session.login("{\"djFitting.statisticFittingApply\":{\"code\":\"100\",\"result\":{}},"
                + "\"djFitting.getFittingApplyList\":{\"code\":\"100\",\"count\":2,\"results\":[" + done + "," + done.replace("fa1", "fa2") + "]}}");
        DJFittingListActivity screen = Session.start(DJFittingListActivity.class, new Intent());
        // The third tab, a_ll2, queries with type 3.
        Session.click(screen, R.id.a_ll2);
        assertEquals("3", Session.call("djFitting.getFittingApplyList").get("type").getAsString());
        // The second row (fa2) is checked and the return screen started. Its result comes back
        // later, when the list has only one row left.
        Session.click(Session.row(list(screen), 1), R.id.check_box);
        Session.click(screen, R.id.old_refund);
        Intent refund = shadowOf(screen).getNextStartedActivity();

        // A second login swaps the list reply to a single fa1 row, which the screen loads after
        // receiving RESULT_OK from the return screen.
        Session.login("{\"djFitting.statisticFittingApply\":{\"code\":\"100\",\"result\":{}},"
                + "\"djFitting.getFittingApplyList\":{\"code\":\"100\",\"count\":1,\"results\":[" + done + "]}}");
        shadowOf(screen).receiveResult(refund, Activity.RESULT_OK, null);
        Session.call("djFitting.getFittingApplyList");
        Session.click(Session.row(list(screen), 0), R.id.check_box);
        Session.click(screen, R.id.old_refund);
        // With one row left, checking row 0 has to start the return for fa1, since the earlier
        // selection at index 1 matches no row now.
        assertEquals("fa1", ((DJFittingApply) shadowOf(screen).getNextStartedActivity().getSerializableExtra("DJFittingApply")).getId());
    }

    @Test
    public void aRetriedEditKeepsTheUploadedPhoto() throws Exception {
        // The application starts without a photo path, so any path sent later can only come from
        // the upload.
        String apply = APPLY.replace(",\"fittingImg\":\"upload/part1.jpg\"", "");
        // The upload reply returns the stored path upload/part2.jpg. modifyApply fails with code
        // 101, and its solution text becomes the toast.
        Session.login("{\"common.uploadFile\":{\"code\":\"100\",\"result\":{\"path\":\"upload/part2.jpg\"}},"
                + "\"djFitting.modifyApply\":{\"code\":\"101\",\"solution\":\"修改失败\"}}");
        DJFittingApplyDetailActivity detail = Session.start(DJFittingApplyDetailActivity.class,
                new Intent().putExtra("DJFittingApply", new Gson().fromJson(apply, DJFittingApply.class)));
        Session.click(detail, R.id.top_right);
        Dialog edit = Session.dialog();
        ViewGroup pics = edit.findViewById(R.id.addPicLayout);
        // The last child of the photo layout starts the picker, whose result is delivered below
        // through receiveResult with one chosen file.
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        File photo = File.createTempFile("part", ".jpg");
        // ImageIO writes an actual 4 by 4 JPEG into the temp file, the single path returned in
        // SELECTED_PHOTOS.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        Session.click(edit, R.id.save);
        Session.click(Session.newDialog(edit), R.id.ensure);
        assertEquals("upload/part2.jpg", Session.call("djFitting.modifyApply").get("fittingImg").getAsString());
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());

        // The second login makes modifyApply succeed. The form is reopened and saved without
        // picking a photo, so the path sent must still be the uploaded one.
        Session.login("{\"djFitting.modifyApply\":{\"code\":\"100\",\"result\":" + apply + "}}");
        Session.click(detail, R.id.top_right);
        Dialog again = Session.dialog();
        Session.click(again, R.id.save);
        Session.click(Session.newDialog(again), R.id.ensure);
        JsonObject sent = Session.call("djFitting.modifyApply");
        // The has check turns a missing fittingImg into null, so the assert fails with a readable
        // message instead of a NullPointerException.
        assertEquals("upload/part2.jpg", sent.has("fittingImg") ? sent.get("fittingImg").getAsString() : null);
    }
}
