/*
 * App-wide actions a view can trigger: opening a talk screen for a user, search, settings, logo
 * taps and bottom notification refresh, plus a searching-state query.
 */
package com.vellerex.italk.gui.views.listeners;

public interface GlobalActionsListener {

    boolean isSearching();

    void openTalkActivity(String userId, boolean isPTTMode, String displayName);

    void updateBottomNotification();

    void onLogoClick();

    void openGlobalSearch();

    void openGlobalSettings();

}
