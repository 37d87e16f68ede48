/*
 * Caches direct references to the child views of one contact tile, found once under the item view,
 * so the grid adapter can fill them on each bind through the getters instead of searching the view
 * tree. The holder sets no content itself and keeps no contact data; all text, images and
 * visibility come from the adapter.
 */
package com.vellerex.italk.gui.views.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.widgets.CircleImageView;
import com.vellerex.italk.gui.views.widgets.RippleBackground;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;

/**
 * A contact tile of the PTT home grid. Views are looked up once; a getter returns null when the
 * tile layout lacks that id.
 */
public class HomePageContactViewHolder extends HomePageItemViewHolder {

    /**
     * Each field is set only in the constructor and never replaced, so every getter returns the
     * same view object for the holder's whole life.
     */
    private TextView nameTextView;
    private TextView textViewAcronyms;
    private ImageView imageViewContact;
    private CircleImageView imageViewContactBackground;
    private ImageView imageViewEmergency;
    private UserPresenceButton userPresenceButton;
    private RelativeLayout relativeLayoutPinnedContact;
    private FrameLayout frameLayoutMutePart;
    private RippleBackground rippleAnimation;
    private View viewDisableContact;

    /**
     * RecyclerView reuses holders, so these views still carry whatever the previous bind set on
     * them until the adapter sets them again.
     */
    public HomePageContactViewHolder(View itemView) {
        super(itemView);
        // Each cast expects that widget type under the id: a view of another type under the id
        // throws ClassCastException here, while a missing id only leaves the field null.
        nameTextView = (TextView) itemView.findViewById(R.id.TextViewName);
        textViewAcronyms = (TextView) itemView.findViewById(R.id.textViewAcronyms);
        imageViewContact = (ImageView) itemView.findViewById(R.id.imageViewContact);
        imageViewContactBackground = (CircleImageView) itemView.findViewById(R.id.imageViewContactBackground);
        imageViewEmergency = (ImageView) itemView.findViewById(R.id.imageViewEmergency);
        userPresenceButton = (UserPresenceButton) itemView.findViewById(R.id.userPresenceButton);
        relativeLayoutPinnedContact = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutPinnedContact);
        frameLayoutMutePart = (FrameLayout) itemView.findViewById(R.id.frameLayoutMutePart);
        rippleAnimation = (RippleBackground) itemView.findViewById(R.id.rippleAnimation);
        // Kept as a plain View, so no cast is made and any widget type can sit under this id.
        viewDisableContact = itemView.findViewById(R.id.viewDisableContact);
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public TextView getTextViewAcronyms() {
        return textViewAcronyms;
    }

    public ImageView getImageViewContact() {
        return imageViewContact;
    }

    public CircleImageView getImageViewContactBackground() {
        return imageViewContactBackground;
    }

    public ImageView getImageViewEmergency() {
        return imageViewEmergency;
    }

    public UserPresenceButton getUserPresenceButton() {
        return userPresenceButton;
    }

    public RelativeLayout getRelativeLayoutPinnedContact() {
        return relativeLayoutPinnedContact;
    }

    public FrameLayout getFrameLayoutMutePart() {
        return frameLayoutMutePart;
    }

    /**
     * The rings drawn behind the avatar while the contact talks.
     */
    public RippleBackground getRippleAnimation() {
        return rippleAnimation;
    }

    /**
     * Overlay that greys the tile out for disabled or muted contacts.
     */
    public View getViewDisableContact() {
        return viewDisableContact;
    }
}
