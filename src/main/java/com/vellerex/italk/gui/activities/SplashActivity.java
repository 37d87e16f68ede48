/*
 * Shows the splash screen while login settles, then routes to the next screen. The login state and
 * reason are read from LoginManager at inject and resume time, and arrive as EventBus events while
 * the activity is started. Each pair goes through lunchNextActivity, which drops a pair equal to
 * the last one handled. Otherwise it starts OtpActivity_ or StartActivity_, or shows the
 * deactivation or device-details dialog when auto login fails. setConnectionState mirrors
 * connectivity and login state in a status text. The connecting dialog appears after a short
 * delay, and the cancelConnectingDialog flag suppresses it once dismissed.
 */
package com.vellerex.italk.gui.activities;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIOnLoginStateChangeEvent;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.DisplayAppManager;
import com.vellerex.italk.gui.managers.LoginManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.LoginMetaData;
import com.pelberen.sdk.models.LoginType;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends AppCompatActivity {

    // Extras
    @Extra
    boolean showRecommendedUpdate;

    /**
     * Both an extra and saved instance state, so after the user acknowledges the dialog (flag set
     * false) a recreated activity does not show it again; the restored value is applied after the
     * extra and wins.
     */
    @Extra
    @InstanceState
    boolean showDeactivatedFromServerDialog = false;

    @Bean
    PermissionsManager permissionsManager;

    @Bean
    LoginManager loginManager;

    @Bean
    ServiceConnectionManager serviceConnectionManager;

    @Bean
    SettingsManager settingsManager;

    @Bean
    ApplicationDataManager applicationDataManager;

    @Bean
    DisplayAppManager dayNightModeManager;

    @Bean
    DialogHelper dialogHelper;

    // Views
    @ViewById
    TextView textViewLoginState;

    // State
    AlertDialog deviceDetailsDialog = null;
    private ProgressDialog connectingDialog;
    /**
     * Last state and reason pair handled by lunchNextActivity; null until the first call, and
     * reset to null by the device-details retry so a repeat of the same pair is processed again.
     */
    private LoginState loginState;
    private LoginReason loginReason;
    /**
     * Set on the first LoginSuccess or TryingInBackground and never cleared, so later such pairs
     * start nothing more.
     */
    private boolean isAlreadyStartedMainActivity;
    /**
     * Set by dismissConnectingDialog so a delayed connectingDialogRunnable firing afterwards shows
     * nothing; showConnectingDialog clears it after swallowing one call.
     */
    private boolean cancelConnectingDialog;
    private boolean firstLaunch;
    /**
     * Main-looper handler that holds the delayed connecting dialog; onPause and the auto-login
     * failure path remove the pending callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; onResume re-reads LoginManager to
        // catch changes made while stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @AfterInject
    protected void afterInject() {
        // Battery permissions are asked for only when requestPermissions returns false; afterwards
        // the current login pair is routed.
        if (!permissionsManager.requestPermissions(this)) {
            firstLaunch = !permissionsManager.requestButteryPermissions(this, firstLaunch);
        }

        lunchNextActivity(loginManager.getLoginState(), loginManager.getLoginReason());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (serviceConnectionManager != null)
            serviceConnectionManager.registerClient();

        setConnectionState();

        // A change while stopped produced no event here, so compare LoginManager's pair with the
        // last one handled and route it.
        if (loginManager.getLoginState() != loginState || loginManager.getLoginReason() != loginReason) {
            lunchNextActivity(loginManager.getLoginState(), loginManager.getLoginReason());
        }

        settingsManager.setIsAllTimeLocationPermissionRequest(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending delayed dialog so it cannot pop up while the activity is paused.
        handler.removeCallbacks(connectingDialogRunnable);
    }

    private void lunchNextActivity(LoginState newLoginState, LoginReason newLoginReason) {
        // Ignore repeated notifications of an unchanged state and reason
        if (loginState == newLoginState && loginReason == newLoginReason) {
            return;
        }

        Logger.debug(SplashActivity.class.getSimpleName(), String.format("lunchNextActivity: state %s reason %s", newLoginState, newLoginReason));

        this.loginState = newLoginState;
        this.loginReason = newLoginReason;

        // Failed or LoggedOut with Auto login picks an action by reason; reasons other than the
        // four named only update the stored pair. Any other login type goes straight to OTP.
        if (newLoginState == LoginState.Failed || newLoginState == LoginState.LoggedOut) {
            if (settingsManager.getSettingsModel().getLoginType() == LoginType.Auto) {
                // Dismissing directly leaves cancelConnectingDialog unset, so the dialog shown by
                // a later retry from these dialogs is not swallowed.
                handler.removeCallbacks(connectingDialogRunnable);
                if (connectingDialog != null)
                    connectingDialog.dismiss();
                if (newLoginReason == LoginReason.Deactivated)
                    showDeactivatedFromServerDialog();
                else if (newLoginReason == LoginReason.WrongData)
                    showDeviceDetailsDialog();
                else if (newLoginReason == LoginReason.None || newLoginReason == LoginReason.InappropriateLoginAutoMethod) {
                    dismissConnectingDialog();
                    OtpActivity_.intent(this).showRecommendedUpdate(showRecommendedUpdate).showDeactivatedFromServerDialog(showDeactivatedFromServerDialog).start();
                }
            } else {
                dismissConnectingDialog();
                OtpActivity_.intent(this).showRecommendedUpdate(showRecommendedUpdate).showDeactivatedFromServerDialog(showDeactivatedFromServerDialog).start();
            }
        } else if (newLoginState == LoginState.OtpRequestSuccess) {
            dismissConnectingDialog();
            OtpActivity_.intent(this).showRecommendedUpdate(showRecommendedUpdate).showDeactivatedFromServerDialog(showDeactivatedFromServerDialog).start();
        } else if (newLoginState == LoginState.LoginSuccess || newLoginState == LoginState.TryingInBackground) {

            if (isAlreadyStartedMainActivity) {
                return;
            }
            isAlreadyStartedMainActivity = true;
            dismissConnectingDialog();
            StartActivity_.intent(this).showRecommendedUpdate(showRecommendedUpdate).start();
        }
        // Cleared after every processed pair, whether or not a screen was started, so only the
        // first screen started can receive true.
        showRecommendedUpdate = false;
    }

    @UiThread
    protected void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error_time_out_title);
        builder.setMessage(R.string.fatal_error);
        // OK closes this activity and those below it in the task through finishAffinity.
        builder.setPositiveButton(R.string.ok, (dialog, i) -> finishAffinity());
        builder.create().show();
    }

    @UiThread
    protected void setConnectionState() {
        // Returns while the view is not yet bound, so nothing is shown until it is.
        if (textViewLoginState == null) {
            return;
        }
        // No_Internet text takes precedence over any login state.
        if (applicationDataManager.getConnectivity() == Connectivity.No_Internet) {
            textViewLoginState.setText(getString(R.string.waiting_for_network));
        } else {
            // Failed shows the sync interval unless the reason is InappropriateLoginAutoMethod;
            // states not listed leave the text as it was.
            switch (loginManager.getLoginState()) {
                case InProgress:
                case TryingInBackground:
                    showConnectingDialogWithDelay();
                    textViewLoginState.setText(getString(R.string.connecting));
                    break;
                case Failed:
                    if (loginManager.getLoginReason() != LoginReason.InappropriateLoginAutoMethod)
                        textViewLoginState.setText(String.format(getString(R.string.connection_failed), settingsManager.getSettingsModel().getLoginByDeviceSyncInterval()));
                    break;
            }
        }
    }

    @UiThread
    protected void showDeactivatedFromServerDialog() {
        // With the flag false the dialog is skipped; the click callback clears the flag, so the
        // dialog appears at most once per flag value.
        if (!showDeactivatedFromServerDialog) {
            initTapToConnectTextView();
            return;
        }

        dialogHelper.showDeactivatedFromServerDialog(this, (dialog, which) -> {
            showDeactivatedFromServerDialog = false;
            initTapToConnectTextView();
        });
    }

    @UiThread
    protected void showDeviceDetailsDialog() {
        String imei = null;
        String imsi = null;

        LoginMetaData loginMetaData = loginManager.getLoginMetaData();
        if (loginMetaData != null) {
            imei = loginMetaData.getImei();
            imsi = loginMetaData.getImsi();
        }

        // The click dismisses the dialog and nulls the stored pair so a repeated Failed/WrongData
        // result is handled again. It shows the connecting dialog at once and starts login.
        deviceDetailsDialog = dialogHelper.showDeviceDetailsDialog(this, imei, imsi, view -> {
            if (deviceDetailsDialog != null) {
                deviceDetailsDialog.dismiss();
                deviceDetailsDialog = null;
            }
            loginState = null;
            loginReason = null;
            showConnectingDialog();
            reconnect();
        });
    }

    /**
     * Underlines the whole text. A tap clears it, schedules the connecting dialog and starts
     * login, then removes the listener so further taps start no second login until the text is set
     * again.
     */
    private void initTapToConnectTextView() {
        SpannableString textString = new SpannableString(getString(R.string.tap_to_reconnect));
        textString.setSpan(new UnderlineSpan(), 0, textString.length(), 0);
        textViewLoginState.setText(textString);
        textViewLoginState.setOnClickListener(view -> {
            textViewLoginState.setText("");
            showConnectingDialogWithDelay();
            reconnect();
            textViewLoginState.setOnClickListener(null);
        });
    }

    @Background
    protected void reconnect() {
        // Runs off the main thread; the result comes back as UIOnLoginStateChangeEvent.
        loginManager.login();
    }

    private Runnable connectingDialogRunnable = () -> showConnectingDialog();

    /**
     * Removing before posting keeps at most one pending runnable. For example, a call at t=0 and a
     * LoginSuccess at t=100 ms: dismissConnectingDialog sets the flag, and at t=300 ms the
     * runnable clears it and shows nothing.
     */
    private void showConnectingDialogWithDelay() {
        if (handler != null && connectingDialogRunnable != null) {
            handler.removeCallbacks(connectingDialogRunnable);
            handler.postDelayed(connectingDialogRunnable, 300);
        }
    }

    public void showConnectingDialog() {
        if (isFinishing()) {
            return;
        }
        // A visible device-details dialog blocks the progress dialog.
        if (deviceDetailsDialog != null && deviceDetailsDialog.isShowing()) {
            return;
        }
        if (cancelConnectingDialog) {
            cancelConnectingDialog = false;
            return;
        }
        // Dismisses an earlier dialog so only one progress dialog is on screen.
        if (connectingDialog != null)
            connectingDialog.dismiss();
        connectingDialog = new ProgressDialog(this, R.style.AlertDialogStyle);
        connectingDialog.setMessage(getString(R.string.call_connecting));
        connectingDialog.setIndeterminate(true);
        connectingDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing())
            connectingDialog.show();
    }

    @UiThread
    public void dismissConnectingDialog() {
        // The flag is set even when nothing is pending and stays until one showConnectingDialog
        // call consumes it.
        cancelConnectingDialog = true;
        if (connectingDialog != null)
            connectingDialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIConnectivityChangedEvent connectivity) {
        // Re-reads LoginManager; an unchanged pair is dropped, so usually only the status text
        // refreshes.
        lunchNextActivity(loginManager.getLoginState(), loginManager.getLoginReason());
        setConnectionState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIOnLoginStateChangeEvent loginStateChange) {
        lunchNextActivity(loginStateChange.getState(), loginStateChange.getReason());
        setConnectionState();
    }
}
