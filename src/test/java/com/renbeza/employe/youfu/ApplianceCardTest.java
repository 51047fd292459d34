/*
 * Drives the youfu appliance service card flow from the home tab against the stub back end. The
 * flow runs through category and type selection, then product capture with a scanned code, buy
 * date, warranty year and three photos, then the payment step. The sales history list and detail
 * are covered too. sale builds the shared reply set on top of YOUFU_ON and takes the
 * online-payment check's code as a parameter. capture walks and fills the whole capture screen so
 * tests begin at the payment step, while captureScreen stops at the fresh capture screen. Each
 * test pins both the parameters the app sends and the screen, dialog, toast or next intent that
 * follows.
 */
package com.renbeza.employe.youfu;

import static com.renbeza.employe.youfu.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.youfuShare.ApplianceCategoryAndTypeActivity;
import com.renbeza.employe.ui.youfuShare.ApplianceCollectionActivity;
import com.renbeza.employe.ui.youfuShare.ApplianceCollectionImgActivity;
import com.renbeza.employe.ui.youfuShare.ApplianceHistoryOrderDetailActivity;
import com.renbeza.employe.ui.youfuShare.ApplianceHistoryOrderListActivity;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.Utils;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Selling an appliance service card (offline or online payment), the sales history, and a quota of zero. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceCardTest {

    /**
     * A request path rather than a router method name; it is served from the data's files object
     * instead of methods, and sent is asked for it by this same string.
     */
    private static final String PAY_QR = "/sf-youfu/a/pay/unifyOrder/createNative/applianceCard";
    /**
     * One sold card: price 199, service years 2, factory service year 1, status 0 and pay way 3.
     * The history tests expect 二年, 3年, 199元 and 待确认 for it.
     */
    private static final String ORDER = "{\"id\":\"ao1\",\"applianceId\":\"ap1\",\"brand\":\"格力\",\"applianceCategory\":\"空调\","
            + "\"model\":\"KFR-35\",\"code\":\"GL123456\",\"warrantyType\":\"0\",\"serviceYears\":\"2\",\"factoryServiceYear\":\"1\","
            + "\"status\":\"0\",\"payWay\":\"3\",\"price\":199,\"payTime\":\"2024-05-02 10:00:00\",\"proofImg\":\"p/1.jpg\","
            + "\"purchaseTicketImg\":\"p/2.jpg\",\"machineImg\":\"p/3.jpg\",\"codeImg\":\"p/4.jpg\",\"channel\":\"门店\"}";

    /**
     * The inner with adds the capture-flow replies to YOUFU_ON, and the outer one appends the
     * test's extra method and reply pairs. onlineCode is the code checkOnlinePayment answers with:
     * 100 in the online test and 101 in the offline ones. Card k1 has two items, i1 at 199 and i2
     * at 299, and common.uploadFile always answers up/a.jpg.
     */
    private static String[] sale(String onlineCode, String... more) {
        return with(with(YOUFU_ON,
                "applianceCard.getRemainNumber", "{\"code\":\"100\",\"solution\":\"剩余5张\"}",
                "applianceCard.getCategoryAndType", "{\"code\":\"100\",\"result\":{\"空调\":["
                        + "{\"id\":\"k1\",\"name\":\"空调挂机卡\",\"applianceCategory\":\"空调\",\"applianceType\":\"挂机\",\"cateType\":\"0\"},"
                        + "{\"id\":\"k2\",\"name\":\"空调柜机卡\",\"applianceCategory\":\"空调\",\"applianceType\":\"柜机\",\"cateType\":\"0\"}],"
                        + "\"冰箱\":[{\"id\":\"k3\",\"name\":\"冰箱卡\",\"applianceCategory\":\"冰箱\",\"applianceType\":\"双门\",\"cateType\":\"0\"}]}}",
                "applianceCard.getItems", "{\"code\":\"100\",\"results\":[{\"id\":\"i1\",\"cardId\":\"k1\",\"salePrice\":199,\"serviceYears\":\"2\","
                        + "\"warrantyType\":\"0\"},{\"id\":\"i2\",\"cardId\":\"k1\",\"salePrice\":299,\"serviceYears\":\"3\",\"warrantyType\":\"0\"}]}",
                "applianceCard.checkOnlinePayment", "{\"code\":\"" + onlineCode + "\",\"solution\":\"\"}",
                "applianceCard.getChannel", "{\"code\":\"100\",\"results\":[{\"id\":\"ch1\",\"value\":\"门店\"},{\"id\":\"ch2\",\"value\":\"电商\"}]}",
                "applianceCard.checkApplianceHasOrder", "{\"code\":\"100\",\"solution\":\"可以办理\"}",
                "common.uploadFile", "{\"code\":\"100\",\"result\":{\"path\":\"up/a.jpg\"}}"), more);
    }

    /** From the home tab through the category list to the product capture of 空调 / 挂机, filled in. */
    private static ApplianceCollectionActivity capture() {
        // The quota request must carry the logged-in engineer e1 before the category screen is
        // used.
        Activity categories = fromHome(R.id.service_card);
        assertTrue(categories instanceof ApplianceCategoryAndTypeActivity);
        assertEquals("e1", Backend.lastCall("applianceCard.getRemainNumber").get("employeId").getAsString());
        // The list first holds the two categories; after 空调 is clicked, row 1 is expected to read
        // 挂机, its first type.
        RecyclerView list = rows(categories, R.id.recycler_view, 2);
        assertEquals("空调", text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        assertEquals("挂机", text(row(list, 1), R.id.tv_name));
        row(list, 1).performClick();
        // Picking 挂机 opens the capture screen, which must request the items of card k1 and the
        // channels, and preselect the first channel, 门店.
        Activity capture = follow(categories);
        assertTrue(capture instanceof ApplianceCollectionActivity);
        assertEquals("空调", text(capture, R.id.tv_category));
        assertEquals("挂机", text(capture, R.id.tv_type));
        assertEquals("k1", sent("applianceCard.getItems").get("cardId").getAsString());
        sent("applianceCard.getChannel");
        assertEquals("门店", text(capture, R.id.tv_channel));

        type(capture, R.id.et_brand, "格力");
        type(capture, R.id.et_model, "KFR-35");
        // Camera and storage are granted up front so the scan and photo taps are not held by
        // permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(capture, R.id.iv_scan_code);
        // The scan result comes back under result_data and must fill the code field.
        answer(capture, new Intent().putExtra("result_data", "GL123456"));
        assertEquals("GL123456", text(capture, R.id.et_code));
        click(capture, R.id.tv_buyDate);
        // Confirming the date dialog unchanged must give a yyyy-MM-dd date; idling the looper lets
        // the posted update reach the text view first.
        dialog().findViewById(R.id.sure).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(text(capture, R.id.tv_buyDate).matches("\\d{4}-\\d{2}-\\d{2}"));
        // ll_year_1 is expected to set the warranty to 3年.
        click(capture, R.id.ll_year_1);
        assertEquals("3年", text(capture, R.id.tv_warranty_num));
        ViewGroup photos = capture.findViewById(R.id.addPicLayout);
        for (String slot : new String[]{"购机凭证", "整机照片", "产品条码"}) {
            // Each slot's clickable view sits at child 2*index+1 of addPicLayout; for example,
            // 整机照片 has index 1 and is child 3. The picked photo returns with the slot name under
            // single.
            photos.getChildAt(2 * indexOf(slot) + 1).performClick();
            answer(capture, photo().putExtra("single", slot));
        }
        // Resets the static lastClickTime in Utils before a guarded button tap, as each such tap
        // in this class does.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        click(capture, R.id.collection);
        // Submitting first sends the scanned code to checkApplianceHasOrder.
        assertEquals("GL123456", sent("applianceCard.checkApplianceHasOrder").get("code").getAsString());
        return (ApplianceCollectionActivity) capture;
    }

    /** The product capture of 空调 / 挂机, as it opens. */
    private static Activity captureScreen() {
        // The same path as capture without checks or input, for tests that start from the fresh
        // capture screen.
        Activity categories = fromHome(R.id.service_card);
        RecyclerView list = rows(categories, R.id.recycler_view, 2);
        row(list, 0).performClick();
        row(list, 1).performClick();
        return follow(categories);
    }

    /**
     * Maps a photo slot to its position: 购机凭证 is 0, 整机照片 is 1, and any other name is 2.
     */
    private static int indexOf(String slot) {
        return "购机凭证".equals(slot) ? 0 : "整机照片".equals(slot) ? 1 : 2;
    }

    @Test
    public void sellCardWithOfflinePayment() {
        // Code 101 from checkOnlinePayment is used for the offline case. site.getById supplies the
        // site's Alipay code, and addCardOrder returns ORDER.
        login(sale("101", "site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\",\"name\":\"城东服务网点\",\"aliCode\":\"qr/ali.png\"}}",
                "applianceCard.addCardOrder", "{\"code\":\"100\",\"result\":" + ORDER + "}"));
        ApplianceCollectionActivity capture = capture();
        // The payment screen starts after an asynchronous reply, so the looper is pumped until an
        // intent is recorded.
        Backend.idleUntil(() -> shadowOf(capture).peekNextStartedActivity() != null, 5000);
        Activity pay = follow(capture);
        assertTrue(pay instanceof ApplianceCollectionImgActivity);
        // 199 is the sale price of item i1, the first item of card k1.
        assertEquals("199", text(pay, R.id.money));
        sent("site.getById");

        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        // Confirming with no proof image must only toast 请上传支付凭证！.
        click(pay, R.id.confirm);
        assertEquals("请上传支付凭证！", toast());
        ViewGroup proof = pay.findViewById(R.id.addPicLayout);
        // The last child of the proof layout is the one tapped to add a picture.
        proof.getChildAt(proof.getChildCount() - 1).performClick();
        answer(pay, photo());
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        click(pay, R.id.confirm);
        dialog().findViewById(R.id.ensure).performClick();
        // The order must carry pay type 1, up/a.jpg for both img and purchaseImg (the only path
        // the upload stub answers), and the item, channel and card name chosen during capture.
        JsonObject order = sent("applianceCard.addCardOrder");
        assertEquals("1", order.get("payType").getAsString());
        assertEquals("up/a.jpg", order.get("img").getAsString());
        assertEquals("up/a.jpg", order.get("purchaseImg").getAsString());
        assertEquals("199", order.get("cost").getAsString());
        assertEquals("i1", order.get("cardItemId").getAsString());
        assertEquals("1", order.get("factoryServiceYear").getAsString());
        assertEquals("ch1", order.get("channel").getAsString());
        assertEquals("空调挂机卡", order.get("subject").getAsString());
        Intent detail = next(pay);
        assertEquals(ApplianceHistoryOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Once the detail opens, both the payment and the capture screens must be finishing.
        assertTrue(pay.isFinishing());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void sellCardWithOnlinePaymentWaitsForThePayment() {
        // Logs in without data, then builds the data with serve so it can add the files entry and
        // later change the checkPayComplete reply before posting it again.
        login();
        JsonObject data = serve(sale("100"));
        JsonObject files = new JsonObject();
        // Code 200 with a weixin payment URL is the QR reply for the online payment.
        files.addProperty(PAY_QR, "{\"code\":\"200\",\"result\":\"weixin://wxpay/bizpayurl?pr=abc\"}");
        data.add("files", files);
        Backend.data(data);
        ApplianceCollectionActivity capture = capture();
        JsonObject qr = sent(PAY_QR);
        assertEquals("199", qr.get("cost").getAsString());
        // The trade number the app sent for the QR is expected again in the payment poll.
        String tradeNo = qr.get("outTradeNo").getAsString();
        // unpaid: the QR stays and the app keeps asking
        JsonObject poll = sent("applianceCard.checkPayComplete");
        // While checkPayComplete has no reply, the poll must carry the same trade number, the QR
        // dialog must stay, and no screen may start.
        assertEquals(tradeNo, poll.get("tradeNo").getAsString());
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(capture).peekNextStartedActivity());
        // paid: the order opens
        Backend.reply(data, "applianceCard.checkPayComplete", "{\"code\":\"100\",\"result\":" + ORDER + "}");
        Backend.data(data);
        Backend.idleUntil(() -> shadowOf(capture).peekNextStartedActivity() != null, 5000);
        Intent detail = next(capture);
        assertEquals(ApplianceHistoryOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void salesHistoryShowsQrAndTakesAnImage() {
        // getQRUrl answers with a stub router URL as its solution, and that URL answers qrPic with
        // a picture hosted on the stub, so both requests are recorded and checked.
        login(with(YOUFU_ON, "applianceCard.getRemainNumber", "{\"code\":\"100\",\"solution\":\"\"}",
                "applianceCard.getCategoryAndType", "{\"code\":\"100\",\"result\":{}}",
                "applianceCard.getOrderListByEmployeeId", "{\"code\":\"100\",\"count\":1,\"results\":[" + ORDER + "]}",
                "applianceCard.getQRUrl", "{\"code\":\"100\",\"solution\":\"" + Backend.url() + "/router?method=applianceCard.qrPic\"}",
                "applianceCard.qrPic", "{\"code\":\"100\",\"pic\":\"" + Backend.url() + "/qr/ao1.png\"}",
                "common.uploadFile", "{\"code\":\"100\",\"result\":{\"path\":\"up/proof2.jpg\"}}",
                "applianceCard.updateImg", "{\"code\":\"100\",\"solution\":\"修改成功\"}"));
        Activity categories = fromHome(R.id.service_card);
        click(categories, R.id.top_right);
        Activity history = follow(categories);
        assertTrue(history instanceof ApplianceHistoryOrderListActivity);
        RecyclerView list = rows(history, R.id.recycler_view, 1);
        // The row name joins brand 格力 and category 空调; status 0 is expected as 待确认 and
        // serviceYears 2 as 二年.
        assertEquals("格力空调服务卡", text(row(list, 0), R.id.tv_name));
        assertEquals("待确认", text(row(list, 0), R.id.tv_status));
        assertEquals("二年", text(row(list, 0), R.id.tv_year));
        row(list, 0).performClick();
        Activity detail = follow(history);
        // The detail is expected to show 3年 as the repair years and 199元 as the price of ORDER.
        assertEquals("3年", text(detail, R.id.tv_repair_year));
        assertEquals("199元", text(detail, R.id.tv_price));

        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        click(detail, R.id.showQR);
        assertEquals("ao1", sent("applianceCard.getQRUrl").get("id").getAsString());
        JsonObject pic = sent("applianceCard.qrPic");
        // The QR picture request must carry type 23 and the order's applianceId under
        // applicationId.
        assertEquals("23", pic.get("type").getAsString());
        assertEquals("ap1", pic.get("applicationId").getAsString());
        assertTrue(dialogWith(R.id.iv_qr).isShowing());

        // Only storage is granted here. The update button opens the picker, and its answer is
        // uploaded and sent with updateImg.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.btn_update);
        answer(detail, photo());
        JsonObject update = sent("applianceCard.updateImg");
        assertEquals("up/proof2.jpg", update.get("img").getAsString());
        assertEquals("ao1", update.get("id").getAsString());
        // A successful update toasts the server's solution and reloads the list, so
        // getOrderListByEmployeeId ends up called twice.
        assertTrue(waitToast("修改成功"));
        // the list reloads
        assertTrue(Backend.idleUntil(() -> calls("applianceCard.getOrderListByEmployeeId") == 2, 5000));
    }

    @Test
    public void salesHistoryWithoutWarrantyType() {
        // ORDER without its warrantyType field: the row's warranty_type must read 产品服务卡 and the
        // detail's must read 服务卡.
        login(with(YOUFU_ON, "applianceCard.getRemainNumber", "{\"code\":\"100\",\"solution\":\"\"}",
                "applianceCard.getCategoryAndType", "{\"code\":\"100\",\"result\":{}}",
                "applianceCard.getOrderListByEmployeeId", "{\"code\":\"100\",\"count\":1,\"results\":["
                        + ORDER.replace("\"warrantyType\":\"0\",", "") + "]}"));
        Activity categories = fromHome(R.id.service_card);
        click(categories, R.id.top_right);
        Activity history = follow(categories);
        RecyclerView list = rows(history, R.id.recycler_view, 1);
        assertEquals("产品服务卡", text(row(list, 0), R.id.warranty_type));
        assertEquals("格力空调服务卡", text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        Activity detail = follow(history);
        assertEquals("服务卡", text(detail, R.id.warranty_type));
        assertEquals("199元", text(detail, R.id.tv_price));
    }

    @Test
    public void sellCardWithoutProofWhenTheSiteAllowsIt() {
        login(sale("101", "site.getById", "{\"code\":\"100\",\"result\":{\"id\":\"s1\",\"name\":\"城东服务网点\",\"aliCode\":\"qr/ali.png\"}}",
                "applianceCard.addCardOrder", "{\"code\":\"100\",\"result\":" + ORDER + "}"));
        // A collectionUpdateImageFlag of 0 in base.site_set is expected to let the payment go
        // through without a proof image; it is written after login and before capture starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("base.site_set", Context.MODE_PRIVATE).edit()
                .putInt("collectionUpdateImageFlag", 0).commit();
        ApplianceCollectionActivity capture = capture();
        Backend.idleUntil(() -> shadowOf(capture).peekNextStartedActivity() != null, 5000);
        Activity pay = follow(capture);
        sent("site.getById");
        // No order may be placed before the confirm dialog is accepted.
        assertEquals(0, calls("applianceCard.addCardOrder"));
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        click(pay, R.id.confirm);
        dialog().findViewById(R.id.ensure).performClick();
        JsonObject order = sent("applianceCard.addCardOrder");
        assertEquals("1", order.get("payType").getAsString());
        assertEquals("i1", order.get("cardItemId").getAsString());
        Intent detail = next(pay);
        assertEquals(ApplianceHistoryOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void buyDateCanBeTodayAfterAnotherDay() {
        login(sale("101"));
        Activity capture = captureScreen();
        click(capture, R.id.tv_buyDate);
        // Moves the picker to yesterday and back to today, then expects today's date. Calendar.add
        // handles month and year boundaries: on the 1st of a month, the first step lands on the
        // last day of the previous month.
        DatePicker picker = dialog().findViewById(R.id.datepicker);
        Calendar day = Calendar.getInstance();
        String today = DateUtil.formatDate(day.getTime(), "yyyy-MM-dd");
        day.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        day.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog().findViewById(R.id.sure).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(today, text(capture, R.id.tv_buyDate));
    }

    @Test
    public void photoSlotOpensThePickerOnceStorageIsGranted() {
        login(sale("101"));
        Activity capture = captureScreen();
        ViewGroup photos = capture.findViewById(R.id.addPicLayout);
        photos.getChildAt(2 * indexOf("整机照片") + 1).performClick();
        // Tapping a photo slot without storage must request WRITE_EXTERNAL_STORAGE. The test
        // grants it and calls onRequestPermissionsResult itself, because Robolectric does not
        // answer the request.
        ShadowActivity.PermissionsRequest asked = shadowOf(capture).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Drops earlier recorded intents so next(capture) sees only the picker.
        shadowOf(capture).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = next(capture);
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker must receive the slot name 整机照片 under its single extra.
        assertEquals("整机照片", picker.getStringExtra(PhotoPickerActivity.EXTRA_SINGLE));
    }

    @Test
    public void quotaOfZeroKeepsTheHomeTab() {
        // Code 101 from getRemainNumber, with the zero-quota message as its solution.
        login(with(YOUFU_ON, "applianceCard.getRemainNumber", "{\"code\":\"101\",\"solution\":\"服务卡剩余数量为0，请联系网点\"}"));
        MainActivity main = home();
        main.findViewById(R.id.service_card).performClick();
        assertTrue(waitToast("服务卡剩余数量为0，请联系网点"));
        // Neither MainActivity nor the application may start anything; the tap only toasts the
        // server's solution.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
