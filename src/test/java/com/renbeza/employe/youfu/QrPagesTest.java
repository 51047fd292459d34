/*
 * Checks three QR screens opened from the home tab: TDS entry, the coupon list with its claim QR,
 * and the follow-gift page. In the TDS and coupon flows, the first reply carries a Backend router
 * URL naming a second method. The test expects the app to request that URL next, so each of these
 * flows checks two recorded calls in order.
 */
package com.renbeza.employe.youfu;

import static com.renbeza.employe.youfu.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.youfuShare.CouponListActivity;
import com.renbeza.employe.ui.youfuShare.FollowGiftActivity;
import com.renbeza.employe.ui.youfuShare.TDSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A TDS reading and its QR, coupons and the claim QR, and the follow-gift QR, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class QrPagesTest {

    @Test
    public void tdsReadingShowsItsQr() {
        login(with(YOUFU_ON, "youfu.addTDS", "{\"code\":\"100\",\"result\":{\"id\":\"t9\",\"url\":\"" + Backend.url()
                        + "/router?method=youfu.getTDSQr\"}}",
                "youfu.getTDSQr", "{\"code\":\"100\",\"pic\":\"" + Backend.url() + "/qr/t9.png\"}"));
        Activity tds = fromHome(R.id.tds);
        assertTrue(tds instanceof TDSActivity);
        assertEquals("水质检测", text(tds, R.id.top_title));

        // Saving with an empty value only shows a prompt. After 120 is typed, saving asks for
        // confirmation before youfu.addTDS is sent with the value and employee id e1.
        click(tds, R.id.btn_save);
        assertEquals("请输入TDS检测值", toast());
        type(tds, R.id.etVal, "120");
        click(tds, R.id.btn_save);
        dialog().findViewById(R.id.ensure).performClick();
        JsonObject added = sent("youfu.addTDS");
        assertEquals("120", added.get("tdsVal").getAsString());
        assertEquals("e1", added.get("employeId").getAsString());
        // The QR request goes to the URL returned by addTDS, with the new record id t9 and type
        // 24. Closing the QR dialog ends the TDS screen.
        JsonObject qr = sent("youfu.getTDSQr");
        assertEquals("t9", qr.get("id").getAsString());
        assertEquals("24", qr.get("type").getAsString());
        Dialog shown = dialogWith(R.id.btn_close);
        shown.findViewById(R.id.btn_close).performClick();
        assertTrue(tds.isFinishing());
    }

    @Test
    public void couponsListAndClaimQr() {
        // Three coupons of scope 2, 3 and 5 are returned. c2 is type 1 with val 85, which is shown
        // as 8.5 with the 折 unit, and optionVal 100 becomes 满100元可用.
        login(with(YOUFU_ON, "siteVoucher.getSiteVoucherList", "{\"code\":\"100\",\"count\":3,\"results\":["
                        + coupon("c1", "2", "0", "20") + "," + coupon("c2", "3", "1", "85") + "," + coupon("c3", "5", "0", "5") + "]}",
                "siteVoucher.checklqCode", "{\"code\":\"100\",\"solution\":\"" + Backend.url() + "/router?method=siteVoucher.getQr\"}",
                "siteVoucher.getQr", "{\"code\":\"100\",\"pic\":\"" + Backend.url() + "/qr/c2.png\"}"));
        Activity coupons = fromHome(R.id.coupon);
        assertTrue(coupons instanceof CouponListActivity);
        RecyclerView list = rows(coupons, R.id.recycler_view, 2);
        // the service coupons (scope 3) come first, scope 5 is left out
        assertEquals(2, count(list));
        assertEquals("服务优惠券", text(row(list, 0), R.id.tv_title));
        assertEquals("8.5", text(row(list, 0), R.id.tv_val));
        assertEquals("折", text(row(list, 0), R.id.tv_type));
        assertEquals("自营商品优惠券", text(row(list, 1), R.id.tv_title));
        assertEquals("满100元可用", text(row(list, 1), R.id.tv_optionType));

        // Claiming c2 first sends checklqCode with its id. The QR request then goes to the
        // returned URL and names the voucher, its scope 3 as type, and the session employee's
        // name.
        row(list, 0).findViewById(R.id.tv_collect_immediately).performClick();
        assertEquals("c2", sent("siteVoucher.checklqCode").get("id").getAsString());
        JsonObject image = sent("siteVoucher.getQr");
        assertEquals("c2", image.get("voucherId").getAsString());
        assertEquals("3", image.get("type").getAsString());
        assertEquals("张师傅", image.get("employeeName").getAsString());
        Dialog qr = dialogWith(R.id.bt_cancel);
        // An empty list reply is set up before cancelling the QR dialog, which reloads the list.
        // The adapter count then exceeds the zero coupons by exactly one.
        Backend.data(Backend.reply(new JsonObject(), "siteVoucher.getSiteVoucherList", "{\"code\":\"100\",\"count\":0,\"results\":[]}"));
        qr.findViewById(R.id.bt_cancel).performClick();
        sent("siteVoucher.getSiteVoucherList");
        assertEquals(0, list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void followGiftShowsTheQrName() {
        login(with(YOUFU_ON, "youfu.getMyYoufuCode", "{\"code\":\"100\",\"result\":{\"name\":\"城东服务网点\",\"code\":\""
                + Backend.url() + "/qr/e1.png\"}}"));
        Activity gift = fromHome(R.id.follow_gift);
        assertTrue(gift instanceof FollowGiftActivity);
        TextView name = gift.findViewById(R.id.tv_name);
        // The site name arrives asynchronously, so the test polls up to 5000 for non-empty text.
        // The request passes the employee id e1 as id.
        Backend.idleUntil(() -> name.getText().length() > 0, 5000);
        assertEquals("城东服务网点", name.getText().toString());
        assertEquals("e1", Backend.lastCall("youfu.getMyYoufuCode").get("id").getAsString());
    }

    /**
     * Builds one coupon JSON with fixed limits and dates, varying only id, scope, type and val;
     * the name is 券 followed by the id.
     */
    private static String coupon(String id, String scope, String type, String val) {
        return "{\"id\":\"" + id + "\",\"name\":\"券" + id + "\",\"scopeType\":\"" + scope + "\",\"type\":\"" + type + "\",\"val\":\""
                + val + "\",\"optionType\":\"1\",\"optionVal\":100,\"amountPerPerson\":2,\"availableAmount\":8,\"obtainedAmount\":3,"
                + "\"effect\":\"2024-12-31\",\"specificUsedRange\":\"空调清洗\"}";
    }
}
