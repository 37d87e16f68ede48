/*
 * Base class for the camera screens that records video and stops it at a size limit.
 * startRecordingVideo lets the subclass start the recorder, which must set mNextVideoAbsolutePath
 * through initVideoFilePath, then watches that path for writes. Each write compares the file
 * length with getMaxVideoFileSize(); once it is reached, the listener is told and asked to show
 * the video, and watching ends. Subclasses supply camera control and reopen the camera from
 * onResume through setCameraInstance.
 */
package com.vellerex.italk.gui.fragments.cameras;

import android.app.Fragment;
import android.media.MediaRecorder;
import android.os.FileObserver;
import android.util.Log;

import com.vellerex.italk.gui.views.listeners.CameraFragmentListener;

import java.io.File;

public abstract class BaseCameraFragment extends Fragment {
    private static final long BYTES_TO_MEGABYTE = 1000000;

    /**
     * Receives the max-size, show-video and file-path callbacks; while it is null, no callback
     * fires and no output path is chosen.
     */
    protected CameraFragmentListener cameraFragmentListener;

    // this holds the full path of the recorded video.
    protected String mNextVideoAbsolutePath;
    /**
     * Watcher for the current recording, replaced on each start; file is cleared once the limit
     * fires so later events do nothing.
     */
    private FileObserver fileObserver = null;
    private File file = null;
    private long maxFileSize = 0;

    // this recorder responsible for recording the video.
    protected MediaRecorder mMediaRecorder;

    @Override
    public void onResume() {
        super.onResume();
        setCameraInstance();
    }

    /** Called first when a recording stops, so the writes that finish the file fire no max-size callback. */
    protected void stopFileObserver() {
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
    }

    @Override
    public void onDestroy() {
        stopFileObserver();
        super.onDestroy();
    }

    /**
     * Needs mNextVideoAbsolutePath already set, which is why startRecordingVideo starts the
     * recorder first; any earlier watcher is stopped so only one is active.
     */
    private void setFileObserver() {
        stopFileObserver();
        // The limit is read once per recording; with a limit of 0, the first write already fires
        // the max-size path.
        maxFileSize = getMaxVideoFileSize();
        file = new File(mNextVideoAbsolutePath);

        fileObserver = new FileObserver(mNextVideoAbsolutePath, FileObserver.MODIFY){
            @Override
            public void onEvent(int event, String path) {
                if (file == null){
                    return;
                }
                // Returns 0 while the file does not exist yet, so early events stay below any
                // positive limit.
                long size = file.length();
                Log.i("cameraObserver", size + "");
                if (size >= maxFileSize) {
                    if (cameraFragmentListener != null) {
                        cameraFragmentListener.onMaxVideoSize();
                    }
                    showVideo(true);
                    // Events already queued can still arrive after stopWatching, and the null
                    // check above makes them return, so onMaxVideoSize fires once per recording.
                    file = null;
                    fileObserver.stopWatching();
                }
            }
        };
        fileObserver.startWatching();
    }

    /**
     * Returns false when there is no path or listener, which lets callers fall back, for example
     * by reopening the camera.
     */
    protected boolean showVideo(boolean appPause) {
        if (mNextVideoAbsolutePath != null && cameraFragmentListener != null) {
            cameraFragmentListener.showVideo(mNextVideoAbsolutePath, appPause);
            return true;
        }
        return false;
    }

    protected void initVideoFilePath() {
        if (cameraFragmentListener == null) {
            return;
        }
        mNextVideoAbsolutePath = cameraFragmentListener.getVideoFilePath();
        // Uses mMediaRecorder, so the subclass must create the recorder before calling this.
        mMediaRecorder.setOutputFile(mNextVideoAbsolutePath);
    }

    protected String getVideoFilePath() {
        return mNextVideoAbsolutePath;
    }

    public abstract boolean isFacingSupported();

    public abstract boolean isFlashSupported();

    public abstract void setFacing(int facing);

    public abstract int getFacing();

    public abstract void takePicture();

    public abstract void setFlash(int flashOption);

    public abstract void initializeVideoRecorder();

    public abstract void stopRecordingVideo();

    public abstract long getMaxVideoFileSize();

    public abstract void closeCamera();

    /**
     * Returns whether a camera could be opened; onResume ignores the result.
     */
    protected abstract boolean setCameraInstance();

    public void setCameraFragmentListener(CameraFragmentListener cameraFragmentListener) {
        this.cameraFragmentListener = cameraFragmentListener;
    }

    public void startRecordingVideo() {
        // start recording, then watch the output file size
        initializeVideoRecorder();
        setFileObserver();
    }
}
