/*
 * Checks four features of the "my" tab: the business card QR, the referral code page, the store QR
 * with its incentive records, and the help links. Each test logs in with the session fields the
 * feature reads, installs backend replies and opens the screen. It then checks titles, requests
 * and loaded images. File paths served through a "files" map let screens fetch plain URLs from the
 * same stub server.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.my.MyCardActivity;
import com.renbeza.employe.ui.my.MyExcitationActivity;
import com.renbeza.employe.ui.my.SFStoreActivity;
import com.renbeza.employe.ui.my.WeijingRecommendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The business card with the site QR, the discount-card referral code, the store QR and incentive records, and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Test
    public void businessCard() {
        // The site code is a URL on the stub server, so the card screen fetches it directly.
        login("{\"siteCode\":\"" + Backend.url() + "/qr/S001\"}");
        // The file at /qr/S001 is itself JSON naming a picture on the same server.
        JsonObject data = JsonParser.parseString("{\"files\":{\"/qr/S001\":\"{\\\"pic_url\\\":\\\"" + Backend.url() + "/qr/S001.png\\\"}\"}}").getAsJsonObject();
        Backend.data(data);
        Activity card = fromMy(R.id.my_card);
        assertTrue(card instanceof MyCardActivity);
        assertEquals("诚信服务二维码", text(card, R.id.top_title));
        // The card must request the site code URL before its image view is checked.
        sent("/qr/S001");
        assertTrue(card.findViewById(R.id.iv_manager_img).isEnabled());
    }

    @Test
    public void referralCode() {
        // Only wjCardBc is set in the session; the page is checked by its title alone.
        login("{\"wjCardBc\":\"http://127.0.0.1/wj.png\"}");
        serve();
        Activity code = fromMy(R.id.ll_weijing);
        assertTrue(code instanceof WeijingRecommendActivity);
        assertEquals("微晶优惠卡推荐码", text(code, R.id.tv_title));
    }

    @Test
    public void storeQrAndIncentives() {
        // The store title is traderName, and traderCardFlag 1 is set alongside it.
        login("{\"traderCardFlag\":1,\"traderName\":\"城东示例商城\"}");
        // serve returns the route table it built. The files map is added to that table, and the
        // whole is passed back through Backend.data.
        JsonObject data = serve("trader.totalByMonth", "{\"code\":\"100\",\"result\":{\"money\":120,\"num\":3}}",
                "trader.getGoodsOrderList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"paymentTime\":\"2024-03-09 10:00:00\",\"salesCommissions\":40,"
                        + "\"goodsDetails\":[{\"goodName\":\"空气净化器\",\"purchaseNum\":1}]}]}");
        // The QR request at /sfmall/qrcode/tmp answers with JSON naming /qr/e1.png, which serves a
        // short body.
        data.add("files", JsonParser.parseString("{\"/sfmall/qrcode/tmp\":\"{\\\"code\\\":\\\"100\\\",\\\"pic\\\":\\\"" + Backend.url() + "/qr/e1.png\\\"}\",\"/qr/e1.png\":\"PNG\"}"));
        Backend.data(data);
        Activity store = fromMy(R.id.ll_sf_store);
        assertTrue(store instanceof SFStoreActivity);
        assertEquals("城东示例商城", text(store, R.id.tv_title));
        // the store QR comes from the server the setting names
        assertEquals("e1", sent("/sfmall/qrcode/tmp").get("str").getAsString());
        // The store QR loads asynchronously; the load-fail view is gone once it arrives, with a
        // wait of up to 5000 ms.
        assertTrue(Backend.idleUntil(() -> store.findViewById(R.id.ll_load_fail).getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, store.findViewById(R.id.tv_tip).getVisibility());
        click(store, R.id.top_right);
        // follow gives the activity started from the store screen's top-right button.
        Activity incentives = follow(store);
        assertTrue(incentives instanceof MyExcitationActivity);
        assertEquals("1", sent("trader.getGoodsOrderList").get("curType").getAsString());
        sent("trader.totalByMonth");
        // ¥120 and 共3笔 come from money 120 and num 3 of totalByMonth. The row's ¥40 comes from
        // salesCommissions 40.
        assertEquals("¥120", text(incentives, R.id.tv_cur_total));
        assertEquals("共3笔", text(incentives, R.id.tv_cur_number));
        RecyclerView rows = incentives.findViewById(R.id.recycler_view);
        assertEquals("¥40", text(row(rows, 0), R.id.tv_price));
    }

    @Test
    public void helpPages() {
        login();
        serve();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.radio_my).performClick();
        // The "my" tab content appears only after the click, so the test waits up to 2000 ms for
        // the help view.
        Backend.idleUntil(() -> main.findViewById(R.id.help) != null, 2000);
        main.findViewById(R.id.help).performClick();
        // Both links start the same web activity and differ by their title extra. The supervision
        // URL also ends with the employee id e1.
        Intent help = next(main);
        assertEquals("com.renbeza.employe.ui.shop.WebViewActivity", help.getComponent().getClassName());
        assertEquals("帮助中心", help.getStringExtra("title"));
        main.findViewById(R.id.service_supervision).performClick();
        Intent supervision = next(main);
        assertEquals("服务监督", supervision.getStringExtra("title"));
        assertTrue(supervision.getStringExtra("url").endsWith("employeId=e1"));
    }
}
