package com.vellerex.italk.gui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager;

import java.util.ArrayList;

/**
 * Explains the permissions the app still lacks (location aside) and asks for them. Once they are
 * granted it starts the activity that sent the user here again and finishes with RESULT_OK. A
 * permission the user refused for good is sent to the app's system settings instead. It is no
 * BaseActivity, whose start would send the user here again.
 */
public class PermissionsActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS_CODE = 31;
    private static final int REQUEST_SETTINGS_CODE = 32;

    PermissionsManager permissionsManager;

    // The intent of the activity that sent the user here; started again when done.
    Intent previousActivityIntent;

    boolean ignoringBatteryOptimizations;

    TextView textViewPermissions;

    Button buttonAllow;

    private boolean isGoToSettingsMode;

    public void afterViews() {
        buttonAllow.setOnClickListener(v -> onAllowClick());
        refreshPermissionsText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may have granted them in the system settings meanwhile.
        if (getMissedPermissions().length == 0) {
            continueToPreviousActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS_CODE) {
            return;
        }
        if (getMissedPermissions().length == 0) {
            continueToPreviousActivity();
            return;
        }
        // A refused permission whose rationale is no longer offered was refused for good.
        isGoToSettingsMode = false;
        for (String permission : getMissedPermissions()) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                isGoToSettingsMode = true;
                break;
            }
        }
        refreshPermissionsText();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void onAllowClick() {
        String[] missed = getMissedPermissions();
        if (missed.length == 0) {
            continueToPreviousActivity();
        } else if (isGoToSettingsMode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, REQUEST_SETTINGS_CODE);
        } else {
            ActivityCompat.requestPermissions(this, missed, REQUEST_PERMISSIONS_CODE);
        }
    }

    private void refreshPermissionsText() {
        String[] missed = getMissedPermissions();
        textViewPermissions.setText(permissionsManager.getDisplayPermissionsText(missed, isGoToSettingsMode));
        buttonAllow.setText(isGoToSettingsMode ? R.string.frg_permissions_open_settings : R.string.frg_permissions_allow);
    }

    /**
     * The missing runtime permissions; the battery exemption is no runtime permission and is asked
     * for elsewhere.
     */
    private String[] getMissedPermissions() {
        ArrayList<String> missed = new ArrayList<>();
        for (String permission : permissionsManager.getMissedPermissionsWithoutLocation(ignoringBatteryOptimizations)) {
            if (!Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(permission)) {
                missed.add(permission);
            }
        }
        return missed.toArray(new String[0]);
    }

    private void continueToPreviousActivity() {
        if (isFinishing()) {
            return;
        }
        if (previousActivityIntent != null && previousActivityIntent.getComponent() != null) {
            startActivity(new Intent(previousActivityIntent));
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}
