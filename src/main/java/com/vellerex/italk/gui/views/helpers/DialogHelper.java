/*
 * Builds and shows the app's dialogs: confirmation alerts, single-choice pickers for settings,
 * information panels and a menu for a long click on a map marker. Most methods inflate a layout
 * (often through DataBindingUtil), build an AlertDialog on it, wire its buttons or radio group to
 * one of the listener interfaces declared here, then show it. Click handlers usually dismiss the
 * dialog before they call the listener. The picker dialogs get their layout from a private helper
 * that checks the current value first, and only then attach the change listener. Many methods
 * return the shown dialog so the caller can dismiss it later.
 */
package com.vellerex.italk.gui.views.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.TalkFragment;
import com.vellerex.italk.gui.models.MapLongClickItem;
import com.vellerex.italk.service.models.DisplayMode;
import com.vellerex.italk.service.models.IncomingPttIndicationType;
import com.pelberen.sdk.models.HomepageOption;
import com.pelberen.sdk.models.NotificationsType;
import com.pelberen.sdk.models.location.UserLocationMethod;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

    /**
     * Receives the two button choices of showCancelEmergencyDialog, matched by button label rather
     * than by button slot.
     */
    public interface EmergencyDialogListener{
        void emergencyDialogOnOkClick();
        void emergencyDialogOnCancelClick();
    }

    /**
     * Receives the method picked in showUserLocationMethodDialog, already converted from its
     * integer resource value.
     */
    public interface LocationDialogListener{
        void locationChange(UserLocationMethod userLocationMethod);
    }

    /**
     * Receives the mode picked in showDisplayModeDialog; the call comes after the dialog has been
     * dismissed.
     */
    public interface DisplayModeDialogListener{
        void displayModeChange(DisplayMode displayMode);
    }

    /**
     * Receives the picked type from showNotificationTypeDialog; dismiss() fires on every
     * dismissal, whether or not a type was picked.
     */
    public interface NotificationTypeDialogListener{
        void notificationsTypeChange(NotificationsType notificationsType);
        void dismiss();
    }

    /**
     * Receives the option picked in showDefaultHomepageOptionsDialog, converted through
     * HomepageOption.fromValue.
     */
    public interface DefaultHomePageDialogListener{
        void homepageChange(HomepageOption homepageOption);
    }

    /**
     * Receives the two choices of showAllowDisplayOverOtherAppsDialog; the dialog is dismissed
     * before either call.
     */
    public interface AllowBringAppToForegroundDialogListener{
        void openSettings();
        void cancel();
    }

    /**
     * Used by showIncomingPttIndicationDialog and its layout helper;
     * onOpenAppWhenButtonAlreadySelected covers a tap on an open_app button that is already
     * checked, which the radio group does not report.
     */
    public interface IncomingPttIndicationDialogListener{
        void notificationsTypeChange(IncomingPttIndicationType type);
        void onOpenAppWhenButtonAlreadySelected();
        void dismiss();
    }

    /**
     * Receives the MapLongClickItem at the tapped row of the adapter built by
     * getMapLongClickListOptions.
     */
    public interface MapLongClickDialogListener{
        void onItemClick(MapLongClickItem item);
    }

    /**
     * Receives the two button choices of showCallLogsDeletionAlert, each called after the dialog
     * is dismissed.
     */
    public interface DeleteCallLogListener {
        void deleteCallLog();
        void cancel();
    }

    /**
     * Message text and button labels read by showCancelEmergencyDialog; they are not set anywhere
     * in this class, so they must hold values before that method runs.
     */
    String cancel_emergency_mode,ok,cancel;
    /**
     * Message text colour in showCancelEmergencyDialog, and the base of the half-transparent
     * colour of its cancel button.
     */
    int color_white;
    /**
     * Top padding of the emergency message TextView, in pixels.
     */
    int text_margin;
    /**
     * One Drawable is set as the background of both emergency dialog buttons.
     */
    Drawable selection_indication_rect;
    Context context;

    /**
     * Returns null when context is null or the layout cannot be inflated; otherwise it returns the
     * dialog already shown.
     */
    public AlertDialog showCallLogsDeletionAlert(Context context, int size, DeleteCallLogListener listener){
        if(context==null)
            return null;
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.dialog_remove_call_log,null, false);

        if(binding==null)
            return null;

        View contentView = binding.getRoot();

        TextView textViewHeader = contentView.findViewById(R.id.textViewHeader);
        if(textViewHeader!=null) {
            // The title resource is a format string and size fills its placeholder, so a size of 3
            // puts 3 into the header.
            String header = String.format(context.getString(R.string.callLogsDeletionAlertTitle), size);
            textViewHeader.setText(header);
        }

        Button cancel = contentView.findViewById(R.id.buttonCancel);
        Button delete = contentView.findViewById(R.id.buttonDelete);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        alertDialogBuilder.setView(contentView);

        AlertDialog callLogsDeletionAlert = alertDialogBuilder.create();
        // The dialog can be neither cancelled nor closed by an outside touch, so only the two
        // buttons close it, and only if the layout has them.
        callLogsDeletionAlert.setCanceledOnTouchOutside(false);
        callLogsDeletionAlert.setCancelable(false);

        if(cancel!=null)
            cancel.setOnClickListener((View.OnClickListener) view -> {
                callLogsDeletionAlert.dismiss();
                if(listener!=null)
                    listener.cancel();
            });

        if(delete!=null)
            delete.setOnClickListener((View.OnClickListener) view -> {
                callLogsDeletionAlert.dismiss();
                if(listener!=null)
                    listener.deleteCallLog();
            });

        // A transparent window background lets the inflated layout draw its own background and
        // corners.
        if(callLogsDeletionAlert.getWindow()!=null)
            callLogsDeletionAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        callLogsDeletionAlert.show();

        return callLogsDeletionAlert;
    }

    /**
     * Static variant built on the standard AlertDialog title, message and buttons; it returns
     * nothing, and both listeners are handed straight to the builder.
     */
    public static void showCallLogsDeletionAlert2(Context context, int size, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        builder.setMessage(context.getString(R.string.callLogsDeletionAlertMessage));
        String title = String.format(context.getString(R.string.callLogsDeletionAlertTitle), size);
        builder.setTitle(title);
        builder.setNegativeButton(context.getString(R.string.cancel),cancelListener);
        builder.setPositiveButton(context.getString(R.string.delete),okListener);

        AlertDialog alert = builder.create();
        // getButton returns null until the dialog has been shown, so show() has to come before the
        // button styling below.
        alert.show();

        // A single LayoutParams object, with 10 px margins left, right and bottom, is given to
        // both buttons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10,0,10,10);
        Button cancelButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(context,R.color.wb_primary));
        cancelButton.setBackground(ContextCompat.getDrawable(context,R.drawable.selection_indication_rect));
        cancelButton.setLayoutParams(layoutParams);
        cancelButton.setPadding(10,10,10,0);
        cancelButton.setFocusable(true);

        Button okButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(ContextCompat.getColor(context,R.color.wb_primary));
        okButton.setBackground(ContextCompat.getDrawable(context,R.drawable.selection_indication_rect));
        okButton.setLayoutParams(layoutParams);
        okButton.setPadding(20,10,20,0);
        okButton.setFocusable(true);
    }

    /**
     * Shows a message-only dialog made from the fields above; the primary colour comes from
     * ThemeColorsHelper, and each button reports through the listener after the dialog closes.
     */
    public void showCancelEmergencyDialog(final Context context, final EmergencyDialogListener listener) {
        int wb_primary = ThemeColorsHelper.getPrimaryColor(context);

        AlertDialog.Builder emergencyDialogBuilder = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        // The message is a plain TextView used as the custom view, so its padding, centring,
        // colour and size are all set here.
        TextView dialog_message = new TextView(context);
        dialog_message.setText(cancel_emergency_mode);
        dialog_message.setPadding(10, text_margin, 15, 10);
        dialog_message.setGravity(Gravity.CENTER);
        dialog_message.setTextColor(color_white);
        dialog_message.setTextSize(15);
        dialog_message.setFocusable(true);

        emergencyDialogBuilder.setView(dialog_message);

        // The ok label sits in the negative slot and the cancel label in the positive slot; each
        // lambda calls the listener method that matches its label, not its slot.
        emergencyDialogBuilder.setNegativeButton(ok, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if(listener!=null)
                listener.emergencyDialogOnOkClick();
        });
        emergencyDialogBuilder.setPositiveButton(cancel, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if(listener!=null)
                listener.emergencyDialogOnCancelClick();
        });

        final AlertDialog alertDialog = emergencyDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Buttons exist only after show(), so the styling below has to follow it.
        alertDialog.show();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,10);
        Button okButtonEmergencyButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        okButtonEmergencyButton.setTextColor(wb_primary);
        okButtonEmergencyButton.setBackground(selection_indication_rect);
        okButtonEmergencyButton.setLayoutParams(layoutParams);
        okButtonEmergencyButton.setPadding(10,10,10,0);
        okButtonEmergencyButton.setFocusable(true);

        Button cancelEmergencyButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The cancel button uses color_white at alpha 0.5, which fades it next to the
        // primary-coloured ok button.
        cancelEmergencyButton.setTextColor(ColorTransparentHelper.getColorWithAlpha(color_white,0.5f));
        cancelEmergencyButton.setBackground(selection_indication_rect);
        cancelEmergencyButton.setLayoutParams(layoutParams);
        cancelEmergencyButton.setPadding(20,10,20,0);
        cancelEmergencyButton.setFocusable(true);
    }

    /**
     * Returns null for a null context; the single OK button cancels the dialog first, then passes
     * the same dialog and button id on to actionsListener.
     */
    public AlertDialog showDeactivatedFromServerDialog(Context context,DialogInterface.OnClickListener actionsListener){
        if(context==null)
            return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        builder.setMessage(context.getString(R.string.deactivated_from_server));
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, id) -> {
            dialog.cancel();
            if(actionsListener!=null)
                actionsListener.onClick(dialog,id);
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Only outside touches are blocked here; the back key can still cancel, because
        // setCancelable is left at its default.
        alertDialog.setCanceledOnTouchOutside(false);
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The button is looked up after show(), so it exists here; its text takes the theme
        // primary colour on a transparent background.
        if(button!=null) {
            button.setTextColor(ThemeColorsHelper.getPrimaryColor(context));
            button.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        return alertDialog;
    }

    /**
     * Shows device identifiers with a login button; the dialog is not cancelable and nothing here
     * dismisses it, so closing it is left to loginListener or to the caller holding the returned
     * dialog.
     */
    public AlertDialog showDeviceDetailsDialog(Context context, String imei, String imsi, View.OnClickListener loginListener){
        if(context==null)
            return null;

        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.dialog_device_details,null, false);

        if(binding==null)
            return null;

        View contentView = binding.getRoot();

        Button button_continue = contentView.findViewById(R.id.buttonLogIn);
        // The login listener is attached only when both the button and the listener exist;
        // otherwise a tap does nothing.
        if (button_continue!=null && loginListener!=null)
            button_continue.setOnClickListener(loginListener);

        TextView textViewImei = contentView.findViewById(R.id.textViewImei);
        if(textViewImei!=null)
            textViewImei.setText(context.getString(R.string.imei,imei==null?"":imei));

        TextView textViewImsi = contentView.findViewById(R.id.textViewImsi);
        if(textViewImsi!=null)
            textViewImsi.setText(context.getString(R.string.imsi,imsi==null?"":imsi));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        alertDialogBuilder.setView(contentView);

        AlertDialog deviceDetailsDialog = alertDialogBuilder.create();
        deviceDetailsDialog.setCanceledOnTouchOutside(false);
        deviceDetailsDialog.setCancelable(false);

        if(deviceDetailsDialog.getWindow()!=null)
            deviceDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deviceDetailsDialog.show();

        return deviceDetailsDialog;
    }

    /**
     * Shows the IMEI with a copy icon; the dialog closes on an outside touch, and null is returned
     * only for a null context.
     */
    public AlertDialog showDeviceImeiDialog(Context context,String IMEI){
        if(context==null)
            return null;

        AlertDialog alertDialog;
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View llLayout = layoutinflater.inflate(R.layout.dialog_imei, null);

        TextView textViewIMEI= llLayout.findViewById(R.id.editTextImei);
        if(textViewIMEI!=null)
            textViewIMEI.setText(IMEI);

        ImageView imageCopy = llLayout.findViewById(R.id.imageViewCopy);
        // The copy handler reads the TextView text at tap time, not the IMEI argument, and then
        // shows a short toast.
        imageCopy.setOnClickListener((View.OnClickListener) view -> {
            setClipboard(context, textViewIMEI.getText().toString());
            Toast.makeText(context,R.string.text_copied,Toast.LENGTH_SHORT).show();
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Dialog);
        alertDialogBuilder.setView(llLayout);
        alertDialog =   alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if(alertDialog.getWindow()!=null)
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Maps the current option to its row by comparing homepageValue.get() against the parallel
     * integer array; the string array must list the labels in the same order.
     */
    public void showDefaultHomepageOptionsDialog(Context context, HomepageOption homepageValue, final DefaultHomePageDialogListener defaultHomePageDialogListener){
        final int[] listValuesHomepage = context.getResources().getIntArray(R.array.listArrayHomepageOptionsValues);
        final String[] listArrayHomepage = context.getResources().getStringArray(R.array.listArrayHomepageOptions);

        // Stays 0 when no value matches, so the first row is pre-checked; if the current value
        // equals the third entry, index becomes 2.
        int index = 0;
        for(int i =0 ;i<listValuesHomepage.length;i++){
            if(listValuesHomepage[i]==homepageValue.get()){
                index = i;
                break;
            }
        }

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        // Single-choice lists do not close themselves when a row is picked, so the handler
        // dismisses the dialog after it reports the option.
        builderSingle.setSingleChoiceItems(listArrayHomepage, index, (dialog, which) -> {
            HomepageOption selectedHomepage = HomepageOption.fromValue(listValuesHomepage[which]);
            defaultHomePageDialogListener.homepageChange(selectedHomepage);
            dialog.dismiss();
        });
        AlertDialog alertDialog = builderSingle.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Same scheme as the homepage picker: integer values and labels are parallel arrays, and the
     * row is looked up by userLocationMethodValue.get().
     */
    public void showUserLocationMethodDialog(Context context, UserLocationMethod userLocationMethodValue, final LocationDialogListener userLocationMethodListener){
        final int[] listUserLocationMethodValues = context.getResources().getIntArray(R.array.listValuesUserLocationMethod);
        final String[] listUserLocationMethod = context.getResources().getStringArray(R.array.listArrayUserLocationMethod);

        // Falls back to row 0 when the current method's value is not in the array.
        int index = 0;
        for(int i =0 ;i<listUserLocationMethodValues.length;i++){
            if(listUserLocationMethodValues[i]==userLocationMethodValue.get()){
                index = i;
                break;
            }
        }

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        builderSingle.setSingleChoiceItems(listUserLocationMethod, index, (dialog, which) -> {
            UserLocationMethod userLocationMethod = UserLocationMethod.fromValue(listUserLocationMethodValues[which]);
            userLocationMethodListener.locationChange(userLocationMethod);
            dialog.dismiss();
        });
        AlertDialog alertDialog = builderSingle.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable, untitled plain Dialog whose only way out is the close text view.
     */
    public void showUnassignedUser(Activity context) {
        if(context==null)
            return;
        final Dialog dialog = new Dialog(context);
        // A window feature has to be requested before setContentView, so this call must stay ahead
        // of the layout being set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.dialog_unassigned_user,null, false);

        if(binding==null)
            return;

        View contentView = binding.getRoot();
        dialog.setContentView(contentView);

        TextView close = dialog.findViewById(R.id.textViewClose);
        close.setOnClickListener((View.OnClickListener) view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The radio group comes back already checked for mode; the change listener is attached
     * afterwards, so that initial check does not fire it.
     */
    public void showDisplayModeDialog(Context context, DisplayMode mode, DisplayModeDialogListener listener) {
        View contentView = getDisplayModeDialogLayout(context,mode);

        if (contentView == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Dialog);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // getWindow is called without a null check here, unlike the earlier dialogs.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup_display_mode_state);
        // Picking a different button dismisses the dialog first and then reports the mode; tapping
        // the button that is already checked changes nothing, so the dialog stays open.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(dialog!=null)
                dialog.dismiss();

            if (listener == null)
                return;

            switch (checkedId) {
                case R.id.radioButton_dark_mode:
                    listener.displayModeChange(DisplayMode.Dark);
                    break;
                case R.id.radioButton_light_mode:
                    listener.displayModeChange(DisplayMode.Light);
                    break;
                case R.id.radioButton_system_default:
                    listener.displayModeChange(DisplayMode.System_default);
                    break;
            }
        });

        if(dialog !=null)
            dialog.show();
    }

    /**
     * Returns null when the layout cannot be built; otherwise the listener gets the picked type
     * and, through the dismiss listener, a dismiss() call for each closing.
     */
    public AlertDialog showNotificationTypeDialog(Context context, NotificationsType currentType, int dialogTitleTextRes, NotificationTypeDialogListener listener) {
        View contentView = getNotificationTypeDialogLayout(context,currentType,dialogTitleTextRes);

        if (contentView == null)
            return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Dialog);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup_notification_type);
        // Only a change of checked button fires this, because the current type was checked before
        // the listener was attached.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(dialog!=null)
                dialog.dismiss();

            if (listener == null)
                return;

            switch (checkedId) {
                case R.id.radioButton_all_notification:
                    listener.notificationsTypeChange(NotificationsType.ALL);
                    break;
                case R.id.radioButton_in_app_notification:
                    listener.notificationsTypeChange(NotificationsType.IN_APP_ONLY);
                    break;
                case R.id.radioButton_no_notification:
                    listener.notificationsTypeChange(NotificationsType.NONE);
                    break;
                case R.id.radioButton_os_notification:
                    listener.notificationsTypeChange(NotificationsType.OS_ONLY);
                    break;
            }
        });

        // Runs for every dismissal, both the one after a selection and the one from an outside
        // touch, so callers get dismiss() in both cases.
        dialog.setOnDismissListener(dialogInterface -> {
            if(listener!=null)
                listener.dismiss();
        });

        if(dialog !=null)
            dialog.show();

        return dialog;

    }

    /**
     * Unlike the other pickers, choosing a radio button does not close this dialog; it closes
     * through an outside touch or the back key, and each closing calls listener.dismiss().
     */
    public AlertDialog showIncomingPttIndicationDialog(Context context, IncomingPttIndicationType currentType, boolean shouldAllowPttIndicationsLightUpScreen, boolean shouldAllowOpenApp, IncomingPttIndicationDialogListener listener) {
        View contentView = getIncomingPttIndicationTypeDialogLayout(context,currentType, shouldAllowPttIndicationsLightUpScreen, shouldAllowOpenApp, listener);

        if (contentView == null)
            return null;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Dialog);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup_incoming_ptt_indication_type);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // dialog is never null at this point, so this returns exactly when listener is null
            // and no type is reported.
            if (dialog != null && listener == null)
                return;

            // The dialog is left open after each change, so the user can switch several times and
            // the listener hears each one.
            switch (checkedId) {
                case R.id.radioButton_do_nothing:
                    listener.notificationsTypeChange(IncomingPttIndicationType.none);
                    break;
                case R.id.radioButton_light_up_screen:
                    listener.notificationsTypeChange(IncomingPttIndicationType.light_up_screen);
                    break;
                case R.id.radioButton_open_app:
                    listener.notificationsTypeChange(IncomingPttIndicationType.open_app);
                    break;
            }
        });

        dialog.setOnDismissListener(dialogInterface -> {
            if(listener!=null)
                listener.dismiss();
        });

        if(dialog !=null)
            dialog.show();

        return dialog;

    }

    /**
     * Returns null if inflation fails; both text views dismiss the dialog before they call the
     * listener, and outside touches do not close it.
     */
    public AlertDialog showAllowDisplayOverOtherAppsDialog(Context context, AllowBringAppToForegroundDialogListener listener) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.dialog_allow_bring_app_to_foreground,null, false);

        if(binding==null)
            return null;

        View contentView = binding.getRoot();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Dialog);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textViewOpenSettings = contentView.findViewById(R.id.textViewOpenSettings);
        TextView textViewCancel = contentView.findViewById(R.id.textViewCancel);

        textViewCancel.setOnClickListener((View.OnClickListener) view -> {
            if(dialog!=null)
                dialog.dismiss();

            if(listener!=null)
                listener.cancel();
        });
        textViewOpenSettings.setOnClickListener((View.OnClickListener) view -> {
            if(dialog!=null)
                dialog.dismiss();

            if(listener!=null)
                listener.openSettings();
        });

        if(dialog !=null)
            dialog.show();

        return dialog;
    }

    /**
     * Static alert that cannot be cancelled; open_settings opens the app's details screen with
     * requestCode, and no_thanks only dismisses.
     */
    public static AlertDialog showLimitedFunctionalityAlert(final Activity activity, int messageResValue, int requestCode, DialogInterface.OnCancelListener onCancelListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        builder.setTitle(R.string.functionalityLimited);
        builder.setMessage(messageResValue);
        builder.setCancelable(false);
        // Add the buttons
        builder.setPositiveButton(R.string.open_settings, (dialog, id) -> {
            openSettings(activity,requestCode);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.no_thanks, (dialog, id) -> {
            // User cancelled the dialog
            dialog.dismiss();
        });
        // The button handlers dismiss instead of cancel, and setCancelable(false) blocks the back
        // key, so onCancelListener runs only if cancel() is called on the returned dialog.
        builder.setOnCancelListener(onCancelListener);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Inflates layoutValue and sizes it to a share of the screen taken from two integer percentage
     * resources; returns null if the layout cannot be bound.
     */
    public static View inflateDialogWithSize(Context context, int layoutValue){
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),layoutValue,null, false);

        if(binding==null)
            return null;

        View contentView = binding.getRoot();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // If the window manager is missing, metrics keeps its zero fields and both sizes come out
        // as 0.
        DisplayMetrics metrics = new DisplayMetrics();
        if(wm!=null)
            wm.getDefaultDisplay().getMetrics(metrics);

        // Multiplying before dividing keeps integer precision: a 1080 px wide screen with a value
        // of 80 gives 1080 * 80 / 100 = 864 px.
        int width = metrics.widthPixels * context.getResources().getInteger(R.integer.update_version_dialog_percent_width) / 100;
        int height = metrics.heightPixels * context.getResources().getInteger(R.integer.update_version_dialog_percent_height) / 100;

        contentView.setMinimumWidth(width);
        contentView.setMinimumHeight(height);

        // The inner relativeLayout_content, when the layout has one, gets the same size, because
        // the minimum size alone does not force its layout params.
        RelativeLayout content = contentView.findViewById(R.id.relativeLayout_content);
        if(content!=null) {
            content.getLayoutParams().width = width;
            content.getLayoutParams().height = height;
        }

        return contentView;
    }

    /**
     * Builds a list menu from getMapLongClickListOptions; the ArrayAdapter shows each item's
     * toString in the dialog_map_long_click row view.
     */
    public AlertDialog showMapLongClickDialog(Context context, boolean isMuted,boolean showTextButton, boolean isFocusUser, MapLongClickDialogListener onItemClickListener) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context,R.style.AlertDialogStyle);

        ArrayAdapter<MapLongClickItem> adapter = new ArrayAdapter<MapLongClickItem>(context, R.layout.dialog_map_long_click, getMapLongClickListOptions(context,isMuted, showTextButton, isFocusUser));

        // Items set through setAdapter close the dialog once this handler returns; which indexes
        // the same list, so adapter.getItem(which) is the tapped item.
        builderSingle.setAdapter(adapter, (dialog, which) -> {
            if(onItemClickListener!=null)
                onItemClickListener.onItemClick(adapter.getItem(which));
        });

        AlertDialog alert = builderSingle.create();

        // The window exists once create() has run, so the background and size can be set before
        // show().
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        alert.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        alert.setCanceledOnTouchOutside(true);

        if(alert!=null)
            alert.show();

        return alert;
    }

    // Helper functions

    private View getDisplayModeDialogLayout(Context context, DisplayMode mode) {
        // Returns a display-mode layout with one radio button checked: Dark and Light map to their
        // own buttons, and every other mode to system default.
        if(context==null)
            return null;

        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.dialog_display_mode,null, false);

        if(binding==null)
            return null;

        View contentView = binding.getRoot();

        RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup_display_mode_state);

        // mode must not be null, because a switch on a null enum throws NullPointerException.
        switch (mode) {
            case Dark:
                radioGroup.check(R.id.radioButton_dark_mode);
                break;
            case Light:
                radioGroup.check(R.id.radioButton_light_mode);
                break;
            default:
                radioGroup.check(R.id.radioButton_system_default);
                break;
        }
        
        return contentView;
    }

    /**
     * Returns the notification-type layout with the current type checked and its header text set
     * from dialogTitleTextRes.
     */
    private View getNotificationTypeDialogLayout(Context context, NotificationsType currentType, int dialogTitleTextRes) {
        if(context==null)
            return null;

        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.dialog_notification_type,null, false);

        if(binding==null)
            return null;

        View contentView = binding.getRoot();

        RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup_notification_type);

        if(radioGroup!=null){
            // currentType must not be null here, since a switch on a null enum throws.
            switch (currentType) {
                case NONE:
                    radioGroup.check(R.id.radioButton_no_notification);
                    break;
                case IN_APP_ONLY:
                    radioGroup.check(R.id.radioButton_in_app_notification);
                    break;
                case OS_ONLY:
                    radioGroup.check(R.id.radioButton_os_notification);
                    break;
                case ALL:
                    radioGroup.check(R.id.radioButton_all_notification);
                    break;
            }
        }

        TextView textViewTitle = contentView.findViewById(R.id.textViewHeader);
        // setText with an int treats dialogTitleTextRes as a string resource id, not as a number
        // to show.
        textViewTitle.setText(dialogTitleTextRes);
        
        return contentView;
    }

    /**
     * Checks the current type, unless it is null, and then adjusts the light_up_screen and
     * open_app options to the two permission flags.
     */
    private View getIncomingPttIndicationTypeDialogLayout(Context context, IncomingPttIndicationType currentType, boolean shouldAllowPttIndicationsLightUpScreen, boolean shouldAllowOpenApp, IncomingPttIndicationDialogListener listener) {
        if(context==null)
            return null;

        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.dialog_incoming_ptt_indication_type,null, false);

        if(binding==null)
            return null;

        View contentView = binding.getRoot();

        RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup_incoming_ptt_indication_type);

        // With a null currentType no button is checked, and the open_app block below is skipped.
        if(radioGroup!=null && currentType!=null){
            switch (currentType) {
                case light_up_screen:
                    radioGroup.check(R.id.radioButton_light_up_screen);
                    break;
                case open_app:
                    radioGroup.check(R.id.radioButton_open_app);
                    break;
                case none:
                    radioGroup.check(R.id.radioButton_do_nothing);
                    break;
            }
        }

        // When lighting the screen is not allowed, its button is disabled and faded to half alpha,
        // and the enable hint is shown.
        if(!shouldAllowPttIndicationsLightUpScreen){
            TextView textViewEnableNotification = contentView.findViewById(R.id.textViewEnableNotification);
            textViewEnableNotification.setVisibility(View.VISIBLE);
            RadioButton radioButtonLightUpScreen = contentView.findViewById(R.id.radioButton_light_up_screen);
            radioButtonLightUpScreen.setEnabled(false);
            radioButtonLightUpScreen.setAlpha(0.5f);
        }

        // This applies only on Android 10 (Q) or later, when open_app is the current choice but is
        // no longer allowed. The option is faded and the reason is shown; it stays enabled, so a
        // tap on it reaches the listener.
        if(currentType== IncomingPttIndicationType.open_app && !shouldAllowOpenApp && Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q){
            TextView textViewEnableOpenApp = contentView.findViewById(R.id.textViewEnableOpenApp);
            textViewEnableOpenApp.setVisibility(View.VISIBLE);
            RadioButton radioButtonOpenApp = contentView.findViewById(R.id.radioButton_open_app);
            radioButtonOpenApp.setAlpha(0.5f);

            // Tapping an already-checked radio button does not change the checked state, so the
            // group listener never fires; this click listener is the only way that tap reaches the
            // caller.
            radioButtonOpenApp.setOnClickListener((View.OnClickListener) v -> {
                listener.onOpenAppWhenButtonAlreadySelected();
            });
        }

        return contentView;
    }

    /**
     * Below API 11 the legacy text clipboard takes the string directly; from API 11 on, a
     * plain-text ClipData with the label "Copied Text" becomes the primary clip.
     */
    private void setClipboard(Context context, String text) {
        if(Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);

        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Opens the system details screen for this app; the result comes back to the activity's
     * onActivityResult under requestCode.
     */
    private static void openSettings(Activity context, int requestCode){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds package:<package name> with TalkFragment's canonical name as the
        // URI fragment.
        Uri uri = Uri.fromParts("package", context.getPackageName(), TalkFragment.class.getCanonicalName());
        intent.setData(uri);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Builds four to six items in fixed order: optional text, mute or unmute, open contact, focus
     * or unfocus, share location, optional navigate.
     */
    private List<MapLongClickItem> getMapLongClickListOptions(Context context, boolean isMuted, boolean showTextButton, boolean isFocusUser) {
        List<MapLongClickItem> mapLongClickItems =  new ArrayList<>();

        // With showTextButton false and no location app, the list is MUTE, OPEN_USER, FOCUS,
        // SHARE_LOCATION, so row 0 is MUTE.
        if(showTextButton)
            mapLongClickItems.add(new MapLongClickItem(context.getString(R.string.text_contact), MapLongClickItem.MarkerMenuItem.TEXT_USER));

        // The label follows the current state: a muted contact shows the unmute string and an
        // unmuted one shows mute, while the item type stays MUTE.
        mapLongClickItems.add(new MapLongClickItem(isMuted?context.getString(R.string.dialod_unmute):context.getString(R.string.mute), MapLongClickItem.MarkerMenuItem.MUTE));
        mapLongClickItems.add(new MapLongClickItem(context.getString(R.string.open_contact), MapLongClickItem.MarkerMenuItem.OPEN_USER));
        mapLongClickItems.add(new MapLongClickItem((isFocusUser?context.getString(R.string.unFocus):context.getString(R.string.focus_mode)), MapLongClickItem.MarkerMenuItem.FOCUS));
        mapLongClickItems.add(new MapLongClickItem(context.getString(R.string.share_current_location), MapLongClickItem.MarkerMenuItem.SHARE_LOCATION));

        // The navigate item is added only when OSHelper reports a location app, so it is always
        // last when present.
        if(OSHelper.isLocationAppAvailable(context))
            mapLongClickItems.add(new MapLongClickItem(context.getString(R.string.navigate), MapLongClickItem.MarkerMenuItem.NAVIGATE));

        return mapLongClickItems;
    }

    /**
     * Builds the dialog without the builder's buttons; the message formats userMaxPinned into the
     * alert string, and OK only dismisses.
     */
    public static void openExceedMaxPinnedDialog(Context context, int userMaxPinned){
        AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.AlertDialogStyle).create();
        alertDialog.setMessage(String.format(context.getString(R.string.exceed_max_pinned_alert),userMaxPinned));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok),
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }
}
