package com.vellerex.italk.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelberen.sdk.PelbeRenSdk_
import com.pelberen.sdk.models.presence.Presence
import com.vellerex.italk.gui.managers.AddressBookManager_
import com.vellerex.italk.gui.views.helpers.ContactPresenceHelper
import com.vellerex.italk.gui.views.helpers.DisplayContactHelper

/** A contact's picture in the screens' headers: its icon, or a user's initials where the app shows them. */
class UserInfoAvatar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val image = ImageView(context)
    private val initials = TextView(context)
    private var contactId: String? = null
    private var imageUri: String? = null

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(initials, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Shows the contact, with the picture (a file) when one is given; null: the contact's own (the user's profile picture). */
    fun setUser(contactId: String?, imageUri: String?, displayName: String?) {
        this.contactId = contactId
        this.imageUri = imageUri
        refresh()
    }

    /** Shows the contact again as the address book (and the SDK, for the user's picture) now has it. */
    fun refresh() {
        DisplayContactHelper.setContactImage(AddressBookManager_.getInstance_(context).getContact(contactId), image, initials)
        val sdk = PelbeRenSdk_.getInstance_(context)
        val picture = imageUri ?: sdk.profileImageFile?.path?.takeIf { contactId != null && contactId == sdk.contactsService.myContact?.id }
        if (picture != null) {
            initials.visibility = GONE
            image.setImageBitmap(BitmapFactory.decodeFile(picture))
        }
    }

    /** The presence's colour as the picture's border; none for no presence. */
    fun setPresence(presence: Presence?) {
        background = presence?.let { ColorDrawable(ContextCompat.getColor(context, ContactPresenceHelper.getContactColorResId(it))) }
    }

    /** The picture without a border. */
    fun hideBorder() {
        background = null
    }
}
