/*
 * Second OTP login step: takes the code sent for countyZipCode and phoneNumber and passes it to
 * the host's LoginListener. onTextChanges enables the login button only at six characters and
 * submits a new six-character code on its own, while the button submits whatever has been typed.
 * The resend link calls confirmPhoneNumber again with the stored number, and the wrong-number link
 * asks the listener for the phone-number step. When ConnectivityReceiver reports no network,
 * verifying and resending are skipped and a no-connection dialog is shown. Click listeners exist
 * from onResume to onPause, and the soft keyboard is shown on resume and hidden on pause or before
 * verifying.
 */
package com.vellerex.italk.gui.fragments.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.LegalAspectsActivity_;
import com.vellerex.italk.gui.activities.PrivacyPolicySettingsActivity_;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.widgets.TermsAndPolicyTextView;
import com.pelberen.sdk.receivers.ConnectivityReceiver;

public class OtpLoginVerifyCodeFragment extends Fragment implements TermsAndPolicyTextView.TermsAndPolicyTextViewListener {

    public static final String TAG = OtpLoginVerifyCodeFragment.class.getSimpleName();

    /**
     * Calling code and number being verified; they appear in the header and are reused by sendSms.
     */
    String countyZipCode;
    String phoneNumber;

    EditText editTextPassword;

    Button buttonLogin;

    TextView textViewResendSMS;

    TextView textViewWrongNumber;

    TextView verifyPhoneNumberLabel;

    TextView phoneNumberText;

    TermsAndPolicyTextView termsAndPolicyTextView;

    private LoginListener mListener;
    /**
     * Last code submitted for verification; empty until the first submit and again after reset.
     */
    private String code = "";

    /**
     * Without a phone number nothing is set up: no header, no focus, no keyboard and no terms
     * listener.
     */
    protected void afterViews() {
        if (phoneNumber == null) {
            return;
        }
        setHeader();

        editTextPassword.requestFocus();
        showKeyBoard();

        termsAndPolicyTextView.setTermsAndPolicyTextViewListener(this);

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
    public void onPause() {
        super.onPause();
        closeSoftKeyBoard();
        buttonLogin.setOnClickListener(null);
        textViewWrongNumber.setOnClickListener(null);
        textViewResendSMS.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the window to keep the soft keyboard visible, then focuses the code field and shows
        // the keyboard at once.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        editTextPassword.requestFocus();
        showKeyBoard();

        buttonLogin.setOnClickListener(view -> {
            login();
        });

        textViewResendSMS.setOnClickListener(view -> {
            resendSms();
        });

        textViewWrongNumber.setOnClickListener(view -> {
            startOtpLoginFirstFragment();
        });
    }

    protected void resendSms() {
        sendSms();
    }

    /**
     * Returns to the phone-number step through the listener.
     */
    protected void startOtpLoginFirstFragment() {
        mListener.showOtpLoginInsertPhoneNumberFragment();
    }


    /**
     * Auto-submits as soon as exactly 6 characters are entered. `code` holds the last submitted
     * value, so the same 6 characters are not verified twice in a row. For example, typing 123456,
     * deleting a digit and retyping it does not resubmit, but a different code does; either way
     * login is enabled again. Any other length disables login and dims it to 30% alpha.
     */
    void onTextChanges(CharSequence charSequence) {
        if (editTextPassword.getText().length() == 6) {
            buttonLogin.setEnabled(true);
            buttonLogin.setAlpha(1);
            if (code.equals(editTextPassword.getText().toString())) {
                return;
            }
            code = editTextPassword.getText().toString();
            verifyCode(code);
        } else {
            buttonLogin.setEnabled(false);
            buttonLogin.setAlpha(0.3f);
        }
    }

    /**
     * Unlike the auto-submit in onTextChanges, this always submits the current text, so tapping
     * the button can retry the same code.
     */
    protected void login() {
        code = editTextPassword.getText().toString();
        verifyCode(code);
    }

    /**
     * Does nothing without a listener. Offline, it shows a dialog and returns; online, it hides
     * the keyboard and then hands the code to the listener.
     */
    protected void verifyCode(String code) {
        if (mListener == null) {
            return;
        }
        if (!ConnectivityReceiver.getIsConnectedToNetwork(getContext())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);

            alertDialogBuilder.setMessage(getString(R.string.NoConnectionDialogMEssage));
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    (arg0, arg1) -> arg0.cancel());
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    AlertDialog alert11 = alertDialogBuilder.create();
                    // The activity is checked again inside the runnable because the fragment may
                    // lose it before the runnable runs. When show() is skipped, getButton returns
                    // null and the styling is skipped too.
                    if (getActivity() != null) {
                        alert11.show();
                    }
                    Button b = alert11.getButton(DialogInterface.BUTTON_POSITIVE);

                    if (b != null) {
                        // The OK text uses wb_bg_dark at half alpha on a transparent background.
                        b.setTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.5f));
                        b.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                });
            }
            return;
        }
        closeSoftKeyBoard();
        mListener.verifyCode(code);
    }

    /**
     * Clears the field and the stored code, so the same six characters can auto-submit again, then
     * refocuses the field and shows the keyboard.
     */
    public void reset() {
        editTextPassword.getText().clear();
        code = "";
        editTextPassword.requestFocus();
        showKeyBoard();
    }

    /**
     * Asks for another SMS by repeating confirmPhoneNumber with the stored code and number, behind
     * the same connectivity check and dialog as verifyCode.
     */
    protected void sendSms() {
        if (!ConnectivityReceiver.getIsConnectedToNetwork(getContext())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
            alertDialogBuilder.setMessage(getString(R.string.NoConnectionDialogMEssage));
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    (arg0, arg1) -> arg0.cancel());
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    AlertDialog alert11 = alertDialogBuilder.create();
                    if (getActivity() != null) {
                        alert11.show();
                    }
                    Button b = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (b != null) {
                        b.setTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.5f));
                        b.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                });
            }
            return;
        }
        if (mListener != null)
            mListener.confirmPhoneNumber(countyZipCode, phoneNumber);

    }

    private void setHeader() {
        verifyPhoneNumberLabel.setText(getString(R.string.verify_number));
        // E.g. countyZipCode "44" and phoneNumber "12345" show "+44 12345".
        phoneNumberText.setText("+" + countyZipCode + " " + phoneNumber);

    }


    /**
     * SHOW_FORCED raises the keyboard for editTextPassword; nothing happens without an activity or
     * an input method service.
     */
    private void showKeyBoard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(editTextPassword, InputMethodManager.SHOW_FORCED);
    }

    private void closeSoftKeyBoard() {
        if (getActivity() == null) {
            return;
        }
        // Hides the keyboard through the focused view's window token; with no focused view the
        // keyboard is left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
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
