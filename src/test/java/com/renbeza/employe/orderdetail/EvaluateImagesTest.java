/*
 * Checks the evaluation-photo block of the in-service detail when evaluateImgFlag is 0. On
 * opening, the screen loads the order's two photo slots: one empty, one holding an image. A
 * picture picked for the empty slot is first uploaded, and its returned path is then recorded with
 * type 1. Previewing the filled slot and returning its label deletes that slot's image with type
 * 2. The photo helper writes a small JPEG into the cache directory, so the picker result names a
 * real file.
 */
package com.renbeza.employe.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The evaluation and signature photos of an order (e-shop screenshot, SMS reply). */
@RunWith(RobolectricTestRunner.class)
public class EvaluateImagesTest {

    @Test
    public void addOnePhotoAndRemoveTheOther() throws Exception {
        // Even with this site flag at 0, the block must be visible, as asserted below.
        Session.site("evaluateImgFlag", 0);
        Session.login("{\"methods\":{\"order.getEvaluateImgs\":{\"code\":\"100\",\"result\":{\"dsImgs\":\"\",\"dxImgs\":\"/upload/dx.jpg\"}},"
                + "\"common.uploadFile\":{\"code\":\"100\",\"result\":{\"path\":\"/upload/ds.jpg\"}},"
                + "\"order.addEvaluateImgs\":{\"code\":\"100\",\"result\":{\"dsImgs\":\"/upload/ds.jpg\",\"dxImgs\":\"/upload/dx.jpg\"}},"
                + "\"order.deleteEvaluateImgs\":{\"code\":\"100\",\"result\":{\"dsImgs\":\"/upload/ds.jpg\",\"dxImgs\":\"\"}}}}");
        WorkOrderInServiceDetailActivity screen = Session.start(WorkOrderInServiceDetailActivity.class, Session.order(ServiceDataTest.ORDER));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_evaluate_img).getVisibility());
        assertEquals("o1", Session.call("order.getEvaluateImgs").get("orderId").getAsString());
        // Children alternate between a label and a picture: 0 and 2 are labels, 1 and 3 are the
        // pictures beside them.
        ViewGroup slots = screen.findViewById(R.id.eAddPicLayout);
        assertEquals("电商截图", ((TextView) slots.getChildAt(0)).getText().toString());
        assertEquals("短信回复", ((TextView) slots.getChildAt(2)).getText().toString());

        slots.getChildAt(1).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo());
        // The extras mimic the picker's answer: type 1 and the slot label, plus the chosen file
        // path.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EVALUATE_TYPE", 1)
                .putExtra("single", "电商截图").putStringArrayListExtra("SELECTED_PHOTOS", photos));
        // The upload's file parameter is expected to start with jpg@.
        assertTrue(Session.call("common.uploadFile").get("file").getAsString().startsWith("jpg@"));
        JsonObject added = Session.call("order.addEvaluateImgs");
        assertEquals("1", added.get("type").getAsString());
        assertEquals("/upload/ds.jpg", added.get("image").getAsString());
        assertTrue(Backend.idleUntil(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Child 3 holds the existing image, so clicking it opens a preview rather than the picker.
        slots.getChildAt(3).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals("短信回复", preview.getStringExtra("photo_text"));
        // Returning the slot's label from the preview counts as a request to delete that slot's
        // image.
        shadowOf(screen).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("SELECTED_PHOTO_TEXT", "短信回复"));
        assertEquals("2", Session.call("order.deleteEvaluateImgs").get("type").getAsString());
        assertTrue(Backend.idleUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screenshot.jpg");
        // Any small bitmap will do, since only a readable JPEG file on disk is needed.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getAbsolutePath();
    }
}
