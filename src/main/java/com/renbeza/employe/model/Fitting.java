/*
 * Serializable, read-only description of a fitting: its identity (id, code, name, version, brand),
 * customer and employee prices, packaging and unit data, and numeric thresholds. FittingApply and
 * FittingUse each embed one, and FittingPackage holds a list of them. No setters exist, so every
 * value is fixed by however the instance was built.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Fitting implements Serializable {

    /**
     * Every numeric field here is a boxed Double and is null when unset. Callers that unbox one
     * into double arithmetic throw NullPointerException in that case.
     */
    private Double auditedSum;
    private String brand;
    private String code;
    private Double customerPrice;
    private Double employePrice;
    private String id;
    private String img;
    private String name;
    private Double packageNum;
    /**
     * suitCategory, suitPrinter, unit and unitType are free strings; nothing in this class
     * restricts them to a fixed set.
     */
    private String suitCategory;
    private String suitPrinter;
    private String unit;
    private String unitType;
    private String version;
    private Double warning;

    public Double getAuditedSum() {
        return auditedSum;
    }

    public String getBrand() {
        return brand;
    }

    public String getCode() {
        return code;
    }

    public Double getCustomerPrice() {
        return customerPrice;
    }

    public Double getEmployePrice() {
        return employePrice;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public Double getPackageNum() {
        return packageNum;
    }

    public String getSuitCategory() {
        return suitCategory;
    }

    public String getSuitPrinter() {
        return suitPrinter;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getVersion() {
        return version;
    }

    public Double getWarning() {
        return warning;
    }
}
