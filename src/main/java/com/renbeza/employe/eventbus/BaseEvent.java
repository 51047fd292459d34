/*
 * Event payload in which type holds one of the TYPE_ constants and content carries any
 * accompanying data as an untyped Object.
 */
package com.renbeza.employe.eventbus;

public class BaseEvent {

    public static final int TYPE_ORDER_FEED_BACK_UPDATE = 1;   //有未读订单留言
    public static final int TYPE_ORDER_DETAIL_UPDATE = 2;    //更新订单详情
    public static final int TYPE_ORDER_PROMISE_UPDATE = 3;  //更新承诺时间
    public static final int TYPE_SHOP_PRICE_UPDATE = 4;    //门店服务费更新

    public int type;
    /**
     * Receivers must cast content to whatever type the sender used for that event type.
     */
    public Object content;
}
