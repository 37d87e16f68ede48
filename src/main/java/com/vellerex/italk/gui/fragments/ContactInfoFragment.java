/*
 * Shows one contact's details, looked up by contactId through addressBookManager, and keeps them
 * current from EventBus events. afterViews loads the contact once and fills the header and a
 * label/value grid, in which each row appears only when its value is non-empty. Update events
 * refill the views. A removal event, or a change event that no longer lists the contact, opens a
 * removal dialog whose confirm action leaves the screen. The back arrow's click listener is
 * attached in onResume and detached in onPause, so it only acts while the fragment is resumed.
 */
package com.vellerex.italk.gui.fragments;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellerex.italk.gui.events.UIContactsChangedEvent;
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent;
import com.vellerex.italk.gui.events.UIContactsRemovedEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.views.helpers.LocationHelper;
import com.vellerex.italk.gui.views.helpers.RemoveContactDialogHelper;
import com.pelberen.sdk.models.contacts.Contact;

import org.greenrobot.eventbus.Subscribe;

public class ContactInfoFragment extends BaseFragment {

    public final String TAG = ContactInfoFragment.class.getSimpleName();

    /**
     * Cached snapshot taken in afterViews and replaced by UIContactsChangedEvent; it stays null if
     * the id was unknown, which turns both init methods into no-ops.
     */
    Contact contact = null;

    AddressBookManager addressBookManager;

    RemoveContactDialogHelper removeContactDialogHelper;

    String contactId;

    GridLayout gridLayoutData;

    ImageView imageViewArrowBack;

    TextView textViewContactDisplayName;

    TextView textViewLabelDepartment;

    TextView textViewValueDepartment;

    View viewSeparatorDepartment;

    TextView textViewLabelRole;

    TextView textViewValueRole;

    ImageView imageViewContactRoleColor;

    View viewSeparatorRole;

    TextView textViewLabelShortCode;

    TextView textViewValueShortCode;

    View viewSeparatorShortCode;

    TextView textViewLabelLocation;

    TextView textViewValueLocation;

    View viewSeparatorLocation;

    TextView textViewLabelMoreInfo;

    TextView textViewValueMoreInfo;

    View viewSeparatorPhoneNumber;

    TextView textViewLabelPhoneNumber;

    TextView textViewValuePhoneNumber;

    /**
     * Needs contactId and addressBookManager set and the views bound before it runs; a lookup miss
     * leaves contact null.
     */
    protected void afterViews() {
        contact = addressBookManager.getContact(contactId);
        initHeader();
        initContactInfoData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the manager again instead of trusting the cached field, so a contact deleted while
        // paused brings up the dialog on return; if contact was never found,
        // showRemoveContactDialog ignores the null and nothing appears.
        if(addressBookManager.getContact(contactId) == null) {
            showRemoveContactDialog(contact);
        }
        if(imageViewArrowBack != null) {
            imageViewArrowBack.setOnClickListener(view -> {
                close();
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(imageViewArrowBack != null) {
            imageViewArrowBack.setOnClickListener(null);
        }
    }

    protected void initContactInfoData() {
        if(contact == null) {
            return;
        }

        // Rows hide themselves when empty; for example, a contact with a role but no department
        // shows only the role label, value and separator.
        showRowOnGrid(textViewLabelDepartment, textViewValueDepartment, viewSeparatorDepartment, contact.getDepartment());
        showRowOnGrid(textViewLabelRole, textViewValueRole, viewSeparatorRole, contact.getRole());
        showRowOnGrid(textViewLabelShortCode, textViewValueShortCode, viewSeparatorShortCode, contact.getShortCode());
        showRowOnGrid(textViewLabelLocation, textViewValueLocation, viewSeparatorLocation, LocationHelper.getDisplayLocation(LocationHelper.getContactExtendLocation(contact)));
        // The last two rows pass no separator, so only their label and value are toggled.
        showRowOnGrid(textViewLabelMoreInfo, textViewValueMoreInfo, null, contact.getInfo());
        showRowOnGrid(textViewLabelPhoneNumber, textViewValuePhoneNumber, null, contact.getPhone());

        // The role color image is shown only when the contact's color string parses.
        setImageColor(imageViewContactRoleColor, contact.getColor());
    }

    protected void initHeader() {
        if(contact != null && contact.getDisplayName() != null) {
            if (textViewContactDisplayName != null) {
                textViewContactDisplayName.setText(contact.getDisplayName());
            }
        }
    }

    protected void showRemoveContactDialog(Contact contact) {
        if(contact != null && contact.getDisplayName() != null) {
            removeContactDialogHelper.showRemoveContactDialog(getContext(), contact.getDisplayName(), (dialogInterface, i) -> {
                close();
            });
        }
    }

    /**
     * Leaves the screen through the activity's back handling, and does nothing once the fragment
     * is detached.
     */
    private void close() {
        if(getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * A null or empty value hides the label, the separator, the value and, when the value sits
     * directly in a RelativeLayout, that parent too; text is set only when shown, so a hidden row
     * keeps its old text. Null views are skipped.
     */
    private void showRowOnGrid(TextView tvKeyView, TextView tvValueView, View lineBelowView, String value) {
        boolean show = !TextUtils.isEmpty(value);
        if(tvKeyView != null) {
            tvKeyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if(lineBelowView != null) {
            lineBelowView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if(tvValueView != null) {
            tvValueView.setVisibility(show ? View.VISIBLE : View.GONE);
            if(tvValueView.getParent() instanceof RelativeLayout) {
                ((RelativeLayout)(tvValueView.getParent())).setVisibility(show ? View.VISIBLE : View.GONE);
            }
            if(show) {
                tvValueView.setText(value);
            }
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string such as "#12345"; the
     * error is logged and the image is hidden instead of the fragment crashing.
     */
    private void setImageColor(ImageView imageView, String color) {
        if(imageView == null) {
            return;
        }

        boolean colorSet = false;
        if(!TextUtils.isEmpty(color)) {
            try {
                imageView.setColorFilter(Color.parseColor(color));
                colorSet = true;
            } catch (IllegalArgumentException e) {
                Log.e(PDFDialogFragment.LOG_TAG, e.toString());
            }
        }
        imageView.setVisibility(colorSet ? View.VISIBLE :View.GONE);
    }

    @Subscribe
    public void onEvent(UIContactsDetailsUpdateEvent event) {
        // Updates that do not list this contact's id are ignored.
        if (!event.getUpdateContactIds().contains(contactId)) {
            return;
        }
        initHeader();
        initContactInfoData();
    }

    @Subscribe
    public void onEvent(UIContactsRemovedEvent event) {
        // Searches removed users first and then removed groups; this local shadows the field, so
        // the cached contact is left unchanged.
        Contact contact = null;
        for (Contact c : event.getRemovedUsers()) {
            if (c.getId().equals(contactId)) {
                contact = c;
                break;
            }
        }
        if(contact == null) {
            for (Contact g : event.getRemovedGroups()) {
                if (g.getId().equals(contactId)) {
                    contact = g;
                    break;
                }
            }
        }

        if(contact == null) {
            return;
        }
        showRemoveContactDialog(contact);
    }

    @Subscribe
    public void onEvent(UIContactsChangedEvent event) {
        // A matching user or group replaces the cached contact, but only the header is refreshed,
        // not the detail rows.
        for (Contact u : event.getUserList()) {
            if (TextUtils.equals(u.getId(), contactId)) {
                this.contact = u;
                initHeader();
                return;
            }
        }
        for (Contact g : event.getGroupList()) {
            if (TextUtils.equals(g.getId(), contactId)) {
                this.contact = g;
                initHeader();
                return;
            }
        }
        // Reached when neither list contains contactId: the contact counts as gone, and the dialog
        // is shown for the last cached contact.
        showRemoveContactDialog(this.contact);
    }
}
