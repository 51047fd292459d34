/*
 * Serializable read-only holder for one feedback entry: its text, its image and its time, each a
 * string with a getter only.
 */
package com.renbeza.employe.ui.dianjiang.entity;

import java.io.Serializable;

public class DJFeedback implements Serializable {

    private String feedback;
    private String feedbackImg;
    private String feedbackTime;

    public String getFeedback() {
        return feedback;
    }

    public String getFeedbackImg() {
        return feedbackImg;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }
}
