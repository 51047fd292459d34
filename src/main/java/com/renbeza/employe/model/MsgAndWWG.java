/*
 * Pairs an id with two counters, unread messages and WWG orders, both starting at 0 and changed
 * only through their setters. Unlike most models here it does not implement Serializable.
 */
package com.renbeza.employe.model;

public class MsgAndWWG {
    private String id;
    private int noReadMsgCount = 0;
    private int wwgOrderCount = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNoReadMsgCount() {
        return noReadMsgCount;
    }

    public void setNoReadMsgCount(int noReadMsgCount) {
        this.noReadMsgCount = noReadMsgCount;
    }

    public int getWwgOrderCount() {
        return wwgOrderCount;
    }

    public void setWwgOrderCount(int wwgOrderCount) {
        this.wwgOrderCount = wwgOrderCount;
    }
}
