/*
 * Shows the live camera feed in a SurfaceView sized to a 3:4 portrait shape, and turns a taken
 * picture into a bitmap for the listener. The Camera object belongs to the listener and is fetched
 * again on each call. Surface callbacks drive the order of work: on creation the camera is set up
 * and the preview started; on each change the preview is stopped, reoriented and restarted.
 * Preview frames arrive in a single reused buffer. After a picture, the JPEG-decoded bitmap is
 * rotated for portrait, handed to saveImage, and the preview is restarted.
 */
package com.vellerex.italk.gui.views.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * This class is responsible for camera management. It provides a view for live input feed from camera module.
 * */
@SuppressWarnings("deprecation")
@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PictureCallback  {

    /**
     * Supplies the camera, its id and the current display rotation, and receives the finished
     * bitmap; changeCamera relies on getCamera returning the newly chosen device.
     */
    public interface CameraPreviewListener {
        int getCameraID();
        int getRotation();
        Camera getCamera();
        void saveImage(Bitmap bitmap);
    }

    private String LOG_TAG = CameraPreview.class.getName();
    /**
     * The 4:3 ratio filters camera sizes in getBestSize; onMeasure uses H/W (0.75) to fit the
     * surface.
     */
    private final float ASPECT_RATIO_W = 4f;
    private final float ASPECT_RATIO_H = 3f;
    /**
     * Width caps passed to getBestSize, so a larger supported size is skipped even when it has the
     * right ratio.
     */
    private final int PREVIEW_MAX_WIDTH = 640;
    private final int PICTURE_MAX_WIDTH = 1280;

    private SurfaceHolder surfaceHolder;
    /**
     * One frame buffer shared by every preview callback, sized in setupCamera from the preview
     * size and format.
     */
    private byte [] previewBuffer;
    CameraPreviewListener cameraPreviewListener;

    public CameraPreview(Context context, CameraPreviewListener cameraPreviewListener) {
        super(context);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        this.cameraPreviewListener = cameraPreviewListener;

        // Below API 11 the surface must be marked as push-buffer type for the camera to draw into
        // it.
        if (Build.VERSION.SDK_INT < 11) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Parameters and the callback buffer are set before the preview starts, so the first
        // frames already use the chosen size.
        setupCamera();
        startCameraPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            Log.e(LOG_TAG, "surfaceChanged(): surfaceHolder is null, nothing to do.");
            return;
        }

        // The preview is stopped around setDisplayOrientation and then restarted on the holder
        // that changed.
        stopCameraPreview();
        updateCameraDisplayOrientation();
        startCameraPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps width/height at 3:4 and shrinks only one side; for 1080x1920, 1080 is not above
        // 1440, so height becomes (int)(1080/0.75+0.5)=1440; for 1200x1000, width becomes 750.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Fit the surface dimensions to the aspect ratio.
        if (width > height * (ASPECT_RATIO_H/ ASPECT_RATIO_W)){
            width = (int)(height * (ASPECT_RATIO_H/ ASPECT_RATIO_W)+0.5);
        } else {
            height = (int)(width / (ASPECT_RATIO_H/ ASPECT_RATIO_W)+0.5);
        }
        setMeasuredDimension(width, height);
        Log.i(LOG_TAG, "onMeasure(): set surface dimension to "+width+"x"+height);
    }

    /**
     * Initialize the camera.
     */
    private void setupCamera() {
        if (cameraPreviewListener == null) {
            return;
        }
        Camera camera = cameraPreviewListener.getCamera();
        if (camera == null) {
            Log.e(LOG_TAG, "setupCamera(): warning, camera is null");
            return;
        }

        Camera.Parameters parameters;

        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "setupCamera(): failed to get getParameters");
            return;
        }

        // Preview sizes are capped at 640 wide and picture sizes at 1280, each falling back to the
        // first supported size when none fit.
        Camera.Size bestPreviewSize = getBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_MAX_WIDTH);
        Camera.Size bestPictureSize = getBestSize(parameters.getSupportedPictureSizes(), PICTURE_MAX_WIDTH);

        parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
        parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPictureFormat(ImageFormat.JPEG);

        // NoSuchMethodError is caught so that platforms lacking this call keep the other settings.
        try
        {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        catch (NoSuchMethodError e) {
            // Not available on some older platforms.
            Log.e(LOG_TAG, "setupCamera(): this camera ignored some unsupported settings.", e);
        }

        // A failed setParameters is only logged; the buffer below is then sized from whatever the
        // camera actually reports.
        try {
            camera.setParameters(parameters);
        }
        catch (RuntimeException e) {
            Log.e(LOG_TAG, "setupCamera(): failed to set camera parameters");
        }

        // Bytes per frame = width × height × bits per pixel / 8; for 640x480 in NV21 (12 bits)
        // that is 460800.
        int bufFrameSize = (camera.getParameters().getPreviewSize().width * camera.getParameters().getPreviewSize().height * ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat())) / 8;
        previewBuffer = new byte[bufFrameSize];

        setCameraCallback();
    }

    private void setCameraCallback() {
        if (cameraPreviewListener == null) {
            return;
        }

        Camera camera = cameraPreviewListener.getCamera();

        // The buffer is queued once here, and the callback queues it again after each frame,
        // because the buffered callback delivers frames only while a buffer is queued.
        camera.addCallbackBuffer(previewBuffer);
        camera.setPreviewCallbackWithBuffer((data, camera1) -> {
            processFrame(previewBuffer, camera1);
            camera1.addCallbackBuffer(previewBuffer);
        });
    }

    /**
     * Determine right camera preview size with right aspect ratio.
     * @param sizes - support sizes array.
     * @param MAX_WIDTH - maximum allowed width.
     * @return - preview camera size.
     */
    private Camera.Size getBestSize(List<Camera.Size> sizes, int MAX_WIDTH) {
        Camera.Size bestSize = null;
        for (Camera.Size size : sizes)
        {
            // Exact float comparison: 640x480 gives 160 == 160 and passes, while 1280x720 gives
            // 320 vs 240 and fails.
            boolean isDesiredRatio = (size.width / ASPECT_RATIO_W == size.height / ASPECT_RATIO_H); // Check for the correct aspect ratio
            // The widest passing size wins; an equal width later in the list does not replace the
            // earlier one.
            boolean isBetterSize = (bestSize == null || size.width > bestSize.width); // When multiple sizes are ok, choose the widest one
            boolean isInBounds = (size.width <= MAX_WIDTH);// Prevent cases where the size is unnecessarily high
            if (isDesiredRatio && isInBounds && isBetterSize) {
                bestSize = size;
            }
        }

        // The fallback ignores both ratio and bound; an empty list makes get(0) throw.
        if (bestSize == null){
            bestSize = sizes.get(0);
            Log.e(LOG_TAG, "determineBestSize(): can't find a good size. Setting to the very first...");
        }

        Log.i(LOG_TAG, "determineBestSize(): bestSize is "+bestSize.width+"x"+bestSize.height);
        return bestSize;
    }


    /**
     * Change camera device.
     */
    public void changeCamera(){
        // Same sequence as surfaceChanged plus setupCamera, so the new device gets its own sizes
        // and callback buffer.
        stopCameraPreview();
        setupCamera();
        updateCameraDisplayOrientation();
        startCameraPreview(surfaceHolder);
    }

    /**
     * Camera preview.
     * @param holder - Holder instance.
     */
    private synchronized void startCameraPreview(SurfaceHolder holder){

        // Start and stop are synchronized on this view so they do not interleave between threads.
        if (cameraPreviewListener == null || holder == null) {
            return;
        }
        Camera camera = cameraPreviewListener.getCamera();

        // Any failure is logged and swallowed, so callers cannot tell whether the preview is
        // running.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
        catch(Exception e) {
            Log.e(LOG_TAG, "startCameraPreview(): error starting camera preview", e);
        }

    }

    /**
     * Stop camera preview.
     */
    private synchronized void stopCameraPreview()
    {
        if (cameraPreviewListener == null) {
            return;
        }
        Camera camera = cameraPreviewListener.getCamera();

        // An exception here is treated as "preview was not running" and only logged at info level.
        try {
            camera.stopPreview();
        }
        catch(Exception e) {
            Log.i(LOG_TAG, "stopCameraPreview(): tried to stop a non-running preview, this is not an error");
        }
    }

    /**
     * Camera display orientation.
     */
    private void updateCameraDisplayOrientation(){
        if (cameraPreviewListener == null) {
            return;
        }
        Camera camera = cameraPreviewListener.getCamera();
        int cameraId = cameraPreviewListener.getCameraID();

        if (camera == null) {
            Log.e(LOG_TAG, "updateCameraDisplayOrientation(): warning, camera is null");
            return;
        }

        Activity activity = (Activity) getContext();
        int degrees = 0;
        // Rotation constants map to degrees; any other value leaves 0.
        switch (cameraPreviewListener.getRotation()) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            // Front example: orientation 270 and degrees 90 give (270+90)%360=0, then
            // (360-0)%360=0. Back example: orientation 90 and degrees 0 give 90.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            }
            else {
                // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }
        }
        else {
            // no Camera.CameraInfo on older platforms
            result = Math.abs(degrees - 90);
        }

        try {
            camera.setDisplayOrientation(result);
        }
        catch(RuntimeException e) {
            Log.e(LOG_TAG, "updateCameraDisplayOrientation() failed");
        }
    }

    private void processFrame(byte [] data, Camera camera){
    }

    /**
     * Image is taken.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i(LOG_TAG, "onPictureTaken(): raw image is "+data.length+" bytes long");
        if (cameraPreviewListener == null) {
            return;
        }
        // The preview stays stopped while decoding, and both exit paths below restart it.
        stopCameraPreview();

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            startCameraPreview(surfaceHolder);
            return;
        }

        int rotation = cameraPreviewListener.getRotation();

        // Only the portrait rotations 0 and 180 are rotated: by 90 for the back camera and by -90
        // for the front camera. Landscape pictures are saved as decoded.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180){
            Matrix matrix = new Matrix();
            int degrees = 90;

            if (cameraPreviewListener != null) {
                int cameraId = cameraPreviewListener.getCameraID();
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);

                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    degrees = -90;
                }
            }

            matrix.postRotate(degrees);

            // If createBitmap throws, the unrotated decoded bitmap is what gets saved.
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (IllegalArgumentException e) {
                Log.i(LOG_TAG, "onPictureTaken(): failed to create bitmap");
            }
        }

        // The listener receives the bitmap before the preview restarts.
        cameraPreviewListener.saveImage(bitmap);
        startCameraPreview(surfaceHolder);
    }
}
