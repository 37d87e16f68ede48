/*
 * Runs a camera2 preview, still capture and video recording, with every camera callback posted to
 * a background HandlerThread. The steps go in a fixed order. onResume starts the thread, and
 * setCameraInstance opens the device. stateCallback.onOpened stores the device and calls
 * startPreview. Only a configured captureSession lets takePicture, setFlash, tap focus and
 * recording act. Stills go from a one-off capture request to the ImageReader, whose listener
 * copies the JPEG bytes into saveImage. Recording swaps the session for one that also feeds a
 * MediaRecorder, then swaps back; isRecording only changes under the fragment's monitor, shared by
 * the UI and background threads.
 */
package com.vellerex.italk.gui.fragments.cameras;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import androidx.core.content.ContextCompat;

import com.vellerex.italk.gui.views.camera2.AutoFitTextureView;
import com.vellerex.italk.gui.views.camera2.FocusView;
import com.pelberen.sdk.common.ImageWrapper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera fragment built on android.hardware.camera2: a preview on autoFitTextureView, still
 * pictures through a JPEG ImageReader and video through MediaRecorder. mFacing holds the
 * android.hardware.Camera facing constants, as CameraActivity passes them. The camera and its
 * thread are held only between resume and pause.
 */
public class Camera2Fragment extends BaseCameraFragment {
    public static final String LOG_TAG = Camera2Fragment.class.getSimpleName();

    /**
     * Fallback when the camera lists no output sizes, and the width cap used by choosePreviewSize.
     */
    private static final Size DEFAULT_SIZE = new Size(1280, 720);

    long maxVideoFileSize = 0;

    // Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
    int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    AutoFitTextureView autoFitTextureView;

    FocusView focusView;

    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Builder behind the current session's repeating request. startPreview and
     * initializeVideoRecorder replace it, and setFlash and tap focus edit it in place.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    private ImageReader imageReader;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private String cameraId;
    private Size previewSize = DEFAULT_SIZE;
    private boolean isFlashSupported = false;
    private int flashOption = 0;
    /**
     * Volatile because session callbacks write it on the background thread while onPause and
     * initializeVideoRecorder read it on the caller's thread.
     */
    private volatile boolean isRecording;
    /**
     * Set just before openCamera and cleared by onOpened, onDisconnected, onError, closeCamera or
     * a failed open; while true, setCameraInstance will not open a second device.
     */
    private volatile boolean isOpening;

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Runs on every new surface; setCameraInstance returns at once if a device is already
            // open or opening.
            setCameraInstance();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // closeCamera clears isOpening and setFacing replaces cameraId, so a device that
            // finishes opening after either is closed here rather than kept.
            if (!isOpening || !camera.getId().equals(cameraId)) {
                // closeCamera ran while this camera was still opening.
                camera.close();
                return;
            }
            isOpening = false;
            cameraDevice = camera;
            // Runs on backgroundHandler, so the preview session is requested from the background
            // thread.
            startPreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Clearing both fields lets a later setCameraInstance open the camera again instead of
            // returning early.
            isOpening = false;
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(LOG_TAG, "camera error " + error);
            isOpening = false;
            camera.close();
            cameraDevice = null;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    public void afterViews() {
        // With no view there is nothing to listen on, and setCameraInstance keeps returning false.
        if (autoFitTextureView == null) {
            return;
        }
        autoFitTextureView.setSurfaceTextureListener(surfaceTextureListener);
        // A tap shows the focus ring and asks the camera to focus again.
        autoFitTextureView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (focusView != null) {
                    focusView.showFocus(event.getX(), event.getY());
                }
                triggerAutoFocus();
                // The listener consumes the event, so performClick is called by hand to keep click
                // handling for accessibility.
                v.performClick();
            }
            // Every touch event is consumed; only ACTION_UP acts.
            return true;
        });
    }

    @Override
    public void onResume() {
        // A second start is ignored, so a repeated resume keeps the existing thread.
        startBackgroundThread();
        // The base class opens the camera once the thread is there.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Recording is stopped while the device and recorder still exist; closeCamera alone would
        // release the recorder without calling stop.
        if (isRecording) {
            stopRecordingVideo();
        }
        closeCamera();
        // The thread goes after closeCamera, so the close calls still have a live handler.
        stopBackgroundThread();
        super.onPause();
    }

    /**
     * Opens the camera of the current facing, once the preview surface is ready. True when the
     * camera is open or opening.
     */
    @Override
    protected boolean setCameraInstance() {
        // A second call while a device is open or pending returns true without another open, e.g.
        // one from resume and one from onSurfaceTextureAvailable.
        if (cameraDevice != null || isOpening) {
            return true;
        }
        Context context = getActivity();
        // Returns false with no side effects while the surface is missing;
        // onSurfaceTextureAvailable calls again once it arrives.
        if (context == null || autoFitTextureView == null || !autoFitTextureView.isAvailable()) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.i(LOG_TAG, "setCameraInstance(): no camera permission");
            return false;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraId = findCameraId(manager, mFacing);
            if (cameraId == null) {
                return false;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            refreshIsFlashSupported(characteristics);
            previewSize = choosePreviewSize(characteristics);
            // Height goes first: a 1280x720 preview gives the view a 720:1280 ratio.
            autoFitTextureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            // maxImages 2 means at most two JPEGs can be held at once, which is why each image is
            // closed in the finally block below.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(reader -> {
                // acquireNextImage returns null when no new image is queued.
                Image image = reader.acquireNextImage();
                if (image == null) {
                    return;
                }
                try {
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    // The bytes are copied out because the plane buffer belongs to the image and
                    // is invalid once close runs.
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    saveImage(new ImageWrapper(bytes));
                } finally {
                    image.close();
                }
            }, backgroundHandler);
            // Set before openCamera so onOpened, which runs on the background thread, finds it
            // true.
            isOpening = true;
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(LOG_TAG, "setCameraInstance(): failed to open the camera", e);
            isOpening = false;
            return false;
        }
    }

    @Override
    public void closeCamera() {
        // The session goes before the device; every field is nulled, so a second closeCamera does
        // nothing.
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // releaseMediaRecorder also clears isRecording, so no recorder outlives the camera.
        releaseMediaRecorder();
        // Clearing isOpening makes onOpened close a device whose open was still pending.
        isOpening = false;
    }

    @Override
    public void takePicture() {
        // Before a session is configured this does nothing; no shot is queued for later.
        if (cameraDevice == null || captureSession == null || imageReader == null) {
            return;
        }
        try {
            // Each shot gets a fresh still request aimed only at the ImageReader, so the preview's
            // repeating request is left as it was.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // isStill true is what makes code 1 fire a single flash with the shot.
            applyFlash(builder, true);
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.i(LOG_TAG, "takePicture(): camera failed to take a picture.");
        }
    }

    /**
     * Codes 0 to 4 are off, on, torch, auto and red-eye, as in CameraFragment.
     */
    @Override
    public void setFlash(int flashOption) {
        // The code is kept even without a session; startPreview's onConfigured applies it when the
        // next session is ready.
        this.flashOption = flashOption;
        if (previewRequestBuilder == null || captureSession == null) {
            return;
        }
        // Builder changes reach the screen only once repeatPreview rebuilds the repeating request.
        applyFlash(previewRequestBuilder, false);
        repeatPreview();
    }

    @Override
    public boolean isFacingSupported() {
        Context context = getActivity();
        if (context == null) {
            return false;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Both a front and a back camera must exist; any camera error counts as unsupported.
            return findCameraId(manager, Camera.CameraInfo.CAMERA_FACING_FRONT) != null
                    && findCameraId(manager, Camera.CameraInfo.CAMERA_FACING_BACK) != null;
        } catch (CameraAccessException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean isFlashSupported() {
        return isFlashSupported;
    }

    @Override
    public void setFacing(int facing) {
        if (facing == mFacing) {
            return;
        }
        mFacing = facing;
        closeCamera();
        // If the surface is not ready this returns false, and the camera opens later from
        // onSurfaceTextureAvailable.
        setCameraInstance();
    }

    @Override
    public int getFacing() {
        return mFacing;
    }

    @Override
    public void initializeVideoRecorder() {
        // Only one recording at a time, and only with an open device and a ready surface.
        if (isRecording || cameraDevice == null || autoFitTextureView == null || !autoFitTextureView.isAvailable()) {
            return;
        }
        try {
            // The preview session is closed first; the new session needs the recorder surface,
            // which exists only after prepare.
            closeSession();
            mMediaRecorder = new MediaRecorder();
            // The local copy lets the session callbacks tell whether this recorder is still
            // current, since releaseMediaRecorder sets the field to null.
            final MediaRecorder recorder = mMediaRecorder;
            // MediaRecorder requires its sources before setOutputFormat, and the format before the
            // encoder, size and rate settings and prepare; initVideoFilePath runs inside that
            // window.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            initVideoFilePath();
            // 2,000,000 bits per second at 30 frames per second, at the preview size, e.g.
            // 1280x720.
            mMediaRecorder.setVideoEncodingBitRate(2000000);
            mMediaRecorder.setVideoFrameRate(30);
            mMediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Rotation hint in degrees stored with the file: 270 for the front camera, 90
            // otherwise.
            mMediaRecorder.setOrientationHint(mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mMediaRecorder.prepare();

            Surface previewSurface = createPreviewSurface();
            Surface recorderSurface = mMediaRecorder.getSurface();
            // TEMPLATE_RECORD with both targets sends each frame to the screen and to the encoder.
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            previewRequestBuilder.addTarget(previewSurface);
            previewRequestBuilder.addTarget(recorderSurface);
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, recorderSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The lock pairs with stopRecordingVideo and releaseMediaRecorder, so a stop
                    // cannot land between the recorder check and start.
                    synchronized (Camera2Fragment.this) {
                        if (mMediaRecorder != recorder) {
                            // Recording was stopped before the session was ready.
                            session.close();
                            return;
                        }
                        captureSession = session;
                        repeatPreview();
                        try {
                            // Started only after the repeating request feeds the recorder surface.
                            mMediaRecorder.start();
                            isRecording = true;
                        } catch (RuntimeException e) {
                            Log.e(LOG_TAG, "initializeVideoRecorder(): start failed", e);
                            releaseMediaRecorder();
                            // On a failed start the preview-only session is rebuilt.
                            startPreview();
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(LOG_TAG, "initializeVideoRecorder(): session failed");
                    synchronized (Camera2Fragment.this) {
                        if (mMediaRecorder != recorder) {
                            // The recorder was already replaced or released, so there is nothing
                            // to undo.
                            return;
                        }
                        releaseMediaRecorder();
                    }
                    // Called outside the lock; startPreview closes and rebuilds the session
                    // itself.
                    startPreview();
                }
            }, backgroundHandler);
        } catch (Exception e) {
            Log.e(LOG_TAG, "initializeVideoRecorder(): failed", e);
            releaseMediaRecorder();
            startPreview();
        }
    }

    @Override
    public void stopRecordingVideo() {
        stopFileObserver();
        synchronized (this) {
            // isRecording stays false while the recording session is being configured; a recorder
            // still present marks that case.
            if (!isRecording) {
                if (mMediaRecorder != null) {
                    // The start is still pending; cancel it and bring the preview back.
                    releaseMediaRecorder();
                    startPreview();
                }
                return;
            }
            isRecording = false;
        }
        try {
            if (mMediaRecorder != null) {
                // stop throws a RuntimeException when no valid data was recorded, e.g. a stop
                // right after start; the recorder is released below either way.
                mMediaRecorder.stop();
            }
        } catch (RuntimeException e) {
            Log.d(LOG_TAG, "stopRecordingVideo() RuntimeException");
        }
        releaseMediaRecorder();
        // Shows the video; without a path or a listener the preview simply comes back.
        if (!showVideo(false)) {
            startPreview();
        }
    }

    @Override
    public long getMaxVideoFileSize() {
        return maxVideoFileSize;
    }

    /**
     * TakePicture's JPEG goes to the listener. Camera2Fragment_ runs this in the background.
     */
    protected void saveImage(ImageWrapper image) {
        // Without a listener the JPEG is dropped.
        if (cameraFragmentListener != null) {
            cameraFragmentListener.writeImageToStorage(image);
        }
    }

    private void startPreview() {
        if (cameraDevice == null || autoFitTextureView == null || !autoFitTextureView.isAvailable()) {
            return;
        }
        try {
            // A device runs one session at a time, so the old one is closed before its replacement
            // is requested.
            closeSession();
            Surface previewSurface = createPreviewSurface();
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(previewSurface);
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(previewSurface);
            // The ImageReader surface joins the session so takePicture can target it, although the
            // repeating request draws only to the screen.
            if (imageReader != null) {
                surfaces.add(imageReader.getSurface());
            }
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The camera was closed while the session was configuring, so the session is
                    // left unused.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    // Continuous picture focus is set only here, so the recording session keeps
                    // TEMPLATE_RECORD's focus defaults.
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    applyFlash(previewRequestBuilder, false);
                    repeatPreview();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(LOG_TAG, "startPreview(): session failed");
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(LOG_TAG, "startPreview(): failed", e);
        }
    }

    private Surface createPreviewSurface() {
        SurfaceTexture texture = autoFitTextureView.getSurfaceTexture();
        // Sizes the texture buffers to previewSize, the size the camera streams at.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        // Each call wraps the same texture in a new Surface.
        return new Surface(texture);
    }

    private void repeatPreview() {
        if (captureSession == null || previewRequestBuilder == null) {
            return;
        }
        try {
            // A fresh request is built from the builder, so every setting changed since takes
            // effect; the null listener means no per-frame results are delivered.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(LOG_TAG, "repeatPreview(): failed", e);
        }
    }

    private void triggerAutoFocus() {
        if (captureSession == null || previewRequestBuilder == null) {
            return;
        }
        try {
            // START goes out in one capture only; the builder is set back to IDLE right after, so
            // later repeating requests do not retrigger focus on every frame.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureSession.capture(previewRequestBuilder.build(), null, backgroundHandler);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(LOG_TAG, "triggerAutoFocus(): failed", e);
        }
    }

    private void applyFlash(CaptureRequest.Builder builder, boolean isStill) {
        // Without a flash unit the request keeps its template exposure settings; codes outside 0
        // to 4 change nothing either.
        if (!isFlashSupported) {
            return;
        }
        switch (flashOption) {
            case 0:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case 1:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                // For the preview, code 1 sets only the exposure mode; the single flash fires with
                // a still shot.
                if (isStill) builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                break;
            case 2:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            case 3:
                // Auto modes leave the flash decision to auto-exposure, so no FLASH_MODE is set.
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
            case 4:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                break;
        }
    }

    private void refreshIsFlashSupported(CameraCharacteristics characteristics) {
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        boolean supported = available != null && available;
        // The listener hears only of a change, e.g. switching from a back camera with flash to a
        // front one without.
        if (supported != isFlashSupported) {
            isFlashSupported = supported;
            if (cameraFragmentListener != null) {
                cameraFragmentListener.onFlashSupportedChange();
            }
        }
    }

    /**
     * The id of the first camera facing the given way (Camera.CameraInfo constants), or null.
     */
    private static String findCameraId(CameraManager manager, int facing) throws CameraAccessException {
        // Any facing other than front maps to the back lens.
        int lensFacing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        // Ids are checked in the order getCameraIdList gives them, and the first match wins.
        for (String id : manager.getCameraIdList()) {
            Integer cameraFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (cameraFacing != null && cameraFacing == lensFacing) {
                return id;
            }
        }
        return null;
    }

    /**
     * The largest 16:9 output size up to 1280x720, else the smallest size offered.
     */
    private static Size choosePreviewSize(CameraCharacteristics characteristics) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
        if (sizes == null || sizes.length == 0) {
            return DEFAULT_SIZE;
        }
        List<Size> fitting = new ArrayList<>();
        for (Size size : sizes) {
            // The 16:9 test avoids division: 1280x720 gives 11520 on both sides, as does 960x540,
            // while 1920x1080 passes the ratio but exceeds the width cap.
            if (size.getWidth() * 9 == size.getHeight() * 16 && size.getWidth() <= DEFAULT_SIZE.getWidth()) {
                fitting.add(size);
            }
        }
        // Areas are compared as long and reduced with signum, so the difference is never narrowed
        // to int.
        Comparator<Size> byArea = (a, b) -> Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight());
        // E.g. if 1280x720 and 960x540 fit, 1280x720 wins by area; if only 640x480 and 1920x1440
        // are offered, none fit and 640x480 is used.
        return fitting.isEmpty() ? Collections.min(Arrays.asList(sizes), byArea) : Collections.max(fitting, byArea);
    }

    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    private synchronized void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            // reset returns the recorder to idle before release; the nulled field is what the
            // session callbacks compare against.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        // Clearing the flag here keeps isRecording false whenever no recorder exists.
        isRecording = false;
    }

    private void startBackgroundThread() {
        // A second start keeps the thread already running.
        if (backgroundThread != null) {
            return;
        }
        backgroundThread = new HandlerThread("Camera2Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        if (backgroundThread == null) {
            return;
        }
        // quitSafely lets messages already due run, then join waits for the thread to end, so
        // nothing runs on it after this returns.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than swallowing it.
            Thread.currentThread().interrupt();
        }
        backgroundThread = null;
        backgroundHandler = null;
    }
}
