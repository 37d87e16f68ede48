/*
 * Reports which phone country code prefix the user picked from the list.
 */
package com.vellerex.italk.gui.views.listeners;

public interface PhoneCountryCodesRecycleViewClickListener {
    void onPhoneCountryCodeSelected(String countryCodePrefix);
}
