/*
 * Shows a picked image or video full screen with an optional caption before it is sent into a chat
 * conversation. afterViews chooses a preview fragment by attachment type, fills the caption, sets
 * full-screen window flags and tints the send button. Click listeners exist only between onResume
 * and onPause. Sending checks the file against ChatManager's size limit, sends a ChatAttachment to
 * the conversation looked up by id, and finishes with RESULT_OK. Removing deletes the file from
 * storage and finishes.
 */
package com.vellerex.italk.gui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.AttachmentImageFragment_;
import com.vellerex.italk.gui.fragments.AttachmentVideoFragment_;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.views.helpers.AttachmentDialogHelper;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.gui.views.helpers.WindowManagerHelper;
import com.pelberen.sdk.models.chat.ChatAttachment;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.chat.ChatConversation;

public class AttachmentPreviewActivity extends BaseActivity {

    RelativeLayout placeHolder;
    EditText messageEditText;
    ImageView imageViewBack;
    ImageView imageViewRemove;
    ImageView imageViewMsgSendButton;
    ScrollView scrollView;
    RelativeLayout relativeLayoutSendPart;

    /**
     * previewFilePath and chatAttachmentType must be set before afterViews runs. An empty path or
     * a null type ends the preview.
     */
    String previewFilePath;
    ChatAttachmentType chatAttachmentType;
    /**
     * When true, afterViews opens the maximum-recording-size dialog on top of the preview.
     */
    boolean messageLargeVideoSize = false;
    String message;
    String attachedMessageId;
    String chatConversationId;

    ChatManager chatManager;

    private Drawable drawableSend;

    protected void afterViews(){

        // This may finish the activity or open a dialog, but afterViews still runs the remaining
        // setup steps.
        initAttachmentPreviewFragment();
        initRemoveButton();
        initEditText();
        setFullScreen();
        scrollView.setEnabled(false);

        WindowManagerHelper.hideKeyboard(this);

        drawableSend = ContextCompat.getDrawable(this, R.drawable.send_chat);
        initSendAttachmentButton();
        if(messageLargeVideoSize){
            showMaxVideoSizeMessage();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listeners are attached here and cleared in onPause, so taps act only while the
        // screen is in the foreground.
        imageViewMsgSendButton.setOnClickListener(view -> sendFile());

        imageViewBack.setOnClickListener(view -> finish());

        imageViewRemove.setOnClickListener(view -> removeFile());

    }

    @Override
    protected void onPause() {
        super.onPause();

        imageViewMsgSendButton.setOnClickListener(null);
        imageViewBack.setOnClickListener(null);
        imageViewRemove.setOnClickListener(null);

    }

    private void initEditText() {
        // The caption is prefilled only when a non-empty message was passed in.
        if(!TextUtils.isEmpty(message) && messageEditText != null)
            messageEditText.setText(message);
    }

    private void removeFile(){
        // Finishes without setting a result, so the caller gets the default result.
        chatManager.removeAttachmentFileFromStorage(previewFilePath, chatAttachmentType);
        finish();
    }

    private void sendFile(){

        // An oversized file only shows the size dialog. The activity stays open, so the user can
        // still go back or remove the file.
        if(chatManager.isOverMaxAttachmentSize(previewFilePath)) {
            int maxFileSize = chatManager.getMaxFileSizeToUpload();
            AttachmentDialogHelper.showAttachmentMaxSizeDialog(AttachmentPreviewActivity.this, maxFileSize);
        }
        else {
            String msgToSend = null;
            if(messageEditText.getText() != null){
                msgToSend = messageEditText.getText().toString();
                // An empty caption is sent as "". Other text is trimmed, so "  hi " becomes "hi"
                // and "   " becomes "".
                if(!TextUtils.isEmpty(msgToSend)){
                    msgToSend = messageEditText.getText().toString().trim();
                }
            }
            ChatAttachment chatAttachment = new ChatAttachment();
            chatAttachment.setChatAttachmentType(chatAttachmentType);
            chatAttachment.setPath(previewFilePath);

            // The conversation is looked up again by id at send time rather than kept from an
            // earlier lookup.
            ChatConversation currConverstation = chatManager.getConversationById(chatConversationId);
            chatManager.sendMessage(msgToSend,chatAttachment,currConverstation,attachedMessageId);

            Intent returnIntent = new Intent();
            // The MESSAGE_SEND extra lets the caller tell a real send apart from a plain back
            // press.
            returnIntent.putExtra("MESSAGE_SEND",true);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }
    }


    /**
     * Returns 0 when no window manager is available. getRealSize reports the current rotation, so
     * a 1080x2340 panel gives 2340 in portrait (height) and 2340 in landscape (width).
     */
    private int setScreenFullHeight() {
        final int orientation  = this.getResources().getConfiguration().orientation;
        WindowManager wm = (android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm==null)
            return 0;
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;
        int height = size.y;
        return orientation == Configuration.ORIENTATION_PORTRAIT ? height : width;
    }

    @SuppressLint("InlinedApi")
    private void setFullScreen() {
        Window window = getWindow();
        // FLAG_FULLSCREEN hides the status bar, and the translucent navigation flag lets the
        // preview draw behind the navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    private void initRemoveButton() {
    }



    private void initAttachmentPreviewFragment(){
        Fragment attachmentPreviewFragment=null;

        if(TextUtils.isEmpty(previewFilePath)){
            // With no path there is nothing to show, so the user is told and the screen closes at
            // once.
            Toast.makeText(this, getText(R.string.error_preview_path_empty), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if(chatAttachmentType == null){
            // The dialog's OK button finishes the activity, because the dialog cannot be cancelled
            // otherwise.
            showFileFormatNotSupportedDialog();
            return;
        }

        switch (chatAttachmentType){
            case jpeg:
            case jpg:
            case png:
                attachmentPreviewFragment= AttachmentImageFragment_.builder().attachmentImagePath(previewFilePath).build();
                break;
            case mp4:
            case _3gp:
                // MediaPlayer.create returns null when the file cannot be prepared. It serves here
                // only as a playability check and is released right away, and an unplayable video
                // closes the screen.
                MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse(previewFilePath));
                if (mediaPlayer == null) {
                    finish();
                    return;
                }
                mediaPlayer.release();
                attachmentPreviewFragment = AttachmentVideoFragment_.builder().attachmentVideoPath(previewFilePath).build();
                break;


        }
        // Attachment types outside these cases leave the fragment null, so the screen stays open
        // with an empty placeholder.
        if(attachmentPreviewFragment==null){
            return;
        }
        // The fragment replaces any earlier one in placeHolder and is tagged with its simple class
        // name.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.placeHolder,attachmentPreviewFragment,attachmentPreviewFragment.getClass().getSimpleName()).commit();

    }
    private void showMaxVideoSizeMessage() {
        int maxFileSize = chatManager.getMaxFileSizeToUpload();
        AttachmentDialogHelper.showRecordMaxSizeDialog(AttachmentPreviewActivity.this, maxFileSize);
    }


    protected void initSendAttachmentButton() {
        // The alpha ranges from 0 to 255, so 225 leaves the send icon slightly translucent.
        drawableSend.setAlpha(225);
        ViewCompat.setBackgroundTintList(imageViewMsgSendButton, ColorStateList.valueOf((ThemeColorsHelper.getPrimaryColor(this))));
    }

    protected void showFileFormatNotSupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RemoveContactDialogStyle);
        builder.setMessage(getString(R.string.file_format_not_support));
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.ok), (dialog, id) -> {
            dialog.cancel();
            finish();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
