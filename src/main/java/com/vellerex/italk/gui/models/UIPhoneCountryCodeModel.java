/*
 * Holds a country's display name and phone code as a row for a sorted list adapter. A row is built
 * either from a PhoneCountryCode or by copying another row. The identity check and the content
 * check compare the same two strings, so two rows count as the same model only when their content
 * also matches.
 */
package com.vellerex.italk.gui.models;

import android.text.TextUtils;

import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

public class UIPhoneCountryCodeModel implements SortedListAdapter.ViewModel {

    private String countryName;
    private String countryCode;

    /**
     * Copies both strings. A null source leaves both fields null, and TextUtils.equals still
     * compares null fields without throwing.
     */
    public UIPhoneCountryCodeModel(UIPhoneCountryCodeModel uiPhoneCountryCodeModel) {
        if(uiPhoneCountryCodeModel == null){
            return;
        }

        this.countryName = uiPhoneCountryCodeModel.countryName;
        this.countryCode = uiPhoneCountryCodeModel.countryCode;
    }

    public UIPhoneCountryCodeModel(PhoneCountryCode phoneCountryCode) {
        if(phoneCountryCode == null){
            return;
        }

        this.countryName = phoneCountryCode.getCountryDisplayName();
        this.countryCode = phoneCountryCode.getCountryPhoneCode();
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public <T> boolean isSameModelAs(T t) {
        if (!(t instanceof UIPhoneCountryCodeModel)) {
            return false;
        }

        UIPhoneCountryCodeModel other = (UIPhoneCountryCodeModel) t;

        return TextUtils.equals(this.countryCode, other.countryCode) && TextUtils.equals(this.countryName, other.countryName);
    }

    @Override
    public <T> boolean isContentTheSameAs(T t) {
        if (!(t instanceof UIPhoneCountryCodeModel)) {
            return false;
        }

        UIPhoneCountryCodeModel other = (UIPhoneCountryCodeModel) t;
        return TextUtils.equals(this.countryName, other.countryName) && TextUtils.equals(this.countryCode, other.countryCode);
    }
}
