/*
 * Carries one sign-in or sign-out entry for an employee at a site and passes it between Android
 * components as a Parcelable. The entry holds address, coordinates, time, type, result, timeout,
 * order number and identity fields. writeToParcel and the private Parcel constructor form a
 * matched pair: they walk the same fields in the same order, and mark each boxed number with a
 * presence byte so null survives the trip. CREATOR ties the two together for the framework.
 */
package com.renbeza.employe.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DailySignRule implements Parcelable {

    private String id; //签到记录ID
    private Long date; //日期
    private String signAddress; //签到地点
    private Double signLongitude; //签到经度
    private Double signLatitude; //签到纬度
    private Long signTime; //签到时间
    private String signType; //签到类型 ( 1签到   2签退 )
    private Integer outTime; //超时时间 单位：分钟
    private String signResult; //签到结果 ( 1.成功  2.失败）
    private Long createTime; //创建时间
    private String siteId; //网点ID
    private String status; //状态
    private String employeId; //员工ID
    private String employeName; //员工名字
    private String moblie; //员工手机号
    private Integer signSerial; //签到次序
    private String siteParentId; //上级网点ID
    /**
     * siteParentId, add and remark are never written to or read from the parcel. A copy rebuilt
     * from a parcel therefore has null, false and false there, whatever the sender held.
     */
    private boolean add;
    private boolean remark = false;

    public String getSiteParentId() {
        return siteParentId;
    }

    public void setSiteParentId(String siteParentId) {
        this.siteParentId = siteParentId;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isRemark() {
        return remark;
    }

    /**
     * setDailySign in DailySignRuleD copies this flag into remark or remark2, depending on
     * signType.
     */
    public void setRemark(boolean remark) {
        this.remark = remark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getSignAddress() {
        return signAddress;
    }

    public void setSignAddress(String signAddress) {
        this.signAddress = signAddress;
    }

    public Double getSignLongitude() {
        return signLongitude;
    }

    public void setSignLongitude(Double signLongitude) {
        this.signLongitude = signLongitude;
    }

    public Double getSignLatitude() {
        return signLatitude;
    }

    public void setSignLatitude(Double signLatitude) {
        this.signLatitude = signLatitude;
    }

    public Long getSignTime() {
        return signTime;
    }

    public void setSignTime(Long signTime) {
        this.signTime = signTime;
    }

    public String getSignType() {
        return signType;
    }

    /**
     * A signType of "1" marks a sign-in; DailySignRuleD.setDailySign treats every other value,
     * including null, as a sign-out.
     */
    public void setSignType(String signType) {
        this.signType = signType;
    }

    public Integer getOutTime() {
        return outTime;
    }

    public void setOutTime(Integer outTime) {
        this.outTime = outTime;
    }

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmployeId() {
        return employeId;
    }

    public void setEmployeId(String employeId) {
        this.employeId = employeId;
    }

    public String getEmployeName() {
        return employeName;
    }

    public void setEmployeName(String employeName) {
        this.employeName = employeName;
    }

    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public Integer getSignSerial() {
        return signSerial;
    }

    public void setSignSerial(Integer signSerial) {
        this.signSerial = signSerial;
    }

    /**
     * Public no-argument constructor for building an empty record and filling it through setters;
     * the Parcel constructor is private and reachable only through CREATOR.
     */
    public DailySignRule() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
     * one method without the other shifts every later read and yields wrong values.
     */
    private DailySignRule(Parcel in) {
        id = in.readString();
        // A 0 byte means the sender held null and wrote no long, so the next read is already the
        // signAddress string.
        if (in.readByte() == 0) {
            date = null;
        } else {
            date = in.readLong();
        }
        signAddress = in.readString();
        if (in.readByte() == 0) {
            signLongitude = null;
        } else {
            signLongitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            signLatitude = null;
        } else {
            signLatitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            signTime = null;
        } else {
            signTime = in.readLong();
        }
        signType = in.readString();
        if (in.readByte() == 0) {
            outTime = null;
        } else {
            outTime = in.readInt();
        }
        signResult = in.readString();
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        siteId = in.readString();
        status = in.readString();
        employeId = in.readString();
        employeName = in.readString();
        moblie = in.readString();
        if (in.readByte() == 0) {
            signSerial = null;
        } else {
            signSerial = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Marker 1 then the value, or marker 0 alone: date 5 writes byte 1 and long 5, while a
        // null date writes only byte 0.
        if (date == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(date);
        }
        dest.writeString(signAddress);
        if (signLongitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(signLongitude);
        }
        if (signLatitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(signLatitude);
        }
        if (signTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(signTime);
        }
        dest.writeString(signType);
        if (outTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(outTime);
        }
        dest.writeString(signResult);
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createTime);
        }
        dest.writeString(siteId);
        dest.writeString(status);
        dest.writeString(employeId);
        dest.writeString(employeName);
        dest.writeString(moblie);
        // signSerial is the last item in both methods; any new parceled field must go at the same
        // position in both.
        if (signSerial == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(signSerial);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework reads this static field to rebuild instances; createFromParcel hands the
     * parcel to the private constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<DailySignRule> CREATOR = new Creator<DailySignRule>() {
        @Override
        public DailySignRule createFromParcel(Parcel in) {
            return new DailySignRule(in);
        }

        @Override
        public DailySignRule[] newArray(int size) {
            return new DailySignRule[size];
        }
    };
}
