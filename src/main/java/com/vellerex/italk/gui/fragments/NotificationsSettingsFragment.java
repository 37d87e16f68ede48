/*
 * Shows and edits the notification settings page: how PTT/PTV and chat notifications appear, what
 * happens on an incoming PTT, and whether voice cues play for low battery and lost connectivity.
 * Values are read from and written to SettingsManager, and each choice goes through a DialogHelper
 * dialog whose listener stores the result and refreshes the matching text view. Choosing the
 * open_app indication may first need the draw-over-other-apps permission, which is requested
 * through an explanation dialog and then the system settings screen. Four instance-state flags
 * record which dialog is open so that afterViews can reopen it after the fragment is recreated.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager;
import com.vellerex.italk.gui.fragments.settings.BaseSettingsPageFragment;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.service.models.IncomingPttIndicationType;
import com.pelberen.sdk.models.NotificationsType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_notifications_settings)
public class NotificationsSettingsFragment extends BaseSettingsPageFragment {
    @Bean
    DialogHelper dialogHelper;

    @Bean
    SettingsManager settingsManager;

    @Bean
    PermissionsManager permissionsManager;

    @ViewById(R.id.constraintLayoutPttPtvNotification)
    ConstraintLayout constraintLayoutPttPtvNotification;

    @ViewById(R.id.constraintLayoutChatNotification)
    ConstraintLayout constraintLayoutChatNotification;

    @ViewById(R.id.constraintLayoutIncomingPttIndication)
    ConstraintLayout constraintLayoutIncomingPttIndication;

    @ViewById(R.id.switchNetworkVoiceIndication)
    SwitchCompat switchNetworkVoiceIndication;

    @ViewById(R.id.switchBatteryIndication)
    SwitchCompat switchBatteryIndication;

    @ViewById(R.id.textViewPttPtvValue)
    TextView textViewPttPtvValue;

    @ViewById(R.id.textViewChatValue)
    TextView textViewChatValue;

    @ViewById(R.id.textViewIncomingPttIndicationValue)
    TextView textViewIncomingPttIndicationValue;

    /**
     * Kept so the show methods can skip opening a second copy while one is still showing.
     */
    AlertDialog pttPtvNotificationOptionsDialog;
    AlertDialog chatNotificationDialog;
    AlertDialog allowDisplayOverOtherAppsDialog;

    /**
     * Also dismissed and cleared by applyIncomingPttIndication once a choice takes effect.
     */
    AlertDialog incomingPttIndicationAlertDialog;

    /**
     * Each flag is set when its dialog opens and cleared by that dialog's listener, so a true
     * value after a restore means the dialog was still open.
     */
    @InstanceState
    boolean showPttPtvNotificationDialog = false,
            showChatNotificationDialog = false,
            showPttIndicationDialog = false,
            showAllowOverOtherAppsDialog = false;

    /**
     * Registered in a field initializer so registration happens at construction, before the
     * fragment is created, as androidx requires. On return from the overlay settings screen,
     * open_app is stored only if the permission is now granted; otherwise the stored type is
     * re-applied, which refreshes the label and dims it again.
     */
    ActivityResultLauncher<Intent> DrawOverAnotherAppsActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (permissionsManager.canDrawOverlaysGranted(getContext())) {
            applyIncomingPttIndication(IncomingPttIndicationType.open_app);
        } else {
            applyIncomingPttIndication(settingsManager.getIncomingPttIndicationType());
        }
    });


    @Override
    protected int getTitle() {
        return R.string.notifications;
    }

    @Override
    public void onResume() {
        // Values are loaded before the listeners are attached, and onPause removes them, so the
        // setChecked calls in initializeNotificationView do not write the same values back to the
        // settings.
        super.onResume();

        initializeNotificationView();

        constraintLayoutPttPtvNotification.setOnClickListener(view -> {
            showPttPtvNotificationOptionsDialog();
        });

        constraintLayoutChatNotification.setOnClickListener(view -> {
            showChatNotificationOptionsDialog();
        });

        constraintLayoutIncomingPttIndication.setOnClickListener(view -> {
            showIncomingPttIndicationDialog();
        });

        switchNetworkVoiceIndication.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            setIndicationWhenNetworkOffline(isChecked);
        });

        switchBatteryIndication.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            setIndicationWhenBatteryLow(isChecked);
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        constraintLayoutPttPtvNotification.setOnClickListener(null);
        constraintLayoutChatNotification.setOnClickListener(null);
        constraintLayoutIncomingPttIndication.setOnClickListener(null);
        switchNetworkVoiceIndication.setOnCheckedChangeListener(null);
        switchBatteryIndication.setOnCheckedChangeListener(null);
    }

    /**
     * Reached through the subclass's onViewChanged once the views are bound, so the restored flags
     * can reopen their dialogs on a live layout.
     */
    @AfterViews
    @Override
    public void afterViews() {
        super.afterViews();
        if (showPttPtvNotificationDialog) {
            showPttPtvNotificationOptionsDialog();
        }
        if (showChatNotificationDialog) {
            showChatNotificationOptionsDialog();
        }
        if (showPttIndicationDialog) {
            showIncomingPttIndicationDialog();
        }
        if (showAllowOverOtherAppsDialog) {
            showAllowDrawOverOtherAppsDialog();
        }
    }


    /**
     * A null type is shown as "no notification"; an enum value not listed in the switch leaves the
     * previous text unchanged.
     */
    private void displayNotificationType(NotificationsType type, TextView textView){
        if(textView == null){
            return;
        }

        if(type == null){
            textView.setText(R.string.no_notification);
            return;
        }

        switch (type){
            case ALL:
                textView.setText(R.string.all_notification);
                break;
            case NONE:
                textView.setText(R.string.no_notification);
                break;
            case OS_ONLY:
                textView.setText(R.string.os_only);
                break;
            case IN_APP_ONLY:
                textView.setText(R.string.in_app_only);
                break;
                default:
                    break;
        }
    }

    /**
     * A null type falls back to the "do nothing" label, matching the none case.
     */
    private void displayIncomingIndicationType(IncomingPttIndicationType type, TextView textView){
        if(textView == null){
            return;
        }

        if(type == null){
            textView.setText(R.string.do_nothing_saving_battery);
            return;
        }
        switch (type){
            case light_up_screen:
                textView.setText(R.string.light_up_screen);
                break;
            case open_app:
                textView.setText(R.string.open_pelberen_app);
                break;
            case none:
                textView.setText(R.string.do_nothing_saving_battery);
                break;
                default:
                    break;
        }
    }

    /**
     * Each view is null-checked because it may not be bound, for example after onDestroyView has
     * cleared the fields.
     */
    private void initializeNotificationView(){
        displayNotificationType(settingsManager.getPttPtvNotificationsType(), textViewPttPtvValue);
        displayNotificationType(settingsManager.getChatsNotificationsType(), textViewChatValue);
        displayIncomingIndicationType(settingsManager.getIncomingPttIndicationType(), textViewIncomingPttIndicationValue);

        if(switchBatteryIndication != null){
            switchBatteryIndication.setChecked(settingsManager.getIsVoiceLowBatteryIndicationEnabled());
        }

        if(switchNetworkVoiceIndication != null){
            switchNetworkVoiceIndication.setChecked(settingsManager.getIsVoiceConnectivityIndicationEnabled());
        }

        setPttIndicationValueEnable();
    }

    // Dims the incoming PTT indication value when the selected option cannot take effect
    private void setPttIndicationValueEnable(){
        // The label is enabled only if the chosen indication can work. Example: light_up_screen
        // with PTT/PTV notifications set to IN_APP_ONLY gives false, so alpha is 0.3; open_app
        // without overlay permission also gives 0.3; none always gives true and alpha 1. A null
        // PTT/PTV type counts as enabled for light_up_screen.
        boolean enable = (settingsManager.getIncomingPttIndicationType() == IncomingPttIndicationType.light_up_screen)
                ?
                (settingsManager.getPttPtvNotificationsType() != NotificationsType.NONE
                        && settingsManager.getPttPtvNotificationsType() !=NotificationsType.IN_APP_ONLY)
                 :  (settingsManager.getIncomingPttIndicationType() != IncomingPttIndicationType.open_app
                   || permissionsManager.canDrawOverlaysGranted(getContext()));


        if(textViewIncomingPttIndicationValue != null) {
            textViewIncomingPttIndicationValue.setAlpha(enable ? 1f : 0.3f);
        }
    }

    private void showPttPtvNotificationOptionsDialog(){
        if((pttPtvNotificationOptionsDialog != null) && (pttPtvNotificationOptionsDialog.isShowing())){
            return;
        }

        // Set before showing so a recreation while the dialog is open brings it back.
        showPttPtvNotificationDialog = true;

        pttPtvNotificationOptionsDialog = dialogHelper.showNotificationTypeDialog(getContext(), settingsManager.getPttPtvNotificationsType(), R.string.notifications_from_ptt_ptv, new DialogHelper.NotificationTypeDialogListener() {
            @Override
            public void notificationsTypeChange(NotificationsType type) {
                showPttPtvNotificationDialog = false;
                settingsManager.setPttPtvNotificationsType(type);
                displayNotificationType(settingsManager.getPttPtvNotificationsType(), textViewPttPtvValue);
                // Re-evaluated here because whether light_up_screen is usable depends on the
                // PTT/PTV notification type.
                setPttIndicationValueEnable();
            }

            @Override
            public void dismiss() {
                showPttPtvNotificationDialog = false;
            }
        });
    }

    private void showChatNotificationOptionsDialog(){
        if((chatNotificationDialog != null) && (chatNotificationDialog.isShowing())){
            return;
        }

        showChatNotificationDialog = true;
        chatNotificationDialog = dialogHelper.showNotificationTypeDialog(getContext(), settingsManager.getChatsNotificationsType(), R.string.notifications_from_chats, new DialogHelper.NotificationTypeDialogListener() {
            @Override
            public void notificationsTypeChange(NotificationsType type) {
                showChatNotificationDialog = false;
                settingsManager.setChatsNotificationsType(type);
                // Chat notifications do not affect the incoming PTT indication, so the dim state
                // is not recomputed here.
                displayNotificationType(settingsManager.getChatsNotificationsType(), textViewChatValue);
            }

            @Override
            public void dismiss() {
                showChatNotificationDialog = false;
            }
        });
    }

    /**
     * The package URI opens the overlay permission page for this app only; the result arrives in
     * the launcher declared above.
     */
    private void requestDrawOverOtherAppPermission(){
        if(getContext() == null){
            return;
        }

        Intent drawOverAnotherAppsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse(String.format("package:%s", getContext().getPackageName())));

        DrawOverAnotherAppsActivityResultLauncher.launch(drawOverAnotherAppsIntent);
    }

    /**
     * A null type leaves the stored value alone but still refreshes the label, closes the
     * indication dialog and recomputes the dim state; callers rely on this to revert a choice.
     */
    private void applyIncomingPttIndication(IncomingPttIndicationType type){
        if(type != null){
            settingsManager.setIncomingPttIndicationType(type);
        }
        displayIncomingIndicationType(settingsManager.getIncomingPttIndicationType(), textViewIncomingPttIndicationValue);
        if(incomingPttIndicationAlertDialog != null){
            incomingPttIndicationAlertDialog.dismiss();
            incomingPttIndicationAlertDialog = null;
        }
        setPttIndicationValueEnable();
    }

    private void showAllowDrawOverOtherAppsDialog(){

        // Below Android 10 (API 29) open_app is applied directly, without asking for the overlay
        // permission.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            applyIncomingPttIndication(IncomingPttIndicationType.open_app);
            return;
        }

        if((allowDisplayOverOtherAppsDialog != null) && allowDisplayOverOtherAppsDialog.isShowing()){
            return;
        }

        // The flag is cleared in both listener paths, so it stays true only while the explanation
        // is on screen.
        showAllowOverOtherAppsDialog = true;

        allowDisplayOverOtherAppsDialog = dialogHelper.showAllowDisplayOverOtherAppsDialog(getContext(), new DialogHelper.AllowBringAppToForegroundDialogListener() {
            @Override
            public void openSettings() {
                showAllowOverOtherAppsDialog = false;
                requestDrawOverOtherAppPermission();
            }

            @Override
            public void cancel() {
                // Re-applying the stored type keeps the previous choice and closes the indication
                // dialog.
                applyIncomingPttIndication(settingsManager.getIncomingPttIndicationType());
                showAllowOverOtherAppsDialog = false;
            }
        });

    }

    private void showIncomingPttIndicationDialog(){
        if((incomingPttIndicationAlertDialog != null) && (incomingPttIndicationAlertDialog.isShowing())){
            return;
        }

        showPttIndicationDialog = true;
        // Only ALL and OS_ONLY post system notifications; the dialog uses this flag and the
        // overlay permission state when it presents the options.
        boolean isOsNotificationsEnabled = ((settingsManager.getPttPtvNotificationsType() == NotificationsType.ALL)
                            || (settingsManager.getPttPtvNotificationsType() == NotificationsType.OS_ONLY));

        boolean isDrawOverlaysPermissionsGranted = permissionsManager.canDrawOverlaysGranted(getContext());


        incomingPttIndicationAlertDialog = dialogHelper.showIncomingPttIndicationDialog(getContext(), settingsManager.getIncomingPttIndicationType(), isOsNotificationsEnabled, isDrawOverlaysPermissionsGranted, new DialogHelper.IncomingPttIndicationDialogListener() {
            @Override
            public void notificationsTypeChange(IncomingPttIndicationType type) {
                showPttIndicationDialog = false;

                // Picking the option already stored changes nothing and leaves the dialog as it
                // is.
                if(type == settingsManager.getIncomingPttIndicationType()){
                    return;
                }

                // open_app without the overlay permission is not stored yet; it goes through the
                // explanation dialog, and the permission result decides the final value.
                if((type == IncomingPttIndicationType.open_app)
                        && !permissionsManager.canDrawOverlaysGranted(getContext()))
                {
                    showAllowDrawOverOtherAppsDialog();
                } else {
                    applyIncomingPttIndication(type);
                }
            }

            @Override
            public void dismiss() {
                showPttIndicationDialog = false;
            }

            @Override
            public void onOpenAppWhenButtonAlreadySelected() {
                showAllowDrawOverOtherAppsDialog();
            }
        });
    }

    private void setIndicationWhenBatteryLow(boolean enable) {
        settingsManager.setIsVoiceLowBatteryIndicationEnabled(enable);
    }


    private void setIndicationWhenNetworkOffline(boolean enable) {
        settingsManager.setIsVoiceConnectivityIndicationEnabled(enable);
    }


}
