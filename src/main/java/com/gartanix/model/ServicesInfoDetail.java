/*
 * Gson-mapped entry for one numbered service option; all three values stay raw strings, so any
 * numeric use needs parsing by the caller.
 */
package com.gartanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServicesInfoDetail {

    @SerializedName("speed")
    @Expose
    private String speed;
    @SerializedName("daily_limit")
    @Expose
    private String dailyLimit;
    /**
     * A price such as "9.99" is kept verbatim, including any formatting the JSON carries.
     */
    @SerializedName("price")
    @Expose
    private String price;

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(String dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
