/*
 * Holds a read-only consumption record: time, value, item name and unit, all Strings with no
 * parsing.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class CustomerButlerCardOrderRightsRecord implements Serializable {

    private String consumeTime;
    private String consumeVal;
    private String rightItemName;
    private String unit;

    public String getConsumeTime() {
        return consumeTime;
    }

    public String getConsumeVal() {
        return consumeVal;
    }

    public String getRightItemName() {
        return rightItemName;
    }

    public String getUnit() {
        return unit;
    }
}
