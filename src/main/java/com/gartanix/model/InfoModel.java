/*
 * Gson-mapped holder for an info JSON object with a name, consumption, percentage, expiration date
 * and unit. The accessors are plain field reads and writes, and absent keys stay null.
 */
package com.gartanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoModel {

    @SerializedName("full_name")
    @Expose
    private String fullName;
    /**
     * Boxed Double, so a missing or JSON-null consumption stays null; auto-unboxing it into a
     * double would throw NullPointerException.
     */
    @SerializedName("consumption")
    @Expose
    private Double consumption;
    @SerializedName("percentage")
    @Expose
    private Double percentage;
    /**
     * Kept as the raw JSON string; no date parsing or format check happens here.
     */
    @SerializedName("expiration_date")
    @Expose
    private String expirationDate;
    @SerializedName("unit")
    @Expose
    private String unit;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Double getConsumption() {
        return consumption;
    }

    public void setConsumption(Double consumption) {
        this.consumption = consumption;
    }

    public Double getPercentage() {
        return percentage;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
