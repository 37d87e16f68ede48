/*
 * Chooses which contact an external channel button addresses and announces it by speech. Each NEXT
 * or PREV event rebuilds the channel list, moves currentChannelPos through it with wraparound,
 * gives the chosen id to voipService as the reply contact, then speaks a name for it. The list is
 * the focused contact alone, or else the favorite reply contact followed by pinned contacts. The
 * position is the only state kept between events, and setPaused(true) makes events do nothing.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vellerex.italk.R;
import com.vellerex.italk.common.StringUtils;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.receivers.events.ExternalChannelChangedEvent;
import com.pelberen.sdk.services.contactsService.ContactsService;
import com.pelberen.sdk.services.voipService.VoipService;

import java.util.ArrayList;
import java.util.List;

public class ChannelsButtonManager {

    private static final String LOG_TAG = ChannelsButtonManager.class.getSimpleName();
    /**
     * The check in initChannelsContacts runs before each add, so at most six contacts are
     * collected.
     */
    private static final int MAX_CHANNELS = 6;

    VoipService voipService;
    SettingsService settingsService;
    ContactsService contactsService;
    TextToSpeechManager textToSpeechManager;
    Context context;

    private boolean isPaused = false;
    /**
     * -1 means no channel has been chosen yet. The list is rebuilt on every event, so this value
     * can exceed the new list's size.
     */
    private int currentChannelPos = -1;

    public void afterInject() {

    }

    public void onExternalChannelChanged(ExternalChannelChangedEvent.Direction direction) {
        if (isPaused) {
            return;
        }
        ArrayList<Contact> channelsContacts = initChannelsContacts();
        // With no focused, favorite or pinned contact, the user is asked by speech to assign a
        // favorite, and the position stays as it was.
        if (channelsContacts.isEmpty()) {
            noChannelsContactsAlert();
        } else {
            if (direction == ExternalChannelChangedEvent.Direction.NEXT) {
                // Modulo wraps past the end and pulls back an index left over from a longer list.
                // From -1 the first step gives 0, and from 5 with 3 contacts, (5+1)%3 gives 0.
                currentChannelPos = (currentChannelPos + 1) % channelsContacts.size();
            } else if (direction == ExternalChannelChangedEvent.Direction.PREV) {
                // wrap to the last channel, also when the list shrank below the current position
                if (currentChannelPos <= 0 || currentChannelPos > channelsContacts.size()) {
                    // Example with 3 contacts: from -1 or 0 the position becomes 3 and then 2, the
                    // last entry; from 2 it simply drops to 1.
                    currentChannelPos = channelsContacts.size();
                }
                currentChannelPos = currentChannelPos - 1;
            }

            // Both calls use the same updated position; the reply contact is set before the name
            // is spoken.
            setReplyContact(channelsContacts, currentChannelPos);
            readContact(channelsContacts, currentChannelPos);
        }
        Log.d(LOG_TAG, "currentChannelPos " + currentChannelPos + "channelsContacts.size()" + channelsContacts.size());
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    private void readContact(ArrayList<Contact> channelsContacts, int currChannelPos) {
        String replyContactId = channelsContacts.get(currChannelPos).getId();
        Contact replyContact = contactsService.getContact(replyContactId);
        String contactTextToSpeak = getContactTextToSpeak(replyContact, currChannelPos);
        if (!TextUtils.isEmpty(contactTextToSpeak)) {
            textToSpeechManager.speak(contactTextToSpeak);
        }
    }

    private void setReplyContact(ArrayList<Contact> channelsContacts, int currChannelPos) {
        voipService.setReplyContact(channelsContacts.get(currChannelPos).getId());
    }

    private String getContactTextToSpeak(Contact contact, int currIndex) {
        String nameToSpeak = contact.getDisplayName();

        if (!TextUtils.isEmpty(nameToSpeak)) {
            // A name that textToSpeechManager rejects is reduced to the result of
            // getFirstNumberInSentenceIfExist. replace("", " ") then puts a space around every
            // character, turning "123" into " 1 2 3 ".
            if (!textToSpeechManager.isTextCanTts(nameToSpeak)) {
                nameToSpeak = StringUtils.getFirstNumberInSentenceIfExist(nameToSpeak);
                if (!TextUtils.isEmpty(nameToSpeak)) {
                    nameToSpeak = nameToSpeak.replace("", " ");
                }
            }
        } else {
            nameToSpeak = null;
        }

        if (TextUtils.isEmpty(nameToSpeak)) {
            // The literal text "null" counts as a missing short code; a usable short code is
            // spaced out the same way.
            if (!TextUtils.isEmpty(contact.getShortCode()) && !contact.getShortCode().equalsIgnoreCase("null")) {
                nameToSpeak = contact.getShortCode().replace("", " ");
            } else {
                // The last fallback uses the 1-based slot, so index 2 fills the format string with
                // channel number 3.
                int channelNumber = currIndex + 1;
                nameToSpeak = String.format(context.getString(R.string.default_channels_button_speakable_name), channelNumber);
            }
        }
        return nameToSpeak;
    }

    private void noChannelsContactsAlert() {
        String message = context.getString(R.string.please_assign_favorite_contact);
        textToSpeechManager.speak(message);
    }

    private ArrayList<Contact> initChannelsContacts() {
        ArrayList<Contact> channelsContacts = new ArrayList<>();
        String currentFocusContactId = voipService.getCurrentFocusContactId();
        String favoriteId = settingsService.getAppSettings().getDefaultReplyContactId();

        // A focused contact becomes the only channel; the favorite and pinned contacts are then
        // ignored.
        if (!TextUtils.isEmpty(currentFocusContactId)) {
            channelsContacts.add(contactsService.getContact(currentFocusContactId));
        } else {
            if (!TextUtils.isEmpty(favoriteId)) {
                channelsContacts.add(contactsService.getContact(favoriteId));
            }
            // The favorite takes the first slot when it is set. An id that is also pinned is added
            // again and uses a second slot.
            List<String> pinnedContactsIds = contactsService.getPinnedContacts();
            for (String contactId : pinnedContactsIds) {
                if (channelsContacts.size() == MAX_CHANNELS) {
                    break;
                }
                channelsContacts.add(contactsService.getContact(contactId));
            }
        }
        return channelsContacts;
    }


}
