/*
 * Gson-mapped sign-in response that pairs a result code and message with account values (username,
 * token, subscription status) and nested objects: SupportDict, InfoModel, ConnectionInfoModel,
 * Plan and ServicesInfoModel. Gson builds each nested object from the JSON object under its key.
 * An absent key leaves its field null, including every boxed Integer. The accessors only read and
 * write fields.
 */
package com.gartanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignInModel {

    /**
     * Boxed Integer, so a missing response_result is null; comparing it with == to an int literal
     * unboxes it and throws NullPointerException.
     */
    @SerializedName("response_result")
    @Expose
    private Integer responseResult;
    @SerializedName("response_message")
    @Expose
    private String responseMessage;
    @SerializedName("oss_username")
    @Expose
    private String ossUsername;
    @SerializedName("oss_token")
    @Expose
    private String ossToken;
    /**
     * Also boxed, with the same null risk when the key is absent.
     */
    @SerializedName("subscription_status")
    @Expose
    private Integer subscriptionStatus;
    @SerializedName("support_dict")
    @Expose
    private SupportDict supportDict;
    @SerializedName("info")
    @Expose
    private InfoModel info;
    @SerializedName("connection_info")
    @Expose
    private ConnectionInfoModel connectionInfo;
    /**
     * Top-level ssid string, separate from the "SSID" key inside connection_info; the two are
     * independent fields and nothing here keeps them in sync.
     */
    @SerializedName("ssid")
    @Expose
    private String ssid;
    @SerializedName("plan")
    @Expose
    private Plan plan;
    @SerializedName("services_info")
    @Expose
    private ServicesInfoModel servicesInfo;
    /**
     * Mapped apart from the nested plan object; this class does not check that the two agree.
     */
    @SerializedName("plan_id")
    @Expose
    private Integer planId;
    @SerializedName("currency")
    @Expose
    private String currency;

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

    public String getOssUsername() {
        return ossUsername;
    }

    public void setOssUsername(String ossUsername) {
        this.ossUsername = ossUsername;
    }

    public String getOssToken() {
        return ossToken;
    }

    public void setOssToken(String ossToken) {
        this.ossToken = ossToken;
    }

    public Integer getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(Integer subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public SupportDict getSupportDict() {
        return supportDict;
    }

    public void setSupportDict(SupportDict supportDict) {
        this.supportDict = supportDict;
    }

    public InfoModel getInfo() {
        return info;
    }

    public void setInfo(InfoModel info) {
        this.info = info;
    }

    public ConnectionInfoModel getConnectionInfo() {
        return connectionInfo;
    }

    public void setConnectionInfo(ConnectionInfoModel connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * The accessors from here on follow a different order from the field declarations; order has
     * no effect on Gson mapping.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public ServicesInfoModel getServicesInfo() {
        return servicesInfo;
    }

    public void setServicesInfo(ServicesInfoModel servicesInfo) {
        this.servicesInfo = servicesInfo;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }
}
