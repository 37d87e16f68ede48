package com.pelberen.sdk.models.chat;

/**
 * Kind of a chat attachment: the file extension, or location for a shared position. _3gp stands
 * for the "3gp" extension.
 */
public enum ChatAttachmentType {
    png("Photo"),
    jpg("Photo"),
    jpeg("Photo"),
    gif("Document"),
    mp4("Video"),
    _3gp("Video"),
    mp3("Audio"),
    aac("Audio"),
    doc("Document"),
    docx("Document"),
    ppt("Document"),
    pptx("Document"),
    xls("Document"),
    xlsx("Document"),
    pdf("Document"),
    txt("Document"),
    location("Location");

    private final String displayName;

    ChatAttachmentType(String displayName) {
        this.displayName = displayName;
    }

    /** Label shown in place of an empty message text. */
    public String getDisplayName() {
        return displayName;
    }

    private String getExtension() {
        return name().startsWith("_") ? name().substring(1) : name();
    }

    /**
     * The type for a file extension given without the dot, ignoring case ("JPG" gives jpg, "3gp"
     * gives _3gp). Returns null for null or an unknown extension.
     */
    public static ChatAttachmentType fromString(String extension) {
        if (extension == null) {
            return null;
        }
        for (ChatAttachmentType type : ChatAttachmentType.values()) {
            if (type.getExtension().equalsIgnoreCase(extension)) {
                return type;
            }
        }
        return null;
    }
}
