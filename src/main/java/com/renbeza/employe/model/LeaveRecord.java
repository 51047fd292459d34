package com.renbeza.employe.model;

import java.io.Serializable;

public class LeaveRecord implements Serializable {

    private String auditStatus;
    private String createTime;
    private Integer duration;
    private String endTime;
    private String id;
    private String reason;
    private String rejectReason;
    private String startTime;
    private String type;

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }
}
