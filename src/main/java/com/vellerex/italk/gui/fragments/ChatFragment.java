/*
 * Shows one chat conversation as a reversed list and lets the user type, record voice notes,
 * attach photos, files and locations, and forward, reply to, copy or delete selected messages.
 * chatMessages is the one list shared with ChatAdapter. Index 0 holds the newest message, older
 * pages are appended at the end behind a trailing ChatLoadingItem, and every insert or removal is
 * followed by an adapter notify at the matching position. Setup runs in a fixed order: afterInject
 * resolves chatConversation, afterViews binds the adapter and loads the first page, onResume wires
 * the buttons and pulls newer messages, and onPause unwires them and stops recording. EventBus
 * events, picker and camera results, and contact-selection results all feed back into the same
 * list and selection.
 */
package com.vellerex.italk.gui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.common.KeyboardVisibilityListener;
import com.vellerex.italk.common.PermissionsManager;
import com.vellerex.italk.gui.activities.AttachmentActivity_;
import com.vellerex.italk.gui.activities.AttachmentPreviewActivity_;
import com.vellerex.italk.gui.activities.CameraActivity_;
import com.vellerex.italk.gui.activities.MapActivity_;
import com.vellerex.italk.gui.activities.SelectContactActivity_;
import com.vellerex.italk.gui.activities.TalkActivity_;
import com.vellerex.italk.gui.events.UIChatMessageStateChangeEvent;
import com.vellerex.italk.gui.events.UIChatMessagesLoadedFromServerEvent;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIIncomingChatMessagesEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.managers.DisplayAppManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.models.MessageType;
import com.vellerex.italk.gui.views.adapters.ChatAdapter;
import com.vellerex.italk.gui.views.animations.SlideAnimation;
import com.vellerex.italk.gui.views.helpers.AttachmentDialogHelper;
import com.vellerex.italk.gui.views.helpers.DateHelper;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.helpers.FilePathHelper;
import com.vellerex.italk.gui.views.helpers.OSHelper;
import com.vellerex.italk.gui.views.helpers.OrientationHelper;
import com.vellerex.italk.gui.views.helpers.WindowManagerHelper;
import com.vellerex.italk.gui.views.listeners.ChangeTopItemRecycleViewScrollListener;
import com.vellerex.italk.gui.views.listeners.ChatMessageRecyclerViewClickListener;
import com.vellerex.italk.gui.views.widgets.AttachmentPanel;
import com.vellerex.italk.gui.views.widgets.AudioRecordView;
import com.vellerex.italk.gui.views.widgets.KeyNotifyEditText;
import com.vellerex.italk.gui.views.widgets.ReplayChatView;
import com.google.android.gms.common.util.IOUtils;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.common.SoundManager;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.chat.BaseChatMessage;
import com.pelberen.sdk.models.chat.ChatAttachment;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.chat.ChatConversation;
import com.pelberen.sdk.models.chat.ChatLoadingItem;
import com.pelberen.sdk.models.chat.ChatMessage;
import com.pelberen.sdk.models.chat.RequestChatMessagesResult;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_chat)
public class ChatFragment extends BaseFragment implements ChatMessageRecyclerViewClickListener,
        View.OnFocusChangeListener,
        TextWatcher,
        KeyboardVisibilityListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        AudioRecordView.RecordingListener,
        AttachmentPanel.AttachmentPanelListener,
        KeyNotifyEditText.BackPressedListener,
        com.vellerex.italk.gui.views.adapters.ChatAdapter.DownloadAttachmentListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. MESSAGE_SEND
     * is the result of the preview screen opened after a gallery pick, and
     * ATTACHMENT_PREVIEW_ACTIVITY is the result of the viewer opened from an existing message.
     * Permission requests use the separate literal codes 22, 44 and 55.
     */
    public static final int IMAGE_FROM_GALLERY = 3;
    public static final int MESSAGE_SEND = 4;
    public static final int DOCUMENT_FROM_STORAGE = 5;
    public static final int MUSIC_FROM_GALLERY = 6;
    public static final int OPEN_CAMERA_ACTIVITY = 7;
    public static final int ATTACHMENT_PREVIEW_ACTIVITY = 8;
    public static final int SHARE_CONTACTS_ACTIVITY = 9;
    public static final String TAG = ChatFragment.class.getCanonicalName();

    @InstanceState
    String chatConversationId;
    /**
     * When this id is non-empty, initView and initChatList load the conversation from this message
     * onward instead of from page 0. onSaveInstanceState overwrites it with the first fully
     * visible message, so a recreated fragment reopens near the same position.
     */
    @InstanceState
    String focusChatMessageId;
    @InstanceState
    boolean isReadOnly;
    @InstanceState
    boolean isMuted;
    @InstanceState
    String contactImageUri;
    @InstanceState
    String contactDisplayName;

    @ViewById
    RecyclerView chatListRecyclerView;

    @ViewById
    LinearLayout layoutMessage;

    @ViewById
    ImageView imageViewAttachImageButton;

    @ViewById
    ImageView imageViewAttachFileButton;

    @ViewById
    KeyNotifyEditText messageEditText;

    @ViewById
    AudioRecordView audioRecordView;

    @ViewById
    View relativeLayoutDate;// date layout
    @ViewById
    TextView textViewDate;// date text
    @ViewById
    CardView cardViewEditText;
    @ViewById
    TextView textViewUnavailable;

    @ViewById
    RelativeLayout rootView;
    @ViewById
    ReplayChatView replayChatView;

    @Bean
    ChatAdapter mChatAdapter;

    @Bean
    SettingsManager settingsManager;

    @Bean
    PermissionsManager permissionsManager;

    @Bean
    ChatManager chatManager;

    @Bean
    ApplicationDataManager applicationDataManager;

    @Bean
    SoundManager soundManager;

    @Bean
    DisplayAppManager displayAppManager;

    @Bean
    AddressBookManager addressBookManager;

    @Bean
    VoiceManager voiceManager;

    /**
     * Mixes ChatMessage entries with ChatLoadingItem placeholders, so readers check instanceof
     * before casting. Index 0 is the newest message and appears at the bottom because the layout
     * manager is reversed.
     */
    private ArrayList<BaseChatMessage> chatMessages = new ArrayList<>();

    /**
     * Start offset for the next page request. updateChatListWithNewItems advances it by
     * backgroundChatMessagesCount after every page, whatever the page size, so with the default 20
     * it goes 0, 20, 40.
     */
    private int lastLoadChatMessageIndex = 0;
    private int backgroundChatMessagesCount = 20;

    private OnChatFragmentInteractionListener mListener;

    /**
     * The recorder is created in startRecording and released in stopRecording. recordFilePath
     * stays set until the clip is sent or deleted, and is then nulled.
     */
    private MediaRecorder recorder = null;
    private String recordFilePath;
    private ChatConversation chatConversation;
    private boolean enabledRecord = true;
    private boolean isRecording = false;
    private View content;
    /**
     * Content-view height seen at the last global layout. Zero means no baseline yet, so the first
     * layout after a reset only records a height and reports no keyboard change.
     */
    private int mPreviousHeight;

    private boolean allHistoryLoaded = false;

    /**
     * Set while a page request is outstanding, so loadMessages drops overlapping calls. It is
     * cleared when the final page arrives, when the list is re-initialised, and in onPause.
     */
    private boolean isLoading = false;

    private MapSnapshotter mapSnapshotter;
    private MapSnapshotter.Options snapShotOptions = new MapSnapshotter.Options(300, 250);
    /**
     * Example: at latitude 10.0 the snapshot spans 10.0009 down to 9.9991, and the longitude gets
     * the same margin on both sides.
     */
    private double boundsValue = 0.0009; // this value is used for bounds that should be used to generate the snapshot

    /**
     * Static, so the player outlives this fragment instance. onSaveInstanceState stores the
     * adapter's active player here, and initView hands it back together with activeAudioPlayerUri,
     * so playback state carries over to a recreated fragment.
     */
    private static MediaPlayer chatAttachmentMediaPlayer;

    /**
     * Holds location messages waiting for a map snapshot. Only the head is rendered at a time, and
     * each finished snapshot removes its message and starts the next one.
     */
    private ArrayDeque<ChatMessage> snapShotsDeque = new ArrayDeque<>();
    /**
     * Set after a picked document or audio file is sent, because send has already put the message
     * into the list. The following onResume then skips getNewMessages once.
     */
    private boolean ignoreOnResume = false;

    Uri activeAudioPlayerUri;

    private MediaPlayer successPlayer;

    /**
     * The activity's requested orientation saved just before recording locks the screen. It is put
     * back in stopRecording and onRecordingCanceled.
     */
    private int previewState;

    /**
     * Passed to the adapter to place the unread-messages marker. Incoming messages raise it only
     * while it is already non-zero, so no marker appears if the user has seen everything.
     */
    long unreadMessagesCount = 0;

    /**
     * While action mode is on, taps toggle message ids in messageList. That selection drives
     * forward, reply, copy and delete, and supplies the thread id when exactly one message is
     * selected.
     */
    boolean isChatMessageActionMode;
    ArrayList<String> messageList = new ArrayList<>();
    private RecordAttachmentListener recordAttachmentListener;
    private OnChatMessageClickListener chatMessageClickListener;

    //Xml values
    @StringRes
    String copyMessage, removeMessage, sendAgain;

    @DimensionPixelSizeRes
    int dialog_remove_contact_height, dialog_remove_contact_text_line_space,
            dialog_remove_contact_width, dialog_remove_contact_text_height,
            dialog_remove_contact_text_padding, revealAnimationEndMargin,
            unreadMessagesMarginTop, minimum_record_time,
            attachmentPanelBottomMargin, attachmentPanelMargin;

    private AlertDialog dialog;

    /**
     * Built in initView from the root view and the panel dimensions. isAttachmentPanelDisplayed
     * records whether the panel was open when state was saved, so initView can reopen it without
     * animation.
     */
    private AttachmentPanel attachmentPanel;
    boolean isAttachmentPanelDisplayed;

    @AfterInject
    protected void afterInject() {
        try {
            // Mapbox must be initialised before downloadLocationImageBackground builds a
            // MapSnapshotter. A failure is logged and does not stop the fragment.
            Mapbox.getInstance(getContext(), getString(R.string.mapbox_access_token));
        } catch (Exception e) {
            Logger.error(PDFDialogFragment.LOG_TAG, e.toString());
        }
        // the contact screen's graph names the contact only: the chat is its conversation
        if (chatConversationId == null && getArguments() != null && getArguments().getString("contactId") != null) {
            chatConversationId = chatManager.startChat(getArguments().getString("contactId"));
        }
        // Resolves chatConversation and isGroup from the id, which initView and onResume then rely
        // on.
        setupChatConversation();
    }

    @AfterViews
    protected void afterViews() {
        initView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(chatListRecyclerView != null && chatListRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Returns -1 when no row is fully visible. The range and type checks also skip a
            // ChatLoadingItem at that position.
            int index = ((LinearLayoutManager) chatListRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (index > -1 && index < chatMessages.size() && chatMessages.get(index) instanceof ChatMessage) {
                ChatMessage cm = (ChatMessage) chatMessages.get(index);
                focusChatMessageId = cm.getId();
            }
        }
        isAttachmentPanelDisplayed = attachmentPanel != null && attachmentPanel.isAttachmentPanelShowing();
        if (mChatAdapter != null) {
            chatAttachmentMediaPlayer = mChatAdapter.getActiveMediaPlayer();
            activeAudioPlayerUri = mChatAdapter.getActiveAudioPlayerUri();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof OnChatFragmentInteractionListener) {
            mListener = (OnChatFragmentInteractionListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called before the null check, so the input area reflects the muted and read-only flags
        // even when no conversation was found.
        setChatDisabledMode();
        if (this.chatConversation == null) {
            return;
        }
        if(this.chatConversation.getParticipantId() != null) {
            // Removes every "_vid" occurrence from the participant id. AttachmentActivity later
            // receives the id in this form.
            this.chatConversation.setParticipantId(this.chatConversation.getParticipantId().replace("_vid", ""));
        }

        // Listeners are attached here and removed in onPause, so a paused fragment ignores taps.
        // The file button only toggles the panel while the user's own connection is up.
        imageViewAttachFileButton.setOnClickListener(v -> {
            if(applicationDataManager.isMyUserConnected()) {
                if(attachmentPanel == null) { return; }
                if (!attachmentPanel.isAttachmentPanelShowing()) {
                    attachmentPanel.showAttachmentPanel(true);
                } else {
                    attachmentPanel.closeAttachmentPanel();
                }
            }
        });

        // The camera opens at once only when permission is already granted. Otherwise the
        // permission flow runs, and onRequestPermissionsResult opens the camera for code 22.
        imageViewAttachImageButton.setOnClickListener(v -> {
            if(handleCameraPermission()) {
                openCamera();
            }
        });

        // Drops a loading placeholder left over from an earlier request that is no longer running.
        if(!isLoading) {
            removeLoadingItem();
        }

        if (ignoreOnResume) {
            ignoreOnResume = false;
        } else {
            getNewMessages();
        }
        // isVisible is false while the fragment is hidden, so messages are marked read only when
        // the user can actually see them.
        if (isVisible()) {
            resetUnReadMessages();
        }

        if (chatListRecyclerView != null) {
            // The listener removes itself on its first call, so the scroll to the unread marker
            // happens once per resume, after items have sizes.
            chatListRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //Wait for the RecyclerView layout pass before looking for the first unread message.
                    if(chatListRecyclerView != null) {
                        chatListRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    scrollToFocusChatMessage();
                }
            });
        }
        // Starts the keyboard detection in onGlobalLayout by comparing content-view heights.
        addTreeObserverGlobalLayoutListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            resetUnReadMessages();
            mChatAdapter.resetUnreadMessagesCount();
            forceStopRecording(true);
            mChatAdapter.stopPlayAttachment();
        } else {
            unreadMessagesCount = this.chatConversation.getUnreadMessages();
            allHistoryLoaded = false;
            mChatAdapter.initialize(chatMessages, messageList, this, this, chatListRecyclerView, unreadMessagesCount, isGroup, chatConversation.getDisplayName());
            this.chatListRecyclerView.setAdapter(mChatAdapter);
            resetUnReadMessages();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(isVisible()) {
            resetUnReadMessages();
            mChatAdapter.resetUnreadMessagesCount();
        }

        removeLoadingItem();
        isLoading = false;

        forceStopRecording(true);
        if(imageViewAttachFileButton != null){
            imageViewAttachFileButton.setOnClickListener(null);
        }
        if(imageViewAttachImageButton != null) {
            imageViewAttachImageButton.setOnClickListener(null);
        }
        removeTreeObserverGlobalLayoutListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (successPlayer != null) {
            successPlayer.release();
            successPlayer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs the returned intent, so a result without data, such as a camera
        // cancel, is ignored entirely.
        if (data == null) {
            return;
        }
        String pickedFilePath = null;
        // On Android Q and above, the picked content is copied into a cache file with the
        // document's display name. The later branches then get a plain file path, and
        // FilePathHelper is only the fallback when this copy fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && data.getData() != null) {
            Uri contenUri = data.getData();
            try (ParcelFileDescriptor parcelFileDescriptor = getContext().getContentResolver().openFileDescriptor(data.getData(),
                        "r", null)) {
                String fname = DocumentFile.fromSingleUri(getContext(), contenUri).getName();

                File cacheDir = getContext().getCacheDir();
                // new File(fname).getName() keeps only the last name segment, so "a/b.pdf" becomes
                // cacheDir/b.pdf. The canonical-parent check then rejects names that still resolve
                // elsewhere. A name of ".." resolves to the cache directory's own parent, so its
                // parent is not the cache directory and an IOException is thrown.
                File file = new File(cacheDir, new File(fname).getName());
                File parentDir = file.getCanonicalFile().getParentFile();
                if (parentDir == null || !parentDir.equals(cacheDir.getCanonicalFile())) {
                    throw new IOException("Invalid file name: " + fname);
                }

                try (FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                     FileOutputStream outputStream = new FileOutputStream(file)) {
                    IOUtils.copyStream(inputStream, outputStream);
                }
                pickedFilePath = file.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A gallery pick is not sent directly. It opens AttachmentPreviewActivity with the path,
        // its type, the typed text and the reply target, and the preview reports back under
        // MESSAGE_SEND.
        if (requestCode == IMAGE_FROM_GALLERY) {// Picking image from gallery
            final Uri imageUri = data.getData();
            if(imageUri == null)
                return;
            if(TextUtils.isEmpty(pickedFilePath)) {
                pickedFilePath = FilePathHelper.getPath(getContext(), imageUri);
            }
            if(TextUtils.isEmpty(pickedFilePath)) {
                Logger.error(TAG,"onActivityResult - failed to extract path from imageUri : " + imageUri);
                return;
            } else if (chatManager.isOverMaxAttachmentSize(pickedFilePath)) {
                AttachmentDialogHelper.showAttachmentMaxSizeDialog(getContext(), chatManager.getMaxFileSizeToUpload());
                return;
            }

            // Takes everything after the last dot as the type key, for example "/cache/IMG_1.jpg"
            // gives "jpg".
            String imageExtension = pickedFilePath.substring(pickedFilePath.lastIndexOf(".") + 1);
            ChatAttachmentType attachmentType = ChatAttachmentType.fromString(imageExtension);

            String message = (messageEditText.getText() != null) ? messageEditText.getText().toString() : null;

            AttachmentPreviewActivity_.IntentBuilder_ previewIntentBuilder = AttachmentPreviewActivity_.intent(getActivity())
                    .previewFilePath(pickedFilePath)
                    .chatConversationId(chatConversationId)
                    .chatAttachmentType(attachmentType)
                    .attachedMessageId(getAttachedMessageId());
            startActivityForResult(previewIntentBuilder.message(message).get(), MESSAGE_SEND);

        } else if (requestCode == MESSAGE_SEND) {
            if (data == null) {
                return;
            }
            // The input and selection are cleared only when the preview says it actually sent the
            // message.
            boolean isMessageSend = data.getBooleanExtra("MESSAGE_SEND", false);
            if (isMessageSend){
                afterSendMessage();
            }
        } else if (requestCode == DOCUMENT_FROM_STORAGE || requestCode == MUSIC_FROM_GALLERY) {
            if (data == null) {
                return;
            }
            // Picked documents and audio are sent without a preview. sendFile checks the extension
            // and size first, and ignoreOnResume stops the coming onResume from adding the same
            // message a second time.
            Uri attachmentPath = data.getData();
            String finalPath = TextUtils.isEmpty(pickedFilePath) ? FilePathHelper.getPath(getContext(), attachmentPath) : pickedFilePath;
            sendFile(finalPath);
            ignoreOnResume = true;
        } else if (requestCode == OPEN_CAMERA_ACTIVITY) {
            // A cancelled camera shows the unavailable dialog only when the returned intent's
            // string form equals "Error". A successful capture was sent by the camera screen, so
            // only the input is cleared here.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null && data.toString().equals("Error")) {
                    showCameraUnavailableDialog();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                afterSendMessage();
            }
        } else if (requestCode == ATTACHMENT_PREVIEW_ACTIVITY) {
            // Preview Activity
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The viewer's result applies only to this conversation. The message it names is
                // removed from the list and the adapter, while the stored copy is left to the
                // viewer.
                String resultChatConversationId = data.getStringExtra("CHAT_CONVERSATION_ID");
                //Check if open the same conversationId
                if (!chatConversationId.equals(resultChatConversationId)) {
                    return;
                }
                String chatMessageId = data.getStringExtra("CHAT_MESSAGE_ID");

                if (TextUtils.isEmpty(chatMessageId)) {
                    return;
                }
                ChatMessage chatMessage = null;
                for (BaseChatMessage baseChatMessage : chatMessages) {
                    if (!(baseChatMessage instanceof ChatMessage)) {
                        continue;
                    }
                    ChatMessage cMessage = (ChatMessage) baseChatMessage;
                    if (chatMessageId.equals(cMessage.getId())) {
                        chatMessage = cMessage;
                        break;
                    }
                }

                if(chatMessage != null){
                    int index = chatMessages.indexOf(chatMessage);
                    if(index > -1) {
                        // remove the returned message from the chat view
                        chatMessages.remove(chatMessage);
                        mChatAdapter.notifyItemRemoved(index);
                    }
                }
            }
        } else if(requestCode == SHARE_CONTACTS_ACTIVITY) {
            if(resultCode == Activity.RESULT_OK) {
                if(data == null || data.getExtras() == null) {
                    return;
                }
                String[] shareContacts = null;
                // The extra is read as a plain object and used only if it is a String array. For
                // each chosen contact a chat is started and every selected message is resent with
                // its text and attachment and no thread id. The first contact's chat then opens.
                Object contactsObject = data.getExtras().get("SHARED_CONTACTS");
                if(contactsObject instanceof java.lang.String[]) {
                    shareContacts = (String[]) contactsObject;
                    String convId;
                    ChatConversation conversation;
                    for (String shareContact : shareContacts) {
                        convId = chatManager.startChat(shareContact);
                        conversation = chatManager.getConversationById(convId);
                        for (String messageId : messageList) {
                            ChatMessage sendMessage = getMessageById(messageId);
                            if (sendMessage != null) {
                                chatManager.sendMessage(sendMessage.getMessage(), sendMessage.getChatAttachment(), conversation, null);
                            }
                        }
                    }
                    TalkActivity_.intent(this).contactId(shareContacts[0]).startWithChat(true).start();
                }
                // Runs even when the contacts extra is missing, so the selection and action bar
                // are always cleared after a confirmed pick.
                afterSendMessage();
            }
        }

    }


    /**
     * Resets the compose state after any send: empty text, hidden reply preview and no selection.
     * If no action-bar listener was set, it is taken from the parent fragment on first use. The
     * full notify removes selection highlights from all rows.
     */
    private void afterSendMessage() {
        messageEditText.setText("");
        replayChatView.setVisibility(View.GONE);
        replayChatView.reset();
        messageList.clear();
        if(chatMessageClickListener != null) {
            chatMessageClickListener.visibilityChatActionBar(false);
        } else if(getParentFragment() instanceof OnChatMessageClickListener) {
            chatMessageClickListener = (OnChatMessageClickListener) getParentFragment();
            chatMessageClickListener.visibilityChatActionBar(false);
        }
        mChatAdapter.notifyDataSetChanged();
    }


    /**
     * Offers "show on map" and "navigate" when a location app exists, otherwise one "share
     * location" item. Index 0 always opens MapActivity with the pin, so in the single-item case
     * that item also opens the map.
     */
    private void showLocationActionsDialog(double latitude, double longitude) {
        if (getContext() == null)
            return;

        boolean isLocationAppAvailable = OSHelper.isLocationAppAvailable(getContext());
        final CharSequence[] items = (isLocationAppAvailable ? new CharSequence[]{getString(R.string.show_on_map), getString(R.string.navigate)} :
                new CharSequence[]{getString(R.string.share_location)});

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        builder.setItems(items, (dialog, item) -> {
            if (item == 0) {
                MapActivity_.intent(getContext()).latitude(latitude).longitude(longitude).showPinOnSelectedAddress(true).hideSearchPart(true).start();
            } else if (item == 1) {
                OSHelper.openLocationApp(getContext(), latitude, longitude);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The attachment's stored path is wrapped as a File. Share and open intents for it come from
     * chatManager, with a generic view intent as fallback.
     */
    private void showFileActionsDialog(ChatAttachment chatAttachment) {
        if (getContext() == null)
            return;
        if (chatAttachment == null)
            return;

        File file = new File(chatAttachment.getPath());

        final CharSequence[] items = new CharSequence[]{getString(R.string.share), getString(R.string.open_with)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        builder.setItems(items, (dialog, item) -> {
            if (item == 0) {// Send Item
                chooseAppToSendFile(file, chatAttachment.getChatAttachmentType());
            } else if (item == 1) {
                chooseAppToOpenFile(file, chatAttachment.getChatAttachmentType());
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Resets the paging offset and list before switching conversations. It is called from
     * afterInject and from initialize. When the id matches no conversation it returns before
     * isGroup is computed.
     */
    private void setupChatConversation() {
        lastLoadChatMessageIndex = 0;
        if (chatMessages != null) {
            chatMessages.clear();
        }
        isLoading = false;
        chatConversation = chatManager.getConversationById(chatConversationId);
        if (chatConversation == null) {
            Log.w(TAG, "Null chat conversation!!!");
            return;
        }
        isGroup = getIsGroupChat();
    }

    /**
     * Sets the count to zero both on the object and in chatManager, then refreshes the launcher
     * badge with the total across all conversations, so the badge still counts other chats.
     */
    private void resetUnReadMessages() {
        if (chatConversation == null) {
            return;
        }
        chatConversation.setUnreadMessages(0);
        chatManager.updateConversationUnReadMessage(chatConversation.getId(), chatConversation.getUnreadMessages());
        updateBadgeCounters();

        if (mListener != null) {
            mListener.onResetUnreadMessages();
        }
    }

    private void updateBadgeCounters() {
        int notificationCount = chatManager.getUnreadMessagesCount();
        try {
            // applyCountOrThrow throws when the launcher does not support badges. That is caught
            // and logged, so counting continues to work without a badge.
            ShortcutBadger.applyCountOrThrow(getContext(), notificationCount);
        } catch (Exception e) {
            Log.e(PDFDialogFragment.LOG_TAG, e.toString());
        }
    }

    /**
     * Inserts at index 0, which is the bottom of the reversed list, then updates the floating date
     * header to the new message's date and scrolls to it.
     */
    protected void addChatMessageToView(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        chatMessages.add(0, chatMessage);
        lastItemChange(0);
        mChatAdapter.notifyDataSetChanged();
        if (chatListRecyclerView != null) {
            chatListRecyclerView.scrollToPosition(0);
        }
    }

    private void sendMessageAgain(ChatMessage chatMessage) {
        // Removes the old message from storage and the list first, then sends its text and
        // attachment as a new message, so the list shows only one copy.
        removeMessage(chatMessage);
        send(chatMessage.getMessage(), chatMessage.getChatAttachment(), false);
    }

    private void playSuccessSound() {
        if (successPlayer == null) {
            // MediaPlayer.create prepares the player, so it can start at once. The instance is
            // kept for later sends.
            successPlayer = MediaPlayer.create(getContext(), R.raw.success);
        }
        successPlayer.start(); // no need to call prepare(); create() does that for you
    }

    private void removeMessage(ChatMessage chatMessage) {
        // The list is changed only if chatManager confirms the delete. The index is taken before
        // removal so the adapter is notified at the right row. The conversation's last message
        // then becomes whatever is now at index 0, or null if that is not a real message.
        if (chatManager.removeMessage(chatMessage.getId(), chatMessage.getChatConversationId(), false)) {
            int index = chatMessages.indexOf(chatMessage);
            chatMessages.remove(chatMessage);
            mChatAdapter.notifyItemRemoved(index);

            if (chatMessages.size() > 0 && chatMessages.get(0) instanceof ChatMessage) {
                chatConversation.setLastMessage((ChatMessage) this.chatMessages.get(0));
            } else {
                chatConversation.setLastMessage(null);
            }
        }
    }

    private void copyToClipboard(String messageText) {
        if (getActivity() == null)
            return;
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // The message text is used both as the clip label and as its content.
        ClipData clip = ClipData.newPlainText(messageText, messageText);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Computed in setupChatConversation and passed to the adapter and the reply preview to decide
     * whether sender names appear.
     */
    private boolean isGroup;

    /**
     * Shows the floating date header for the message at index. A loading placeholder, a null entry
     * or an index outside the list hides the header instead.
     */
    private void lastItemChange(int index) {
        if (relativeLayoutDate == null || textViewDate == null) {
            return;
        }

        if (index >= 0 && index < chatMessages.size() && chatMessages.get(index) instanceof ChatMessage) {
            ChatMessage chatMessage = (ChatMessage) this.chatMessages.get(index);
            if (chatMessage != null) {
                relativeLayoutDate.setVisibility(View.VISIBLE);
                textViewDate.setText(DateHelper.getDisplayDate(chatMessage.getDate(), true, false, getContext()));
                return;
            }
        }
        relativeLayoutDate.setVisibility(View.GONE);
    }

    /**
     * Linear scan over the list, skipping placeholders, so it finds only messages that are
     * currently loaded.
     */
    private ChatMessage getMessageById(String id) {
        for (BaseChatMessage message : chatMessages) {
            if (message instanceof ChatMessage) {
                if (((ChatMessage) message).getId().equals(id)) {
                    return (ChatMessage) message;
                }
            }
        }
        return null;
    }

    /**
     * A reply target exists only when exactly one message is selected, and its external id is
     * returned, not its local id. With two selected the result is null and the new message is not
     * threaded.
     */
    private String getAttachedMessageId() {
        if (messageList.size() == 1) {
            ChatMessage message = getMessageById(messageList.get(0));
            return message != null ? message.getExternalId() : null;
        }
        return null;
    }

    /**
     * Opens contact selection with forward labels. The chosen contacts come back under
     * SHARE_CONTACTS_ACTIVITY, where the selected messages are resent.
     */
    public void forwardMessage() {
        startActivityForResult(SelectContactActivity_.intent(getContext()).
                titleResId(R.string.forward_to).
                buttonResId(R.string.forward).get(), SHARE_CONTACTS_ACTIVITY);
    }

    /**
     * Shows the reply preview for the first selected message. The sender label is the localized
     * "you" for outgoing messages. For incoming ones it is the group member's contact name in a
     * group, or the conversation name otherwise, and stays empty when neither is found.
     */
    public void replayMessage() {
        if (!messageList.isEmpty()) {
            ChatMessage message = getMessageById(messageList.get(0));
            if (message != null) {
                replayChatView.setVisibility(View.VISIBLE);
                String messageContactName = getString(R.string.you);
                if (!message.isOutGoing()) {
                    messageContactName = "";
                    if(isGroup) {
                        Contact contact = addressBookManager.getContact(message.getFromId());
                        if (contact != null) {
                            messageContactName = contact.getDisplayName();
                        }
                    } else {
                        if(chatConversation != null) {
                            messageContactName = chatConversation.getDisplayName();
                        }
                    }
                }

                replayChatView.setChatMessage(message, messageContactName);
            }
        }
    }

    /**
     * Copies only the first selected message that has non-empty text and reports whether anything
     * was copied. Attachment-only messages are skipped.
     */
    public boolean copyMessage() {
        if (getContext() == null) {
            return false;
        }
        for (String messageId : messageList) {
            ChatMessage message = getMessageById(messageId);
            if (message != null && message.getMessage() != null && !message.getMessage().isEmpty()) {
                copyToClipboard(message.getMessage());
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the muted, read-only and chat-enabled flags to the input area. Worked cases: chat
     * enabled and neither flag set gives VISIBLE; chat disabled with neither flag gives GONE;
     * muted or read-only gives INVISIBLE either way, which keeps the layout space for the
     * explanatory text.
     */
    public void setChatDisabledMode() {

        if (textViewUnavailable != null) {
            if (isMuted) {
                textViewUnavailable.setText( String.format(getString(R.string.muted_user_message), (chatConversation.getDisplayName() != null ? chatConversation.getDisplayName() : "")) );
                textViewUnavailable.setVisibility(View.VISIBLE);
            } else if (isReadOnly) {
                textViewUnavailable.setText(String.format(getString(R.string.remove_user_message), (chatConversation.getDisplayName() != null ? chatConversation.getDisplayName() : "")));
                textViewUnavailable.setVisibility(View.VISIBLE);
            } else {
                textViewUnavailable.setVisibility(View.GONE);
            }
        }

        int visible = View.GONE;
        boolean isVoiceChatOnByAdmin = applicationDataManager.isEnabledChat();
        if (!isVoiceChatOnByAdmin) {
            if (isMuted || isReadOnly) {
                visible = View.INVISIBLE;
            }
        } else {
            if (isMuted || isReadOnly) {
                visible = View.INVISIBLE;
            } else {
                visible = View.VISIBLE;
            }
        }

        if (audioRecordView != null) {
            audioRecordView.setVisibility(visible);
        }

        if(cardViewEditText != null) {
            cardViewEditText.setVisibility(visible);
        }

        if (messageEditText != null) {
            messageEditText.setVisibility(visible);
        }

        // The file button follows this visibility only when attachments are enabled. Otherwise it
        // keeps the GONE set in initView.
        if (applicationDataManager.isAttachmentsEnabled()) {
            if (imageViewAttachFileButton != null) {
                imageViewAttachFileButton.setVisibility(visible);
            }
        }
    }

    /**
     * Finds the first row the adapter types as an unread boundary and scrolls to the row after it,
     * which is the next older row in this reversed list. Errors are logged so a layout problem
     * never crashes onResume.
     */
    private void scrollToFocusChatMessage() {
        try {
            if (chatListRecyclerView != null && chatListRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) chatListRecyclerView.getLayoutManager();

                //Offset = recycleViewHeight - unreadMessagesMarginTop
                int unreadMessageIndexInRecycleView = chatListRecyclerView.getHeight() - unreadMessagesMarginTop;

                for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                    if (mChatAdapter.getItemViewType(i) == MessageType.IncomingWithUnreadMessages.get() ||
                            mChatAdapter.getItemViewType(i) == MessageType.IncomingWithDateAndUnreadMessages.get()) {
                        // When the boundary is the oldest loaded row, there is no next row to
                        // offset, so that row itself is scrolled into view.
                        if (i + 1 >= mChatAdapter.getItemCount()) {
                            llm.scrollToPosition(i);
                            return;
                        }
                        llm.scrollToPositionWithOffset(i + 1, unreadMessageIndexInRecycleView);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "scrollToFocusChatMessage() error", e);
        }
    }

    private void setRecyclerViewScrollListeners(LinearLayoutManager llm) {
        chatListRecyclerView.addOnScrollListener(getChangeTopItemRecycleViewScrollListener(llm));
    }

    /**
     * Keeps the floating date header in step with scrolling. A negative position, meaning no row,
     * leaves the header unchanged.
     */
    private RecyclerView.OnScrollListener getChangeTopItemRecycleViewScrollListener(LinearLayoutManager llm) {
        return new ChangeTopItemRecycleViewScrollListener(llm) {
            @Override
            public void onLastItemChange(int position) {
                if (position < 0)
                    return;

                lastItemChange(position);
            }
        };
    }

    /**
     * A case-insensitive address-book lookup of the participant; only a Group result marks the
     * chat as a group.
     */
    private boolean getIsGroupChat() {
        Object contactObject = addressBookManager.getContactInsensitive(chatConversation.getParticipantId());

        if (contactObject instanceof Group) { // Is group?
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the typed text and the reply target to the camera screen, which sends the capture
     * itself. The result only decides whether the input is cleared or an error dialog shown.
     */
    private void openCamera() {
        startActivityForResult(CameraActivity_
                .intent(getContext())
                .chatConversationId(chatConversationId)
                .attachedMessageId(getAttachedMessageId())
                .message((messageEditText.getText() != null) ? messageEditText.getText().toString() : null)
                .get(), OPEN_CAMERA_ACTIVITY);
    }

    private void openDocuments() {
        Intent getContentIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            getContentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        }


        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("*/*");
        startActivityForResult(getContentIntent, DOCUMENT_FROM_STORAGE);
    }

    /**
     * Audio picks arrive under MUSIC_FROM_GALLERY and share the document branch, so they are sent
     * without a preview.
     */
    private void openMusicGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(Intent.createChooser(intent, "Select Image"), MUSIC_FROM_GALLERY);
    }

    /**
     * A missing picker app is logged and the tap does nothing. A pick continues in the
     * IMAGE_FROM_GALLERY branch, which goes through the preview screen.
     */
    private void openImageAndVideoGallery(){
        Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        in.setType("image/* video/*");
        try {
            startActivityForResult(in, IMAGE_FROM_GALLERY);
        } catch (ActivityNotFoundException ex) {
            Log.e(PDFDialogFragment.LOG_TAG, ex.toString());
        }
    }

    /**
     * Sends a location attachment with no path and empty text. The map image is filled in later
     * through onDownloadLocationImage.
     */
    private void sendLocationAttachment() {
        ChatAttachment ca = new ChatAttachment();
        ca.setChatAttachmentType(ChatAttachmentType.location);
        send("", ca, false);
    }

    /**
     * Stores the activity's content view, whose height changes drive keyboard detection, then
     * registers this fragment as a global-layout listener.
     */
    private void addTreeObserverGlobalLayoutListener() {
        if (getView() == null || getActivity() == null) {
            return;
        }

        content = getActivity().findViewById(android.R.id.content);

        if (getView().getViewTreeObserver() == null) {
            return;
        }

        cardViewEditText.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void removeTreeObserverGlobalLayoutListener() {
        // Zeroing the baseline means the first layout after the next resume only records a height,
        // instead of being read as the keyboard opening or closing.
        mPreviousHeight = 0;
        if (getView() == null) {
            return;
        }

        ViewTreeObserver obs = getView().getViewTreeObserver();

        if (obs == null) {
            return;
        }

        obs.removeOnGlobalLayoutListener(this);
    }

    /**
     * Builds the screen in a fixed order. It binds the reversed list, optionally loads from the
     * focus message, restores the audio player, initialises the adapter and load-more callback,
     * sets up recording and the saved draft, creates the attachment panel, applies connectivity,
     * and finally loads the first page when there is no focus.
     */
    private void initView() {
        if (imageViewAttachFileButton != null) {
            imageViewAttachFileButton.setVisibility(applicationDataManager.isAttachmentsEnabled() ? View.VISIBLE : View.GONE);
        }
        if (imageViewAttachImageButton != null) {
            imageViewAttachImageButton.setVisibility(applicationDataManager.isAttachmentsEnabled() ? View.VISIBLE : View.GONE);
        }

        LinearLayoutManager llm = null;

        if (chatListRecyclerView != null) {
            chatListRecyclerView.setAdapter(mChatAdapter);
            llm = new LinearLayoutManager(getActivity());
            chatListRecyclerView.setLayoutManager(llm);
            // Reversed layout puts index 0 at the bottom, so new messages are inserted at index 0
            // and older pages are appended at the end.
            llm.setReverseLayout(true);
        }
        if (!TextUtils.isEmpty(focusChatMessageId)) {
            if (chatMessages == null) {
                chatMessages = new ArrayList<>();
            }
            chatMessages.clear();
            ArrayList<ChatMessage> chatMessagesFromConv = chatManager.getChatMessageFromConversation(chatConversationId, focusChatMessageId);
            if (chatMessagesFromConv != null) {
                chatMessages.addAll(chatMessagesFromConv);
            }
            // The offset starts after the messages already loaded from the focus message, so the
            // following page continues from there.
            lastLoadChatMessageIndex = chatMessages.size();
            loadMessages(lastLoadChatMessageIndex);
        }
        mChatAdapter.setActiveAudioPlayerUri(activeAudioPlayerUri);
        mChatAdapter.setActiveMediaPlayer(chatAttachmentMediaPlayer);

        mChatAdapter.initialize(chatMessages, messageList, this, this, chatListRecyclerView, unreadMessagesCount, isGroup, chatConversation.getDisplayName());

        // The adapter calls this when the user scrolls to the end of the list. It stops once
        // allHistoryLoaded is set; otherwise it requests the page at the current offset, and
        // loadMessages drops the call if a request is still running.
        mChatAdapter.setOnLoadMoreListener(vh -> {
            if (vh == 1 && this.chatMessages.get(0) == null
                    || allHistoryLoaded) {
                return;
            }
            loadMessages(lastLoadChatMessageIndex);
        });

        if (chatMessages != null && chatMessages.size() > 0) {
            lastItemChange(0);
        }

        if (audioRecordView != null) {
            audioRecordView.setRecordingListener(this);
            // Recording is disabled when attachments are off or enabledRecord is false.
            audioRecordView.setRecordingDisableState((!applicationDataManager.isAttachmentsEnabled() || !enabledRecord) ? true : false);
            audioRecordView.registerToTextChangedListener(messageEditText);
        }

        if (messageEditText != null) {
            messageEditText.setOnFocusChangeListener(this);
            messageEditText.addTextChangedListener(this);
            // Restores the draft that onTextChanged saved on the conversation and puts the cursor
            // at the end. onEditTextEmpty(false) is posted because its slide offset uses
            // layoutMessage's width, which is only known after layout.
            if(chatConversation.getUnsetMessage() != null) {
                messageEditText.setText(chatConversation.getUnsetMessage());
                if(!TextUtils.isEmpty(messageEditText.getText())) {
                    messageEditText.setSelection(messageEditText.getText().length());
                    if(layoutMessage != null) {
                        layoutMessage.post(() -> onEditTextEmpty(false));
                    }
                }
            } else {
                messageEditText.setText("");
            }
        }

        // The keyboard is hidden whenever there are messages to read, and stays as it is for an
        // empty chat.
        if(chatMessages == null || !chatMessages.isEmpty()) {
            WindowManagerHelper.hideKeyboard(getContext());
        }

        if(llm != null) {
            setRecyclerViewScrollListeners(llm);
        }

        // Screen metrics for positioning the attachment panel. If no display is available the
        // metrics stay zero.
        DisplayMetrics metrics = new DisplayMetrics();
        if (getActivity() != null && getActivity().getWindowManager() != null && getActivity().getWindowManager().getDefaultDisplay() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        attachmentPanel = new AttachmentPanel(getContext(), metrics, rootView, this, attachmentPanelBottomMargin, attachmentPanelMargin, revealAnimationEndMargin);
        if(rootView != null) {
            // Reopened after the root view's next layout and without animation, because
            // isAttachmentPanelDisplayed was saved while the panel was open.
            if (isAttachmentPanelDisplayed) {
                rootView.post(() -> attachmentPanel.showAttachmentPanel(false));
            }
        }

        if (messageEditText != null) {
            messageEditText.setBackPressedListener(this);
        }
        // Send and record controls start disabled when the user is offline. Connectivity events
        // later switch them.
        setEnabledSendMessage(applicationDataManager.isMyUserConnected());

        // A focus message already triggered its own load above, so page 0 is requested only
        // without one.
        if (focusChatMessageId == null || focusChatMessageId.isEmpty()) {
            loadMessages(0);
        }
    }

    /**
     * An empty list is loaded from scratch. Otherwise messages newer than the current newest id
     * are fetched and prepended in the order chatManager returns them. If index 0 is a loading
     * placeholder, nothing is fetched.
     */
    private void getNewMessages() {
        if (chatMessages == null || chatMessages.size() == 0) {
            initChatList();
        } else { // find new messages and add to the list
            if (chatMessages.get(0) instanceof ChatMessage) {
                ChatMessage lastChatMessage = (ChatMessage) chatMessages.get(0);
                ArrayList<ChatMessage> chatMessages = chatManager.getChatMessageFromConversationFromMessageId(lastChatMessage.getId(), chatConversationId);
                if (chatMessages == null || chatMessages.size() == 0) {
                    return;
                }
                this.chatMessages.addAll(0, chatMessages);
                if (mChatAdapter != null) {
                    mChatAdapter.notifyDataSetChanged();
                }
                chatListRecyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Rebuilds the list from the conversation, either from the focus message or from page 0, and
     * rebinds the adapter. The unread count is added to the current value rather than replacing
     * it.
     */
    private void initChatList() {
        if (chatListRecyclerView == null) {
            return;
        }
        allHistoryLoaded = false;
        isLoading = false;
        unreadMessagesCount += chatConversation.getUnreadMessages();
        if (focusChatMessageId != null && !focusChatMessageId.isEmpty()) {
            if (chatMessages == null) {
                chatMessages = new ArrayList<>();
            }
            chatMessages.clear();
            chatMessages.addAll(chatManager.getChatMessageFromConversation(chatConversationId, focusChatMessageId));
            if(chatMessages != null) {
                lastLoadChatMessageIndex = chatMessages.size();
            }

            loadMessages(lastLoadChatMessageIndex);
        } else {
            loadMessages(0);
        }
        mChatAdapter.initialize(chatMessages, messageList, this, this, chatListRecyclerView, unreadMessagesCount, isGroup, chatConversation.getDisplayName());
        chatListRecyclerView.setAdapter(mChatAdapter);
    }

    /**
     * Records microphone audio as AAC in an MPEG-4 file at a path from chatManager, capped at the
     * upload size limit. When the cap is near, the record view is told to stop, so a long note
     * still fits the limit.
     */
    private void startRecording() {
        recordFilePath = chatManager.getAudioPath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordFilePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setMaxFileSize(chatManager.getMaxFileSizeToUpload());
        recorder.setOnInfoListener((mr, what, extra) -> {
            if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING == what) {
                if (audioRecordView != null) {
                    audioRecordView.stopRecordOnMaxFileSize();
                }
            }
        });

        try {
            // If prepare fails the user sees a toast, and isRecording stays false, so later stop
            // and cancel calls skip recorder.stop.
            recorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            Toast.makeText(getContext(), getText(R.string.error_failed_start_record), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // If start fails, the current orientation is saved before cancelling, so
            // onRecordingCanceled restores it unchanged. The record view and input fields are
            // reset as for a cancel that keeps the text field.
            recorder.start();
        } catch (IllegalStateException ise) {
            if (getActivity() != null) {
                previewState = getActivity().getRequestedOrientation();
            }
            if (audioRecordView != null) {
                audioRecordView.cancelRecord();
            }
            onRecordingCanceled(false, true);
            return;
        }
        // Orientation is locked for the rest of the recording, so the activity is not recreated
        // midway through it.
        isRecording = true;
        if (getActivity() != null) {
            previewState = getActivity().getRequestedOrientation();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    private void removeRecord(String recordFilePath) {
        if (TextUtils.isEmpty(recordFilePath)) {
            return;
        }
        // Deletes the clip through chatManager, tagged as an mp3 attachment type.
        chatManager.removeAttachmentFileFromStorage(recordFilePath, ChatAttachmentType.mp3);
    }

    /**
     * recorder.stop throws a RuntimeException when no valid audio was captured, for example after
     * a very short press. That is logged, and the recorder is still released and the orientation
     * restored.
     */
    private void stopRecording() {
        try {
            if (isRecording && recorder != null) {
                recorder.stop();
            }
        } catch (RuntimeException stopException) {
            Log.e(PDFDialogFragment.LOG_TAG, stopException.toString());
        }

        isRecording = false;
        if (recorder != null) {
            recorder.release();
        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(previewState);
        }
    }

    /**
     * Reads the clip's duration in milliseconds from its metadata and compares it with
     * minimum_record_time. If that minimum were 1000, an 850 ms clip would return false. A
     * missing, unreadable or unparsable duration also returns false.
     */
    private boolean isRecordDurationOverMinimum(@Nullable String recordFilePath) {
        if(TextUtils.isEmpty(recordFilePath)) {
            return false;
        }

        Uri audioUri = Uri.parse(recordFilePath);
        MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
        long audioLengthInMS = 0;
        try {
            if(getContext() != null || audioUri != null) {
                mMMR.setDataSource(getContext(), audioUri);
            }
        } catch (RuntimeException e) {
            return false;
        }
        String durationStr = mMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try { mMMR.release(); } catch (java.io.IOException ignored) { }

        try {
            audioLengthInMS = Integer.parseInt(durationStr);
        } catch (NumberFormatException e) {
            return false;
        }
        if(audioLengthInMS < minimum_record_time) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clips below the minimum duration are deleted instead of sent. Longer ones are sent as an mp3
     * attachment with no text and with the success sound.
     */
    private void sendRecord(final String recordFilePath) {
        if (TextUtils.isEmpty(recordFilePath)) {
            return;
        }

        if(!isRecordDurationOverMinimum(recordFilePath)) {
            removeRecord(recordFilePath);
            return;
        }

        ChatAttachment ca = new ChatAttachment();
        ca.setChatAttachmentType(ChatAttachmentType.mp3);
        ca.setPath(recordFilePath);
        send(null, ca, true);
    }

    /**
     * Sends through chatManager and then updates the local view, because the new message is not
     * delivered back through an event. A null result from chatManager leaves the list, input and
     * selection unchanged.
     */
    private void send(String text, ChatAttachment ca, boolean playAudio) {
        String attachedMessageId = getAttachedMessageId();
        // Surrounding whitespace is trimmed; a null text stays null for attachment-only messages.
        String messageText = text != null ? text.trim() : text;
        ChatMessage cm = chatManager.sendMessage(messageText, ca, this.chatConversation, attachedMessageId);
        if (cm == null) {
            return;
        }

        // The reply target's external id is set as the thread id on the returned message, the same
        // id passed to chatManager.
        cm.setThreadId(attachedMessageId);

        // The success sound plays only for voice notes, and never while the user's presence is
        // do-not-disturb or standby.
        if (playAudio && !applicationDataManager.getMyPresence().isDND() && !applicationDataManager.getMyPresence().isStandby()) {
            playSuccessSound();
        }

        addChatMessageToView(cm);
        this.chatConversation.setLastMessage(cm);
        cm.setChatConversation(this.chatConversation);
        afterSendMessage();
    }

    /**
     * The attachment type comes from the file extension, so a path without a dot or ending in a
     * dot, such as "/x/report.", is ignored. Files over the upload limit show the size dialog
     * instead of sending.
     */
    private void sendFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        ChatAttachment ca = new ChatAttachment();

        int lastIndexPoint = filePath.lastIndexOf(".");
        if (lastIndexPoint == -1 || lastIndexPoint == filePath.length() - 1) {
            return;
        }

        if(chatManager.isOverMaxAttachmentSize(filePath)) {
            AttachmentDialogHelper.showAttachmentMaxSizeDialog(getContext(), chatManager.getMaxFileSizeToUpload());
            return;
        }

        ca.setChatAttachmentType(ChatAttachmentType.fromString(filePath.substring(filePath.lastIndexOf(".") + 1)));
        ca.setPath(filePath);
        send(null, ca, false);
    }

    /**
     * Opens the attachment viewer with the message, the contact details and the read-only flag. If
     * it removes the message it returns this conversation's id and the message id under
     * ATTACHMENT_PREVIEW_ACTIVITY.
     */
    private void openAttachmentPreviewActivity(ChatMessage chatMessage) {

        if (chatMessage == null) {
            return;
        }

        if (chatMessage.getChatAttachment() == null) {
            return;
        }

        if(chatConversation == null) {
            return;
        }

        AttachmentActivity_.intent(this)
                .contactId(chatConversation.getParticipantId())
                .chatConversationId(chatMessage.getChatConversationId())
                .chatMessageId(chatMessage.getId())
                .attachmentPath(chatMessage.getChatAttachment().getPath())
                .attachmentType(chatMessage.getChatAttachment().getChatAttachmentType())
                .contactDisplayName(contactDisplayName)
                .contactImageUri(contactImageUri)
                .isReadOnly(isReadOnly)
                .startForResult(ATTACHMENT_PREVIEW_ACTIVITY);
    }

    /**
     * Uses chatManager's open intent and falls back to a bare ACTION_VIEW intent in a new task
     * when no app handles it. The fallback launch has no handler of its own.
     */
    private void chooseAppToOpenFile(File file, ChatAttachmentType chatAttachmentType) {
        Intent intent = chatManager.getIntentToOpenFile(file, chatAttachmentType);

        if (getContext() != null) {
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Same fallback as opening a file, using chatManager's share intent.
     */
    private void chooseAppToSendFile(File file, ChatAttachmentType chatAttachmentType) {
        Intent intent = chatManager.getIntentToShareFile(file, chatAttachmentType);

        if (getContext() != null) {
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
    }




    /**
     * The dialog text names the count when several messages are selected. Confirming removes each
     * selected message that is still loaded, empties the selection, reports the new count of zero
     * and closes the dialog. Touches outside it are ignored.
     */
    public void showRemoveMessageAlertDialog() {
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        String alert;
        if (messageList.size() > 1) {
            alert = getString(R.string.delete_messages_alert, messageList.size());
        } else {
            alert = getString(R.string.delete_message_alert);
        }
        builder.setMessage(alert);
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.cancel());

        builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
            List<String> markDelete = new ArrayList<>();
            for (String messageId : messageList) {
                ChatMessage message = getMessageById(messageId);
                if (message != null) {
                    removeMessage(message);
                }
                markDelete.add(messageId);
            }
            messageList.clear();
            messageList.removeAll(markDelete);
            if (chatMessageClickListener != null) {
                chatMessageClickListener.updateMessageAmount(messageList.size());
            }
            dialog.cancel();
        });

        AlertDialog alert2 = builder.create();
        alert2.show();
        alert2.setCanceledOnTouchOutside(false);
    }

    /**
     * Appends a loading placeholder at the end, which is the top of the screen, then asks
     * chatManager for up to backgroundChatMessagesCount messages from startIndex. The page goes to
     * updateChatListWithNewItems, which swaps the placeholder for the messages.
     */
    private void loadMessages(int startIndex) {
        if(isLoading || chatManager == null) {
            return;
        }

        isLoading = true;

        if (chatMessages != null && mChatAdapter != null) {
            if(chatMessages.size() == 0 || chatMessages.get(chatMessages.size() - 1) != null) { // don't want show double load messages
                chatMessages.add(new ChatLoadingItem());
                try {
                    // An IllegalStateException from the notify is logged, so a notify during a
                    // layout pass does not stop the load.
                    mChatAdapter.notifyItemInserted(chatMessages.size() - 1);
                } catch (IllegalStateException e) {
                    Log.e(PDFDialogFragment.LOG_TAG, e.toString());
                }
            }
        }
        RequestChatMessagesResult result = chatManager.getChatMessageFromConversation(chatConversationId, startIndex, backgroundChatMessagesCount);
        if (result != null) {
            updateChatListWithNewItems(result.getChatMessages(), result.isPartial());
        }
    }

    /**
     * Removes a trailing ChatLoadingItem if one exists. The adapter is notified at the old last
     * position only when an item was removed, and is told loading finished in either case.
     */
    private void removeLoadingItem() {
        boolean removed = false;
        if (chatMessages.size() != 0 && chatMessages.get(chatMessages.size() - 1) instanceof ChatLoadingItem) {
            chatMessages.remove(chatMessages.size() - 1);
            removed = true;
        }
        if (mChatAdapter != null){
            if (removed) {
                // chatMessages.size() after removal equals the removed item's old index; removing
                // from 21 items notifies position 20.
                mChatAdapter.notifyItemRemoved(chatMessages.size());
            }
            mChatAdapter.onFinishLoading();
        }
    }

    /**
     * Returns true only when permission is already granted. Otherwise it requests permission when
     * a rationale applies or this is the first request, or shows the limited-functionality alert
     * with code 22, which onRequestPermissionsResult maps to openCamera.
     */
    private boolean handleCameraPermission() {
        if(permissionsManager.isCameraPermissionGranted())
            return true;

        if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || settingsManager.getIsFirstCameraPermissionRequest()) {
            permissionsManager.requestCameraPermission(this);
        } else {
            DialogHelper.showLimitedFunctionalityAlert(getActivity(), R.string.storageAndCameraLimitedFunctionalityAlert, 22, null);
        }
        return false;
    }

    /**
     * Returns false without doing anything while the limited-functionality dialog from an earlier
     * call is still showing, so repeated taps do not stack dialogs. The requestCode is passed on
     * so onRequestPermissionsResult can reopen the matching picker.
     */
    private boolean handleStoragePermission(int requestCode) {
        if ((dialog != null && dialog.isShowing())) {
            return false;
        }
        if (permissionsManager.isStoragePermissionGranted())
            return true;

        if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) || settingsManager.getIsFirstStoragePermissionRequest()) {
            permissionsManager.requestStoragePermission(this, requestCode);
        } else {
            dialog = DialogHelper.showLimitedFunctionalityAlert(getActivity(), R.string.storageLimitedFunctionalityAlert, requestCode, null);
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every edit is stored as the conversation's unsent message, which initView puts back into
        // the field the next time this chat is shown.
        if (chatConversation != null) {
            chatConversation.setUnsetMessage(charSequence.toString());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Ignored while already recording. The text field and attach buttons are hidden so only the
     * record control remains, and the external listener is told recording is pressed.
     */
    @Override
    public void onRecordingStarted() {
        if (isRecording) {
            return;
        }
        if(recordAttachmentListener != null) {
            recordAttachmentListener.onRecordAttachmentPressed(true);
        }

        imageViewAttachFileButton.setVisibility(View.INVISIBLE);
        imageViewAttachImageButton.setVisibility(View.INVISIBLE);
        cardViewEditText.setVisibility(View.INVISIBLE);

        startRecording();
    }

    @Override
    public void onRecordingLocked() {
    }

    /**
     * Restores the input controls, stops the recorder and sends the clip if it is long enough.
     * recordFilePath is nulled so a later cancel cannot delete a clip that was already sent.
     */
    @Override
    public void onRecordingCompleted() {
        if (imageViewAttachFileButton != null) {
            imageViewAttachFileButton.setVisibility(View.VISIBLE);
        }
        if (imageViewAttachImageButton != null) {
            imageViewAttachImageButton.setVisibility(View.VISIBLE);
        }
        if(cardViewEditText != null) {
            cardViewEditText.setVisibility(View.VISIBLE);
        }
        stopRecording();
        sendRecord(recordFilePath);
        recordFilePath = null;

        if(recordAttachmentListener != null) {
            recordAttachmentListener.onRecordAttachmentPressed(false);
        }
    }

    /**
     * With limited permissions or keepInputFields the text field is shown again at once. Otherwise
     * it stays invisible until onDeleteAnimationFinished fades it back. The recorded file is
     * always deleted.
     */
    @Override
    public void onRecordingCanceled(boolean isLimitedPermissions, boolean keepInputFields) {
        if (isLimitedPermissions || keepInputFields) {
            if (messageEditText != null) {
                messageEditText.setVisibility(View.VISIBLE);
            }
            if(cardViewEditText != null) {
                cardViewEditText.setVisibility(View.VISIBLE);
            }
        } else {
            if (messageEditText != null) {
                messageEditText.setVisibility(View.INVISIBLE);
            }
        }

        if (imageViewAttachFileButton != null) {
            imageViewAttachFileButton.setVisibility(View.VISIBLE);
        }
        if (imageViewAttachImageButton != null) {
            imageViewAttachImageButton.setVisibility(View.VISIBLE);
        }
        stopRecording();
        removeRecord(recordFilePath);
        recordFilePath = null;

        if (getActivity() != null) {
            getActivity().setRequestedOrientation(previewState);
        }

        if(recordAttachmentListener != null) {
            recordAttachmentListener.onRecordAttachmentPressed(false);
        }
    }

    @Override
    public void onSendMessageClick() {
        // Blank text is not sent; sendMessage trims it further in send.
        if (messageEditText != null && messageEditText.getText() != null && !TextUtils.isEmpty(messageEditText.getText().toString())) {
            sendMessage(messageEditText.getText().toString());
        }
    }

    /**
     * When the field is empty, the attach buttons slide back into place, the card turns
     * transparent and focus moves right to the file button. When it has text, the buttons slide
     * out by the row's width (negative in right-to-left layouts), the card turns white and focus
     * moves right to the send button.
     */
    @Override
    public void onEditTextEmpty(boolean isEmptyVisible) {
        if (isEmptyVisible) {
            if (applicationDataManager.isAttachmentsEnabled()) {
                imageViewAttachImageButton.setVisibility(View.VISIBLE);
                SlideAnimation.animateSlide(imageViewAttachImageButton, 100, 0, 0, null);
                SlideAnimation.animateSlide(imageViewAttachFileButton, 100, 0, 0, null);
            }

            if(getContext() != null){
                int color = getContext().getResources().getColor(R.color.transparent);
                cardViewEditText.setCardBackgroundColor(color);
            }
            cardViewEditText.setNextFocusRightId(R.id.imageViewAttachFileButton);

        } else {
            if (applicationDataManager.isAttachmentsEnabled()) {
                int offset = OrientationHelper.isRtlLayout(getContext()) ? -layoutMessage.getWidth() : layoutMessage.getWidth();
                SlideAnimation.animateSlide(imageViewAttachImageButton, 100, 0, offset, null);
                SlideAnimation.animateSlide(imageViewAttachFileButton, 100, 0, offset, null);
            }

            if(getContext() != null){
                int color = getContext().getResources().getColor(R.color.wb_bg_white);
                cardViewEditText.setCardBackgroundColor(color);
            }
            cardViewEditText.setNextFocusRightId(R.id.imageViewSend);
        }
    }



    @Override
    public void onDeleteAnimationFinished() {
        if(cardViewEditText != null) {
            cardViewEditText.setAlpha(0);
            if(messageEditText != null) {
                messageEditText.setVisibility(View.VISIBLE);
            }
            cardViewEditText.setVisibility(View.VISIBLE);
            cardViewEditText.animate().alpha(1).setDuration(320).setStartDelay(280).start();
        }
    }

    @Override
    public void onAttachmentFile() {
        // 55 is the storage code that onRequestPermissionsResult maps back to openDocuments.
        if (handleStoragePermission(55)) {
            openDocuments();
        }
    }

    @Override
    public void onAttachmentFromCamera() {
        if (handleCameraPermission()) {
            openCamera();
        }
    }

    @Override
    public void onAttachmentFromGallery() {
        // 44 is the storage code that onRequestPermissionsResult maps back to the image and video
        // picker.
        if (handleStoragePermission(44)) {
            openImageAndVideoGallery();
        }
    }

    @Override
    public void onAttachmentLocation() {
        sendLocationAttachment();
    }

    /**
     * Does nothing unless a recording is running. It cancels the record view first, so its state
     * matches, and then runs the usual cancel path, which deletes the clip.
     */
    protected void forceStopRecording(boolean keepInputFields) {
        if(isRecording) {
            if (audioRecordView != null) {
                audioRecordView.cancelRecord();
            }
            onRecordingCanceled(false, keepInputFields);
        }
    }

    /**
     * Enables or disables the record view and both attach buttons together, driven by the user's
     * connection state.
     */
    protected void setEnabledSendMessage(boolean enabled) {
        if(audioRecordView != null) {
            audioRecordView.setEnabledMode(enabled);
        }
        if(imageViewAttachFileButton != null) {
            imageViewAttachFileButton.setEnabled(enabled);
        }
        if(imageViewAttachImageButton != null) {
            imageViewAttachImageButton.setEnabled(enabled);
        }
    }

    /**
     * Messages without a conversation object are accepted, and those from another conversation are
     * dropped. The unread count grows only while a marker already exists, and the list scrolls to
     * the newest message.
     */
    protected void handleUIIncomingChatMessageEvent(final ChatMessage chatMessage) {
        if(chatMessage == null) {
            return;
        }

        if(chatMessage.getChatConversation() != null && !chatMessage.getChatConversation().getId().equals(chatConversationId)) {
            return;
        }

        if(this.chatMessages == null) {
            this.chatMessages = new ArrayList<>();
        }

        addChatMessageToView(chatMessage);

        if(unreadMessagesCount != 0) {
            unreadMessagesCount++;
            mChatAdapter.setUnreadMessagesCount(unreadMessagesCount);
        }
        chatListRecyclerView.scrollToPosition(0);
    }

    /**
     * Sending counts as reading, so the unread count and marker are cleared first. With exactly
     * one message in the list, the date header is shown for it, because no scroll event would show
     * it.
     */
    protected void sendMessage(final String message) {
        if(TextUtils.isEmpty(message))
            return;

        messageEditText.setText("");
        unreadMessagesCount = 0;
        resetUnReadMessages();
        mChatAdapter.resetUnreadMessagesCount();
        send(message, null, false);
        if(chatMessages.size() == 1) {
            lastItemChange(0);
        }
    }

    /**
     * Callers pass the message's outgoing flag as scrollToTop. Outgoing rows are refreshed once;
     * incoming rows are refreshed again after the next queued UI pass.
     */
    protected void updateItem(final int position, boolean scrollToTop) {
        if(position < 0 || chatListRecyclerView == null) {
            return;
        }
        if (mChatAdapter != null) {
            mChatAdapter.notifyItemChanged(position);
        }
        if (scrollToTop) {
            return;
        }

        chatListRecyclerView.post(() -> {
            if(mChatAdapter != null)
            {
                mChatAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Builds the message as a custom TextView padded with the dialog dimension resources and 10 px
     * at the bottom. The window size can only be set after show, because the window does not exist
     * before that.
     */
    protected void showCameraUnavailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.RemoveContactDialogStyle);

        TextView dialogMessage = new TextView(getContext());
        dialogMessage.setText(getString(R.string.camera_unavailable));
        dialogMessage.setPadding(dialog_remove_contact_text_padding, dialog_remove_contact_text_padding
                , dialog_remove_contact_text_padding, 10);
        dialogMessage.setGravity(Gravity.CENTER);
        dialogMessage.setTextColor(
                ContextCompat.getColor(getContext(), R.color.wb_bg_dark));
        dialogMessage.setTextSize(16);
        dialogMessage.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        dialogMessage.setLineSpacing(dialog_remove_contact_text_line_space, 1);

        builder.setView(dialogMessage);
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.ok), (dialog, which) -> {
            dialog.cancel();
        });

        AlertDialog alert = builder.create();
        alert.show();
        // set all sizes to the dialog
        alert.getWindow().setLayout(dialog_remove_contact_width, dialog_remove_contact_height);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.wb_bg_dark));
    }

    /**
     * Renders a map image for the deque's head. Messages without a location, without an
     * attachment, or arriving after the fragment lost its context are dropped, and the next head
     * is tried.
     */
    protected void downloadLocationImageBackground() {
        ChatMessage chatMessage = snapShotsDeque.getFirst();

        if (chatMessage == null || chatMessage.getLocation() == null
                || chatMessage.getChatAttachment() == null || getContext() == null) {
            snapShotsDeque.remove(chatMessage);
            if (!snapShotsDeque.isEmpty()) {
                downloadLocationImageBackground();
            }
            return;
        }

        LatLngBounds latLngBounds = LatLngBounds.from(
                chatMessage.getLocation().getLatitude() + boundsValue,
                chatMessage.getLocation().getLongitude() + boundsValue,
                chatMessage.getLocation().getLatitude() - boundsValue,
                chatMessage.getLocation().getLongitude() - boundsValue);

        snapShotOptions.withRegion(latLngBounds);
        // A style URL is set only in dark mode, so light mode uses the snapshotter's default
        // style.
        if (getContext() != null && displayAppManager.isDarkModeDisplay()) {
            snapShotOptions.withStyle(getContext().getString(displayAppManager.isDarkModeDisplay() ? R.string.gradle_mapbox_dark_style_url : R.string.gradle_mapbox_light_style_url));
        }
        snapShotOptions.withLogo(false);
        mapSnapshotter = new MapSnapshotter(getContext(), snapShotOptions);
        mapSnapshotter.start(snapshot -> {
            Bitmap bitmap = snapshot.getBitmap();
            // The 300x250 snapshot is scaled to 600x500, then only its top 390 rows are kept,
            // giving a 600x390 image.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 600, 500, false);
            scaledBitmap = Bitmap.createBitmap(scaledBitmap,0,0,600,390);

            String path = chatManager.writeBitmapToInternalStorage(scaledBitmap, ChatAttachmentType.location);
            if(chatMessage.getChatAttachment() == null) {
                chatMessage.setChatAttachment(new ChatAttachment());
                chatMessage.getChatAttachment().setChatAttachmentType(ChatAttachmentType.location);
            }
            chatMessage.getChatAttachment().setPath(path);

            // The stored message gets the new image path, the row is refreshed if the message is
            // still in the list, and the next queued message is rendered.
            chatManager.updateMessageAttachment(chatMessage, chatConversationId);
            int index = chatMessages.indexOf(chatMessage);
            updateItem(index, chatMessage.isOutGoing());
            snapShotsDeque.remove(chatMessage);
            if (!snapShotsDeque.isEmpty()) {
                downloadLocationImageBackground();
            }
        });
    }

    /**
     * Asks chatManager to download the attachment and refreshes the row only when a path comes
     * back. indexOf gives -1 for a message no longer in the list, and updateItem ignores that.
     */
    protected void downloadAtBackground(final ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }

        String path = chatManager.downloadAttachment(chatMessage);
        if(!TextUtils.isEmpty(path)) {
            int index = chatMessages.indexOf(chatMessage);
            updateItem(index, chatMessage.isOutGoing());
        }
    }

    /**
     * Swaps the trailing loading placeholder for a page of older messages. When more pages exist,
     * a new placeholder goes back at the end and isLoading stays set. Example: 21 items, one of
     * them a placeholder, plus 20 messages with more pages: remove to 20, add to 40, add
     * placeholder to 41, then notify 21 items inserted at 20.
     */
    protected void updateChatListWithNewItems(ArrayList<ChatMessage> messages, boolean morePages) {
        if(this.chatMessages == null) {
            return;
        }
        lastLoadChatMessageIndex += backgroundChatMessagesCount;
        if (!morePages) {
            // For the final page the shared helper both removes the placeholder and tells the
            // adapter that loading finished.
            removeLoadingItem();
        } else {
            if(chatMessages.size() != 0 && chatMessages.get(chatMessages.size() - 1) instanceof ChatLoadingItem) {
                chatMessages.remove(chatMessages.size() - 1);
                if (mChatAdapter != null) {
                    mChatAdapter.notifyItemRemoved(chatMessages.size());
                }
            }
        }

        int messageItemCount = chatMessages.size();
        if (messages != null) {
            chatMessages.addAll(messages);
        }
        if (!morePages) {
            isLoading = false;
        } else {
            chatMessages.add(new ChatLoadingItem());
        }
        if (mChatAdapter != null) {
            mChatAdapter.notifyItemRangeInserted(messageItemCount, chatMessages.size() - messageItemCount);
        }
        // Only an empty final page sets allHistoryLoaded, and from then on the load-more callback
        // does nothing.
        if (messages != null && messages.size() == 0 && !morePages) {
            allHistoryLoaded = true;
        }
    }

    public void resetMessageText() {
        if (messageEditText != null) {
            messageEditText.setText("");
        }
    }

    /**
     * Unmuting reloads the whole list. Muting, or a call that changes nothing, only cancels any
     * recording and hides the text field.
     */
    public void setMuted(boolean isMuted) {
        boolean isChanged = (isMuted != this.isMuted);
        this.isMuted = isMuted;
        setChatDisabledMode();

        if (isChanged && !isMuted) {
            if(chatMessages != null) {
                chatMessages.clear();
            }
            initChatList();
        } else {
            forceStopRecording(false);
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        if (mListener != null) {
            mListener.onKeyboardStateChange(visible);
        }
    }

    /**
     * A shrinking content view is read as the keyboard opening, and a growing one as it closing.
     * Example: 2000 px then 1200 px reports visible. An unchanged height reports nothing.
     */
    @Override
    public void onGlobalLayout() {
        int height = content.getHeight();

        if (mPreviousHeight != 0) {
            if (mPreviousHeight > height) {
                onKeyboardVisibilityChanged(true);
            } else if (mPreviousHeight < height) {
                onKeyboardVisibilityChanged(false);
            }
        }

        mPreviousHeight = height;
    }

    /**
     * Rebinds this fragment to another conversation and rebuilds the view. The views must already
     * be injected, and the conversation must exist, because initView reads its display name.
     */
    public void initialize(String chatConversationId, String focusChatMessageId, boolean isReadOnly, boolean isMuted, String contactImageUri, String contactDisplayName) {
        this.chatConversationId = chatConversationId;
        this.focusChatMessageId = focusChatMessageId;
        this.isReadOnly = isReadOnly;
        this.isMuted = isMuted;
        this.contactImageUri = contactImageUri;
        this.contactDisplayName = contactDisplayName;

        setupChatConversation();
        initView();
    }

    /**
     * Implemented by the parent fragment and picked up in onAttach.
     */
    public interface OnChatFragmentInteractionListener {
        void onKeyboardStateChange(boolean visible);

        void onResetUnreadMessages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted permission request delivers no results
        if (grantResults.length == 0) {
            return;
        }
        if(requestCode == 44 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED ){
            openImageAndVideoGallery();
        }else if(requestCode == 55 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openDocuments();
        }  else if(requestCode == 22 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public boolean onKeyBoardBackPressed() {
        if(attachmentPanel.isAttachmentPanelShowing()) {
            attachmentPanel.closeAttachmentPanel();
            return true;
        }
        return false;
    }

    public void forceStopPlayAttachment() {
        if (mChatAdapter != null) {
            mChatAdapter.stopPlayAttachment();
        }
    }

    public void setRecordAttachmentListener(RecordAttachmentListener recordAttachmentListener) {
        this.recordAttachmentListener = recordAttachmentListener;
    }

    public interface RecordAttachmentListener {
        void onRecordAttachmentPressed(boolean isRecordPressed);
    }

    public void setChatMessageClickListener(OnChatMessageClickListener chatMessageClickListener) {
        this.chatMessageClickListener = chatMessageClickListener;
    }

    public interface OnChatMessageClickListener {
        void visibilityChatActionBar(boolean isVisible);
        void updateMessageAmount(int amount);
    }

    /**
     * Leaving action mode clears the selection, redraws all rows without highlights and hides the
     * reply preview.
     */
    public void setChatMessageActionMode(boolean isChatMessageActionMode) {
        if(!isChatMessageActionMode) {
            if (messageList != null) {
                messageList.clear();
            }
            if (mChatAdapter != null) {
                mChatAdapter.notifyDataSetChanged();
            }
            replayChatView.setVisibility(View.GONE);
        }

        this.isChatMessageActionMode = isChatMessageActionMode;
    }

    @Override
    public void chatMessageItemClicked(View view, ChatMessage message) {
        if(isChatMessageActionMode) {
            if (messageList.contains(message.getId())) {
                messageList.remove(message.getId());
                replayChatView.setVisibility(View.GONE);
                replayChatView.reset();
            } else {
                messageList.add(message.getId());
            }
            if (chatMessageClickListener != null) {
                chatMessageClickListener.updateMessageAmount(messageList.size());
            }
            mChatAdapter.notifyDataSetChanged();
            if(messageList.size() > 1) {
                replayChatView.setVisibility(View.GONE);
                replayChatView.reset();
            }
        }
    }

    @Override
    public void chatMessageItemLongClicked(View view, ChatMessage message) {
        if(!applicationDataManager.isEnabledChat()) {
            return;
        }

        if(isChatMessageActionMode) {
            return;
        }

        if(chatMessageClickListener != null) {
            chatMessageClickListener.visibilityChatActionBar(true);
        }

        isChatMessageActionMode = true;
        messageList.clear();
        chatMessageItemClicked(view, message);
    }

    @Override
    public void chatAttachmentClicked(ChatMessage chatMessage, View previousLoadLayout) {
        if (chatMessage == null) {
            return;
        }
        if (chatMessage.getChatAttachment() == null) {
            return;
        }

        if (TextUtils.isEmpty(chatMessage.getChatAttachment().getPath()) && chatMessage.getChatAttachment().getChatAttachmentType() != ChatAttachmentType.location) {
            return;
        }

        if (chatMessage.getChatAttachment().getChatAttachmentType() == ChatAttachmentType.location && chatMessage.getLocation() == null) {
            return;
        }

        switch (chatMessage.getChatAttachment().getChatAttachmentType()) {
            case jpg:
            case png:
            case jpeg:
            case mp4:
            case _3gp:
                openAttachmentPreviewActivity(chatMessage);
                break;
            case doc:
            case docx:
            case xls:
            case xlsx:
            case ppt:
            case txt:
            case pptx:
            case pdf:
                showFileActionsDialog(chatMessage.getChatAttachment());
                break;
            case location:
                if(applicationDataManager.isEnabledMap()) {
                    showLocationActionsDialog(chatMessage.getLocation().getLatitude(), chatMessage.getLocation().getLongitude());
                }
                break;
        }
    }

    @Override
    public void onDownloadAttachment(ChatMessage chatMessage) {
        downloadAtBackground(chatMessage);
    }

    @Override
    public void onDownloadLocationImage(ChatMessage chatMessage) {
        snapShotsDeque.addFirst(chatMessage);
        //there is no more in the queue
        if (snapShotsDeque.size() == 1) {
            downloadLocationImageBackground();
        }
    }

    /**
     * High priority lets this run before lower-priority subscribers. Delivery to them is cancelled
     * only when every message in the batch belongs to this conversation and the chat is visible.
     */
    @Subscribe(priority = 10) // High priority
    public void onEvent(final UIIncomingChatMessagesEvent event) {
        boolean isTheSameConversation = true;
        for (ChatMessage chatMessage : event.chatMessages) {
            if(chatMessage == null)
                continue;

            if (!TextUtils.equals(chatConversationId, chatMessage.getChatConversationId())) {
                isTheSameConversation = false;
            }

            handleUIIncomingChatMessageEvent(chatMessage);
        }

        if(isTheSameConversation && isVisible()) {
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    @Subscribe
    public void onEvent(UIConnectivityChangedEvent event) {
        // Connecting_Voice also counts as connected for sending. Losing the connection cancels any
        // recording but keeps the text field.
        final boolean connected = event.connectivity == Connectivity.Connected || event.connectivity == Connectivity.Connecting_Voice;
        setEnabledSendMessage(connected);
        if(!connected) {
            forceStopRecording(true);
        }
    }

    @Subscribe
    public void onEvent(final UIChatMessageStateChangeEvent event) {
        if(!event.getConversationId().equals(chatConversationId)) {
            return;
        }
        for (int i = 0; i < chatMessages.size(); i++) {
            if(!(chatMessages.get(i) instanceof ChatMessage)) {
                continue;
            }

            if (TextUtils.equals(((ChatMessage) chatMessages.get(i)).getId(), event.getMessageId())) {
                ChatMessage chatMessage = (ChatMessage) chatMessages.get(i);
                chatMessage.setState(event.getChatMessageState());
                updateItem(i, chatMessage.isOutGoing());
                return;
            }
        }
    }

    @Subscribe
    public void onEvent(final UIChatMessagesLoadedFromServerEvent event) {
        if(!TextUtils.equals(event.getChatConversationId(), chatConversationId)) {
            return;
        }

        chatListRecyclerView.post(() -> updateChatListWithNewItems(event.getChatMessages(), false));
    }
}
