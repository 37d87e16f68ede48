/*
 * Settings page for the default home page, default reply contact, focus mode, location method and
 * the 7-seconds-window switch. Current values come from settingsModel, which afterInject takes
 * from settingsManager and which UISettingsChangedEvent replaces. onResume refreshes every label,
 * shows or hides the location row, and attaches click handlers that open dialogs or navigate. The
 * dialogs save choices through settingsManager and then redraw their label. onPause detaches the
 * focus-mode, location and switch handlers.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIAccountLoadedEvent;
import com.vellerex.italk.gui.events.UISettingsChangedEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.service.models.AppSettings;
import com.pelberen.sdk.models.ReplyMode;
import com.pelberen.sdk.models.contacts.Contact;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreferenceSettingsFragment extends BaseSettingsPageFragment {

    SettingsManager settingsManager;

    SwitchCompat switch7secondsWindow;

    ApplicationDataManager applicationDataManager;
    AddressBookManager addressBookManager;
    DialogHelper dialogHelper;

    RelativeLayout relativeLayoutDefaultHomePage;
    TextView textViewDefaultHomePageValue;
    RelativeLayout relativeLayoutDefaultGroup;
    RelativeLayout relativeLayoutFocusMode;
    RelativeLayout relativeLayoutLocationPart;
    View viewSeparatorLocationPart;
    TextView textViewLocationValue;

    TextView textViewDefaultGroupValue;

    TextView textViewFocusModeValue;

    /**
     * Read by the dialogs and label lookups; it may be null before afterInject runs, and the label
     * methods check for that.
     */
    private AppSettings settingsModel;

    @Override
    protected int getTitle() {
        return R.string.preferences;
    }


    protected void afterInject() {
        settingsModel = settingsManager.getSettingsModel();
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // The same listener is attached again in onResume, because onPause removes it.
        switch7secondsWindow.setOnCheckedChangeListener((compoundButton1, b) -> on7SecondsWindowChanged(b));
    }

    /**
     * The reply mode is tied to the switch only when a default reply contact is set. With a
     * contact set, on gives RECENT_CONTACT and off gives DEFAULT_CONTACT. With no contact set,
     * either position gives RECENT_CONTACT.
     */
    private void on7SecondsWindowChanged(boolean b) {
        settingsManager.set7SecondsWindow(b);
        if (!TextUtils.isEmpty(settingsManager.getDefaultReplyContactId())) {
            settingsManager.setReplyMode(b ? ReplyMode.RECENT_CONTACT : ReplyMode.DEFAULT_CONTACT);
        } else {
            settingsManager.setReplyMode(ReplyMode.RECENT_CONTACT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserLocationMethodText();
        setUserDefaultHomePageText();
        setLocationItemVisibility(applicationDataManager.isEnabledLocation());
        // Click handlers are attached on every resume. onPause clears only the focus-mode and
        // location ones.
        relativeLayoutFocusMode.setOnClickListener(v -> openFocusModeList());
        relativeLayoutDefaultHomePage.setOnClickListener(v -> openDefaultHomepageDialog());
        relativeLayoutDefaultGroup.setOnClickListener(v -> openDefaultGroupList());
        relativeLayoutLocationPart.setOnClickListener(v -> showLocationDialog());
        Contact defaultContact = addressBookManager.getContact(settingsManager.getDefaultReplyContactId());
        // If no contact is found for the stored id, a placeholder string is shown instead of a
        // name.
        textViewDefaultGroupValue.setText(defaultContact != null ? defaultContact.getDisplayName() : getString(R.string.non_selected_default_group));
        // The variable is reused to look up the current focus contact and show its name.
        defaultContact = addressBookManager.getContact(addressBookManager.getCurrentFocusContactId());
        textViewFocusModeValue.setText(defaultContact != null ? defaultContact.getDisplayName() : getString(R.string.non_selected_focus_mode));
        if (switch7secondsWindow != null) {
            switch7secondsWindow.setChecked(settingsManager.get7SecondsWindow());
            // Reattached after setChecked, because onPause cleared it.
            switch7secondsWindow.setOnCheckedChangeListener((compoundButton1, b) -> on7SecondsWindowChanged(b));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        relativeLayoutFocusMode.setOnClickListener(null);
        relativeLayoutLocationPart.setOnClickListener(null);
        switch7secondsWindow.setOnCheckedChangeListener(null);
    }

    private void openDefaultHomepageDialog() {

        if (getContext() == null)
            return;

        // The dialog starts from the stored home page. Its callback saves the choice and refreshes
        // the label at once, without waiting for onResume.
        dialogHelper.showDefaultHomepageOptionsDialog(getContext(), settingsModel.getUserDefaultHomePage(), userDefaultHomepage -> {
            settingsManager.setUserDefaultHomePage(userDefaultHomepage);
            setUserDefaultHomePageText();
        });
    }

    private void openDefaultGroupList() {
        // Default-group selection is a separate navigation destination, not a dialog.
        navigate(R.id.nav_default_group);
    }

    private void openFocusModeList() {
        navigate(R.id.nav_focus_mode);
    }

    private void setLocationItemVisibility(boolean visibility) {
        if (visibility) {
            // Each view is null-checked, so calling this without those views does not throw.
            if (relativeLayoutLocationPart != null) {
                relativeLayoutLocationPart.setVisibility(View.VISIBLE);
            }
            if (viewSeparatorLocationPart != null) {
                viewSeparatorLocationPart.setVisibility(View.VISIBLE);
            }
        } else {
            if (relativeLayoutLocationPart != null) {
                relativeLayoutLocationPart.setVisibility(View.GONE);
            }
            if (viewSeparatorLocationPart != null) {
                viewSeparatorLocationPart.setVisibility(View.GONE);
            }
        }
    }

    private void showLocationDialog() {
        // The callback saves the chosen method and redraws its label.
        dialogHelper.showUserLocationMethodDialog(getContext(), settingsModel.getUserLocationMethod(), userLocationMethod -> {
            settingsManager.setUserLocationMethod(userLocationMethod);
            setUserLocationMethodText();
        });
    }

    private void setUserLocationMethodText() {
        // With no model yet there is nothing to look up, so the label is left as it is.
        if (settingsModel == null)
            return;
        // Look up the display label matching the stored value
        String value = "";
        // The value array and the label array are read in parallel. For example, if the values are
        // {0, 1, 2} and the stored method is 1, the label at index 1 is used. A stored value with
        // no match produces an empty label.
        int[] intValues = getResources().getIntArray(R.array.listValuesUserLocationMethod);
        String[] arrayUserLocationMethod = getResources().getStringArray(R.array.listArrayUserLocationMethod);
        int userLocationMethod = settingsModel.getUserLocationMethod().get();

        for (int x = 0; x < intValues.length; x++) {
            if (intValues[x] == userLocationMethod) {
                value = arrayUserLocationMethod[x];
                break;
            }
        }
        textViewLocationValue.setText(value);
    }

    private void setUserDefaultHomePageText() {
        if (settingsModel == null || textViewDefaultHomePageValue == null)
            return;
        // Look up the display label matching the stored value
        String value = "";
        // The same parallel-array lookup as for location, using the home page option arrays. A
        // stored value that is not in the list leaves the text empty.
        int[] intValues = getResources().getIntArray(R.array.listArrayHomepageOptionsValues);
        String[] arrayDefaultHomepageOptions = getResources().getStringArray(R.array.listArrayHomepageOptions);
        int userDefaultHomepage = settingsModel.getUserDefaultHomePage().get();

        for (int x = 0; x < intValues.length; x++) {
            if (intValues[x] == userDefaultHomepage) {
                value = arrayDefaultHomepageOptions[x];
                break;
            }
        }
        textViewDefaultHomePageValue.setText(value);
    }


    /**
     * Because the event is sticky and delivered on the main thread, the last account event reaches
     * the fragment as soon as it subscribes. Its location flag then overrides the visibility set
     * in onResume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(UIAccountLoadedEvent event) {
        setLocationItemVisibility(event.getAccount().getAccountSettings().isLocation());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UISettingsChangedEvent event) {
        // Only the model reference is replaced. The labels show the new values after the next
        // onResume or dialog callback.
        settingsModel = event.getNewSettingsModel();
    }

}
