package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.userProfile.Account;

/**
 * Carries the account that was loaded; it may be null.
 */
public class UIAccountLoadedEvent {

    private final Account account;

    public UIAccountLoadedEvent(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
