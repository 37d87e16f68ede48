/*
 * Collects a country calling code and a phone number for OTP login, then hands them to the hosting
 * activity's LoginListener as confirmPhoneNumber(code, number). Once the views are bound,
 * afterViews prefills the last login number and the current country's calling code, builds two
 * lookup tables from R.array.CountryCodes, and wires the editor, click and terms listeners. Every
 * edit of either field re-checks whether Next is enabled: the code must be a key of
 * countryCodesToNameTable and the number must be non-empty. Next, or Done on either keyboard,
 * captures the number and calls sendSms, which first checks network connectivity. Seven taps on
 * the header open a password dialog that leads to settings screens.
 */
package com.vellerex.italk.gui.fragments.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.LegalAspectsActivity_;
import com.vellerex.italk.gui.activities.PhoneCodesActivity_;
import com.vellerex.italk.gui.activities.PrivacyPolicySettingsActivity_;
import com.vellerex.italk.gui.activities.SettingsActivity_;
import com.vellerex.italk.gui.activities.TechnicianSettingsActivity_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.gui.views.listeners.MultiClickListener;
import com.vellerex.italk.gui.views.widgets.TermsAndPolicyTextView;
import com.pelberen.sdk.receivers.ConnectivityReceiver;

import java.util.Hashtable;
import java.util.Map;

public class OtpLoginInsertPhoneNumberFragment extends Fragment implements TermsAndPolicyTextView.TermsAndPolicyTextViewListener {
    /**
     * Number captured by nextButtonClick and read by sendSms; null until Next is first used.
     */
    private String phoneNumber = null;
    public static final String TAG = OtpLoginInsertPhoneNumberFragment.class.getSimpleName();
    ServiceConnectionManager serviceConnectionManager;
    EditText editTextPhoneNumber;

    ImageView spinnerCountry;

    EditText editTextCountyZipCode;

    Button buttonNext;

    TextView textViewCountry;

    TermsAndPolicyTextView termsAndPolicyTextView;

    View dummyFocusedItem;


    /**
     * Set from the attaching context in onAttach; attaching to a context that is not a
     * LoginListener throws there.
     */
    private LoginListener mListener;

    private final int REQUEST_CHANGE_COUNTRY_CODE = 2;
    /**
     * Filled by initializeCountryCodesTable, mapping calling code to lower-cased country name and
     * back. Keys are matched exactly as typed, so "+44" or " 44" never match "44".
     */
    private Hashtable<String, String> countryCodesToNameTable = new Hashtable<>();
    private Hashtable<String, String> countryNamesToCodeTable = new Hashtable<>();
    /**
     * Set on the first tap of the phone field, so only that tap clears the prefilled number.
     */
    private boolean isPhoneNumberAlreadyClicked = false;


    public OtpLoginInsertPhoneNumberFragment() {
        // Required empty public constructor
    }

    /**
     * Runs on each view creation, after the subclass has found the views and attached the text
     * watchers, so the setText calls here already update the country label and the Next button.
     * The tables must be filled before getCurrentCountryCode, which looks its result up in
     * countryNamesToCodeTable.
     */
    protected void afterViews() {
        editTextPhoneNumber.requestFocus();
        // Prefilling before the tables exist does no harm: the watcher's enable check just finds
        // no valid code yet.
        setLastLoginPhoneNumber();
        initializeCountryCodesTable();
        String countryCode = getCurrentCountryCode();
        if (countryCode != null) {
            editTextCountyZipCode.setText(countryCode);
        }

        spinnerCountry.setOnClickListener(view -> {
            showPhoneCodesActivity();

        });

        textViewCountry.setOnClickListener(view -> {
            showPhoneCodesActivity();

        });

        // Done on the code keyboard submits only while Next is enabled; returning false otherwise
        // leaves the default IME handling in place.
        editTextCountyZipCode.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (buttonNext.isEnabled()) {
                    nextButtonClick();
                    return true;
                }

            }
            return false;
        });

        // Needed when no code was set above, because then no text watcher fired after the tables
        // were filled.
        enabledDisabledButtonNext();

        initSettingsBackDoor();
        initPhoneNumberEditText();

        termsAndPolicyTextView.setTermsAndPolicyTextViewListener(this);

        // Moves focus off the phone field focused at the start, when the layout provides this
        // placeholder.
        if (dummyFocusedItem != null) {
            dummyFocusedItem.requestFocus();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof LoginListener) {
            mListener = (LoginListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OtpLoginSecondFragmentListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Click listeners exist only between onResume and onPause, so taps while paused do
        // nothing; the editor actions set in afterViews stay attached.
        buttonNext.setOnClickListener(view -> nextButtonClick());
        editTextPhoneNumber.setOnClickListener(view -> phoneNumberClick());
    }

    @Override
    public void onPause() {
        super.onPause();
        buttonNext.setOnClickListener(null);
        editTextPhoneNumber.setOnClickListener(null);
    }

    /**
     * Called from the code field's text watcher. A listed code shows its lower-cased country name,
     * e.g. an array entry "44,GB" makes "44" show "gb". Empty text shows the choose-country
     * prompt, and an unlisted code shows the invalid-code message.
     */
    protected void onCountryZipCodeChange(CharSequence charSequence) {
        if (charSequence == null || charSequence.toString().isEmpty()) {
            textViewCountry.setText(getResources().getString(R.string.choose_country));
        } else {
            if (countryCodesToNameTable.containsKey(charSequence.toString()))
                textViewCountry.setText(countryCodesToNameTable.get(charSequence.toString()));
            else
                textViewCountry.setText(getResources().getString(R.string.not_valid_country_code));
        }
        enabledDisabledButtonNext();
    }

    protected void onTextChanges(CharSequence charSequence) {
        enabledDisabledButtonNext();
    }

    /**
     * The first tap clears the field, e.g. the number prefilled from the last login; later taps
     * keep the text.
     */
    protected void phoneNumberClick() {
        if (!isPhoneNumberAlreadyClicked) {
            editTextPhoneNumber.getText().clear();
        }
        isPhoneNumberAlreadyClicked = true;
    }

    /**
     * The number is read here, on the calling thread, before sendSms, which the subclass runs on a
     * background thread.
     */
    protected void nextButtonClick() {
        phoneNumber = editTextPhoneNumber.getText().toString();
        sendSms();
    }

    /**
     * With a network, passes the code field's text and the captured number to the listener.
     * Without one, it shows an OK-only dialog and returns. The dialog is shown through
     * runOnUiThread because this method may run off the main thread, and it is skipped when the
     * fragment has no activity.
     */
    protected void sendSms(){
        if (!ConnectivityReceiver.getIsConnectedToNetwork(getContext())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);

            alertDialogBuilder.setMessage(getString(R.string.NoConnectionDialogMEssage));
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    (arg0, arg1) -> arg0.cancel());
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    AlertDialog alert11 = alertDialogBuilder.create();
                    alert11.show();
                    // getButton is read after show() because the dialog's buttons exist only once
                    // it is shown; the null check covers the case where they do not.
                    Button b = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (b != null) {
                        b.setTextColor(ThemeColorsHelper.getPrimaryColor(getContext()));
                        b.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                });
            }
            return;
        }

        if (mListener != null) {
            mListener.confirmPhoneNumber(editTextCountyZipCode.getText().toString(), phoneNumber);
        }
    }

    /**
     * True only for a non-empty code that is exactly a key of countryCodesToNameTable.
     */
    private boolean isCountryCodeValid() {
        if (editTextCountyZipCode.getText() == null)
            return false;
        String countryZipCode = editTextCountyZipCode.getText().toString();
        if (countryZipCode.isEmpty())
            return false;

        return countryCodesToNameTable.containsKey(countryZipCode);
    }

    /**
     * Any non-empty text counts; neither length nor digits are checked.
     */
    private boolean isPhoneNumberValid() {
        if (editTextPhoneNumber.getText() == null)
            return false;
        return editTextPhoneNumber.getText().toString().length() >= 1;
    }

    private void enabledDisabledButtonNext() {
        boolean isEnable = isCountryCodeValid() && isPhoneNumberValid();
        buttonNext.setEnabled(isEnable);
    }

    /**
     * The ISO code is used as a key into countryNamesToCodeTable, whose keys are the lower-cased
     * ISO codes of R.array.CountryCodes ("1,US" gives "us"). Null while the service is not bound.
     */
    private String getCurrentCountryCode() {
        if (serviceConnectionManager.getBoundService() == null)
            return null;
        String iso_code = serviceConnectionManager.getBoundService().getPlacesManager().getCurrentCountryCode(getContext());
        return countryNamesToCodeTable.get(iso_code);

    }


    private static <T, E> T getKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value == entry.getValue() || value != null && value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Each entry is split at its first comma into calling code and country name, e.g. "44,GB" maps
     * "44" to "gb" and "gb" to "44". Empty entries, and entries with an empty half, are skipped.
     * An entry without a comma makes substring(0, -1) throw. A later entry overwrites an earlier
     * one that shares a key, so a code listed for two countries shows the last name.
     */
    private void initializeCountryCodesTable() {
        String[] codesList = getResources().getStringArray(R.array.CountryCodes);
        for (String aCodesList : codesList) {
            if (aCodesList == null || aCodesList.isEmpty())
                continue;
            String phoneCode = aCodesList.substring(0, aCodesList.indexOf(','));
            String countryName = aCodesList.substring(aCodesList.indexOf(',') + 1);
            if (countryName.isEmpty() || phoneCode.isEmpty())
                continue;

            countryCodesToNameTable.put(phoneCode, countryName.toLowerCase());
            countryNamesToCodeTable.put(countryName.toLowerCase(), phoneCode);

        }
    }

    /**
     * Starts the code picker for a result under REQUEST_CHANGE_COUNTRY_CODE from the fragment's
     * context. This class has no onActivityResult; updatePhoneCountryNumber is its public way to
     * set a chosen code.
     */
    private void showPhoneCodesActivity() {
        PhoneCodesActivity_.intent(getContext()).startForResult(REQUEST_CHANGE_COUNTRY_CODE);
    }

    /**
     * Seven taps on the header, counted by MultiClickListener given 7, open the password dialog,
     * and the header's click sound is turned off. Nothing is wired when the fragment has no view.
     */
    private void initSettingsBackDoor() {
        View rootView = getView();
        if (rootView != null) {
            View extraQuotesText = rootView.findViewById(R.id.textViewOptHeader);
            extraQuotesText.setSoundEffectsEnabled(false);
            extraQuotesText.setOnClickListener(new MultiClickListener(7) {
                @Override
                public void onRequiredClicksReached() {
                    showPasswordAppSettingsDialog();
                }
            });
        }
    }

    /**
     * Text matching settings_password opens SettingsActivity_, text matching
     * technician_settings_password opens TechnicianSettingsActivity_, and anything else only
     * closes the dialog. Empty input returns before any check. Tapping outside cannot close the
     * dialog, and its button colors are set after show() for the same reason as in sendSms.
     */
    private void showPasswordAppSettingsDialog() {
        if (getContext() == null)
            return;
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.dialog_show_settings, null, false);
        if (viewDataBinding == null) {
            return;
        }
        View view = viewDataBinding.getRoot();
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                (arg0, arg1) -> arg0.cancel());
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
            EditText passwordTextView = view.findViewById(R.id.TextViewPassword);
            String input = passwordTextView.getText().toString();
            if (TextUtils.isEmpty(input))
                return;

            String settingsPass = getString(R.string.settings_password);
            String testPass = getString(R.string.technician_settings_password);
            if (input.equals(settingsPass))
                SettingsActivity_.intent(getActivity()).start();
            else if (input.equals(testPass)) {
                TechnicianSettingsActivity_.intent(getActivity()).start();
            }
            dialogInterface.cancel();
        });
        androidx.appcompat.app.AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
        alert11.setCanceledOnTouchOutside(false);
        alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeColorsHelper.getPrimaryColor(getContext()));
        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColorsHelper.getPrimaryColor(getContext()));

    }

    /**
     * Same Done handling as the code field, applied to the phone field.
     */
    private void initPhoneNumberEditText() {
        editTextPhoneNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (buttonNext.isEnabled()) {
                    nextButtonClick();
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Fills the phone field with the number stored by the settings service, or leaves it unchanged
     * when no service is bound.
     */
    private void setLastLoginPhoneNumber() {

        if (serviceConnectionManager.getBoundService() == null)
            return;
        String lastLoginPhoneNumber = serviceConnectionManager.getBoundService().getSettingsService().getLastLoginPhoneNumber();
        editTextPhoneNumber.setText(lastLoginPhoneNumber);
    }

    /**
     * A null or empty code is ignored, so the field keeps its current code. A real change fires
     * the code watcher, which refreshes the label and Next.
     */
    public void updatePhoneCountryNumber(String countryCode) {
        if (countryCode != null && !countryCode.isEmpty()) {
            editTextCountyZipCode.setText(countryCode);
        }
    }

    public interface OtpLoginFirstFragmentListener {
        void confirmPhoneNumber(String countryZipCode, String phoneNumber);
    }

    @Override
    public void onPrivacyPolicyClick() {
        PrivacyPolicySettingsActivity_.intent(getActivity()).start();
    }

    @Override
    public void onTermsClick() {
        LegalAspectsActivity_.intent(getActivity()).start();
    }
}
