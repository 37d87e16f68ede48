// Stand-in for the code-scanner library (com.budiyev.android.codescanner.CodeScanner, not served): it takes pictures with the phone's back camera (camera2) and decodes them with zxing.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * Scans until one code is decoded, then stops; startPreview scans again. Camera calls run on the
 * main thread, decoding and the decode callback on the scanner's own thread.
 */
public final class CodeScanner {
    private static final String TAG = "CodeScanner";
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    /** Time between two pictures while no code is found. */
    private static final long FRAME_INTERVAL_MS = 100;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private DecodeCallback decodeCallback;
    private HandlerThread decodeThread;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private ImageReader images;
    private boolean opening;
    /** Pictures are being taken and decoded. */
    private boolean scanning;

    public CodeScanner(Context context, CodeScannerView view) {
        // The view argument is ignored, so nothing is drawn in it, whereas the library's scanner
        // shows the camera preview inside its CodeScannerView.
        this.context = context;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    /** Opens the back camera if it is not open, and scans. */
    public void startPreview() {
        if (scanning) {
            return;
        }
        scanning = true;
        if (session != null) {
            capture();
            return;
        }
        CameraManager manager = context.getSystemService(CameraManager.class);
        try {
            String id = backCamera(manager);
            if (id == null) {
                scanning = false;
                return;
            }
            decodeThread = new HandlerThread(TAG);
            decodeThread.start();
            Handler decoder = new Handler(decodeThread.getLooper());
            // This stub decodes separate 640x480 JPEG stills, taking one capture at a time. The
            // library instead decodes the frames of its running camera preview.
            images = ImageReader.newInstance(WIDTH, HEIGHT, ImageFormat.JPEG, 2);
            images.setOnImageAvailableListener(imageReader -> {
                Image image = imageReader.acquireNextImage();
                if (image == null) {
                    return;
                }
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] jpeg = new byte[buffer.remaining()];
                buffer.get(jpeg);
                image.close();
                decoder.post(() -> decode(jpeg));
            }, main);
            opening = true;
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    if (!opening) {
                        device.close();
                        return;
                    }
                    opening = false;
                    camera = device;
                    startSession();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                    releaseResources();
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    Log.e(TAG, "camera error " + error);
                    device.close();
                    releaseResources();
                }
            }, main);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview(): the camera can't be opened", e);
            releaseResources();
        }
    }

    /** Closes the camera and ends the scanner's thread. */
    public void releaseResources() {
        scanning = false;
        opening = false;
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (images != null) {
            images.close();
            images = null;
        }
        if (decodeThread != null) {
            decodeThread.quitSafely();
            decodeThread = null;
        }
    }

    private static String backCamera(CameraManager manager) throws CameraAccessException {
        for (String id : manager.getCameraIdList()) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        return null;
    }

    private void startSession() {
        try {
            camera.createCaptureSession(Collections.singletonList(images.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    if (camera == null) {
                        configured.close();
                        return;
                    }
                    session = configured;
                    capture();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                    Log.e(TAG, "startSession(): the session failed");
                }
            }, main);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startSession(): failed", e);
        }
    }

    /** Takes one picture into the image reader, while scanning. */
    private void capture() {
        if (!scanning || session == null) {
            return;
        }
        try {
            CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(images.getSurface());
            session.capture(request.build(), null, main);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "capture(): failed", e);
        }
    }

    /** Decodes a picture's luminance; a code stops scanning, none takes the next picture. */
    private void decode(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Result result = null;
        if (bitmap != null) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
            } catch (ReaderException e) {
                // no code in this picture
            } finally {
                reader.reset();
            }
        }
        if (result == null) {
            main.postDelayed(this::capture, FRAME_INTERVAL_MS);
            return;
        }
        main.post(() -> scanning = false);
        if (decodeCallback != null) {
            decodeCallback.onDecoded(result);
        }
    }
}
