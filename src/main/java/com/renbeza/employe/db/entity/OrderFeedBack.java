package com.renbeza.employe.db.entity;

/**
 * Locally cached work order feedback (table "ORDER_FEED_BACK", see OrderFeedBackDao): the text and
 * pictures of the last feedback written for an order, with the time it was saved.
 */
public class OrderFeedBack {

    private Long id;
    private String orderId;
    private String feedback;
    private String feedbackImgs;
    private long date;

    public OrderFeedBack(Long id, String orderId, String feedback, String feedbackImgs, long date) {
        this.id = id;
        this.orderId = orderId;
        this.feedback = feedback;
        this.feedbackImgs = feedbackImgs;
        this.date = date;
    }

    public OrderFeedBack() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFeedback() {
        return this.feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFeedbackImgs() {
        return this.feedbackImgs;
    }

    public void setFeedbackImgs(String feedbackImgs) {
        this.feedbackImgs = feedbackImgs;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
