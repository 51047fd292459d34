/*
 * Tests applying for parts on a DJ order in service, from the detail screen through the apply
 * screen to the server call. The test gives canned answers for the apply list, the upload and
 * addApply. It opens the apply screen from the list's empty row and fills one part item, hitting
 * the photo and delivery checks in turn. It then returns the apply screen's result to the detail
 * screen, which reloads the list. A second test checks that a quantity that is not a number is
 * refused.
 */
package com.renbeza.employe.dianjiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.dianjiang.fitting.DJApplyDialogListActivity;
import com.renbeza.employe.ui.dianjiang.order.DJWorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Apply for parts on a DJ order in service. */
@RunWith(RobolectricTestRunner.class)
public class ApplyPartsTest {

    @Test
    public void applyForAPartWithAPhoto() throws Exception {
        // The apply list answer is empty, the upload returns upload/part1.jpg and addApply
        // succeeds.
        Session.login("{\"djFitting.getFittingApplyListByOrderId\":{\"code\":\"100\",\"count\":0,\"results\":[]},"
                + "\"common.uploadFile\":{\"code\":\"100\",\"result\":{\"path\":\"upload/part1.jpg\"}},"
                + "\"djFitting.addApply\":{\"code\":\"100\",\"solution\":\"申请成功\"}}");
        DJWorkOrderInServiceDetailActivity detail = Session.start(DJWorkOrderInServiceDetailActivity.class, Session.order("6", null));
        Session.click(detail, R.id.fitting_bt);
        // The ListView is searched for inside fitting_listView.
        ListView parts = Session.find(detail.findViewById(R.id.fitting_listView), ListView.class);
        // The first row after the header views is the empty-list row, because the list answer has
        // no results.
        View row = parts.getAdapter().getView(parts.getHeaderViewsCount(), null, parts);
        assertEquals("暂无申请记录", Session.text(row, R.id.kong));
        row.findViewById(R.id.apply).performClick();
        // Peeks without taking the intent, so Session.next can still start the screen. The intent
        // is kept for the result handed back below.
        Intent open = shadowOf(detail).peekNextStartedActivity();
        DJApplyDialogListActivity screen = (DJApplyDialogListActivity) Session.next(detail);
        assertEquals("配件申请", Session.text(screen, R.id.top_title));

        RecyclerView items = screen.findViewById(R.id.recycler_view);
        View item = Session.row(items, 0);
        Session.type(item, R.id.name, "加热管");
        Session.type(item, R.id.remarks, "加热管烧坏");
        Session.click(item, R.id.add);
        // After one tap on add the quantity reads 2.0. That value is later sent as applyNum.
        assertEquals("2.0", Session.text(item, R.id.tvRealAmount));
        Session.click(screen, R.id.commit);
        // The first commit is refused because part 1 has no photo.
        assertEquals("请添加配件1中的配件图片", ShadowToast.getTextOfLatestToast());

        File photo = File.createTempFile("part", ".jpg");
        // Writes a real 4×4 JPEG through ImageIO, not arbitrary bytes.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        android.view.ViewGroup pics = item.findViewById(R.id.addPicLayout);
        // Taps the plus of the photo row, then answers the picker it started with the one file.
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        Session.click(screen, R.id.commit);
        // A commit with a photo opens the delivery form. Saving it empty is refused on the
        // consignee's name first.
        Dialog delivery = Session.dialog();
        View form = delivery.getWindow().getDecorView();
        Session.click(form, R.id.save);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        Session.type(form, R.id.delivery_name, "张师傅");
        Session.type(form, R.id.delivery_mobile, "13800000001");
        Session.type(form, R.id.delivery_address, "南京市鼓楼区网点");
        Session.click(form, R.id.save);

        JsonObject sent = Session.call("djFitting.addApply");
        assertEquals("dj1", sent.get("orderId").getAsString());
        assertEquals("加热管", sent.get("fittingName").getAsString());
        assertEquals("2.0", sent.get("applyNum").getAsString());
        assertEquals("加热管烧坏", sent.get("applyMarks").getAsString());
        assertEquals("张师傅", sent.get("deliveryName").getAsString());
        // The image sent is the path from the upload answer, not the local file.
        assertEquals("upload/part1.jpg", sent.get("fittingImg").getAsString());
        // idleUntil returns true only if the screen starts finishing within 5000 ms.
        assertTrue(Backend.idleUntil(screen::isFinishing, 5000));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Handing the result back to the detail screen makes it ask for the apply list of dj1
        // again.
        shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("dj1", Session.call("djFitting.getFittingApplyListByOrderId").get("orderId").getAsString());
    }

    @Test
    public void aQuantityThatIsNotANumberIsRefused() {
        // No canned answers are needed, because the refusal happens before any call.
        Session.login(null);
        DJApplyDialogListActivity screen = Session.start(DJApplyDialogListActivity.class, Session.order("6", null));
        View item = Session.row(screen.findViewById(R.id.recycler_view), 0);
        Session.type(item, R.id.name, "加热管");
        // "." cannot be read as a quantity above zero, so commit is refused for part 1.
        Session.type(item, R.id.tvRealAmount, ".");
        Session.type(item, R.id.remarks, "加热管烧坏");
        Session.click(screen, R.id.commit);
        assertEquals("配件1中的申请数量需大于0", ShadowToast.getTextOfLatestToast());
    }
}
