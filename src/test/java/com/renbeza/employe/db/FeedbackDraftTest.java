/*
 * Tests the feedback draft store that OrderFeedBackDaoOpe works on. It inserts several drafts per
 * order and reads back the newest for each order. It then removes drafts older than three days and
 * deletes the drafts of one order by its id.
 */
package com.renbeza.employe.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renbeza.employe.db.entity.OrderFeedBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback draft store: a draft is kept per order, the newest one is read back, old ones go. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDraftTest {

    /**
     * Builds an unsaved draft with only the order id, text and date that the store is tested on.
     */
    private static OrderFeedBack draft(String orderId, String text, long date) {
        OrderFeedBack f = new OrderFeedBack();
        f.setOrderId(orderId);
        f.setFeedback(text);
        f.setDate(date);
        return f;
    }

    @Test
    public void savesReadsTheNewestAndDeletesOldDrafts() {
        // Dates are set relative to the current time, so the age check gives the same result on
        // any day.
        long now = System.currentTimeMillis();
        OrderFeedBackDaoOpe.insert(draft("o1", "上门检查", now - 60_000));
        OrderFeedBackDaoOpe.insert(draft("o1", "更换电容", now));
        // 40L keeps the product in long. 40 × 24 × 3,600,000 = 3,456,000,000 ms, which is more
        // than the int maximum of 2,147,483,647.
        OrderFeedBackDaoOpe.insert(draft("o2", "旧草稿", now - 40L * 24 * 3600_000));
        // Order o1 has drafts one minute old and brand new. query returns the newer one.
        assertEquals("更换电容", OrderFeedBackDaoOpe.query("o1").getFeedback());
        assertEquals("旧草稿", OrderFeedBackDaoOpe.query("o2").getFeedback());

        // The 40-day-old o2 draft goes. Both o1 drafts are younger than three days and stay.
        OrderFeedBackDaoOpe.delete3DayAgo();
        assertNull(OrderFeedBackDaoOpe.query("o2"));
        assertEquals("更换电容", OrderFeedBackDaoOpe.query("o1").getFeedback());

        OrderFeedBackDaoOpe.deleteByOrderId("o1");
        assertNull(OrderFeedBackDaoOpe.query("o1"));
    }
}
