/*
 * Drives the fitting list request and several single-item requests against canned Backend replies,
 * and records every Message they post to a main-looper Handler. next() waits for a new message, so
 * each step must make exactly one post before it is called. Error cases are passed straight into
 * errorResponse after the request's own reply has already been taken off the list.
 */
package com.renbeza.employe.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.support.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** BaseRequest's error mapping and the paged list replies that the list screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) stores a copy because the looper recycles the original once
            // handleMessage returns, which would leave the stored message's fields cleared.
            messages.add(Message.obtain(msg));
        }
    };
    private Context context;
    private JsonObject data;

    @Before
    public void setUp() {
        Backend.url();
        data = new JsonObject();
        Backend.data(data);
        context = RuntimeEnvironment.getApplication();
    }

    private Message next() {
        // Takes the count on entry so the method returns the newest message posted after the call,
        // waiting at most 5000 ms for the count to grow.
        int before = messages.size();
        Backend.idleUntil(() -> messages.size() > before, 5000);
        return messages.get(messages.size() - 1);
    }

    private GetFittingApplyListRequest list(String pageNo) {
        HashMap<String, String> params = new HashMap<>();
        // A null pageNo leaves the key out of the params entirely rather than sending an empty
        // value.
        if (pageNo != null) params.put("pageNo", pageNo);
        return new GetFittingApplyListRequest(context, handler, ServerInfo.actionUrl("fitting.getMyApplyList"), params);
    }

    @Test
    public void failuresMapToTheHandlersTextAndPage() {
        Backend.reply(data, "fitting.getMyApplyList", "{\"code\":\"100\",\"count\":0}");
        Backend.data(data);
        GetFittingApplyListRequest request = list("3");
        // Building the request already sends it; this next() takes its success reply off the list
        // so the later error messages are not confused with it.
        next();

        request.errorResponse(new TimeoutError());
        Message m = next();
        assertEquals(1, m.what);
        // arg1 carries the page taken from params: "3" gives 3, and with pageNo "x" further down
        // the page cannot be read and arg1 is -1.
        assertEquals(3, m.arg1);
        assertEquals(context.getString(R.string.error_timeout), m.obj);

        request.errorResponse(new ServerError());
        assertEquals(context.getString(R.string.error_server), next().obj);
        request.errorResponse(new ParseError(new Exception("bad json")));
        assertEquals(context.getString(R.string.error_parse), next().obj);
        request.errorResponse(new NoConnectionError(new Exception("isConnected failed: ECONNREFUSED (Connection refused)")));
        // A NoConnectionError maps to the server_update text rather than to a connection-specific
        // message.
        assertEquals(context.getString(R.string.server_update), next().obj);

        // A plain VolleyError of none of the mapped subtypes ends up with what 999999 and its own
        // message "boom" as obj.
        m = next(request, new VolleyError("boom"));
        assertEquals(999999, m.what);
        assertEquals("boom", m.obj);

        GetFittingApplyListRequest noPage = list("x");
        next();
        noPage.errorResponse(new TimeoutError());
        assertEquals(-1, next().arg1);
    }

    private Message next(BaseRequest request, VolleyError error) {
        request.errorResponse(error);
        return next();
    }

    @Test
    public void pagedListRepliesCarryPageCountAndItemsOrTheReason() {
        // The "$by":"pageNo" reply picks an answer by the request's pageNo value: page 1 has count
        // 12 and two items, page 2 has count 0, and page 3 has a failure code with a solution
        // text.
        Backend.reply(data, "fitting.getMyApplyList", "{\"$by\":\"pageNo\","
                + "\"1\":{\"code\":\"100\",\"count\":12,\"results\":[{\"id\":\"a1\"},{\"id\":\"a2\"}]},"
                + "\"2\":{\"code\":\"100\",\"count\":0},"
                + "\"3\":{\"code\":\"101\",\"solution\":\"网点已停用\"}}");
        Backend.data(data);

        list("1");
        Message m = next();
        assertEquals(10000050, m.what);
        assertEquals(1, m.arg1);
        // arg2 is the count from the reply, 12, not the number of items returned in this page,
        // which is 2.
        assertEquals(12, m.arg2);
        assertEquals("a2", ((ArrayList<FittingApply>) m.obj).get(1).getId());

        list("2");
        m = next();
        assertEquals(10000052, m.what);
        assertEquals(2, m.arg1);

        list("3");
        m = next();
        assertEquals(10000051, m.what);
        assertEquals("网点已停用", m.obj);
        // lastCall holds the parameters of the most recent call, so this confirms the page 3
        // request was the last one sent.
        assertTrue(Backend.lastCall("fitting.getMyApplyList").get("pageNo").getAsString().equals("3"));
    }

    @Test
    public void aSuccessWithANullResultReachesTheHandlerAsAFailure() {
        // All six requests below get this same success reply with a null result.
        Backend.reply(data, "order.getInfo", "{\"code\":\"100\",\"result\":null}");
        Backend.data(data);
        String url = ServerInfo.actionUrl("order.getInfo");
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "QR0001");
        List<Integer> whats = new ArrayList<>();
        new GetApplyInfoByIdRequest(context, handler, url, params);
        whats.add(next().what);
        new GetExcitationTotalRequest(context, handler, url, params);
        whats.add(next().what);
        new GetOrderInfoRequest(context, handler, url, params);
        whats.add(next().what);
        new GetVipCardRequest(context, handler, url, params);
        whats.add(next().what);
        new GetVoucherForOrderUseRequest(context, handler, url, params);
        whats.add(next().what);
        new GetInfoByCodeRequest(context, handler, url, params);
        whats.add(next().what);
        // Five of the six report 999999 for the null result; GetVoucherForOrderUseRequest, the
        // fifth, reports 100241 instead.
        assertEquals(Arrays.asList(999999, 999999, 999999, 999999, 100241, 999999), whats);
    }
}
