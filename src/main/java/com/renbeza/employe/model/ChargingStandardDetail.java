/*
 * Holds one price line made of service type, project, level, unit and price, all read-only.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class ChargingStandardDetail implements Serializable {

    /**
     * Boxed Double, so a missing price reads null. Unboxing it into a double without a null check
     * throws NullPointerException.
     */
    private Double price;
    private String serviceLevel;
    private String serviceProject;
    private String serviceType;
    private String unit;

    public Double getPrice() {
        return price;
    }

    public String getServiceLevel() {
        return serviceLevel;
    }

    public String getServiceProject() {
        return serviceProject;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getUnit() {
        return unit;
    }
}
