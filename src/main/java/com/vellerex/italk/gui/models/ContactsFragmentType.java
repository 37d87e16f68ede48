/*
 * Names the contact list variants a contacts screen can show.
 */
package com.vellerex.italk.gui.models;

public enum ContactsFragmentType {Online, Groups, Users, MessagingContacts, AllContactsOnlineFirst, MapClusterContacts, MapContacts, OnlineWithoutStandby }
