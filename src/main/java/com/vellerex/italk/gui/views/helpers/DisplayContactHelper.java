package com.vellerex.italk.gui.views.helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.sip.MediaType;

/**
 * Shows a contact's avatar (initials or a type icon), a camera's icon and the icon of the media a
 * contact is using.
 */
public class DisplayContactHelper {

    /**
     * A user gets its initials when the showUserAvatarWithAcronyms resource is true and there is
     * an initials view; otherwise the icon of its type (group, camera, user). No contact shows
     * the user icon.
     */
    public static void setContactImage(Contact contact, ImageView imageView, TextView textViewAcronyms) {
        if (imageView == null) {
            return;
        }
        boolean showAcronyms = contact instanceof User && textViewAcronyms != null
                && imageView.getResources().getBoolean(R.bool.showUserAvatarWithAcronyms);
        if (showAcronyms) {
            textViewAcronyms.setText(ContactAcronymsHelper.getContactAcronyms(contact.getDisplayName()));
            textViewAcronyms.setVisibility(View.VISIBLE);
            // Resource 0 clears an icon left by an earlier contact, so the initials show.
            imageView.setImageResource(0);
            return;
        }
        if (textViewAcronyms != null) {
            textViewAcronyms.setVisibility(View.GONE);
        }
        imageView.setVisibility(View.VISIBLE);
        if (contact instanceof Group) {
            imageView.setImageResource(R.drawable.group_contact_icon);
        } else if (contact instanceof Camera) {
            imageView.setImageResource(R.drawable.cameras_voip);
        } else {
            imageView.setImageResource(R.drawable.user_icon);
        }
    }

    public void setCameraImage(Camera camera, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(R.drawable.cameras_voip);
    }

    /**
     * The push-to-video icon for video, push-to-talk for audio; hidden for any other media.
     */
    public void setMediaTypeIcon(ImageView imageView, MediaType mediaType) {
        if (imageView == null) {
            return;
        }
        if (mediaType == MediaType.Video) {
            imageView.setImageResource(R.drawable.ptv_indication);
            imageView.setVisibility(View.VISIBLE);
        } else if (mediaType == MediaType.Audio) {
            imageView.setImageResource(R.drawable.ptt_indication);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
