/*
 * Shows a card with a camera contact's display name and a button that starts a camera call to it.
 * The name is read from AddressBookManager after the views exist, whenever setupCamera assigns a
 * new cameraId, and when a contact-update event lists this camera. The button first asks
 * VoiceManager to open the camera and launches CameraCallActivity only if that succeeds.
 */
package com.vellerex.italk.gui.fragments;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellerex.italk.gui.activities.CameraCallActivity_;
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.pelberen.sdk.models.contacts.Camera;

import org.greenrobot.eventbus.Subscribe;

public class CameraMapCardFragment extends BaseFragment {

    public static final String TAG = "CameraMapCardFragment";

    String cameraId;

    AddressBookManager addressBookManager;

    VoiceManager voiceManager;

    public void afterViews() {
        setCameraDisplayName();
    }

    TextView textViewCameraName;

    FrameLayout callCameraButton;

    @Override
    public void onResume() {
        super.onResume();
        // The view may be absent, so the listener is attached only when it exists and removed
        // again in onPause.
        if (callCameraButton != null) {
            callCameraButton.setOnClickListener(v -> cameraCall());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callCameraButton != null) {
            callCameraButton.setOnClickListener(null);
        }
    }


    private void cameraCall() {
        if(!voiceManager.openCamera(cameraId)){
            return;
        }
        CameraCallActivity_.intent(this)
                .cameraId(cameraId)
                .start();
    }

    protected void setCameraDisplayName() {
        if (textViewCameraName == null) {
            return;
        }
        // instanceof is false for null, so a missing contact or a contact that is not a Camera
        // both give empty text.
        if (addressBookManager.getContact(cameraId) instanceof Camera) {
            textViewCameraName.setText(addressBookManager.getContact(cameraId).getDisplayName());
        } else {
            textViewCameraName.setText("");
        }
    }

    public void setupCamera(String cameraId) {
        this.cameraId = cameraId;
        setCameraDisplayName();
    }


    @Subscribe
    public void onEvent(UIContactsDetailsUpdateEvent event) {
        // Events are ignored until a cameraId is set, and when the update does not list this
        // camera.
        if (!TextUtils.isEmpty(cameraId) && event.getUpdateContactIds().contains(cameraId)) {
            setCameraDisplayName();
        }
    }

}
