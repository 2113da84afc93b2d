/*
 * Gson-mapped support contact block: an address, two titled phone numbers, an email, two message
 * and link pairs for social channels, and titled work-time and phone-support-time texts. Every
 * field is a String set straight from its JSON key, so display text arrives preformatted and
 * nothing is validated or combined here. The accessors are plain reads and writes, and any key
 * missing from the payload leaves its field null.
 */
package com.gartanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupportDict {

    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Each title field labels the value field after it; for example phone_number_1_title labels
     * phone_number_1, so renaming one key without the other breaks that pairing.
     */
    @SerializedName("phone_number_1_title")
    @Expose
    private String phoneNumber1Title;
    @SerializedName("phone_number_1")
    @Expose
    private String phoneNumber1;
    @SerializedName("phone_number_2_title")
    @Expose
    private String phoneNumber2Title;
    @SerializedName("phone_number_2")
    @Expose
    private String phoneNumber2;
    /**
     * Kept as a raw string with no format check.
     */
    @SerializedName("email_address")
    @Expose
    private String emailAddress;
    /**
     * Message and link are separate keys, so either can be null while the other is set; a caller
     * that shows a link with its message needs to check both.
     */
    @SerializedName("facebook_msg")
    @Expose
    private String facebookMsg;
    @SerializedName("facebook_link")
    @Expose
    private String facebookLink;
    @SerializedName("instagram_msg")
    @Expose
    private String instagramMsg;
    @SerializedName("instagram_link")
    @Expose
    private String instagramLink;
    /**
     * Work time uses the same title-plus-value pattern as the phone numbers, with the title text
     * and the time text arriving as separate keys.
     */
    @SerializedName("work_time_title")
    @Expose
    private String workTimeTitle;
    @SerializedName("work_time")
    @Expose
    private String workTime;
    /**
     * Phone support time follows the same title-plus-value pattern.
     */
    @SerializedName("phone_support_title")
    @Expose
    private String phoneSupportTitle;
    @SerializedName("phone_support_time")
    @Expose
    private String phoneSupportTime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber1Title() {
        return phoneNumber1Title;
    }

    public void setPhoneNumber1Title(String phoneNumber1Title) {
        this.phoneNumber1Title = phoneNumber1Title;
    }

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public void setPhoneNumber1(String phoneNumber1) {
        this.phoneNumber1 = phoneNumber1;
    }

    public String getPhoneNumber2Title() {
        return phoneNumber2Title;
    }

    public void setPhoneNumber2Title(String phoneNumber2Title) {
        this.phoneNumber2Title = phoneNumber2Title;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public void setPhoneNumber2(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFacebookMsg() {
        return facebookMsg;
    }

    public void setFacebookMsg(String facebookMsg) {
        this.facebookMsg = facebookMsg;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public String getInstagramMsg() {
        return instagramMsg;
    }

    public void setInstagramMsg(String instagramMsg) {
        this.instagramMsg = instagramMsg;
    }

    public String getInstagramLink() {
        return instagramLink;
    }

    public void setInstagramLink(String instagramLink) {
        this.instagramLink = instagramLink;
    }

    public String getWorkTimeTitle() {
        return workTimeTitle;
    }

    public void setWorkTimeTitle(String workTimeTitle) {
        this.workTimeTitle = workTimeTitle;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getPhoneSupportTitle() {
        return phoneSupportTitle;
    }

    public void setPhoneSupportTitle(String phoneSupportTitle) {
        this.phoneSupportTitle = phoneSupportTitle;
    }

    public String getPhoneSupportTime() {
        return phoneSupportTime;
    }

    public void setPhoneSupportTime(String phoneSupportTime) {
        this.phoneSupportTime = phoneSupportTime;
    }

}
