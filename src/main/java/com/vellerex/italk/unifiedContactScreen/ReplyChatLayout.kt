/*
 * Shows a compact preview of a chat message being replied to, made of the sender name, a label or
 * text, a small icon and sometimes a thumbnail. Construction inflates chat_reply by hand and
 * builds ChatReplyBinding from children looked up one by one. showReply hands the message to
 * setViews, which asks ChatManager for an integer type code and sets visibility, icon and text for
 * that type. Only the photo and video branches fetch a thumbnail through
 * ChatManager.loadAttachmentPreview.
 */
package com.vellerex.italk.unifiedContactScreen

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.vellerex.italk.databinding.ChatReplyBinding
import com.vellerex.italk.gui.managers.ChatManager
import coil.load
import com.vellerex.italk.R
import com.google.android.material.imageview.ShapeableImageView
import com.pelberen.sdk.models.chat.ChatMessage

class ReplyChatLayout : ConstraintLayout {

    private lateinit var binding: ChatReplyBinding

    constructor(context: Context) : super(context) {
        inflateAndBind(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateAndBind(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateAndBind(context)
    }

    private fun setImage(message: ChatMessage) {
        val chatAttachment = message.chatAttachment
        // The preview is drawn into the reply thumbnail, and the last argument is passed as null.
        ChatManager.loadAttachmentPreview(context, chatAttachment, binding.CRReplyImage, null)
    }

    private fun setViews(message: ChatMessage) {
        // Rebuilding from the current shape model keeps its other settings and changes only the
        // corners, rounding all four to a size of 7.
        val radius = 7f
        binding.CRReplyImage.shapeAppearanceModel =
            binding.CRReplyImage.shapeAppearanceModel.toBuilder()
                .setAllCornerSizes(radius)
                .build()
        // Any code outside 2 to 7 falls to the else branch, which shows the raw message text with
        // no icon.
        val messageType = ChatManager.getMessageType(message)
        binding.CRNameReplyTV.text = message.fromDisplayName
        // A null or blank sender name hides the name view with GONE, so it takes up no space.
        binding.CRNameReplyTV.visibility =
            if (message.fromDisplayName.isNullOrBlank()) View.GONE else View.VISIBLE
        when (messageType) {
            // location
            6 -> {
                // INVISIBLE, unlike GONE, keeps the thumbnail's space in the layout while hiding
                // it.
                binding.CRReplyImage.visibility = View.INVISIBLE
                binding.CRIconIV.visibility = View.VISIBLE
                binding.CRIconIV.setImageResource(2131231286)
                binding.CRReplyTextMessage.text = context.getString(R.string.location)
            }

            // audio
            2 -> {
                binding.CRReplyImage.visibility = View.INVISIBLE
                binding.CRIconIV.visibility = View.VISIBLE
                binding.CRIconIV.setImageResource(2131231284)
                binding.CRReplyTextMessage.text = context.getString(R.string.audio)
            }

            // video
            4 -> {
                binding.CRReplyImage.visibility = View.VISIBLE
                binding.CRIconIV.visibility = View.VISIBLE
                binding.CRReplyTextMessage.text = context.getString(R.string.video)
                setImage(message)
                binding.CRIconIV.setImageResource(2131231287)
            }

            // photo
            3 -> {
                binding.CRReplyImage.visibility = View.VISIBLE
                binding.CRIconIV.visibility = View.VISIBLE
                binding.CRIconIV.setImageResource(2131231285)
                // A photo shows its caption when it has one, and falls back to the photo label
                // when the caption is null or blank.
                if (message.message.isNullOrBlank())
                    binding.CRReplyTextMessage.text = context.getString(R.string.photo)
                else
                    binding.CRReplyTextMessage.text = message.message
                setImage(message)
            }

            // pdf document
            5 -> {
                binding.CRReplyImage.visibility = View.VISIBLE
                binding.CRIconIV.visibility = View.VISIBLE
                binding.CRReplyTextMessage.text = context.getString(R.string.document)
                binding.CRIconIV.setImageResource(R.drawable.icon_pdf)
                // The thumbnail for this type is loaded with Coil from a fixed remote image, not
                // from the message's attachment.
                binding.CRReplyImage.load("https://www.pikpng.com/pngl/m/40-405813_pdf-icon-adobe-acrobat-clipart.png")
            }

            // other document
            7 -> {
                binding.CRReplyImage.visibility = View.VISIBLE
                binding.CRIconIV.visibility = View.VISIBLE
                binding.CRReplyTextMessage.text = context.getString(R.string.document)
                binding.CRIconIV.setImageResource(2131230945)
                // The same drawable id fills both the icon and the thumbnail.
                binding.CRReplyImage.setImageResource(2131230945)
            }

            else -> {
                binding.CRReplyImage.visibility = View.INVISIBLE
                binding.CRIconIV.visibility = View.GONE
                // The text is set as is, so a null message leaves the text view empty.
                binding.CRReplyTextMessage.text = message.message
            }
        }
    }

    fun inflateAndBind(context: Context) {
        // Inflating with attachToRoot false and then calling addView makes the chat_reply root a
        // single child of this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.chat_reply, this, false)
        addView(view)
        // Each required child is looked up in turn; the first one missing is reported by its id
        var missingId = R.id.CR_icon_IV
        val iconIV = ViewBindings.findChildViewById<ImageView>(view, R.id.CR_icon_IV)
        if (iconIV != null) {
            missingId = R.id.CR_name_reply_TV
            val nameReplyTV = ViewBindings.findChildViewById<TextView>(view, R.id.CR_name_reply_TV)
            if (nameReplyTV != null) {
                missingId = R.id.CR_reply_CL
                val replyCL = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.CR_reply_CL)
                if (replyCL != null) {
                    missingId = R.id.CR_reply_image
                    val replyImage = ViewBindings.findChildViewById<ShapeableImageView>(view, R.id.CR_reply_image)
                    if (replyImage != null) {
                        // The chat_reply root must be a ConstraintLayout; otherwise this cast
                        // throws a ClassCastException.
                        val root = view as ConstraintLayout
                        missingId = R.id.CR_reply_text_message
                        val replyTextMessage = ViewBindings.findChildViewById<TextView>(view, R.id.CR_reply_text_message)
                        if (replyTextMessage != null) {
                            // root fills two binding fields, as both the root view and a named
                            // child.
                            binding = ChatReplyBinding(root, iconIV, nameReplyTV, replyCL, replyImage, root, replyTextMessage)
                            return
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null, and missingId then holds that child's
        // id. For example, if CR_reply_CL is absent, missingId was set to CR_reply_CL just before
        // the lookup, so its resource name goes into the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Every branch of setViews sets both visibilities and the text, so reusing this view for
     * another message leaves no stale visibility. The thumbnail image itself changes only in the
     * branches for codes 3, 4, 5 and 7.
     */
    fun showReply(replyChat: ChatMessage) {
        setViews(replyChat)
    }
}
