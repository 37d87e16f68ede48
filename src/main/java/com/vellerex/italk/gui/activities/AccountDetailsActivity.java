/*
 * Shows the signed-in user's account header above an account details fragment placed in
 * R.id.placeholder. The header holds the display name, the id, initials or a default icon, and a
 * role color swatch, all read from applicationDataManager. It is filled in afterViews, again on
 * each onResume, and whenever a UIAccountLoadedEvent arrives on the main thread. Seven taps on the
 * avatar open a password dialog. A password matching one of two string resources turns on settings
 * or technician settings and asks the fragment to show the matching item. The view fields are
 * plain package fields and must be bound before afterViews runs.
 */
package com.vellerex.italk.gui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIAccountLoadedEvent;
import com.vellerex.italk.gui.fragments.AccountDetailsFragment;
import com.vellerex.italk.gui.fragments.AccountDetailsFragment_;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.helpers.ContactAcronymsHelper;
import com.vellerex.italk.gui.views.listeners.MultiClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountDetailsActivity extends BaseActivity {
    ImageView imageViewBackButton;

    ImageView imageViewContact;

    TextView textViewContactDisplayName;

    TextView textViewContactId;

    ImageView imageViewContactBackground;

    TextView textViewAcronyms;

    ImageView imageViewContactRoleColor;

    /**
     * Kept so the password dialog can ask the fragment to reveal newly unlocked items; it stays
     * null until setRegisterUserDetailsFragment runs.
     */
    private AccountDetailsFragment _registerUserDetailsFragment;

    /**
     * Pixel size loaded from R.dimen.register_contact_big_image_size during the subclass init.
     */
    int registerContactBigImageSize;

    private final String TAG = AccountDetailsActivity.class.getSimpleName();

    /**
     * The header is filled before the fragment is attached, so the tap listener is already in
     * place when the fragment appears.
     */
    public void afterViews() {
        setRegisterUserName();
        setRegisterUserRoleColor();
        setRegisterUserDetailsFragment();
    }

    @Override
    protected void onResume() {
        // The listener is set here and cleared in onPause, so the back button finishes the
        // activity only while it is resumed.
        imageViewBackButton.setOnClickListener(v -> {
            closeActivity(v);
        });
        super.onResume();
        // The header is refreshed on each resume because the stored name, id or role color may
        // have changed while the activity was paused.
        try {
            setRegisterUserName();
            setRegisterUserRoleColor();

        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        imageViewBackButton.setOnClickListener(null);
        super.onPause();
    }

    /**
     * Callback of choose reply group activity
     *
     * @param resultCode resultCode
     * @param data       result data
     */
    protected void chooseReplyGroupActivityResult(int resultCode, Intent data) {
        // Only a RESULT_OK result reaches the extra read; a cancelled result may carry a null
        // Intent.
        if (resultCode != RESULT_OK) {
            return;
        }
        data.getStringExtra("CONTACT_ID");
    }

    private void setRegisterUserDetailsFragment() {
        // An existing fragment found under the class-name tag, for example after recreation, is
        // reused instead of adding a second instance.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AccountDetailsFragment.class.getSimpleName());
        if (fragment instanceof AccountDetailsFragment) {
            _registerUserDetailsFragment = (AccountDetailsFragment) fragment;
        } else {
            _registerUserDetailsFragment = AccountDetailsFragment_.builder().build();
        }
        replaceFragment(R.id.placeholder, _registerUserDetailsFragment);
    }

    /**
     * set image view contact click listener
     */
    private void setImageViewContactClickListener(View view) {
        if (view == null) {
            return;
        }

        // Click sounds are turned off so the seven rapid taps needed for the dialog stay silent.
        view.setSoundEffectsEnabled(false);

        // MultiClickListener is built with 7; its onRequiredClicksReached callback decides whether
        // to show the password dialog.
        view.setOnClickListener(new MultiClickListener(7) {
            @Override
            public void onRequiredClicksReached() {
                boolean showSettings =
                        applicationDataManager.isShowSettings();
                boolean showTechnicianSettings
                        = applicationDataManager.isShowTechnicianSettings();

                // The dialog appears only while both modes are off; once either one is unlocked,
                // further taps do nothing.
                if (!showSettings && !showTechnicianSettings) {
                    showPasswordAppSettingsDialog();
                }
            }
        });
    }

    /**
     * show password application settings
     */
    private void showPasswordAppSettingsDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        // The view is inflated with no parent and not attached, because AlertDialog takes it
        // through setView.
        ViewDataBinding dialogBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.dialog_show_settings, null, false);

        // If inflation yields no binding, no dialog is shown.
        if (dialogBinding == null) {
            return;
        }

        View view = dialogBinding.getRoot();

        dialogBuilder.setView(view);

        dialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            dialog.cancel();
        });

        dialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {

            // The field is looked up at click time from the inflated root, so it reads whatever
            // the user typed.
            final EditText editTextPassword = view.findViewById(R.id.TextViewPassword);
            String password = editTextPassword.getText().toString();

            // Empty input changes nothing; the dialog still closes because AlertDialog buttons
            // dismiss it after their handler.
            if (TextUtils.isEmpty(password)) {
                return;
            }

            String settings_password = getString(R.string.settings_password);
            String technician_settings_password = getString(R.string.technician_settings_password);
            // The settings password is checked first. If both resources held the same text, only
            // settings would be enabled and technician settings would stay off.
            if (password.equals(settings_password)) {
                applicationDataManager.setShowSettings(true);
                // The guard covers a dialog opened before the fragment field was assigned.
                if (_registerUserDetailsFragment != null) {
                    _registerUserDetailsFragment.setSettingsItemVisibility();
                }
            } else if (password.equals(technician_settings_password)) {
                applicationDataManager.setShowTechnicianSettings(true);
                if (_registerUserDetailsFragment != null) {
                    _registerUserDetailsFragment.setTechnicianSettingsItemVisibility();
                }
            }
            dialog.cancel();
        });

        final AlertDialog dialog = dialogBuilder.create();

        // The dialog is shown before getButton is called, because AlertDialog creates its buttons
        // only on show and getButton returns null before that.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // Both buttons use the dark background color at half alpha (0.5F).
        negativeButton.setTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(this, R.color.wb_bg_dark), 0.5F));

        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(this, R.color.wb_bg_dark), 0.5F));
    }

    /**
     * set register user name and id
     */
    private void setRegisterUserName() {

        String phoneNumber = applicationDataManager.getMyUserDisplayId();
        // The id value from getMyUserDisplayId is used as the phone number.
        String displayName = applicationDataManager.getMyUserDisplayName();

        // With no display name, the id moves into the name line and the id line is cleared. The
        // default icon is shown and becomes the tap target. For example, an empty name with id
        // "123" shows "123" as the name and a blank id line.
        if (displayName == null || displayName.isEmpty()) {
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                textViewContactDisplayName.setText(phoneNumber);
            } else {
                textViewContactDisplayName.setText("");
            }
            textViewContactId.setText("");

            if (imageViewContact != null) {
                imageViewContact.setImageResource(R.drawable.user_icon);
                imageViewContact.setVisibility(View.VISIBLE);
            }

            setImageViewContactClickListener(imageViewContact);

        } else {

            // With a display name, both lines are filled, the initials text is set, the icon is
            // hidden, and the background image becomes the tap target.
            textViewContactDisplayName.setText(displayName);
            textViewContactId.setText(phoneNumber);


            if (textViewAcronyms != null) {
                String customAcronyms = ContactAcronymsHelper.getContactAcronyms(applicationDataManager.getMyUserDisplayName());
                textViewAcronyms.setText(customAcronyms);
            }
            if (imageViewContact != null) {
                imageViewContact.setVisibility(View.GONE);
            }
            setImageViewContactClickListener(imageViewContactBackground);
        }

        // The selected state lets the name scroll if its layout uses marquee ellipsizing.
        textViewContactDisplayName.setSelected(true);
    }

    private void setRegisterUserRoleColor() {


        // A layout without the swatch view skips role coloring entirely.
        if (imageViewContactRoleColor == null) {
            return;
        }

        String roleColor = applicationDataManager.getMyUserRoleColor();
        boolean isColorSet = false;

        // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException on anything else. A bad value is logged and the swatch is
        // hidden, while "#FF0000" tints it red and shows it. An empty value hides it without
        // parsing.
        if (!TextUtils.isEmpty(roleColor)) {
            try {
                int colorValue = Color.parseColor(roleColor);
                imageViewContactRoleColor.setColorFilter(colorValue);
                isColorSet = true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }
        imageViewContactRoleColor.setVisibility(isColorSet ? View.VISIBLE : View.GONE);
    }

    /**
     * close activity
     *
     * @param view clicked view
     */
    private void closeActivity(View view) {
        finish();
    }


    /**
     * Main thread mode is required because the handler updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIAccountLoadedEvent event) {
        setRegisterUserName();
        setRegisterUserRoleColor();
    }
}
