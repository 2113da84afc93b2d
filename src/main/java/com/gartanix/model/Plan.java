/*
 * Holds five plan values that Gson binds to JSON by their @SerializedName keys, with plain getters
 * and setters. Speed, price and currency stay text, so nothing here parses or checks them as
 * numbers.
 */
package com.gartanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The subscribed user's plan in the get_consumption reply. quota is a number.
 */
public class Plan {

    @SerializedName("plan_name")
    @Expose
    private String planName;

    @SerializedName("speed")
    @Expose
    private String speed;

    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("currency")
    @Expose
    private String currency;

    /**
     * The only numeric field; as a Double it stays null when the reply has no quota, and unboxing
     * that in a caller would throw.
     */
    @SerializedName("quota")
    @Expose
    private Double quota;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getQuota() {
        return quota;
    }

    public void setQuota(Double quota) {
        this.quota = quota;
    }
}
