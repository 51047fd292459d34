/*
 * Holds a read-only notice: id, name, content, time and status, all Strings with no setters.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class CompanyNotice implements Serializable {

    private String content;
    private String id;
    private String name;
    private String noticeTime;
    private String status;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public String getStatus() {
        return status;
    }
}
