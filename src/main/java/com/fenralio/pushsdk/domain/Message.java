/*
 * Plain bean for one push message, with one private field per attribute, a getter and setter for
 * each, and the implicit no-argument constructor, the shape that bean-mapping JSON libraries need
 * to fill it from the PUSH packet body. Nothing here validates values: int fields left unset stay
 * 0 and String fields stay null.
 */
package com.fenralio.pushsdk.domain;

/**
 * 描述：推送消息（PUSH 包的 JSON 内容）
 */
public class Message {

    private String messageId;       //  消息ID
    /**
     * Defaults to 0 when unset, which is neither of the two documented types, so readers cannot
     * assume one of them is present.
     */
    private int messageType;        //  消息类型：1（通知消息）/2（透传消息）
    private String title;           //  通知栏标题
    private String description;     //  通知栏内容
    private String payload;         //  透传消息内容体
    private int alertType;          //  提醒方式（PushConstant.AlertType 位组合）
    private String alertParam;      //  提示音（raw 资源名）
    /**
     * Also 0 when unset; its meaning comes from PushConstant.NextAction, not from this class.
     */
    private int nextActionType;     //  点击后的行为（PushConstant.NextAction）
    private String nextActionParam; //  行为参数

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public String getAlertParam() {
        return alertParam;
    }

    public void setAlertParam(String alertParam) {
        this.alertParam = alertParam;
    }

    public int getNextActionType() {
        return nextActionType;
    }

    public void setNextActionType(int nextActionType) {
        this.nextActionType = nextActionType;
    }

    public String getNextActionParam() {
        return nextActionParam;
    }

    public void setNextActionParam(String nextActionParam) {
        this.nextActionParam = nextActionParam;
    }

    /**
     * Lists every field, payload included, with Strings in quotes; an unset title prints as
     * title='null'.
     */
    @Override
    public String toString() {
        return "Message{" +
                "messageId='" + messageId + '\'' +
                ", messageType=" + messageType +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", payload='" + payload + '\'' +
                ", alertType=" + alertType +
                ", alertParam='" + alertParam + '\'' +
                ", nextActionType=" + nextActionType +
                ", nextActionParam='" + nextActionParam + '\'' +
                '}';
    }
}
