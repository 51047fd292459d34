/*
 * Tests the message screens: push messages, the company notice list, the technical-change feed,
 * and the announcement and notice popups shown when the main screen opens. Each test logs in,
 * serves the list and follow-up calls, and opens the screen from a tab. It then checks that
 * tapping a row marks it read on the backend and starts the matching detail screen. positive
 * clicks the confirm button of whichever AlertDialog class was shown.
 */
package com.renbeza.employe.my;

import static com.renbeza.employe.my.Session.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.my.CompanyNoticeActivity;
import com.renbeza.employe.ui.my.TechnicalActionsActivity;
import com.renbeza.employe.ui.pushMessage.MyMessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Company notices, my messages, the technical-change feed and the popups at start. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void myMessages() {
        login();
        serve("pushmessage.getList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"m1\",\"type\":\"2\",\"isRead\":\"0\",\"sendTime\":\"2024-03-01 09:00\","
                        + "\"content\":\"您有新的待接工单GD0006\",\"targetId\":\"o6\"}]}",
                "pushmessage.setReadById", "{\"code\":\"100\",\"solution\":\"ok\"}",
                "pushmessage.readAllByEmploye", "{\"code\":\"100\",\"solution\":\"ok\"}",
                "order.getInfo", "{\"code\":\"100\",\"result\":{\"id\":\"o6\",\"number\":\"GD0006\",\"status\":\"2\",\"dispatchStatus\":\"1\"}}");
        Activity messages = fromTab(R.id.radio_home, R.id.layout_message);
        assertTrue(messages instanceof MyMessageListActivity);
        // The message list request carries type 4.
        assertEquals("4", sent("pushmessage.getList").get("type").getAsString());
        RecyclerView rows = ((EasyRecyclerView) messages.findViewById(R.id.ervList)).getRecyclerView();
        assertEquals("您有新的待接工单GD0006", text(row(rows, 0), R.id.content));
        // The xing marker is visible for an unread message (isRead 0) and hidden once the message
        // is read.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.xing).getVisibility());

        // One tap marks the message read and fetches its target order; the detail screen is
        // checked only after the order reply.
        row(rows, 0).findViewById(R.id.item).performClick();
        assertEquals("m1", sent("pushmessage.setReadById").get("id").getAsString());
        assertEquals("o6", sent("order.getInfo").get("id").getAsString());
        // The condition never holds, so this idles 300 ms for the read mark and the order reply to
        // reach the screen.
        Backend.idleUntil(() -> false, 300);
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.xing).getVisibility());
        Intent opened = next(messages);
        // A type 2 message whose order has status 2 and dispatchStatus 1 opens the waiting-order
        // detail.
        assertTrue(opened.getComponent().getClassName().endsWith("OrderWaittingDetailActivity"));

        // Mark-all asks for confirmation first; afterwards the list reloads from page 1.
        click(messages, R.id.top_right);
        positive();
        assertEquals("e1", sent("pushmessage.readAllByEmploye").get("id").getAsString());
        Backend.idleUntil(() -> false, 300);
        assertEquals("1", Backend.lastCall("pushmessage.getList").get("pageNo").getAsString());
    }

    @Test
    public void partApplicationMessage() {
        login();
        serve("pushmessage.getList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"m2\",\"type\":\"3\",\"isRead\":\"1\",\"sendTime\":\"2024-03-02 10:00\","
                        + "\"content\":\"您的配件申请已审核通过\",\"targetId\":\"a1\"}]}",
                "fitting.getApplyInfoById", "{\"code\":\"100\",\"result\":{\"id\":\"a1\",\"fittingName\":\"压缩机电容\",\"status\":\"2\"}}");
        Activity messages = fromTab(R.id.radio_home, R.id.layout_message);
        sent("pushmessage.getList");
        RecyclerView rows = ((EasyRecyclerView) messages.findViewById(R.id.ervList)).getRecyclerView();
        assertEquals("您的配件申请已审核通过", text(row(rows, 0), R.id.content));

        row(rows, 0).findViewById(R.id.item).performClick();
        // A type 3 message fetches a fitting application instead of an order and passes it on as a
        // serializable extra.
        assertEquals("a1", sent("fitting.getApplyInfoById").get("id").getAsString());
        Backend.idleUntil(() -> false, 300);
        Intent opened = next(messages);
        assertTrue(opened.getComponent().getClassName().endsWith("ApplyFittingDetailActivity"));
        assertEquals("a1", ((com.renbeza.employe.model.FittingApply) opened.getSerializableExtra("fittingApply")).getId());
    }

    /**
     * The latest dialog may be an AppCompat or a framework AlertDialog, which share no getButton
     * type, so each is cast separately.
     */
    private static void positive() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void companyNotices() {
        login();
        serve("employe.getCompanyNoticeList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"n1\",\"name\":\"五一放假通知\",\"noticeTime\":\"2024-04-28\","
                        + "\"status\":\"0\",\"content\":\"<p>五一放假三天</p>\"}]}",
                "employe.setCompanyNoticeRead", "{\"code\":\"100\",\"solution\":\"ok\"}");
        Activity notices = fromMy(R.id.company_notice);
        assertTrue(notices instanceof CompanyNoticeActivity);
        sent("employe.getCompanyNoticeList");
        RecyclerView rows = notices.findViewById(R.id.recycler_view);
        assertEquals("五一放假通知", text(row(rows, 0), R.id.tv_name));
        // Status 0 is shown as the unread label.
        assertEquals("未读", text(row(rows, 0), R.id.tv_status));
        row(rows, 0).performClick();
        assertEquals("n1", sent("employe.setCompanyNoticeRead").get("id").getAsString());
        // The notice content opens in a web page titled 公司通知.
        Intent page = next(notices);
        assertEquals("公司通知", page.getStringExtra("mTitle"));
    }

    @Test
    public void technicalFeed() {
        login();
        serve("common.getPushList", "{\"code\":\"100\",\"count\":1,\"results\":[{\"id\":\"t1\",\"name\":\"某型号主板更换说明\",\"pushTime\":\"2024-03-08\",\"img\":\"upload\\\\t1.png\"}]}",
                "common.updatePushReadCount", "{\"code\":\"100\",\"solution\":\"ok\"}");
        Activity feed = fromMy(R.id.technical);
        assertTrue(feed instanceof TechnicalActionsActivity);
        // siteId s1 is expected although no site call is served here.
        assertEquals("s1", sent("common.getPushList").get("siteId").getAsString());
        RecyclerView rows = feed.findViewById(R.id.recycler_view);
        assertEquals("某型号主板更换说明", text(row(rows, 0), R.id.tv_name));
        row(rows, 0).performClick();
        assertEquals("t1", sent("common.updatePushReadCount").get("id").getAsString());
        // Any started activity is accepted; only the fact that the tap starts one is checked.
        assertNotNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void popupsAtStart() {
        login();
        serve("employe.getAnnouncement", "{\"code\":\"100\",\"result\":{\"title\":\"系统升级公告\",\"content\":\"今晚22点升级\"}}",
                "employe.getCompanyNotice", "{\"code\":\"100\",\"result\":{\"id\":\"n2\",\"name\":\"安全生产通知\",\"content\":\"<p>注意安全</p>\"}}",
                "employe.setCompanyNoticeRead", "{\"code\":\"100\",\"solution\":\"ok\"}");
        MainActivity main = open(MainActivity.class);
        sent("employe.getCompanyNotice");
        sent("employe.getAnnouncement");
        // The announcement shows as a popup window and the notice as a dialog, both when the main
        // screen opens.
        PopupWindow announcement = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("系统升级公告", text(announcement.getContentView(), R.id.tvTitle));
        Dialog notice = null;
        // The notice dialog is the last showing dialog that holds btn_see.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_see) != null) notice = d;
        }
        assertEquals("安全生产通知", text(notice.getWindow().getDecorView(), R.id.tv_content));
        // Its see button marks notice n2 read and opens it as a company notice page.
        notice.findViewById(R.id.btn_see).performClick();
        assertEquals("n2", sent("employe.setCompanyNoticeRead").get("id").getAsString());
        assertEquals("公司通知", next(main).getStringExtra("mTitle"));
    }
}
