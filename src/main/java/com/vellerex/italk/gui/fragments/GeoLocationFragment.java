/*
 * Shows a street address and offers a button that opens a dialog to share the location in chat,
 * navigate to it in a location app, or both, depending on whether chat is enabled and such an app
 * is available. The address and coordinates are pushed in by setupGeoLocationAddress, possibly
 * before the view is bound, and setGeoLocationStreet is called both from there and from
 * afterViews. Sharing opens a contact picker for a result, and onActivityResult then starts a chat
 * with each chosen contact and sends the address with a location attachment and the stored
 * coordinates.
 */
package com.vellerex.italk.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.SelectContactActivity_;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.views.helpers.OSHelper;
import com.pelberen.sdk.models.chat.ChatAttachment;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.chat.ChatConversation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_geo_location)
public class GeoLocationFragment extends Fragment {

    public static final String TAG = GeoLocationFragment.class.getSimpleName();
    /**
     * Request code that identifies the contact picker's result in onActivityResult.
     */
    public static final int SHARE_CONTACTS_ACTIVITY = 8;

    @Bean
    ApplicationDataManager applicationDataManager;
    @Bean
    ChatManager chatManager;

    @ViewById
    TextView textViewGroLocationInformation;
    @ViewById
    FrameLayout shareMapButton;

    /**
     * Set by setupGeoLocationAddress; it is also the message text when the location is shared.
     */
    String geoLocationStreet;

    private double latitude;
    private double longitude;

    @AfterViews
    public void afterViews() {
        // Lets the address text scroll inside its view when it is longer than the space available.
        textViewGroLocationInformation.setMovementMethod(new ScrollingMovementMethod());
        setGeoLocationStreet();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() == null) return;

        if (!applicationDataManager.isEnabledChat() && !OSHelper.isLocationAppAvailable(getContext())) {
            shareMapButton.setVisibility(View.GONE);
        }

        if (shareMapButton != null) {
            // The listener reads the coordinate fields when tapped, so values set after resume are
            // used.
            shareMapButton.setOnClickListener(view -> {
                showDialog(latitude, longitude);
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shareMapButton != null) {
            shareMapButton.setOnClickListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SHARE_CONTACTS_ACTIVITY:

                // Only an OK result with extras is handled; the ids must arrive as a String array
                // under SHARED_CONTACTS, and any other type is ignored.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    Object selectedContacts = data.getExtras().get("SHARED_CONTACTS");
                    if (selectedContacts instanceof String[]) {
                        String[] contactsIds = (String[]) selectedContacts;
                        for (String contactId : contactsIds) {
                            // For each contact, the conversation id from startChat is looked up so
                            // the message goes to that conversation; each message gets a fresh
                            // location attachment and the same coordinates.
                            String conversationId = chatManager.startChat(contactId);
                            ChatConversation conversation = chatManager.getConversationById(conversationId);
                            ChatAttachment chatAttachment = new ChatAttachment();
                            chatAttachment.setChatAttachmentType(ChatAttachmentType.location);
                            chatManager.sendMessage(geoLocationStreet, chatAttachment, latitude, longitude, conversation, "");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void openContactsListFragment() {
        // The picker is labelled for sharing, and its result returns to onActivityResult under
        // SHARE_CONTACTS_ACTIVITY.
        Intent intent = SelectContactActivity_.intent(getContext())
                .titleResId(R.string.share_with)
                .buttonResId(R.string.share)
                .get();
        startActivityForResult(intent, SHARE_CONTACTS_ACTIVITY);
    }

    private void showDialog(double latitude, double longitude) {
        if (getContext() == null) return;

        CharSequence[] controls;

        // Offers share and navigate when a location app exists and chat is enabled, navigate only
        // when just the app exists, and share only otherwise.
        if (OSHelper.isLocationAppAvailable(getContext()) && applicationDataManager.isEnabledChat()) {
            controls = new CharSequence[]{getString(R.string.share_location), getString(R.string.navigate)};
        } else if (OSHelper.isLocationAppAvailable(getContext())) {
            controls = new CharSequence[]{getString(R.string.navigate)};
        } else {
            controls = new CharSequence[]{getString(R.string.share_location)};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);

        builder.setItems(controls, (dialog, which) -> {
            // With two options, the index picks the action. With one, the location-app check is
            // repeated at tap time to tell which single option was shown.
            if (controls.length == 2) {
                if (which == 0) {
                    openContactsListFragment();
                } else if (which == 1) {
                    OSHelper.openLocationApp(getContext(), latitude, longitude);
                }
            } else {
                if (OSHelper.isLocationAppAvailable(getContext())) {
                    OSHelper.openLocationApp(getContext(), latitude, longitude);
                } else {
                    openContactsListFragment();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected void setGeoLocationStreet() {
        if (textViewGroLocationInformation != null) {
            // Before an address is set, empty text is shown instead of null.
            textViewGroLocationInformation.setText(geoLocationStreet != null ? geoLocationStreet : "");
        }
    }

    /**
     * May be called before the view exists; the text is then applied when afterViews runs.
     */
    public void setupGeoLocationAddress(String geoLocationStreet, double latitude, double longitude) {
        this.geoLocationStreet = geoLocationStreet;
        this.latitude = latitude;
        this.longitude = longitude;
        setGeoLocationStreet();
    }
}
