/*
 * Lets the user tick contacts in an embedded selection fragment and returns the chosen ids to the
 * caller as an activity result. Check callbacks from the fragment update the sharedContacts id
 * list. enableShare then redraws the toolbar count, the button bar and the comma-joined names from
 * that list. afterViews has to run after the views are bound, because it reads buttonResId and
 * builds the fragment with the current selection. The share and back views confirm or cancel, and
 * each one finishes the activity.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.ContactsListFragment;
import com.vellerex.italk.gui.fragments.SelectContactFragment;
import com.vellerex.italk.gui.fragments.SelectContactFragment_;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.models.UiContactModel;
import com.pelberen.sdk.models.contacts.Contact;

import java.util.ArrayList;

public class SelectContactActivity extends BaseActivity implements ContactsListFragment.OnContactsListFragmentInteractionListener {

    Toolbar toolBar;

    Button buttonShare;

    ImageView imageViewBack;

    RelativeLayout relativeLayoutButtons;

    TextView textViewContactsAmount;

    TextView textViewContactsName;

    /**
     * String resource shown as the toolbar title while nothing is selected; it is filled from the
     * launching intent's extras.
     */
    int titleResId;

    int buttonResId;


    SelectContactFragment selectContactFragment;
    /**
     * Ids of the checked contacts in check order, with no duplicates; the subclass saves and
     * restores this list across recreation.
     */
    ArrayList<String> sharedContacts = new ArrayList<>();

    public void afterViews() {
        // Clearing the transformation method removes the button's default text transform, such as
        // all caps, so the label shows exactly as written.
        buttonShare.setTransformationMethod(null);
        buttonShare.setText(buttonResId);
        initSelectContactFragment();
        enableShare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (buttonShare != null) {
            // Click handlers are attached only while the activity is resumed and are removed again
            // in onPause.
            buttonShare.setOnClickListener(view -> sharedContacts());
        }
        if (imageViewBack != null) {
            imageViewBack.setOnClickListener(view -> cancelShare());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (buttonShare != null) {
            buttonShare.setOnClickListener(null);
        }
        if (imageViewBack != null) {
            imageViewBack.setOnClickListener(null);
        }
    }

    @Override
    public void OnContactClick(String id) {

    }

    @Override
    public void onContactLongClick(UiContactModel uiContactModel) {

    }

    @Override
    public void onContactChecked(UiContactModel model, boolean isChecked) {
        // Adding only absent ids keeps the list free of duplicates; for example, checking A then B
        // gives [A, B], and unchecking A leaves [B].
        if (isChecked && !sharedContacts.contains(model.getId())) {
            sharedContacts.add(model.getId());
        } else if (!isChecked) {
            sharedContacts.remove(model.getId());
        }
        enableShare();
    }

    private void enableShare() {
        // With two ids selected the title becomes "2" and the amount text "2 selected:"; with
        // none, the title falls back to titleResId and the button bar is hidden.
        if (sharedContacts.size() > 0) {
            toolBar.setTitle(Integer.toString(sharedContacts.size()));

        } else {
            toolBar.setTitle(titleResId);
        }
        if (relativeLayoutButtons != null) {
            relativeLayoutButtons.setVisibility(sharedContacts.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (textViewContactsAmount != null){
            textViewContactsAmount.setText(sharedContacts.size() + " selected:");
        }
        if (textViewContactsName != null){
            String contactsName = "";
            // Ids for which the address book returns no contact are skipped, so contacts named Ann
            // and Bob join as "Ann, Bob".
            for (String id : sharedContacts) {
                Contact contact = addressBookManager.getContact(id);
                if (contact != null){
                    if (contactsName.isEmpty()){
                        contactsName = contactsName.concat(contact.getDisplayName());
                    } else {
                        contactsName = contactsName.concat(", " + contact.getDisplayName());
                    }
                }
            }
            textViewContactsName.setText(contactsName);

        }
    }

    private void sharedContacts() {
        Intent returnIntent = new Intent();
        // Hands the selection back as a String array under the SHARED_CONTACTS extra, together
        // with RESULT_OK.
        returnIntent.putExtra("SHARED_CONTACTS", sharedContacts.toArray(new String[sharedContacts.size()]));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void cancelShare() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    private void initSelectContactFragment() {
        // A fragment the manager already holds under the tag is reused; otherwise a new one starts
        // with the current ids pre-selected.
        selectContactFragment = (SelectContactFragment) getSupportFragmentManager().findFragmentByTag(SelectContactFragment.TAG);
        if (selectContactFragment == null) {
            selectContactFragment = SelectContactFragment_.builder()
                    .contactsFragmentType(ContactsFragmentType.AllContactsOnlineFirst)
                    .selectedContactsId(sharedContacts.toArray(new String[sharedContacts.size()]))
                    .build();
        }
        replaceFragment(R.id.defaultGroupFragmentHolder, selectContactFragment, SelectContactFragment.TAG);

    }

    public void onBackPressed(View view) {
        super.onBackPressed();
    }

}
