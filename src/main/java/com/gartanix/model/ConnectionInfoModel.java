/*
 * Gson-mapped holder for a connection info JSON object: each private field is bound to its JSON
 * key by @SerializedName, and the getters and setters only read and write those fields with no
 * checks. Keys absent from the JSON leave their field null.
 */
package com.gartanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectionInfoModel {

    @SerializedName("SSID")
    @Expose
    private String sSID;
    @SerializedName("Protocol")
    @Expose
    private String protocol;
    /**
     * The JSON key contains a space, so only this annotation can match it; a Java field name could
     * not.
     */
    @SerializedName("EAP Method")
    @Expose
    private String eAPMethod;
    @SerializedName("Identity")
    @Expose
    private String identity;
    /**
     * Lowercase key, unlike the capitalized keys above; Gson matches names case-sensitively, so
     * this spelling must match the payload exactly.
     */
    @SerializedName("password")
    @Expose
    private String password;

    public String getSSID() {
        return sSID;
    }

    public void setSSID(String sSID) {
        this.sSID = sSID;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getEAPMethod() {
        return eAPMethod;
    }

    public void setEAPMethod(String eAPMethod) {
        this.eAPMethod = eAPMethod;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
