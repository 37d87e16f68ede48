/*
 * Shows the current focus-mode group name on a secondary display reached through SublcdManager,
 * speaks it aloud with TextToSpeech, and steps through the address book's groups when key
 * broadcasts arrive. The focus-mode contact id held by settingsManager is the shared state.
 * Broadcasts move it forward or backward, drawing reads its name, and settings-changed events
 * redraw the fallback title when it is cleared. onCreate registers the event bus, the broadcast
 * receiver and display events, and onDestroy undoes each one.
 */
package com.vellerex.italk.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SublcdManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vellerex.italk.gui.events.UISettingsChangedEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SublcdActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private static final String LOG_TAG = SublcdActivity.class.getName();
    /**
     * System service name passed to getSystemService; if that returns null, every display call is
     * skipped.
     */
    private final String SERVICE_SUBLCD = "sublcd";
    private final String KEYCODE_FORWARD_NEW_ACTION = "com.android.action.KEYCODE_FORWARD_NEW";
    private final String KEYCODE_BACKWARD_ACTION = "com.android.action.KEYCODE_BACKWARD";
    private final String KEYCODE_DOUBLE_SURE_ACTION = "com.android.action.KEYCODE_DOUBLE_SURE";
    private final String KEYCODE_SURE_ACTION = "com.android.action.KEYCODE_SURE";
    private final String KEYCODE_BACK_ACTION = "com.android.action.KEYCODE_BACK";
    private final String EXTRA_PACKAGE_NAME = "pkgname";
    /**
     * Title drawn when no focus-mode group name is found.
     */
    private final String defaultValue = "Wide bridge";
    private SublcdManager mSublcdManager;
    private TextToSpeech textToSpeech;
    /**
     * Assigned by SublcdActivity_ before this class's onCreate runs.
     */
    SettingsManager settingsManager;
    AddressBookManager addressBookManager;
    private SublcdBroadcast mLcdReceiver = new SublcdBroadcast();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Engine setup is asynchronous; onInit reports the result and sets the language.
        textToSpeech = new TextToSpeech(this, this);
        String groupName = null;
        // The stored focus-mode contact's display name becomes the first title; with no match the
        // fallback title is drawn.
        if (settingsManager != null) {
            Contact contact = addressBookManager.getContact(settingsManager.getFocusModeContactId());
            if (contact != null) {
                groupName = contact.getDisplayName();
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KEYCODE_FORWARD_NEW_ACTION);
        intentFilter.addAction(KEYCODE_BACKWARD_ACTION);
        intentFilter.addAction(KEYCODE_BACK_ACTION);
        intentFilter.addAction(KEYCODE_SURE_ACTION);
        intentFilter.addAction(KEYCODE_DOUBLE_SURE_ACTION);
        // onDestroy holds the matching unregisterReceiver. SURE and DOUBLE_SURE broadcasts are
        // received but trigger no action in SublcdBroadcast.
        registerReceiver(mLcdReceiver, intentFilter);

        mSublcdManager = (SublcdManager) getSystemService(SERVICE_SUBLCD);
        if (mSublcdManager != null) {
            mSublcdManager.registerEvent(this);
            mSublcdManager.clearContentArea(this, true);
            drawSelectedGroupText(groupName != null ? groupName : defaultValue);
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mLcdReceiver);
        if (mSublcdManager != null) {
            mSublcdManager.unregisterEvent(this);
        }
        // Releases the speech engine created in onCreate.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    private void drawSelectedGroupText(String text) {
        if (mSublcdManager == null) {
            return;
        }
        // Clears before drawing so a shorter title leaves no trace of the previous one; null text
        // leaves the area blank.
        mSublcdManager.clearContentArea(this, true);
        if (text != null) {
            // white, RGB without alpha
            mSublcdManager.drawText(this, 0, 20, 128, 20, 20, text, 0xFFFFFF, 1, 0);
        }
    }

    private void changeFocusModeGroup(boolean backward) {
        String selectedTitle = null;
        // With no groups nothing is stored, the fallback title is drawn and nothing is spoken.
        int groupSize = addressBookManager.getGroupsSize();
        if (groupSize > 0) {
            String contactId = settingsManager != null ? settingsManager.getFocusModeContactId() : "";
            int groupIndex = 0;
            // With no focus id, or a focus contact that is not a Group, groupIndex stays 0 and the
            // first group is picked in either direction.
            if (!TextUtils.isEmpty(contactId)) {
                Contact currentContact = addressBookManager.getContact(settingsManager.getFocusModeContactId());
                if (currentContact instanceof Group) {
                    Group currentGroup = (Group) currentContact;
                    groupIndex = addressBookManager.getGroupPosition(currentGroup);
                    // Wraps at both ends. With 3 groups and the current one at 2, forward gives 3,
                    // which wraps to 0; backward from 0 gives -1, which wraps to 2.
                    if (!backward) {
                        groupIndex++;
                        if (groupIndex >= groupSize) {
                            groupIndex = 0;
                        }
                    } else {
                        groupIndex--;
                        if (groupIndex < 0) {
                            groupIndex = groupSize - 1;
                        }
                    }

                }
            }
            Group selectedGroup = addressBookManager.getGroup(groupIndex);
            if (selectedGroup != null) {
                // Persists the new selection so the next key press steps from it.
                settingsManager.setFocusModeContactId(selectedGroup.getId());
                selectedTitle = selectedGroup.getDisplayName();
            }
        }
        drawSelectedGroupText(selectedTitle != null ? selectedTitle : defaultValue);
        // Speaks only a real group name; the fallback title is shown but not spoken.
        textTosSpeech(selectedTitle);
    }


    private void textTosSpeech(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // QUEUE_FLUSH drops any utterance still pending, so rapid presses speak only the latest
        // name.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onInit(int status) {
        // Failures are only logged; speak calls are still made afterward.
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(LOG_TAG, "textToSpeech Language is not supported");
            }
        } else {
            Log.e(LOG_TAG, "textToSpeech initialize Failed");
        }
    }

    /**
     * Delivered on the main thread; priority 8 puts it ahead of lower-priority subscribers to the
     * same event on the same posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 8)
    public void onEvent(UISettingsChangedEvent event) {
        // TextUtils.equals treats two nulls as equal, so null-to-null is no change.
        boolean garageChanged = !TextUtils.equals(event.getNewSettingsModel().getFocusModeContactId(), event.getOldSettingsModel().getFocusModeContactId());
        // Only clearing the focus id redraws here; a switch to another non-empty id leaves the
        // display as it is.
        if (garageChanged && TextUtils.isEmpty(event.getNewSettingsModel().getFocusModeContactId())) {
            drawSelectedGroupText(defaultValue);
        }
    }

    class SublcdBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            // Broadcasts without this app's package name in the pkgname extra are ignored.
            if (context.getPackageName().equals(packageName)) {
                if (KEYCODE_FORWARD_NEW_ACTION.equals(intent.getAction())) {
                    changeFocusModeGroup(false);
                } else if (KEYCODE_BACKWARD_ACTION.equals(intent.getAction())) {
                    changeFocusModeGroup(true);
                } else if (KEYCODE_BACK_ACTION.equals(intent.getAction())) {
                    // Finishing leads to onDestroy, which unregisters this receiver.
                    SublcdActivity.this.finish();
                }
            }
        }
    }
}
