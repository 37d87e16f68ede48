package com.pelberen.sdk.services.generalService.events;

import com.pelberen.sdk.models.userProfile.Account;

/**
 * The logged-in user's account was loaded; the account may be null.
 */
public class AccountLoadedEvent {

    private final Account account;

    public AccountLoadedEvent(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
