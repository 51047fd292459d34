/*
 * Tests that the work-order payment screen refuses a missing or zero amount and keeps waiting
 * while an online payment is unpaid. Each test logs in with the shared OrderPaymentTest data and
 * opens the screen through OrderPaymentTest.open. It then checks the toasts, that no call was made
 * and that the screen is still open.
 */
package com.renbeza.employe.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.support.Backend;
import com.renbeza.employe.ui.fragment.OrderCollectionFragment;
import com.renbeza.employe.ui.fragment.OrderWxOnlinePayFragment;
import com.renbeza.employe.ui.order.CodeCollectionImgOrderActivity;
import com.sf.common.util.SharePref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Refusals when taking payment for a work order: no or a zero amount, and an online payment the server still has as unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentErrorsTest {

    /**
     * Destroys the screens each test opened, so nothing outlives the test.
     */
    @After
    public void close() {
        Session.closeAll();
    }

    @Test
    public void emptyOrZeroAmountIsRefused() {
        Session.login(0, OrderPaymentTest.data());
        CodeCollectionImgOrderActivity activity = OrderPaymentTest.open();
        Session.answered("site.getById");
        View page = Session.page(activity, OrderCollectionFragment.class);

        // An empty amount and a zero amount each get their own toast. The empty case is checked
        // first.
        Session.type(page, R.id.money, "");
        page.findViewById(R.id.confirm).performClick();
        assertEquals("请输入实收金额！", Session.toast());

        Session.type(page, R.id.money, "0");
        page.findViewById(R.id.confirm).performClick();
        assertEquals("实收金额须大于0！", Session.toast());
        // Neither refusal may reach the server, and the screen must stay open.
        assertNull(Backend.lastCall("order.collections"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unpaidOnlinePaymentKeepsWaiting() {
        JsonObject data = OrderPaymentTest.data();
        // The unifiedOrder answer gives the online order id w1 and the payment URL that the QR
        // code is made from.
        Backend.reply(data, "wxPay.unifiedOrder", "{\"code\":\"100\",\"result\":{\"orderId\":\"w1\",\"url\":\"weixin://wxpay/bizpayurl?pr=w1\"}}");
        Session.login(0, data);
        // With openWxPay on, the online-pay page is in the pager. Otherwise Session.page would
        // throw.
        SharePref.getInstance().putBoolean("openWxPay", true);
        CodeCollectionImgOrderActivity activity = OrderPaymentTest.open();
        View page = Session.page(activity, OrderWxOnlinePayFragment.class);

        page.findViewById(R.id.tv_create_qr).performClick();
        // Waits until the screen has polled checkOrderPay and had its answer.
        Session.answered("wxPay.checkOrderPay");

        // The QR code stays on show, the screen stays open and no next screen is started.
        assertTrue(OrderPaymentTest.hasQr(page));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
