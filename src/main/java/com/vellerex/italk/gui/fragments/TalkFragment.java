/*
 * Ties one contact's talk screen to the voice and chat managers. setupContact is the hub: it tells
 * VoiceManager about the deselected and the selected contact, then, once a view exists, sets up
 * the header and chat child fragments, the PTT button's modes, the DND label and video or PTT
 * mode, and finally reads the PTT state. Presses on PttButton become openPtt and closePtt calls.
 * State changes come back as UIContactPttStateChangedEvent, filtered by contact id. Video surfaces
 * are connected when VideoPttView reports them and are released on mode change or when the view is
 * destroyed. Child fragments are found again by tag, so they survive view recreation.
 */
package com.vellerex.italk.gui.fragments;

import android.app.KeyguardManager;
import android.os.PowerManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.fragment.NavHostFragment;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager;
import com.vellerex.italk.gui.events.UIContactPttStateChangedEvent;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.managers.LocationManager;
import com.vellerex.italk.gui.managers.PelbeRenPresenceManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.gui.views.widgets.VideoPttView;
import com.vellerex.italk.gui.views.widgets.controlsPanelView.ControlsPanelView;
import com.vellerex.italk.service.generalService.ChannelsButtonManager;
import com.pelberen.sdk.models.sip.MediaType;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;
import com.vellerex.italk.service.models.RemotePtvPositionOptions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One contact's talk screen: the PTT button, the video PTT view, the contact header and the chat
 * below it. TalkFragment_ injects the views, managers and arguments; the hosts (TalkActivity's
 * navigation, MapFragment's panel) point it at a contact with setupContact.
 */
public class TalkFragment extends BaseFragment implements PttButton.PttButtonListener,
        ChatFragment.OnChatMessageClickListener, VideoPttView.VideoPtvViewListener,
        ContactHeaderFragment.OnMoreOptionsItemListener {

    /**
     * Tags that getChatFragment and getHeaderFragment use to find the children again, including
     * after the view is recreated.
     */
    private static final String CHAT_FRAGMENT_TAG = "talkChatFragment";
    private static final String HEADER_FRAGMENT_TAG = "talkContactHeaderFragment";

    // Resources
    String talkingRes;
    String videoDisableForGroup;
    int activeSpeakerImageSize;
    int slideControlHeight;
    int callControlVideoMarginBottom;
    int callControlMarginBottom;

    // Arguments and saved state
    String contactId;
    /**
     * Read by setupContact to choose between setVideoEnabled and setPttMode; the setter alone does
     * not switch mode.
     */
    boolean startWithVideo;
    boolean startWithChat;
    boolean isSoundOutputVisible;
    boolean isVolumeVisible;
    String searchedChatMessageId;
    /**
     * Disables the PTT button and is passed on to the chat and the header.
     */
    boolean isReadOnly;
    /**
     * Kept while the contact stays the same; setupContact clears it when the id changes, then
     * fills it from the contact if nothing else set it.
     */
    String contactDisplayName;
    String contactImageUri;
    /**
     * Kept across view recreation and reapplied to the bar in afterViews.
     */
    boolean isMessageActionBarVisible;
    /**
     * Toggled by the call controls icon; refreshCallControls shows or hides controlsPanel to
     * match.
     */
    boolean isCallControlsDialogVisible;

    // System services and managers
    KeyguardManager keyguardManager;
    PowerManager powerManager;
    ChatManager chatManager;
    AddressBookManager addressBookManager;
    VoiceManager voiceManager;
    ApplicationDataManager applicationDataManager;
    SettingsManager settingsManager;
    PelbeRenPresenceManager pelbeRenPresenceManager;
    LocationManager locationManager;
    ActivityManager activityManager;
    ChannelsButtonManager channelsButtonManager;
    PermissionsManager permissionsManager;
    ServiceConnectionManager serviceConnectionManager;

    // Views
    RelativeLayout rootRelativeLayout;
    VideoPttView videoPttView;
    PttButton pttButton;
    ControlsPanelView controlsPanel;
    View tabOpacityShadow;
    View shadowView;
    View statsContainer;
    TextView statText;
    RelativeLayout ChatFragmentContainer;
    ImageView imageViewArrowBack;
    View dummyFocusedItem;
    TextView textViewUserInDNDMode;
    TextView textViewIdleMessage;
    ImageView imageViewCallControls;
    LinearLayout chatMessageActionBar;
    ImageView imageViewReplay;
    ImageView imageViewForward;
    ImageView imageViewCopy;
    ImageView imageViewDelete;
    ImageView imageViewBack;
    TextView textViewMessageAmount;
    ConstraintLayout constraintLayoutPttButton;

    private IFocusOnMapListener focusOnMapListener;
    private IPttPressedListener pttPressedListener;
    private ChatFragment.RecordAttachmentListener recordAttachmentListener;
    private ContactHeaderFragment.IContactHeaderClickListener contactHeaderClickListener;

    /**
     * Remembered so that afterViews hides the arrow even when hideBackArrow ran before the views
     * existed.
     */
    private boolean isBackArrowHidden;
    private boolean isFullyVisible = true;
    private boolean isUiMuted;
    /**
     * Chooses the MediaType for openPtt and getPttState, and suppresses the idle message.
     */
    private boolean isVideoMode;
    /**
     * Tracks what the voice manager actually accepted, so disconnect calls happen only for
     * connected surfaces.
     */
    private boolean isLocalSurfaceConnected;
    private boolean isRemoteSurfaceConnected;
    /**
     * The contact that the current chat child belongs to; setupChat compares it to reuse the chat,
     * and clearContactFragments resets it.
     */
    private String chatContactId;

    /**
     * Tells VoiceManager the selected contact as soon as the arguments are known, before any view
     * exists.
     */
    protected void afterInject() {
        if (voiceManager != null && !TextUtils.isEmpty(contactId)) {
            voiceManager.setSelectedContactId(contactId);
        }
    }

    /**
     * Wires the clicks and restores the bar state, then rebuilds the screen for the current
     * contactId through setupContact.
     */
    protected void afterViews() {
        if (imageViewArrowBack != null) {
            imageViewArrowBack.setVisibility(isBackArrowHidden ? View.GONE : View.VISIBLE);
            imageViewArrowBack.setOnClickListener(v -> {
                if (getActivity() != null) getActivity().onBackPressed();
            });
        }
        if (videoPttView != null) {
            videoPttView.setVideoPtvViewListener(this);
            videoPttView.setVideoDimensions(settingsManager.getVideoSize());
        }
        if (imageViewReplay != null) {
            imageViewReplay.setOnClickListener(v -> {
                // The selection stays until the reply is sent: the chat closes the bar after sending.
                ChatFragment chatFragment = getChatFragment();
                if (chatFragment != null) chatFragment.replayMessage();
            });
        }
        if (imageViewForward != null) {
            imageViewForward.setOnClickListener(v -> {
                // The selection stays until the chosen contacts come back: the chat forwards it then.
                ChatFragment chatFragment = getChatFragment();
                if (chatFragment != null) chatFragment.forwardMessage();
            });
        }
        if (imageViewCopy != null) {
            imageViewCopy.setOnClickListener(v -> {
                ChatFragment chatFragment = getChatFragment();
                // The bar closes only when copyMessage reports success; otherwise the selection
                // stays.
                if (chatFragment != null && chatFragment.copyMessage()) closeMessageActionBar();
            });
        }
        if (imageViewDelete != null) {
            imageViewDelete.setOnClickListener(v -> {
                ChatFragment chatFragment = getChatFragment();
                if (chatFragment != null) chatFragment.showRemoveMessageAlertDialog();
            });
        }
        if (imageViewBack != null) {
            imageViewBack.setOnClickListener(v -> closeMessageActionBar());
        }
        if (imageViewCallControls != null) {
            imageViewCallControls.setOnClickListener(v -> {
                isCallControlsDialogVisible = !isCallControlsDialogVisible;
                refreshCallControls();
            });
        }
        if (statsContainer != null) {
            statsContainer.setVisibility(View.GONE);
        }
        // Only the bar: a chat kept from before this view (back from another page) has no views yet.
        if (chatMessageActionBar != null) {
            chatMessageActionBar.setVisibility(isMessageActionBarVisible ? View.VISIBLE : View.GONE);
        }
        // Here the view exists, so setupContact goes past its early return and builds the whole
        // screen.
        setupContact(contactId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only while resumed and removed in onPause, so a press never
        // reaches a paused screen.
        if (pttButton != null) {
            pttButton.setPttButtonListener(this);
        }
        // The state may have changed while paused, so it is read again from VoiceManager.
        refreshPttState();
        setTextViewIdleMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pttButton != null) {
            pttButton.setPttButtonListener(null);
            // A held on-screen PTT is released when the screen goes away.
            if (pttButton.getIsPressed() && !voiceManager.isExternalPttPressedForContact(contactId)) {
                // When an external PTT holds this contact, the channel is left open and only the
                // screen button lets go.
                voiceManager.closePtt(contactId);
                pttButton.setPttState(PttState.None);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Surfaces are released while the views still exist; the remote one only if it was
        // connected for a known contact.
        disconnectLocalSurface();
        if (isRemoteSurfaceConnected && voiceManager != null && contactId != null) {
            voiceManager.disconnectRemoteSurface(contactId);
            isRemoteSurfaceConnected = false;
        }
        super.onDestroyView();
    }

    /**
     * Closes the message action bar first; only then does back leave the screen.
     */
    @Override
    public boolean onBackPressed() {
        if (isMessageActionBarVisible) {
            closeMessageActionBar();
            return true;
        }
        ChatFragment chatFragment = getChatFragment();
        // The chat may use back for itself, e.g. for its keyboard; false lets the host handle
        // back.
        if (chatFragment != null && chatFragment.onKeyBoardBackPressed()) {
            return true;
        }
        return false;
    }

    //region Public API for the hosts

    /**
     * Points the screen at a contact, or clears it with null.
     */
    public void setupContact(String contactId) {
        // Deselects the old contact only on a real change: from "a" to "b", "a" is deselected;
        // from "a" to "a", nothing happens.
        if (!TextUtils.equals(this.contactId, contactId) && this.contactId != null && voiceManager != null) {
            voiceManager.onUserDeselectContact(this.contactId);
        }
        if (!TextUtils.equals(this.contactId, contactId)) contactDisplayName = null;
        this.contactId = contactId;
        // Without a view only the id is stored; afterViews later calls setupContact again with it.
        if (getView() == null) {
            return;
        }

        Contact contact = contactId == null ? null : addressBookManager.getContact(contactId);
        // A null id or a contact the address book does not know clears the button and video and
        // removes both children.
        if (contact == null) {
            if (pttButton != null) pttButton.setPttState(PttState.None);
            setPttMode();
            clearContactFragments();
            return;
        }

        voiceManager.onUserSelectContact(contactId);
        // A display name that is already set, such as one from the arguments, wins over the
        // contact's own.
        if (contactDisplayName == null) contactDisplayName = contact.getDisplayName();
        isUiMuted = contact.isMute();

        setupHeader(contact);
        setupChat(contact);

        if (pttButton != null) {
            // Locking is allowed only when both the contact and the application allow it.
            pttButton.setAllowUserToLockThePtt(contact.isEnabledPttLocking() && applicationDataManager.isEnabledPTTLock());
            // The button is disabled on a read-only screen or for a contact without audio.
            pttButton.setDisabledMode(isReadOnly || !contact.isAudioSupport());
        }
        if (textViewUserInDNDMode != null) {
            // Only a User carries presence, so a group never shows the DND label.
            boolean isDnd = contact instanceof User && ((User) contact).getPresence() != null
                    && ((User) contact).getPresence().isDND();
            textViewUserInDNDMode.setVisibility(isDnd ? View.VISIBLE : View.GONE);
        }

        // setVideoEnabled can itself fall back to PTT mode for groups and for contacts without
        // video.
        if (startWithVideo) {
            setVideoEnabled();
        } else {
            setPttMode();
        }
        // Runs after the mode is set, since refreshPttState picks its MediaType from isVideoMode.
        refreshPttState();
        setTextViewIdleMessage();
        // Starts with no remote speaker; later speaker changes call refreshActiveSpeaker again.
        refreshActiveSpeaker(false, TransmissionType.None);
    }

    public void hideBackArrow() {
        isBackArrowHidden = true;
        if (imageViewArrowBack != null) {
            imageViewArrowBack.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the chat or the PTT part according to startWithChat.
     */
    public void refreshTabs() {
        // The chat part is always shown; startWithChat switches only the PTT part and the shadow
        // over the tabs.
        if (ChatFragmentContainer != null) {
            ChatFragmentContainer.setVisibility(View.VISIBLE);
        }
        if (constraintLayoutPttButton != null) {
            constraintLayoutPttButton.setVisibility(startWithChat ? View.GONE : View.VISIBLE);
        }
        if (tabOpacityShadow != null) {
            tabOpacityShadow.setVisibility(startWithChat ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The view the hosting slide panel scrolls: the chat part.
     */
    public View getChatButtonContainer() {
        return ChatFragmentContainer;
    }

    public void setStartWithChat(boolean startWithChat) {
        this.startWithChat = startWithChat;
        refreshTabs();
    }

    public void setStartWithVideo(boolean startWithVideo) {
        // No mode change happens here; it takes effect on the next setupContact.
        this.startWithVideo = startWithVideo;
    }

    public void visibleContactHeaderMoreInfo(boolean visible) {
        ContactHeaderFragment header = getHeaderFragment();
        if (header != null) {
            header.visibleMoreInfo(visible);
        }
    }

    public void setUiMuted(boolean isMuted) {
        // Stored as well, so a chat created later by setupChat starts with this muted state.
        this.isUiMuted = isMuted;
        ChatFragment chatFragment = getChatFragment();
        if (chatFragment != null) {
            chatFragment.setMuted(isMuted);
        }
    }

    /**
     * False while the host shows the screen only in part (a collapsed panel): the shadow covers it.
     */
    public void setIsFullyVisible(boolean isFullyVisible) {
        this.isFullyVisible = isFullyVisible;
        if (shadowView != null) {
            shadowView.setVisibility(isFullyVisible ? View.GONE : View.VISIBLE);
        }
    }

    public void setFocusOnMapListener(IFocusOnMapListener focusOnMapListener) {
        this.focusOnMapListener = focusOnMapListener;
    }

    public void setPttPressedListener(IPttPressedListener pttPressedListener) {
        this.pttPressedListener = pttPressedListener;
    }

    public void setRecordAttachmentListener(ChatFragment.RecordAttachmentListener recordAttachmentListener) {
        // Stored so that a chat built later in setupChat also gets it.
        this.recordAttachmentListener = recordAttachmentListener;
        ChatFragment chatFragment = getChatFragment();
        if (chatFragment != null) {
            chatFragment.setRecordAttachmentListener(recordAttachmentListener);
        }
    }

    public void setContactHeaderClickListener(ContactHeaderFragment.IContactHeaderClickListener contactHeaderClickListener) {
        // Stored so that setupHeader can pass it to a header created later.
        this.contactHeaderClickListener = contactHeaderClickListener;
        ContactHeaderFragment header = getHeaderFragment();
        if (header != null) {
            header.setContactHeaderClickListener(contactHeaderClickListener);
        }
    }

    //endregion

    //region Overridden by TalkFragment_ onto the UI or a background thread

    protected void setCallControlsImageView(int resId) {
        if (imageViewCallControls != null) {
            imageViewCallControls.setImageResource(resId);
        }
    }

    protected void onPttStateChanged(UIContactPttStateChangedEvent uiContactPttStateEvent) {
        setPttState(uiContactPttStateEvent.getState());
        setTextViewIdleMessage();
    }

    /**
     * The idle message shows while nobody talks on this contact.
     */
    protected void setTextViewIdleMessage() {
        if (textViewIdleMessage == null) {
            return;
        }
        // Without a button the screen counts as idle; None and Idle both mean nobody talks.
        boolean isIdle = pttButton == null || pttButton.getPttState() == PttState.None
                || pttButton.getPttState() == PttState.Idle;
        if (isIdle && !isVideoMode) {
            textViewIdleMessage.setText(R.string.frg_talk_idle_message);
            textViewIdleMessage.setVisibility(View.VISIBLE);
        } else {
            textViewIdleMessage.setVisibility(View.GONE);
        }
    }

    protected void connectLocalTextureView() {
        if (videoPttView == null || !videoPttView.getIsLocalPreviewSurfaceValid()) {
            return;
        }
        // The result is kept: false means not connected, so disconnectLocalSurface skips the call.
        isLocalSurfaceConnected = voiceManager.connectPreviewTextureView(videoPttView.getLocalPreviewTextureView());
    }

    protected void connectRemoteSurfaces() {
        // The remote surface belongs to a contact, so nothing connects without one.
        if (videoPttView == null || contactId == null || !videoPttView.getIsRemoteSurfaceValid()) {
            return;
        }
        isRemoteSurfaceConnected = voiceManager.connectRemoteSurface(contactId, videoPttView.getRemoteSurfaceHolder());
    }

    protected void disconnectLocalSurface() {
        if (isLocalSurfaceConnected && voiceManager != null) {
            voiceManager.disconnectPreviewSurface();
        }
        // The flag is cleared even when nothing was disconnected, so the next connect starts
        // fresh.
        isLocalSurfaceConnected = false;
    }

    /**
     * Shows who is talking: the remote side's video when it sends video, otherwise the PTT view.
     */
    protected void refreshActiveSpeaker(boolean isRemote, TransmissionType transmissionType) {
        if (videoPttView == null) {
            return;
        }
        // E.g. a remote side sending Audio gives false here: the remote video is off, but the
        // talking text below still shows.
        boolean isRemoteVideo = isRemote && transmissionType == TransmissionType.Video;
        videoPttView.setRemotePtvOn(isRemoteVideo);
        if (isRemoteVideo) {
            // the other side's video shows over the chat, also in PTT mode
            videoPttView.setVisibility(View.VISIBLE);
            connectRemoteSurfaces();
        } else if (isRemote && transmissionType == TransmissionType.StoppedInterruptedVideo) {
            videoPttView.setRemoteVideoStopped();
        }
        // Any remote transmission replaces the idle text with the talking text; local transmission
        // does not.
        if (textViewIdleMessage != null && isRemote && transmissionType != TransmissionType.None) {
            textViewIdleMessage.setText(talkingRes);
            textViewIdleMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to video PTT; groups get a toast instead.
     */
    protected void setVideoEnabled() {
        Contact contact = contactId == null ? null : addressBookManager.getContact(contactId);
        // A group or a contact without video support stays in PTT mode; only groups get the toast.
        if (contact instanceof Group || (contact != null && !contact.isVideoSupport())) {
            if (contact instanceof Group && getContext() != null) {
                Toast.makeText(getContext(), videoDisableForGroup, Toast.LENGTH_SHORT).show();
            }
            setPttMode();
            return;
        }
        isVideoMode = true;
        if (videoPttView != null) {
            videoPttView.setVisibility(View.VISIBLE);
            videoPttView.setPTVMode();
        }
        // The call controls icon moves to the margin used for the video layout; setPttMode moves
        // it back.
        moveCallControls(callControlVideoMarginBottom);
        // Connects now if the preview surface is ready; otherwise onSurfaceCreated connects it
        // later.
        connectLocalTextureView();
        setTextViewIdleMessage();
    }

    protected void setPttStateUiThread(PttState pttState) {
        setPttState(pttState);
    }

    protected void setPttStateDelayed(PttState pttState) {
        setPttStateUiThread(pttState);
    }

    //endregion

    //region PttButton.PttButtonListener

    @Override
    public void pttButtonPressedDown() {
        // The host hears of the press first, even when the press is then ignored.
        if (pttPressedListener != null) {
            pttPressedListener.onPttButtonPressed(true);
        }
        // Stops here when there is no contact or when handleMicPermission returns false.
        if (TextUtils.isEmpty(contactId) || !permissionsManager.handleMicPermission(this)) {
            return;
        }
        // An external PTT already holds this contact, so the screen button does nothing.
        if (voiceManager.isExternalPttPressedForContact(contactId)) {
            return;
        }
        // Pending shows before openPtt; on failure Error shows only if the button has not gone
        // back to None in the meantime.
        setPttState(PttState.Pending);
        if (!voiceManager.openPtt(contactId, isVideoMode ? MediaType.Video : MediaType.Audio)) {
            if (pttButton != null && pttButton.getPttState() != PttState.None) {
                // Shown after the press has had its moment on screen.
                setPttStateDelayed(PttState.Error);
            }
        }
    }

    @Override
    public void pttButtonPressedUp() {
        if (pttPressedListener != null) {
            pttPressedListener.onPttButtonPressed(false);
        }
        if (TextUtils.isEmpty(contactId) || voiceManager.isExternalPttPressedForContact(contactId)) {
            return;
        }
        // The button shows None before the channel is closed.
        setPttState(PttState.None);
        voiceManager.closePtt(contactId);
    }

    @Override
    public void pttButtonLocked() {
    }

    @Override
    public void pttButtonUnlocked() {
    }

    @Override
    public void pttButtonEnableLock() {
    }

    @Override
    public void togglePtvTimer(boolean isLocked) {
    }

    //endregion

    //region ChatFragment.OnChatMessageClickListener

    @Override
    public void visibilityChatActionBar(boolean isVisible) {
        // Stored so that afterViews can restore the bar; the chat enters or leaves its selection
        // mode to match.
        isMessageActionBarVisible = isVisible;
        if (chatMessageActionBar != null) {
            chatMessageActionBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        ChatFragment chatFragment = getChatFragment();
        if (chatFragment != null) {
            chatFragment.setChatMessageActionMode(isVisible);
        }
    }

    @Override
    public void updateMessageAmount(int amount) {
        if (textViewMessageAmount != null) {
            textViewMessageAmount.setText(String.valueOf(amount));
        }
        if (imageViewReplay != null) {
            // Reply is offered only for exactly one selected message; at 0 selected the bar
            // closes.
            imageViewReplay.setVisibility(amount == 1 ? View.VISIBLE : View.GONE);
        }
        if (amount == 0) {
            closeMessageActionBar();
        }
    }

    //endregion

    //region VideoPttView.VideoPtvViewListener

    @Override
    public void endRemotePreviewMinimized() {
    }

    @Override
    public void onChangeCameraClicked() {
        // Flips the current camera: facing front asks for the back one, and the other way round.
        voiceManager.swapCameraDirection(contactId, !voiceManager.getIsCurrentCameraFacingFront());
    }

    @Override
    public void onPreviewClicked(boolean isLocalPreview) {
    }

    @Override
    public void onSurfaceCreated(boolean isLocalPreview) {
        // VideoPttView reports its surfaces here, and they connect as soon as they exist.
        if (isLocalPreview) {
            connectLocalTextureView();
        } else {
            connectRemoteSurfaces();
        }
    }

    @Override
    public void onSurfaceDestroyed(boolean isLocalPreview) {
        if (isLocalPreview) {
            disconnectLocalSurface();
        } else if (contactId != null) {
            voiceManager.disconnectRemoteSurface(contactId);
            isRemoteSurfaceConnected = false;
        }
    }

    @Override
    public void saveRemotePtvPosition(RemotePtvPositionOptions position) {
    }

    @Override
    public void startRemotePreviewMaximized() {
    }

    @Override
    public void startRemotePreviewMinimized() {
    }

    //endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactPttStateChangedEvent event) {
        // Events without a view or for another contact are dropped: an event for "b" while "a" is
        // shown changes nothing.
        if (getView() == null || TextUtils.isEmpty(contactId) || !contactId.equals(event.getContactId())) {
            return;
        }
        onPttStateChanged(event);
    }

    private void setPttState(PttState pttState) {
        if (pttButton != null) {
            pttButton.setPttState(pttState);
        }
    }

    private void refreshPttState() {
        if (pttButton == null || voiceManager == null || TextUtils.isEmpty(contactId)) {
            return;
        }
        PttState state = voiceManager.getPttState(contactId, isVideoMode ? MediaType.Video : MediaType.Audio);
        // VoiceManager may return null; the button then shows None.
        setPttState(state == null ? PttState.None : state);
    }

    private void setPttMode() {
        // Leaving video releases the local preview and hides the video view.
        isVideoMode = false;
        disconnectLocalSurface();
        if (videoPttView != null) {
            videoPttView.setPttMode();
            videoPttView.setVisibility(View.GONE);
        }
        moveCallControls(callControlMarginBottom);
    }

    private void moveCallControls(int marginBottom) {
        // The margin is changed only for MarginLayoutParams; setLayoutParams makes the new margin
        // take effect.
        if (imageViewCallControls != null
                && imageViewCallControls.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams params =
                    (android.view.ViewGroup.MarginLayoutParams) imageViewCallControls.getLayoutParams();
            params.bottomMargin = marginBottom;
            imageViewCallControls.setLayoutParams(params);
        }
    }

    private void refreshCallControls() {
        if (controlsPanel != null) {
            controlsPanel.setVisibility(isCallControlsDialogVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void closeMessageActionBar() {
        visibilityChatActionBar(false);
    }

    /**
     * Both children go in one transaction that runs at once and even after the state is saved;
     * chatContactId is cleared so the next setupChat builds a new chat.
     */
    private void clearContactFragments() {
        closeMessageActionBar();
        ChatFragment chatFragment = getChatFragment();
        ContactHeaderFragment header = getHeaderFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (chatFragment != null) transaction.remove(chatFragment);
        if (header != null) transaction.remove(header);
        transaction.commitNowAllowingStateLoss();
        chatContactId = null;
    }

    /**
     * The contact header sits at the top of the chat part; it is added once and then re-pointed.
     */
    private void setupHeader(Contact contact) {
        ContactHeaderFragment header = getHeaderFragment();
        // The first call builds and adds the header; later calls only point it at the new contact.
        if (header == null) {
            header = ContactHeaderFragment_.builder().build();
            // Its menu shows only with a listener for the member list and the contact's details.
            header.setOptionsItemListener(this);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frgTalkHeaderContainer, header, HEADER_FRAGMENT_TAG)
                    .commitNowAllowingStateLoss();
            // The header's views exist only once it has caught up with this fragment's state.
            final ContactHeaderFragment newHeader = header;
            // The id is captured now, while the name, image and read-only flag are read from the
            // fields when the runnable runs.
            final String headerContactId = contact.getId();
            Runnable initialize = () -> {
                if (newHeader.getView() != null) {
                    newHeader.initialize(headerContactId, contactDisplayName, contactImageUri, isReadOnly);
                }
            };
            // After commitNow the header may already have its view; otherwise initialization is
            // posted to this fragment's view, and skipped when this fragment has none.
            if (header.getView() != null) {
                initialize.run();
            } else if (getView() != null) {
                getView().post(initialize);
            }
        } else {
            header.setupContact(contact.getId());
        }
        // Reapplied on every call, so the listener stays current on both new and reused headers.
        header.setContactHeaderClickListener(contactHeaderClickListener);
    }

    /**
     * The chat of this contact fills ChatFragmentContainer; a new contact gets a new chat.
     */
    private void setupChat(Contact contact) {
        // Without a container, or for a contact without messaging, the chat is left untouched.
        if (ChatFragmentContainer == null || !contact.isMessageSupport()) {
            return;
        }
        ChatFragment currentChat = getChatFragment();
        // For the same contact the chat is reused and only its listeners are set again.
        if (currentChat != null && TextUtils.equals(chatContactId, contact.getId())) {
            currentChat.setChatMessageClickListener(this);
            currentChat.setRecordAttachmentListener(recordAttachmentListener);
            return;
        }
        // The conversation id from startChat is what the new chat is built on.
        String conversationId = chatManager.startChat(contact.getId());
        ChatFragment chatFragment = ChatFragment_.builder()
                .chatConversationId(conversationId)
                .isReadOnly(isReadOnly)
                .contactDisplayName(contactDisplayName)
                .contactImageUri(contactImageUri)
                .focusChatMessageId(searchedChatMessageId)
                .isMuted(isUiMuted)
                .build();
        chatFragment.setChatMessageClickListener(this);
        chatFragment.setRecordAttachmentListener(recordAttachmentListener);
        // replace keeps at most one chat in the container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ChatFragmentContainer, chatFragment, CHAT_FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
        chatContactId = contact.getId();
    }

    //region ContactHeaderFragment.OnMoreOptionsItemListener

    @Override
    public void showContactInfoClick(String contactId) {
        navigateTo(R.id.contactInfoFragment, contactId);
    }

    @Override
    public void showGroupMembersClick(String groupId) {
        navigateTo(R.id.groupMembersFragment, groupId);
    }

    /** Opens a page of the talk screen's graph for the contact; back returns here. */
    private void navigateTo(int destinationId, String contactId) {
        Bundle arguments = new Bundle();
        arguments.putString(TalkFragment_.CONTACT_ID_ARG, contactId);
        // The contact id travels under the talk screen's own argument key.
        NavHostFragment.findNavController(this).navigate(destinationId, arguments);
    }

    //endregion

    private ChatFragment getChatFragment() {
        // When detached, the child fragment manager is not asked at all and null is returned.
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CHAT_FRAGMENT_TAG);
        // instanceof also turns a missing fragment into null.
        return fragment instanceof ChatFragment ? (ChatFragment) fragment : null;
    }

    private ContactHeaderFragment getHeaderFragment() {
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(HEADER_FRAGMENT_TAG);
        return fragment instanceof ContactHeaderFragment ? (ContactHeaderFragment) fragment : null;
    }

    /**
     * Callbacks the hosts supply to react to this screen.
     */
    public interface IFocusOnMapListener {
        void focusOnMap(String contactId);
    }

    public interface IPttPressedListener {
        void onPttButtonPressed(boolean pressed);
    }
}
