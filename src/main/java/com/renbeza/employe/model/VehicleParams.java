/*
 * Holds a chosen driver and vehicle, each as an id and a display name. Every field has a public
 * setter and none is validated, so callers must keep each id consistent with its name themselves,
 * and any field never set stays null.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class VehicleParams implements Serializable {

    private String driverId;
    private String driverName;
    private String vehicleId;
    private String vehicleName;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
