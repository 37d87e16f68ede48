package com.vellerex.italk.gui.models;

/**
 * One entry of the country phone-code list: the dialling code, the country code and the name
 * shown for it.
 */
public class PhoneCountryCode {
    private String countryPhoneCode;
    private String countryCode;
    private String countryDisplayName;

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryDisplayName() {
        return countryDisplayName;
    }

    public void setCountryDisplayName(String countryDisplayName) {
        this.countryDisplayName = countryDisplayName;
    }
}
