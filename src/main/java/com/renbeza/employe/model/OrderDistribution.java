/*
 * Holds one distribution record read-only: its number and time, the assigned driver's id and name,
 * and the vehicle's id and plate number. Each field has only a getter, so it stays null unless
 * filled through deserialization or reflection.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class OrderDistribution implements Serializable {

    private String distributionNumber;
    private String distributionTime;
    private String driverId;
    private String driverName;
    private String plateNumber;
    private String vehicleId;

    public String getDistributionNumber() {
        return distributionNumber;
    }

    public String getDistributionTime() {
        return distributionTime;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getVehicleId() {
        return vehicleId;
    }
}
