/*
 * Drives returning an old part for a finished DJ order under Robolectric. The path runs from the
 * completed order's detail to the per-order parts list, where a row is checked, and then to the
 * return form. The form's fields are validated in turn before a confirmation dialog sends
 * djFitting.addRefund. A second test checks that a selection made on a longer list does not carry
 * over after the list reloads shorter.
 */
package com.renbeza.employe.dianjiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.ui.dianjiang.fitting.DJAddRefundActivity;
import com.renbeza.employe.ui.dianjiang.fitting.DJFittingListByOrderActivity;
import com.renbeza.employe.ui.dianjiang.order.DJOrderCompleteDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A finished DJ order; return its part to the factory, which needs the logistics. */
@RunWith(RobolectricTestRunner.class)
public class ReturnPartsTest {

    /**
     * This is a finished application (status 3) with oldFittingFlag and returnFitting both 1. Its
     * row reads as needing the old part back, and the refund button becomes visible.
     */
    private static final String APPLY = "{\"id\":\"fa1\",\"orderId\":\"dj1\",\"fittingName\":\"加热管\",\"fittingCode\":\"JR01\","
            + "\"applyNum\":1,\"applyMarks\":\"加热管烧坏\",\"status\":\"3\",\"oldFittingFlag\":\"1\",\"returnFitting\":\"1\"}";

    @Test
    public void returnAPartWithItsLogistics() {
        // djLogisticsList is a static field. Clearing it keeps logistics names from an earlier
        // test out of this one, so the picker holds the two names from this reply.
        FusionField.djLogisticsList.clear();
        Session.login("{\"djFitting.getFittingApplyListByOrderId\":{\"code\":\"100\",\"count\":1,\"results\":[" + APPLY + "]},"
                + "\"djCommon.getLogistics\":{\"code\":\"100\",\"count\":2,\"results\":[\"顺丰速运\",\"中通快递\"]},"
                + "\"djFitting.addRefund\":{\"code\":\"100\",\"solution\":\"返厂成功\"}}");
        DJOrderCompleteDetailActivity done = Session.start(DJOrderCompleteDetailActivity.class,
                Session.order("7", "{\"serviceMeasures\":\"更换配件\",\"endTime\":\"2024-03-03 16:00\"}"));
        assertEquals("更换配件", Session.text(done, R.id.dj_service_measures));
        // Opening the parts section loads the order's applications, and the refund button's
        // visibility is checked only after that request.
        Session.click(done, R.id.fitting_bt);
        Session.call("djFitting.getFittingApplyListByOrderId");
        assertEquals(View.VISIBLE, done.findViewById(R.id.btn_refund).getVisibility());
        Session.click(done, R.id.btn_refund);
        DJFittingListByOrderActivity parts = (DJFittingListByOrderActivity) Session.next(done);
        assertEquals("返厂", Session.text(parts, R.id.top_title));
        RecyclerView list = parts.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> Session.count(list) > 0, 5000);
        // Without a checked row, the return action only shows a toast.
        Session.click(parts, R.id.old_refund);
        assertEquals("请先选中一条配件记录", ShadowToast.getTextOfLatestToast());
        View row = Session.row(list, 0);
        assertEquals("需返旧件", Session.text(row, R.id.status));
        Session.click(row, R.id.check_box);
        Session.click(parts, R.id.old_refund);
        DJAddRefundActivity refund = (DJAddRefundActivity) Session.next(parts);
        assertEquals("旧件返厂", Session.text(refund, R.id.top_title));

        Session.type(refund.getWindow().getDecorView(), R.id.delivery_name, "售后仓");
        Session.type(refund.getWindow().getDecorView(), R.id.delivery_mobile, "02588880000");
        Session.type(refund.getWindow().getDecorView(), R.id.delivery_address, "南京市江宁区仓库");
        // Validation goes logistics name first, then number. With only the delivery fields filled,
        // commit only toasts, and the never-true 200 ms idle runs to its limit before asserting
        // that no addRefund was sent.
        Session.click(refund, R.id.commit);
        assertEquals("请选择物流名称", ShadowToast.getTextOfLatestToast());
        Backend.idleUntil(() -> false, 200);
        assertNull(Backend.lastCall("djFitting.addRefund"));

        Session.click(refund, R.id.logistics_name);
        // Index 0 picks the first of the two logistics names from the reply.
        Session.pick(Session.listDialog(), 0);
        Session.click(refund, R.id.commit);
        assertEquals("请输入物流单号", ShadowToast.getTextOfLatestToast());
        Session.type(refund.getWindow().getDecorView(), R.id.logistics_number, "SF1234567890");
        Session.click(refund, R.id.commit);
        // Once every field is filled, commit opens a confirmation dialog instead of sending.
        Dialog sure = Session.dialog();
        assertEquals("确认提交？", Session.text(sure.getWindow().getDecorView(), R.id.content));
        Session.click(sure, R.id.ensure);

        JsonObject sent = Session.call("djFitting.addRefund");
        // fittingType 0 is sent together with the application id fa1, its order dj1, and the
        // logistics and delivery fields entered above.
        assertEquals("0", sent.get("fittingType").getAsString());
        assertEquals("fa1", sent.get("applyId").getAsString());
        assertEquals("dj1", sent.get("orderId").getAsString());
        assertEquals("顺丰速运", sent.get("logisticsNames").getAsString());
        assertEquals("SF1234567890", sent.get("logisticsNumber").getAsString());
        assertEquals("售后仓", sent.get("deliveryName").getAsString());
        assertTrue(Backend.idleUntil(refund::isFinishing, 5000));
        assertEquals("返厂成功", ShadowToast.getTextOfLatestToast());
        // After the success toast, the form finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
    }

    @Test
    public void checkARowAfterTheListGotShorter() {
        Session.login("{\"djFitting.getFittingApplyListByOrderId\":{\"code\":\"100\",\"count\":2,\"results\":[" + APPLY + "," + APPLY.replace("fa1", "fa2") + "]}}");
        DJFittingListByOrderActivity parts = Session.start(DJFittingListByOrderActivity.class,
                new Intent().putExtra("orderId", "dj1"));
        Session.call("djFitting.getFittingApplyListByOrderId");
        RecyclerView list = parts.findViewById(R.id.recycler_view);
        // Row 1 (fa2) is checked and the return screen started. Its result arrives after a second
        // login has cut the list to the single fa1 row.
        Session.click(Session.row(list, 1), R.id.check_box);
        Session.click(parts, R.id.old_refund);
        Intent refund = shadowOf(parts).getNextStartedActivity();

        Session.login("{\"djFitting.getFittingApplyListByOrderId\":{\"code\":\"100\",\"count\":1,\"results\":[" + APPLY + "]}}");
        shadowOf(parts).receiveResult(refund, Activity.RESULT_OK, null);
        Session.call("djFitting.getFittingApplyListByOrderId");
        Session.click(Session.row(list, 0), R.id.check_box);
        Session.click(parts, R.id.old_refund);
        // Checking row 0 of the reloaded list has to start the return for fa1.
        assertEquals("fa1", ((DJFittingApply) shadowOf(parts).getNextStartedActivity()
                .getSerializableExtra("DJFittingApply")).getId());
    }
}
