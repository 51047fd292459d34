/*
 * Holds a title, tip, url and two flags. The setters return this so calls can be chained, for
 * example new CodeByEmploye().setTitle(t).setTip(p).setOpen(true).
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class CodeByEmploye implements Serializable {

    private String tip;
    private String title;
    private String url;
    /**
     * Both flags are primitive booleans and read false until set.
     */
    private boolean buy;
    private boolean open;

    public String getTip() {
        return tip;
    }

    public CodeByEmploye setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CodeByEmploye setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * url has no setter and keeps whatever value was loaded into it.
     */
    public String getUrl() {
        return url;
    }

    public boolean isBuy() {
        return buy;
    }

    public CodeByEmploye setBuy(boolean buy) {
        this.buy = buy;
        return this;
    }

    public boolean isOpen() {
        return open;
    }

    public CodeByEmploye setOpen(boolean open) {
        this.open = open;
        return this;
    }
}
