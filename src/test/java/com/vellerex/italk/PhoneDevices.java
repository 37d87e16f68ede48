package com.vellerex.italk;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The phone's camera and microphone, part of the host (AndroidHost registers the camera; these
 * shadows are named in robolectric.properties, so the start and the tests share them). The camera
 * puts a frame into each surface that a capture asks for, and an image that the app takes from its
 * image reader is a small JPEG; a recorder (the microphone, or the camera's video) leaves a small
 * file where the app told it to write, and the media framework reads its length as the time it ran.
 */
public final class PhoneDevices {

    /** What the back camera sees; null: nothing, a black picture. A test puts a picture (a code) in front of it. */
    public static volatile java.awt.image.BufferedImage inFront;

    private PhoneDevices() {
    }

    /** A recorder: what it recorded, from start to stop, is a small MPEG-4 file at its output path. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long started;

        @Override
        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.elapsedRealtime();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.write(Path.of(getOutputPath()), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(getOutputPath())), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(SystemClock.elapsedRealtime() - started));
        }
    }

    /** A camera's session: a capture draws a frame into each surface that the request targets. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class CameraSession extends ShadowCameraCaptureSessionImpl {
        @Override
        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            for (Surface target : request.getTargets()) {
                target.unlockCanvasAndPost(target.lockCanvas(null));
            }
            return 1;
        }
    }

    /** An image that the camera put into an image reader: a small JPEG of the reader's size, of what is in front of it. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Photo extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            try {
                java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(getWidth(), getHeight(),
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.image.BufferedImage seen = inFront;
                if (seen != null) {
                    // the picture fills the frame's height, in the middle
                    int side = Math.min(getWidth(), getHeight());
                    java.awt.Graphics2D g = frame.createGraphics();
                    g.setColor(java.awt.Color.WHITE);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(seen, (getWidth() - side) / 2, (getHeight() - side) / 2, side, side, null);
                    g.dispose();
                }
                javax.imageio.ImageIO.write(frame, "jpg", jpeg);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ByteBuffer buffer = ByteBuffer.wrap(jpeg.toByteArray());
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }
    }
}
