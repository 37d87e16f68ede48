package com.vellerex.italk.gui.fragments.cameras;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.RelativeLayout;

import com.vellerex.italk.gui.views.camera.CameraPreview;

import java.io.IOException;
import java.util.List;

/**
 * Fragment built on android.hardware.Camera. It holds one open Camera plus its preview and
 * MediaRecorder, and releases them on pause and destroy.
 */
public class CameraFragment extends BaseCameraFragment implements CameraPreview.CameraPreviewListener{
    public static final String LOG_TAG = CameraFragment.class.getSimpleName();

    long maxVideoFileSize = 0;

    RelativeLayout previewLayout;

    private CameraPreview cameraPreview;
    private Camera camera;
    /**
     * -1 means no camera is selected. releaseCameraInstance resets it to -1, so the next
     * setCameraInstance searches for the back camera again.
     */
    private int cameraID = -1;

    // this flag default depend if this device has more than one camera.
    boolean isFacingSupport = false;

    // this flag default depend if the camera currently supports flash.
    boolean isFlashSupported = false;

    // this flag is set when recording starts and unset when recording stops.
    boolean isRecording;

    public void afterViews() {
        refreshIsFacingSupport();

        // Without an activity, a layout or an open camera, no preview is built.
        if (getActivity() == null || previewLayout == null || !setCameraInstance()) {
            return;
        }

        cameraPreview = new CameraPreview(getActivity(), this);
        previewLayout.addView(cameraPreview);

        // Layout params are read after addView, which assigns them, and then widened to fill the
        // parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraPreview.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        cameraPreview.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        // super.onResume already calls setCameraInstance, so this call returns early through the
        // camera != null check.
        super.onResume();

        // onResume set the Camera instance to the last known camera selected.
        setCameraInstance();
    }

    @Override
    public void onPause() {
        super.onPause();

        // onPause only release the Camera instance, preserving the last
        // known camera selection.
        // if a different camera was set, the Camera instance on
        // onResume() will hold that setting.
        releaseCameraInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroy of the fragment release camera instance.
        releaseCameraInstance();
    }

    /**
     * Setting the Camera instance to the last known camera selection.
     * if a camera instance is already set - no-op.
     */
    @Override
    protected boolean setCameraInstance() {
        // If the camera exists just return true, nothing to do.
        if (camera != null) {
            Log.i(LOG_TAG, "setCameraInstance(): camera is already set, nothing to do");
            return true;
        }

        // if cameraID is ILLEGAL camera -- set camera to BACK camera as default.
        // else, the cameraID is set to another camera, re-open it.
        if (cameraID < 0) {
            CameraInfo cameraInfo = new CameraInfo();
            // A camera that throws, for example because it is held elsewhere, is logged and the
            // search moves on to the next index.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {

                try {
                    Camera.getCameraInfo(i, cameraInfo);

                    // if the current camera is not the facing back camera, continue
                    // to the next camera, and keep searching for facing back camera.
                    if (cameraInfo.facing != CameraInfo.CAMERA_FACING_BACK) {
                        continue;
                    }

                    // the facing back camera was found, so open it.
                    camera = Camera.open(i);
                    cameraID = i;
                    refreshIsFlashSupported();
                    return true;

                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "setCameraInstance(): trying to open camera #" + i + " but it's locked", e);
                }
            }
        } else {
            try {
                camera = Camera.open(cameraID);
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "setCameraInstance(): trying to re-open camera #" + cameraID + " but it's locked", e);
            }
        }

        // if the camera is still null, open a default camera to work with.
        if (camera == null) {
            // Last resort: Camera.open() with no index. If it throws, false is returned.
            try {
                camera = Camera.open();
                if (camera == null) {
                    return false;
                }
                cameraID = 0;
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "setCameraInstance(): trying to open default camera but it's locked. The camera is not available for this app at the moment.", e);
                return false;
            }
        }

        refreshIsFlashSupported();
        return true;
    }

    /**
     * only stop the camera instance, keeping the last known camera selection.
     * going back to multitasking / orientation change will result in
     * the last-known-camera to resume.
     */
    private void releaseCameraInstance() {
        if (camera != null) {
            try {
                // Preview is stopped and the callback detached before release. Fields are cleared
                // even if any of these calls throws.
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            } catch (Exception e) {
                // Camera is not running
                Log.i(LOG_TAG, "releaseCameraInstance(): tried to stop a non-existent preview, this is not an error");
            }
            camera = null;
            cameraID = -1;
            Log.i(LOG_TAG, "releaseCameraInstance(): camera has been released.");
        }
    }

    private void refreshIsFlashSupported() {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            Log.i(LOG_TAG, "refreshIsFlashSupported() failed to get camera parameters");
            return;
        }

        // Check if this camera supports flash by checking if it has flash modes, and
        // the supported flash modes are more than one or is not off (because on every camera
        // off is supported).
        boolean isFlashSupported = parameters.getFlashMode() != null;
        if (isFlashSupported) {
            List<String> fl = parameters.getSupportedFlashModes();
            // For example, modes [off] gives false, and [off, torch] gives true.
            isFlashSupported = fl != null && !fl.isEmpty() && !(fl.size() == 1 && fl.get(0).equals(Camera.Parameters.FLASH_MODE_OFF));
        }

        // changed from supported to non-supported, or vice versa.
        if (isFlashSupported != this.isFlashSupported) {
            this.isFlashSupported = isFlashSupported;

            // update the activity so it will give the option to switch modes.
            if (cameraFragmentListener != null) {
                cameraFragmentListener.onFlashSupportedChange();
            }
        }
    }

    private boolean prepareVideoRecorder() {
        if (camera == null || cameraPreview == null || cameraFragmentListener == null) {
            return false;
        }

        // A new recorder is made for each recording.
        mMediaRecorder = new MediaRecorder();
        try {
            // The camera is unlocked so the recorder can take it. releaseMediaRecorder locks it
            // again.
            camera.unlock();
            mMediaRecorder.setCamera(camera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // Set the profile of the video (Quality, Bitrate, aspect ratio, Frame rate, etc...)
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));

            // Set the location of the output file.
            initVideoFilePath();

            // Set the preview Surface view to get frame updates,
            // and set video bitrate and frame rate.
            mMediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
            // 10000000 bits per second is 10 Mbit/s, at 30 frames per second.
            mMediaRecorder.setVideoEncodingBitRate(10000000);
            mMediaRecorder.setVideoFrameRate(30);

            // Set the orientation of the video according to the camera's natural orientation.
            CameraInfo cameraInfo = new CameraInfo();
            Camera.getCameraInfo(cameraID, cameraInfo);
            mMediaRecorder.setOrientationHint(cameraInfo.orientation);

            // Set video size in relevance to the orientation.
            if (Math.abs(cameraInfo.orientation) == 90 || Math.abs(cameraInfo.orientation) == 270) {
                mMediaRecorder.setVideoSize(cameraPreview.getHeight(), cameraPreview.getWidth());
            } else {
                mMediaRecorder.setVideoSize(cameraPreview.getWidth(), cameraPreview.getHeight());
            }

            // Prepare the MediaRecorder.
            mMediaRecorder.prepare();

            return true;

        } catch (RuntimeException | IOException e) {
            Log.d(LOG_TAG, "RuntimeException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
        }
        return false;

    }

    private void releaseMediaRecorder() {
        if (mMediaRecorder == null) {
            return;
        }

        // The recorder is reset before release. The field is nulled so later calls return early.
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;

        // Take camera control back from the MediaRecorder.
        try {
            if (camera != null) {
                camera.lock();
            }
        } catch (RuntimeException e) {
            Log.d(LOG_TAG, "releaseMediaRecorder() RuntimeException");
        }
    }

    private void refreshIsFacingSupport() {
        // With zero or one camera, switching is off. Otherwise the flag is only set to true here,
        // once a front camera is found.
        if (Camera.getNumberOfCameras() <= 1) {
            isFacingSupport = false;
            return;
        } else {
            CameraInfo info = new CameraInfo();

            for (int index = 0; index < Camera.getNumberOfCameras(); index ++) {
                try {
                    Camera.getCameraInfo(index, info);

                    if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        isFacingSupport = true;
                    }
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "saveImage() RuntimeException");
                }
            }
        }
    }

    @Override
    public void closeCamera() {
        releaseCameraInstance();
    }

    @Override
    public void takePicture() {
        if (camera == null) {
            return;
        }

        try {
            camera.takePicture(null, null, cameraPreview);
        } catch (RuntimeException e) {
            Log.i(LOG_TAG, "takePicture(): camera failed to take a picture.");
        }
    }

    @Override
    public void setFlash(int flashOption) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }

        switch (flashOption) {
            // Codes 0 to 4 map to off, on, torch, auto and red-eye. Any other value leaves the
            // mode unchanged, but the parameters are still applied.
            case 0:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
            case 1:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;
            case 2:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                break;
            case 3:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
            case 4:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
                break;
        }

        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.i(LOG_TAG, "setFlash(): failed to set flash mode.");
        }
    }

    @Override
    public boolean isFacingSupported() {
        refreshIsFacingSupport();
        return isFacingSupport;
    }

    @Override
    public boolean isFlashSupported() {
        return isFlashSupported;
    }

    @Override
    public void setFacing(int facing) {
        CameraInfo info = new CameraInfo();

        for (int i=0; i<Camera.getNumberOfCameras(); i++) {
            try {
                Camera.getCameraInfo(i, info);

                // switch only to a matching camera other than the current one.
                if (facing == info.facing && cameraID != i) {

                    // The held camera is released before the new one is opened. If open throws,
                    // the search continues with no camera held.
                    releaseCameraInstance();
                    camera = Camera.open(i);
                    camera.startPreview();
                    cameraID = i;

                    if (cameraPreview != null) {
                        cameraPreview.changeCamera();
                    }

                    refreshIsFlashSupported();
                    return;
                }
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "setCameraInstance(): trying to open camera #" + i + " but it's locked", e);
            }
        }
    }

    @Override
    public void stopRecordingVideo() {
        stopFileObserver();
        // Without an active recording this does nothing.
        if (!isRecording) {
            return;
        }

        // Stop the MediaRecorder
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
            }
        } catch (RuntimeException e) {
            Log.d(LOG_TAG, "stopRecordingVideo() RuntimeException");
        }

        // Release the MediaRecorder.
        releaseMediaRecorder();

        // Lock down the camera - to let it resume it's work for Facing/Flash features.
        try {
            if (camera != null) {
                camera.lock();
            }
        } catch (RuntimeException e) {
            Log.d(LOG_TAG, "stopRecordingVideo() RuntimeException");
        }

        // We want to set this flag to false even if some exceptions occurred above. That way
        // the user would be able to try and record a video again.
        isRecording = false;

        // Show the video to the user. if failed -- set camera instance again.
        if (!showVideo(false)) {
            // showVideo fails without a path or listener; the camera is then reacquired for the
            // preview.
            setCameraInstance();
        }
    }

    @Override
    public void initializeVideoRecorder() {
        // Prevent video capture from starting if video capture has already started.
        if (isRecording) {
            return;
        }

        // Initialize video camera
        if (prepareVideoRecorder()) {
            // Camera is available and unlocked, start recording the video
            try {
                mMediaRecorder.start();
                isRecording = true;
            } catch (RuntimeException e) {
                Log.d(LOG_TAG, "initializeVideoRecorder() RuntimeException");
                releaseMediaRecorder();
            }

        } else {
            // Prepare didn't work, release the camera
            releaseMediaRecorder();
        }
    }

    @Override
    public int getFacing() {
        CameraInfo info = new CameraInfo();

        try {
            Camera.getCameraInfo(cameraID, info);
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "getFacing() RuntimeException");
        }
        // If the lookup throws, the facing of a fresh CameraInfo is returned.
        return info.facing;
    }

    @Override
    public long getMaxVideoFileSize() {
        return maxVideoFileSize;
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public int getCameraID() {
        return cameraID;
    }

    @Override
    public void saveImage(Bitmap bmp) {
        // Assumes cameraFragmentListener has been set.
        cameraFragmentListener.writeImageToStorage(bmp);
    }

    @Override
    public int getRotation() {
        if (getActivity() != null) {
            // Returns 0 when detached from an activity.
            return getActivity().getWindowManager().getDefaultDisplay().getRotation();
        }
        return 0;
    }
}
