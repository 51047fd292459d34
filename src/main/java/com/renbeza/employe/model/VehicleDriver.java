/*
 * Holds a driver entry with a read-only id and name plus two mutable flags. enable starts true and
 * check starts false, so a new instance is enabled and unchecked until a setter changes it.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class VehicleDriver implements Serializable {

    private String driverName;
    private String id;
    private boolean check;
    private boolean enable = true;

    public String getDriverName() {
        return driverName;
    }

    public String getId() {
        return id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
