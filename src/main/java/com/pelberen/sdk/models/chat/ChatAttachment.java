package com.pelberen.sdk.models.chat;

/**
 * The file or location attached to a chat message. path is the local file; it is empty until a
 * received attachment is downloaded (a location's path is its map snapshot).
 */
public class ChatAttachment {

    private String path;
    private ChatAttachmentType chatAttachmentType;
    private boolean hideAttachment;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ChatAttachmentType getChatAttachmentType() {
        return chatAttachmentType;
    }

    public void setChatAttachmentType(ChatAttachmentType chatAttachmentType) {
        this.chatAttachmentType = chatAttachmentType;
    }

    /** True when the attachment must not be drawn in the message list. */
    public boolean isHideAttachment() {
        return hideAttachment;
    }

    public void setHideAttachment(boolean hideAttachment) {
        this.hideAttachment = hideAttachment;
    }
}
