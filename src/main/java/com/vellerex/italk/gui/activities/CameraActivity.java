/*
 * Full-screen camera screen for a chat. It places a camera fragment chosen by platform level. A
 * short press on the record button takes a photo, and a long press records a video while a seconds
 * counter runs. Each captured photo or video goes to an attachment preview screen started for a
 * result. The fragment calls back through the listener methods to get storage paths and size
 * limits and to deliver captures. When the preview reports the message as sent, that result is
 * passed back to whoever started this screen and it closes. Button listeners are active only
 * between resume and pause.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.common.DeviceHelper;
import com.vellerex.italk.gui.fragments.cameras.BaseCameraFragment;
import com.vellerex.italk.gui.fragments.cameras.Camera2Fragment;
import com.vellerex.italk.gui.fragments.cameras.Camera2Fragment_;
import com.vellerex.italk.gui.fragments.cameras.CameraFragment;
import com.vellerex.italk.gui.fragments.cameras.CameraFragment_;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.views.helpers.OrientationHelper;
import com.vellerex.italk.gui.views.helpers.WindowManagerHelper;
import com.vellerex.italk.gui.views.listeners.CameraFragmentListener;
import com.vellerex.italk.gui.views.widgets.CameraRecordButton;
import com.pelberen.sdk.common.ImageWrapper;
import com.pelberen.sdk.models.chat.ChatAttachmentType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.Timer;
import java.util.TimerTask;

@EActivity(R.layout.activity_camera)
public class CameraActivity extends BaseActivity implements CameraRecordButton.CameraButtonClickListener, CameraFragmentListener {

    /**
     * Request code for the preview screen, and the same name is used as the result extra key;
     * onActivityResult only acts on this code.
     */
    public static final int MESSAGE_SEND = 4;

    /**
     * Chat context that is forwarded unchanged to the preview screen for both photos and videos.
     */
    @Extra
    String chatConversationId;
    @Extra
    String message;
    @Extra
    String attachedMessageId;

    @ViewById(R.id.imageViewClose)
    ImageView imageViewClose;
    @ViewById(R.id.imageViewFlash)
    ImageView imageViewFlash;
    @ViewById(R.id.textViewRecordVideoTime)
    TextView textViewRecordVideoTime;
    @ViewById(R.id.relativeLayoutVideoRecordTime)
    View relativeLayoutVideoRecordTime;
    @ViewById(R.id.cameraRecordButton)
    CameraRecordButton cameraRecordButton;
    @ViewById(R.id.imageViewChangeCamera)
    ImageView imageViewChangeCamera;
    @ViewById(R.id.relativeLayoutButtonPart)
    RelativeLayout relativeLayoutButtonPart;
    @ViewById(R.id.mainContent)
    RelativeLayout mainContent;

    @Bean
    ChatManager chatManager;

    /* flash modes: 0 - off, 1 - on, 3 - auto */
    private int flashState = 1;
    /**
     * Seconds counted by the timer thread; it is incremented and reset only while holding this
     * activity's lock, in the tick task and in cancelVideoTimer.
     */
    private long videoRecordSeconds = 0;
    boolean newApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private Timer videoTimer;
    /**
     * The camera fragment that does the actual capture; every call into it in this class is behind
     * a null check.
     */
    BaseCameraFragment baseCameraFragment = null;

    @AfterViews
    public void afterViews() {
        setFullScreen();
        initCameraFragment();
        initSendPartMargin();

        // The counter is still zero here, so this call fills the time label with 00:00 before any
        // recording starts.
        updateVideoTime();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are attached here and removed again in onPause, so clicks, photo taps and
        // record gestures are handled only while the screen is in the foreground.
        imageViewClose.setOnClickListener(v -> finish());
        imageViewFlash.setOnClickListener(v -> onFlashClick());

        cameraRecordButton.setCameraButtonClickListener(this);
        imageViewChangeCamera.setOnClickListener(v -> changeCamera());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with onResume: while paused, a gesture reaches none of the handlers.
        imageViewClose.setOnClickListener(null);
        imageViewFlash.setOnClickListener(null);

        cameraRecordButton.setCameraButtonClickListener(null);
        imageViewChangeCamera.setOnClickListener(null);
    }

    @Override
    public void onDestroy() {
        // Stops the seconds timer so its thread does not outlive the screen.
        cancelVideoTimer();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no data intent is ignored, so the camera stays open for another capture.
        if (data != null) {
            switch (requestCode) {
                case MESSAGE_SEND:
                    boolean isSend = data.getBooleanExtra("MESSAGE_SEND", false);
                    // Only a true send flag closes this screen, and the caller then sees RESULT_OK
                    // with MESSAGE_SEND set to true; a false or missing flag keeps the camera
                    // running.
                    if (isSend) {
                        final Intent intent = new Intent();
                        intent.putExtra("MESSAGE_SEND", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The camera is closed before the default back handling finishes the activity.
        if (baseCameraFragment != null) {
            baseCameraFragment.closeCamera();
        }

        super.onBackPressed();
    }

    private void initSendPartMargin() {
        // Nothing changes on devices without on-screen navigation keys. The bar height comes from
        // the platform dimension resource; when that resource is not found the identifier is 0 and
        // the layout is left alone.
        boolean isLandscape = OrientationHelper.isLandscape(this);
        if (!WindowManagerHelper.hasSoftKeys(this)) return;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            // In landscape the content is padded on the left by the bar height. In portrait the
            // button row's bottom margin grows by that height, e.g. a 48 px bar lifts a 16 px
            // margin to 64 px.
            if (isLandscape) {
                mainContent.setPadding(navigationBarHeight, 0, 0, 0);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayoutButtonPart.getLayoutParams();
                params.bottomMargin += navigationBarHeight;
                relativeLayoutButtonPart.setLayoutParams(params);
                relativeLayoutButtonPart.requestLayout();
            }
        }
    }

    private void startRecordVideo() {
        // The timer must be assigned before the task is built, because the task captures
        // videoTimer when it is constructed and only counts while that capture still matches. With
        // a delay of 0 the first tick runs at once, taking the counter from 0 to 1, and later
        // ticks follow every 1000 ms.
        videoTimer = new Timer();
        videoTimer.schedule(new DurationCallTime(), 0, 1000);
        if (baseCameraFragment != null) {
            baseCameraFragment.startRecordingVideo();
        }
    }

    private void stopRecordVideo() {
        // The counter is stopped and zeroed before the fragment is told to stop recording.
        cancelVideoTimer();
        if (baseCameraFragment != null) {
            baseCameraFragment.stopRecordingVideo();
        }

    }

    /** Under the lock that a tick takes, so a tick of the cancelled timer can't count on. */
    private synchronized void cancelVideoTimer() {
        // The count is reset to 0 even when no timer is running, so the next recording starts from
        // zero.
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
        videoRecordSeconds = 0;
    }

    private void changeCamera() {
        if (baseCameraFragment != null) {
            // Front switches to back; any other facing, including back, switches to front.
            int facing = baseCameraFragment.getFacing();
            baseCameraFragment.setFacing(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    private void initCameraFragment() {
        String tag;
        // Lollipop and later use the Camera2 fragment and older releases use the legacy one, each
        // under its own tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tag = Camera2Fragment.LOG_TAG;
            // A fragment already registered under the tag, as after the activity is recreated, is
            // reused. Otherwise a new one is built, with the chat upload limit as its maximum
            // video file size.
            if (getFragmentManager().findFragmentByTag(tag) instanceof Camera2Fragment) {
                baseCameraFragment = (Camera2Fragment) getFragmentManager().findFragmentByTag(tag);
            } else {
                Camera2Fragment camera2Fragment = Camera2Fragment_.builder().maxVideoFileSize(chatManager.getMaxFileSizeToUpload()).build();
                baseCameraFragment = camera2Fragment;
            }
        } else {
            tag = CameraFragment.LOG_TAG;
            if (getFragmentManager().findFragmentByTag(tag) instanceof CameraFragment) {
                baseCameraFragment = (CameraFragment) getFragmentManager().findFragmentByTag(tag);
            } else {
                CameraFragment cameraFragment = CameraFragment_.builder().maxVideoFileSize(chatManager.getMaxFileSizeToUpload()).build();
                baseCameraFragment = cameraFragment;
            }
        }

        if (baseCameraFragment == null) {
            return;
        }

        // The listener is set before the fragment is committed into the container, and the tag
        // written here is what the lookup above finds on a later pass.
        baseCameraFragment.setCameraFragmentListener(this);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, baseCameraFragment, tag)
                .commit();

        if (baseCameraFragment != null) {
            // Controls for features the fragment reports as unsupported are hidden; flash
            // visibility can change later through onFlashSupportedChange.
            if (!baseCameraFragment.isFacingSupported()) {
                imageViewChangeCamera.setVisibility(View.GONE);
            }

            if (!baseCameraFragment.isFlashSupported()) {
                imageViewFlash.setVisibility(View.GONE);
            }
        }
    }

    private void onFlashClick() {
        // Cycles on (1) to auto (3) to off (0) and back to on, swapping the icon each time; from
        // the default 1, three taps give 3, then 0, then 1. Any other value leaves the state and
        // the icon as they were, but is still sent to the fragment.
        switch (flashState) {
            case 1:
                flashState = 3;
                imageViewFlash.setImageResource(R.drawable.flash_auto);
                break;
            case 3:
                flashState = 0;
                imageViewFlash.setImageResource(R.drawable.flash_off);
                break;
            case 0:
                flashState = 1;
                imageViewFlash.setImageResource(R.drawable.flash_on);
                break;
        }

        if (baseCameraFragment != null) {
            baseCameraFragment.setFlash(flashState);
        }
    }

    private void setFullScreen() {
        final Window window = getWindow();
        // Hides the status bar and lets the layout extend under a translucent navigation bar,
        // which is why initSendPartMargin adds the bar height back.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void onShortClick() {
        // A short press takes a photo, and the capture arrives later through writeImageToStorage.
        if (baseCameraFragment != null) {
            baseCameraFragment.takePicture();
        }
    }

    @Override
    public void onLongClick() {
        // A long press starts the counter and the recording, then shows the time label; releasing
        // undoes both in the same order.
        startRecordVideo();
        relativeLayoutVideoRecordTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReleaseLongClick() {
        stopRecordVideo();
        relativeLayoutVideoRecordTime.setVisibility(View.GONE);
    }

    /**
     * Formats the seconds as minutes and seconds, each padded to two digits: 75 gives 01:15.
     * Minutes are not capped, so 3700 gives 61:40. It is called from the timer thread, and the
     * subclass hands the call to the main thread before the view is touched.
     */
    @UiThread
    protected void updateVideoTime() {
        /* 60 - how many seconds in minute */
        textViewRecordVideoTime.setText(String.format("%02d:%02d", videoRecordSeconds / 60, videoRecordSeconds % 60));
    }

    /**
     * The subclass runs this on the main thread, so onMaxVideoSize can call it from any thread.
     */
    @UiThread
    protected void hideRelativeLayoutVideoRecordTime() {
        relativeLayoutVideoRecordTime.setVisibility(View.GONE);
    }

    @Override
    public void onMaxVideoSize() {
        // Only the counter and the time label are reset here; the recording itself is left to the
        // fragment.
        cancelVideoTimer();
        hideRelativeLayoutVideoRecordTime();
    }

    @Override
    public void onFlashSupportedChange() {
        // These checks avoid acting before the views are bound or the fragment is set.
        if (imageViewFlash != null && baseCameraFragment != null) {
            imageViewFlash.setVisibility(baseCameraFragment.isFlashSupported() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void writeImageToStorage(ImageWrapper imageWrapper) {
        // A null image is dropped without resetting the button. Otherwise the photo is written as
        // JPEG and the button is reset; the preview opens only if a non-empty path came back.
        if (imageWrapper == null) return;
        String filePath = chatManager.writeImageToInternalStorage(imageWrapper, ChatAttachmentType.jpg);
        resetCameraRecordButton();
        openAttachmentPreviewActivity(filePath, ChatAttachmentType.jpg);
    }

    @Override
    public void writeImageToStorage(final Bitmap image) {
        // Same flow as the ImageWrapper overload, for a bitmap.
        if (image == null) return;
        String filePath = chatManager.writeBitmapToInternalStorage(image, ChatAttachmentType.jpg);
        resetCameraRecordButton();
        openAttachmentPreviewActivity(filePath, ChatAttachmentType.jpg);
    }

    @Override
    public long getMaxFileSizeToUpload() {
        return chatManager.getMaxFileSizeToUpload();
    }

    @Override
    public void showVideo(String videoFilePath, final boolean isLargeVideo) {
        // A null path opens nothing. Otherwise the preview gets the mp4 type, the chat context and
        // the large-video flag, and its result comes back under MESSAGE_SEND.
        if (videoFilePath != null) {
            AttachmentPreviewActivity_.intent(this)
                    .previewFilePath(videoFilePath)
                    .chatAttachmentType(ChatAttachmentType.mp4)
                    .chatConversationId(chatConversationId)
                    .message(message)
                    .attachedMessageId(attachedMessageId)
                    .messageLargeVideoSize(isLargeVideo)
                    .startForResult(MESSAGE_SEND);
        }
    }

    @Override
    public String getVideoFilePath() {
        return chatManager.getVideoPath();
    }

    @Override
    public String getFrontCameraId() {
        // Returns the fixed id "1" on devices matched by DeviceHelper.isShellDevice and null on
        // all others.
        if (DeviceHelper.isShellDevice()) {
            return "1";
        }
        return null;
    }

    /**
     * Timer task that adds one second per tick. It remembers the timer that was current when it
     * was built. Under the activity lock, a tick whose timer is no longer videoTimer, because that
     * timer was cancelled or replaced, returns without counting. The label update happens outside
     * the lock.
     */
    class DurationCallTime extends TimerTask {
        private final Timer timer = videoTimer;

        @Override
        public void run() {
            synchronized (CameraActivity.this) {
                if (timer != videoTimer) {
                    return;
                }
                videoRecordSeconds++;
            }
            updateVideoTime();
        }
    }

    /**
     * The subclass runs this on the main thread, so the capture callbacks can call it from any
     * thread.
     */
    @UiThread
    protected void resetCameraRecordButton() {
        cameraRecordButton.reset();
    }

    private void openAttachmentPreviewActivity(String filePath, ChatAttachmentType chatAttachmentType) {
        // A null or empty path opens nothing; the caller has already reset the button by then.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        AttachmentPreviewActivity_.intent(this)
                .previewFilePath(filePath)
                .chatAttachmentType(chatAttachmentType)
                .chatConversationId(chatConversationId)
                .message(message)
                .attachedMessageId(attachedMessageId)
                .startForResult(MESSAGE_SEND);
    }

}
