/*
 * Draws a notification banner for an ongoing audio or video transmission in a conversation.
 * setLayout takes the conversation contact, the speaking contact and name, and the transmission
 * type, and fills the child views from them. A group conversation adds a second avatar for the
 * speaker and puts the speaker's name before the status text. A one-to-one user conversation shows
 * a presence indicator and an emergency border. The transmission type picks the text colours, the
 * tint of the media icon and whether the priority interruption label shows. Child views are looked
 * up in onFinishInflate, which has to run before setLayout, and the cancel button forwards taps to
 * the base class's dismiss callback.
 */
package com.vellerex.italk.gui.views.widgets.inAppNotifications;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.PDFDialogFragment;
import com.vellerex.italk.gui.views.helpers.ActivityMediaHelper;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.helpers.DisplayContactHelper;
import com.vellerex.italk.gui.views.widgets.CircleImageView;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.sip.MediaType;

public class InAppNotificationActiveSpeakerLayout extends InAppNotificationLayout
    {
        // VIEWS
        private ImageView      imageViewContact;
        private TextView       textViewAcronyms;
        private ImageView      imageViewActiveSpeaker;
        private UserPresenceButton userPresenceButton;
        private ImageView      imageViewMediaType;
        private TextView       textViewHeader;
        private TextView       textViewSubHeader;
        private TextView       textViewPriorityInterruption;
        private ImageView      imageViewContactRoleColor;
        private ImageView      imageViewActiveSpeakerContactRoleColor;

        /**
         * Container for the speaker's avatar; it is visible only for group conversations that have
         * a non-empty speaker name.
         */
        private View relativeLayoutActiveSpeaker;
        private TextView textViewAcronymsActiveSpeaker;

        private ImageView imageViewCancelNotification;

        private CircleImageView imageViewContactBackground;
        // END: VIEWS

        public InAppNotificationActiveSpeakerLayout(Context context)
            {
                // Delegates with null attributes so that inflation and the live-region setup live
                // in one constructor.
                this(context, null);
            }

        public InAppNotificationActiveSpeakerLayout(Context context, AttributeSet attrs)
            {
                super(context, attrs);
                // Adds the banner content as children of this view; the fields that point at those
                // children are filled later, in onFinishInflate.
                LayoutInflater.from(context).inflate(R.layout.in_app_notification_active_speaker, this);
                // A polite live region lets accessibility services announce changed text after the
                // current speech instead of interrupting it.
                ViewCompat.setAccessibilityLiveRegion(this,
                    ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
            }

        /**
         * May be called again on the same instance, and any view that a given branch does not
         * touch keeps the state the previous call gave it.
         */
        public void setLayout(Contact activeConversationContact,
            Contact activeSpeakerContact, String activeSpeakerName,
            TransmissionType transmissionType)
            {
                // Without a conversation contact nothing is redrawn, and the views keep whatever
                // the previous call set.
                if (activeConversationContact == null)
                    return;

                MediaType activeMediaType = ActivityMediaHelper.getMediaType(transmissionType);
                // Types that map to no media or to chat leave the banner unchanged, so only audio
                // and video style media carry on past this point.
                if ((MediaType.None == activeMediaType) || (MediaType.Chat == activeMediaType))
                    return;

                String text = ActivityMediaHelper.getActiveMediaText(
                        activeMediaType, false, false, getContext());
                DisplayContactHelper.setContactImage(activeConversationContact, imageViewContact, textViewAcronyms);
                if (activeConversationContact instanceof Group)
                    {
                        userPresenceButton.setVisibility(View.GONE);
                        imageViewContactBackground.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
                        // Example: a speaker name "A" and a media text "B" give the sub-header "A
                        // B". An empty or null name hides the speaker avatar and leaves the text
                        // as it is.
                        if (!TextUtils.isEmpty(activeSpeakerName))
                            {
                                text = String.format("%s %s", activeSpeakerName, text);
                                relativeLayoutActiveSpeaker.setVisibility(View.VISIBLE);
                                DisplayContactHelper.setContactImage(activeSpeakerContact, imageViewActiveSpeaker,
                                        textViewAcronymsActiveSpeaker);
                            }
                        else
                            relativeLayoutActiveSpeaker.setVisibility(View.GONE);
                    }
                else if (activeConversationContact instanceof User)
                    {
                        // One-to-one conversations never show the speaker avatar, because the
                        // header already names the only other party.
                        relativeLayoutActiveSpeaker.setVisibility(View.GONE);
                        Presence presence = ((User) activeConversationContact).getPresence();
                        userPresenceButton.setPresence(presence);
                        userPresenceButton.setVisibility(View.VISIBLE);
                        userPresenceButton.refreshDrawableState();
                        // Both branches set the border, so an emergency border from an earlier
                        // call is cleared once the presence is no longer an emergency.
                        if (presence.isEmergency())
                            {
                                imageViewContactBackground.setBorderColor(ContextCompat.getColor(getContext(), R.color.app_emergency));
                            } else
                            {
                                imageViewContactBackground.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
                            }
                    }
                // A contact that is neither a Group nor a User skips both branches above, leaving
                // the presence button, border and speaker avatar as they were. For a muted contact
                // the media icon is hidden, but its tint is still set further down.
                if (!activeConversationContact.isMute())
                    {
                        int media;
                        // Video gets its own icon; every other media type that reaches this point
                        // gets the audio icon.
                        if (activeMediaType == MediaType.Video)
                            media = R.drawable.ptv_indication;
                        else
                            media = R.drawable.ptt_indication;
                        imageViewMediaType.setImageResource(media);
                        imageViewMediaType.setVisibility(View.VISIBLE);
                    }
                else
                    imageViewMediaType.setVisibility(View.GONE);
                // headerColor holds a colour resource id that is resolved when it is applied
                // below, while subHeaderColor already holds a resolved ARGB value.
                int headerColor, subHeaderColor;
                // Busy is tested before interrupted, so a type that satisfied both checks would
                // get the busy colour.
                if (TransmissionType.isBusy(transmissionType))
                    {
                        subHeaderColor = getResources().getColor(
                                R.color.presence_busy);
                        headerColor =R.color.presence_busy;
                    }
                else if (TransmissionType.isInterrupted(transmissionType))
                    {
                        subHeaderColor = getResources().getColor(
                                R.color.interrupted_orange);
                        headerColor = R.color.interrupted_orange;
                    }
                else
                    {
                        headerColor = R.color.wb_bg_dark;
                        // The default sub-header uses the header's colour passed through
                        // ColorTransparentHelper with an alpha factor of 0.5f, which keeps the two
                        // lines in the same hue.
                        subHeaderColor = ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), headerColor), 0.5f);
                    }
                textViewHeader.setTextColor(getResources().getColor(headerColor));
                textViewHeader.setText(activeConversationContact.getDisplayName());
                textViewSubHeader.setTextColor(subHeaderColor);
                textViewSubHeader.setText(text);
                // Only these two exact types show the label; the StoppedInterrupted types, which
                // getNotificationColor still tints orange, leave it hidden.
                if ( (transmissionType == TransmissionType.InterruptedAudio) || (transmissionType == TransmissionType.InterruptedVideo)) {
                    textViewPriorityInterruption.setVisibility(View.VISIBLE);
                } else {
                    textViewPriorityInterruption.setVisibility(View.GONE);
                }
                // The icon tint comes from getNotificationColor and not from the header colour,
                // so, for example, StoppedInterruptedAudio tints the icon orange.
                ImageViewCompat.setImageTintList(imageViewMediaType, ColorStateList.valueOf(getResources().getColor(getNotificationColor(transmissionType))));
                setContactMarkerType(activeConversationContact, imageViewContactRoleColor);
                // This is a reference comparison: only the very same object hides the speaker
                // marker, and a separate object for the same person still gets its own marker.
                if (activeConversationContact != activeSpeakerContact)
                {
                    setContactMarkerType(activeSpeakerContact, imageViewActiveSpeakerContactRoleColor);
                } else {
                    if (imageViewActiveSpeakerContactRoleColor != null)
                    {
                        imageViewActiveSpeakerContactRoleColor.setVisibility(View.GONE);
                    }
                }
                // Each call replaces the previous listener; when no attach-state listener has been
                // set, tapping cancel does nothing.
                imageViewCancelNotification.setOnClickListener(v -> {
                    if (mOnAttachStateChangeListener != null) {
                        mOnAttachStateChangeListener.onDismiss();
                    }
                });
            }

        @Override
        protected void onFinishInflate()
            {
                super.onFinishInflate();
                // Every view field stays null until this lookup runs, so setLayout depends on the
                // view having finished inflating first.
                imageViewContact = (ImageView) findViewById(R.id.imageViewContact);
                textViewAcronyms = (TextView) findViewById(R.id.textViewAcronyms);
                imageViewActiveSpeaker = (ImageView) findViewById(R.id.imageViewActiveSpeaker);
                userPresenceButton = (UserPresenceButton) findViewById(R.id.userPresenceButton);
                imageViewMediaType = (ImageView) findViewById(R.id.imageViewMediaType);
                textViewHeader = (TextView) findViewById(R.id.textViewHeader);
                textViewSubHeader = (TextView) findViewById(R.id.textViewSubHeader);
                textViewPriorityInterruption = findViewById(R.id.textViewPriorityInterruption);
                imageViewContactRoleColor = findViewById(R.id.imageViewContactRoleColor);
                imageViewActiveSpeakerContactRoleColor =
                        findViewById(R.id.imageViewActiveSpeakerContactRoleColor);
                imageViewCancelNotification = findViewById(R.id.imageViewCancelNotification);

                relativeLayoutActiveSpeaker = findViewById(R.id.relativeLayoutActiveSpeaker);
                imageViewActiveSpeaker = findViewById(R.id.imageViewActiveSpeaker);
                textViewAcronymsActiveSpeaker = findViewById(R.id.textViewAcronymsActiveSpeaker);

                imageViewContactBackground = findViewById(R.id.imageViewContactBackground);
            }

        /**
         * Maps a transmission type to a colour resource id used for the media icon tint; any type
         * not listed maps to 0.
         */
        private int getNotificationColor(TransmissionType transmissionType) {
            switch (transmissionType) {
                case Audio:
                case Video:
                    return R.color.wb_bg_dark;
                case InterruptedAudio:
                case InterruptedVideo:
                case StoppedInterruptedAudio:
                case StoppedInterruptedVideo:
                    return R.color.interrupted_orange;
                case BusyAudio:
                case BusyVideo:
                    return R.color.presence_busy;
                default:
                    return 0;
            }
        }

        /**
         * The marker is shown tinted with the contact's colour string. It is hidden for a null
         * contact, an empty colour or a string that Color.parseColor rejects, such as "abc". A
         * null view is ignored, so layouts without this marker still work.
         */
        private void setContactMarkerType(Contact contact, ImageView contactRoleColor) {
            if (contactRoleColor == null) {
                return;
            }
            boolean show = contact != null && !TextUtils.isEmpty(contact.getColor());
            if (show) {
                try {
                    contactRoleColor.setColorFilter(Color.parseColor(contact.getColor()));
                } catch (IllegalArgumentException e) {
                    // Logged under the PDF dialog fragment's tag; the marker is then hidden
                    // instead of showing a colour filter from an earlier contact.
                    Log.e(PDFDialogFragment.LOG_TAG, e.toString());
                    show = false;
                }
            }
            contactRoleColor.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
