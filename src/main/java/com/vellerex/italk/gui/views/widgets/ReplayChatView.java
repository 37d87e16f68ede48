/*
 * Shows a compact preview of a chat message inside a bordered strip: an author name, a text line
 * and, for messages with an attachment, a thumbnail or file icon plus a "name (size KB)" line. The
 * constructors inflate the layout and pick one of two looks from a styleable integer.
 * setChatMessage then stores the message and fills the views, handing attachments to
 * showAttachment, which in turn uses setFileTypeImage and setFileInfo. The stored message is what
 * getChatMessage and getThreadId report until reset clears it.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.vellerex.italk.R;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.chat.ChatMessage;

import java.io.File;
import java.util.Locale;

@SuppressWarnings("SpellCheckingInspection")
public class ReplayChatView extends LinearLayout {
    TextView replayMessage;
    TextView replayAuthor;
    Button imageViewDeleteReplay;
    ProgressBar progressImageViewReplay;
    ImageView imageViewAttachedReplay;
    /**
     * Captured once from the layout so showAttachment can undo the dark background that the
     * location case puts on the thumbnail when this view is filled again for another message.
     */
    Drawable imageViewAttachedReplayBackground;
    /**
     * Same idea for padding: the location case shrinks it to 2 px, and each later attachment
     * restores these four saved values.
     */
    final Rect imageViewAttachedReplayPadding = new Rect();
    ChatMessage chatMessage;

    /**
     * 0 is the look with a delete button; any other value gives the look with no delete button,
     * dark text and text pushed to one side.
     */
    int designType = 0;

    public ReplayChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ReplayChatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ReplayChatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public ReplayChatView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        View view = inflate(getContext(), R.layout.replay_chat_message_part, this);
        replayMessage = view.findViewById(R.id.replayMessage);
        replayAuthor = view.findViewById(R.id.replayAuthor);
        imageViewDeleteReplay = view.findViewById(R.id.imageViewDeleteReplay);
        imageViewAttachedReplay = view.findViewById(R.id.imageViewAttachedReplay);
        progressImageViewReplay=view.findViewById(R.id.progressImageViewReplay);
        imageViewAttachedReplayBackground = imageViewAttachedReplay.getBackground();
        imageViewAttachedReplayPadding.set(imageViewAttachedReplay.getPaddingLeft(), imageViewAttachedReplay.getPaddingTop(),
                imageViewAttachedReplay.getPaddingRight(), imageViewAttachedReplay.getPaddingBottom());

        // Only the first attribute of the styleable is read; with no attrs or no value set,
        // designType stays 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ReplayChatView, 0, 0);
        try {
            designType = typedArray.getInt(0, 0);
        } finally {
            typedArray.recycle();
        }
        if(designType==0) {
            imageViewDeleteReplay.setVisibility(VISIBLE);
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.message_replay_bg));
        } else {
            imageViewDeleteReplay.setVisibility(GONE);
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.in_out_message_replay));
            replayMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.wb_bg_dark));
            replayAuthor.setTextColor(ContextCompat.getColor(getContext(), R.color.wb_bg_dark));
            boolean isRTL=isRTL();
            // Alignment follows the default locale, not this view's layout direction:
            // right-to-left locales get LEFT, all others RIGHT.
            replayMessage.setGravity(isRTL?Gravity.LEFT:Gravity.RIGHT);
            replayAuthor.setGravity(isRTL?Gravity.LEFT:Gravity.RIGHT);
        }
    }

    public void setChatMessage(ChatMessage chatMessage, String uName) {
        this.chatMessage = chatMessage;
        if (replayAuthor != null)
            replayAuthor.setText(uName);
        if (imageViewDeleteReplay != null)
            imageViewDeleteReplay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                }
            });

        if (chatMessage != null) {
            // Clears any audio icon left by an earlier attachment before the new content is drawn.
            replayMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (chatMessage.getChatAttachment() == null) {
                replayMessage.setText(chatMessage.getMessage());
                imageViewAttachedReplay.setVisibility(GONE);
                // Text-only messages may use the full width and any number of lines, undoing the
                // limits an earlier attachment set.
                replayMessage.setMaxWidth(Integer.MAX_VALUE);
                replayMessage.setMaxLines(Integer.MAX_VALUE);
            } else {
                imageViewAttachedReplay.setVisibility(VISIBLE);
                showAttachment(chatMessage.getChatAttachment().getPath(), chatMessage.getChatAttachment().getChatAttachmentType());
                replayMessage.setMaxLines(1);
                // The width limit is computed after layout, once the widths are known. For
                // example, a 600 px strip with a 120 px thumbnail and a 48 px delete button leaves
                // 432 px for the one-line text.
                imageViewAttachedReplay.post(() -> replayMessage.setMaxWidth(getWidth() - imageViewAttachedReplay.getWidth() - imageViewDeleteReplay.getWidth()));
            }
        }
    }

    public void reset() {
        chatMessage = null;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public String getThreadId() {
        if (chatMessage != null)
            return chatMessage.getExternalId();
        else {
            return null;
        }
    }

    /**
     * Returns with no change for an empty path or a null type, leaving the image view visible as
     * setChatMessage left it.
     */
    private void showAttachment(String path, ChatAttachmentType chatAttachmentType) {
        if(TextUtils.isEmpty(path) || chatAttachmentType==null){
            return;
        }
        Uri uri = Uri.parse(path);
        if(uri==null){
            return;
        }

        if(progressImageViewReplay!=null)
            progressImageViewReplay.setVisibility(GONE);

        // Restores the saved background and padding first, so only the location case ends up with
        // the dark frame.
        if (imageViewAttachedReplay != null) {
            imageViewAttachedReplay.setBackground(imageViewAttachedReplayBackground);
            imageViewAttachedReplay.setPadding(imageViewAttachedReplayPadding.left, imageViewAttachedReplayPadding.top,
                    imageViewAttachedReplayPadding.right, imageViewAttachedReplayPadding.bottom);
        }

        // Types not listed in this switch get no further change.
        switch (chatAttachmentType) {
            case png:
            case jpg:
            case jpeg:
                if (imageViewAttachedReplay != null) {
                    imageViewAttachedReplay.setImageURI(uri);
                    imageViewAttachedReplay.setVisibility(VISIBLE);
                }
                setFileInfo(path);
                break;
            case mp4:
            case _3gp:
                if (imageViewAttachedReplay != null) {
                    // The thumbnail is decoded from the path right here on the calling thread; a
                    // null result leaves the image empty.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    imageViewAttachedReplay.setImageBitmap(thumb);
                    imageViewAttachedReplay.setVisibility(VISIBLE);
                }
                setFileInfo(path);
                break;
            case mp3:
            case aac:
                // Audio gets an icon at the start of the text line instead of a thumbnail, and the
                // image view is hidden.
                replayMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline, 0, 0, 0);
                setFileInfo(path);
                imageViewAttachedReplay.setVisibility(GONE);
                break;
            case doc:
            case docx:
            case pptx:
            case ppt:
            case xls:
            case xlsx:
            case pdf:
                setFileTypeImage(chatAttachmentType, imageViewAttachedReplay);
                setFileInfo(path);
                break;
            // Location shows the image at the path inside a 2 px, mostly opaque black frame and
            // writes no file line.
            case location:
                if (imageViewAttachedReplay != null) {
                    imageViewAttachedReplay.setImageURI(uri);
                    imageViewAttachedReplay.setVisibility(VISIBLE);
                    imageViewAttachedReplay.setBackground(new ColorDrawable(Color.argb(200,0,0,0)));
                    imageViewAttachedReplay.setPadding(2,2,2,2);
                }
                break;
        }
    }

    /**
     * Picks a stock icon for each office or PDF type; other types, or a null view or type, leave
     * the image as it was.
     */
    private void setFileTypeImage(ChatAttachmentType chatAttachmentType, ImageView imageView) {
        if(imageView == null || chatAttachmentType == null ){
            return;
        }
        switch (chatAttachmentType) {
            case doc:
            case docx:
                imageView.setImageResource(R.drawable.file_word_04);
                break;
            case pptx:
            case ppt:
                imageView.setImageResource(R.drawable.file_powerpoint_04);
                break;
            case xls:
            case xlsx:
                imageView.setImageResource(R.drawable.file_excel);
                break;
            case pdf:
                imageView.setImageResource(R.drawable.file_pdf_2x);
                break;
        }
    }

    @SuppressWarnings("CharsetObjectCanBeUsed")
    private void setFileInfo(String path) {
        if(replayMessage!=null) {
            String fileName = "";
            if ((path.lastIndexOf("/") != -1) && (path.lastIndexOf("/") < (path.length() - 1))) {
                fileName = path.substring(path.lastIndexOf("/") + 1);
            }
            File file = new File(path);
            int size = Integer.parseInt(String.valueOf(file.length() / 1024));
            replayMessage.setText(String.format("%s (%d %s)", fileName, size, "KB"));
        }
    }

    /**
     * True when the default locale writes right to left.
     */
    private boolean isRTL() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
