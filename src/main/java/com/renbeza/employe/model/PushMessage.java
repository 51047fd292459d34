/*
 * Holds one push message with its content, target id, type and send time, all read-only except the
 * read state.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private String content;
    private String id;
    private String isRead;
    private String sendTime;
    private String targetId;
    private String type;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * The only setter, so local code can mark a message read without touching its other fields;
     * the flag is a string, not a boolean.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getType() {
        return type;
    }
}
