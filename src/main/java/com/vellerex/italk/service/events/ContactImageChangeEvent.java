package com.vellerex.italk.service.events;

import android.graphics.Bitmap;

/**
 * Carries a contact image that became available, and whether it is the profile image.
 */
public class ContactImageChangeEvent {

    public final String ContactId;
    public final Bitmap Bitmap;
    public final boolean IsProfileImage;

    public ContactImageChangeEvent(String contactId, Bitmap bitmap, boolean isProfileImage) {
        this.ContactId = contactId;
        this.Bitmap = bitmap;
        this.IsProfileImage = isProfileImage;
    }
}
