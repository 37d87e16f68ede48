/*
 * Drives a phone-number login screen in two steps, one to request a one-time code and one to
 * verify it, with a user-and-password screen as the alternative. Fragments call back into the
 * activity through confirmPhoneNumber and verifyCode, and these forward to the login manager.
 * Results come back as login-state events and go through handleLoginState, which swaps fragments
 * or shows dialogs. The waitingForResponse flag is shared by every path: it is set when a request
 * starts, and a failure dialog is shown only while it is set. phoneNumber, phoneCountryCode and
 * fullPhoneNumber are stored in the first step and reused to build the second step, to resend, and
 * to save the number on success.
 */
package com.vellerex.italk.gui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellerex.italk.R;
import com.vellerex.italk.common.StringUtils;
import com.vellerex.italk.gui.events.UIOnLoginStateChangeEvent;
import com.vellerex.italk.gui.fragments.login.LoginFireBaseHttpFragment_;
import com.vellerex.italk.gui.fragments.login.LoginListener;
import com.vellerex.italk.gui.fragments.login.LoginNamePasswordFragment;
import com.vellerex.italk.gui.fragments.login.LoginNamePasswordFragment_;
import com.vellerex.italk.gui.fragments.login.OtpLoginInsertPhoneNumberFragment;
import com.vellerex.italk.gui.fragments.login.OtpLoginInsertPhoneNumberFragment_;
import com.vellerex.italk.gui.fragments.login.OtpLoginVerifyCodeFragment;
import com.vellerex.italk.gui.fragments.login.OtpLoginVerifyCodeFragment_;
import com.vellerex.italk.gui.managers.LoginManager;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.LoginType;

import login.LoginFlowCallbacks;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtpActivity extends BaseActivity implements LoginListener, LoginFlowCallbacks, FragmentManager.OnBackStackChangedListener {
    private final String LOG_TAG = OtpActivity.class.getSimpleName();
    /**
     * Used in afterViews and onResume without a null check, so it must be set before either runs;
     * showLoginFragment alone guards against null.
     */
    LoginManager loginManager;
    DialogHelper dialogHelper;
    /**
     * Gates showDeactivatedFromServerDialog; clicking that dialog sets it back to false.
     */
    boolean showDeactivatedFromServerDialog;
    private final int REQUEST_CHANGE_COUNTRY_CODE = 2;
    private boolean isShowingGooglePlayUpdateDialog;
    private ProgressDialog connectingDialog;
    private ProgressDialog verifyingDialog;
    private AlertDialog failedDialog;
    /**
     * Stays empty until confirmPhoneNumber builds it from the country code and the number.
     */
    String fullPhoneNumber = "";
    String phoneNumber = "";
    String phoneCountryCode = "";
    /**
     * Tracks the fragment last put in the placeholder, so instanceof checks can route country-code
     * results, resets and the fall back to step one.
     */
    private Fragment currentFragment = null;
    /**
     * True only between starting a code request or a verify and the first failure dialog, success,
     * stop or back press, so one request shows at most one failure dialog.
     */
    private boolean waitingForResponse = false;
    private boolean ignoreNextDismiss = false;
    /**
     * Time in milliseconds from System.currentTimeMillis when the connecting dialog was last
     * shown, checked by dismissConnectingDialog.
     */
    private long connectingDialogShown = 0;

    protected void afterViews() {
        // Shows the screen that matches the state the manager already holds, for example None
        // picks the login fragment, before registering for back-stack changes.
        handleLoginState(this.loginManager.getLoginState(), this.loginManager.getLoginReason());
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns early when the login type is OTP_PCL, so the Play services lookup runs only for
        // the other types.
        if (this.loginManager.getLoginType() != null && this.loginManager.getLoginType() == LoginType.OTP_PCL) {
            return;
        }
        getIsGooglePlayServicesAvailable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissConnectingDialog();
        dismissVerifyingDialog();
        // Clearing the flag here means a failure arriving after the activity stops is only logged,
        // with no dialog.
        waitingForResponse = false;
    }

    @Override
    public void onBackPressed() {
        // Going back abandons the pending request, so a late failure shows no dialog.
        waitingForResponse = false;
        super.onBackPressed();
    }

    private void showLoginFragment() {
        if (this.loginManager == null) {
            return;
        }
        // A null login type counts as Auto and so falls to the default branch, the phone-number
        // screen; only User_and_password picks the password screen.
        LoginType loginType = this.loginManager.getLoginType() != null ? this.loginManager.getLoginType() : LoginType.Auto;
        switch (loginType) {
            case User_and_password:
                showUserPasswordFragmentFragment();
                break;

            default:
                showOtpLoginFirstFragment();
                break;
        }
    }
    private void showUserPasswordFragmentFragment() {
        this.replaceFragment(R.id.placeholder, this.currentFragment = LoginNamePasswordFragment_.builder().build(), LoginNamePasswordFragment.TAG);
    }
    private void showOtpLoginFirstFragment() {
        this.replaceFragment(R.id.placeholder, this.currentFragment = OtpLoginInsertPhoneNumberFragment_.builder().build(), OtpLoginInsertPhoneNumberFragment.TAG);
    }
    private void showOtpLoginSecondStepFragment() {
        // Built from the number and country code saved by confirmPhoneNumber, so that call must
        // come first; it is added without a tag, unlike the first step.
        this.replaceFragment(R.id.placeholder, this.currentFragment = OtpLoginVerifyCodeFragment_.builder().phoneNumber(this.phoneNumber).countyZipCode(this.phoneCountryCode).build());

    }
    private void showFirebaseHttpFragment() {
        // Added over the current fragment rather than replacing it, with the full validated number
        // and the OTP URL taken from settings.
        this.addFragment(R.id.placeholder, this.currentFragment = LoginFireBaseHttpFragment_.builder().fullPhoneNumber(this.fullPhoneNumber).
                requestHttpOtpUrl(settingsManager.getSettingsModel().getOtpSettings().getRequestHttpOtpUrl()).build(),
                LoginNamePasswordFragment.TAG);
    }


    private boolean getIsGooglePlayServicesAvailable() {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return code == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }
    private void handleLoginFailure(LoginReason reason) {
        // The reason's integer value is shown as the error code in the dialog.
        String value = String.valueOf(reason.getIntValue());
        showFailedDialog(getString(R.string.login_failed_please_try_again), value);
        // showFailedDialog reads waitingForResponse, so the failure dialog is shown before the
        // connecting dialog goes away.
        dismissConnectingDialog(); // Dismiss AFTER showing another dialog
        // A failure while the verify step is showing sends the user back to the phone-number step.
        if (this.currentFragment instanceof OtpLoginVerifyCodeFragment) {
            showOtpLoginFirstFragment();
        }
    }
    protected void addParticipantResult(int requestCode, Intent data) {
        if (data == null) {
            return;
        }
        String code = data.getStringExtra("COUNTRY_CODE");
        // Only a non-empty COUNTRY_CODE extra is passed on, and only when the phone-number
        // fragment is current.
        if (code != null && code.isEmpty() == false) {
            if (this.currentFragment instanceof OtpLoginInsertPhoneNumberFragment) {
                ((OtpLoginInsertPhoneNumberFragment) this.currentFragment).updatePhoneCountryNumber(code);
            }
        }
    }

    public void showConnectingDialog() {
        this.connectingDialog = new ProgressDialog(this, R.style.AlertDialogStyle);
        this.connectingDialog.setMessage(getString(R.string.call_connecting));
        this.connectingDialog.setIndeterminate(true);
        this.connectingDialog.setCanceledOnTouchOutside(false);
        // Dismissing this dialog sets ignoreNextDismiss back to false.
        this.connectingDialog.setOnDismissListener(dialogInterface -> ignoreNextDismiss = false);
        this.connectingDialog.show();
        connectingDialogShown = System.currentTimeMillis();
    }

    @Override
    public void dismissConnectingDialog() {
        // Nothing to do if the connecting dialog was never shown.
        if (this.connectingDialog == null) {
            return;
        }

        // Too soon after show(): defer the dismiss
        if (System.currentTimeMillis() - connectingDialogShown < 500) {
            dismissConnectingDialogDelayed();
            return;
        }

        this.connectingDialog.dismiss();
    }

    protected void dismissConnectingDialogDelayed() {
        dismissConnectingDialog();
    }

    protected void showVerifyingDialog() {
        // A new dialog is created on each call, and the field keeps only the latest one for
        // dismissVerifyingDialog.
        this.verifyingDialog = new ProgressDialog(this, R.style.AlertDialogStyle);
        this.verifyingDialog.setMessage(getString(R.string.verifying));
        this.verifyingDialog.setIndeterminate(true);
        this.verifyingDialog.setCanceledOnTouchOutside(false);
        this.verifyingDialog.show();
    }
    protected void dismissVerifyingDialog() {
        if (this.verifyingDialog != null) {
            this.verifyingDialog.dismiss();
        }
    }


    /**
     * Shows dialog indicating the user that he's been deactivated from server
     */

    protected void showDeactivatedFromServerDialog() {
        if (this.showDeactivatedFromServerDialog) {
            this.dialogHelper.showDeactivatedFromServerDialog(this, (dialogInterface, which) -> showDeactivatedFromServerDialog = false);
        }
    }
    protected void showFailedDialog(String message, String value) {
        // Same gate as the one-argument overload: with no request pending the dialog is dropped,
        // and the flag is cleared before showing.
        if (waitingForResponse == false) {
            Logger.debug(LOG_TAG, "showFailedDialog() aborting dialog, the user is not waiting for response");
            return;
        }
        waitingForResponse = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(OtpActivity.this, R.style.AlertDialogStyle);
        // Custom layout that shows the error code and message separately; its OK view dismisses
        // the dialog held in failedDialog.
        View show = this.getLayoutInflater().inflate(R.layout.login_alert_dialog, null);
        ((TextView) show.findViewById(R.id.TextViewErrorCode)).setText(value);
        ((TextView) show.findViewById(R.id.TextViewErrorMessage)).setText(message);
        ((TextView) show.findViewById(R.id.ButtonOK)).setOnClickListener(view -> {
            OtpActivity.this.failedDialog.dismiss();
        });
        builder.setView(show);
        this.failedDialog = builder.create();
        this.failedDialog.show();
        this.failedDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackStackChanged() {
        // When the back stack empties, the phone-number fragment found by tag becomes the current
        // fragment again, so instanceof checks stay correct after popping an added fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(OtpLoginInsertPhoneNumberFragment.TAG);
            if (fragment != null) {
                this.currentFragment = fragment;
            }
        }
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIOnLoginStateChangeEvent event) {
        Logger.debug(LOG_TAG, "UIOnLoginStateChangeEvent (OTPActivity): loginState = " + event.getState().name());
        // Runs on the main thread through EventBus, so the fragment and dialog changes in
        // handleLoginState happen on the UI thread.
        handleLoginState(event.getState(), event.getReason());
    }
    @Override
    public void confirmPhoneNumber(String phoneCountryCode, String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.phoneCountryCode = phoneCountryCode;
        // Combines the code and number; the country code is saved to preferences only when the
        // result is non-empty.
        this.fullPhoneNumber = StringUtils.validatePhoneNumber(phoneCountryCode, phoneNumber);
        if (this.fullPhoneNumber.isEmpty() == false) {
            this.settingsManager.setPrefLoginCountryCode(phoneCountryCode);
        }
        showConnectingDialog();
        // Set after the connecting dialog is shown, so an immediate failure can still show its
        // dialog.
        waitingForResponse = true;
        // The Firebase HTTP type does the request inside an added fragment; other types ask the
        // manager directly.
        if (this.loginManager.getLoginType() == LoginType.OTP_FIRE_BASE_HTTP) {
            showFirebaseHttpFragment();
        } else {
            loginManager.requestOtp(fullPhoneNumber);
        }
    }

    @Override
    public void verifyCode(String verifyCode) {
        showVerifyingDialog();
        waitingForResponse = true;
        // Sends the fullPhoneNumber stored during the first step together with the entered code.
        loginManager.login(this.fullPhoneNumber, verifyCode);
    }
    @Override
    public void showOtpLoginInsertPhoneNumberFragment() {
        showOtpLoginFirstFragment();
    }

    @Override
    public void handleLoginState(LoginState state, LoginReason loginReason) {
        // Every state change clears the verifying dialog first.
        dismissVerifyingDialog();
        if (state == LoginState.None) {
            showLoginFragment();
            return;
        }
        // A code request succeeded: the connecting dialog is removed and the verify step opens.
        if (state == LoginState.OtpRequestSuccess) {
            dismissConnectingDialog();
            showOtpLoginSecondStepFragment();
            return;
        }
        if (state == LoginState.LoginSuccess) {
            // Success
            waitingForResponse = false;
            this.settingsManager.setPrefLastLoginPhoneNumber(this.phoneNumber);
            // Starts the next activity in a new task and clears this one, so back cannot return to
            // login.
            StartActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            return;
        }
        // Any other state is handled by its reason; reasons not listed fall to default, which
        // shows the login fragment and then a generic failure dialog with the reason code.
        switch (loginReason) {
            case InappropriateLoginAutoMethod:
                showLoginFragment();
                break;
            case Deactivated:
                // The dialog shows only when showDeactivatedFromServerDialog is true; the login
                // fragment is shown either way.
                showDeactivatedFromServerDialog();
                showLoginFragment();
                break;
            case InvalidPhoneNumber:
                dismissConnectingDialog();
                showFailedDialog(getString(R.string.invalid_phone_number));
                break;
            // The connecting dialog is not touched here, since this reason comes from the verify
            // step, whose dialog was already cleared at the top.
            case InvalidVerificationCode:
                Logger.error(LOG_TAG, "Failed to get user token");
                showFailedDialog(getString(R.string.wrong_verification_code));
                break;
            case RequestOtpNetwork:
                dismissConnectingDialog();
                showFailedDialog(getString(R.string.failed_otp_network));
                break;
            case OtpTooManyRetries:
                showFailedDialog(getString(R.string.firebase_too_many_retries));
                dismissConnectingDialog();
                break;
            case OtpUserNotExist:
                showFailedDialog(getString(R.string.firebase_user_not_exise));
                dismissConnectingDialog();
                // As in handleLoginFailure, an unknown user sends the verify step back to phone
                // entry.
                if (this.currentFragment instanceof OtpLoginVerifyCodeFragment) {
                    showOtpLoginFirstFragment();
                }
                break;
            case InappropriateLoginSmsMethod:
                dismissConnectingDialog();
                showFailedDialog(getString(R.string.failed_inappropriate_login_sms_method));
                break;
            default:
                showLoginFragment();
                handleLoginFailure(loginReason);
                break;
        }
    }

    @Override
    public void showFailedDialog(String message) {
        if (waitingForResponse == false) {
            Logger.debug(LOG_TAG, "showFailedDialog() aborting dialog, the user is not waiting for response");
            return;
        }
        waitingForResponse = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(OtpActivity.this, R.style.AlertDialogStyle);
        builder.setMessage(message);
        // OK also resets the verify fragment when it is current, so a new code can be entered
        // after a wrong one.
        builder.setPositiveButton(OtpActivity.this.getString(R.string.ok), (dialog, id) -> {
            dialog.cancel();
            if (OtpActivity.this.currentFragment instanceof OtpLoginVerifyCodeFragment) {
                ((OtpLoginVerifyCodeFragment) OtpActivity.this.currentFragment).reset();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (pbutton != null) {
            // Tints the positive button to the dark background colour at 50% alpha, on a
            // transparent background; it is skipped if the button is absent.
            pbutton.setTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(this, R.color.wb_bg_dark), 0.5f));
            pbutton.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void closeFragment() {
        ignoreNextDismiss = false;
    }

    // The newer version's login screens (otpScreen) call in here as the Java login fragments do.
    @Override
    public void sendVerificationCode(String countryCode, String phoneNumber) {
        // Posted to the UI thread because confirmPhoneNumber shows a dialog and may change
        // fragments.
        runOnUiThread(() -> confirmPhoneNumber(countryCode, phoneNumber));
    }

    @Override
    public void onOtpEntered(String code) {
        verifyCode(code);
    }

    @Override
    public void onResendOtpPressed() {
        // Resending repeats the whole first step with the stored values, including a new
        // connecting dialog and setting waitingForResponse again.
        confirmPhoneNumber(phoneCountryCode, phoneNumber);
    }

    @Override
    public void onChangeNumberPressed() {
        showOtpLoginFirstFragment();
    }

    @Override
    public void setVerificationId(String verificationId) {
        // Stores the verification id on the login manager.
        loginManager.setVerificationId(verificationId);
    }
}
