/*
 * Leave request record that can be passed between Android components as a Parcelable.
 * writeToParcel flattens the nine fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The getters are read-only, so after
 * unparceling the record is only read.
 */
package com.renbeza.employe.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable: LeaveRecordListActivity hands it to LeaveRecordModifyActivity, which reads it with
 * getParcelable("LeaveRecord").
 */
public class LeaveRecord implements Parcelable {

    private String auditStatus;
    private String createTime;
    /**
     * The only non-String field: a nullable Integer, which is why it is written and read with
     * writeValue and readValue instead of a primitive int call.
     */
    private Integer duration;
    private String endTime;
    private String id;
    private String reason;
    private String rejectReason;
    private String startTime;
    private String type;

    /**
     * The empty constructor leaves every field null and offers no setters, so instances built this
     * way stay empty.
     */
    public LeaveRecord() {
    }

    /**
     * The reads must follow exactly the order of the writes in writeToParcel. Reordering or
     * inserting a field on one side only would shift every later value into the wrong field.
     */
    protected LeaveRecord(Parcel in) {
        auditStatus = in.readString();
        createTime = in.readString();
        // readValue returns Object and can yield null, which matches writeValue storing a null
        // duration. The Integer class loader is passed so that the boxed value can be resolved.
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        endTime = in.readString();
        id = in.readString();
        reason = in.readString();
        rejectReason = in.readString();
        startTime = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset string fields survive the round trip as null.
        dest.writeString(auditStatus);
        dest.writeString(createTime);
        dest.writeValue(duration);
        dest.writeString(endTime);
        dest.writeString(id);
        dest.writeString(reason);
        dest.writeString(rejectReason);
        dest.writeString(startTime);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record holds no file descriptors, only strings and an Integer.
        return 0;
    }

    /**
     * Android locates the Parcelable factory by this public static field name, CREATOR.
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<LeaveRecord> CREATOR = new Creator<LeaveRecord>() {
        @Override
        public LeaveRecord createFromParcel(Parcel in) {
            return new LeaveRecord(in);
        }

        @Override
        public LeaveRecord[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill, for
            // example new LeaveRecord[3] for size 3.
            return new LeaveRecord[size];
        }
    };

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
