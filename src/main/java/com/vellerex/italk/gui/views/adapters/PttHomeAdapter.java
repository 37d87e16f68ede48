/*
 * Binds a list of home-screen tiles to a RecyclerView grid, where each tile is either a contact or
 * an add-contact button. getItemViewType reports each item's type as an int, onCreateViewHolder
 * turns that int back into a PttHomeType to pick a layout, and onBindViewHolder fills a holder
 * only when the item and holder kinds agree. Contact tiles show the name, presence, pinned and
 * mute markers, a talking ripple, and either acronyms or a default icon. Taps and long presses go
 * to the one shared click listener. The list is held by reference, so a list passed to setData is
 * what later counts and binds read.
 */
package com.vellerex.italk.gui.views.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.HomeAddContact;
import com.vellerex.italk.gui.models.HomeContact;
import com.vellerex.italk.gui.models.HomeItem;
import com.vellerex.italk.gui.models.PttHomeType;
import com.vellerex.italk.gui.models.UIContactType;
import com.vellerex.italk.gui.views.helpers.ContactAcronymsHelper;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.gui.views.holders.HomePageAddContactViewHolder;
import com.vellerex.italk.gui.views.holders.HomePageContactViewHolder;
import com.vellerex.italk.gui.views.holders.HomePageItemViewHolder;
import com.vellerex.italk.gui.views.listeners.PttHomeClickListener;

import java.util.ArrayList;

public class PttHomeAdapter extends RecyclerView.Adapter<HomePageItemViewHolder> {
    /**
     * Backing items for the grid; when null the adapter reports zero items and binds nothing.
     */
    private ArrayList<HomeItem> data;
    /**
     * May be null; every click handler checks it before calling out.
     */
    private PttHomeClickListener pttHomeClickListener;

    public PttHomeAdapter(ArrayList<HomeItem> data, PttHomeClickListener pttHomeClickListener) {
        this.data = data;
        this.pttHomeClickListener = pttHomeClickListener;
    }

    /** The tiles shown from now on. */
    public void setData(ArrayList<HomeItem> data) {
        this.data = data;
    }

    @Override
    public HomePageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The int comes from getItemViewType; only contact gets the contact layout, and every
        // other type falls through to the add-contact layout.
        PttHomeType pttHomeType = PttHomeType.fromValue(viewType);
        switch (pttHomeType) {
            case contact:
                View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_ptt_home_contact, parent, false);
                return new HomePageContactViewHolder(contactView);
            default:
                View addView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_ptt_home_add_contact, parent, false);
                return new HomePageAddContactViewHolder(addView);
        }
    }

    @Override
    public void onBindViewHolder(HomePageItemViewHolder holder, int position) {
        // Skips binding for a null holder, a null list or an out-of-range position; the instanceof
        // test is also false for a null entry, so null items are skipped too.
        if ((holder != null) && (position >= 0) &&
                (data != null) && (position < data.size()) && (data.get(position) instanceof HomeItem)) {
            HomeItem homeItem = data.get(position);
            // When the item and holder kinds do not match, the holder is left as it was.
            if (homeItem instanceof HomeContact && holder instanceof HomePageContactViewHolder) {
                setHomeContact((HomeContact) homeItem, (HomePageContactViewHolder) holder);
            } else if (homeItem instanceof HomeAddContact && holder instanceof HomePageAddContactViewHolder) {
                HomeAddContact homeAddContact = (HomeAddContact) homeItem;
                ((HomePageAddContactViewHolder) holder).itemView.setOnClickListener(v -> {
                    if (pttHomeClickListener != null) {
                        pttHomeClickListener.onAddHomeContactClick();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position){
        // A null list or out-of-range position yields 0 instead of throwing.
        if (data == null || position >= data.size()) {
            return 0;
        }

        // The item's type wrapper is unwrapped to the int that onCreateViewHolder maps back to a
        // layout.
        return data.get(position).getType().get();
    }

    private void setHomeContact(HomeContact homeContact, HomePageContactViewHolder holder) {
        if (homeContact != null && holder != null) {
            boolean isPresenceConnected = homeContact.getPresence().isConnected();
            boolean isPresenceEmergency = homeContact.getPresence().isEmergency();
            String acronymsText = null;
            // A group uses its short code only when isValidShortCode accepts it, and a user's text
            // is derived from the display name; any other type leaves the text null and falls back
            // to the icon.
            if (homeContact.getUiContactType() == UIContactType.GROUP && isValidShortCode(homeContact.getShortCode())) {
                acronymsText = homeContact.getShortCode();
            } else if (homeContact.getUiContactType() == UIContactType.USER) {
                acronymsText = ContactAcronymsHelper.getContactAcronyms(homeContact.getDisplayName());
            }

            // Acronyms show only when there is text, the view exists and the
            // showUserAvatarWithAcronyms resource is true; this one flag chooses between acronyms
            // and icon further down.
            boolean isContactHasAcronyms = !TextUtils.isEmpty(acronymsText) && holder.getTextViewAcronyms() != null &&
                    holder.getTextViewAcronyms().getResources().getBoolean(R.bool.showUserAvatarWithAcronyms);

            if (holder.getNameTextView() != null) {
                // An emergency presence switches the name to the emergency colour; otherwise the
                // dark background colour is used.
                int color = ContextCompat.getColor(holder.getNameTextView().getContext(), isPresenceEmergency ? R.color.app_emergency : R.color.wb_bg_dark);
                holder.getNameTextView().setTextColor(color);
                holder.getNameTextView().setText(homeContact.getDisplayName());
            }

            //region Pinned Part
            if (holder.getRelativeLayoutPinnedContact() != null) {
                holder.getRelativeLayoutPinnedContact().setVisibility(homeContact.isPinned() ? View.VISIBLE : View.GONE);
            }
            //endregion Pinned Part

            //region Mute Part
            if (holder.getFrameLayoutMutePart() != null) {
                holder.getFrameLayoutMutePart().setVisibility(homeContact.isMute() ? View.VISIBLE : View.GONE);
            }
            //endregion Mute Part

            if (holder.getRippleAnimation() != null) {
                // The ripple runs only while the contact is talking and neither muted nor
                // temp-muted; otherwise it is stopped and made INVISIBLE, keeping its layout
                // space, so a recycled holder does not keep animating.
                if (homeContact.isTalking() && !homeContact.isMute() && !homeContact.isTempMuted()) {
                    holder.getRippleAnimation().setVisibility(View.VISIBLE);
                    holder.getRippleAnimation().startRippleAnimation();
                } else {
                    holder.getRippleAnimation().setVisibility(View.INVISIBLE);
                    holder.getRippleAnimation().stopRippleAnimation();
                }
            }

            //region Acronyms part
            if (holder.getTextViewAcronyms() != null) {
                holder.getTextViewAcronyms().setVisibility(isContactHasAcronyms ? View.VISIBLE : View.GONE);
                holder.getTextViewAcronyms().setText(acronymsText);
            }
            //endregion Acronyms part

            if (holder.getImageViewContact() != null) {
                // The icon and the acronyms are shown one at a time: a group whose short code is
                // "None" gets null text, so the group icon shows and the acronyms view is GONE.
                if (!isContactHasAcronyms) {
                    holder.getImageViewContact().setImageResource(homeContact.getUiContactType() == UIContactType.GROUP ? R.drawable.group_contact_icon : R.drawable.user_icon);
                    holder.getImageViewContact().setVisibility(View.VISIBLE);
                } else {
                    holder.getImageViewContact().setVisibility(View.GONE);
                }
            }

            if (holder.getImageViewContactBackground() != null) {
                Context context = holder.getImageViewContactBackground().getContext();
                // A checked contact is tinted with the theme's primary colour; an emergency
                // contact also gets a border in the emergency colour, otherwise the border is
                // transparent.
                int colorBackground = homeContact.isChecked() ? ThemeColorsHelper.getPrimaryColor(context) : ContextCompat.getColor(context, R.color.wb_bg_contact_background);
                int icon_border = isPresenceEmergency ? ContextCompat.getColor(context, R.color.app_emergency) : ContextCompat.getColor(context, R.color.transparent);
                // SRC_IN keeps the drawable's shape (its alpha) and replaces its colour with the
                // tint.
                holder.getImageViewContactBackground().setColorFilter(colorBackground, PorterDuff.Mode.SRC_IN);
                holder.getImageViewContactBackground().setBorderColor(icon_border);
            }

            if (holder.getImageViewEmergency() != null) {
                holder.getImageViewEmergency().setVisibility(isPresenceEmergency ? View.VISIBLE : View.GONE);
            }

            if (holder.getUserPresenceButton() != null) {
                // The badge is visible only when connected, but the presence is passed on every
                // bind so the drawable stays current.
                holder.getUserPresenceButton().setVisibility(isPresenceConnected ? View.VISIBLE : View.GONE);
                holder.getUserPresenceButton().setPresence(homeContact.getPresence());
                holder.getUserPresenceButton().refreshDrawableState();
            }

            if (holder.getFrameLayoutMutePart() != null) {
                holder.getFrameLayoutMutePart().setVisibility(homeContact.isMute() ? View.VISIBLE : View.GONE);
            }
            if (holder.getViewDisableContact() != null) {
                // The disabled overlay shows when the contact is disabled, muted or temp-muted.
                holder.getViewDisableContact().setVisibility((homeContact.isEnabled() && !homeContact.isMute() && !homeContact.isTempMuted()) ? View.GONE : View.VISIBLE);
            }
            // Taps on muted or temp-muted contacts are ignored; the lambda captures this bind's
            // contact, so each rebind replaces the target.
            holder.itemView.setOnClickListener(v -> {
                if (pttHomeClickListener != null && !homeContact.isMute() && !homeContact.isTempMuted()) {
                    pttHomeClickListener.onHomeContactClick(homeContact);
                }
            });

            // Only enabled contacts reach the listener, but the handler always returns true,
            // consuming the long press so no click follows it.
            holder.itemView.setOnLongClickListener(v -> {
                if (pttHomeClickListener != null && homeContact.isEnabled()) {
                    pttHomeClickListener.onHomeContactLongClick(homeContact, v);
                }
                return true;
            });
        }
    }

    /**
     * Rejects empty text and the literal strings "null" and "None", which would otherwise be shown
     * as a group's acronym.
     */
    private boolean isValidShortCode(String shortCode) {
        return !TextUtils.isEmpty(shortCode) && !TextUtils.equals(shortCode, "null") && !TextUtils.equals(shortCode, "None");
    }
}
