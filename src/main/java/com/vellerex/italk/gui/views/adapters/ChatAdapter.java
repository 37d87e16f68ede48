/*
 * Turns a list of chat items into rows of a RecyclerView. For each position it picks one of
 * several row layouts from the message direction, a change of day between neighbouring items, the
 * unread count and a change of sender. It then fills text, time, delivery status, attachment
 * previews and a preview of the replied-to message. When an attachment file is missing, it asks
 * the download listener to fetch it. initialize supplies the list, listeners and RecyclerView, and
 * registers a paging scroll listener. The loading flag stays set until onFinishLoading, and one
 * active audio player is tracked across recycled rows.
 */
package com.vellerex.italk.gui.views.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.PDFDialogFragment;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.models.MessageType;
import com.vellerex.italk.gui.views.helpers.BitmapHelper;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.helpers.DateHelper;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.gui.views.holders.ChatMessageViewHolder;
import com.vellerex.italk.gui.views.holders.IncomingChatMessageViewHolder;
import com.vellerex.italk.gui.views.holders.IncomingChatMessageWithHeaderViewHolder;
import com.vellerex.italk.gui.views.holders.OutgoingChatMessageViewHolder;
import com.vellerex.italk.gui.views.holders.OutgoingChatMessageWithHeaderViewHolder;
import com.vellerex.italk.gui.views.listeners.ChatMessageRecyclerViewClickListener;
import com.vellerex.italk.gui.views.widgets.AudioPlayerView;
import com.pelberen.sdk.models.chat.BaseChatMessage;
import com.pelberen.sdk.models.chat.ChatAttachment;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.chat.ChatConversationMessageState;
import com.pelberen.sdk.models.chat.ChatLoadingItem;
import com.pelberen.sdk.models.chat.ChatMessage;
import com.pelberen.sdk.models.contacts.Contact;

import java.io.File;
import java.util.ArrayList;

/**
 * Also acts as listener for every audio player row it binds, so it learns which player started or
 * finished and can hand a running MediaPlayer back to a recycled row.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatMessageViewHolder> implements AudioPlayerView.AudioPlayerViewListener {

    /**
     * Stores the caller's list reference from initialize, so outside changes show up after the
     * caller notifies the adapter; holds both ChatMessage rows and ChatLoadingItem placeholders.
     */
    private ArrayList<BaseChatMessage> chatMessages;
    /**
     * Ids (matched against ChatMessage.getId) of the messages the user has selected; a row whose
     * id is in this list gets the focus background colour on bind.
     */
    private ArrayList<String> chooseMessages;
    private ChatMessageRecyclerViewClickListener chatMessageRecyclerViewClickListener;
    private DownloadAttachmentListener downloadAttachmentListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Number of unread messages; the unread header is drawn on the item at index
     * unreadMessagesCount - 1, and 0 means no header at all.
     */
    private long unreadMessagesCount;
    private boolean isGroup = false;
    private String contactDisplayName = "";
    /**
     * Uri of the audio attachment that is playing, compared as a string on bind to reattach
     * activeMediaPlayer to whichever row now shows that file.
     */
    private Uri activeAudioPlayerUri = null;
    private MediaPlayer activeMediaPlayer = null;
    Context context;
    AddressBookManager addressBookManager;
    private RecyclerView recyclerView;
    /**
     * How many items before the end of the adapter the last visible item may be before another
     * page is requested.
     */
    private int visibleThreshold = 20;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a page request fires until onFinishLoading is called, so scrolling does
     * not request the same page repeatedly.
     */
    private boolean loading;
    /**
     * Row view that currently owns the playing MediaPlayer; stopPlayAttachment and onStartPlay use
     * it to clear playback on that view.
     */
    AudioPlayerView activeAudioPlayerView;

    /**
     * Called by the scroll listener with the current item count when the user nears the end of the
     * loaded items.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    /**
     * Receives requests to fetch attachment files that are absent on disk; location attachments
     * use a separate callback.
     */
    public interface DownloadAttachmentListener {
        void onDownloadAttachment(ChatMessage chatMessage);

        void onDownloadLocationImage(ChatMessage chatMessage);
    }

    /**
     * Chooses the layout by precedence. A loading placeholder comes first. Outgoing messages get a
     * date header or none. For incoming messages an unread header wins and may combine with a date
     * header, then a date header alone, then the margin layout when the sender changes, else the
     * plain layout. Example: an incoming message at index 2 with 3 unread and the next item on
     * another day gives IncomingWithDateAndUnreadMessages.
     */
    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions get -1 instead of throwing.
        if (position < 0 || position + 1 > chatMessages.size()) {
            return -1;
        }

        // Both header flags are computed up front; for loading items they are simply ignored.
        boolean hasNewDateHeadersMessages = getIsNewDateHeaderMessage(position);
        boolean hasUnreadHeaderMessages = getIsUnreadHeaderMessage(position);

        if (chatMessages.get(position) instanceof ChatLoadingItem) {
            return MessageType.LoadingMore.get();
        }

        if (chatMessages.get(position) instanceof ChatMessage) {
            if (((ChatMessage) chatMessages.get(position)).isOutGoing()) {
                if (hasNewDateHeadersMessages) {
                    return MessageType.OutgoingWithDate.get();
                }
                return MessageType.Outgoing.get();

            } else {

                if (hasUnreadHeaderMessages) {
                    if (hasNewDateHeadersMessages) {
                        return MessageType.IncomingWithDateAndUnreadMessages.get();
                    }

                    return MessageType.IncomingWithUnreadMessages.get();
                }

                if (hasNewDateHeadersMessages) {
                    return MessageType.IncomingWithDateHeader.get();
                }

                // Only reached when there is no header, so the extra margin is used just between
                // plain incoming rows from different senders.
                if (getIsDifferentGroupMemberMessage(position)) {
                    return MessageType.IncomingWithMargin.get();
                }

                return MessageType.Incoming.get();
            }
        }

       // Items that are neither loading placeholders nor ChatMessage fall back to 0.
       return 0;
    }

    /**
     * Listeners are attached once per holder at creation and look up the position at click time,
     * so they stay correct as the holder is recycled onto other items.
     */
    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // May be null when the view type has no matching layout.
        final ChatMessageViewHolder viewHolder = getViewHolderByViewType(viewType, parent);

        // Without a click listener the holder is returned with no click handling attached.
        if (chatMessageRecyclerViewClickListener == null) {
            return viewHolder;
        }

        if (viewHolder != null) {
            // Long press on the row reports the message and consumes the event; on a loading item
            // or stale position it returns false so the event is not consumed.
            viewHolder.itemView.setOnLongClickListener(view -> {
                // Each handler checks bounds and the ChatMessage type, which filters out loading
                // placeholders and positions no longer in the list.
                final int position = viewHolder.getLayoutPosition();
                if (position >= 0 && position < chatMessages.size() && chatMessages.get(position) instanceof ChatMessage) {
                    final ChatMessage chatMessage = (ChatMessage) chatMessages.get(position);
                    chatMessageRecyclerViewClickListener.chatMessageItemLongClicked(view, chatMessage);
                    return true;
                }

                return false;
            });
            // Resolves the position from the RecyclerView stored by initialize rather than from
            // the holder.
            viewHolder.itemView.setOnClickListener(view -> {
                final int position = recyclerView.getChildAdapterPosition(view);
                if (position >= 0 && position < chatMessages.size() && chatMessages.get(position) instanceof ChatMessage) {
                    final ChatMessage chatMessage = (ChatMessage) chatMessages.get(position);
                    chatMessageRecyclerViewClickListener.chatMessageItemClicked(view, chatMessage);
                }
            });

            // Resolves the position from the holder's layout position.
            viewHolder.itemView.setOnClickListener(view -> {
                final int position = viewHolder.getLayoutPosition();
                if (position >= 0 && position < chatMessages.size() && chatMessages.get(position) instanceof ChatMessage) {
                    final ChatMessage chatMessage = (ChatMessage) chatMessages.get(position);
                    chatMessageRecyclerViewClickListener.chatMessageItemClicked(view, chatMessage);
                }
            });
        }

        // The attached image both opens the attachment on click and, on long press, reports the
        // same long click as the row.
        if (viewHolder.getImageViewAttached() != null) {
            viewHolder.getImageViewAttached().setOnClickListener(view -> {
                final int position = viewHolder.getLayoutPosition();
                if (position >= 0 && position < chatMessages.size() && chatMessages.get(position) instanceof ChatMessage) {
                    final ChatMessage chatMessage = (ChatMessage) chatMessages.get(position);
                    chatMessageRecyclerViewClickListener.chatAttachmentClicked(chatMessage, viewHolder.getImageViewAttached());
                }
            });

            viewHolder.getImageViewAttached().setOnLongClickListener(view -> {
                final int position = viewHolder.getLayoutPosition();
                if (position >= 0 && position < chatMessages.size() && chatMessages.get(position) instanceof ChatMessage) {
                    final ChatMessage chatMessage = (ChatMessage) chatMessages.get(position);
                    chatMessageRecyclerViewClickListener.chatMessageItemLongClicked(view, chatMessage);
                    return true;
                }

                return false;
            });
        }

        // Tapping a document attachment reports the message together with the file layout as the
        // clicked view.
        if (viewHolder.getRelativeLayoutFileAttachment() != null) {
            viewHolder.getRelativeLayoutFileAttachment().setOnClickListener(view -> {
                final int position = viewHolder.getLayoutPosition();
                if (position >= 0 && position < chatMessages.size() && chatMessages.get(position) instanceof ChatMessage) {
                    final ChatMessage chatMessage = (ChatMessage) chatMessages.get(position);
                    chatMessageRecyclerViewClickListener.chatAttachmentClicked(chatMessage, viewHolder.getRelativeLayoutFileAttachment());
                }
            });
        }

        return viewHolder;
    }

    /**
     * Binds only ChatMessage items. Attachment views are reset and filled first, then text and
     * time, then direction-specific parts, then the selection background and the reply preview, so
     * every visible part is set again for a recycled holder.
     */
    @Override
    public void onBindViewHolder(ChatMessageViewHolder viewHolder, int position) {

        // Guards against positions that fall outside the list after it has changed.
        if (viewHolder == null || position < 0 || chatMessages.size() <= position) {
            return;
        }

        // Loading placeholders have nothing to bind.
        if (!(chatMessages.get(position) instanceof ChatMessage)) {
            return;
        }

        final ChatMessage chatMessage = (ChatMessage) chatMessages.get(position);

        // Runs first so the attachment views start hidden before any are shown for this message.
        setChatAttachment(chatMessage, viewHolder);

        // Set message text value
        viewHolder.getTextViewMessage().setText(chatMessage.getMessage());

        // Set time text value
        viewHolder.getTextViewInfo().setText(DateHelper.getDisplayDate(chatMessage.getDate(), false, false, context));

        // Decided from the holder's view type, not from the message, so it matches the layout
        // chosen in getItemViewType.
        if (isIncomingMessage(viewHolder.getItemViewType())) {


            // Both branches cast to IncomingChatMessageViewHolder, so every incoming holder type
            // must be of that class; only group chats show a sender name.
            if (isGroup) {
                IncomingChatMessageViewHolder incomingChatMessageViewHolder = (IncomingChatMessageViewHolder) viewHolder;

                //TODO: set more then 1 participant images
                setGroupMemberNameInMessage(incomingChatMessageViewHolder, chatMessage.getFromId(), chatMessage.getFromDisplayName(), position);
                incomingChatMessageViewHolder.getIncomingMessageContactImage().setImageBitmap(BitmapHelper.getBitmapFromResId(context.getResources(), R.drawable.user_icon));
            } else {
                IncomingChatMessageViewHolder incomingChatMessageViewHolder = (IncomingChatMessageViewHolder) viewHolder;
                incomingChatMessageViewHolder.getIncomingMessageContactImage().setImageBitmap(BitmapHelper.getBitmapFromResId(context.getResources(), R.drawable.user_icon));
            }

            // The date header text uses the same date with the header formatting flag set.
            if (viewHolder.getItemViewType() == MessageType.IncomingWithDateHeader.get()
                    || viewHolder.getItemViewType() == MessageType.IncomingWithDateAndUnreadMessages.get()) {

                // set message date header
                IncomingChatMessageWithHeaderViewHolder chatMessageWithHeaderViewHolder = (IncomingChatMessageWithHeaderViewHolder) viewHolder;
                chatMessageWithHeaderViewHolder.getTextViewHeaderDate().setText(DateHelper.getDisplayDate(chatMessage.getDate(), true, false, context));
            }

            // The unread header is filled only for the two view types whose layout shows it.
            if (viewHolder.getItemViewType() == MessageType.IncomingWithUnreadMessages.get()
                    || viewHolder.getItemViewType() == MessageType.IncomingWithDateAndUnreadMessages.get()) {

                // set message unread messages header
                setUnreadMessagesHeader(viewHolder);
            }

        } else {

            // This cast assumes every non-incoming ChatMessage row was created with an
            // OutgoingChatMessageViewHolder.
            OutgoingChatMessageViewHolder chatMessageViewHolder = (OutgoingChatMessageViewHolder) viewHolder;

            if (viewHolder.getItemViewType() == MessageType.OutgoingWithDate.get()) {

                // set messages date header
                OutgoingChatMessageWithHeaderViewHolder chatMessageWithHeaderViewHolder = (OutgoingChatMessageWithHeaderViewHolder) viewHolder;
                chatMessageWithHeaderViewHolder.getTextViewHeaderDate().setText(DateHelper.getDisplayDate(chatMessage.getDate(), true, false, context));
            }

            // Outgoing rows also show a delivery status text.
            setMessageStatus(chatMessage.getState(), viewHolder);

            // The send spinner shows only while a message with a local attachment path is
            // InProgress; every other case hides it so a recycled row does not keep a stale
            // spinner.
            if (chatMessage.getChatAttachment() != null && !TextUtils.isEmpty(chatMessage.getChatAttachment().getPath())) {
                if (chatMessage.getState() == ChatConversationMessageState.InProgress) {
                    chatMessageViewHolder.getProgressBarSendFile().setVisibility(View.VISIBLE);
                } else {

                    chatMessageViewHolder.getProgressBarSendFile().setVisibility(View.GONE);
                }
            } else {
                chatMessageViewHolder.getProgressBarSendFile().setVisibility(View.GONE);
            }

            // Tints the outgoing bubble with the theme's primary colour at 70 percent opacity.
            if(chatMessageViewHolder.getBubbleView() != null) {
                ViewCompat.setBackgroundTintList(chatMessageViewHolder.getBubbleView(), ColorStateList.valueOf(ColorTransparentHelper.getColorWithAlpha(ThemeColorsHelper.getPrimaryColor(context), 0.7f)));
            }
        }

        // Sets the background on every bind so a recycled row loses the highlight when its new
        // message is not selected.
        int chatMessageBackgroundColor = chooseMessages.contains(chatMessage.getId()) ? R.color.chat_message_in_focus : R.color.wb_bg_white;
        viewHolder.getParentView().setBackgroundColor(ContextCompat.getColor(context, chatMessageBackgroundColor));

        // The thread id is looked up against the external ids of loaded messages; if the
        // replied-to message is not in the list, the preview is hidden.
        if (viewHolder.getReplayChatView() != null) {
            if (chatMessage.getThreadId() != null) {
                ChatMessage threadChatMessage = getMessageById(chatMessage.getThreadId());
                if (threadChatMessage != null) {

                    // The sender label defaults to the localized "you" for the user's own
                    // messages.
                    String senderName = context.getString(R.string.you);
                    if (!threadChatMessage.isOutGoing()) {

                        // In groups the name comes from the address book and falls back to an
                        // empty label; in a one-to-one chat the peer name given to initialize is
                        // used.
                        if (isGroup) {
                            Contact contact = addressBookManager.getContact(threadChatMessage.getFromId());
                            senderName = contact != null ? contact.getDisplayName() : "";
                        } else {
                            senderName = contactDisplayName;
                        }
                    }

                    viewHolder.getReplayChatView().setVisibility(View.VISIBLE);
                    viewHolder.getReplayChatView().setChatMessage(threadChatMessage, senderName);
                } else {
                    viewHolder.getReplayChatView().setVisibility(View.GONE);
                }
            } else {
                viewHolder.getReplayChatView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports 0 until initialize supplies a list.
     */
    @Override
    public int getItemCount() {
        return chatMessages != null ? chatMessages.size() : 0;
    }

    /**
     * Maps states to three labels: Failed gives failed, Completed and Delivered give received,
     * InProgress and Sending give sent.
     */
    private void setMessageStatus(ChatConversationMessageState chatConversationMessageState, ChatMessageViewHolder viewHolder) {
        if (!(viewHolder instanceof OutgoingChatMessageViewHolder)) {
            return;
        }

        // -1 marks a state with no label, which hides the status view.
        int statusResId = -1;
        switch (chatConversationMessageState) {
            case Failed:
                statusResId = R.string.message_status_failed;
                break;
            case Completed:
                statusResId = R.string.message_status_received;
                break;
            case Delivered:
                statusResId = R.string.message_status_received;
                break;
            case InProgress:
                statusResId = R.string.message_status_sent;
                break;
            case Sending:
                statusResId = R.string.message_status_sent;
                break;

        }

        if (statusResId != -1) {
            ((OutgoingChatMessageViewHolder) viewHolder).getStatus().setText(statusResId);
            ((OutgoingChatMessageViewHolder) viewHolder).getStatus().setVisibility(View.VISIBLE);
        } else {
            ((OutgoingChatMessageViewHolder) viewHolder).getStatus().setVisibility(View.GONE);
        }
    }

    /**
     * Hides every attachment view first, so a holder reused from another message shows nothing
     * stale. It then either shows the local file or asks the listener to download it.
     */
    private void setChatAttachment(ChatMessage chatMessage, ChatMessageViewHolder viewHolder) {
        if (viewHolder == null || chatMessage == null) {
            return;
        }

        // Each view may be absent in some layouts, hence the null check before hiding it.
        if (viewHolder.getImageViewAttached() != null) {
            viewHolder.getImageViewAttached().setVisibility(View.GONE);
        }

        if (viewHolder.getImageViewVideoIcon() != null) {
            viewHolder.getImageViewVideoIcon().setVisibility(View.GONE);
        }
        if (viewHolder.getVideoIconBackground() != null) {
            viewHolder.getVideoIconBackground().setVisibility(View.GONE);
        }

        if (viewHolder.getAudioPlayerView() != null) {
            viewHolder.getAudioPlayerView().setVisibility(View.GONE);
        }

        if (viewHolder.getRelativeLayoutFileAttachment() != null) {
            viewHolder.getRelativeLayoutFileAttachment().setVisibility(View.GONE);
        }

        if (viewHolder.getProgressBarReloadAttachment() != null) {
            viewHolder.getProgressBarReloadAttachment().setVisibility(View.GONE);
        }

        if (viewHolder.getRelativeLayoutLocation() != null) {
            viewHolder.getRelativeLayoutLocation().setVisibility(View.GONE);
        }

        ChatAttachment chatAttachment = chatMessage.getChatAttachment();

        // Hidden attachments stay fully collapsed.
        if (chatAttachment == null || chatAttachment.isHideAttachment()) {
            return;
        }


        // Check if attachment file exists
        if (TextUtils.isEmpty(chatAttachment.getPath()) || !new File(chatAttachment.getPath()).exists()) {
            // A missing location image is requested without showing the reload spinner.
            if(chatAttachment.getChatAttachmentType() == ChatAttachmentType.location){
                if (downloadAttachmentListener != null) {
                    downloadAttachmentListener.onDownloadLocationImage(chatMessage);
                }
            } else {
                // Other types show the reload spinner while the file is fetched. The listener is
                // called on every bind while the file is still missing.
                if (viewHolder.getProgressBarReloadAttachment() != null) {
                    viewHolder.getProgressBarReloadAttachment().setVisibility(View.VISIBLE);
                }

                if (downloadAttachmentListener != null) {
                    downloadAttachmentListener.onDownloadAttachment(chatMessage);
                }
            }
        } else {
            showAttachment(viewHolder, chatAttachment.getPath(), chatAttachment.getChatAttachmentType());
        }
    }

    /**
     * Shows the preview that fits the attachment type, from a local file path that
     * setChatAttachment has already checked exists.
     */
    private void showAttachment(ChatMessageViewHolder viewHolder, String attachmentPath, ChatAttachmentType chatAttachmentType) {
        if (TextUtils.isEmpty(attachmentPath) || viewHolder == null || chatAttachmentType == null) {
            return;
        }

        // The path is parsed as a Uri for setImageURI and the audio player; video thumbnails and
        // file size use the raw path.
        Uri uri = Uri.parse(attachmentPath);
        if (uri == null) {
            return;
        }

        if (viewHolder.getProgressBarReloadAttachment() != null) {
            viewHolder.getProgressBarReloadAttachment().setVisibility(View.GONE);
        }

        Bitmap thumb;
        // mp4 and 3gp share the same handling: a thumbnail with a video icon overlay.
        switch (chatAttachmentType) {
            case mp4:
                // Set attached image view image
                if (viewHolder.getImageViewAttached() != null) {
                    // Creates the thumbnail from the file on every bind.
                    thumb = ThumbnailUtils.createVideoThumbnail(attachmentPath, MediaStore.Video.Thumbnails.MINI_KIND);
                    viewHolder.getImageViewAttached().setImageBitmap(thumb);

                    viewHolder.getImageViewAttached().setVisibility(View.VISIBLE);
                }

                if (viewHolder.getImageViewVideoIcon() != null) {
                    viewHolder.getImageViewVideoIcon().setVisibility(View.VISIBLE);
                }

                if (viewHolder.getVideoIconBackground() != null) {
                    viewHolder.getVideoIconBackground().setVisibility(View.VISIBLE);
                }

                break;
            case _3gp:
                // Set attached image view image
                if (viewHolder.getImageViewAttached() != null) {
                    thumb = ThumbnailUtils.createVideoThumbnail(attachmentPath, MediaStore.Video.Thumbnails.MINI_KIND);
                    viewHolder.getImageViewAttached().setImageBitmap(thumb);

                    viewHolder.getImageViewAttached().setVisibility(View.VISIBLE);
                }

                if (viewHolder.getImageViewVideoIcon() != null) {
                    viewHolder.getImageViewVideoIcon().setVisibility(View.VISIBLE);
                }

                if (viewHolder.getVideoIconBackground() != null) {
                    viewHolder.getVideoIconBackground().setVisibility(View.VISIBLE);
                }

                break;
            // png and jpg fall through to the jpeg case, which loads the file straight into the
            // image view.
            case png:


            case jpg:

            case jpeg:

                // Set attached image view image
                if (viewHolder.getImageViewAttached() != null) {
                    viewHolder.getImageViewAttached().setImageURI(uri);
                    viewHolder.getImageViewAttached().setVisibility(View.VISIBLE);
                }
                break;
            case doc:

            case docx:

            case pptx:

            case ppt:

            case xls:

            case xlsx:

            case pdf:

                // All office and pdf types fall through to here: a file card with a type icon,
                // name and size.
                if (viewHolder.getRelativeLayoutFileAttachment() != null) {
                    viewHolder.getRelativeLayoutFileAttachment().setVisibility(View.VISIBLE);

                }

                setFileTypeImage(chatAttachmentType, viewHolder.getFileTypeIcon());

                // The name is the text after the last slash, only when a slash exists and is not
                // the final character; "/files/report.pdf" gives "report.pdf".
                if (viewHolder.getTextViewFileName() != null && attachmentPath.lastIndexOf("/") != -1 && attachmentPath.lastIndexOf("/") < attachmentPath.length() - 1) {
                    String fileName = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);
                    viewHolder.getTextViewFileName().setText(fileName);
                }

                // Integer division truncates, so 1536 bytes show as "1 KB" and anything under 1024
                // bytes as "0 KB".
                int lengthInKb = Integer.parseInt(String.valueOf((new File(attachmentPath).length()) / 1024));
                if (viewHolder.getTextViewFileSize() != null) {
                    viewHolder.getTextViewFileSize().setText(String.format("%d %s", lengthInKb, "KB"));
                }
                break;
            case mp3:
            case aac:
                // mp3 and aac get the audio player view with this adapter as its listener.
                if (viewHolder.getAudioPlayerView() != null) {
                    viewHolder.getAudioPlayerView().setUri(uri);
                    viewHolder.getAudioPlayerView().setVisibility(View.VISIBLE);
                    viewHolder.getAudioPlayerView().setAudioPlayerViewListener(this);

                    // This  condition check if this audioPlayer had played before
                    if (activeAudioPlayerUri != null && uri.toString().equals(activeAudioPlayerUri.toString())) {
                        // Reattaches the running MediaPlayer so a row scrolled back into view
                        // shows the playback that is already going on, and records this view as
                        // the active one.
                        viewHolder.getAudioPlayerView().setAudioPlayerMedia(activeMediaPlayer);
                        activeAudioPlayerView = viewHolder.getAudioPlayerView();
                    }

                }
                break;
            // A location shows its map image with the location layout below it.
            case location:
                // Set attached image view image
                if (viewHolder.getImageViewAttached() != null) {
                    viewHolder.getImageViewAttached().setImageURI(uri);
                    viewHolder.getImageViewAttached().setVisibility(View.VISIBLE);
                    viewHolder.getImageViewAttached().setBackgroundColor(Color.argb(200,0,0,0)); //background for map
                    viewHolder.getImageViewAttached().setPadding(2,2,2,2); // border for map
                }

                if (viewHolder.getRelativeLayoutLocation() != null) {
                    viewHolder.getRelativeLayoutLocation().setVisibility(View.VISIBLE);
                }

                break;

            default:
                break;

        }
    }

    /**
     * Picks a drawable per document family; types not listed leave the current image untouched.
     */
    private void setFileTypeImage(ChatAttachmentType chatAttachmentType, ImageView itemFileTypeImage) {
        if (itemFileTypeImage == null || chatAttachmentType == null) {
            return;
        }

        switch (chatAttachmentType) {
            case doc:
            case docx:
                itemFileTypeImage.setImageResource(R.drawable.file_word_04);

                break;
            case pptx:
            case ppt:
                itemFileTypeImage.setImageResource(R.drawable.file_powerpoint_04);
                break;
            case xls:
            case xlsx:
                itemFileTypeImage.setImageResource(R.drawable.file_excel);
                break;
            case pdf:
                itemFileTypeImage.setImageResource(R.drawable.file_pdf_2x);
                break;
        }
    }

    /**
     * Prefers the address book name over the name carried by the message. The name is shown on the
     * last item in the list and on any item whose next item is a ChatMessage from another sender.
     * It is hidden when the next item has the same sender or is not a ChatMessage. Example: items
     * from A, A, B show the name on index 1 only, plus index 2 since it is last.
     */
    private void setGroupMemberNameInMessage(IncomingChatMessageViewHolder viewHolder, String fromId, String messageFromName, int position) {
        if (chatMessages == null) {
            return;
        }

        // A null contact keeps the display name sent with the message.
        Contact contact = addressBookManager.getContact(fromId);
        if (contact != null) {
            messageFromName = contact.getDisplayName();
        }

        // An empty name hides the label entirely.
        if (!TextUtils.isEmpty(messageFromName)) {
            if (position == chatMessages.size() - 1) {
                viewHolder.getTextViewFrom().setVisibility(View.VISIBLE);
                viewHolder.getTextViewFrom().setText(messageFromName);
            } else {
                // A loading placeholder as the next item hides the name.
                if (position + 1 < chatMessages.size() && chatMessages.get(position + 1) instanceof ChatMessage) {
                    if (!((ChatMessage) chatMessages.get(position + 1)).getFromId().equals(fromId)) {
                        viewHolder.getTextViewFrom().setVisibility(View.VISIBLE);
                        viewHolder.getTextViewFrom().setText(messageFromName);
                    } else {
                        viewHolder.getTextViewFrom().setVisibility(View.GONE);

                    }
                } else {
                    viewHolder.getTextViewFrom().setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.getTextViewFrom().setVisibility(View.GONE);
        }
    }

    /**
     * Only the header holder class has the unread text view; other holders are ignored.
     */
    private void setUnreadMessagesHeader(ChatMessageViewHolder viewHolder) {
        if (!(viewHolder instanceof IncomingChatMessageWithHeaderViewHolder)) {
            return;
        }

        String headerText;
        // A count of exactly 1 uses the singular string; any other count uses the plural string,
        // upper-cased before the count is formatted into it.
        if (unreadMessagesCount == 1) {
            headerText = String.format(context.getString(R.string.header_unread_message), unreadMessagesCount);
        } else {
            headerText = String.format(context.getString(R.string.header_unread_messages).toUpperCase(), unreadMessagesCount);
        }

        ((IncomingChatMessageWithHeaderViewHolder) viewHolder).getTextViewUnreadMessages().setText(headerText);
    }

    /**
     * True for the five incoming view types.
     */
    private boolean isIncomingMessage(int viewType) {
        return viewType == MessageType.IncomingWithMargin.get()
                || viewType == MessageType.IncomingWithDateAndUnreadMessages.get()
                || viewType == MessageType.IncomingWithDateHeader.get()
                || viewType == MessageType.IncomingWithUnreadMessages.get()
                || viewType == MessageType.Incoming.get();
    }

    /**
     * Maps a view type to its layout and holder class; unknown values give null.
     */
    private ChatMessageViewHolder getViewHolderByViewType(int viewType, ViewGroup viewGroup) {
        MessageType chatMessageType = MessageType.fromValue(viewType);
        if (chatMessageType == null) {
            return null;
        }

        switch (chatMessageType) {
            case Incoming:
                View chatMessageView = LayoutInflater.
                        from(context).
                        inflate(R.layout.list_row_incoming_chat_message, viewGroup, false);

                return new IncomingChatMessageViewHolder(chatMessageView);
            case IncomingWithMargin:
                chatMessageView = LayoutInflater.
                        from(context).
                        inflate(R.layout.list_row_incoming_chat_message_with_margin, viewGroup, false);
                return new IncomingChatMessageViewHolder(chatMessageView);
            case Outgoing:
                chatMessageView = LayoutInflater.
                        from(context).
                        inflate(R.layout.list_row_outgoing_chat_message, viewGroup, false);

                return new OutgoingChatMessageViewHolder(chatMessageView);
            case IncomingWithDateHeader:
                // The header layouts are inflated through data binding with no parent, unlike the
                // other layouts; a null binding gives no holder.
                ViewDataBinding binding =
                        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.list_row_incoming_chat_message_with_header, null, false);
                if (binding == null) {
                    return null;
                }

                View rootView = binding.getRoot();
                rootView.findViewById(R.id.date_header_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.headerUnreadMessagesPart).setVisibility(View.GONE);
                return new IncomingChatMessageWithHeaderViewHolder(rootView);
            // Both unread variants share this branch and differ only in whether the date header is
            // shown and filled by onBindViewHolder.
            case IncomingWithUnreadMessages:
            case IncomingWithDateAndUnreadMessages:
                binding =
                        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.list_row_incoming_chat_message_with_header, null, false);
                if (binding == null) {
                    return null;
                }

                rootView = binding.getRoot();
                // Which header parts are visible is fixed when the holder is created, so bind only
                // fills in their text.
                rootView.findViewById(R.id.date_header_container).setVisibility(chatMessageType == MessageType.IncomingWithDateAndUnreadMessages ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.headerUnreadMessagesPart).setVisibility(View.VISIBLE);
                return new IncomingChatMessageWithHeaderViewHolder(rootView);
            // Outgoing rows with a date header always show the date container.
            case OutgoingWithDate:

                chatMessageView = LayoutInflater.
                        from(context).
                        inflate(R.layout.list_row_outgoing_chat_message_with_header, viewGroup, false);

                View dateHeaderContainer = chatMessageView.findViewById(R.id.date_header_container);
                dateHeaderContainer.setVisibility(View.VISIBLE);

                return new OutgoingChatMessageWithHeaderViewHolder(chatMessageView);

            // The loading placeholder reuses the outgoing header holder class; onBindViewHolder
            // skips it because the item is not a ChatMessage.
            case LoadingMore:
                chatMessageView = LayoutInflater.
                        from(context).
                        inflate(R.layout.list_view_progressbar, viewGroup, false);
                return new OutgoingChatMessageWithHeaderViewHolder(chatMessageView);
        }

        return null;
    }

    /**
     * True when this item and the next are both messages on different days. The last item never
     * qualifies because it has no next item.
     */
    private boolean getIsNewDateHeaderMessage(int position) {

        return (position + 1 < chatMessages.size())
                && chatMessages.get(position) instanceof ChatMessage
                && chatMessages.get(position + 1) instanceof ChatMessage
                && (position + 1) < getItemCount()
                && !DateHelper.isTheSameDayAndYear(((ChatMessage) chatMessages.get(position)).getDate(), ((ChatMessage) chatMessages.get(position + 1)).getDate());
    }

    /**
     * True only at index unreadMessagesCount - 1; 3 unread give index 2, and a count of 0 never
     * matches.
     */
    private boolean getIsUnreadHeaderMessage(int position) {
        return unreadMessagesCount > 0 && position == unreadMessagesCount - 1;
    }

    /**
     * Used for the margin layout. The last item always counts as a sender change, and a next item
     * that is not a ChatMessage counts as none.
     */
    private boolean getIsDifferentGroupMemberMessage(int position) {
        if (position == chatMessages.size() - 1) {
            return true;
        }

        // TextUtils.equals treats two null sender ids as equal.
        if (chatMessages.get(position + 1) instanceof ChatMessage && chatMessages.get(position) instanceof ChatMessage) {
            return !TextUtils.equals(((ChatMessage) chatMessages.get(position + 1)).getFromId(), ((ChatMessage) chatMessages.get(position)).getFromId());
        }

        return false;
    }

    /**
     * Linear scan matching external ids, not getId; returns the first match or null, and null for
     * an empty id.
     */
    private ChatMessage getMessageById(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }

        for (BaseChatMessage message : chatMessages) {
            if (message instanceof ChatMessage) {
                ChatMessage chatMessage = (ChatMessage) message;
                if (TextUtils.equals(chatMessage.getExternalId(), messageId)) {
                    return chatMessage;
                }
            }
        }
        return null;
    }

    /**
     * Stores the list and listeners, then registers a scroll listener for paging, which needs a
     * LinearLayoutManager already set on the RecyclerView. Each call adds another scroll listener.
     */
    public void initialize(ArrayList<BaseChatMessage> chatMessages,
                           ArrayList<String> chooseMessages,
                           ChatMessageRecyclerViewClickListener chatMessageRecyclerViewClickListener,
                           DownloadAttachmentListener downloadAttachmentListener,
                           RecyclerView recyclerView,
                           long unreadMessagesCount,
                           boolean isGroup, String contactDisplayName) {
        this.chatMessages = chatMessages;
        this.chooseMessages = chooseMessages;
        this.chatMessageRecyclerViewClickListener = chatMessageRecyclerViewClickListener;
        this.downloadAttachmentListener = downloadAttachmentListener;
        this.recyclerView = recyclerView;
        this.unreadMessagesCount = unreadMessagesCount;
        this.isGroup = isGroup;
        this.contactDisplayName = contactDisplayName;
        // Without a RecyclerView the adapter still binds, but paging is never set up.
        if(recyclerView == null){
            return;
        }

        // The layout manager is captured once here; if it is not a LinearLayoutManager this cast
        // throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Triggers a page load when the last visible item comes within visibleThreshold items of
        // the end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (linearLayoutManager == null) {
                    return;
                }

                // Stores the counts in fields shared with the adapter before comparing them.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();


                // Example: 50 items with the last visible at index 30 gives 50 <= 50, so a load
                // fires.
                if (!loading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    // The current item count is passed as the page argument.
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(totalItemCount);
                    }

                    // Set even with no listener, so no further load fires until onFinishLoading.
                    loading = true;
                }

            }
        });
    }

    /**
     * Does not refresh any row; the new count takes effect on the next bind or a notify from the
     * caller.
     */
    public void setUnreadMessagesCount(long unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }

    /**
     * Refreshes the row that carried the unread header so getItemViewType, now seeing 0, draws it
     * without the header.
     */
    public void resetUnreadMessagesCount() {
        if (chatMessages == null) {
            return;
        }

        // Computed from the count before it is zeroed: 3 unread give position 2.
        int firstUnreadMessagePosition = (int) unreadMessagesCount - 1;
        this.unreadMessagesCount = 0;

        // Only that one item is notified; the other rows already had no unread header.
        notifyItemChanged(firstUnreadMessagePosition);
    }

    /**
     * Receives page requests from the scroll listener set up by initialize.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after each page finishes, or the scroll listener never asks for another page.
     */
    public void onFinishLoading() {
        loading = false;
    }


    /**
     * Lets the caller read or restore the playing audio Uri; bind compares against it to reattach
     * playback.
     */
    public Uri getActiveAudioPlayerUri() {
        return activeAudioPlayerUri;
    }

    public void setActiveAudioPlayerUri(Uri activeAudioPlayerUri) {
        this.activeAudioPlayerUri = activeAudioPlayerUri;
    }


    /**
     * Together with the Uri, decides which row gets the running player on bind.
     */
    public MediaPlayer getActiveMediaPlayer() {
        return activeMediaPlayer;
    }

    public void setActiveMediaPlayer(MediaPlayer activeMediaPlayer) {
        this.activeMediaPlayer = activeMediaPlayer;
    }


    /**
     * Stops playback through the owning view when one is known. Otherwise it stops the MediaPlayer
     * directly and logs an IllegalStateException from stop. It then forgets all three pieces of
     * playback state.
     */
    public void stopPlayAttachment() {
        if (activeAudioPlayerView != null) {
            activeAudioPlayerView.clearMediaPlayer();
        } else {
            if (activeMediaPlayer != null) {
                try {

                    // MediaPlayer.stop throws IllegalStateException when the player is in a state
                    // where stop is not allowed.
                    activeMediaPlayer.stop();
                } catch (IllegalStateException ex) {
                    Log.e(PDFDialogFragment.LOG_TAG, ex.toString());
                }
            }
        }

        // Cleared in every case, so no later bind reattaches a player.
        activeAudioPlayerUri = null;
        activeMediaPlayer = null;
        activeAudioPlayerView = null;
    }

    /**
     * Updates only the send spinner of a visible row in place, without rebinding; positions off
     * screen are ignored.
     */
    public void updateView(int position) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }

        // The child index is the position minus the first visible position; first visible 10 and
        // position 12 give child 2.
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        if (position - first < 0 || position - first >= linearLayoutManager.getChildCount()) {
            return;
        }

        View view = linearLayoutManager.getChildAt(position - first);
        if (!(chatMessages.get(position) instanceof ChatMessage)) {
            return;
        }
        ChatMessage chatMessage = (ChatMessage) chatMessages.get(position);

        if (view == null || chatMessage == null) {
            return;
        }

        // Uses the same rule as onBindViewHolder: a spinner only for an InProgress message with a
        // local attachment path.
        View progressBarSendFile = view.findViewById(R.id.progressBarSendFile);
        if (progressBarSendFile != null) {
             if (chatMessage.getChatAttachment() != null && !TextUtils.isEmpty(chatMessage.getChatAttachment().getPath())) {
                progressBarSendFile.setVisibility(chatMessage.getState() == ChatConversationMessageState.InProgress ? View.VISIBLE : View.GONE);
            } else {

                 progressBarSendFile.setVisibility(View.GONE);
             }
        }
    }

    /**
     * Records the new Uri and player. When another row was active, that row's player is cleared
     * first so only one row plays at a time.
     */
    @Override
    public void onStartPlay(AudioPlayerView playerView, MediaPlayer mediaPlayer, Uri audioUri) {
        activeAudioPlayerUri = audioUri;
        activeMediaPlayer = mediaPlayer;

        // Starting the same view again, or a null view, just reassigns the active view.
        if (activeAudioPlayerView != null && playerView!= null && playerView != activeAudioPlayerView)
        {
            activeAudioPlayerView.clearMediaPlayer();
            activeAudioPlayerView = playerView;
        }
        else
        {
            activeAudioPlayerView = playerView;
        }
    }

    /**
     * Forgets the Uri and player so a later bind of that row does not reattach them; the active
     * view is kept.
     */
    @Override
    public void onCompletedPlay(AudioPlayerView playerView, Uri uri) {
        activeAudioPlayerUri = null;
        activeMediaPlayer = null;
    }


}
