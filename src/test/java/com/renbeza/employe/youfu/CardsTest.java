/*
 * Exercises the card screens reached from the home entry vip_card: the butler card order list, its
 * help centre and consultation chat, and the butler and VIP card pages opened by scanning. Every
 * test starts through cards(), which installs the list reply plus any extra method replies, grants
 * the camera and opens the list. scan() stands in for the scanner. A JSON result with butlerNumber
 * leads to a butler card lookup by cardNumber, while a plain string leads to a VIP card lookup by
 * id. Assertions read the requests recorded by Backend and the views and intents the screens
 * produce.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.youfuShare.ButlerCardConsultActivity;
import com.renbeza.employe.ui.youfuShare.ButlerCardOrderDetailActivity;
import com.renbeza.employe.ui.youfuShare.ButlerCardOrderListActivity;
import com.renbeza.employe.ui.youfuShare.TDSActivity;
import com.renbeza.employe.ui.youfuShare.VipCardActivity;
import com.renbeza.employe.ui.youfuShare.VipCardAllActivity;
import com.renbeza.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Butler card orders, the help centre and consultation, butler card rights and the VIP card,
 * from the home tab's "vip_card" entry; a scanned card the server does not know and an empty consultation.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * One butler card order, shared by the list reply and the scan lookup. Because of this, the
     * list row, the detail page and the launched URLs all resolve to card bc1 of customer cu1 with
     * number BN001.
     */
    private static final String CARD = "{\"id\":\"bc1\",\"number\":\"BN001\",\"cardName\":\"尊享卡\",\"customerId\":\"cu1\","
            + "\"customerName\":\"王女士\",\"customerMobile\":\"13900000002\",\"province\":\"江苏省\",\"city\":\"南京市\","
            + "\"area\":\"鼓楼区\",\"address\":\"湖南路8号\",\"price\":699,\"paymentTime\":\"2024-04-01\",\"appId\":\"wxapp\","
            + "\"openId\":\"op1\",\"expireTime\":\"2025-04-01\",\"img\":\"card\\\\bg.png\",\"remark\":\"专属客服\"}";

    /**
     * Arguments come in pairs of method name then JSON reply, and are layered over the list reply.
     * Opening through fromHome must yield a ButlerCardOrderListActivity, or the test fails here.
     */
    private static ButlerCardOrderListActivity cards(String... more) {
        login(with(with(YOUFU_ON, "butlerCard.getButlerCardListByEmployeeId", "{\"code\":\"100\",\"count\":1,\"results\":[" + CARD + "]}"), more));
        // The camera is granted before opening, so the scan entry used by scan() is not held up by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity list = fromHome(R.id.vip_card);
        assertTrue(list instanceof ButlerCardOrderListActivity);
        return (ButlerCardOrderListActivity) list;
    }

    /**
     * Taps the top-right scan button, then answers the launched screen with the given text in the
     * result_data extra, as a scanner would.
     */
    private static void scan(Activity list, String result) {
        click(list, R.id.top_right);
        answer(list, new Intent().putExtra("result_data", result));
    }

    @Test
    public void butlerCardOrdersListBuyAndMaintain() {
        ButlerCardOrderListActivity list = cards("youfu.getButlerCardParams", "{\"code\":\"100\",\"result\":{\"mchId\":\"m8\"}}");
        RecyclerView orders = rows(list, R.id.recycler_view, 1);
        assertEquals("e1", Backend.lastCall("butlerCard.getButlerCardListByEmployeeId").get("employeId").getAsString());
        View card = row(orders, 0);
        // The row wraps cardName in the 管家服务卡(...) label and joins province, city, area and
        // address with no separator. It also prefixes the numeric price 699 with ¥.
        assertEquals("管家服务卡(尊享卡)", text(card, R.id.tv_card_name));
        assertEquals("江苏省南京市鼓楼区湖南路8号", text(card, R.id.tv_address));
        assertEquals("¥699", text(card, R.id.tv_price));

        // Each row button launches a different page for the same card. The TDS button passes the
        // customer and card ids, the scanAndGetCard page gets the order, employee and site ids,
        // and the product page gets customer, openId and appId.
        card.findViewById(R.id.btn_add_tds).performClick();
        Intent tds = next(list);
        assertEquals(TDSActivity.class.getName(), tds.getComponent().getClassName());
        assertEquals("cu1", tds.getStringExtra("customerId"));
        assertEquals("bc1", tds.getStringExtra("cardId"));

        card.findViewById(R.id.btn_scan_card).performClick();
        Intent scanPage = next(list);
        assertEquals("订单详情", scanPage.getStringExtra("mTitle"));
        assertTrue(scanPage.getStringExtra("mUrl").endsWith("scanAndGetCard?orderId=bc1&empId=e1&siteId=s1"));

        card.findViewById(R.id.btn_add_appliance).performClick();
        Intent appliances = next(list);
        assertEquals("维护产品", appliances.getStringExtra("mTitle"));
        assertTrue(appliances.getStringExtra("mUrl").contains("?customerId=cu1&openId=op1&appId=wxapp"));

        // Buying first asks youfu.getButlerCardParams for the employee, then builds the member
        // card page URL from the returned mchId m8.
        click(list, R.id.scan);
        assertEquals("e1", sent("youfu.getButlerCardParams").get("employeId").getAsString());
        Intent buy = next(list);
        assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("会员卡", buy.getStringExtra("mTitle"));
        assertTrue(buy.getStringExtra("mUrl").contains("categoryIndex?mchId=m8&empId=e1&from=app&clientType=android&siteId=s1"));

        // Opening the row body must put action=false in the intent. Since getBooleanExtra is given
        // a default of true, a missing extra would fail the check.
        card.findViewById(R.id.item).performClick();
        Intent detail = next(list);
        assertEquals(ButlerCardOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(false, detail.getBooleanExtra("action", true));
    }

    @Test
    public void helpCentreTracksReadingAndConsultationChats() {
        ButlerCardOrderListActivity list = cards(
                "butlerCard.getSystemFaqList", "{\"code\":\"100\",\"count\":2,\"results\":[{\"id\":\"f1\",\"desc\":\"如何激活会员卡\"},{\"id\":\"f2\",\"desc\":\"权益怎么用\"}]}",
                "butlerCard.addReadRecord", "{\"code\":\"100\",\"solution\":\"ok\"}",
                "butlerCard.getEmpConsultList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"type\":\"0\",\"content\":\"卡丢了怎么办\"}]}",
                "butlerCard.addEmpConsult", "{\"code\":\"100\",\"solution\":\"ok\"}");
        // The help-centre tab swaps the list to the two FAQs, numbered from 1 before their text,
        // and shows the ask button.
        click(list, R.id.rb_help_center);
        RecyclerView faqs = rows(list, R.id.recycler_view, 2);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ask).getVisibility());
        assertEquals("1.如何激活会员卡", text(row(faqs, 0), R.id.tv_content));
        row(faqs, 0).findViewById(R.id.tv_content).performClick();
        Intent answer = next(list);
        assertEquals("f1", answer.getStringExtra("faqId"));
        assertEquals("解决方案", answer.getStringExtra("mTitle"));
        // The answer page is built for real so its WebView loads /faq/detail/f1. After the page is
        // torn down, an addReadRecord call is expected carrying the FAQ id and the same startTime
        // extra the list put in the intent.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, answer).setup();
        assertTrue(shadowOf((android.webkit.WebView) page.get().findViewById(R.id.webview_detail)).getLastLoadedUrl().endsWith("/faq/detail/f1"));
        page.pause().stop().destroy();
        JsonObject read = sent("butlerCard.addReadRecord");
        assertEquals("f1", read.get("id").getAsString());
        assertEquals(answer.getStringExtra("startTime"), read.get("startTime").getAsString());

        click(list, R.id.ask);
        Activity chat = follow(list);
        assertTrue(chat instanceof ButlerCardConsultActivity);
        // The chat has one row more than the server's history, because row 0 is the fixed
        // greeting; one stored message therefore gives two rows.
        RecyclerView messages = rows(chat, R.id.recycler_view, 2);
        assertEquals("请问有什么可以帮您？", text(row(messages, 0), R.id.tv_content));
        assertEquals("卡丢了怎么办", text(row(messages, 1), R.id.tv_content));
        type(chat, R.id.et_content, "能转给家人用吗");
        // New replies are installed before sending, so the reload after addEmpConsult returns two
        // messages. That gives three rows with the new message last, and the input is then
        // cleared.
        Backend.data(Backend.reply(Backend.reply(new JsonObject(), "butlerCard.getEmpConsultList", "{\"code\":\"100\",\"count\":2,\"results\":["
                        + "{\"type\":\"0\",\"content\":\"卡丢了怎么办\"},{\"type\":\"0\",\"content\":\"能转给家人用吗\"}]}"),
                "butlerCard.addEmpConsult", "{\"code\":\"100\",\"solution\":\"ok\"}"));
        click(chat, R.id.btn_send);
        assertEquals("能转给家人用吗", sent("butlerCard.addEmpConsult").get("content").getAsString());
        rows(chat, R.id.recycler_view, 3);
        assertEquals("能转给家人用吗", text(row(messages, 2), R.id.tv_content));
        assertEquals("", text(chat, R.id.et_content));
    }

    @Test
    public void scannedButlerCardRightsUseRecordsAndWorkOrders() {
        ButlerCardOrderListActivity list = cards(
                "butlerCard.getButlerCardOrderByCardNumber", "{\"code\":\"100\",\"result\":" + CARD + "}",
                "butlerCard.getRightsListByCardNumber", "{\"code\":\"100\",\"count\":3,\"results\":["
                        + "{\"id\":\"r1\",\"orderId\":\"bc1\",\"cardRightsItemName\":\"空调清洗\",\"endStock\":\"3\",\"unit\":\"次\",\"type\":\"1\",\"relServiceType\":\"1\",\"isDefault\":\"0\"},"
                        + "{\"id\":\"r2\",\"orderId\":\"bc1\",\"cardRightsItemName\":\"上门维修\",\"endStock\":\"2\",\"unit\":\"次\",\"type\":\"7\",\"isDefault\":\"0\"},"
                        + "{\"id\":\"r3\",\"cardRightsItemName\":\"TDS水质检测\",\"isDefault\":\"1\"}]}",
                "butlerCard.getRightsRecordListByCardId", "{\"code\":\"100\",\"count\":1,\"results\":[{\"rightItemName\":\"空调清洗\","
                        + "\"consumeVal\":\"1\",\"unit\":\"次\",\"consumeTime\":\"2024-05-01 09:00\"}]}",
                "butlerCard.useButlerCardOrderRights", "{\"code\":\"100\",\"solution\":\"使用成功\"}");
        // The JSON scan result goes to the butler lookup with BN001 as cardNumber, and its reply
        // opens the detail page.
        scan(list, "{\"butlerNumber\":\"BN001\"}");
        assertEquals("BN001", sent("butlerCard.getButlerCardOrderByCardNumber").get("cardNumber").getAsString());
        Activity detail = follow(list);
        assertTrue(detail instanceof ButlerCardOrderDetailActivity);
        // Detail rows are the card header plus one use record. Of the three rights, r3 has
        // isDefault 1 and is expected to show as the butler_tds view, so the header's rights list
        // holds only r1 and r2.
        RecyclerView records = rows(detail, R.id.recycler_view, 2);
        assertEquals("BN001", sent("butlerCard.getRightsListByCardNumber").get("cardNumber").getAsString());
        assertEquals("bc1", Backend.lastCall("butlerCard.getRightsRecordListByCardId").get("cardId").getAsString());
        View head = row(records, 0);
        assertEquals("有效期至:2025-04-01", text(head, R.id.tv_expire_time));
        assertEquals(View.VISIBLE, head.findViewById(R.id.butler_tds).getVisibility());
        assertEquals("2024-05-01 09:00", text(row(records, 1), R.id.tv_time));
        RecyclerView rights = head.findViewById(R.id.r_recycler_view);
        assertEquals(2, count(rights));
        assertEquals("空调清洗", text(row(rights, 0), R.id.tv_name));

        // Using r1 (type 1) opens a number-and-remark dialog and then a confirmation. The request
        // pairs the right id r1 with the card id bc1, and the reply's solution text is shown as a
        // toast.
        row(rights, 0).findViewById(R.id.tv_use).performClick();
        Dialog use = dialogWith(R.id.btn_use);
        ((TextView) use.findViewById(R.id.et_number)).setText("1");
        ((TextView) use.findViewById(R.id.et_remark)).setText("客厅挂机");
        use.findViewById(R.id.btn_use).performClick();
        dialog().findViewById(R.id.ensure).performClick();
        JsonObject used = sent("butlerCard.useButlerCardOrderRights");
        assertEquals("r1", used.get("id").getAsString());
        assertEquals("bc1", used.get("cardId").getAsString());
        assertEquals("1", used.get("number").getAsString());
        assertEquals("客厅挂机", used.get("remarks").getAsString());
        assertTrue(waitToast("使用成功"));

        // Right r2 has type 7, which opens the linked work-order page instead of the dialog. Its
        // URL carries r2, the card id bc1 as customerId, and orderType 2.
        row(rights, 1).findViewById(R.id.tv_use).performClick();
        Intent orders = next(detail);
        assertEquals("关联工单", orders.getStringExtra("mTitle"));
        assertTrue(orders.getStringExtra("mUrl").endsWith("rel/appliance?rightItemId=r2&customerId=bc1&orderType=2"));
    }

    @Test
    public void scannedVipCardItemsUseRecordsAndAllBenefits() {
        // The VIP card has a gift item vi1 (type 1, itemVal 3) and a discount item vi2 (type 0,
        // itemVal 8.5). The same object answers the lookup by number, the reload by id and the
        // all-benefits query.
        String vip = "{\"id\":\"v1\",\"vipName\":\"金卡会员\",\"customerName\":\"赵先生\",\"validity\":\"2025-12-31\",\"vipAmount\":299,"
                + "\"items\":[{\"id\":\"vi1\",\"type\":\"1\",\"vipRightsName\":\"免费清洗\",\"itemVal\":\"3\",\"endStocks\":2},"
                + "{\"id\":\"vi2\",\"type\":\"0\",\"vipRightsName\":\"配件\",\"itemVal\":\"8.5\"}]}";
        ButlerCardOrderListActivity list = cards(
                "vipCard.getValidVipCardOrderByNumber", "{\"code\":\"100\",\"result\":" + vip + "}",
                "vipCard.getValidVipCardOrderById", "{\"code\":\"100\",\"result\":" + vip + "}",
                "vipCard.getUsedListForVipCard", "{\"code\":\"100\",\"count\":1,\"results\":[{\"rtype\":\"1\",\"vipRightsName\":\"免费清洗\","
                        + "\"userType\":\"1\",\"employeName\":\"张师傅\",\"consumeTime\":\"2024-05-03\",\"remarks\":\"首次\"}]}",
                "vipCard.useVipCardOrderItem", "{\"code\":\"100\",\"solution\":\"使用成功\"}",
                "vipCard.getAllVipCardOrder", "{\"code\":\"100\",\"result\":" + vip + "}");
        // A plain-text scan goes to the VIP lookup with the text itself as id, then opens
        // VipCardActivity. Its use-record query asks for card v1 with type 0.
        scan(list, "VIP0001");
        assertEquals("VIP0001", sent("vipCard.getValidVipCardOrderByNumber").get("id").getAsString());
        Activity card = follow(list);
        assertTrue(card instanceof VipCardActivity);
        RecyclerView records = rows(card, R.id.recycler_view, 2);
        JsonObject asked = Backend.lastCall("vipCard.getUsedListForVipCard");
        assertEquals("v1", asked.get("id").getAsString());
        assertEquals("0", asked.get("type").getAsString());
        View head = row(records, 0);
        assertEquals("金卡会员", text(head, R.id.tv_vip_card_name));
        assertEquals("张师傅", text(row(records, 1), R.id.tv_person));
        RecyclerView gifts = head.findViewById(R.id.give_recycler_view);
        assertEquals("免费清洗", text(row(gifts, 0), R.id.tv_name));

        // Tapping the gift row opens a dialog titled with the item name plus 赠送. After confirming,
        // the request sends vi1, its type 1 and the remark under ramarks, and success triggers a
        // reload by id for v1.
        row(gifts, 0).performClick();
        Dialog use = dialogWith(R.id.btn_use);
        assertEquals("免费清洗赠送", text(use, R.id.tv_name));
        ((TextView) use.findViewById(R.id.et_remark)).setText("厨房");
        use.findViewById(R.id.btn_use).performClick();
        dialog().findViewById(R.id.ensure).performClick();
        JsonObject used = sent("vipCard.useVipCardOrderItem");
        assertEquals("vi1", used.get("id").getAsString());
        assertEquals("1", used.get("type").getAsString());
        assertEquals("厨房", used.get("ramarks").getAsString());
        assertTrue(waitToast("使用成功"));
        assertEquals("v1", sent("vipCard.getValidVipCardOrderById").get("id").getAsString());

        // The all-benefits page fills in after its reply, so the test polls for the leading dot.
        // The gift's itemVal 3 gives ·3次赠送, the single discount item gives ·1种折扣, and vipAmount
        // 299 gives ¥299.
        head.findViewById(R.id.ll_right).performClick();
        Activity all = follow(card);
        assertTrue(all instanceof VipCardAllActivity);
        TextView gives = all.findViewById(R.id.tv_give);
        Backend.idleUntil(() -> gives.getText().toString().startsWith("·"), 5000);
        assertEquals("·3次赠送", gives.getText().toString());
        assertEquals("·1种折扣", text(all, R.id.tv_discount));
        assertEquals("¥299", text(all, R.id.tv_price));
    }

    @Test
    public void unknownScannedCardsAndAnEmptyConsultation() {
        // Both lookups fail with code 101. Each failure's solution text becomes a toast, and no
        // screen is started.
        ButlerCardOrderListActivity list = cards(
                "butlerCard.getButlerCardOrderByCardNumber", "{\"code\":\"101\",\"solution\":\"未找到该会员卡\"}",
                "vipCard.getValidVipCardOrderByNumber", "{\"code\":\"101\",\"solution\":\"会员卡不存在或已失效\"}",
                "butlerCard.getEmpConsultList", "{\"code\":\"100\",\"count\":0,\"results\":[]}");
        scan(list, "{\"butlerNumber\":\"BN404\"}");
        assertTrue(waitToast("未找到该会员卡"));
        scan(list, "VIP404");
        assertTrue(waitToast("会员卡不存在或已失效"));
        assertNull(next(list));

        // With no stored messages, sending an empty input shows 请输入内容 and no addEmpConsult request
        // is recorded.
        click(list, R.id.rb_help_center);
        click(list, R.id.ask);
        Activity chat = follow(list);
        sent("butlerCard.getEmpConsultList");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容", toast());
        assertNull(Backend.lastCall("butlerCard.addEmpConsult"));
    }
}
