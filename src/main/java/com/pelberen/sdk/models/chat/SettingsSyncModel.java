/*
 * A flat bag of user settings held as public mutable fields with no behavior. Several options are
 * plain Strings rather than enums, so nothing here checks their allowed values.
 */
package com.pelberen.sdk.models.chat;

public class SettingsSyncModel {

   public boolean playIncomingChatSoundEffect;
   public boolean playIncomingPttSoundEffect;
   public boolean playOutgoingPttSoundEffect;
   public boolean vibratoOnIncomingPtt;
   public boolean vibratoDuringIncomingPtt;
   public boolean floatingPttButton;
   public boolean isRadioMode;
   public boolean isRecentDefaultHomepage;
   public String defaultContactType;
   public String defaultContactId;
   public boolean offlineIndication;
   public boolean isPartialFocusMode;
   public boolean isPttDuringCellular;
   public String repeatOfflineAlert;
   public boolean lowBatteryIndication;
   public boolean notifyPttEnd;
   public String showLocationLevel;
   public boolean latchedCallingPosition;
   public String pttPtvNotifications;
   public boolean keepBluetoothConnected;
   public boolean autoPlayOnBluetooth;
   public String whenBluetoothDisconnects;
   public String chatNotifications;
   public boolean soundBoost;
   public String applicationLanguage;
   /**
    * Kept as a double, not an int or enum; nothing here limits its range.
    */
   public double preferredAppearanceStyle;
   public boolean defaultGroup7SecondsWindow;
   public boolean pttEarphonesControl;
   public String pttOnVolumeButtons;

}
