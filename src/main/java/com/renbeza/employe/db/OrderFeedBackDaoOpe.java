/*
 * Static helpers that insert, delete and query ORDER_FEED_BACK rows through the shared session in
 * SFApplication.sDaoSession, which must exist before any call. Each method catches every Exception
 * and only prints the stack trace. A failure therefore reaches the caller as nothing done, or as a
 * null result from query.
 */
package com.renbeza.employe.db;

import com.renbeza.employe.SFApplication;
import com.renbeza.employe.db.entity.OrderFeedBack;

import java.util.Date;
import java.util.List;

public class OrderFeedBackDaoOpe {

    /**
     * 插入一条网络反馈的消息缓存到数据库
     */
    public static void insert(OrderFeedBack orderFeedBack) {
        try {
            // A null id makes SQLite assign a new row id, which the DAO writes back into
            // orderFeedBack. An id that already exists fails on the primary key, and that
            // exception is swallowed here.
            SFApplication.sDaoSession.getOrderFeedBackDao().insert(orderFeedBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个
     */
    public static void delete(Long id) {
        try {
            SFApplication.sDaoSession.getOrderFeedBackDao().deleteByKey(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除同一订单
     */
    public static void deleteByOrderId(String orderId) {
        try {
            OrderFeedBackDao orderFeedBackDao = SFApplication.sDaoSession.getOrderFeedBackDao();
            // Every row with this orderId is fetched and then deleted in one transaction; an empty
            // result deletes nothing.
            List<OrderFeedBack> orderFeedBacks = orderFeedBackDao.queryBuilder()
                    .where(OrderFeedBackDao.Properties.OrderId.eq(orderId))
                    .list();
            if (orderFeedBacks != null)
                orderFeedBackDao.deleteInTx(orderFeedBacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询订单
     */
    public static OrderFeedBack query(String orderId) {
        try {
            OrderFeedBackDao orderFeedBackDao = SFApplication.sDaoSession.getOrderFeedBackDao();
            // Sorting by DATE newest first makes get(0) the latest feedback for the order; with no
            // match the method falls through to return null.
            List<OrderFeedBack> orderFeedBacks = orderFeedBackDao.queryBuilder()
                    .where(OrderFeedBackDao.Properties.OrderId.eq(orderId))
                    .orderDesc(OrderFeedBackDao.Properties.Date)
                    .list();
            if (orderFeedBacks.size() > 0) {
                return orderFeedBacks.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //删除3天前的消息
    public static void delete3DayAgo() {
        try {
            OrderFeedBackDao orderFeedBackDao = SFApplication.sDaoSession.getOrderFeedBackDao();
            // 72 × 3,600,000 = 259,200,000 ms, which is 3 days. DATE is compared as epoch milliseconds.
            long time3DayAgo = new Date().getTime() - (3 * 24 * 3600000L);
            // lt is a strict comparison, so a row whose DATE equals the cutoff exactly is kept.
            List<OrderFeedBack> orderFeedBack = orderFeedBackDao
                    .queryBuilder()
                    .where(OrderFeedBackDao.Properties.Date.lt(time3DayAgo))
                    .list();
            if (orderFeedBack != null) {
                orderFeedBackDao.deleteInTx(orderFeedBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
