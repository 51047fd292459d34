/*
 * Combines a sign-in and a sign-out into one row. The first group of fields holds the sign-in
 * side, the fields ending in 2 hold the sign-out side, and startTime and endTime hold two time
 * texts. setDailySign routes a DailySignRule into one side by its signType, so calling it once per
 * record fills the pair in either order. The four boolean flags default to true, false, false and
 * false; only callers set them, except that setDailySign sets the two remark flags. Parcelling
 * covers the same fields and order as DailySignRule, but none of the flags, the 2 fields,
 * startTime or endTime.
 */
package com.renbeza.employe.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DailySignRuleD implements Parcelable {

    /**
     * enable starts true while the other three flags start false. None of the four is parceled, so
     * a copy rebuilt from a parcel gets these defaults again.
     */
    private boolean enable = true;//签到可用
    private boolean check = false;//是否被点击过
    /**
     * setDailySign writes remark from a sign-in record and remark2 from any other record, so each
     * side keeps its own flag.
     */
    private boolean remark = false;//签到详情
    private boolean remark2 = false;//签出详情

    /**
     * The fields ending in 2 mirror the sign-in fields for the sign-out side. Only setDailySign or
     * their setters fill them, and none of them travels through the parcel.
     */
    private String id2; //签到规则ID
    /**
     * startTime and endTime are plain strings with no parsing or check against signTime; only
     * their setters write them.
     */
    private String startTime; //开始时间
    private String endTime; //结束时间
    private String signAddress2; //签到地点
    private Long signTime2; //签到时间
    private String signType2; //签到类型 ( 1签到   2签退 )
    private String signResult2; //签到结果 ( 1.成功  2.失败）

    /**
     * Unlike id2, id can come from either side: setDailySign fills it from the first record of any
     * type and from every sign-in.
     */
    private String id; //签到规则ID
    private Long date; //日期
    private String signAddress; //签到地点
    /**
     * setDailySign never sets the coordinates, outTime, createTime or the identity fields; they
     * are parceled, so they survive a trip that the 2 fields do not.
     */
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

    public boolean isRemark() {
        return remark;
    }

    public void setRemark(boolean remark) {
        this.remark = remark;
    }

    public boolean isRemark2() {
        return remark2;
    }

    public void setRemark2(boolean remark2) {
        this.remark2 = remark2;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSignAddress2() {
        return signAddress2;
    }

    public void setSignAddress2(String signAddress2) {
        this.signAddress2 = signAddress2;
    }

    public Long getSignTime2() {
        return signTime2;
    }

    public void setSignTime2(Long signTime2) {
        this.signTime2 = signTime2;
    }

    public String getSignType2() {
        return signType2;
    }

    public void setSignType2(String signType2) {
        this.signType2 = signType2;
    }

    public String getSignResult2() {
        return signResult2;
    }

    public void setSignResult2(String signResult2) {
        this.signResult2 = signResult2;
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

    public DailySignRuleD() {
    }

    /**
     * Reads the same fields in the same order as DailySignRule's parcel constructor, so both
     * classes share one layout; the flags keep their field defaults.
     */
    private DailySignRuleD(Parcel in) {
        id = in.readString();
        // Byte 0 means the sender wrote null and skipped the long, so date stays null and the next
        // read is signAddress.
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
        // Last parceled field; any field added must be written here and read at the same position
        // in the constructor.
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
     * Static field the framework uses to rebuild instances; it delegates to the private
     * constructor.
     */
    public static final Creator<DailySignRuleD> CREATOR = new Creator<DailySignRuleD>() {
        @Override
        public DailySignRuleD createFromParcel(Parcel in) {
            return new DailySignRuleD(in);
        }

        @Override
        public DailySignRuleD[] newArray(int size) {
            return new DailySignRuleD[size];
        }
    };

    /**
     * id is taken from a record that is not type "1" only while id is still unset. A sign-out copied
     * after a sign-in therefore fills id2 and leaves id alone. Only type, result, address, time and
     * remark are copied; coordinates, outTime and the other fields are left as they were.
     */
    public void setDailySign(DailySignRule dailySignRule) {
        // For example, a sign-out with id B arriving first sets both id and id2 to B; a later
        // sign-in with id A then replaces id with A.
        if (getId() == null) {
            setId(dailySignRule.getId());
        }
        // Only the exact string "1" counts as a sign-in; null or any other type, such as "2",
        // takes the sign-out branch. Calling equals on the literal keeps a null signType from
        // throwing.
        if ("1".equals(dailySignRule.getSignType())) {
            // Every sign-in overwrites id, and a second sign-in replaces all of the sign-in
            // fields.
            setId(dailySignRule.getId());
            setSignType(dailySignRule.getSignType());
            setSignResult(dailySignRule.getSignResult());
            setSignAddress(dailySignRule.getSignAddress());
            setSignTime(dailySignRule.getSignTime());
            setRemark(dailySignRule.isRemark());
        } else {
            // A second sign-out overwrites all five 2 fields, so the last one passed in wins.
            setId2(dailySignRule.getId());
            setSignType2(dailySignRule.getSignType());
            setSignResult2(dailySignRule.getSignResult());
            setSignAddress2(dailySignRule.getSignAddress());
            setSignTime2(dailySignRule.getSignTime());
            setRemark2(dailySignRule.isRemark());
        }
    }
}
