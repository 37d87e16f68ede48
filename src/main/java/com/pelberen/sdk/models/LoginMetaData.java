package com.pelberen.sdk.models;

/**
 * Device identifiers sent with a login. Either may be null when the device does not give it.
 */
public class LoginMetaData {
    private final String imei;
    private final String imsi;

    public LoginMetaData(String imei, String imsi) {
        this.imei = imei;
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }
}
