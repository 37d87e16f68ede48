/*
 * Mutable bag of six strings and one flag for one-time-code login, with no logic: each setter
 * stores what it is given. SettingsModel owns one instance, and its copy constructor moves each
 * value across through these getters and setters. A property added here must be copied there too,
 * or the copies keep its default.
 */
package com.pelberen.sdk.models;

/**
 * Endpoints and application id used to request and verify one-time login codes. The strings start
 * empty rather than null, since the settings loader compares them with equals.
 */
public class OtpSettings {
    private String otpApplicationID = "";
    /**
     * Boxed and starting false. setAutoFetchPhoneNumber(null) stores null, and a caller that
     * unboxes the result would then throw NullPointerException.
     */
    private Boolean autoFetchPhoneNumber = false;
    private String requestOtpUrl = "";
    private String requestUserTokenUrl = "";
    private String requestAccessTokenUrl = "";
    private String requestWbAuthUrl = "";
    private String requestHttpOtpUrl = "";

    public String getOtpApplicationID() {
        return otpApplicationID;
    }

    /**
     * None of the setters rejects null. Passing null replaces the empty-string start that the
     * equals comparisons depend on.
     */
    public void setOtpApplicationID(String otpApplicationID) {
        this.otpApplicationID = otpApplicationID;
    }

    public Boolean getAutoFetchPhoneNumber() {
        return autoFetchPhoneNumber;
    }

    public void setAutoFetchPhoneNumber(Boolean autoFetchPhoneNumber) {
        this.autoFetchPhoneNumber = autoFetchPhoneNumber;
    }

    public String getRequestOtpUrl() {
        return requestOtpUrl;
    }

    public void setRequestOtpUrl(String requestOtpUrl) {
        this.requestOtpUrl = requestOtpUrl;
    }

    public String getRequestUserTokenUrl() {
        return requestUserTokenUrl;
    }

    public void setRequestUserTokenUrl(String requestUserTokenUrl) {
        this.requestUserTokenUrl = requestUserTokenUrl;
    }

    public String getRequestAccessTokenUrl() {
        return requestAccessTokenUrl;
    }

    public void setRequestAccessTokenUrl(String requestAccessTokenUrl) {
        this.requestAccessTokenUrl = requestAccessTokenUrl;
    }

    public String getRequestWbAuthUrl() {
        return requestWbAuthUrl;
    }

    public void setRequestWbAuthUrl(String requestWbAuthUrl) {
        this.requestWbAuthUrl = requestWbAuthUrl;
    }

    public String getRequestHttpOtpUrl() {
        return requestHttpOtpUrl;
    }

    public void setRequestHttpOtpUrl(String requestHttpOtpUrl) {
        this.requestHttpOtpUrl = requestHttpOtpUrl;
    }
}
