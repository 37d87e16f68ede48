package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.ApplicationVersionsManager;

/**
 * This class manages the update version dialogs:
 * <p>
 * 1) DialogUpdateReasons
 * This dialog shows the user the reasons to update the application to the latest version.
 * <p>
 * 2) dialogRecommendedUpgradeVersion
 * This dialog offers the user to open Google Play to download the new version
 * and the option to remind later with the 'Remind Later' button.
 * <p>
 * 3) dialogMandatoryUpdateWithDelayOption
 * This dialog forces the user to download the new version,
 * and can optionally show the 'give me five minutes' button which delays the mandatory update.
 * <p>
 * 4) dialogMandatoryUpdateNow
 * This dialog again forces the user to download the new version, without the delay option.
 * <p>
 * 5) dialogAccessFailed
 * Shown when neither Google Play nor a download URL is available.
 * <p>
 * 6) dialogDownloadUpdateSteps
 * Shows the steps to download the new version from the download URL.
 */

public class UpdateVersionDialogsHelper {
    //dialogs
    AlertDialog DialogUpdateReasons;
    /**
     * Each dialog is built on its first show and then reused. dismiss() hides it but never clears
     * the field. Listeners keep the context of the call that built the dialog.
     */
    AlertDialog dialogRecommendedUpgradeVersion;
    AlertDialog dialogMandatoryUpdateNow;
    AlertDialog dialogMandatoryUpdateWithDelayOption;
    AlertDialog dialogAccessFailed;
    AlertDialog dialogDownloadUpdateSteps;

    //manager
    ApplicationVersionsManager applicationVersionsManager;

    // <editor-fold desc="public methods">
    public void showDialogMandatoryUpdateVersion(Context context, boolean showDelayOption, boolean updateNow) {
        //if any other dialog open, close it.
        closeDialogUpdateReasons();
        // Closing the others first keeps a single update dialog on screen.
        closeDialogAccessFailed();
        closeDialogRecommendedUpgradeVersion();
        closeDialogDownloadUpdateSteps();

        //check if need to show access failed before doing the mandatory update
        if (!applicationVersionsManager.isGooglePlayAvailable() && !applicationVersionsManager.isDownloadUrlAvailable()) {
            // The mandatory dialogs are closed too, so the access-failed dialog replaces them
            // rather than stacking on top.
            closeDialogMandatoryUpdateNow();
            closeDialogMandatoryUpdateWithDelayOption();
            showDialogAccessFailed(context, true);
            return;
        }
        //if we can update, so show the normal dialog
        if (updateNow) {
            showDialogMandatoryUpdateNow(context);
        } else {
            showDialogMandatoryUpdateWithDelayOption(context, showDelayOption);
        }
    }

    public void showDialogDownloadUpdateSteps(Context context) {
        // A later call with another context reshows the dialog built for the first one.
        if (dialogDownloadUpdateSteps == null) {
            View v = inflateDialogWithSize(context, R.layout.dialog_download_update_steps);
            dialogDownloadUpdateSteps = showDialog(context, v, true);
            v.findViewById(R.id.imageViewArrowBack).setOnClickListener(view -> dialogDownloadUpdateSteps.dismiss());
            v.findViewById(R.id.buttonUpdateVersion).setOnClickListener(view -> {
                applicationVersionsManager.downloadAppNewVersionFromUrl();
            });
        } else if (!dialogDownloadUpdateSteps.isShowing()) {
            dialogDownloadUpdateSteps.show();
        }
    }

    /**
     * Show a dialog to an user which inform him to a soft and recommended version update
     *
     * @param context - context to display the dialog on
     */

    public void showDialogRecommendedUpgradeVersion(Context context) {
        //if any other dialog open, close it.
        closeDialogUpdateReasons();
        closeDialogAccessFailed();
        closeDialogDownloadUpdateSteps();
        // The recommended dialog also closes any mandatory dialog, so a mandatory one is not left
        // underneath.
        closeDialogMandatoryUpdateWithDelayOption();
        closeDialogMandatoryUpdateNow();

        //check if need to show access failed before doing the recommended update
        if (!applicationVersionsManager.isGooglePlayAvailable() && !applicationVersionsManager.isDownloadUrlAvailable()) {
            // Not mandatory, so this access-failed dialog can be cancelled and shows its back
            // arrow.
            showDialogAccessFailed(context, false);
            return;
        }

        //if we can update, so show the normal dialog
        if (dialogRecommendedUpgradeVersion == null) {
            //init the UI
            View v = inflateDialogWithSize(context, R.layout.dialog_recommended_update_version);
            TextView textViewHavingTrouble = v.findViewById(R.id.textViewHavingTrouble);
            //check if should show the Trouble downloading text
            if (applicationVersionsManager.isDownloadUrlAvailable() && applicationVersionsManager.isGooglePlayAvailable()) {
                textViewHavingTrouble.setVisibility(View.VISIBLE);
                textViewHavingTrouble.setOnClickListener(view -> {
                    showDialogDownloadUpdateSteps(context);
                });
            }

            v.findViewById(R.id.buttonUpdateVersion).setOnClickListener(view -> {
                // Google Play is tried before the download URL.
                if (applicationVersionsManager.isGooglePlayAvailable()) {
                    applicationVersionsManager.openGooglePlayServiceToDownloadApp();
                } else {
                    //updating from the download url
                    showDialogDownloadUpdateSteps(context);
                }
            });

            View buttonRemindLater = v.findViewById(R.id.buttonRemindLater);

            buttonRemindLater.setOnClickListener(view -> {
                // Remind Later only dismisses the dialog; nothing is recorded here.
                dialogRecommendedUpgradeVersion.dismiss();
            });

            //init the dialog
            dialogRecommendedUpgradeVersion = showDialog(context, v, false);

        } else if (!dialogRecommendedUpgradeVersion.isShowing()) {
            //dialog is initialised so just show it if if hidden
            dialogRecommendedUpgradeVersion.show();
        }
    }

    /**
     * Opened from the mandatory dialogs without closing them, so it shows above them.
     */
    public void showDialogUpdateReasons(Context context) {
        //init the UI
        if (DialogUpdateReasons == null) {
            View v = inflateDialogWithSize(context, R.layout.dialog_update_reason);
            //init the dialog
            DialogUpdateReasons = showDialog(context, v, true);
            //set the click listeners
            v.findViewById(R.id.imageViewArrowBack).setOnClickListener(view -> {
                DialogUpdateReasons.dismiss();
            });
        } else if (!DialogUpdateReasons.isShowing()) {
            DialogUpdateReasons.show();
        }
    }

    public void showDialogAccessFailed(Context context, boolean isMandatory) {
        //init the UI
        if (dialogAccessFailed == null) {
            // isMandatory is applied only when the dialog is built. Later calls reshow it with its
            // original cancelable flag and arrow, whatever they pass.
            View v = inflateDialogWithSize(context, R.layout.dialog_access_failed);
            //init the dialog, a mandatory one cannot be canceled
            dialogAccessFailed = showDialog(context, v, !isMandatory);
            //set the arrow
            ImageView imageViewArrowBack = v.findViewById(R.id.imageViewArrowBack);
            // INVISIBLE keeps the arrow's space so the layout does not shift.
            imageViewArrowBack.setVisibility(isMandatory ? View.INVISIBLE : View.VISIBLE);
            if (!isMandatory) {
                //set the click listeners
                imageViewArrowBack.setOnClickListener(view -> {
                    dialogAccessFailed.dismiss();
                });
            }
        } else if (!dialogAccessFailed.isShowing()) {
            dialogAccessFailed.show();
        }
    }

    /**
     * The IsShowing helpers return false before the dialog has ever been built.
     */
    public boolean dialogRecommendedUpgradeVersionIsShowing() {
        if (dialogRecommendedUpgradeVersion == null) return false;
        return dialogRecommendedUpgradeVersion.isShowing();
    }

    public boolean dialogAccessFailedVersionIsShowing() {
        if (dialogAccessFailed == null) return false;
        return dialogAccessFailed.isShowing();
    }

    public boolean dialogUpdateReasonsIsShowing() {
        if (DialogUpdateReasons == null) return false;
        return DialogUpdateReasons.isShowing();
    }

    public boolean dialogDownloadUpdateStepsIsShowing() {
        if (dialogDownloadUpdateSteps == null) return false;
        return dialogDownloadUpdateSteps.isShowing();
    }

    /**
     * Dismisses without clearing the fields, so the next show reuses each dialog.
     */
    public void closeAllUpdateDialogs() {
        closeDialogMandatoryUpdateWithDelayOption();
        closeDialogMandatoryUpdateNow();
        closeDialogAccessFailed();
        closeDialogDownloadUpdateSteps();
        closeDialogRecommendedUpgradeVersion();
        closeDialogUpdateReasons();
    }
    // </editor-fold>

    // <editor-fold desc="private methods">
    private void closeDialogUpdateReasons() {
        if (DialogUpdateReasons != null) {
            DialogUpdateReasons.dismiss();
        }
    }

    private void closeDialogAccessFailed() {
        if (dialogAccessFailed != null) {
            dialogAccessFailed.dismiss();
        }
    }

    private void closeDialogRecommendedUpgradeVersion() {
        if (dialogRecommendedUpgradeVersion != null) {
            dialogRecommendedUpgradeVersion.dismiss();
        }
    }

    private void closeDialogDownloadUpdateSteps() {
        if (dialogDownloadUpdateSteps != null) {
            dialogDownloadUpdateSteps.dismiss();
        }
    }

    private void closeDialogMandatoryUpdateNow() {
        if (dialogMandatoryUpdateNow != null) {
            dialogMandatoryUpdateNow.dismiss();
        }
    }

    private void closeDialogMandatoryUpdateWithDelayOption() {
        if (dialogMandatoryUpdateWithDelayOption != null) {
            dialogMandatoryUpdateWithDelayOption.dismiss();
        }
    }

    /**
     * Show a dialog to an user which force him a mandatory version update.
     * This dialog can be delayed for five more minutes using the button 'give me five more minutes'
     *
     * @param context         - context to display the dialog on (activity)
     * @param shouldShowDelay - boolean to decide if to show the button 'give me five more minutes'
     */
    private void showDialogMandatoryUpdateWithDelayOption(Context context, boolean shouldShowDelay) {
        //verify that the other dialog is not open
        closeDialogMandatoryUpdateNow();

        //init the UI
        if (dialogMandatoryUpdateWithDelayOption == null) {
            //init the dialog
            dialogMandatoryUpdateWithDelayOption = showDialog(context, inflateDialogWithSize(context, R.layout.dialog_mandatory_upgrade_version), false);
        } else if (!dialogMandatoryUpdateWithDelayOption.isShowing()) {
            dialogMandatoryUpdateWithDelayOption.show();
        }

        //setting up the click listeners

        //setting up the upgrade app button
        View buttonUpgradeButton = dialogMandatoryUpdateWithDelayOption.findViewById(R.id.buttonUpdateVersion);
        // findViewById can return null; every lookup below is guarded.
        if (buttonUpgradeButton != null) {
            buttonUpgradeButton.setOnClickListener(view -> {
                if (applicationVersionsManager.isGooglePlayAvailable()) {
                    applicationVersionsManager.openGooglePlayServiceToDownloadApp();
                } else {
                    //updating from the download url
                    showDialogDownloadUpdateSteps(context);
                }
            });
        }

        //setting up the delay button
        Button buttonDelayUpdateButton = dialogMandatoryUpdateWithDelayOption.findViewById(R.id.buttonGiveMeFiveMinutes);
        TextView textViewUpdateExplain = dialogMandatoryUpdateWithDelayOption.findViewById(R.id.textViewUpdateExplain);

        if (shouldShowDelay) {
            //Showing the delay option
            if (textViewUpdateExplain != null)
                textViewUpdateExplain.setVisibility(View.VISIBLE);

            if (buttonDelayUpdateButton != null) {
                buttonDelayUpdateButton.setVisibility(View.VISIBLE);
                buttonDelayUpdateButton.setOnClickListener(view -> {
                    applicationVersionsManager.delayTheMandatoryUpdate();
                    // The delay is recorded in the manager before the dialog is hidden.
                    dialogMandatoryUpdateWithDelayOption.dismiss();
                });
            }
        } else {
            //Not showing the delay option
            if (textViewUpdateExplain != null)
                textViewUpdateExplain.setVisibility(View.INVISIBLE);

            // INVISIBLE keeps the button's space so the layout does not jump between the two
            // modes.
            if (buttonDelayUpdateButton != null)
                buttonDelayUpdateButton.setVisibility(View.INVISIBLE);

        }

        //setting up the steps text
        TextView textViewHavingTrouble = dialogMandatoryUpdateWithDelayOption.findViewById(R.id.textViewHavingTrouble);
        if (textViewHavingTrouble != null) {
            //check if should show the Trouble downloading text
            if (applicationVersionsManager.isDownloadUrlAvailable() && applicationVersionsManager.isGooglePlayAvailable()) {
                textViewHavingTrouble.setVisibility(View.VISIBLE);
                textViewHavingTrouble.setOnClickListener(view -> {
                    showDialogDownloadUpdateSteps(context);
                });
            } else {
                textViewHavingTrouble.setVisibility(View.INVISIBLE);
            }
        }

        //setting up the why text
        View textViewWhyUpdate = dialogMandatoryUpdateWithDelayOption.findViewById(R.id.textViewWhyGetIt);
        if (textViewWhyUpdate != null) {
            textViewWhyUpdate.setOnClickListener(view -> {
                showDialogUpdateReasons(context);
            });
        }
    }

    /**
     * Show a dialog to an user which force him a quick mandatory version update.
     *
     * @param context - context to display the dialog on
     */
    private void showDialogMandatoryUpdateNow(Context context) {
        //verify that the other dialog is not open
        closeDialogMandatoryUpdateWithDelayOption();

        //init the UI
        if (dialogMandatoryUpdateNow == null) {
            // Visibility of the trouble text and all listeners are fixed at build time. A reused
            // dialog keeps them even if source availability changes.
            View v = inflateDialogWithSize(context, R.layout.dialog_mandatory_upgrade_after_five_minutes);

            //setting up the update button
            v.findViewById(R.id.buttonUpdateVersion).setOnClickListener(view -> {
                if (applicationVersionsManager.isGooglePlayAvailable()) {
                    applicationVersionsManager.openGooglePlayServiceToDownloadApp();
                } else {
                    //updating from the download url
                    showDialogDownloadUpdateSteps(context);
                }
            });

            //setting up the trouble update text
            TextView textViewTroubleUpdate = v.findViewById(R.id.textViewHavingTrouble);
            //check if should show the Trouble downloading text
            if (applicationVersionsManager.isDownloadUrlAvailable() && applicationVersionsManager.isGooglePlayAvailable()) {
                textViewTroubleUpdate.setVisibility(View.VISIBLE);
                textViewTroubleUpdate.setOnClickListener(view -> {
                    showDialogDownloadUpdateSteps(context);
                });
            } else {
                textViewTroubleUpdate.setVisibility(View.INVISIBLE);
            }

            //setting up the why text
            View textViewWhyUpdate = v.findViewById(R.id.textViewWhyGetIt);
            textViewWhyUpdate.setOnClickListener(view -> {
                showDialogUpdateReasons(context);
            });

            //init the dialog
            dialogMandatoryUpdateNow = showDialog(context, v, false);
        } else if (!dialogMandatoryUpdateNow.isShowing()) {
            dialogMandatoryUpdateNow.show();
        }
    }

    /**
     * Returns null if context or view is missing. Otherwise the dialog is already shown when
     * returned. Touches outside never dismiss it; the back key does only when isCancelable.
     */
    private AlertDialog showDialog(Context context, View view, boolean isCancelable) {
        if (context == null || view == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.VersionUpdateAlertDialogStyle);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(isCancelable);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own background define the visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog.show();
        return dialog;
    }

    /**
     * Inflated with no parent, so the size comes from the percentages below rather than from a
     * container. Returns null when binding fails.
     */
    private View inflateDialogWithSize(Context context, int resource_id) {
        //inflate dialog view
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), resource_id, null, false);
        if (viewDataBinding == null)
            return null;
        View dialogView = viewDataBinding.getRoot();

        //get the screen size
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        // If the window service is missing, the metrics stay zero and the dialog gets zero minimum
        // size.
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int width_percent_by_resources = context.getResources().getInteger(R.integer.update_version_dialog_percent_width);
        int height_percent_by_resources = context.getResources().getInteger(R.integer.update_version_dialog_percent_height);
        // Integer division truncates: 1080 px at 90 percent gives 972, and 1079 gives 971.
        int dialogScreenWidth = (screenWidth * width_percent_by_resources) / 100;
        int dialogScreenHeight = (screenHeight * height_percent_by_resources) / 100;

        //inflate dialog size
        dialogView.setMinimumWidth(dialogScreenWidth);
        dialogView.setMinimumHeight(dialogScreenHeight);
        RelativeLayout relativeLayout_content = dialogView.findViewById(R.id.relativeLayout_content);
        if (relativeLayout_content != null) {
            // The content view's own layout params are sized directly, so it fills the computed
            // area.
            relativeLayout_content.getLayoutParams().width = dialogScreenWidth;
            relativeLayout_content.getLayoutParams().height = dialogScreenHeight;
        }
        return dialogView;
    }

    // </editor-fold>
}
