/*
 * Runs the push-to-talk home screen: two grids of contact tiles (recent and pinned), a PTT button
 * that opens and closes voice sessions for the marked contact, and a call-controls dialog for
 * audio output and volume. Tiles are HomeContact snapshots built from the address book, call logs
 * and voice state. The refresh methods rebuild recentList and pinnedList under their own lock
 * objects and then notify the adapters created in afterViews. EventBus handlers and the panel and
 * button callbacks route into these same refresh, mark and PTT-state methods. onResume attaches
 * listeners and rebuilds the lists; onPause detaches the listeners, saves the expanded flag and
 * releases a held on-screen PTT.
 */
package com.vellerex.italk.gui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager;
import com.vellerex.italk.gui.activities.AddContactActivity_;
import com.vellerex.italk.gui.events.UIAccountLoadedEvent;
import com.vellerex.italk.gui.events.UIActivePttChangedEvent;
import com.vellerex.italk.gui.events.UIAudioSourceChangedEvent;
import com.vellerex.italk.gui.events.UIBluetoothStateChangedEvent;
import com.vellerex.italk.gui.events.UICellularCallStateChangedEvent;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIContactPresenceChangedEvent;
import com.vellerex.italk.gui.events.UIContactPttStateChangedEvent;
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent;
import com.vellerex.italk.gui.events.UIContactsAddedEvent;
import com.vellerex.italk.gui.events.UIContactsChangedEvent;
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent;
import com.vellerex.italk.gui.events.UIContactsRemovedEvent;
import com.vellerex.italk.gui.events.UIDeviceVolumeStreamVoiceChange;
import com.vellerex.italk.gui.events.UIEmergencyCallStateChangeEvent;
import com.vellerex.italk.gui.events.UIExternalPttEvent;
import com.vellerex.italk.gui.events.UIHeadphonePlugEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.DisplayAppManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.models.HomeAddContact;
import com.vellerex.italk.gui.models.HomeContact;
import com.vellerex.italk.gui.models.HomeItem;
import com.vellerex.italk.gui.models.UIContactType;
import com.vellerex.italk.gui.models.UIPttHomeContactModel;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.adapters.PttHomeAdapter;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper;
import com.vellerex.italk.gui.views.helpers.OrientationHelper;
import com.vellerex.italk.gui.views.listeners.GlobalActionsListener;
import com.vellerex.italk.gui.views.listeners.PttHomeClickListener;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.gui.views.widgets.SearchAndSettingsPanel;
import com.vellerex.italk.gui.views.widgets.VolumeAndAudioControlPanel;
import com.pelberen.sdk.models.ActiveTransmission;
import com.pelberen.sdk.models.AudioSource;
import com.pelberen.sdk.models.CallLog;
import com.pelberen.sdk.models.CallLogState;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.RecentType;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.UserPresenceUpdateModel;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.sip.MediaType;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for its own PTT button, popup menu, search panel, call-controls panel, mute
 * dialog and tile clicks; each widget is given this fragment as its callback.
 */
public class PttHomeFragment extends BaseFragment implements PttButton.PttButtonListener,
        PopupMenu.OnMenuItemClickListener, SearchAndSettingsPanel.SearchAndSettingsPanelListener,
        VolumeAndAudioControlPanel.CallControlsListener, MuteContactDialogHelper.MuteDialogListener, PttHomeClickListener {
    public static final String TAG = PttHomeFragment.class.getSimpleName();
    PttButton pttButton;
    DialogHelper dialogHelper;
    ImageView imageViewCallControls;
    SearchAndSettingsPanel searchAndSettingsPanel;
    private GlobalActionsListener globalActionsListener;
    AddressBookManager addressBookManager;
    VoiceManager voiceManager;
    PermissionsManager permissionsManager;
    ActivityManager activityManager;
    ApplicationDataManager applicationDataManager;
    SettingsManager settingsManager;
    ServiceConnectionManager serviceConnectionManager;
    DisplayAppManager displayAppManager;
    MuteContactDialogHelper muteContactDialogHelper;
    ImageView imageViewExpandGrid;
    RecyclerView recyclerViewRecent;
    RecyclerView recyclerViewPinned;
    private PttHomeAdapter recentAdapter;
    private PttHomeAdapter pinnedAdapter;
    private PopupMenu popupMenu;
    /**
     * Requested orientation saved by pttButtonLocked and restored by pttButtonUnlocked.
     */
    int previousOrientationState;
    int pttBigSize;
    int pttSmallSize;

    /**
     * recent_and_pinned shows the pinned grid and keeps pinned contacts out of the recent list;
     * recent_only hides the pinned grid and lets pinned contacts into the recent list.
     */
    private HomeDisplayMode homeDisplayMode = HomeDisplayMode.recent_and_pinned;
    /**
     * Mirrors homeDisplayMode (true for recent_and_pinned); saved in onPause, read back in
     * onResume, and sets the expand arrow's rotation.
     */
    private boolean isExpanded = true;
    /**
     * When true, onResume reopens a pre-PTT session for the reply contact if it has no active
     * transmission.
     */
    private boolean isPrePttOnResume = false;
    /**
     * Contact that is highlighted and targeted by the PTT button. It is set by
     * markSelectedContact, and also by a list rebuild when a newly built tile is the reply
     * contact.
     */
    String markedContactId;
    /**
     * Captured on press-down so that press-up checks the external-PTT state of the same contact
     * even if the marking changed in between; reset to "" on release.
     */
    String activePTTContactId;
    /**
     * The recent and pinned caps must be set before any refresh or layout pass, because the size
     * comparisons unbox them.
     */
    Integer maxRecentContacts;
    Integer maxPinnedContacts;
    /**
     * Top margin given to the PTT button in portrait when the pinned grid is shown and the pinned
     * cap is above zero.
     */
    int pttHomeButtonMargin;
    /**
     * Contact whose popup menu is open. It is set by showPopup and cleared once onMenuItemClick
     * handles an item; the emergency handlers also use it as a filter.
     */
    String menuContactId;
    /**
     * True from the moment the dialog is requested until it is dismissed; afterViews shows the
     * dialog again when this is still true.
     */
    boolean isShowCallControlsVolumeDialog;
    /**
     * Panel of the latest call-controls dialog. Dismissing the dialog does not clear it, so the
     * audio event handlers keep updating it.
     */
    private VolumeAndAudioControlPanel volumeAndAudioControlPanel;
    /**
     * Blocks a second launch of the pin picker until a result arrives or the fragment resumes.
     */
    private boolean waitingForAddContactToPinnedResult = false;

    /**
     * Backing lists of the two adapters; the refresh and update paths change them only while
     * holding the matching sync object.
     */
    ArrayList<HomeItem> recentList = new ArrayList<>();
    ArrayList<HomeItem> pinnedList = new ArrayList<>();
    private final Object refreshPinnedSyncObject = new Object();
    private final Object refreshRecentSyncObject = new Object();
    /**
     * One-shot layout listener that sets the expand arrow once the pinned grid has been laid out;
     * created in afterViews.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Registered at field initialisation, which satisfies the rule that result launchers be
     * registered before the fragment is created. An OK result pins the contact id carried in the
     * "ADDED_CONTACT" extra; other results and missing extras only clear the wait flag.
     */
    ActivityResultLauncher<Intent> addContactToPinnedActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The flag is cleared before any check, so every outcome allows a new launch.
                waitingForAddContactToPinnedResult = false;
                if (result == null) {
                    return;
                }

                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() == null || result.getData().getExtras() == null) {
                        return;
                    }

                    pinnedContact(result.getData().getExtras().getString("ADDED_CONTACT"), true);
                }
            });

    /**
     * Binds both grids to new adapters over the shared lists, shows the call-controls dialog again
     * if it was open, sets the search logo, and prepares the layout listener that onResume
     * attaches.
     */
    public void afterViews() {
        recentAdapter = new PttHomeAdapter(recentList, this);

        if (recyclerViewRecent != null) {
            // Change animations are turned off and then the animator is removed, so
            // notifyItemChanged redraws a tile in place without any item animation.
            if (recyclerViewRecent.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerViewRecent.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            recyclerViewRecent.setAdapter(recentAdapter);
            recyclerViewRecent.setItemAnimator(null);
        }

        pinnedAdapter = new PttHomeAdapter(pinnedList, this);

        if (recyclerViewPinned != null) {
            if (recyclerViewPinned.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerViewPinned.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            recyclerViewPinned.setAdapter(pinnedAdapter);
            recyclerViewPinned.setItemAnimator(null);
        }

        // Shows the dialog again when the flag survived from before the views were built.
        if (isShowCallControlsVolumeDialog) {
            showCallControlsVolumeDialog();
        }

        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setSearchLogo(displayAppManager.getAppLogoPath());
        }

        // After the first layout pass it applies the arrow rotation and then unregisters itself;
        // onResume adds it again and onPause removes it.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setImageViewExpandImage();
                recyclerViewPinned.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        // Asks for the post-login permissions, then applies the pinned-grid visibility and button
        // margin for the current mode.
        permissionsManager.requestAfterLoginPermissions(getActivity());
        setHomeDisplayModeItems();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Navigation actions are available only when the host implements GlobalActionsListener;
        // otherwise the methods that use it do nothing.
        if (context instanceof GlobalActionsListener) {
            globalActionsListener = (GlobalActionsListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so later callbacks skip navigation instead of reaching a detached
        // host.
        globalActionsListener = null;
    }

    /**
     * The button is disabled when any one condition holds: an emergency presence with a User
     * emergency contact, no reply contact, connectivity other than Connected, or the bound service
     * asking for a disabled button during a cellular call. Example: Connected, reply contact set,
     * no emergency, no cellular call gives enabled.
     */
    protected void setPttButtonEnableMode() {
        if (pttButton == null) {
            return;
        }
        Boolean disabled = (applicationDataManager.getMyPresence().isEmergency() && applicationDataManager.getEmergencyContact() instanceof User) ||
                (TextUtils.isEmpty(voiceManager.getReplyContactId())) || applicationDataManager.getConnectivity() != Connectivity.Connected
                ||
                serviceConnectionManager.getBoundService().isPttButtonDisableDuringCellularCall();
        pttButton.setDisabledMode(disabled);
    }

    @Override
    public void onResume() {
        super.onResume();

        this.waitingForAddContactToPinnedResult = false;

        isExpanded = settingsManager.getPttHomeIsExpanded();
        // Both values come from the same stored setting, so they stay in step: true gives
        // recent_and_pinned, false gives recent_only.
        homeDisplayMode = settingsManager.getPttHomeIsExpanded() ? HomeDisplayMode.recent_and_pinned : HomeDisplayMode.recent_only;

        setPttButtonEnableMode();

        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setSearchAndSettingsPanelListener(this);
        }

        if (pttButton != null) {
            pttButton.setPttButtonListener(this);
        }

        if (imageViewCallControls != null) {
            imageViewCallControls.setOnClickListener(view -> {
                showCallControlsVolumeDialog();
            });
        }

        // The expand arrow is hidden in landscape, where setHomeDisplayModeItems also leaves the
        // button margin alone.
        imageViewExpandGrid.setVisibility(OrientationHelper.isLandscape(getContext()) ? View.GONE : View.VISIBLE);
        if (imageViewExpandGrid != null) {
            imageViewExpandGrid.setOnClickListener(view -> {
                changeHomeViewMode();
            });
        }
        setImageViewExpandImage();

        // Sets the audio icon to the source currently in use.
        setCallControlsImageView(voiceManager.getCurrentlyUsedAudioSource());
        // The lists are rebuilt before marking. A rebuild already sets markedContactId when the
        // reply contact's tile is built, in which case markSelectedContact returns early because
        // the tile is already checked.
        refreshRecentData();
        refreshPinnedData();
        setHomeDisplayModeItems();
        markSelectedContact(voiceManager.getReplyContactId());
        if (isPrePttOnResume) {
            // Reopens the pre-PTT session only when a reply contact exists and it has no active
            // transmission.
            if (activityManager.getActiveTransmissions(voiceManager.getReplyContactId()) == null && !TextUtils.isEmpty(voiceManager.getReplyContactId())) {
                voiceManager.openPrePttSession(voiceManager.getReplyContactId());
            }
        }

        // Attaches the one-shot layout listener again; it removes itself after one pass, and
        // onPause also removes it.
        if (recyclerViewPinned != null && globalLayoutListener != null) {
            recyclerViewPinned.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        // Brings an existing panel's slider in line with the current device level.
        if (volumeAndAudioControlPanel != null) {
            volumeAndAudioControlPanel.setVolumeLevel(voiceManager.getCurrentAudioSourceLevel());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the expand state first so the next onResume restores the same mode.
        settingsManager.setPttHomeIsExpanded(isExpanded);
        if (pttButton != null) {
            setPttState(PttState.None);
            pttButton.setPttButtonListener(null);
            // A PTT held on the on-screen button is closed on pause, unless an external PTT is
            // pressed for the reply contact, in which case that transmission continues.
            if (pttButton.getIsPressed()) {
                if (!voiceManager.isExternalPttPressedForContact(voiceManager.getReplyContactId())) {
                    voiceManager.closePtt();
                }
            }
        }

        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setSearchAndSettingsPanelListener(null);
        }

        if (imageViewExpandGrid != null) {
            imageViewExpandGrid.setOnClickListener(null);
        }

        if (recyclerViewPinned != null && globalLayoutListener != null) {
            recyclerViewPinned.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Returns the session's muted flag only when an active-transmission record exists, has a
     * non-empty active contact and carries an active incoming transmission type; in every other
     * case the answer is false.
     */
    private boolean isCurrentSessionMuted(String contactId) {
        ActiveTransmission activeTransmissions = activityManager.getActiveTransmissions(contactId);
        if (activeTransmissions == null) {
            return false;
        }
        boolean thereIsActiveIncomingTransmission = TransmissionType.isActive(activeTransmissions.getIncomingTransmissionType());
        if (!TextUtils.isEmpty(activeTransmissions.getActiveContactId()) && thereIsActiveIncomingTransmission) {
            return activeTransmissions.getIsCurrentTransmissionMuted();
        }
        return false;
    }

    /**
     * Refreshes an existing tile in place. Mute state, talking and checked status come from the
     * live managers; name, mute, pinned and, for users only, presence come from the address book.
     * Colour, short code, date and the enabled flag are set only in createHomeContact.
     */
    private void refreshHomeContactData(HomeContact homeContact) {
        if (homeContact == null) {
            return;
        }

        homeContact.setTempMute(isCurrentSessionMuted(homeContact.getId()));
        homeContact.setTalking(activityManager.thereIsActiveIncomingTransmisstion(homeContact.getId()));
        homeContact.setChecked(TextUtils.equals(homeContact.getId(), voiceManager.getReplyContactId()));
        homeContact.setTempMute(isCurrentSessionMuted(homeContact.getId()));

        Contact contact = addressBookManager.getContact(homeContact.getId());
        if (contact != null) {
            homeContact.setMute(contact.isMute());
            homeContact.setDisplayName(contact.getDisplayName());
            homeContact.setPinned(contact.isPinned());
            if (contact instanceof User) {
                homeContact.setPresence(((User) contact).getPresence());
            }
        }
    }

    /**
     * Finds the contact's tile in each list under that list's lock, refreshes it and notifies only
     * that position, so a contact shown in both grids gets both tiles redrawn. An empty id, or an
     * id that is in neither list, changes nothing.
     */
    private boolean updateHomeContact(String reloadContactId) {
        if (TextUtils.isEmpty(reloadContactId)) {
            return false;
        }

        if (recentList != null) {
            synchronized (refreshRecentSyncObject) {
                HomeContact homeContactRecent = getHomeContact(reloadContactId, recentList);
                if (homeContactRecent != null) {
                    refreshHomeContactData(homeContactRecent);
                    // indexOf gives -1 if the tile is gone; notifyItemChange drops positions
                    // outside the adapter range.
                    notifyItemChange(recentAdapter, recentList.indexOf(homeContactRecent));
                }
            }

        }

        if (pinnedList != null) {
            synchronized (refreshPinnedSyncObject) {
                HomeContact homeContactPinned = getHomeContact(reloadContactId, pinnedList);
                if (homeContactPinned != null) {
                    refreshHomeContactData(homeContactPinned);
                    notifyItemChange(pinnedAdapter, pinnedList.indexOf(homeContactPinned));
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the microphone permission is granted. Otherwise it requests the
     * permission when a rationale is due or this is the first request, or else shows the
     * limited-functionality alert; either way it returns false, so that press is dropped.
     */
    private boolean handleMicPermission() {
        if (!permissionsManager.isMicPermissionGranted()) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) || settingsManager.getIsFirstMicPermissionRequest()) {
                permissionsManager.requestMicPermission(this);
            } else {
                DialogHelper.showLimitedFunctionalityAlert(getActivity(), R.string.microphoneLimitedFunctionalityAlert, 11, null);
            }
            return false;
        }
        return true;
    }

    /**
     * Ignores ids unknown to the address book. When focus mode holds a different contact, a tap
     * moves the focus to the tapped contact and rebuilds both grids without selecting it.
     * Otherwise the tap selects the contact, opens a pre-PTT session and marks it. Example: focus
     * on A, tap B, focus moves to B; tap B again, and B is selected.
     */
    private void contactClicked(String contactId) {
        if (addressBookManager.getContact(contactId) == null) {
            return;
        }

        String focusModeContactId = settingsManager.getFocusModeContactId();
        if (!TextUtils.isEmpty(focusModeContactId) && !focusModeContactId.equals(contactId)) {
            settingsManager.setFocusModeContactId(contactId);
            refreshPinnedData();
            refreshRecentData();
        } else {
            voiceManager.setSelectedContactId(contactId, 2000);
            voiceManager.openPrePttSession(contactId);
            markSelectedContact(contactId);
        }
    }

    /**
     * Same selection path as the id overload, without the focus-mode check.
     */
    private void contactClicked(UIPttHomeContactModel model) {
        if (addressBookManager.getContact(model.getId()) == null) {
            return;
        }

        String contactId = model.getId();
        voiceManager.setSelectedContactId(contactId, 2000);
        voiceManager.openPrePttSession(contactId);
        markSelectedContact(contactId);
    }

    /**
     * The wait flag makes repeated taps launch the picker only once; the picker is opened with the
     * pin-contact title.
     */
    public void openAddContactToPinnedActivity() {
        if (waitingForAddContactToPinnedResult) {
            return;
        }
        waitingForAddContactToPinnedResult = true;

        Intent intent = AddContactActivity_.intent(getContext()).titleResId(R.string.pin_contact).get();
        addContactToPinnedActivityResultLauncher.launch(intent);
    }

    protected void updateBottomNotificationMessage() {
        if (globalActionsListener != null) {
            globalActionsListener.updateBottomNotification();
        }
    }

    /**
     * Calls setPttState directly on the caller's thread; nothing here posts to the UI thread.
     */
    protected void setPttStateUiThread(PttState state) {
        setPttState(state);
    }

    /**
     * Flips the flag and the mode together, then updates visibility, margin and arrow. Only the
     * recent list is rebuilt, because the mode decides whether pinned contacts may appear in it.
     */
    private void changeHomeViewMode() {
        this.isExpanded = !this.isExpanded;

        if (homeDisplayMode == HomeDisplayMode.recent_and_pinned) {
            homeDisplayMode = HomeDisplayMode.recent_only;
        } else {
            homeDisplayMode = HomeDisplayMode.recent_and_pinned;
        }

        setHomeDisplayModeItems();
        setImageViewExpandImage();
        refreshRecentData();
    }

    /**
     * The pinned grid is visible only in recent_and_pinned. The margin step is skipped in
     * landscape or without a button. Example: recent_and_pinned with a pinned cap of 4 gives
     * pttHomeButtonMargin; recent_only gives 0.
     */
    private void setHomeDisplayModeItems() {
        if (recyclerViewPinned != null) {
            recyclerViewPinned.setVisibility(homeDisplayMode == HomeDisplayMode.recent_and_pinned ? View.VISIBLE : View.GONE);
        }
        if (pttButton == null || OrientationHelper.isLandscape(getContext())) {
            return;
        }

        int topMargin = 0;
        // With a pinned cap of 0 the pinned list stays empty, not even holding the add tile, so no
        // space is reserved above the button.
        if (homeDisplayMode == HomeDisplayMode.recent_and_pinned && maxPinnedContacts > 0) {
            topMargin = pttHomeButtonMargin;
        }

        if (pttButton.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pttButton.getLayoutParams();
            layoutParams.topMargin = topMargin;
            pttButton.setLayoutParams(layoutParams);
            pttButton.requestLayout();
        }
    }

    /**
     * 0 degrees when expanded, 180 when collapsed.
     */
    private void setImageViewExpandImage() {
        if (imageViewExpandGrid != null) {
            imageViewExpandGrid.setRotation(this.isExpanded ? 0.0f : 180.0f);
        }
    }

    /**
     * Does nothing when the contact is unchanged. The tiles of the old and new contacts are
     * redrawn, and their checked state is computed from the voice manager's reply contact rather
     * than from this field. The enable state and lock permission are then reapplied for the new
     * contact.
     */
    private void markSelectedContact(String newContactId) {
        if (TextUtils.equals(markedContactId, newContactId)) {
            return;
        }

        // Unmark Old Contact From PTT.
        if (pttButton != null && pttButton.getIsPressed() && pttButton.getPttState() == PttState.Locked) {
            // A locked on-screen PTT for the old contact is closed so it does not keep sending
            // after the target changes, unless an external PTT holds that contact.
            if (!voiceManager.isExternalPttPressedForContact(markedContactId)) {
                voiceManager.closePtt(markedContactId);
                setPttState(PttState.None);
            }
        }

        // Refresh Old / New Contact
        updateHomeContact(newContactId);
        updateHomeContact(markedContactId);
        this.markedContactId = newContactId;

        setPttButtonEnableMode();
        setPttLock(markedContactId);
    }

    /**
     * Locking is allowed only when both the contact and the application allow it. A missing button
     * or an unknown contact leaves the current setting in place.
     */
    private void setPttLock(String contantId) {
        if (pttButton == null) {
            return;
        }

        Contact currentContact = addressBookManager.getContact(contantId);
        if (currentContact == null) {
            return;
        }
        pttButton.setAllowUserToLockThePtt(currentContact.isEnabledPttLocking() && applicationDataManager.isEnabledPTTLock());
    }

    /**
     * Opens the talk activity with a true flag; showContactInfoActivity differs only by passing
     * false.
     */
    private void sendTextToContact(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        if (globalActionsListener != null) {
            globalActionsListener.openTalkActivity(contactId, true, "");
        }
    }

    /**
     * Builds a fresh tile snapshot, or returns null for an id unknown to the address book; callers
     * skip null results. A contact that is not a User, Group or Camera keeps no UI type.
     */
    private HomeContact createHomeContact(String contactId) {
        Contact contact = addressBookManager.getContact(contactId);
        if (contact == null) {
            return null;
        }

        HomeContact homeContact = new HomeContact();
        homeContact.setId(contact.getId());
        homeContact.setColor(contact.getColor());
        // Replaces the ״ character in the display name with an ASCII double quote.
        homeContact.setDisplayName(contact.getDisplayName().replace("״", "\""));
        homeContact.setMute(contact.isMute());
        homeContact.setPinned(contact.isPinned());
        homeContact.setShortCode(contact.getShortCode());
        homeContact.setChecked(TextUtils.equals(contactId, voiceManager.getReplyContactId()));
        // Takes the date from the contact's HomeCallLogs entry, or null when there is none.
        homeContact.setDate(getLastActivity(contactId));
        homeContact.setTempMute(isCurrentSessionMuted(homeContact.getId()));
        homeContact.setTalking(activityManager.thereIsActiveIncomingTransmisstion(contactId));

        String currentFocusContactId = addressBookManager.getCurrentFocusContactId();
        // While a focus contact is set, only its tile is enabled; with no focus contact every tile
        // is enabled.
        homeContact.setEnabled(TextUtils.isEmpty(currentFocusContactId) || TextUtils.equals(homeContact.getId(), currentFocusContactId));

        if (contact instanceof User) {
            homeContact.setPresence(((User) contact).getPresence());
            homeContact.setUiContactType(UIContactType.USER);
        } else if (contact instanceof Group) {
            homeContact.setUiContactType(UIContactType.GROUP);
        } else if (contact instanceof Camera) {
            homeContact.setUiContactType(UIContactType.CAMERA);
        }
        return homeContact;
    }

    /**
     * Appends a tile unless the list is at the cap, already holds the contact, the contact is
     * unknown, or the contact is pinned while the pinned grid is shown. A tile that is the reply
     * contact also becomes the marked contact.
     */
    private void addContactToRecent(String contactId) {
        boolean isRecentOnlyMode = homeDisplayMode == HomeDisplayMode.recent_only;

        // The cap is checked first. Example: a cap of 6 with 6 tiles returns before any lookup.
        if (recentList.size() >= maxRecentContacts) {
            return;
        }

        if (isListContainsContact(contactId, recentList)) {
            return;
        }

        Contact contact = addressBookManager.getContact(contactId);
        if (contact == null) {
            return;
        }

        if (!isRecentOnlyMode && contact.isPinned()) {
            return;
        }

        HomeContact homeContactRecent = createHomeContact(contactId);
        if (homeContactRecent == null) {
            return;
        }

        recentList.add(homeContactRecent);

        if (homeContactRecent.isChecked()) {
            markedContactId = contactId;
        }
    }

    /**
     * Does nothing until the contacts are initialised, leaving the current tiles as they are.
     * Fills by priority until the cap: focus contact, default reply contact, users now in
     * emergency, home call logs, every group, then every user. Example: cap 4, focus F, pinned
     * default D in recent_and_pinned mode, logs X and Y, groups G1 and G2 gives F, X, Y, G1.
     */
    private void refreshRecentData() {
        if (recentList == null) {
            return;
        }

        if (!addressBookManager.getIsContactsInitialized()) {
            return;
        }

        synchronized (refreshRecentSyncObject) {
            // Clears and refills under the lock, then notifies the adapter once at the end.
            recentList.clear();

            addContactToRecent(addressBookManager.getCurrentFocusContactId());

            addContactToRecent(settingsManager.getDefaultReplyContactId());

            for (CallLog log : activityManager.getCallLogsList(RecentType.Emergency)) {
                if (recentList.size() >= maxRecentContacts) {
                    break;
                }

                if (log.getContact() == null || !(log.getContact() instanceof User)) {
                    continue;
                }

                User user = (User) log.getContact();

                // Only users whose current presence is emergency are added from the emergency log.
                if (user.getPresence().isEmergency()) {
                    addContactToRecent(log.getContact().getId());
                }
            }

            for (CallLog log : activityManager.getCallLogsList(RecentType.HomeCallLogs)) {
                if (recentList.size() >= maxRecentContacts) {
                    break;
                }

                // Logs with no contact, and busy incoming calls, do not promote a contact.
                if (log.getContact() == null || log.getCallLogState() == CallLogState.Busy_Incoming) {
                    continue;
                }

                addContactToRecent(log.getContact().getId());
            }

            for (Contact group : addressBookManager.getGroupsList()) {
                if (recentList.size() >= maxRecentContacts) {
                    break;
                }

                addContactToRecent(group.getId());
            }

            for (Contact user : addressBookManager.getUsersList()) {
                if (recentList.size() >= maxRecentContacts) {
                    break;
                }

                addContactToRecent(user.getId());
            }

            notifyDataSetChanged(recentAdapter);
        }
    }

    /**
     * Skips items that are not HomeContact, such as the add tile; a null list or an empty id gives
     * false.
     */
    private boolean isListContainsContact(String contactId, ArrayList<HomeItem> homeItems) {
        if (homeItems == null || TextUtils.isEmpty(contactId)) {
            return false;
        }

        for (HomeItem homeItem : homeItems) {
            if (!(homeItem instanceof HomeContact)) {
                continue;
            }

            HomeContact homeContact = (HomeContact) homeItem;
            if (TextUtils.equals(homeContact.getId(), contactId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isListContainsContact, returning the first matching tile or null.
     */
    private HomeContact getHomeContact(String contactId, ArrayList<HomeItem> homeItems) {
        if (homeItems == null || TextUtils.isEmpty(contactId)) {
            return null;
        }

        for (HomeItem homeItem : homeItems) {
            if (!(homeItem instanceof HomeContact)) {
                continue;
            }

            HomeContact homeContact = (HomeContact) homeItem;
            if (TextUtils.equals(homeContact.getId(), contactId)) {
                return homeContact;
            }
        }
        return null;
    }

    /**
     * Keeps the address book's pinned order up to the cap; an unknown id is skipped without using
     * a slot. An add tile is appended when room is left and at least one user or group exists.
     * Example: cap 4 with 3 pinned gives 3 tiles plus the add tile; 4 pinned gives no add tile.
     */
    private void refreshPinnedData() {
        if (pinnedList == null) {
            return;
        }

        if (!addressBookManager.getIsContactsInitialized()) {
            return;
        }

        synchronized (refreshPinnedSyncObject) {
            pinnedList.clear();

            ArrayList<String> pinnedContactIds = addressBookManager.getPinnedContacts();

            if (pinnedContactIds != null) {
                for (String contactId : pinnedContactIds) {
                    if (pinnedList.size() >= maxPinnedContacts) {
                        break;
                    }

                    HomeContact homeContactPinned = createHomeContact(contactId);
                    if (homeContactPinned == null) {
                        continue;
                    }

                    // As in the recent list, a tile that is the reply contact becomes the marked
                    // contact.
                    if (homeContactPinned.isChecked()) {
                        markedContactId = contactId;
                    }

                    pinnedList.add(homeContactPinned);
                }
            }


            // The add tile counts toward pinnedList.size(), so it fills the last free slot.
            if (pinnedList.size() < maxPinnedContacts && (addressBookManager.getUsersList().size() > 0 || addressBookManager.getGroupsList().size() > 0)) {
                pinnedList.add(new HomeAddContact());
            }

            notifyDataSetChanged(pinnedAdapter);
        }
    }

    private Date getLastActivity(String contactId) {
        CallLog lastContactCallCallLog = activityManager.getContactCallLog(contactId, RecentType.HomeCallLogs);

        if (lastContactCallCallLog != null) {
            return lastContactCallCallLog.getDate();
        }

        return null;
    }

    protected void notifyDataSetChanged(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Also filters out the -1 that indexOf gives for a missing tile.
     */
    protected void notifyItemChange(RecyclerView.Adapter adapter, int position) {
        if (adapter != null) {
            if (position >= 0 && position < adapter.getItemCount()) {
                adapter.notifyItemChanged(position);
            }
        }
    }


    private void muteActiveTransmissions(String contactId, boolean isMute) {
        if (!TextUtils.isEmpty(contactId)) {
            voiceManager.muteActiveTransmissions(contactId, isMute);
        }
    }

    /**
     * Persists the mute. On failure it shows the failure dialog and stops. If the contact is the
     * marked one, muting deselects it in the voice manager and unmuting makes it the reply contact
     * again.
     */
    private void muteContact(Contact contact, boolean isMute) {
        if (contact == null) {
            return;
        }

        if (!addressBookManager.setMute(contact.getId(), isMute)) {
            muteContactDialogHelper.showFailedToMuteDialog(getContext(), contact.getId(), isMute);
            return;
        }

        // Applies when the changed contact is the marked one, whether confirmed directly or later
        // from the alert dialog.
        if (markedContactId != null && markedContactId.equals(contact.getId())) {
            if (isMute) {
                voiceManager.onUserDeselectContact(markedContactId);
            } else {
                voiceManager.setReplyContact(markedContactId);
            }
        }
    }

    /**
     * The voice session's mute changes only when the address book accepts the temporary mute; the
     * tile is redrawn in either case.
     */
    private void tempMuteContact(String contactId, boolean tempMute) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        if (addressBookManager.setTempMute(contactId, tempMute)) {
            voiceManager.setIsCurrentSessionMute(contactId, tempMute);
        }
        updateHomeContact(contactId);
    }

    /**
     * The popup is built once, with the theme wrapper and the view passed on the first long-press
     * as its anchor, and is reused for later long-presses.
     */
    private void initializePopupMenu(View view) {
        Context wrapper = new ContextThemeWrapper(getContext(), R.style.talkMenuStyle);
        popupMenu = new PopupMenu(wrapper, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(R.menu.ptt_home_contact_menu, popupMenu.getMenu());
    }

    /**
     * Records the target contact, then shows one item from each pair (mute or unmute, pin or
     * unpin) to match the contact's state. Text appears only when chat is enabled; focus mode is
     * hidden for a muted contact or the current focus contact.
     */
    private void showPopup(String contactId, View view) {
        Contact contact = addressBookManager.getContact(contactId);
        if (contact == null) {
            return;
        }

        menuContactId = contactId;

        if (popupMenu == null) {
            initializePopupMenu(view);
        }

        if (popupMenu == null) {
            return;
        }

        MenuItem unMuteContactMenuItem = popupMenu.getMenu().findItem(R.id.unMuteContact);
        if (unMuteContactMenuItem != null) {
            unMuteContactMenuItem.setVisible(contact.isMute());
        }

        MenuItem muteContactMenuItem = popupMenu.getMenu().findItem(R.id.muteContact);
        if (muteContactMenuItem != null) {
            muteContactMenuItem.setVisible(!contact.isMute());
        }

        MenuItem unPinnedContactMenuItem = popupMenu.getMenu().findItem(R.id.unpinnedContact);
        if (unPinnedContactMenuItem != null) {
            unPinnedContactMenuItem.setVisible(contact.isPinned());
        }

        MenuItem pinnedContactMenuItem = popupMenu.getMenu().findItem(R.id.pinContact);
        if (pinnedContactMenuItem != null) {
            pinnedContactMenuItem.setVisible(!contact.isPinned());
        }

        popupMenu.getMenu().findItem(R.id.moreInfo).setVisible(true);
        popupMenu.getMenu().findItem(R.id.textContact).setVisible(applicationDataManager.isEnabledChat());
        MenuItem focusModeItem = popupMenu.getMenu().findItem(R.id.focusMode);
        boolean isFocusMode = TextUtils.equals(contactId, settingsManager.getFocusModeContactId());
        focusModeItem.setVisible(!(contact.isMute() || isFocusMode));
        popupMenu.show();
    }

    /**
     * Muting or unmuting the default reply or focus contact first shows an alert with this
     * fragment as listener, so confirmSetMute runs from the alert; any other contact is confirmed
     * at once.
     */
    private void muteContact(String contactId, boolean isMute) {
        Contact contact = addressBookManager.getContact(contactId);
        if (contact == null) {
            return;
        }

        boolean isDefaultReplyContact = TextUtils.equals(contactId, settingsManager.getDefaultReplyContactId());
        boolean isFocusModeContact = TextUtils.equals(contactId, settingsManager.getFocusModeContactId());

        if (isDefaultReplyContact || isFocusModeContact) {
            muteContactDialogHelper.showDefaultGroupMuteAlert(getContext(), contactId, isDefaultReplyContact, isFocusModeContact, this);
        } else {
            confirmSetMute(menuContactId, isMute);
        }
    }

    /**
     * The flag is set before the context check, so a request made without a context is retried by
     * afterViews. Builds an untitled, cancellable dialog and sets up its panel from the voice
     * manager's current headphone, Bluetooth, volume range and source state.
     */
    private void showCallControlsVolumeDialog() {
        isShowCallControlsVolumeDialog = true;
        if (getContext() == null || getActivity() == null) {
            return;
        }

        final Dialog callControlsDialog = new Dialog(getContext(), android.R.style.Theme_Dialog);
        callControlsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callControlsDialog.setCancelable(true);
        callControlsDialog.setContentView(R.layout.call_controls_popup);
        callControlsDialog.setOnDismissListener(dialog -> isShowCallControlsVolumeDialog = false);
        if (callControlsDialog.getWindow() != null) {
            // While the dialog has focus, the hardware volume keys adjust the voice-call stream.
            callControlsDialog.getWindow().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            callControlsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        volumeAndAudioControlPanel = callControlsDialog.findViewById(R.id.callControlsView);
        if (volumeAndAudioControlPanel != null) {
            boolean autoPlayOnBluetooth = settingsManager != null && settingsManager.getAutoPlayOnBluetooth();
            volumeAndAudioControlPanel.setCallControlsListener(this);
            volumeAndAudioControlPanel.setup(
                    voiceManager.getHeadphoneState(),
                    voiceManager.isBluetoothAudioConnected(),
                    voiceManager.getMaxVoiceVolume(),
                    voiceManager.getMinVoiceVolume(),
                    voiceManager.getCurrentAudioSourceLevel(),
                    voiceManager.getCurrentlyUsedAudioSource(),
                    autoPlayOnBluetooth);
        }
        if (getActivity() != null) {
            callControlsDialog.show();
        }
    }

    /**
     * Maps the four known sources to icons; any other value leaves the current image.
     */
    protected void setCallControlsImageView(AudioSource audioSource) {
        if (imageViewCallControls == null) {
            return;
        }

        switch (audioSource) {
            case SPEAKER:
                imageViewCallControls.setImageResource(R.drawable.speaker);
                break;
            case EARPIECE:
                imageViewCallControls.setImageResource(R.drawable.earpiece);
                break;
            case BLUETOOTH:
                imageViewCallControls.setImageResource(R.drawable.bluetooth);
                break;
            case HEADPHONES:
                imageViewCallControls.setImageResource(R.drawable.headset);
                break;
        }
    }

    private void showContactInfoActivity(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        if (globalActionsListener != null) {
            globalActionsListener.openTalkActivity(contactId, false, "");
        }
    }

    /**
     * Pins or unpins in the address book. The pinned grid is rebuilt only while it is shown; the
     * recent list is always rebuilt, because pinned status decides whether a contact may appear
     * there.
     */
    private void pinnedContact(String contactId, boolean isPin) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        if (isPin) {
            addressBookManager.pinnedContact(contactId);
        } else {
            addressBookManager.unpinnedContact(contactId);
        }

        if (homeDisplayMode == HomeDisplayMode.recent_and_pinned) {
            refreshPinnedData();
        }
        refreshRecentData();
    }

    /**
     * Example: a cap of 4 with 4 already pinned opens the exceed dialog instead of pinning.
     */
    private void pinContactIfPossible(String contactId) {
        if (addressBookManager.getPinnedContacts().size() >= maxPinnedContacts) {
            DialogHelper.openExceedMaxPinnedDialog(getContext(), maxPinnedContacts);
        } else {
            pinnedContact(contactId, true);
        }
    }

    private void setPttState(PttState newPttState) {
        if (pttButton == null) {
            return;
        }

        pttButton.setPttState(newPttState);
    }

    /**
     * Returns false only when no contact is recorded. Every other item, including unknown ids,
     * clears menuContactId and reports the click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (menuContactId == null) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.muteContact:
                muteContact(menuContactId, true);
                break;
            case R.id.moreInfo:
                showContactInfoActivity(menuContactId);
                break;
            case R.id.unMuteContact:
                muteContact(menuContactId, false);
                break;
            case R.id.pinContact:
                pinContactIfPossible(menuContactId);
                break;
            case R.id.textContact:
                sendTextToContact(menuContactId);
                break;
            case R.id.unpinnedContact:
                pinnedContact(menuContactId, false);
                break;
            // Focus mode is set directly from the menu, with no confirmation, and both grids are
            // rebuilt so enabled states follow the new focus.
            case R.id.focusMode:
                settingsManager.setFocusModeContactId(menuContactId);
                refreshPinnedData();
                refreshRecentData();
                break;
        }
        menuContactId = null;
        return true;
    }

    /**
     * Stores the level under the source in use, with the default branch covering speaker and any
     * other source, and then applies it to the voice manager.
     */
    @Override
    public void onVolumeLevelChange(int level) {
        switch (voiceManager.getCurrentlyUsedAudioSource()) {
            case EARPIECE:
                settingsManager.setEarpieceLevel(level);
                break;
            case BLUETOOTH:
                settingsManager.setBluetoothLevel(level);
                break;
            case HEADPHONES:
                settingsManager.setHeadphonesLevel(level);
                break;
            default:
                settingsManager.setSpeakerLevel(level);
                break;
        }

        voiceManager.setVolumeLevel(level);
    }

    /**
     * Switches the output to speaker, updates the icon, resets the panel's range and then moves
     * the slider to the stored speaker level; the other output buttons follow the same order for
     * their own source.
     */
    @Override
    public void onSpeakerButtonClick() {
        voiceManager.setAudioSource(AudioSource.SPEAKER);
        setCallControlsImageView(AudioSource.SPEAKER);
        volumeAndAudioControlPanel.initVolumeSettings(voiceManager.getCurrentAudioSourceLevel(),
                voiceManager.getMaxVoiceVolume(), voiceManager.getMinVoiceVolume());

        if (settingsManager != null && settingsManager.getSettingsModel() != null) {
            volumeAndAudioControlPanel.setVolumeLevel(settingsManager.getSettingsModel().getSpeakerLevel());
        }
    }

    @Override
    public void onEarpieceButtonClick() {
        voiceManager.setAudioSource(AudioSource.EARPIECE);
        setCallControlsImageView(AudioSource.EARPIECE);
        volumeAndAudioControlPanel.initVolumeSettings(voiceManager.getCurrentAudioSourceLevel(),
                voiceManager.getMaxVoiceVolume(), voiceManager.getMinVoiceVolume());
        volumeAndAudioControlPanel.setVolumeLevel(settingsManager.getSettingsModel().getEarpieceLevel());
    }

    @Override
    public void onHeadsetButtonClick() {
        voiceManager.setAudioSource(AudioSource.HEADPHONES);
        setCallControlsImageView(AudioSource.HEADPHONES);
        volumeAndAudioControlPanel.initVolumeSettings(voiceManager.getCurrentAudioSourceLevel(),
                voiceManager.getMaxVoiceVolume(), voiceManager.getMinVoiceVolume());
        volumeAndAudioControlPanel.setVolumeLevel(settingsManager.getSettingsModel().getHeadphonesLevel());
    }

    @Override
    public void pttButtonEnableLock() {

    }

    @Override
    public void onBluetoothButtonClick() {
        voiceManager.setAudioSource(AudioSource.BLUETOOTH);
        setCallControlsImageView(AudioSource.BLUETOOTH);
        volumeAndAudioControlPanel.initVolumeSettings(voiceManager.getCurrentAudioSourceLevel(),
                voiceManager.getMaxVoiceVolume(), voiceManager.getMinVoiceVolume());
        volumeAndAudioControlPanel.setVolumeLevel(settingsManager.getSettingsModel().getBluetoothLevel());
    }

    /**
     * A held on-screen PTT is closed before search opens, unless any external PTT is pressed.
     */
    @Override
    public void openSearch() {
        if (pttButton != null && pttButton.getIsPressed()) {
            if (!voiceManager.isExternalPttPressed()) {
                voiceManager.closePtt();
            }
        }

        if (globalActionsListener != null) {
            globalActionsListener.openGlobalSearch();
        }
    }

    @Override
    public void openSettings() {
        if (globalActionsListener != null) {
            globalActionsListener.openGlobalSettings();
        }
    }

    @Override
    public void onLogoClick() {
        if (globalActionsListener != null) {
            globalActionsListener.onLogoClick();
        }
    }

    @Override
    public void onHomeContactClick(HomeContact homeContact) {
        if (homeContact == null) {
            return;
        }

        contactClicked(homeContact.getId());
    }

    @Override
    public void onHomeContactLongClick(HomeContact homeContact, View view) {
        if (homeContact == null) {
            return;
        }

        showPopup(homeContact.getId(), view);
    }

    @Override
    public void onAddHomeContactClick() {
        openAddContactToPinnedActivity();
    }

    /**
     * Without the microphone permission, or while an external PTT holds the marked contact,
     * nothing changes. With no marked contact the button shows Error, otherwise Pending. The id is
     * captured for press-up, and a successful open clears the contact's temporary mute.
     */
    @Override
    public void pttButtonPressedDown() {
        if (!handleMicPermission()) {
            return;
        }

        if (voiceManager.isExternalPttPressedForContact(markedContactId)) {
            return;
        }
        if (TextUtils.isEmpty(markedContactId)) {
            setPttState(PttState.Error);
        } else {
            setPttState(PttState.Pending);
        }

        activePTTContactId = markedContactId;
        if (voiceManager.openPtt(activePTTContactId, MediaType.Audio)) {
            tempMuteContact(activePTTContactId, false);
        } else {
            // A failed open shows Error unless the button has already returned to None.
            if (pttButton != null && pttButton.getPttState() != PttState.None) {
                setPttState(PttState.Error);
            }
        }
    }

    @Override
    public void pttButtonPressedUp() {
        // If an external PTT is pressed for the same contact, press-up leaves the session open for
        // it.
        if (voiceManager.isExternalPttPressedForContact(activePTTContactId)) {
            return;
        }
        activePTTContactId = "";
        setPttState(PttState.None);
        voiceManager.closePtt();
    }

    @Override
    public void pttButtonLocked() {
        if (getActivity() != null) {
            // Saves the requested orientation so pttButtonUnlocked can restore it after the screen
            // is locked.
            previousOrientationState = getActivity().getRequestedOrientation();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    @Override
    public void pttButtonUnlocked() {
        if (getActivity() != null) {
            // Any saved value other than LOCKED is restored, including UNSPECIFIED (-1) and
            // LANDSCAPE (0). The restore is skipped when the current orientation already matches.
            if (previousOrientationState != ActivityInfo.SCREEN_ORIENTATION_LOCKED && previousOrientationState != OrientationHelper.getOrientation(getContext())) {
                getActivity().setRequestedOrientation(previousOrientationState);
            }
        }
    }

    /**
     * Does nothing for an unknown contact or when the mute state already matches. Applies the mute
     * to the contact and its active transmissions, clears the default reply and focus settings
     * that point to this contact, redraws its tile and refreshes the bottom notification.
     */
    @Override
    public void confirmSetMute(String contactId, boolean isMute) {
        Contact contact = addressBookManager.getContact(contactId);
        if (contact == null || contact.isMute() == isMute) {
            return;
        }

        muteContact(contact, isMute);
        muteActiveTransmissions(contactId, isMute);
        boolean isDefaultReplyContactId = TextUtils.equals(contactId, settingsManager.getDefaultReplyContactId());
        boolean isFocusModeId = TextUtils.equals(contactId, settingsManager.getFocusModeContactId());
        if (isDefaultReplyContactId) {
            settingsManager.setDefaultReplyContactId("");
        }
        if (isFocusModeId) {
            settingsManager.setFocusModeContactId("");
        }
        updateHomeContact(contact.getId());

        updateBottomNotificationMessage();
    }

    @Override
    public void soundOutputVisible(boolean isVisible) {

    }

    @Override
    public void togglePtvTimer(boolean stopPTVButtonTimer) {
    }

    @Override
    public void volumeVisible(boolean isVisibleVolume) {

    }

    /**
     * Only redraws the contact's tile.
     */
    public void onMuteButtonClick(boolean isTempMute, String contactId) {
        updateHomeContact(contactId);
    }

    /**
     * Rebuilds both grids so tiles and enabled states follow the focus change.
     */
    public void onFocusModeButtonClick() {
        refreshRecentData();
        refreshPinnedData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactPttStateChangedEvent event) {
        if (getContext() == null) {
            return;
        }

        // During an emergency with a User emergency contact, the emergency handlers set the button
        // instead of this event.
        if (applicationDataManager.getMyPresence().isEmergency() && addressBookManager.getContact(voiceManager.getEmergencyContactId()) instanceof User) {
            return;
        }

        if (pttButton != null) {
            setPttState(event.getState());
        }

        // Active or Busy rebuilds the recent list so the involved contact can join it.
        if (event.getState() == PttState.Active || event.getState() == PttState.Busy) {
            refreshRecentData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIEmergencyCallStateChangeEvent event) {
        if (getContext() == null) {
            return;
        }

        // Only reacts for the contact recorded in menuContactId and while the on-screen button is
        // pressed; Connected shows Active, otherwise Pending.
        if (!TextUtils.equals(event.contactId, menuContactId)) {
            return;
        }

        if (!pttButton.getIsPressed()) {
            return;
        }

        if (event.isConnected) {
            setPttState(PttState.Active);
        } else {
            setPttState(PttState.Pending);
        }
    }

    /**
     * Priority 9 puts this handler ahead of lower-priority main-thread subscribers. Skipped when a
     * menu contact is recorded that is not the emergency contact.
     */
    @Subscribe(priority = 9, threadMode = ThreadMode.MAIN)
    public void onEvent(UIMyUserPresenceChangeEvent event) {
        if (getContext() == null) {
            return;
        }

        if (pttButton == null) {

            return;
        }

        if (menuContactId != null && !TextUtils.equals(voiceManager.getEmergencyContactId(), menuContactId)) {
            return;
        }

        // Leaving emergency resets and re-enables the button and rebuilds the grids when an
        // emergency contact exists, so emergency ordering is dropped. Entering emergency shows
        // Active or Pending from the call state.
        if (event.previousPresence.isEmergency() && !event.presence.isEmergency()) {
            setPttState(PttState.None);
            setPttButtonEnableMode();
            if (applicationDataManager.getEmergencyContact() != null) {

                refreshRecentData();
                refreshPinnedData();
            }
        } else if (!event.previousPresence.isEmergency() && event.presence.isEmergency()) {
            setPttState(voiceManager.getEmergencyCallState() ? PttState.Active : PttState.Pending);

            // Recomputes the enable mode only for a User emergency contact, which is the case that
            // disables the button.
            if (applicationDataManager.getEmergencyContact() instanceof User) {
                setPttButtonEnableMode();
            }
        }

        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setUserPresenceState(event.presence);
        }
    }

    /**
     * Runs on the main thread, where the adapters read the lists; the list rebuilds and item
     * updates still take the sync locks. Busy transmissions are ignored. An ended transmission only
     * redraws that contact's tile. Any other change rebuilds the recent list, since the talking
     * contact may need to join it.
     */
    @Subscribe(priority = 9, threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactTransmissionChangeEvent event) {
        if (TransmissionType.isBusy(event.getTransmissionType())) {
            return;
        }

        if (event.getTransmissionType() == TransmissionType.None) {
            updateHomeContact(event.getContactId());
        } else {
            refreshRecentData();
        }
    }

    /**
     * With no threadMode set, EventBus delivers this on the posting thread. Entries without a user
     * are skipped.
     */
    @Subscribe
    public void onEvent(UIContactPresenceChangedEvent event) {
        if (getContext() == null || event.getPresenceMap() == null) {
            return;
        }

        for(UserPresenceUpdateModel pm : event.getPresenceMap().values()){
            if(pm.User==null)
            {
                continue;
            }

            // An emergency change reloads the whole list, any other change updates the single item
            if (pm.Presence.isEmergency() || pm.PreviousPresence.isEmergency()) {
                if (pm.Presence != pm.PreviousPresence) {
                    // An emergency change rebuilds the pinned grid if the user is pinned there,
                    // otherwise the recent list, where the emergency-log pass can add or drop
                    // them.
                    if (isListContainsContact(pm.User.getId(), pinnedList)) {
                        refreshPinnedData();
                    } else {
                        refreshRecentData();
                    }
                    continue;
                }
            }
            updateHomeContact(pm.User.getId());
        }
    }

    /**
     * Any contacts change rebuilds both grids.
     */
    @Subscribe
    public void onEvent(UIContactsChangedEvent event) {
        if (getContext() == null) {
            return;
        }
        refreshRecentData();
        refreshPinnedData();
    }

    @Subscribe
    public void onEvent(UIContactsDetailsUpdateEvent event) {
        if (getContext() == null || event.getUpdateContactIds() == null) {
            return;
        }

        for (String contactId : event.getUpdateContactIds()) {
            updateHomeContact(contactId);
        }
    }

    /**
     * Collects removed groups and users, checks each against both lists under their locks, and
     * rebuilds only the lists that held one of them.
     */
    @Subscribe
    public void onEvent(UIContactsRemovedEvent event) {
        if (getContext() == null) {
            return;
        }

        boolean reloadRecent = false;
        boolean reloadPinned = false;

        ArrayList<Contact> allContacts = new ArrayList<Contact>();
        allContacts.addAll(event.getRemovedGroups());
        allContacts.addAll(event.getRemovedUsers());

        for (Contact contact : allContacts) {

            if (contact == null) {
                continue;
            }

            synchronized (refreshRecentSyncObject) {
                if (isListContainsContact(contact.getId(), recentList)) {
                    reloadRecent = true;
                }
            }

            synchronized (refreshPinnedSyncObject) {
                if (isListContainsContact(contact.getId(), pinnedList)) {
                    reloadPinned = true;
                }
            }

        }

        if (reloadRecent) {
            refreshRecentData();
        }

        // The pinned grid is also rebuilt when the address book is empty, since the add tile
        // requires at least one user or group.
        if (reloadPinned || (addressBookManager.getUsersList().size() == 0 && addressBookManager.getGroupsList().size() == 0)) {
            refreshPinnedData();
        }
    }

    @Subscribe
    public void onEvent(UIContactsAddedEvent event) {
        if (getContext() == null) {
            return;
        }

        refreshRecentData();

        // An empty pinned grid is rebuilt so the add tile can appear once contacts exist; a
        // non-empty one is left alone.
        if (pinnedList != null && pinnedList.size() == 0) {
            refreshPinnedData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIActivePttChangedEvent event) {
        if (getContext() == null) {
            return;
        }

        // A null contact clears the marking.
        if (event.getContact() == null) {
            markSelectedContact(null);
        } else {
            markSelectedContact(event.getContact().getId());
        }
    }

    @Subscribe
    public void onEvent(UIHeadphonePlugEvent event) {
        if (getContext() == null) {
            return;
        }

        // Plugging shows the headphones icon and unplugging shows speaker. Without an open panel
        // the method stops here, leaving the audio source unchanged.
        setCallControlsImageView(event.getPlugged() ? AudioSource.HEADPHONES : AudioSource.SPEAKER);
        if (volumeAndAudioControlPanel == null) return;
        volumeAndAudioControlPanel.setupSoundOutputRadioGroup(voiceManager.getHeadphoneState(), voiceManager.isBluetoothAudioConnected(), settingsManager.getAutoPlayOnBluetooth(), false);
        // Plugging checks the headset option at its stored level; unplugging checks speaker and
        // switches the output to speaker.
        if (event.getPlugged()) {
            volumeAndAudioControlPanel.setRadioButtonHeadsetChecked(true, settingsManager.getSettingsModel().getHeadphonesLevel());
        } else {
            if (settingsManager != null && settingsManager.getSettingsModel() != null) {
                volumeAndAudioControlPanel.setRadioButtonSpeakerChecked(true, settingsManager.getSettingsModel().getSpeakerLevel());
            }
            voiceManager.setAudioSource(AudioSource.SPEAKER);
        }
    }

    @Subscribe
    public void onEvent(UIBluetoothStateChangedEvent event) {
        if (getContext() == null) {
            return;
        }

        // Bluetooth is chosen only when auto-play is on and the device connected. Example:
        // auto-play off with Bluetooth connected still selects speaker.
        boolean playBluetooth = settingsManager.getAutoPlayOnBluetooth() && event.isConnected();
        setCallControlsImageView(playBluetooth ? AudioSource.BLUETOOTH : AudioSource.SPEAKER);
        if (volumeAndAudioControlPanel == null) return;
        volumeAndAudioControlPanel.setupSoundOutputRadioGroup(voiceManager.getHeadphoneState(), voiceManager.isBluetoothAudioConnected(), settingsManager.getAutoPlayOnBluetooth(), true);
        if (playBluetooth) {
            volumeAndAudioControlPanel.setRadioButtonBluetoothChecked(true, settingsManager.getSettingsModel().getBluetoothLevel());
            voiceManager.setAudioSource(AudioSource.BLUETOOTH);
        } else {
            if (settingsManager != null && settingsManager.getSettingsModel() != null) {
                volumeAndAudioControlPanel.setRadioButtonSpeakerChecked(true, settingsManager.getSettingsModel().getSpeakerLevel());
            }
            voiceManager.setAudioSource(AudioSource.SPEAKER);
        }

    }

    /**
     * Unknown sources return before the icon changes; with no panel, only the icon is updated.
     */
    @Subscribe
    public void onEvent(UIAudioSourceChangedEvent event) {
        if (getContext() == null) {
            return;
        }

        if (settingsManager == null || settingsManager.getSettingsModel() == null) {
            return;
        }

        if (volumeAndAudioControlPanel != null) {
            switch (event.getAudioSource()) {
                case SPEAKER:
                    volumeAndAudioControlPanel.setRadioButtonSpeakerChecked(true, settingsManager.getSettingsModel().getSpeakerLevel());
                    break;
                case EARPIECE:
                    volumeAndAudioControlPanel.setRadioButtonEarpieceChecked(true, settingsManager.getSettingsModel().getEarpieceLevel());
                    break;
                case BLUETOOTH:
                    volumeAndAudioControlPanel.setRadioButtonBluetoothChecked(true, settingsManager.getSettingsModel().getBluetoothLevel());
                    break;
                case HEADPHONES:
                    volumeAndAudioControlPanel.setRadioButtonHeadsetChecked(true, settingsManager.getSettingsModel().getHeadphonesLevel());
                    break;
                default:
                    return;
            }
        }

        setCallControlsImageView(event.getAudioSource());
    }

    /**
     * Being sticky, the last posted event is delivered when this fragment registers, so the lock
     * permission is applied even if the account loaded earlier.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIAccountLoadedEvent event) {
        if (getContext() == null) {
            return;
        }

        setPttLock(markedContactId);
    }

    /**
     * Sticky with priority 8, so registration replays the last connectivity state and refreshes
     * the presence badge and button enable mode.
     */
    @Subscribe(priority = 8, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIConnectivityChangedEvent event) {
        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setUserPresenceState(applicationDataManager.getMyPresence());
        }
        setPttButtonEnableMode();
    }

    /**
     * Moves the panel slider to the device level after a volume-stream change.
     */
    @Subscribe
    public void onEvent(UIDeviceVolumeStreamVoiceChange event) {
        if (volumeAndAudioControlPanel != null) {
            volumeAndAudioControlPanel.setVolumeLevel(voiceManager.getCurrentAudioSourceLevel());
        }
    }

    @Subscribe
    public void onEvent(UICellularCallStateChangedEvent event) {
        if (pttButton != null) {
            // Recomputes the disabled mode from all conditions, including the cellular-call flag.
            setPttButtonEnableMode();
        }
    }

    @Subscribe
    public void onEvent(UIExternalPttEvent event) {
        // Locking is disallowed while an external PTT is pressed. A release applies the contact
        // and account lock settings again.
        if (event.getPressed()) {
            pttButton.setAllowUserToLockThePtt(false);
        } else {
            setPttLock(markedContactId);
        }
    }

    /**
     * Selects whether the pinned grid is shown; also decides whether pinned contacts may appear in
     * the recent list.
     */
    public enum HomeDisplayMode {
        recent_and_pinned,
        recent_only
    }
}
