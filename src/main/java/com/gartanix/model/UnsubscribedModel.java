/*
 * Gson-mapped response sharing the response_result, response_message, subscription_status, info
 * and plan keys with SignInModel. Here info and plan bind to InfoUnsubscribed and PlanUnsubscribed
 * instead of InfoModel and Plan. It has no token, support, connection or services fields, and keys
 * absent from the JSON leave fields null.
 */
package com.gartanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnsubscribedModel {

    @SerializedName("response_result")
    @Expose
    private Integer responseResult;
    @SerializedName("response_message")
    @Expose
    private String responseMessage;
    /**
     * Boxed Integer, so a missing subscription_status stays null and unboxing it throws
     * NullPointerException.
     */
    @SerializedName("subscription_status")
    @Expose
    private Integer subscriptionStatus;
    @SerializedName("info")
    @Expose
    private InfoUnsubscribed info;
    @SerializedName("plan")
    @Expose
    private PlanUnsubscribed plan;

    public Integer getResponseResult() {
        return responseResult;
    }

    public void setResponseResult(Integer responseResult) {
        this.responseResult = responseResult;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public Integer getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(Integer subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public InfoUnsubscribed getInfo() {
        return info;
    }

    public void setInfo(InfoUnsubscribed info) {
        this.info = info;
    }

    public PlanUnsubscribed getPlan() {
        return plan;
    }

    public void setPlan(PlanUnsubscribed plan) {
        this.plan = plan;
    }

}
