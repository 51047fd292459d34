/*
 * Drives the personal info screen, reached from the "my" tab's settings entry, against the test
 * backend. setUp logs in, registers replies for the upload, update, site and region calls, and
 * opens the screen. It checks that the name and full address come from the logged-in employe.
 * avatarAndIdPhoto uploads a photo as the avatar and then as the ID photo. addressAndIdNumber
 * changes the district and street on the address screen, then edits the ID number and checks that
 * the info screen shows it once resumed.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.my.PersonInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Personal info (avatar, address, ID number and ID photos), from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    private Activity info;

    @Before
    public void setUp() {
        // Only img and idCard are overridden; the 18-digit idCard is what addressAndIdNumber later
        // expects to find on the ID screen before editing it.
        login("{\"img\":\"\",\"idCard\":\"320100199001011234\"}");
        // Storage permission is granted before any screen is built, ahead of the photo steps in
        // avatarAndIdPhoto.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // site.getById must be served, because fromTab waits for that call before it switches
        // tabs. Every upload answers /upload/p1.jpg, so the avatar and the ID photo end up with
        // the same path. pcd.getList gives two districts of one city, with 鼓楼区 at index 1.
        serve("common.uploadFile", "{\"code\":\"100\",\"result\":{\"path\":\"/upload/p1.jpg\"}}",
                "employe.update", "{\"code\":\"100\",\"solution\":\"ok\"}",
                "site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\",\"province\":\"江苏省\",\"city\":\"南京市\",\"area\":\"鼓楼区\"}}",
                "pcd.getList", "{\"code\":\"100\",\"count\":2,\"results\":[{\"provinceName\":\"江苏省\",\"cityName\":\"南京市\",\"districtName\":\"玄武区\"},"
                        + "{\"provinceName\":\"江苏省\",\"cityName\":\"南京市\",\"districtName\":\"鼓楼区\"}]}");
        info = fromMy(R.id.my_setting);
        assertTrue(info instanceof PersonInfoActivity);
        // The address joins the employe's province, city, area and address, 江苏省 + 南京市 + 玄武区 +
        // 中山路1号; it is not the 鼓楼区 of the site reply.
        assertEquals("张师傅", text(info, R.id.name));
        assertEquals("江苏省南京市玄武区中山路1号", text(info, R.id.address));
    }

    @Test
    public void avatarAndIdPhoto() {
        click(info, R.id.layout_image);
        answer(info, photo());
        // The upload payload is a string that starts with the file type and an @.
        assertTrue(sent("common.uploadFile").get("file").getAsString().startsWith("jpg@"));
        assertEquals("/upload/p1.jpg", sent("employe.update").get("img").getAsString());
        assertEquals("修改成功", toast());
        // The stored current employe is updated as well as the server.
        assertEquals("/upload/p1.jpg", FusionField.getCurrentEmploye(info).getImg());

        // The ID-photo camera is shown while no ID photo is set.
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_camera).getVisibility());
        click(info, R.id.iv_camera);
        answer(info, photo());
        // A plain sent() could return the earlier avatar update, so the wait is for an
        // employe.update that carries idCardImgs.
        Backend.idleUntil(() -> Backend.lastCall("employe.update") != null && Backend.lastCall("employe.update").has("idCardImgs"), 5000);
        assertEquals("/upload/p1.jpg", Backend.lastCall("employe.update").get("idCardImgs").getAsString());
        // After the ID photo is saved, the camera icon is hidden.
        Backend.idleUntil(() -> info.findViewById(R.id.iv_camera).getVisibility() == View.GONE, 5000);
    }

    @Test
    public void addressAndIdNumber() {
        click(info, R.id.layout_address);
        Activity address = follow(info);
        // Only waits for the region list to load before the picker is opened.
        sent("pcd.getList");
        click(address, R.id.pcd);
        // Inside the city picker, child 1 holds the wheels and wheel 2 is the district; value 1
        // selects 鼓楼区, the second entry served.
        android.view.ViewGroup wheels = (android.view.ViewGroup) ((android.view.ViewGroup) dialog().findViewById(R.id.citypicker)).getChildAt(1);
        ((android.widget.NumberPicker) wheels.getChildAt(2)).setValue(1);
        clickText(dialog().getWindow().getDecorView(), "确定");
        // The picker writes its text back asynchronously, so the test waits before asserting the
        // joined 江苏省南京市鼓楼区.
        Backend.idleUntil(() -> text(address, R.id.pcd).endsWith("鼓楼区"), 2000);
        assertEquals("江苏省南京市鼓楼区", text(address, R.id.pcd));
        type(address, R.id.addressDetail, "北京西路2号");
        click(address, R.id.sure);
        assertEquals("鼓楼区", sent("employe.update").get("area").getAsString());
        assertEquals("北京西路2号", Backend.lastCall("employe.update").get("address").getAsString());
        // A successful address save closes the address screen.
        assertTrue(address.isFinishing());

        click(info, R.id.ll_id_card);
        Activity idCard = follow(info);
        // On the ID screen the editable field has the id name and starts with the current number.
        assertEquals("320100199001011234", text(idCard, R.id.name));
        type(idCard, R.id.name, "320100199001015678");
        click(idCard, R.id.sure);
        assertEquals("320100199001015678", sent("employe.update").get("idCard").getAsString());
        // The info screen only refreshes tv_id in onResume, so it is resumed by hand after the ID
        // screen saves.
        shadowResume(info);
        assertEquals("320100199001015678", text(info, R.id.tv_id));
    }

    /**
     * Runs onResume through the instrumentation, so the activity's own resume code runs again.
     */
    private static void shadowResume(Activity a) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }
}
