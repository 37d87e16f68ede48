/*
 * Each chat call looks up the bound service's chat service afresh and falls back to null, 0, false
 * or an empty list when there is none, so callers never touch the service directly. Files the user
 * makes go under the app's private files folder, one subfolder per attachment kind named by its
 * display name, and removeAttachmentFileFromStorage deletes only files found there. Those files
 * are written here, turned upright by their EXIF tag, copied to shared storage through MediaStore
 * on Android 10 and later or through a public folder and a media scan before, and handed to other
 * apps through the file provider. Message type values and preview loading are static and need no
 * instance.
 */
package com.vellerex.italk.gui.managers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.service.iTalkService;
import com.pelberen.sdk.common.ImageWrapper;
import com.pelberen.sdk.models.chat.ChatAttachment;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.chat.ChatConversation;
import com.pelberen.sdk.models.chat.ChatMessage;
import com.pelberen.sdk.models.chat.RequestChatMessagesResult;
import com.pelberen.sdk.services.chatService.ChatService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The screens' chat: conversations and messages through the bound service's chat service (while
 * no service is bound: null, 0, false or an empty list), and the attachment files the chat records,
 * writes, shows, saves to the device's shared storage and shares.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ChatManager {

    private static final String TAG = ChatManager.class.getSimpleName();

    /**
     * The values getMessageType returns; each attachment kind maps to one of them there.
     */
    public static final int MESSAGE_TYPE_TEXT = 1;
    public static final int MESSAGE_TYPE_AUDIO = 2;
    public static final int MESSAGE_TYPE_PHOTO = 3;
    public static final int MESSAGE_TYPE_VIDEO = 4;
    public static final int MESSAGE_TYPE_PDF = 5;
    public static final int MESSAGE_TYPE_LOCATION = 6;
    public static final int MESSAGE_TYPE_DOCUMENT = 7;

    /** Files the user makes for the chat (recordings, photos, videos, map snapshots), by kind. */
    private static final String OUTGOING_DIR = "chatOutgoing";

    @Bean
    ServiceConnectionManager serviceConnectionManager;

    @RootContext
    Context context;

    /**
     * Looked up on every call rather than kept, so a service bound or unbound later is seen; null
     * when no service is bound.
     */
    private ChatService getChatService() {
        iTalkService service = serviceConnectionManager.getBoundService();
        return service != null ? service.getChatService() : null;
    }

    // Conversations and messages

    public ChatConversation getConversationById(String conversationId) {
        ChatService chatService = getChatService();
        return chatService != null ? chatService.getConversationById(conversationId) : null;
    }

    /** The id of the conversation with this contact or group, created when needed. */
    public String startChat(String contactId) {
        ChatService chatService = getChatService();
        return chatService != null ? chatService.startChat(contactId) : null;
    }

    /** The id of the conversation with this contact or group; null when there is none yet. */
    public String getThreadId(String contactId) {
        ChatService chatService = getChatService();
        // Only looks the conversation up, so unlike startChat it never creates one.
        ChatConversation conversation = chatService != null ? chatService.getConversationByParticipantId(contactId) : null;
        return conversation != null ? conversation.getId() : null;
    }

    /** The conversation with this contact or group, started when there is none. */
    public ChatConversation getConversation(String contactId) {
        // With no service startChat gives null and getConversationById then returns null without
        // using the id, so the result is null.
        return getConversationById(startChat(contactId));
    }

    public int getUnreadMessagesCount() {
        ChatService chatService = getChatService();
        return chatService != null ? chatService.getUnreadMessagesCount() : 0;
    }

    public int getChatUnreadMessages(String contactId) {
        ChatService chatService = getChatService();
        return chatService != null ? chatService.getChatUnreadMessages(contactId) : 0;
    }

    public void updateConversationUnReadMessage(String conversationId, int unreadMessages) {
        ChatService chatService = getChatService();
        if (chatService != null) {
            chatService.updateConversationUnReadMessage(conversationId, unreadMessages);
        }
    }

    /**
     * threadId is the id of the message replied to. Returns the stored message, or null when there
     * is no conversation or service.
     */
    public ChatMessage sendMessage(String text, ChatAttachment chatAttachment, ChatConversation conversation, String threadId) {
        ChatService chatService = getChatService();
        // Both checks come before conversation.getId(), which would throw on a null conversation.
        if (chatService == null || conversation == null) {
            return null;
        }
        return chatService.sendMessage(text, chatAttachment, conversation.getId(), threadId);
    }

    /** To the conversation with this id, or else to the contact's (a notification's quick reply). */
    public ChatMessage sendMessage(String text, ChatAttachment chatAttachment, String contactId, String conversationId, String threadId) {
        ChatConversation conversation = getConversationById(conversationId);
        // When no conversation is found for the id, the contact's chat is started or found; if
        // that gives none either, the overload above returns null.
        return sendMessage(text, chatAttachment, conversation != null ? conversation : getConversationById(startChat(contactId)), threadId);
    }

    public ChatMessage sendMessage(String text, ChatAttachment chatAttachment, double latitude, double longitude, ChatConversation conversation, String threadId) {
        ChatService chatService = getChatService();
        // Same checks as the text overload; the coordinates go to the service next to the
        // attachment.
        if (chatService == null || conversation == null) {
            return null;
        }
        return chatService.sendMessage(text, chatAttachment, latitude, longitude, conversation.getId(), threadId);
    }

    /**
     * Sends a message to the contact (into conversationId when given), replying to replyThreadId; a
     * forwarded one goes as a copy of the message (a splash message stays one).
     */
    public ChatMessage sendMessage(String text, ChatAttachment chatAttachment, String contactId, String conversationId,
                                   String replyThreadId, boolean splash, boolean forwarded) {
        ChatService chatService = getChatService();
        // A null or empty conversationId starts or finds the contact's chat; startChat is called
        // before the service check but gives null with no service, and either null stops below.
        String id = TextUtils.isEmpty(conversationId) ? startChat(contactId) : conversationId;
        if (chatService == null || id == null) {
            return null;
        }
        // replyThreadId is used only here; a forward drops the reply link, and splash is used only
        // for forwards.
        if (!forwarded) {
            return chatService.sendMessage(text, chatAttachment, id, replyThreadId);
        }
        // Only text, attachment and the splash flag are copied onto a new message, which
        // forwardMessage sends into the target conversation.
        ChatMessage copy = new ChatMessage();
        copy.setMessage(text);
        copy.setChatAttachment(chatAttachment);
        copy.setSplash(splash);
        return chatService.forwardMessage(copy, id);
    }

    /** The messages from the newest back to the focus message, newest first. */
    public ArrayList<ChatMessage> getChatMessageFromConversation(String conversationId, String focusChatMessageId) {
        ChatService chatService = getChatService();
        // An empty list rather than null, so callers can iterate without checking.
        return chatService != null ? chatService.getChatMessageFromConversation(conversationId, focusChatMessageId) : new ArrayList<>();
    }

    public RequestChatMessagesResult getChatMessageFromConversation(String conversationId, int startIndex, int count) {
        ChatService chatService = getChatService();
        // Unlike the list overloads, this one returns null with no service.
        return chatService != null ? chatService.getChatMessageFromConversation(conversationId, startIndex, count) : null;
    }

    /** The messages newer than the given one, newest first. */
    public ArrayList<ChatMessage> getChatMessageFromConversationFromMessageId(String chatMessageId, String conversationId) {
        ChatService chatService = getChatService();
        return chatService != null ? chatService.getChatMessageFromConversationFromMessageId(chatMessageId, conversationId) : new ArrayList<>();
    }

    public boolean removeMessage(String chatMessageId, String conversationId, boolean deleteAttachmentFile) {
        ChatService chatService = getChatService();
        // False with no service; otherwise whatever the service reports.
        return chatService != null && chatService.removeMessage(chatMessageId, conversationId, deleteAttachmentFile);
    }

    public void updateMessageAttachment(ChatMessage chatMessage, String conversationId) {
        ChatService chatService = getChatService();
        if (chatService != null) {
            chatService.updateMessageAttachment(chatMessage, conversationId);
        }
    }

    /** The local file of the message's attachment, or null while there is none. */
    public String downloadAttachment(ChatMessage chatMessage) {
        ChatService chatService = getChatService();
        return chatService != null ? chatService.downloadAttachment(chatMessage) : null;
    }

    // Attachment files

    /** In bytes. */
    public int getMaxFileSizeToUpload() {
        // Read from an integer resource on each call.
        return context.getResources().getInteger(R.integer.max_file_size_to_upload);
    }

    public boolean isOverMaxAttachmentSize(String filePath) {
        // An empty path counts as within the limit.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // File.length() is 0 for a missing file, so a missing file passes too; the comparison is
        // strict, so a file of exactly the limit is allowed.
        return new File(filePath).length() > getMaxFileSizeToUpload();
    }

    /** A new, empty file for a voice recording. */
    public String getAudioPath() {
        // Null when the kind folder or the file cannot be made.
        File file = createOutgoingFile(ChatAttachmentType.mp3);
        return file != null ? file.getAbsolutePath() : null;
    }

    /** A new, empty file for a video recording. */
    public String getVideoPath() {
        File file = createOutgoingFile(ChatAttachmentType.mp4);
        return file != null ? file.getAbsolutePath() : null;
    }

    /** Saves a captured JPEG; returns its path, or null when it could not be written. */
    public String writeImageToInternalStorage(ImageWrapper imageWrapper, ChatAttachmentType type) {
        // Both null checks come before a file is created, so a missing image leaves no empty file
        // behind.
        if (imageWrapper == null || imageWrapper.getJpegData() == null) {
            return null;
        }
        File file = createOutgoingFile(type);
        if (file == null) {
            return null;
        }
        // The stream closes before the path is returned; a failing close is caught as well,
        // deleting the file and giving null.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(imageWrapper.getJpegData());
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "could not write image " + file, e);
            // A partly written file is removed so no broken attachment stays in the outgoing
            // folder.
            deleteFile(file);
            return null;
        }
    }

    /** Saves a bitmap (PNG for png, JPEG otherwise); returns its path, or null on failure. */
    public String writeBitmapToInternalStorage(Bitmap bitmap, ChatAttachmentType type) {
        if (bitmap == null) {
            return null;
        }
        File file = createOutgoingFile(type);
        if (file == null) {
            return null;
        }
        // writeBitmap gives false both on IOException and when compress fails; either way the new
        // file is removed.
        if (!writeBitmap(bitmap, file, type)) {
            deleteFile(file);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes a file this manager made for that kind of attachment. Files from anywhere else (a
     * picked gallery photo, a received attachment) are left alone.
     */
    public void removeAttachmentFileFromStorage(String filePath, ChatAttachmentType type) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Canonical paths are compared, so a path using .. or a symlink that resolves outside this
        // kind's folder is not deleted, nor is a file in another kind's folder.
        if (isInside(file, getOutgoingDir(type))) {
            deleteFile(file);
        }
    }

    /** Turns a photo upright as its EXIF orientation says, rewriting the file in place. */
    public void rotateImage(String imagePath) {
        // Empty paths and paths that are not regular files are ignored.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
            return;
        }
        try {
            // A photo with no orientation tag reads as normal.
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Normal and every other value, such as the flipped orientations, leave the file
                // untouched.
                default:
                    return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The full-size image is decoded and rotated with filtering; the file is then
            // rewritten as PNG when its extension maps to png and as JPEG otherwise.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The rewritten file carries no EXIF orientation, so a second call leaves it as it is.
            writeBitmap(rotated, new File(imagePath), ChatAttachmentType.fromString(extensionOf(imagePath)));
        } catch (IOException | OutOfMemoryError e) {
            // An IOException from reading EXIF or an OutOfMemoryError on a large photo is logged
            // and not rethrown.
            Log.e(TAG, "could not rotate " + imagePath, e);
        }
    }

    /**
     * Copies the attachment to the device's shared storage (pictures, movies, music or downloads,
     * in a folder named after the app), where the gallery and file apps find it.
     */
    public boolean addFileToExternalStorage(String filePath, ChatAttachmentType type) {
        // Empty paths and anything that is not a regular file return false before shared storage
        // is touched.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File source = new File(filePath);
        if (!source.isFile()) {
            return false;
        }
        String mimeType = getMimeType(type);
        String folder = getSharedDirectory(type);
        // The app's label names the subfolder, so a photo lands in Pictures/<label>.
        String appFolder = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        // From Android 10 the copy goes through a MediaStore entry with a relative path; older
        // versions write into the public folder directly and then request a media scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + File.separator + appFolder);
            // insert gives null when the entry cannot be created, which returns false.
            Uri target = resolver.insert(getMediaCollection(folder), values);
            if (target == null) {
                return false;
            }
            // Both streams close when the block ends, before true is returned.
            try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(target)) {
                if (out == null) {
                    // Thrown so a missing stream takes the same clean-up path as a failed copy.
                    throw new IOException("no output stream for " + target);
                }
                copy(in, out);
                return true;
            } catch (IOException e) {
                Log.e(TAG, "could not save " + filePath, e);
                // The inserted entry is removed so no empty item stays in the collection.
                resolver.delete(target, null, null);
                return false;
            }
        }

        // The public folder for the kind, with the app-label subfolder made when missing.
        File dir = new File(Environment.getExternalStoragePublicDirectory(folder), appFolder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // The source's file name is kept; FileOutputStream overwrites an existing file of that
        // name.
        File target = new File(dir, source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } catch (IOException e) {
            Log.e(TAG, "could not save " + filePath, e);
            // Removes a partial copy.
            deleteFile(target);
            return false;
        }
        // The scan lets the gallery and file apps find the new file; no completion callback is
        // given.
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{mimeType}, null);
        return true;
    }

    public Intent getIntentToOpenFile(File file, ChatAttachmentType type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from the file provider when it covers the file, and the read grant lets
        // the app that opens it read it.
        intent.setDataAndType(getFileUri(file), getMimeType(type));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** A chooser of the apps that can send the file. */
    public Intent getIntentToShareFile(File file, ChatAttachmentType type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(type));
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title gives the chooser its default title.
        return Intent.createChooser(intent, null);
    }

    // Message kinds and previews

    /** One of the MESSAGE_TYPE_ values, from the message's attachment or location. */
    public static int getMessageType(ChatMessage message) {
        // A null message counts as plain text.
        if (message == null) {
            return MESSAGE_TYPE_TEXT;
        }
        ChatAttachment attachment = message.getChatAttachment();
        ChatAttachmentType type = attachment != null ? attachment.getChatAttachmentType() : null;
        // An explicit location attachment, or coordinates with no attachment, make a location;
        // coordinates next to another attachment go by that attachment.
        if (type == ChatAttachmentType.location || (type == null && message.getLocation() != null)) {
            return MESSAGE_TYPE_LOCATION;
        }
        if (type == null) {
            return MESSAGE_TYPE_TEXT;
        }
        // pdf is checked by constant before the display-name switch, so it gets its own type
        // whatever its display name.
        if (type == ChatAttachmentType.pdf) {
            return MESSAGE_TYPE_PDF;
        }
        // Any kind whose display name is not Photo, Video or Audio becomes a document.
        switch (type.getDisplayName()) {
            case "Photo":
                return MESSAGE_TYPE_PHOTO;
            case "Video":
                return MESSAGE_TYPE_VIDEO;
            case "Audio":
                return MESSAGE_TYPE_AUDIO;
            default:
                return MESSAGE_TYPE_DOCUMENT;
        }
    }

    /**
     * Shows a small picture of a photo, a video's first frame or a location's map snapshot, sized
     * to the view; other attachments clear it. progressView, when given, is hidden once done.
     */
    public static void loadAttachmentPreview(Context context, ChatAttachment chatAttachment, ImageView imageView, View progressView) {
        // Returns before touching progressView, which then stays as it is.
        if (imageView == null) {
            return;
        }
        // Stays null for missing files, other kinds and failures, and setImageBitmap(null) then
        // clears the view.
        Bitmap preview = null;
        String path = chatAttachment != null ? chatAttachment.getPath() : null;
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            ChatAttachmentType type = chatAttachment.getChatAttachmentType();
            // The view's larger side, but no less than the list item size; before layout the view
            // measures 0, so the resource size applies. E.g. a 300x200 view with a 120 px item
            // size gives 300.
            int size = Math.max(Math.max(imageView.getWidth(), imageView.getHeight()),
                    context.getResources().getDimensionPixelSize(R.dimen.image_item_list_size));
            try {
                // Location snapshots are image files, so they decode like photos.
                if (type == ChatAttachmentType.location || (type != null && "Photo".equals(type.getDisplayName()))) {
                    preview = decodeSampled(path, size);
                } else if (type != null && "Video".equals(type.getDisplayName())) {
                    // The computed size is not used here; MINI_KIND asks the platform for its
                    // mid-size thumbnail.
                    preview = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                }
            } catch (RuntimeException | OutOfMemoryError e) {
                // Decoding failures and memory errors only leave the preview null.
                Log.w(TAG, "no preview for " + path, e);
            }
        }
        imageView.setImageBitmap(preview);
        if (progressView != null) {
            // Hidden in every case once the view is set, even when no preview was made.
            progressView.setVisibility(View.GONE);
        }
    }

    // Helpers

    private File getOutgoingDir(ChatAttachmentType type) {
        // A null type files under Document; otherwise the display name names the folder, so kinds
        // sharing a display name share a folder.
        String kind = type == null ? "Document" : type.getDisplayName();
        return new File(new File(context.getFilesDir(), OUTGOING_DIR), kind);
    }

    private File createOutgoingFile(ChatAttachmentType type) {
        File dir = getOutgoingDir(type);
        // A path that exists but is not a folder, or a folder that cannot be made, stops here.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "could not create " + dir);
            return null;
        }
        // Locale.ROOT keeps the prefix the same in locales with special case rules such as
        // Turkish.
        String prefix = type == null ? "FILE" : type.getDisplayName().toUpperCase(Locale.ROOT);
        try {
            // createTempFile puts random digits between prefix and suffix, e.g.
            // PHOTO_<digits>.<ext>, and creates the file, so each call gets a new one.
            return File.createTempFile(prefix + "_", "." + getExtension(type), dir);
        } catch (IOException e) {
            Log.e(TAG, "could not create a file in " + dir, e);
            return null;
        }
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, ChatAttachmentType type) {
        // Quality 90 applies to JPEG; PNG is lossless and ignores it.
        Bitmap.CompressFormat format = type == ChatAttachmentType.png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // compress's own false result is passed on, and a caught IOException also gives false.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "could not write " + file, e);
            return false;
        }
    }

    private static Bitmap decodeSampled(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while one more halving keeps both sides at least size. E.g. 4000x3000
        // with size 300: 2, 4, 8 pass (500x375), 16 would give 250x187, so 8. A size of 0 or a
        // failed bounds read leaves 1.
        while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A content URI through the app's file provider, or the plain file URI where it has none. */
    private Uri getFileUri(File file) {
        try {
            // The authority is the package name plus .fileprovider; a file outside the provider's
            // paths throws IllegalArgumentException, which falls back to a file URI.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    private static String getExtension(ChatAttachmentType type) {
        // Location snapshots and a null type are saved as jpg.
        if (type == null || type == ChatAttachmentType.location) {
            return "jpg";
        }
        // An enum constant named with a leading underscore loses it, so a constant _x gives the
        // extension x.
        return type.name().startsWith("_") ? type.name().substring(1) : type.name();
    }

    private static String extensionOf(String path) {
        // Null when the path has no dot; a dot only in a folder name yields the text after it,
        // slashes included.
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1) : null;
    }

    private static String getMimeType(ChatAttachmentType type) {
        // The platform's extension table comes first; wildcard types by kind apply only when it
        // has no entry.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(type));
        if (mimeType != null) {
            return mimeType;
        }
        String kind = type == null ? "" : type.getDisplayName();
        switch (kind) {
            case "Photo":
            case "Location":
                return "image/*";
            case "Video":
                return "video/*";
            case "Audio":
                return "audio/*";
            default:
                // A null type and unknown kinds fall to any type.
                return "*/*";
        }
    }

    private static String getSharedDirectory(ChatAttachmentType type) {
        String kind = type == null ? "" : type.getDisplayName();
        switch (kind) {
            case "Photo":
            case "Location":
                return Environment.DIRECTORY_PICTURES;
            case "Video":
                return Environment.DIRECTORY_MOVIES;
            case "Audio":
                return Environment.DIRECTORY_MUSIC;
            default:
                // Everything else, including a null type, goes to Downloads.
                return Environment.DIRECTORY_DOWNLOADS;
        }
    }

    private static Uri getMediaCollection(String sharedDirectory) {
        if (Environment.DIRECTORY_PICTURES.equals(sharedDirectory)) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (Environment.DIRECTORY_MOVIES.equals(sharedDirectory)) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (Environment.DIRECTORY_MUSIC.equals(sharedDirectory)) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        // MediaStore.Downloads exists only from Android 10; this method is called only from the Q
        // branch of addFileToExternalStorage.
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    }

    private static boolean isInside(File file, File dir) {
        try {
            // The separator added to the folder path keeps a sibling such as Photo2 from matching
            // Photo, and the folder itself does not count as inside; an IOException counts as
            // outside.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // A 16 KB buffer; read gives -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[16384];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }

    private static void deleteFile(File file) {
        // A missing file is not an error; only a failed delete of an existing one is logged.
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "could not delete " + file);
        }
    }
}
