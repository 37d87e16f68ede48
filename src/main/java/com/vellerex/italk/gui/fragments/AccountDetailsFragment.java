/*
 * Runs the signed-in user's account screen. It shows the profile image, name, role and role color,
 * and the current presence, with a panel that swaps presence choices in for the settings rows. It
 * also has rows that open help, preferences, privacy, notifications, sound and display mode, plus
 * update, log-out and exit. afterViews fills the views and then acts on the flags
 * presencePartDisplay, showCancelEmergencyDialog and showLogoutDialog to reopen the panel or a
 * pending dialog. onResume refreshes the views and attaches the click listeners, and onPause
 * detaches the row and button listeners again. EventBus subscribers running on the main thread
 * redraw the presence, account, update and image views when connection, connectivity, presence,
 * account, version or profile-image events arrive.
 */
package com.vellerex.italk.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.EmergencyModeActivity_;
import com.vellerex.italk.gui.activities.ExitActivity;
import com.vellerex.italk.gui.activities.SettingsActivity_;
import com.vellerex.italk.gui.activities.SplashActivity_;
import com.vellerex.italk.gui.activities.TechnicianSettingsActivity_;
import com.vellerex.italk.gui.events.UIAccountLoadedEvent;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.events.UINewApplicationVersionEvent;
import com.vellerex.italk.gui.events.UIServiceConnectionStateChangedEvent;
import com.vellerex.italk.gui.events.UIUserProfileImageChangedEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.ApplicationVersionsManager;
import com.vellerex.italk.gui.managers.ContactImageManager;
import com.vellerex.italk.gui.managers.DisplayAppManager;
import com.vellerex.italk.gui.managers.EmergencyManager;
import com.vellerex.italk.gui.managers.LoginManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.helpers.ContactPresenceHelper;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.helpers.DrawableHelper;
import com.vellerex.italk.gui.views.helpers.OrientationHelper;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.gui.views.helpers.UpdateVersionDialogsHelper;
import com.vellerex.italk.gui.views.listeners.MultiClickListener;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;
import com.vellerex.italk.service.models.AppSettings;
import com.theartofdev.edmodo.cropper.CropImage;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.VersionStatus;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.presence.PresenceMode;
import com.pelberen.sdk.utils.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onResume and onPause use the view fields and applicationVersionsManager without null checks, so
 * those fields must be assigned before the fragment resumes.
 */
public class AccountDetailsFragment extends BaseFragment {

    private final String TAG = AccountDetailsFragment.class.getSimpleName();

    /**
     * The first four rows each request a presence mode, and the rest open screens or exit. Their
     * listeners are attached in onResume and removed in onPause, so a row acts only while the
     * fragment is resumed.
     */
    RelativeLayout relativeLayoutEmergency, relativeLayoutDND, relativeLayoutStandby, relativeLayoutOnline,
            relativeLayoutExit, relativeLayoutNotificationsPart, relativeLayoutPreferencesPart;
    /**
     * relativeLayoutLoginPart and relativeLayoutSettingsPart are swapped by openPresencePart.
     * After each toggle one of them is VISIBLE and the other GONE.
     */
    View  relativeLayoutLoginPart;
    View  relativeLayoutSettingsPart;
    RelativeLayout relativeLayoutPresencePart, relativeLayoutAppSettingsPart, relativeLayoutTechnicianSettingsPart, relativeLayoutLogOut;
    RelativeLayout relativeLayoutDepartmentRolePart;
    RelativeLayout relativeLayoutHelpPart, relativeLayoutSoundPart, relativeLayoutPrivacyPart, relativeLayoutDarkLightPart;
    ImageView imageViewContactRoleColor, imageViewPresence, imageViewBackButton, imageViewMoreInfo;
    ImageView imageViewPresenceArrow;
    TextView textViewUserPresence, textViewContactDepartment;
    TextView textViewContactDisplayName;
    ImageView imageViewContact;
    TextView textViewContactRole;
    ImageView imageViewSettingBackground;
    ScrollView scrollView;
    TextView textViewDevelopedBy, textViewDevelopedByHorizontal;
    TextView textViewDevelopedByUpdatePanel;
    RelativeLayout relativeLayoutUpdateVersionPart;
    Button buttonUpdateVersion;
    TextView textViewUpdateVersionNumber;
    /**
     * Used as both the width and the height passed to displayBigImage when the profile image is
     * loaded.
     */
    int registerContactBigImageSize;
    DialogHelper emergencyDialogHelper;
    /**
     * Shows both the cancel-emergency dialog in changePresence and the display-mode dialog.
     */
    DialogHelper dialogHelper;

    ApplicationDataManager applicationDataManager;
    LoginManager          loginManager;
    ServiceConnectionManager serviceConnectionManager;
    SettingsManager settingsManager;
    ContactImageManager   contactImageManager;
    AddressBookManager addressBookManager;
    ApplicationVersionsManager applicationVersionsManager;
    UpdateVersionDialogsHelper updateVersionDialogsHelper;
    /**
     * Supplies the current display mode to the display-mode dialog and stores the mode picked
     * there.
     */
    DisplayAppManager dayNightModeManager;
    EmergencyManager emergencyManager;

    private boolean isLoggingOut = false;
    public static final int REQUEST_CHOOSE_GROUP_ACTIVITY = 2;
    UserPresenceButton userPresenceButton;
    /**
     * True while the presence choices are shown in place of the settings rows. openPresencePart
     * keeps it in step, and afterViews reads it to reopen that view.
     */
    boolean presencePartDisplay;
    /**
     * The mode the user asked for while in emergency, held while the cancel-emergency dialog is
     * open. Both dialog buttons reset it to null.
     */
    PresenceMode changeToPresenceMode;
    /**
     * True from the moment the log-out dialog is built until a button, back press or cancel closes
     * it. afterViews shows the dialog again when it is still true.
     */
    boolean showLogoutDialog = false;
    /**
     * Set together with changeToPresenceMode when the user asks to leave emergency. afterViews
     * uses the pair to repeat the request.
     */
    boolean showCancelEmergencyDialog = false;

    /**
     * Fills the profile views first and then the settings rows, before acting on any pending panel
     * or dialog state.
     */
    protected void afterViews()
    {
        setRegisterUserImage();
        setRegisterUserDetails();
        setRegisterUserRoleColor();
        setImageViewContactClickListener();
        setMoreInfoClickListener();
        setTextViewDevelopedBy();
        setSettingsItemVisibility();
        setTechnicianSettingsItemVisibility();
        // openPresencePart is a toggle. It leads to the presence choices only when the settings
        // part is visible at this point.
        if (presencePartDisplay) {
            openPresencePart();
        }
        if (showCancelEmergencyDialog) {
            // Repeating changePresence shows the cancel-emergency dialog again while presence is
            // still emergency. If presence already equals the stored mode, it returns without a
            // dialog. When it does run, it ends with another openPresencePart toggle.
            if (changeToPresenceMode != null) {
                changePresence(changeToPresenceMode);
            }
        }
        if (showLogoutDialog) {
            showLogOutDialog();
        }
    }

    /**
     * Returns false for every back press, leaving the handling to the caller.
     */
    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A failure while refreshing the profile views is swallowed, so the listeners below are
        // still attached.
        try {
            setRegisterUserDetails();
            setRegisterUserImage();
            setRegisterUserRoleColor();
        } catch (Exception ignored) {}

        setTextViewDevelopedBy();
        setPresencePart();

        // Even when an update is recommended, showUpdatePanel returns early and shows nothing if
        // the manager has no last available version string.
        showUpdatePanel(applicationVersionsManager.isRecommendedUpdate());

        // Each presence row requests its own mode. changePresence ignores a request for the mode
        // that is already active.
        relativeLayoutEmergency.setOnClickListener(v -> changePresence(PresenceMode.emergency));
        relativeLayoutDND.setOnClickListener(v -> changePresence(PresenceMode.dnd));
        relativeLayoutStandby.setOnClickListener(v -> changePresence(PresenceMode.standby));
        relativeLayoutOnline.setOnClickListener(v -> changePresence(PresenceMode.available));
        relativeLayoutExit.setOnClickListener(v -> exit());
        relativeLayoutPresencePart.setOnClickListener(v -> openPresencePart());
        imageViewPresenceArrow.setOnClickListener(v -> openPresencePart());
        relativeLayoutHelpPart.setOnClickListener(v -> openHelpPart());
        relativeLayoutPreferencesPart.setOnClickListener(v -> openPreferencesPart());
        relativeLayoutPrivacyPart.setOnClickListener(v -> openPrivacyPart());
        relativeLayoutNotificationsPart.setOnClickListener(v -> openNotificationsPart());
        relativeLayoutSoundPart.setOnClickListener(v -> openSoundPart());
        relativeLayoutDarkLightPart.setOnClickListener(v -> showDisplayModeDialog());
        relativeLayoutAppSettingsPart.setOnClickListener(v -> openSettings());
        relativeLayoutTechnicianSettingsPart.setOnClickListener(v -> openTechnicianSettings());
        buttonUpdateVersion.setOnClickListener(v -> updateVersion());
        // The back arrow forwards to the hosting activity's back handling.
        imageViewBackButton.setOnClickListener(v -> getActivity().onBackPressed());

        // For an IMEI login the log-out row is hidden and gets no listener. Otherwise it is shown
        // and wired to the confirmation dialog.
        if (loginManager.isImeiLogin()) {
            relativeLayoutLogOut.setVisibility(View.GONE);
        }
        else {
            relativeLayoutLogOut.setVisibility(View.VISIBLE);
            relativeLayoutLogOut.setOnClickListener(v -> logOut());
        }
    }

    /**
     * Detaches the row and button listeners that onResume sets, so the next onResume starts from a
     * clean state.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        relativeLayoutEmergency.setOnClickListener(null);
        relativeLayoutOnline.setOnClickListener(null);
        relativeLayoutDND.setOnClickListener(null);
        relativeLayoutStandby.setOnClickListener(null);
        relativeLayoutExit.setOnClickListener(null);
        relativeLayoutLogOut.setOnClickListener(null);
        relativeLayoutPresencePart.setOnClickListener(null);
        imageViewPresenceArrow.setOnClickListener(null);
        relativeLayoutAppSettingsPart.setOnClickListener(null);
        relativeLayoutTechnicianSettingsPart.setOnClickListener(null);
        buttonUpdateVersion.setOnClickListener(null);
        relativeLayoutHelpPart.setOnClickListener(null);
        relativeLayoutPreferencesPart.setOnClickListener(null);
        relativeLayoutNotificationsPart.setOnClickListener(null);
        relativeLayoutSoundPart.setOnClickListener(null);
        relativeLayoutDarkLightPart.setOnClickListener(null);
    }

    /**
     * Runs only for RESULT_OK. The cropped file is moved to the app image file named after the
     * user id, for example "u42" becomes "u42.jpg". The file is then scaled and uploaded, and the
     * profile views are redrawn. Any failed check returns without changes.
     */
    protected void cropImageActivityResult(int resultCode,  Intent data, String inImagePath) {
        if (resultCode == Activity.RESULT_OK) {

            // A result without a usable path ends here, before any file is touched.
            Uri resultUri = CropImage.getActivityResult(data).getUri();
            if (resultUri == null || resultUri.getPath() == null) {
                return;
            }

            File image;
            // new File throws NullPointerException for a null path, and this catch turns that into
            // a quiet return.
            try {
                image = new File(resultUri.getPath());
            }
            catch (NullPointerException ex) {
                return;
            }
            if (!image.exists()) {
                return;
            }

            // The user id forms both the target file name and the upload owner, so nothing is
            // moved without it.
            if (applicationDataManager.getMyUserId() == null) {
                return;
            }

            File imageFile = FileUtils.getImageFile(getActivity(), applicationDataManager.getMyUserId().concat(".jpg"));

            // renameTo returns false if the move fails. Nothing is then uploaded, and the cropped
            // file is left where it was.
            if (image.renameTo(imageFile) && imageFile.exists()) {

                File scaledImage = FileUtils.scaleImage(imageFile);
                contactImageManager.uploadContactImage(scaledImage, applicationDataManager.getMyUserId());
                toggleUserProfileImageProgressBar(true);

                setRegisterUserDetails();
                setRegisterUserImage();
                setRegisterUserRoleColor();
            }
        }
    }

    protected void chooseReplyGroupActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            data.getStringExtra("CONTACT_ID");
        }
    }

    /**
     * The listener is built with 7. Its onRequiredClicksReached callback opens the password dialog
     * only while neither the app settings row nor the technician settings row has been unlocked.
     */
    private void setImageViewContactClickListener() {

        // Turning off sound effects keeps the repeated taps silent.
        imageViewContact.setSoundEffectsEnabled(false);
        imageViewContact.setOnClickListener(new MultiClickListener(7) {
                                                @Override
                                                public void onRequiredClicksReached() {
                                                    if (!applicationDataManager.isShowSettings() && !applicationDataManager.isShowTechnicianSettings()) {

                                                        showPasswordAppSettingsDialog();
                                                    }
                                                }
                                            }
        );
    }

    private void setMoreInfoClickListener() {

        // Opens the more-info destination for the signed-in user, passing their own id under the
        // key "contactId".
        imageViewMoreInfo.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("contactId", applicationDataManager.getMyUserId());
            safeNavigate(R.id.nav_host_fragment, R.id.nav_more_info, bundle);
        });
    }

    /**
     * The default icon is set first, so it stays in place unless loadUserProfileImage replaces it.
     */
    private void setRegisterUserImage() {

        if (imageViewContact != null) {
            imageViewContact.setImageResource(R.drawable.user_icon);
        }
        loadUserProfileImage();
    }

    /**
     * The entered text is compared with two string resources. A match with the first unlocks the
     * app settings row, and a match with the second unlocks the technician settings row. Any other
     * entry changes nothing.
     */
    private void showPasswordAppSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_settings, null);
        builder.setView(view);


        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) ->
        {
            String password = ((EditText) view.findViewById(R.id.TextViewPassword)).getText().toString();
            // Empty input returns before the comparison. The button press still closes the dialog,
            // as AlertDialog buttons do.
            if (TextUtils.isEmpty(password)) {
                return;
            }

            String settingsPassword = getString(R.string.settings_password);
            String technicianPassword =  getString(R.string.technician_settings_password);

            // The unlock is stored through applicationDataManager, and the matching visibility
            // method runs at once so the row appears without a resume.
            if (password.equals(settingsPassword)) {
                applicationDataManager.setShowSettings(true);
                setSettingsItemVisibility();
            } else if (password.equals(technicianPassword)) {
                applicationDataManager.setShowTechnicianSettings(true);
                setTechnicianSettingsItemVisibility();
            }

            dialog.cancel();
        });

        AlertDialog dialog = builder.create();

        dialog.show();
        // Touches outside the dialog do not dismiss it, so only the buttons or the back key close
        // it.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The name falls back from the display name to the display id, and then to an empty string.
     * For example, an empty display name with id "1001" shows "1001".
     */
    private void setRegisterUserDetails()
    {
        String userDisplayName = applicationDataManager.getMyUserDisplayName();
        String userId = applicationDataManager.getMyUserDisplayId();
        String contactRole = applicationDataManager.getMyUserRole();
        applicationDataManager.getMyUserDepartment();

        if (TextUtils.isEmpty(userDisplayName)) {
            if (TextUtils.isEmpty(userId)) {
                textViewContactDisplayName.setText("");
            } else {
                textViewContactDisplayName.setText(userId);
            }
            // The role is cleared only when there is no display name. A non-empty role is written
            // back below, for example "Nurse" still shows.
            textViewContactRole.setText("");
        } else {
            textViewContactDisplayName.setText(userDisplayName);
        }

        // Selecting the TextView is what lets a marquee-ellipsized text scroll.
        textViewContactDisplayName.setSelected(true);

        if (TextUtils.isEmpty(contactRole)) {
            // INVISIBLE keeps the role's layout space, so the name does not shift when there is no
            // role.
            textViewContactRole.setVisibility(View.INVISIBLE);
        } else {
            textViewContactRole.setVisibility(View.VISIBLE);
            textViewContactRole.setText(contactRole);
        }
    }

    /**
     * The role color string goes through Color.parseColor, so "#FF0000" tints the dot red. An
     * empty or unparsable value, which is logged, hides both the color dot and the department and
     * role part.
     */
    private void setRegisterUserRoleColor()
    {
        if (imageViewContactRoleColor == null)
            return;

        boolean isRoleExists = false;
        String role = applicationDataManager.getMyUserRoleColor();

        if (!TextUtils.isEmpty(role)) {
            try {
                int roleColor;

                roleColor = Color.parseColor(role);
                imageViewContactRoleColor.setColorFilter(roleColor);

                isRoleExists = true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }

        imageViewContactRoleColor.setVisibility(isRoleExists ? View.VISIBLE : View.GONE);
        relativeLayoutDepartmentRolePart.setVisibility(isRoleExists ? View.VISIBLE : View.GONE);
    }

    /**
     * Any exception from loading the image is logged and not thrown, so the screen keeps whatever
     * image it already shows.
     */
    private void loadUserProfileImage() {

        try {
            if (imageViewContact != null) {
                contactImageManager.displayBigImage(applicationDataManager.getMyUserId(), imageViewContact, registerContactBigImageSize, registerContactBigImageSize, true, null);
            }
        } catch (Exception e) {

            Logger.error(TAG, "loadUserProfileImage error: " + e.getMessage());
        }
    }

    private void openNotificationsPart()
    {
        navigate(R.id.nav_notification);
    }

    /**
     * Landscape and portrait use different footer TextViews. The text is set in the one that will
     * be visible, and the other one is hidden.
     */
    private void setTextViewDevelopedBy()
    {
        if (OrientationHelper.isLandscape(getContext())) {
            setTextViewDevelopedBy(textViewDevelopedByHorizontal);
            textViewDevelopedByHorizontal.setVisibility(View.VISIBLE);
            textViewDevelopedBy.setVisibility(View.GONE);
        } else {
            setTextViewDevelopedBy(textViewDevelopedBy);
            textViewDevelopedBy.setVisibility(View.VISIBLE);
            textViewDevelopedByHorizontal.setVisibility(View.GONE);
        }
    }

    private void setTextViewDevelopedBy(TextView textView)
    {
        String imeiStr = getString(R.string.gradle_italk_version);
        textView.setText(getResources().getString(R.string.copyright) + imeiStr);
    }

    /**
     * Hands the current presence to the presence widget, if it exists, and refreshes its drawable
     * state.
     */
    private void setPresenceIcon() {
        if (userPresenceButton != null) {
            userPresenceButton.setPresence(applicationDataManager.getMyPresence());
            userPresenceButton.refreshDrawableState();
        }
    }

    /**
     * Does nothing unless all seven presence views exist. When disconnected, it hides every
     * presence row and the icon. When connected, it picks the icon in the priority order
     * emergency, DND, standby, then connected.
     */
    private void setPresenceButton() {


        if (relativeLayoutEmergency != null && relativeLayoutDND != null && relativeLayoutStandby != null && relativeLayoutOnline != null && imageViewPresence != null && relativeLayoutPresencePart != null && imageViewPresenceArrow != null) {


            if (!applicationDataManager.getMyPresence().isConnected()) {
                relativeLayoutEmergency.setVisibility(View.GONE);
                relativeLayoutDND.setVisibility(View.GONE);
                relativeLayoutStandby.setVisibility(View.GONE);
                relativeLayoutOnline.setVisibility(View.GONE);
                // Clearing the focus link keeps down-navigation from the online row off the hidden
                // emergency row.
                relativeLayoutOnline.setNextFocusDownId(-1);
                imageViewPresence.setVisibility(View.INVISIBLE);
            } else {
                imageViewPresence.setVisibility(View.VISIBLE);

                if (applicationDataManager.getMyPresence().isEmergency()) {
                    imageViewPresence.setImageResource(R.drawable.sos_presence);
                } else if (applicationDataManager.getMyPresence().isDND()) {
                    imageViewPresence.setImageResource(R.drawable.dnd_presence);
                } else if (applicationDataManager.getMyPresence().isStandby()) {
                    imageViewPresence.setImageResource(R.drawable.standby_presence);
                } else {
                    imageViewPresence.setImageResource(R.drawable.contact_presence_connected);
                }

                // The presence part is made clickable only in the connected branch.
                relativeLayoutPresencePart.setClickable(true);
                // The emergency row and the focus link from the online row to it follow the SOS
                // setting together.
                if (!applicationDataManager.isEnabledSOS()) {
                    relativeLayoutEmergency.setVisibility(View.GONE);
                    relativeLayoutOnline.setNextFocusDownId(-1);
                } else {
                    relativeLayoutEmergency.setVisibility(View.VISIBLE);
                    relativeLayoutOnline.setNextFocusDownId(R.id.relativeLayoutEmergency);
                }

                relativeLayoutOnline.setVisibility(View.VISIBLE);
                relativeLayoutDND.setVisibility(View.VISIBLE);
                relativeLayoutStandby.setVisibility(View.VISIBLE);

                // The arrow follows the same rule as openPresencePart: down while the settings
                // rows show, up while the presence choices show.
                if (relativeLayoutSettingsPart.getVisibility() ==  View.VISIBLE) {
                    imageViewPresenceArrow.setImageResource(R.drawable.arrow_down);
                }
                else {
                    imageViewPresenceArrow.setImageResource(R.drawable.arrow_up);
                }
            }
        }
    }

    /**
     * Looks up a color and a text for the current presence. A resource id of 0 or less skips that
     * setter and leaves the previous value.
     */
    private void setPresenceTextView() {

        if (textViewUserPresence == null)
            return;

        textViewUserPresence.setVisibility(View.VISIBLE);

        int presenceColorResId = ContactPresenceHelper.getContactColorResId(applicationDataManager.getMyPresence());

        // ContextCompat.getColor needs a context, so the color is skipped while the fragment is
        // detached.
        if (presenceColorResId > 0 && getContext() != null)
            textViewUserPresence.setTextColor(ContextCompat.getColor(getContext(), presenceColorResId));

        int presenceStringResId = ContactPresenceHelper.getContactPresenceTextResId(applicationDataManager.getMyPresence());

        if (presenceStringResId > 0)
            textViewUserPresence.setText(getResources().getString(presenceStringResId));

    }

    /**
     * Returns without a context. Otherwise it sets showLogoutDialog, and every close path sets it
     * back to false. The negative button carries the log-out action, and the positive button
     * carries cancel.
     */
    private void showLogOutDialog()
    {
        if (getContext() == null)
            return;

        showLogoutDialog = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);

        TextView message = new TextView(getContext());
        message.setText(getString(R.string.sign_out_message));
        // Only the top padding comes from a dimension resource. The other sides are raw pixel
        // values.
        int p = getResources().getDimensionPixelSize(R.dimen.text_margin);
        message.setPadding(10, p, 15, 10);
        message.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        message.setTextColor(ContextCompat.getColor(getContext(), R.color.wb_bg_dark));
        message.setTextSize(15);
        message.setFocusable(true);

        builder.setView(message);
        builder.setNegativeButton(getString(R.string.log_out),(dialog1, which) -> {
            showLogoutDialog = false;
            // The dialog is closed before handleLogOut starts the splash screen and finishes the
            // activity.
            dialog1.cancel();
            handleLogOut();
        });

        builder.setPositiveButton(getString(R.string.cancel), (dialog1, which) -> {
            showLogoutDialog = false;
            dialog1.cancel();
        });


        // The cancel listener also covers the back key. cancel() in the button handlers triggers
        // it too, which sets the same flag again.
        builder.setOnCancelListener(dialog1 -> showLogoutDialog = false);

        AlertDialog dialog = builder.create();
        // getButton returns the buttons only after show(), so the styling below has to follow it.
        dialog.show();

        // Both buttons share these params, which wrap their content and leave a 10-pixel bottom
        // margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.app.ActionBar.LayoutParams.WRAP_CONTENT,
                android.app.ActionBar.LayoutParams.WRAP_CONTENT);
        int spacing = 10;

        params.setMargins(0, 0, 0, spacing); // (left, top, right, bottom)



        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selection_indication_rect));
        negativeButton.setLayoutParams(params);
        negativeButton.setPadding(10, 10, 10, 0);
        negativeButton.setFocusable(true);
        negativeButton.setTextColor(ThemeColorsHelper.getPrimaryColor(getContext()));

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The cancel button's text uses the dark background color at 50% alpha, so it reads dimmer
        // than log-out.
        positiveButton.setTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.5f));
        positiveButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selection_indication_rect));
        positiveButton.setLayoutParams(params);
        positiveButton.setPadding(20, 10, 20, 0);
        positiveButton.setFocusable(true);

    }

    /**
     * Logs out and then starts the splash screen. NEW_TASK with CLEAR_TASK discards the current
     * task, and NO_HISTORY keeps the splash screen out of the back stack. The hosting activity is
     * also finished when one is attached.
     */
    private void handleLogOut()
    {
        loginManager.logout();

        SplashActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start();
        if (getActivity() != null)
            getActivity().finish();
    }

    private void openLinkInBrowser(String userManualLink) {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW);
        browseIntent.setData(Uri.parse(userManualLink));
        startActivity(browseIntent);
    }

    /**
     * Tries the Play store first, then the download-steps dialog when a download URL exists, and
     * otherwise shows the access-failed dialog.
     */
    private void updateVersion() {
        if (applicationVersionsManager.isGooglePlayAvailable()) {
            applicationVersionsManager.openGooglePlayServiceToDownloadApp();
        }
        else if (applicationVersionsManager.isDownloadUrlAvailable()) {
            updateVersionDialogsHelper.showDialogDownloadUpdateSteps(getContext());
        }
        else {
            updateVersionDialogsHelper.showDialogAccessFailed(getContext(), false);
        }
    }

    /**
     * Switches the bottom of the scroll view between the update panel and the footer text. Because
     * addRule with the same ABOVE verb replaces the earlier anchor, the two calls below swap the
     * anchor rather than adding to it.
     */
    private void showUpdatePanel(boolean show) {

        DrawableHelper.setDrawableAutoMirror(imageViewSettingBackground.getDrawable());

        RelativeLayout.LayoutParams pLp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        if (show) {
            String lastAvailableVersion = applicationVersionsManager.getLastAvailableVersion();
            // Without a version string, the method returns before changing the panel, the footer
            // or the scroll view anchor.
            if (TextUtils.isEmpty(lastAvailableVersion)) {
                return;
            }
            relativeLayoutUpdateVersionPart.setVisibility(View.VISIBLE);
            textViewDevelopedBy.setVisibility(View.GONE);
            textViewDevelopedByHorizontal.setVisibility(View.GONE);

            setTextViewDevelopedBy(textViewDevelopedByUpdatePanel);
            pLp.addRule(RelativeLayout.ABOVE, R.id.relativeLayoutUpdateVersionPart);

            // The version string fills the resource's format argument, so "5.2" produces that
            // resource's text with "5.2" in it.
            textViewUpdateVersionNumber.setText(String.format(getString(R.string.version_is_available), lastAvailableVersion));
        }
        else {
            relativeLayoutUpdateVersionPart.setVisibility(View.GONE);
            // Hiding the panel restores the orientation-specific footer before the scroll view is
            // re-anchored to it.
            setTextViewDevelopedBy();
            pLp.addRule(RelativeLayout.ABOVE, R.id.textViewDevelopedBy);
        }
    }

    /**
     * A null mode, or the current mode, returns at once. Emergency starts the emergency timer and
     * opens EmergencyModeActivity without setting presence here. From any mode other than
     * emergency, the new mode is set directly, so available to DND stores DND and redraws. While
     * in emergency, the request waits for the cancel-emergency dialog. Every path that gets past
     * the first check ends by toggling the panel.
     */
    private void changePresence(final PresenceMode presenceMode)
    {
        if (applicationDataManager.getMyPresence().getPresenceMode() == presenceMode || presenceMode == null) {
            return;
        }

        if (presenceMode == PresenceMode.emergency) {
            emergencyManager.startEmergencyTimer();
            EmergencyModeActivity_.intent(getContext()).start();
        }
        else if (!applicationDataManager.getMyPresence().isEmergency()) {
            applicationDataManager.setMyPresenceMode(presenceMode);
            setPresencePart();
        }
        else {

            // The pending request is stored so afterViews can show the confirmation again if the
            // view is rebuilt before an answer.
            showCancelEmergencyDialog = true;
            changeToPresenceMode = presenceMode;

            dialogHelper.showCancelEmergencyDialog(getContext(), new DialogHelper.EmergencyDialogListener() {
                @Override
                public void emergencyDialogOnOkClick() {

                    // Confirming clears the pending request and only then applies the mode and
                    // redraws the presence views.
                    showCancelEmergencyDialog = false;
                    changeToPresenceMode = null;
                    applicationDataManager.setMyPresenceMode(presenceMode);
                    setPresencePart();
                }

                @Override
                public void emergencyDialogOnCancelClick() {
                    showCancelEmergencyDialog = false;
                    changeToPresenceMode = null;
                }
            });
        }

        openPresencePart();
    }

    /**
     * Toggles between the settings rows and the presence choices, keeping the arrow and
     * presencePartDisplay in step.
     */
    private void openPresencePart()
    {
        if (relativeLayoutSettingsPart.getVisibility() ==  View.VISIBLE) {
            relativeLayoutSettingsPart.setVisibility(View.GONE);
            relativeLayoutLoginPart.setVisibility(View.VISIBLE);
            imageViewPresenceArrow.setImageResource(R.drawable.arrow_up);
            presencePartDisplay = true;
        }
        else {
            relativeLayoutSettingsPart.setVisibility(View.VISIBLE);
            relativeLayoutLoginPart.setVisibility(View.GONE);
            imageViewPresenceArrow.setImageResource(R.drawable.arrow_down);
            presencePartDisplay = false;
        }
    }
    private void openHelpPart()
    {
        navigate(R.id.nav_help);
    }

    private void openPreferencesPart()
    {
        navigate(R.id.nav_preferences);
    }

    private void openPrivacyPart()
    {
        navigate(R.id.nav_privacy_and_policy);
    }

    private void showDisplayModeDialog()
    {
        // The dialog opens with the current display mode, and the mode the user picks is stored
        // straight back through dayNightModeManager.
        dialogHelper.showDisplayModeDialog(getContext(), dayNightModeManager.getDisplayMode(),
                displayMode -> dayNightModeManager.setDisplayMode(displayMode));

    }

    private void logOut()
    {
        showLogOutDialog();
    }

    private void openSettings()
    {
        SettingsActivity_.intent(this).start();
    }

    private void openSoundPart()
    {
        navigate(R.id.nav_sound);
    }

    private void openTechnicianSettings()
    {
        TechnicianSettingsActivity_.intent(this).start();
    }

    /**
     * Runs the login manager's exit, unbinds the service and closes the app through ExitActivity.
     * Failures in the last two steps are logged, and the following step still runs.
     */
    private void exit()
    {
        loginManager.exit();

        try {
            if (serviceConnectionManager != null)
                serviceConnectionManager.unbindService();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        try {
            ExitActivity.exitApplication(getContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Navigates only when the parent is a NavHostFragment. With any other parent the request is
     * dropped silently.
     */
    private void navigate(int destination) {
        if (getParentFragment() instanceof NavHostFragment) {
            safeNavigate((NavHostFragment) getParentFragment(), destination, null);
        }
    }

    public void setSettingsItemVisibility()
    {

        if (android.os.Debug.isDebuggerConnected()) {
            applicationDataManager.setShowSettings(true);
        }

        // The row follows the flag stored in applicationDataManager, which the password dialog can
        // set.
        if (applicationDataManager.isShowSettings()) {
            relativeLayoutAppSettingsPart.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutAppSettingsPart.setVisibility(View.GONE);
        }
    }

    public void setTechnicianSettingsItemVisibility()
    {
        if (android.os.Debug.isDebuggerConnected()) {
            applicationDataManager.setShowTechnicianSettings(true);
        }

        // Same pattern as the app settings row, for the technician settings flag.
        if (applicationDataManager.isShowTechnicianSettings()) {
            relativeLayoutTechnicianSettingsPart.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutTechnicianSettingsPart.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the three presence refreshers and then narrows the rows. The row for the current mode
     * is hidden, so in DND the DND row is gone while online stays visible, and emergency is
     * visible if SOS is enabled. A missing settings model or a disconnected user hides all four
     * rows. The standby row is not changed in the connected branch.
     */
    protected void setPresencePart() {

        setPresenceButton();
        setPresenceIcon();
        setPresenceTextView();

        if (relativeLayoutEmergency == null || relativeLayoutOnline == null || relativeLayoutDND == null || relativeLayoutStandby == null)
            return;

        AppSettings settings = settingsManager.getSettingsModel();
        boolean panelVisibility = settings != null;

        if (panelVisibility && applicationDataManager.isMyUserConnected()) {
            PresenceMode currentMode = applicationDataManager.getMyPresence().getPresenceMode();

            if (!applicationDataManager.isEnabledSOS()) {
                relativeLayoutEmergency.setVisibility(View.GONE);
            } else {
                relativeLayoutEmergency.setVisibility(currentMode == PresenceMode.emergency ? View.GONE : View.VISIBLE);
            }
            relativeLayoutOnline.setVisibility(currentMode == PresenceMode.available ? View.GONE : View.VISIBLE);
            relativeLayoutDND.setVisibility(currentMode == PresenceMode.dnd ? View.GONE : View.VISIBLE);

            // The focus link is cleared on both branches, overriding the emergency link that
            // setPresenceButton may have set.
            relativeLayoutOnline.setNextFocusDownId(-1);
        } else {
            relativeLayoutEmergency.setVisibility(View.GONE);
            relativeLayoutOnline.setVisibility(View.GONE);
            relativeLayoutDND.setVisibility(View.GONE);
            relativeLayoutStandby.setVisibility(View.GONE);
            relativeLayoutOnline.setNextFocusDownId(-1);
        }
    }

    /**
     * Sticky, so the last state is delivered as soon as the fragment subscribes. On a disconnect
     * log-out is disabled and dimmed to 20% opacity; on a connect it is enabled and fully opaque.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UIServiceConnectionStateChangedEvent stateChangedEvent) {
        if (!stateChangedEvent.isConnected()) {
            if (relativeLayoutLogOut != null) {
                relativeLayoutLogOut.setEnabled(false);
                relativeLayoutLogOut.setAlpha(0.2f);
            }
        } else if (relativeLayoutLogOut != null) {
            relativeLayoutLogOut.setEnabled(true);
            relativeLayoutLogOut.setAlpha(1f);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 8)
    public void onEvent(UIConnectivityChangedEvent stateChangedEvent) {
        setPresencePart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 9)
    public void onEvent(UIMyUserPresenceChangeEvent changeEvent) {
        setPresencePart();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UIAccountLoadedEvent accountLoadedEvent) {
        if (accountLoadedEvent.getAccount() != null && accountLoadedEvent.getAccount().getAccountSettings().isSOS()) {
            relativeLayoutEmergency.setVisibility(View.VISIBLE);
            relativeLayoutOnline.setNextFocusDownId(R.id.relativeLayoutEmergency);
        }
        else {
            relativeLayoutEmergency.setVisibility(View.GONE);
            relativeLayoutOnline.setNextFocusDownId(-1);
        }
        setPresenceButton();
        setPresenceIcon();
        setPresenceTextView();
        setRegisterUserDetails();
        setRegisterUserRoleColor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UINewApplicationVersionEvent newVersionStatusEvent) {

        // Any status other than UP_TO_DATE shows the update panel, subject to its check for a
        // version string.
        if (newVersionStatusEvent.getVersionStatus() != VersionStatus.UP_TO_DATE) {
            showUpdatePanel(true);
        }
        else {
            showUpdatePanel(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIUserProfileImageChangedEvent uiUserProfileImageChangedEvent)
    {
        // On failure a short toast is shown. On success the stored sign-in image URI for the user
        // is removed and the image is reloaded.
        if (!uiUserProfileImageChangedEvent.isSuccess()) {

            Toast.makeText(getContext(), getString(R.string.toast_upload_user_profile_image_error), Toast.LENGTH_SHORT).show();
        } else {

            contactImageManager.removeSignUserImageUriFromStorage(applicationDataManager.getMyUserId());
            loadUserProfileImage();
        }
    }

    private void toggleUserProfileImageProgressBar(boolean showHide) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Presence presence) {
    }


}
