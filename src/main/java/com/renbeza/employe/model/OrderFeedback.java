/*
 * Holds one read-only feedback entry linked to an order through orderId, with its text, an image
 * reference and a time, all kept as strings.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class OrderFeedback implements Serializable {

    private String feedback;
    private String feedbackId;
    private String feedbackImg;
    private String feedbackTime;
    /**
     * id and feedbackId are separate fields, and this class never relates or checks them against
     * each other.
     */
    private String id;
    private String orderId;

    public String getFeedback() {
        return feedback;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public String getFeedbackImg() {
        return feedbackImg;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }
}
