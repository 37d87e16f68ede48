/*
 * Binds one UiContactModel to a reusable contact row in a SortedListAdapter list, covering name,
 * avatar, presence, mute and pin marks, role color, search-match text, active push-to-talk or
 * video transmission lines, and the quick-action checkbox. performBind first calls reset() to
 * clear text and hide marks a recycled holder kept from its previous row, then runs one setter per
 * area in a fixed order. Most setters null-check their views, so one holder class can serve
 * layouts that omit some of them. The bound model is stored as the row view's tag, so click
 * handling can recover the contact from the view alone.
 */
package com.vellerex.italk.gui.views.holders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.PDFDialogFragment;
import com.vellerex.italk.gui.models.UIContactType;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.helpers.ActivityMediaHelper;
import com.vellerex.italk.gui.views.helpers.ContactAcronymsHelper;
import com.vellerex.italk.gui.views.widgets.CircleImageView;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.sip.MediaType;

/**
 * Subclasses reach the protected view fields directly and reuse the protected transmission and
 * role-color helpers for their own layouts.
 */
public class ContactViewHolder extends SortedListAdapter.ViewHolder<UiContactModel> {

    /**
     * Taken from the row view; used to read resources when choosing the avatar and passed into
     * setActiveTransmission for strings and colors.
     */
    protected Context context;
    protected UserPresenceButton userPresenceButton;
    protected TextView nameTextView;
    protected TextView headerTextView;
    protected TextView textViewAcronyms;
    protected TextView textViewInfo;
    protected CircleImageView imageViewContactBackground;
    protected ImageView imageViewContact;
    protected View headerContainer;
    protected View imageViewEmergency;
    protected View listEndSeparator;
    protected View imageViewMuteContact;
    protected ImageView imageViewDirection;
    protected ImageView imageViewActionType;
    protected ImageView imageViewDirectionOutgoing;
    protected ImageView imageViewActionTypeOutgoing;
    protected ImageView ImageViewPinnedContact;
    protected TextView textViewInfoOutgoing;
    protected ImageView imageViewContactRoleColor;
    protected ImageView imageViewActiveSpeakerRoleColor;
    protected TextView textViewSearchResult;
    protected View userDetailsPart;
    protected View relativeLayoutChatCounter;
    protected CheckBox checkBox;
    protected View viewMuteContact;

    /**
     * Looks up every view once per holder; findViewById gives null for ids the inflated layout
     * lacks, which is why the bind methods check most of these fields before use.
     */
    public ContactViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        nameTextView = itemView.findViewById(R.id.TextViewName);
        headerTextView = itemView.findViewById(R.id.TextViewHeader);
        textViewAcronyms = itemView.findViewById(R.id.textViewAcronyms);
        textViewInfo = itemView.findViewById(R.id.TextViewInfo);
        userPresenceButton = itemView.findViewById(R.id.userPresenceButton);
        imageViewContactBackground = (CircleImageView) itemView.findViewById(R.id.imageViewContactBackground);
        imageViewContact = itemView.findViewById(R.id.imageViewContact);
        headerContainer = itemView.findViewById(R.id.relativeLayoutHeaderPart);
        imageViewEmergency = itemView.findViewById(R.id.imageViewEmergency);
        listEndSeparator = itemView.findViewById(R.id.ListEndSeparator);
        imageViewMuteContact = itemView.findViewById(R.id.ImageViewMuteContact);
        imageViewDirection = itemView.findViewById(R.id.imageViewDirection);
        imageViewActionType = itemView.findViewById(R.id.imageViewActionType);
        imageViewDirectionOutgoing = itemView.findViewById(R.id.imageViewDirectionOutgoing);
        imageViewActionTypeOutgoing = itemView.findViewById(R.id.imageViewActionTypeOutgoing);
        ImageViewPinnedContact = itemView.findViewById(R.id.ImageViewPinnedContact);
        textViewInfoOutgoing = itemView.findViewById(R.id.TextViewInfoOutgoing);
        imageViewContactRoleColor = itemView.findViewById(R.id.imageViewContactRoleColor);
        imageViewActiveSpeakerRoleColor = itemView.findViewById(R.id.imageViewActiveSpeakerRoleColor);
        textViewSearchResult = itemView.findViewById(R.id.textViewSearchResult);
        userDetailsPart = itemView.findViewById(R.id.userDetailsPart);
        relativeLayoutChatCounter = itemView.findViewById(R.id.relativeLayoutChatCounter);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        viewMuteContact = itemView.findViewById(R.id.viewMuteContact);
    }

    public UserPresenceButton getUserPresenceButton() {
        return userPresenceButton;
    }

    public void setUserPresenceButton(UserPresenceButton userPresenceButton) {
        this.userPresenceButton = userPresenceButton;
    }

    public ImageView getImageViewContact() {
        return imageViewContact;
    }

    public void setImageViewContact(CircleImageView imageViewContact) {
        this.imageViewContact = imageViewContact;
    }

    public ImageView getImageViewDirection() {
        return imageViewDirection;
    }

    public ImageView getImageViewActionType() {
        return imageViewActionType;
    }

    @Override
    protected void performBind(UiContactModel item) {
        // Must run first because the holder is recycled, and later setters change only what their
        // own conditions cover.
        reset();
        // MapSearchContactViewHolder.onClick reads this tag to find the contact behind a tapped
        // button.
        this.itemView.setTag(item);
        setBoldTextFields(item);
        // Runs after reset(), which hides the list-end separator, so the separator is shown again
        // on every bind.
        setGroupHeader();
        setMuteContact(item);
        setContactPresence(item);
        setContactImage(item);
        setContactRoleColor(item);
        setPinnedContact(item);
        // Runs after setContactRoleColor, since the active-speaker role color is hidden and set
        // again inside this step.
        setActiveSpeakerTransmissions(item);
        setSearchResultTextVisibility(item);
        // Runs last so the checkbox shows the model's current quick-action and checked state.
        setIsQuickActionMode(item);
    }

    /**
     * Hiding the checkbox as default state.
     * In case the information calls for otherwise it will be turned on.
     * This setter also querying the appropriate checked state of the checkbox
     * and setting the appropriate tag for the holder.
     * @param item
     * */
    private void setIsQuickActionMode(UiContactModel item) {
        if(null != checkBox) {
            // Tagging the checkbox lets code handling it reach the bound contact from the checkbox
            // itself, without going through the holder.
            checkBox.setTag(item);
            checkBox.setVisibility(item.isQuickActionMode() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(item.isChecked());
        }
    }

    private void setPinnedContact(UiContactModel item)
    {
        if(ImageViewPinnedContact != null){
            ImageViewPinnedContact.setVisibility(item.isPinned() ? View.VISIBLE : View.GONE);
        }
    }

    private void setSearchResultTextVisibility(UiContactModel item) {
        if(textViewSearchResult != null) {
            // Shown when any of the department, role, info or short-code match flags is true; a
            // contact matched only by name keeps this line hidden.
            if (item.getMatchDepartment() || item.getMatchRole() || item.getMatchInfo() || item.getMatchShortCode()){
                textViewSearchResult.setVisibility(View.VISIBLE);
            } else {
                textViewSearchResult.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every row gets the same result here: the header part hidden and the list-end separator
     * shown.
     */
    private void setGroupHeader() {
        if(headerContainer != null)
        {
            headerContainer.setVisibility(View.GONE);
        }
        if (listEndSeparator != null)
        {
            listEndSeparator.setVisibility(View.VISIBLE);
        }
    }

    private void setMuteContact(UiContactModel item) {
        // When the mute icon view is absent, viewMuteContact is left untouched even if it exists
        // in the layout.
        if (imageViewMuteContact != null && item != null) {
            imageViewMuteContact.setVisibility((item.isMute()) ? View.VISIBLE : View.GONE);
            if (viewMuteContact != null) {
                // The overlay needs the contact muted and not in quick-action mode; a muted
                // contact in quick-action mode keeps the icon but loses the overlay.
                viewMuteContact.setVisibility(
                        item.isMute() && !item.isQuickActionMode() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The name text color is not reset here; setContactPresence sets it on every path, including a
     * null contact.
     */
    private void reset() {
        if (nameTextView != null) {
            nameTextView.setText("");
        }
        if (textViewSearchResult != null) {
            textViewSearchResult.setText("");
        }
        if (headerTextView != null) {
            headerTextView.setText("");
        }
        if (textViewAcronyms != null) {
            textViewAcronyms.setText("");
        }
        textViewInfo.setText("");
        if (userPresenceButton != null) {
            userPresenceButton.setVisibility(View.GONE);
        }
        if (imageViewContactBackground != null) {
            // A transparent border removes any emergency ring left by an earlier bind of this
            // holder.
            imageViewContactBackground.setBorderColor(ContextCompat.getColor(imageViewContact.getContext(), R.color.transparent));
        }
        if (imageViewEmergency != null) {
            imageViewEmergency.setVisibility(View.GONE);
        }
        if (headerContainer != null) {
            headerContainer.setVisibility(View.GONE);
        }
        if (listEndSeparator != null) {
            listEndSeparator.setVisibility(View.GONE);
        }
        if (imageViewMuteContact != null) {
            imageViewMuteContact.setVisibility(View.GONE);
        }
    }

    /**
     * Three outcomes: non-user contacts and a null contact show no presence, emergency users get
     * the emergency style, and other users show presence only when connected.
     */
    private void setContactPresence(UiContactModel contact) {
        if(contact == null) {
            hideEmergencyPart();
        }
        else
        {
            //presence
            if(contact.getUIContactType() != UIContactType.USER) {
                // Groups and cameras never show a presence button, whatever presence the model
                // holds.
                hideEmergencyPart();
                if (userPresenceButton != null) {
                    userPresenceButton.setVisibility(View.GONE);
                }
            }
            else if (contact.getPresence().isEmergency()){
                if (imageViewEmergency != null)
                {
                    imageViewEmergency.setVisibility(View.VISIBLE);
                }

                // In an emergency the presence button is shown regardless of the connected state.
                if (userPresenceButton != null) {
                    userPresenceButton.setVisibility(View.VISIBLE);
                    userPresenceButton.setPresence(contact.getPresence());
                    userPresenceButton.refreshDrawableState();
                }

                if (nameTextView != null) {
                    // Name text and avatar border both take the app_emergency color, which
                    // hideEmergencyPart turns back on every other path.
                    int appEmergencyColor =ContextCompat.getColor(nameTextView.getContext(), R.color.app_emergency);
                    nameTextView.setTextColor(appEmergencyColor);
                }
                if (imageViewContactBackground != null) {
                    imageViewContactBackground.setBorderColor(ContextCompat.getColor(imageViewContact.getContext(), R.color.app_emergency));
                }
            }
            else
            {
                hideEmergencyPart();

                if (userPresenceButton != null)
                {
                    // Users who are not connected get no presence button at all, not a
                    // disconnected indicator.
                    if(!contact.getPresence().isConnected())
                    {
                        userPresenceButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        userPresenceButton.setVisibility(View.VISIBLE);
                        userPresenceButton.setPresence(contact.getPresence());
                        userPresenceButton.refreshDrawableState();
                    }
                }
            }
        }
    }

    /**
     * Restores the normal look: transparent avatar border, hidden emergency icon, and the
     * wb_bg_dark name color.
     */
    private void hideEmergencyPart()
    {
        if (imageViewContactBackground != null) {
            imageViewContactBackground.setBorderColor(ContextCompat.getColor(imageViewContact.getContext(), R.color.transparent));
        }
        if (imageViewEmergency != null) {
            imageViewEmergency.setVisibility(View.GONE);
        }

        if (nameTextView != null) {
            int color = ContextCompat.getColor(nameTextView.getContext(), R.color.wb_bg_dark);
            nameTextView.setTextColor(color);
        }
    }

    private void setContactRoleColor(UiContactModel contact) {
        // Stays empty for a null contact, which makes setImageRoleColor hide the role-color view.
        String roleId = "";
        if (null == imageViewContactRoleColor) {
            return;
        }

        if (null != contact) {
            roleId = contact.getColor();
        }

        setImageRoleColor(imageViewContactRoleColor, roleId);
    }

    private void setContactImage(UiContactModel contact) {
        if (imageViewContact == null)
        {
            return;
        }
        if(contact == null)
        {
            imageViewContact.setImageResource(R.drawable.user_icon);
            return;
        }
        // The acronym avatar needs the showUserAvatarWithAcronyms flag, an acronym view in the
        // layout, and a USER or null contact type; groups and cameras always get an icon.
        if (context.getResources().getBoolean(R.bool.showUserAvatarWithAcronyms) && textViewAcronyms != null &&
                (contact.getUIContactType() == UIContactType.USER || contact.getUIContactType() == null)) {

            String acronyms = ContactAcronymsHelper.getContactAcronyms(contact.getDisplayName());
            //Avatar with Acronyms
            textViewAcronyms.setText(acronyms);
            textViewAcronyms.setVisibility(View.VISIBLE);
            textViewAcronyms.setVisibility(View.VISIBLE);
            // Resource id 0 clears the image so the acronym text is the only visible avatar
            // content.
            imageViewContact.setImageResource ( 0 );
        }
        else {
            if (textViewAcronyms != null) {
                // Hidden because a recycled holder may still show acronyms from a user row.
                textViewAcronyms.setVisibility(View.GONE);
            }
            imageViewContact.setVisibility(View.VISIBLE);

            // Picks the icon by type: group, user, or camera.
            if (contact.getUIContactType() == UIContactType.GROUP) {
                imageViewContact.setImageResource(R.drawable.group_contact_icon);
            } else if (contact.getUIContactType() == UIContactType.USER) {
                imageViewContact.setImageResource(R.drawable.user_icon);
            } else if (contact.getUIContactType() == UIContactType.CAMERA) {
                imageViewContact.setImageResource(R.drawable.cameras_voip);
            }
        }
    }

    private void setActiveSpeakerTransmissions(UiContactModel contact)
    {
        if (contact == null) {
            return;
        }

        // Neither direction has a transmission, so both the incoming and outgoing lines are
        // hidden.
        if (!isActiveTransmission(contact)) {
            setNoActiveTransmissionMode(contact);
        }
        else
        {
            setTransmissionVisibility(true);
            // When both directions are active, the incoming one goes on the main line with the
            // speaker's name, and the outgoing one goes on the second line titled with the
            // R.string.you text.
            if (isTalkingTogether(contact)) //both me and contact talking together at the same contact (PTT/PTV)
            {
                setOutgoingTransmissionVisibility(true);

                setActiveTransmission(true, contact.getIncomingTransmissionType(),  contact.getActiveContactName(),contact.getActiveContactRoleColor(),
                        contact.getUIContactType(),context, textViewInfo, imageViewDirection, imageViewActionType);
                // Name and role color are null because the outgoing title is always the
                // R.string.you text and only incoming rows set the speaker role color.
                setActiveTransmission(false, contact.getOutgoingTransmissionType(), null,null, //send role joined only to the first transmission
                        contact.getUIContactType(),context, textViewInfoOutgoing, imageViewDirectionOutgoing, imageViewActionTypeOutgoing);
            }
            else
            {
                // Only one direction is active, so the second line is hidden and the main line
                // shows that direction.
                setOutgoingTransmissionVisibility(false);

                if (contact.getIncomingTransmissionType() != null && contact.getIncomingTransmissionType() != TransmissionType.None) {
                    setActiveTransmission(true, contact.getIncomingTransmissionType(), contact.getActiveContactName(), contact.getActiveContactRoleColor(), contact.getUIContactType(), context, textViewInfo, imageViewDirection, imageViewActionType);
                } else {
                    // Outgoing on the main views: isIncoming false gives the outgoing icon and the
                    // R.string.you title; the name and color passed here are not read on that
                    // path.
                    setActiveTransmission(false, contact.getOutgoingTransmissionType(), contact.getActiveContactName(), contact.getActiveContactRoleColor(), contact.getUIContactType(), context, textViewInfo, imageViewDirection, imageViewActionType);
                }
            }
        }
    }

    /**
     * Text is replaced only when spans exist; otherwise the empty text set by reset() remains.
     */
    private void setBoldTextFields(UiContactModel item) {
        if(item.getSpannable() != null) {
            if(nameTextView != null) {
                nameTextView.setText(item.getSpannable(), TextView.BufferType.SPANNABLE);
            }
        }
        if(item.getSpannableSearchResult() != null) {
            if(textViewSearchResult != null) {
                textViewSearchResult.setText(item.getSpannableSearchResult(), TextView.BufferType.SPANNABLE);
            }
        }
    }

    ///////////////////////////Active Speaker/////////////////////////////////////////

    private boolean isActiveTransmission(UiContactModel contact) {
        if (contact == null) {
            return false;
        }

        // A null type counts the same as TransmissionType.None, meaning no transmission in that
        // direction.
        if (contact.getOutgoingTransmissionType() != null && contact.getOutgoingTransmissionType() != TransmissionType.None) { //I am talking
            return true;
        }

        if (contact.getIncomingTransmissionType() != null && contact.getIncomingTransmissionType() != TransmissionType.None) { //The contact is talking
            return true;
        }

        return false;
    }

    private boolean isTalkingTogether(UiContactModel contact) {
        if (contact == null) {
            return false;
        }

        // True only when both directions hold a type other than null or None, for example an
        // outgoing and an incoming transmission on the same contact at once.
        return (contact.getOutgoingTransmissionType() != null && contact.getOutgoingTransmissionType() != TransmissionType.None) && //I am talking
                (contact.getIncomingTransmissionType() != null && contact.getIncomingTransmissionType() != TransmissionType.None); //The contact is talking
    }

    /**
     * Bind text information on the incoming or outgoing pelbeRenTransmission
     * @param isIncoming incoming or outgoing.
     * @param pelbeRenTransmission TransmissionType from pelbeRen
     * @param resTextView text
     * @param resImageDirection image
     * @param resImageActionType image
     */
    protected void setActiveTransmission(boolean isIncoming, TransmissionType pelbeRenTransmission, String contactActiveDisplayName, String activeContactRoleColor, UIContactType contactType, Context context,
                                         TextView resTextView, ImageView resImageDirection, ImageView resImageActionType) {
        // Maps the transmission to a media type; for anything but audio or video, or a null
        // context, the method returns before touching any view, so those views keep their earlier
        // content.
        MediaType mediaType = ActivityMediaHelper.getMediaType(pelbeRenTransmission);

        if ((mediaType != MediaType.Video && mediaType != MediaType.Audio) || context == null) {
            return;
        }

        // Busy and interrupted states pick both the status text and its color through
        // ActivityMediaHelper.
        final boolean isTransmitBusy = TransmissionType.isBusy(pelbeRenTransmission);

        final boolean isCallInterrupted = TransmissionType.isInterrupted(pelbeRenTransmission);

        if (resImageDirection != null) {
            // The arrow icon depends only on the direction flag, not on the media type.
            final int drawable = isIncoming ? R.drawable.incoming_call : R.drawable.outgoing_call;
            resImageDirection.setImageResource(drawable);
        }

        if (resImageActionType != null) {
            final int drawable = mediaType == MediaType.Video ? R.drawable.ptv_indication : R.drawable.ptt_indication;
            // Tints the audio or video icon with wb_bg_dark before the drawable is set.
            resImageActionType.setColorFilter(ContextCompat.getColor(context, R.color.wb_bg_dark));
            resImageActionType.setImageResource(drawable);
        }

        // The icons are set before this check, so a layout without the text view still shows
        // direction and media type.
        if (resTextView == null) {
            return;
        }

        final String message = ActivityMediaHelper.getActiveMediaText(mediaType, isTransmitBusy, isCallInterrupted, context);
        String title = null;
        // Title rules: incoming on a group contact uses the active speaker's name and role color,
        // incoming on any other contact gets no title, and outgoing uses the R.string.you text.
        if (isIncoming) {
            // the speaker's name is only shown for group contacts
            if (contactType == UIContactType.GROUP) {
                title = contactActiveDisplayName;
                if (imageViewActiveSpeakerRoleColor != null) {
                    setImageRoleColor(imageViewActiveSpeakerRoleColor, activeContactRoleColor);
                }

            }
        } else {
            title = context.getString(R.string.you);
        }
        // With title T and message M the line reads "T: M"; a null or empty title leaves just M.
        final String text = !TextUtils.isEmpty(title) ? String.format("%s: %s", title, message) : message;
        resTextView.setText(text);
        final int textColor = ActivityMediaHelper.getActiveMediaColor(isTransmitBusy, isCallInterrupted, context);
        resTextView.setTextColor(textColor);
    }

    /**
     * Set the visibility settings for the incoming transmission.
     *
     * @param isVisible is visible
     */
    protected void setTransmissionVisibility(boolean isVisible) {
        if (textViewInfo != null) {
            textViewInfo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (imageViewDirection != null) {
            imageViewDirection.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (imageViewActionType != null) {
            imageViewActionType.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        //the active speaker role color is only hidden here, it is shown when the role color is set
        if (imageViewActiveSpeakerRoleColor != null) {
            imageViewActiveSpeakerRoleColor.setVisibility(View.GONE);
        }
    }

    /**
     * Set the visibility settings for the outgoing transmission.
     *
     * @param isVisible is visible
     */
    protected void setOutgoingTransmissionVisibility(boolean isVisible) {
        if (textViewInfoOutgoing != null) {
            textViewInfoOutgoing.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (imageViewDirectionOutgoing != null) {
            imageViewDirectionOutgoing.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (imageViewActionTypeOutgoing != null) {
            imageViewActionTypeOutgoing.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hide all active I/O PelbeRenTransmission UI elements:
     * -Text views.
     * -Images
     *
     * @param contact contact state object {@link UiContactModel}
     */
    protected void setNoActiveTransmissionMode(UiContactModel contact) {
        setTransmissionVisibility(false);
        setOutgoingTransmissionVisibility(false);
    }

    /**
     * Shows the view tinted with the parsed role color, or hides it when the color is empty or
     * unparseable.
     */
    protected void setImageRoleColor(ImageView imageViewColor, String roleColor) {
        boolean isColorSet = false;
        if (imageViewColor == null) {
            return;
        }

        if (!TextUtils.isEmpty(roleColor)) {
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for text it cannot parse, which is caught here, so a
                // bad role color only hides the view.
                imageViewColor.setColorFilter(Color.parseColor(roleColor));
                isColorSet = true;
            } catch (IllegalArgumentException e) {
                Log.e(PDFDialogFragment.LOG_TAG, e.toString());
            }
        }
        // Visible only after a successful parse; an empty, null or rejected color leaves the view
        // GONE.
        imageViewColor.setVisibility(isColorSet ? View.VISIBLE : View.GONE);
    }
}
