/*
 * Routes an incoming intent, identified by its MIME type and data URI, to the talk screen and then
 * finishes itself. afterViews checks that an intent exists and the login succeeded, reads a
 * contact id from the first row of the data URI, and builds the activities to open: a start screen
 * plus a chat-mode talk screen for chat messages, or a talk screen for audio or video calls. A
 * missing or unknown type opens nothing, and the activity finishes on every path.
 */
package com.vellerex.italk.gui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.managers.LoginManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.service.models.LoginState;
import com.pelberen.sdk.models.contacts.Contact;

public class LauncherActivity extends AppCompatActivity {

    private static String LOG_TAG = LauncherActivity.class.getCanonicalName();

    ChatManager chatManager;

    AddressBookManager addressBookManager;

    LoginManager loginManager;

    VoiceManager voiceManager;

    /**
     * Needs loginManager to be set before it runs; each exit path calls finish, so this activity
     * never stays on screen.
     */
    protected void afterViews() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;

        }
        // Any login state other than LoginSuccess finishes without routing.
        if (loginManager.getLoginState() != LoginState.LoginSuccess) {
            finish();
            return;
        }

        String contactId = readDataFromIntent(intent.getData());
        Intent[] targetIntents = getIntentsByMimeType(intent.getType(), contactId);
        if (targetIntents != null) {
            startActivities(targetIntents);
        }

        finish();
    }

    private String readDataFromIntent(Uri uri) {
        if (uri == null) {
            return null;
        }
        String mimeType = getIntent().getType();
        if (mimeType == null) {
            return null;
        }
        // Only the three MIME types read from resources trigger the query; any other type yields a
        // null contact id.
        if (mimeType.equals(getResources().getString(R.string.mime_type_audio_call)) || mimeType.equals(getResources().getString(R.string.mime_type_video_call)) || mimeType.equals(getResources().getString(R.string.mime_type_chat_message))) {
            String contactId = null;
            // Reads column data1 of the first row as the contact id; if reading fails, a warning
            // is logged and null is returned.
            Cursor cursor = managedQuery(uri, null, null, null, null);
            if (cursor.moveToNext()) {
                try {
                    contactId = cursor.getString(cursor
                            .getColumnIndex("data1"));
                }
                catch (Exception e) {
                    Log.w(LOG_TAG, "cannot parse username data");
                }
            }

            cursor.close();
            return contactId;
        }
        return null;
    }

    private Intent[] getIntentsByMimeType(String mimeType, String contactId) {
        if (mimeType == null) {
            return null;
        }
        Intent[] intents = null;

        if (mimeType.equals(getResources().getString(R.string.mime_type_chat_message))) {
            // startActivities puts the last intent on top, so the talk screen opens in chat mode
            // above the start screen, whose intent carries FLAG_ACTIVITY_NEW_TASK.
            intents = new Intent[]{StartActivity_.intent(this).get().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), TalkActivity_.intent(this).contactId(contactId).startWithChat(true).get()};
        }
        else if (mimeType.equals(getResources().getString(R.string.mime_type_audio_call))) {
            intents = getCallIntents(false, contactId);
        }
        else if (mimeType.equals(getResources().getString(R.string.mime_type_video_call))) {
            intents = getCallIntents(true, contactId);
        }
        return intents;
    }

    private Intent[] getCallIntents(Boolean video, String contactId) {
        Contact contact = addressBookManager.getContact(contactId);
        if (contact != null) {
            contact.getDisplayName();
        }

        Intent[] intents;
        // Video calls add startWithVideo; audio calls pass only the contact id.
        if (video) {
            intents = new Intent[]{TalkActivity_.intent(this).contactId(contactId).startWithVideo(true).get()};
        }
        else {
            intents = new Intent[]{TalkActivity_.intent(this).contactId(contactId).get()};
        }

        return intents;
    }
}
