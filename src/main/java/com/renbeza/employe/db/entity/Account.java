/*
 * Plain entity for one saved login, with a nullable Long key, six text fields and a primitive
 * timestamp. It can be built in one step through the all-fields constructor, or empty and then
 * filled through the setters.
 */
package com.renbeza.employe.db.entity;

/**
 * A saved login account (table "ACCOUNT", see AccountDao): login name and password, with the
 * engineer's name, head image and site shown in the account list, and the time it was saved.
 */
public class Account {

    /**
     * Boxed Long, so an account that has not been given a key can hold null.
     */
    private Long id;
    private String loginName;
    private String loginPassword;
    private String employeName;
    private String headImage;
    private String siteName;
    /**
     * Primitive long, so it is never null. It reads 0 until set, for example on an object made
     * with the no-argument constructor.
     */
    private long date;

    /**
     * The arguments follow the field order. Five of them are Strings, so passing them in the wrong
     * order still compiles and silently stores values in the wrong fields.
     */
    public Account(Long id, String loginName, String loginPassword, String employeName,
            String headImage, String siteName, long date) {
        this.id = id;
        this.loginName = loginName;
        this.loginPassword = loginPassword;
        this.employeName = employeName;
        this.headImage = headImage;
        this.siteName = siteName;
        this.date = date;
    }

    /**
     * Leaves every String and the id null and the date 0 until the setters run.
     */
    public Account() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return this.loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getEmployeName() {
        return this.employeName;
    }

    public void setEmployeName(String employeName) {
        this.employeName = employeName;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSiteName() {
        return this.siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
