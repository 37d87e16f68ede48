/*
 * Shows one chat attachment full screen. afterViews hands the contact data from the launching
 * extras to the header fragment and puts an image or video fragment into the placeholder. onResume
 * wires the delete, share and save buttons and marks the contact selected in the voice manager,
 * and onPause undoes both. Deleting asks for confirmation, removes the message through ChatManager
 * and returns its ids to the caller as the result. Tapping an image fades the header and action
 * views in or out, and transmission-change events for the shown contact stop here.
 */
package com.vellerex.italk.gui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent;
import com.vellerex.italk.gui.fragments.AttachmentImageFragment_;
import com.vellerex.italk.gui.fragments.AttachmentVideoFragment;
import com.vellerex.italk.gui.fragments.AttachmentVideoFragment_;
import com.vellerex.italk.gui.fragments.ContactHeaderFragment;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.helpers.DisplayContactHelper;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.contacts.Contact;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_attachment)
public class AttachmentActivity extends BaseActivity implements View.OnClickListener, AttachmentVideoFragment.AttachmentVideoFragmentListener {

    /**
     * These fields are filled from the launching Intent. attachmentPath and attachmentType pick
     * the fragment, while the message and conversation ids drive the delete and the returned
     * result.
     */
    @Extra
    String chatConversationId;

    @Extra
    String attachmentPath;

    @Extra
    ChatAttachmentType attachmentType;

    @Extra
    String contactDisplayName;

    @Extra
    String contactImageUri;

    @Extra
    String contactId;

    @Extra
    String chatMessageId;

    @Extra
    boolean isReadOnly;

    @Bean
    DisplayContactHelper displayContactHelper;

    @Bean
    ChatManager chatManager;

    @ViewById
    View actionsBackground;

    @ViewById
    ImageView imageViewDelete;

    @ViewById
    ImageView imageViewDownload;

    @ViewById
    ImageView imageViewOpenWith;

    /**
     * The header toggles read this field, and they do nothing while it is null or has no view.
     */
    ContactHeaderFragment contactHeaderFragment;

    @AfterViews
    public void afterViews() {
        // The header is initialized before the attachment fragment is placed.
        initHeaderFragment();
        initAttachmentFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on each resume and cleared on pause, so taps are handled only while
        // the screen is in the foreground.
        if (imageViewDelete != null) {
            imageViewDelete.setOnClickListener(v -> showRemoveMessageAlertDialog());
        }

        if (imageViewOpenWith != null) {
            imageViewOpenWith.setOnClickListener(v -> chooseAppToSendFile());
        }

        Contact contact = addressBookManager.getContact(contactId);
        // The contact is selected in the voice manager only when it exists in the address book and
        // isn't muted. onPause deselects it in every case.
        if (contact != null && !contact.isMute()) {
            voiceManager.onUserSelectContact(contactId);
        }
        if (imageViewDownload != null) {
            imageViewDownload.setOnClickListener(v -> saveFileToStorage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        voiceManager.onUserDeselectContact(contactId);
        if (imageViewDelete != null) {
            imageViewDelete.setOnClickListener(null);
        }

        if (imageViewOpenWith != null) {
            imageViewOpenWith.setOnClickListener(null);
        }

        if (imageViewDownload != null) {
            imageViewDownload.setOnClickListener(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 44 matches the request code that saveFileToStorage passes, so a granted permission
        // finishes the save it started. An empty result array, as when the request is interrupted,
        // does nothing.
        if (requestCode == 44) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chatManager.addFileToExternalStorage(attachmentPath, attachmentType);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                DialogHelper.showLimitedFunctionalityAlert(this, R.string.storageLimitedFunctionalityAlert, requestCode, null);
            }
        }
    }

    private void initHeaderFragment() {
        // The header is a layout fragment found by id, and if it is missing or of another type,
        // initialization is skipped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contactHeaderFragment);
        if (fragment instanceof ContactHeaderFragment) {
            ((ContactHeaderFragment) fragment).initialize(contactId, contactDisplayName, contactImageUri, isReadOnly);
        }
    }

    private void initAttachmentFragment() {
        // Without a path there is nothing to show, so the placeholder stays empty.
        if (TextUtils.isEmpty(attachmentPath)) {
            return;
        }
        Fragment fragment = null;
        boolean isImage = false;
        // jpg, jpeg and png get the image fragment, and mp4 and _3gp get the video fragment. Any
        // other type leaves fragment null, and the method returns.
        switch (attachmentType) {
            case jpg:
            case jpeg:
            case png:
                fragment = AttachmentImageFragment_.builder().attachmentImagePath(attachmentPath).build();
                isImage = true;
                break;
            case mp4:
            case _3gp:
                fragment = AttachmentVideoFragment_.builder().attachmentVideoPath(attachmentPath).build();
                break;
        }
        if (fragment == null) {
            return;
        }
        // These are effectively final copies so the commit lambda can capture them.
        boolean isImageFinal = isImage;
        Fragment fragmentFinal = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.placeholder, fragment, fragment.getClass().getSimpleName())
                .runOnCommit(() -> {
                    // The click listener is attached after the commit, once the fragment's view
                    // exists. Only an image fragment's view becomes a tap target for toggleHeader.
                    if (isImageFinal && fragmentFinal.getView() != null) {
                        fragmentFinal.getView().setOnClickListener(AttachmentActivity.this);
                    }
                })
                .commit();
    }

    private void delete() {
        chatManager.removeMessage(chatMessageId, chatConversationId, false);
    }

    private void showRemoveMessageAlertDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        alertDialogBuilder.setMessage(getString(R.string.delete_message_alert));
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, arg1) -> dialog.cancel());

        // The order matters: the message is removed, the ids are set as the result, and then
        // finish closes the screen and hands them to the caller.
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, arg1) -> {
            delete();

            Intent data = new Intent();
            // Return the deleted message to chat screen so it will delete the message too

            data.putExtra("CHAT_MESSAGE_ID", chatMessageId);
            data.putExtra("CHAT_CONVERSATION_ID", chatConversationId);

            setResult(RESULT_OK, data);
            finish();
            dialog.cancel();
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Taps outside the dialog don't cancel it, so only its two buttons close it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void toggleHeader() {
        if (contactHeaderFragment != null && contactHeaderFragment.getView() != null) {
            // The header view's visibility decides the direction, and all five views follow it
            // together.
            if (contactHeaderFragment.getView().getVisibility() == View.VISIBLE) {
                fadeOut(contactHeaderFragment.getView(), imageViewDelete, imageViewDownload, imageViewOpenWith, actionsBackground);
            } else {
                fadeIn(contactHeaderFragment.getView(), imageViewDelete, imageViewDownload, imageViewOpenWith, actionsBackground);
            }
        }
    }

    private void fadeIn(View... views) {
        if (views == null) {
            return;
        }
        // One animation object is shared by every view, and each view's visibility changes at once
        // while the animation plays.
        Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeAnimation.setDuration(300);
        for (View view: views) {
            view.startAnimation(fadeAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void fadeOut(View... views) {
        if (views == null) {
            return;
        }
        Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        fadeAnimation.setDuration(300);
        for (View view: views) {
            view.startAnimation(fadeAnimation);
            view.setVisibility(View.GONE);
        }
    }

    private void saveFileToStorage() {
        // Without the permission, the save resumes in onRequestPermissionsResult under code 44.
        if (permissionsManager.isStoragePermissionGranted()) {
            boolean addedFileToExternalStorage = chatManager.addFileToExternalStorage(attachmentPath, attachmentType);
            if (addedFileToExternalStorage) {
                Toast.makeText(this, R.string.file_saved, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.save_file_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            permissionsManager.requestStoragePermission(this, 44);
        }
    }

    private void chooseAppToSendFile() {
        File file = new File(attachmentPath);
        Intent intentToShareFile = chatManager.getIntentToShareFile(file, attachmentType);
        try {
            startActivity(intentToShareFile);
        } catch (ActivityNotFoundException e) {
            // If no app handles the share intent, a plain view intent is started in a new task
            // instead. If no app handles that either, nothing happens.
            Intent httpIntent = new Intent(Intent.ACTION_VIEW);
            httpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(httpIntent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only an image fragment's view registers this listener, so a tap toggles the header only
        // for images.
        toggleHeader();
    }

    @Override
    public void hideHeader() {
        // Unlike toggleHeader, this acts only when the header is visible, so repeated calls don't
        // replay the fade.
        if (contactHeaderFragment != null && contactHeaderFragment.getView() != null) {
            if (contactHeaderFragment.getView().getVisibility() == View.VISIBLE) {
                fadeOut(contactHeaderFragment.getView(), imageViewDelete, imageViewDownload, imageViewOpenWith, actionsBackground);
            }
        }
    }

    @Override
    public void showHeader() {
        if (contactHeaderFragment != null && contactHeaderFragment.getView() != null) {
            if (contactHeaderFragment.getView().getVisibility() != View.VISIBLE) {
                fadeIn(contactHeaderFragment.getView(), imageViewDelete, imageViewDownload, imageViewOpenWith, actionsBackground);
            }
        }
    }


    /**
     * Priority 9 with POSTING delivery lets this subscriber see the event before lower-priority
     * ones and cancel it. EventBus allows cancelEventDelivery only in POSTING mode.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 9)
    @Override
    public void onEvent(UIContactTransmissionChangeEvent event) {
        if(TextUtils.isEmpty(event.getContactId())) {
            return;
        }
        // The shown contact's id is compared after removing "_vid". A match stops delivery, so
        // this screen swallows transmission changes for its own contact, while changes for other
        // contacts go to the parent's handler.
        if(contactId.replace("_vid", "").equals(event.getContactId())) {
            EventBus.getDefault().cancelEventDelivery(event);
        } else {
            super.onEvent(event);
        }

    }
}
