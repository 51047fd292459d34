/*
 * Plain data record for one employee's attendance on one day. It has a sign-in half and a sign-out
 * half, each with an address, coordinates, a time, a result and a separate Integer field, plus
 * site, status and employee identity. All state lives in private boxed fields reached only through
 * paired getters and setters. No method derives or checks a value, so any agreement between the
 * two halves is up to the caller.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

/**
 * Serializable, and every field is a String or a boxed number, so the whole record can go through
 * Java serialization as is.
 */
public class DailySign implements Serializable {
    private String id; //签到ID
    private Long date; //签到日期
    private String signinAddress; //签到地点
    /**
     * Coordinates and times default to zero instead of null, so their getters return 0 for an
     * unfilled record; id, date, addresses and the identity strings default to null.
     */
    private Double signinLongitude = 0.0; //签到经度
    private Double signinLatitude = 0.0; //签到纬度
    private Long signinTime = 0L; //签到时间
    /**
     * Starts at 0; because it is boxed, a caller may still store null here.
     */
    private Integer ioutTime = 0;
    /**
     * Starts as "0", which is neither listed outcome, so a new record reads as undecided until a
     * result is written.
     */
    private String signinResult = "0"; //签到结果 (待定 1签到成功 2签到失败)
    private String signoutAddress; //签退地点
    private Double signoutLongitude = 0.0; // 签退经度
    private Double signoutLatitude = 0.0; // 签退纬度
    private Long signoutTime = 0L; //签退时间
    /**
     * Same default of 0 as ioutTime, for the sign-out half.
     */
    private Integer ooutTime = 0;
    /**
     * Also starts as "0" and is independent of signinResult; setting one result never changes the
     * other.
     */
    private String signoutResult = "0"; //签出结果 (待定 1签出成功 2签出失败)
    private String siteId; //网点ID
    private String status; //状态
    private String employeId; //员工ID
    private String employeName; //员工名字
    private String moblie; //员工手机号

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

    public String getSigninAddress() {
        return signinAddress;
    }

    public void setSigninAddress(String signinAddress) {
        this.signinAddress = signinAddress;
    }

    public Double getSigninLongitude() {
        return signinLongitude;
    }

    public void setSigninLongitude(Double signinLongitude) {
        this.signinLongitude = signinLongitude;
    }

    public Double getSigninLatitude() {
        return signinLatitude;
    }

    public void setSigninLatitude(Double signinLatitude) {
        this.signinLatitude = signinLatitude;
    }

    public Long getSigninTime() {
        return signinTime;
    }

    public void setSigninTime(Long signinTime) {
        this.signinTime = signinTime;
    }

    public Integer getIoutTime() {
        return ioutTime;
    }

    public void setIoutTime(Integer ioutTime) {
        this.ioutTime = ioutTime;
    }

    public String getSigninResult() {
        return signinResult;
    }

    public void setSigninResult(String signinResult) {
        this.signinResult = signinResult;
    }

    public String getSignoutAddress() {
        return signoutAddress;
    }

    public void setSignoutAddress(String signoutAddress) {
        this.signoutAddress = signoutAddress;
    }

    public Double getSignoutLongitude() {
        return signoutLongitude;
    }

    public void setSignoutLongitude(Double signoutLongitude) {
        this.signoutLongitude = signoutLongitude;
    }

    public Double getSignoutLatitude() {
        return signoutLatitude;
    }

    public void setSignoutLatitude(Double signoutLatitude) {
        this.signoutLatitude = signoutLatitude;
    }

    public Long getSignoutTime() {
        return signoutTime;
    }

    /**
     * Nothing ties this to signinTime; a sign-out time earlier than the sign-in time is stored as
     * given.
     */
    public void setSignoutTime(Long signoutTime) {
        this.signoutTime = signoutTime;
    }

    public Integer getOoutTime() {
        return ooutTime;
    }

    public void setOoutTime(Integer ooutTime) {
        this.ooutTime = ooutTime;
    }

    public String getSignoutResult() {
        return signoutResult;
    }

    public void setSignoutResult(String signoutResult) {
        this.signoutResult = signoutResult;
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
}
