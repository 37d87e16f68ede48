package com.vellerex.italk.gui.views.widgets.inAppNotifications;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.PDFDialogFragment;
import com.vellerex.italk.gui.views.helpers.DisplayContactHelper;
import com.vellerex.italk.gui.views.widgets.CircleImageView;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.presence.Presence;

/**
 * Notification for an incoming chat message or an unread-message count. It inflates the same
 * layout resource as the active-speaker notification.
 */
public class InAppNotificationChatMessageLayout extends InAppNotificationLayout
    {
        // VIEWS
        private ImageView      imageViewContact;
        private TextView       textViewAcronyms;
        private ImageView      imageViewActiveSpeaker;
        private UserPresenceButton userPresenceButton;
        private ImageView      imageViewMediaType;
        private TextView       textViewHeader;
        private TextView       textViewSubHeader;
        private ImageView      imageViewContactRoleColor;

        private ImageView imageViewCancelNotification;
        private View      contactNameContainer;

        private CircleImageView imageViewContactBackground;
        // END: VIEWS

        public InAppNotificationChatMessageLayout(Context context)
            {
                this(context, null);
            }

        public InAppNotificationChatMessageLayout(Context context, AttributeSet attrs)
            {
                super(context, attrs);
                LayoutInflater.from(context).inflate(R.layout.in_app_notification_active_speaker, this);
                ViewCompat.setAccessibilityLiveRegion(this,
                    ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
            }

        /**
         * The header prefers the contact's display name, then the speaker name. With neither, the
         * header keeps its previous text.
         */
        public void setLayout(Contact contact, Spannable chatText, String activeSpeakerName)
            {
                if (contact != null) {
                    textViewHeader.setText(contact.getDisplayName());
                } else if (!TextUtils.isEmpty(activeSpeakerName)) {
                    textViewHeader.setText(activeSpeakerName);
                }
                // The SPANNABLE buffer type keeps the spans of chatText in the displayed text.
                textViewSubHeader.setText(chatText, TextView.BufferType.SPANNABLE);
                int media = R.drawable.chat_indication;
                imageViewMediaType.setImageResource(media);
                imageViewMediaType.setVisibility(View.VISIBLE);

                // Avatar, border and cancel listener are updated only for a non-null contact. With
                // a null contact they keep whatever an earlier call left.
                if (contact != null) {
                    DisplayContactHelper.setContactImage(contact, imageViewContact, textViewAcronyms);
                    if (contact instanceof User) {
                        imageViewActiveSpeaker.setVisibility(View.GONE);
                        Presence presence = ((User)contact).getPresence();
                        userPresenceButton.setPresence(presence);
                        userPresenceButton.setVisibility(View.VISIBLE);
                        userPresenceButton.refreshDrawableState();
                        // The role marker is set only for users. For other contacts it keeps its
                        // previous visibility.
                        setContactMarkerType(contact, imageViewContactRoleColor);
                        if (presence.isEmergency()) {
                            imageViewContactBackground.setBorderColor(ContextCompat.getColor(getContext(), R.color.app_emergency));
                        } else {
                            imageViewContactBackground.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
                        }
                    } else {
                        // Non-user contacts never show the emergency ring.
                        imageViewContactBackground.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
                    }
                    if (imageViewCancelNotification != null) {
                        imageViewCancelNotification.setOnClickListener(v -> {
                            if (mOnAttachStateChangeListener != null) {
                                mOnAttachStateChangeListener.onDismiss();
                            }
                        });
                    }
                }
            }

        /**
         * Compact form that shows only the unread count. For example, 3 is passed as "3" into the
         * header_unread_messages format. Header, name container, role marker and speaker image are
         * hidden. The media icon's visibility is left as set before.
         */
        public void setLayout(int unreadMessages)
            {
                String text = String.format(getContext().getString(R.string.header_unread_messages), Integer.toString(unreadMessages));
                contactNameContainer.setVisibility(View.GONE);
                textViewHeader.setVisibility(View.GONE);
                imageViewContactRoleColor.setVisibility(View.GONE);
                imageViewActiveSpeaker.setVisibility(View.GONE);
                contactNameContainer.setVisibility(View.GONE);
                int media = R.drawable.chat_indication;
                imageViewMediaType.setImageResource(media);
                textViewSubHeader.setText(text);
            }

        /**
         * Same rule as the active-speaker marker: a null view is a no-op, and a missing or
         * unparsable color hides the marker.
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
                    Log.e(PDFDialogFragment.LOG_TAG, e.toString());
                    show = false;
                }
            }
            contactRoleColor.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onFinishInflate()
            {
                super.onFinishInflate();
                imageViewContact = findViewById(R.id.imageViewContact);
                textViewAcronyms = findViewById(R.id.textViewAcronyms);
                imageViewActiveSpeaker = findViewById(R.id.imageViewActiveSpeaker);
                userPresenceButton = findViewById(R.id.userPresenceButton);
                imageViewMediaType = findViewById(R.id.imageViewMediaType);
                textViewHeader = findViewById(R.id.textViewHeader);
                textViewSubHeader = findViewById(R.id.textViewSubHeader);
                imageViewContactRoleColor = findViewById(R.id.imageViewContactRoleColor);
                imageViewCancelNotification = findViewById(R.id.imageViewCancelNotification);
                imageViewActiveSpeaker = findViewById(R.id.imageViewActiveSpeaker);
                contactNameContainer = findViewById(R.id.contactNameContainer);

                imageViewContactBackground = findViewById(R.id.imageViewContactBackground);
            }
    }
