/*
 * Holds four values that Gson fills from JSON by the keys named in @SerializedName, and @Expose
 * also marks them for a Gson built to honour that annotation. The getters and setters only read
 * and write the fields.
 */
package com.gartanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The unsubscribed user's info in the get_consumption reply. consumption is a number.
 */
public class InfoUnsubscribed {

    @SerializedName("full_name")
    @Expose
    private String fullName;

    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;

    /**
     * Double rather than double, so a missing or null key leaves null instead of 0, and a caller
     * that unboxes it must check first.
     */
    @SerializedName("consumption")
    @Expose
    private Double consumption;

    @SerializedName("unit")
    @Expose
    private String unit;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Double getConsumption() {
        return consumption;
    }

    public void setConsumption(Double consumption) {
        this.consumption = consumption;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
