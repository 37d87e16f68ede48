/*
 * Shows the call screen for one camera contact. Once views are bound, it looks up the camera by
 * the id passed as an extra, shows its image and name, and puts the call fragment in the
 * placeholder. On each resume it binds the back arrow and, if the id is missing from the address
 * book's camera list, opens a dialog that finishes the screen. The back key, the home item and
 * onDestroy each ask the voice manager to close the camera, and closeCall finishes one second
 * later on the UI thread.
 */
package com.vellerex.italk.gui.activities;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UICamerasRemovedEvent;
import com.vellerex.italk.gui.fragments.CameraCallFragment_;
import com.vellerex.italk.gui.views.helpers.DisplayContactHelper;
import com.vellerex.italk.gui.views.helpers.RemoveContactDialogHelper;
import com.pelberen.sdk.models.contacts.Camera;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_camera_call)
public class CameraCallActivity extends BaseActivity {
    private String LOG_TAG = CameraCallActivity.class.getName();

    @Extra
    String cameraId;

    @Extra
    String cameraDisplayName;

    @ViewById
    TextView textViewHeader;

    @ViewById
    TextView textViewLocation;

    @ViewById
    ImageView imageViewContact;

    @ViewById
    View imageViewArrowBack;

    @Bean
    DisplayContactHelper displayContactHelper;

    @Bean
    RemoveContactDialogHelper removeContactDialogHelper;

    private Camera camera;

    @AfterViews
    protected void afterViews() {
        // The instanceof check leaves camera null when the id is unknown or names a contact that
        // is not a Camera; getContact is looked up twice.
        if (addressBookManager.getContact(cameraId) instanceof Camera) {
            camera = (Camera) addressBookManager.getContact(cameraId);
        }

        // With no camera, the header, image and call fragment stay unset, but the screen remains
        // open.
        if (camera == null) {
            Log.w(LOG_TAG, "Null camera!!!");
            return;
        }

        displayContactHelper.setCameraImage(camera, imageViewContact);
        textViewHeader.setText(camera.getDisplayName());

        showCameraCallFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is set here and cleared in onPause, so the arrow only reacts while the
        // screen is in the foreground.
        imageViewArrowBack.setOnClickListener(v -> closeActivity());

        // This runs on every resume, so a camera removed while the screen was paused brings up the
        // dialog on return. A null id counts as unavailable.
        if (!isCameraAvailable(this.cameraId)) {
            showRemoveContactDialog(cameraDisplayName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageViewArrowBack.setOnClickListener(null);
    }

    @Override
    public void onBackPressed() {
        // The camera is closed at once, but closeCall finishes only after its one-second delay.
        voiceManager.closeCamera(cameraId);
        closeCall();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Home only closes the camera here; navigation is left to the superclass.
                voiceManager.closeCamera(cameraId);
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        // This also runs after back or home, so closeCamera can be called a second time for the
        // same id.
        voiceManager.closeCamera(cameraId);
        super.onDestroy();
    }


    private void showCameraCallFragment() {

        // Reusing the tagged fragment keeps the existing call fragment when the activity is
        // re-created, instead of building a fresh one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("cameraCallFragment");
        if (fragment == null)
            fragment = CameraCallFragment_.builder().contactId(cameraId).build();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.placeholder, fragment, "cameraCallFragment")
                .commit();
    }

    private boolean isCameraAvailable(String id) {

        if (id != null) {
            for (Camera camera1 : addressBookManager.getCamerasList()) {
                if (camera1.getId().equals(id))
                    return true;
            }
        }
        return false;
    }

    @UiThread(delay = 1000)
    protected void closeCall() {
        finish();
    }

    protected void closeActivity() {
        closeCall();
    }

    @UiThread
    protected void showRemoveContactDialog(String cameraDisplayName) {
        // The dialog's listener finishes the screen whichever button is pressed.
        removeContactDialogHelper.showRemoveContactDialog(this, cameraDisplayName, (dialog, which) -> finish());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UICamerasRemovedEvent event) {

        // A match only shows a toast with the removed camera's name. The screen is not closed
        // here.
        for (Camera camera1 : event.getRemovedCameras()) {
            if (camera1.getId().equals(cameraId)) {
                Toast.makeText(this, String.format(getString(R.string.remove_user_message), camera1.getDisplayName()), Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
