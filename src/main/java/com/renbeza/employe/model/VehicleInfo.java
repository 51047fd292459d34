/*
 * Holds a vehicle entry with a read-only id and plate number plus two mutable flags. enable starts
 * true and check starts false, so a new instance is enabled and unchecked until a setter changes
 * it.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class VehicleInfo implements Serializable {

    private String id;
    private String plateNumber;
    private boolean check;
    private boolean enable = true;

    public String getId() {
        return id;
    }

    public String getPlateNumber() {
        return plateNumber;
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
