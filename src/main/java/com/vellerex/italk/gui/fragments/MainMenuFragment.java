/*
 * Main menu screen with a push-to-talk button and three shortcuts that open recent items, the map
 * and the address book through a listener taken from the hosting context. Pressing the button
 * checks microphone permission, marks the button pending and opens PTT to the voice manager's
 * reply contact. Releasing it resets the button and closes PTT. UIContactPttStateChangedEvent then
 * sets the button's shown state. All listeners are attached in onResume and removed in onPause.
 */
package com.vellerex.italk.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager;
import com.vellerex.italk.gui.events.UIContactPttStateChangedEvent;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.sip.MediaType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMenuFragment extends BaseFragment implements PttButton.PttButtonListener {
    /**
     * Implemented by the hosting context; onAttach picks it up only if the context implements it.
     */
    public interface MainMenuFragmentListener {
        void openRecent();
        void openMap();
        void openAddressBook();
    }

    SettingsManager settingsManager;
    PermissionsManager permissionsManager;
    DialogHelper dialogHelper;
    VoiceManager voiceManager;
    AddressBookManager addressBookManager;
    ActivityManager activityManager;
    ApplicationDataManager applicationDataManager;

    /**
     * Null when the host does not implement the interface or after onDetach; shortcut clicks then
     * do nothing.
     */
    private MainMenuFragmentListener mainMenuFragmentListener;

    protected PttButton pttButton;
    protected View dummyFocusedItem;
    protected ImageView recentImageView;
    protected ImageView mapImageView;
    protected ImageView contactsImageView;

    public MainMenuFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();

        dummyFocusedItem.requestFocus();

        if (pttButton != null) {
            pttButton.setPttButtonListener(this);
        }

        if (recentImageView != null) {
            // The listener is checked at click time because it can be cleared by onDetach while
            // the click handler is still set.
            recentImageView.setOnClickListener(v -> {
                if(mainMenuFragmentListener != null) {
                    mainMenuFragmentListener.openRecent();
                }
            });
        }

        if (mapImageView != null) {
            mapImageView.setOnClickListener(v -> {
                if(mainMenuFragmentListener != null) {
                    mainMenuFragmentListener.openMap();
                }
            });
        }

        if (contactsImageView != null) {
            contactsImageView.setOnClickListener(v -> {
                if(mainMenuFragmentListener != null) {
                    mainMenuFragmentListener.openAddressBook();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (pttButton != null) {
            // Resets the button to None so it does not stay in a talking state while paused; a PTT
            // held on this button, and not by an external PTT, is closed.
            boolean wasPressed = pttButton.getIsPressed();
            pttButton.setPttState(PttState.None);
            pttButton.setPttButtonListener(null);
            if (wasPressed && !voiceManager.isExternalPttPressedForContact(voiceManager.getReplyContactId())) {
                voiceManager.closePtt(voiceManager.getReplyContactId());
            }
        }

        if (recentImageView != null) {
            recentImageView.setOnClickListener(null);
        }

        if (mapImageView != null) {
            mapImageView.setOnClickListener(null);
        }

        if (contactsImageView != null) {
            contactsImageView.setOnClickListener(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the interface leaves the listener null rather than
        // failing.
        if(context instanceof  MainMenuFragmentListener) {
            mainMenuFragmentListener = (MainMenuFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainMenuFragmentListener = null;
    }

    @Override
    public void pttButtonPressedDown() {
        // Without microphone permission the button state is left unchanged and no PTT is opened.
        if (!handleMicPermission()) {
            return;
        }

        if (pttButton != null) {
            // Pending stays on the button until a UIContactPttStateChangedEvent sets the real
            // state.
            pttButton.setPttState(PttState.Pending);
        }
        voiceManager.openPtt(voiceManager.getReplyContactId(), MediaType.Audio);
    }

    @Override
    public void pttButtonPressedUp() {
        if (pttButton != null) {
            setPttStateDelayed(PttState.None);
        }
        // Close is sent even when the button view is missing.
        voiceManager.closePtt(voiceManager.getReplyContactId());
    }

    @Override
    public void pttButtonEnableLock() {

    }

    @Override
    public void pttButtonLocked() {
        Activity activity = getActivity();
        if (activity != null) {
            // SCREEN_ORIENTATION_LOCKED keeps the screen in its current orientation while the
            // button is locked.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    @Override
    public void pttButtonUnlocked() {
    }

    @Override
    public void togglePtvTimer(boolean isLocked) {

    }

    protected void setPttStateDelayed(PttState pttState) {
        setPttStateUiThread(pttState);
    }

    protected void setPttStateUiThread(PttState pttState) {
        if (pttButton != null) {
            pttButton.setPttState(pttState);
        }
    }

    /**
     * Returns true only when the microphone permission is already granted. If the system offers no
     * rationale and this is not the first request, it shows the limited-functionality alert
     * instead of asking. Otherwise it requests the permission. Both of these paths return false.
     */
    private boolean handleMicPermission() {
        if (permissionsManager.isMicPermissionGranted()) {
            return true;
        }
        if (!shouldShowRequestPermissionRationale(android.Manifest.permission.RECORD_AUDIO) && !settingsManager.getIsFirstMicPermissionRequest()) {
            DialogHelper.showLimitedFunctionalityAlert(getActivity(), R.string.microphoneLimitedFunctionalityAlert, 11, null);
        } else {
            permissionsManager.requestMicPermission(this);
        }
        return false;
    }

    /**
     * POSTING mode delivers the event on whichever thread posts it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UIContactPttStateChangedEvent event) {
        onPttStateChanged(event);
    }

    /**
     * Copies the state from the event onto the button, if the button exists.
     */
    protected void onPttStateChanged(UIContactPttStateChangedEvent event) {
        if (pttButton != null) {
            pttButton.setPttState(event.getState());
        }
    }
}
