/*
 * Renders the header for one contact: name, department, image, role color, presence, pinned and
 * mute markers, and a sub-header describing any incoming transmission. initialize stores the
 * contact id and either fills a read-only header from the passed name and image or loads the
 * contact through setupContact. onResume re-reads the contact and its active transmission, redraws
 * everything and attaches the click handlers that onPause removes. EventBus events update
 * presence, transmission, details and the contact itself. Muting goes from the popup menu through
 * a confirmation step into confirmSetMute, which persists the change, updates voice handling and
 * the UI, and clears default-reply and focus settings.
 */
package com.vellerex.italk.gui.fragments;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIContactPresenceChangedEvent;
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent;
import com.vellerex.italk.gui.events.UIContactsChangedEvent;
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.ContactImageManager;
import com.vellerex.italk.gui.managers.LanguageManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.views.helpers.ActivityMediaHelper;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.helpers.DisplayContactHelper;
import com.vellerex.italk.gui.views.helpers.LocationHelper;
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper;
import com.vellerex.italk.gui.views.widgets.CircleImageView;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.ActiveTransmission;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.UserPresenceUpdateModel;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.sip.MediaType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the popup item listener and the mute dialog listener, so the default-group alert
 * can call back into confirmSetMute on this same instance.
 */
public class ContactHeaderFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener, MuteContactDialogHelper.MuteDialogListener {

    private final String LOG_TAG = ContactHeaderFragment.class.getSimpleName();

    /**
     * Whole header area; clicks are forwarded to contactHeaderClickListener only while the
     * fragment is resumed, since onPause removes the handler.
     */
    RelativeLayout headerContainer;

    /**
     * Shown only when a User or Group contact reports itself pinned; other contact types leave it
     * as it was.
     */
    RelativeLayout relativeLayoutPinnedContact;
    /**
     * Its border turns to the emergency color when a connected presence is in emergency, and
     * transparent in every other case.
     */
    CircleImageView imageViewContactBackground;
    ImageView imageViewEmergency;

    ImageView imageViewContact;
    TextView textViewAcronyms;

    /**
     * Holds the active speaker's image; it is made visible only for a Group contact during a
     * transmission that is not hidden.
     */
    View relativeLayoutActiveSpeaker;
    ImageView imageViewActiveSpeaker;
    TextView textViewAcronymsActiveSpeaker;
    /**
     * Tinted with the active speaker's own contact color, not the header contact's.
     */
    ImageView imageViewActiveContactRoleColor;

    TextView textViewHeader;
    /**
     * Swaps places with textViewDepartment by fading: one fades in as the other fades out.
     */
    RelativeLayout relativeLayoutSubHeader;
    TextView textViewSubHeader;
    ImageView imageViewContactRoleColor;
    ImageView imageViewMediaType;
    TextView textViewDepartment;
    ImageView imageViewMuteIcon;

    /**
     * When true, only contactDisplayName and contactImageUri are used and the contact is not
     * loaded from the address book.
     */
    boolean isReadOnly;
    ImageView imageViewArrowBack;
    ImageView imageViewOpenMenu;
    PopupMenu popupMenu = null;
    /**
     * End margin given to the menu button when visibleMoreInfo hides it; the shown button gets
     * zero.
     */
    int openMenuMarginEnd;

    UserPresenceButton userPresenceButton;

    /**
     * All three listeners are optional and every call site checks them for null first.
     */
    private IContactHeaderClickListener contactHeaderClickListener = null;
    private OnContactMuteStateChangeListener contactMuteStateChangeListener = null;
    private OnMoreOptionsItemListener optionsItemListener = null;

    /**
     * Set when the popup is shown and cleared when an item is picked or the popup is dismissed;
     * callers read it through isPopupOpen().
     */
    boolean isPopupOpen = false;

    DisplayContactHelper displayContactHelper;

    ActivityManager activityManager;

    VoiceManager voiceManager;

    ContactImageManager contactImageManager;

    DialogHelper dialogHelper;

    AddressBookManager addressBookManager;

    ApplicationDataManager applicationDataManager;

    LanguageManager languageManager;

    SettingsManager settingsManager;

    MuteContactDialogHelper muteContactDialogHelper;

    //#region assistant properties

    String contactId;
    /**
     * These two are read only by setUpReadOnlyMode, where contactImageUri is resolved as a
     * drawable resource name in the app package.
     */
    String contactDisplayName;
    String contactImageUri;
    /**
     * Re-read in onResume, setupContact and on UIContactsChangedEvent; most methods return early
     * or skip parts while it is null.
     */
    Contact contact;

    //#endregion assistant properties

    protected void afterViews() {

        // Repeats the branch in initialize using the stored fields; an empty contactId leaves the
        // header untouched.
        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        if (isReadOnly) {
            setUpReadOnlyMode();
            return;
        } else {
            setupContact(contactId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(contactId)) {
            // Every "_vid" occurrence is removed from the id before the lookup; when contactId is
            // empty the previously cached contact is kept.
            contact = addressBookManager.getContact(contactId.replace("_vid", ""));
        }

        // initHeader returns at once on a null contact, so the warning below is the only trace of
        // that case.
        initHeader();

        if (contact == null) {
            Logger.warn(LOG_TAG, "onResume(): contact is null for contactId=" + contactId);
        }

        // This lookup uses contactId as stored, with "_vid" kept, unlike the contact lookup above.
        ActiveTransmission activeTransmission = activityManager.getActiveTransmissions(contactId);

        if (activeTransmission != null) {
            refreshActiveSpeakerDetails(activeTransmission.getActiveContactId(), activeTransmission.getActiveContactDisplayName(),
                    activeTransmission.getIncomingTransmissionType(), true);
        } else {
            refreshActiveSpeakerDetails(null, null, TransmissionType.None, false);
        }

        // Handlers attached here are cleared in onPause, so taps are acted on only between resume
        // and pause.
        if (imageViewArrowBack != null) {
            imageViewArrowBack.setOnClickListener(v -> closeFragment());
        }

        if (imageViewOpenMenu != null) {
            imageViewOpenMenu.setOnClickListener(v -> showPopup());
        }

        if (headerContainer != null) {
            headerContainer.setOnClickListener(v -> {
                if (contactHeaderClickListener != null)
                    contactHeaderClickListener.onContactHeaderClick();
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        if (imageViewArrowBack != null) {
            imageViewArrowBack.setOnClickListener(null);
        }

        if (imageViewOpenMenu != null) {
            imageViewOpenMenu.setOnClickListener(null);
        }

        if (headerContainer != null) {
            headerContainer.setOnClickListener(null);
        }

        // Dropping the popup makes showPopup build a new one from the current context on its next
        // call.
        popupMenu = null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Choosing an item closes the menu, so the open flag is cleared here as well as in the
        // dismiss listener.
        item.setChecked(true);
        isPopupOpen = false;

        // Mute and unmute both pass through the confirmation step; ids not handled here return
        // false.
        switch (item.getItemId()) {
            case R.id.muteContact:
                openMuteStateChangeConfirmationDialog(true);
                return true;
            case R.id.unMuteContact:
                openMuteStateChangeConfirmationDialog(false);
                return true;
            case R.id.showGroupMembers:
                showGroupMembers();
                return true;
            case R.id.moreInfo:
                showContactInfoActivity();
                return true;

        }
        return false;
    }

    private void showContactInfoActivity() {
        if (optionsItemListener != null) optionsItemListener.showContactInfoClick(contactId);
    }

    private void setPinnedVisibility(boolean visible) {
        if (relativeLayoutPinnedContact != null) {
            relativeLayoutPinnedContact.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showGroupMembers() {
        if (optionsItemListener != null) optionsItemListener.showGroupMembersClick(contactId);
    }

    /**
     * Persists first: on failure muteContact has already shown its dialog and nothing else
     * changes; on success active transmissions follow the new state, the listener is told, and the
     * icon is refreshed from contact.isMute().
     */
    private boolean setMute(boolean mute) {
        if (!muteContact(mute)) {
            return false;
        }

        muteActiveTransmissions(mute);
        setUiDisabled(mute);
        setMuteImage();

        return true;
    }

    private void setUiDisabled(boolean isMuted) {
        if (contactMuteStateChangeListener != null) {
            contactMuteStateChangeListener.onContactMuteStateChange(isMuted);
        }
    }

    /**
     * After a successful store, muting deselects the contact in the voice manager and unmuting
     * selects it again.
     */
    private boolean muteContact(boolean mute) {
        if (!addressBookManager.setMute(contactId, mute)) {
            muteContactDialogHelper.showFailedToMuteDialog(getContext(), contactId, mute);
            return false;
        }

        if (mute) {
            voiceManager.onUserDeselectContact(contactId);
        } else {
            voiceManager.onUserSelectContact(contactId);
        }

        return true;
    }

    private void muteActiveTransmissions(boolean mute) {
        if (!TextUtils.isEmpty(contactId)) {
            voiceManager.muteActiveTransmissions(contactId, mute);
        }
    }

    /**
     * Themed with talkMenuStyle and anchored to the menu button; without that button no menu is
     * built and showPopup then does nothing.
     */
    private void initializePopupMenu() {
        if (imageViewOpenMenu == null) {
            return;
        }
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.talkMenuStyle);
        popupMenu = new PopupMenu(wrapper, imageViewOpenMenu);
        popupMenu.setOnMenuItemClickListener(ContactHeaderFragment.this);
        popupMenu.setOnDismissListener(menu -> isPopupOpen = false);
        popupMenu.getMenuInflater().inflate(R.menu.contact_header_menu, popupMenu.getMenu());
    }

    /**
     * Item visibility is recomputed on each show: a muted contact shows only unMute, a Group also
     * shows group members, and moreInfo stays visible if any of role, department or info is
     * non-empty, e.g. department alone.
     */
    private void showPopup() {
        if (popupMenu == null) {
            initializePopupMenu();
        }

        if (popupMenu != null && contact != null) {
            MenuItem muteMenuItem = popupMenu.getMenu().findItem(R.id.unMuteContact);
            if (muteMenuItem != null) {
                muteMenuItem.setVisible(contact.isMute());
            }
            muteMenuItem = popupMenu.getMenu().findItem(R.id.muteContact);
            if (muteMenuItem != null) {
                muteMenuItem.setVisible(!contact.isMute());
            }
            MenuItem showGroupMembersItem = popupMenu.getMenu().findItem(R.id.showGroupMembers);
            if (showGroupMembersItem != null) {
                showGroupMembersItem.setVisible(contact instanceof Group);
            }
            MenuItem moreInfoMenuItem = popupMenu.getMenu().findItem(R.id.moreInfo);
            if (moreInfoMenuItem != null) {
                if (TextUtils.isEmpty(contact.getRole()) && TextUtils.isEmpty(contact.getDepartment()) && TextUtils.isEmpty(contact.getInfo())) {
                    moreInfoMenuItem.setVisible(false);
                } else {
                    moreInfoMenuItem.setVisible(true);
                }
            }
            // Set only when a menu exists and the contact is loaded; otherwise the tap is ignored.
            isPopupOpen = true;
            popupMenu.show();
        }
    }

    private void openMuteStateChangeConfirmationDialog(boolean mute) {
        // Both ids are compared as stored; the alert is shown for either role, for mute and unmute
        // alike, and otherwise the change is applied at once.
        boolean isDefaultContact = TextUtils.equals(contactId, settingsManager.getDefaultReplyContactId());
        boolean isFocusedContact = TextUtils.equals(contactId, addressBookManager.getCurrentFocusContactId());

        if (isDefaultContact || isFocusedContact) {
            muteContactDialogHelper.showDefaultGroupMuteAlert(getContext(), contactId, isDefaultContact, isFocusedContact, this);
        } else {
            confirmSetMute(contactId, mute);
        }
    }

    /**
     * Leaves through the host activity's back handling; does nothing once the fragment is
     * detached.
     */
    private void closeFragment() {

        if (getActivity() == null)
            return;
        getActivity().onBackPressed();
    }

    /**
     * Views already visible are skipped, so repeated calls don't restart the fade; with
     * startOffset 0 the 400 ms fade starts immediately.
     */
    private void fadeInView(View v, long startOffset) {

        if (v == null)
            return;

        if (v.getVisibility() != View.VISIBLE) {

            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
            fadeIn.setStartOffset(startOffset);
            fadeIn.setDuration(400);

            v.startAnimation(fadeIn);
            // Final visibility and alpha are set right after starting the animation so the view
            // keeps them once it ends.
            v.setVisibility(View.VISIBLE);
            v.setAlpha(1);
        }
    }

    /**
     * Views already GONE are skipped; the view is marked GONE with alpha 0 right after the 200 ms
     * fade starts.
     */
    private void fadeOutView(View v) {

        if (v == null)
            return;

        if (v.getVisibility() != View.GONE) {

            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
            fadeOut.setDuration(200);
            v.startAnimation(fadeOut);
            v.setVisibility(View.GONE);
            v.setAlpha(0);
        }
    }

    /**
     * Takes an id instead of the cached contact so it can also draw the active speaker; an unknown
     * id passes a null contact to DisplayContactHelper.
     */
    private void setContactImage(String contactId, ImageView imageView, TextView textViewAcronyms) {
        if (imageView == null)
            return;

        Contact contact = addressBookManager.getContact(contactId);
        DisplayContactHelper.setContactImage(contact, imageView, textViewAcronyms);
    }

    /**
     * Presence is cleared and the menu button is made INVISIBLE, keeping its layout space; with no
     * image name user_icon is shown, otherwise the name is looked up as a drawable in the app's
     * package.
     */
    private void setUpReadOnlyMode() {

        if (contactDisplayName != null && textViewHeader != null)
            textViewHeader.setText(contactDisplayName);

        setPresence(null);

        if (imageViewOpenMenu != null)
            imageViewOpenMenu.setVisibility(View.INVISIBLE);

        if (imageViewContact != null) {

            if (TextUtils.isEmpty(contactImageUri)) {
                imageViewContact.setImageResource(R.drawable.user_icon);

            } else {

                if (getContext() != null) {
                    int resourceId = getResources().getIdentifier(contactImageUri, "drawable", getContext().getPackageName());
                    imageViewContact.setImageResource(resourceId);
                }
            }
        }
    }

    /**
     * Redraws every static part from the cached contact; the sub-header is cleared and hidden, and
     * the department line is shown only when the contact has one.
     */
    protected void initHeader() {

        if (contact == null)
            return;

        if (textViewHeader != null && textViewSubHeader != null) {
            textViewHeader.setText(contact.getDisplayName());
            textViewSubHeader.setText("");
            textViewSubHeader.setVisibility(View.GONE);
        }

        if (textViewDepartment != null) {
            if (!TextUtils.isEmpty(contact.getDepartment())) {
                textViewDepartment.setVisibility(View.VISIBLE);
                textViewDepartment.setText(contact.getDepartment());
            } else {
                textViewDepartment.setVisibility(View.GONE);
            }
        }

        if (imageViewContact != null) {
            setContactImage(contact.getId(), imageViewContact, textViewAcronyms);
        }

        // Only User contacts carry a presence; every other type clears the presence views.
        if (contact instanceof User) {
            User extendedContact = (User) contact;
            setPresence(extendedContact.getPresence());
        } else {
            setPresence(null);
        }

        if (contact instanceof User) {
            User extendedContact = (User) contact;
            setPinnedVisibility(extendedContact.isPinned());

        } else if (contact instanceof Group) {
            Group extendedContact = (Group) contact;
            setPinnedVisibility(extendedContact.isPinned());
        }

        // A Camera gets its display location as sub-header text, but the sub-header stays hidden
        // from the step above.
        if (textViewSubHeader != null && contact instanceof Camera) {
            Camera camera = (Camera) contact;
            String cameraLocation = LocationHelper.getDisplayLocation(camera.getLocation());

            if (!TextUtils.isEmpty(cameraLocation))
                textViewSubHeader.setText(cameraLocation);
        }

        if (imageViewOpenMenu != null) {
            // INVISIBLE rather than GONE keeps the space; the button is hidden for cameras and
            // whenever no options listener is set.
            imageViewOpenMenu.setVisibility(contact instanceof Camera || optionsItemListener == null ? View.INVISIBLE : View.VISIBLE);
        }

        setImageColor(imageViewContactRoleColor, contact.getColor());
        setMuteImage();
    }

    /**
     * Hides the transmission area for chat, no media, or a busy state without a speaker id;
     * otherwise builds the status text, colors and icons and swaps the department line for the
     * sub-header.
     */
    protected void refreshActiveSpeakerDetails(String activeContactId, String activeContactDisplayName, TransmissionType transmissionType, boolean forceRefresh) {

        MediaType mediaType = ActivityMediaHelper.getMediaType(transmissionType);
        boolean isBusy = TransmissionType.isBusy(transmissionType);
        boolean isInterrupted = TransmissionType.isInterrupted(transmissionType);

        if (mediaType == MediaType.Chat || mediaType == MediaType.None || (TextUtils.isEmpty(activeContactId) && TransmissionType.isBusy(transmissionType))) {

            if (relativeLayoutActiveSpeaker != null)
                relativeLayoutActiveSpeaker.setVisibility(View.GONE);

            fadeOutView(relativeLayoutSubHeader);

            if (textViewDepartment != null) {

                // The department text comes from the view as filled by initHeader, so an empty
                // department is not faded back in.
                String department = textViewDepartment.getText().toString();

                if (!department.isEmpty())
                    fadeInView(textViewDepartment, 0);
            }

            return;
        }

        String transmissionActiveSpeaker = ActivityMediaHelper.getActiveMediaText(mediaType, isBusy, isInterrupted, getContext());

        if (textViewSubHeader != null) {

            // For a non-User contact with a known speaker name the text becomes "name: status",
            // e.g. a group shows who is talking; a User shows the status alone.
            if (activeContactDisplayName != null && !(contact instanceof User)) {
                textViewSubHeader.setText(String.format("%s: %s", activeContactDisplayName, transmissionActiveSpeaker));
            } else {
                textViewSubHeader.setText(transmissionActiveSpeaker);
            }

            textViewSubHeader.setVisibility(View.VISIBLE);
            int textColor = ActivityMediaHelper.getActiveMediaColor(isBusy, isInterrupted, getContext());
            textViewSubHeader.setTextColor(textColor);
        }

        if (imageViewActiveContactRoleColor != null) {
            if (activeContactDisplayName != null && !(contact instanceof User)) {
                // Shadows the field to look up the speaker; an unknown speaker gives a null color,
                // which setImageColor turns into a hidden view.
                Contact contact = addressBookManager.getContact(activeContactId);
                setImageColor(imageViewActiveContactRoleColor, contact != null ? contact.getColor() : null);
            } else {
                imageViewActiveContactRoleColor.setVisibility(View.GONE);
            }
        }

        displayContactHelper.setMediaTypeIcon(imageViewMediaType, mediaType);

        fadeOutView(textViewDepartment);
        fadeInView(relativeLayoutSubHeader, 0);

        // Only a Group shows the speaker's picture next to its own; for other types the speaker
        // area is hidden.
        if (contact instanceof Group) {

            setContactImage(activeContactId, imageViewActiveSpeaker, textViewAcronymsActiveSpeaker);

            if (relativeLayoutActiveSpeaker != null)
                relativeLayoutActiveSpeaker.setVisibility(View.VISIBLE);

        } else if (relativeLayoutActiveSpeaker != null) {
            relativeLayoutActiveSpeaker.setVisibility(View.GONE);
        }
    }

    /**
     * Returns while detached because getResources needs an attached fragment; any exception is
     * logged and swallowed so a presence update never breaks the caller.
     */
    protected void setPresence(Presence presence) {
        try {

            if (!(isAdded()))
                return;

            if (imageViewEmergency == null || userPresenceButton == null || imageViewContact == null)
                return;

            // A null or disconnected presence hides both the emergency icon and the presence
            // button; a connected emergency shows the icon in place of the button.
            if (presence != null && presence.isConnected()) {

                if (presence.isEmergency()) {

                    imageViewEmergency.setVisibility(View.VISIBLE);
                    imageViewContactBackground.setBorderColor(getResources().getColor(R.color.app_emergency));
                    userPresenceButton.setVisibility(View.GONE);
                } else {

                    imageViewEmergency.setVisibility(View.GONE);
                    imageViewContactBackground.setBorderColor(getResources().getColor(R.color.transparent));
                    userPresenceButton.setPresence(presence);
                    userPresenceButton.refreshDrawableState();
                    userPresenceButton.setVisibility(View.VISIBLE);
                }
            } else {
                imageViewEmergency.setVisibility(View.GONE);
                userPresenceButton.setVisibility(View.GONE);
                imageViewContactBackground.setBorderColor(getResources().getColor(R.color.transparent));
            }
        } catch (Exception ex)
        {
            Logger.error(LOG_TAG, "setPresence error: " + ex.getMessage());
        }
    }

    /**
     * Parses the string with Color.parseColor, e.g. "#FF0000" tints red and stays visible; null,
     * empty or unparsable input such as "#12" hides the view.
     */
    protected void setImageColor(ImageView imageView, String argb) {

        if (imageView == null)
            return;

        boolean isColorValid = false;

        if (!TextUtils.isEmpty(argb)) {
            try {
                imageView.setColorFilter(Color.parseColor(argb));
                isColorValid = true;
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        imageView.setVisibility(isColorValid ? View.VISIBLE : View.GONE);
    }

    /**
     * Reflects the cached contact's mute flag, so callers must update that contact before calling.
     */
    protected void setMuteImage() {
        if (imageViewMuteIcon != null && contact != null) {
            imageViewMuteIcon.setVisibility(contact.isMute() ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isPopupOpen() {
        return isPopupOpen;
    }

    /**
     * All four values are stored before the empty-id check, so afterViews can later repeat the
     * same setup from them.
     */
    public void initialize(String contactId, String contactDisplayName, String contactImageUri, boolean isReadOnly) {

        this.contactId = contactId;
        this.contactDisplayName = contactDisplayName;
        this.contactImageUri = contactImageUri;
        this.isReadOnly = isReadOnly;

        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        if (isReadOnly) {
            setUpReadOnlyMode();
            return;
        } else {
            setupContact(contactId);
        }
    }

    /**
     * A null id is ignored; an unknown id still replaces contactId and sets contact to null,
     * leaving the views as last drawn.
     */
    public void setupContact(String contactId) {

        if (contactId == null)
            return;

        this.contactId = contactId;
        contact = addressBookManager.getContact(contactId);
        if (contact == null) {
            return;
        }

        initHeader();

        // The transmission lookup uses the id exactly as passed.
        ActiveTransmission activeTransmission = activityManager.getActiveTransmissions(contactId);

        if (activeTransmission != null) {

            refreshActiveSpeakerDetails(activeTransmission.getActiveContactId(), activeTransmission.getActiveContactDisplayName(),
                    activeTransmission.getIncomingTransmissionType(), true);

        } else {
            refreshActiveSpeakerDetails(null, null, TransmissionType.None, false);
        }
    }

    public void setContactHeaderClickListener(IContactHeaderClickListener onContactHeaderClickListener) {
        this.contactHeaderClickListener = onContactHeaderClickListener;
    }

    public void setMuteStateChangedListener(OnContactMuteStateChangeListener muteStateChangedListener) {
        this.contactMuteStateChangeListener = muteStateChangedListener;
    }

    /**
     * Changes only clickability; visibility is left to initHeader and visibleMoreInfo.
     */
    public void enableOpenMenu(boolean enable) {

        if (imageViewOpenMenu == null)
            return;

        imageViewOpenMenu.setClickable(enable);
    }

    public void visibleMoreInfo(boolean visible) {

        if (imageViewOpenMenu == null)
            return;

        imageViewOpenMenu.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // Casts to LinearLayout parameters, so the menu button must sit directly in a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) imageViewOpenMenu.getLayoutParams());
        layoutParams.setMarginEnd(visible ? 0 : openMenuMarginEnd);
        imageViewOpenMenu.setLayoutParams(layoutParams);
    }

    /**
     * initHeader hides the menu button while this listener is null, so set it before the contact
     * is loaded for the button to appear.
     */
    public void setOptionsItemListener(OnMoreOptionsItemListener optionsItemListener) {
        this.optionsItemListener = optionsItemListener;
    }

    /*--------------------------- EVENTS ------------------------------*/

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UIContactPresenceChangedEvent event) {
        // Sticky delivery on the main thread means the latest presence event also reaches a newly
        // registered header; ids absent from the map are ignored.
        if (contactId == null || event.getPresenceMap() == null || !event.getPresenceMap().containsKey(contactId))
            return;

        UserPresenceUpdateModel presence = (UserPresenceUpdateModel) event.getPresenceMap().get(contactId);

        // Compares Presence and PreviousPresence with !=, so only a changed value redraws the
        // presence views.
        if (presence != null && presence.Presence != presence.PreviousPresence) {
            setPresence(presence.Presence);
        }
    }

    /**
     * POSTING runs on the poster's thread, and priority 10 places this ahead of lower-priority
     * subscribers there; only incoming transmissions for this contact, with "_vid" removed, are
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    public void onEvent(UIContactTransmissionChangeEvent event) {

        if (contactId == null)
            return;

        if (contactId.replace("_vid", "").equals(event.getContactId()) && event.isIncoming()) {
            refreshActiveSpeakerDetails(event.getActiveContactId(), event.getActiveContactDisplayName(),
                    event.getTransmissionType(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactsDetailsUpdateEvent event) {
        if (contactId == null) {
            return;
        }
        String contactToCompare = contactId.replace("_vid", "");
        // Uses the cached contact without reloading it; the department line is only ever shown
        // here, never hidden, and the moreInfo item is updated only if the popup already exists.
        if (event.getUpdateContactIds().contains(contactToCompare)) {
            Contact contact = this.contact;
            if (contact != null) {

                if (!TextUtils.isEmpty(contact.getDepartment())) {
                    textViewDepartment.setVisibility(View.VISIBLE);
                    textViewDepartment.setText(contact.getDepartment());
                }

                setImageColor(imageViewContactRoleColor, contact.getColor());
                setMuteImage();
                textViewHeader.setText(contact.getDisplayName());

                if (popupMenu != null) {
                    MenuItem moreInfoMenuItem = popupMenu.getMenu().findItem(R.id.moreInfo);
                    if (moreInfoMenuItem != null) {
                        if (TextUtils.isEmpty(contact.getRole()) && TextUtils.isEmpty(contact.getDepartment()) && TextUtils.isEmpty(contact.getInfo())) {
                            moreInfoMenuItem.setVisible(false);
                        } else {
                            moreInfoMenuItem.setVisible(true);
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEvent(UIContactsChangedEvent event) {
        // Users are searched before groups, and the first id match replaces the cached contact and
        // redraws the header; contactId is compared as stored.
        for (Contact contact : event.getUserList()) {
            if (TextUtils.equals(contact.getId(), contactId)) {
                this.contact = contact;
                initHeader();
                return;
            }
        }
        for (Contact contact : event.getGroupList()) {
            if (TextUtils.equals(contact.getId(), contactId)) {
                this.contact = contact;
                initHeader();
                return;
            }
        }
    }

    @Override
    public void confirmSetMute(String muteContactId, boolean mute) {
        // Ignores callbacks meant for another contact, so a shared dialog helper cannot change
        // this header for the wrong id.
        if (!TextUtils.equals(muteContactId, contactId)) {
            return;
        }

        if (!setMute(mute)) {
            return;
        }

        // Only after a successful mute, a default-reply or focus setting naming this contact is
        // cleared with an empty id; unmuting leaves both settings untouched.
        if (mute) {
            boolean isDefaultReplyContact = contact.getId().equals(settingsManager.getDefaultReplyContactId());
            boolean isCurrentFocus = contact.getId().equals(addressBookManager.getCurrentFocusContactId());

            if (isDefaultReplyContact) {
                settingsManager.setDefaultReplyContactId("");
            }

            if (isCurrentFocus) {
                settingsManager.setFocusModeContactId("");
            }
        }
    }

    //#region Interfaces

    public interface IContactHeaderClickListener {
        /**
         * Called when the header area is tapped while the fragment is resumed.
         */
        void onContactHeaderClick();
    }

    public interface OnContactMuteStateChangeListener {
        /**
         * Receives the new mute state after it has been stored and active transmissions updated.
         */
        void onContactMuteStateChange(boolean isMuted);
    }

    public interface OnMoreOptionsItemListener {
        /**
         * Called from the moreInfo item, which is shown only when role, department or info is
         * non-empty.
         */
        void showContactInfoClick(String contactId);

        /**
         * Called from the group members item with the header's contactId, shown only for Group
         * contacts.
         */
        void showGroupMembersClick(String groupId);
    }

    //#endregion Interfaces
}
