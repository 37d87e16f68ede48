/*
 * Decides on each touch whether the one button sends text or drives a voice recording, and reports
 * each step to a RecordingListener without recording anything itself. The state lives in four
 * flags, isTextEmpty (kept current by a TextWatcher), isRecording, isLocked and
 * isRecordingDisabled, and refreshButton redraws the icon from them after each change. A
 * main-thread Handler ticks the timer text once a second while recording and delays the delete
 * callback after a cancel. Every path that ends a recording goes through cancelRecord, so the
 * timer stops and the flags reset before any listener call.
 */
package com.vellerex.italk.gui.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellerex.italk.R;

import java.util.Locale;

/**
 * The chat's send-or-record button. With text in the message field it is a send button; with an
 * empty field it records a voice message while held: release sends, sliding sideways cancels,
 * sliding up locks the recording until the next tap. Beside it a timer shows the recording time.
 * The chat does the recording itself; this view only tells it when through RecordingListener.
 */
public class AudioRecordView extends LinearLayout {

    /**
     * The timer text is rebuilt at this interval, but the seconds come from the clock, so a late
     * tick still shows the right time.
     */
    private static final long TIMER_TICK_MS = 1000;
    private static final long DELETE_ANIMATION_MS = 300;

    private final TextView textViewTimer;
    private final ImageView imageViewButton;
    /**
     * Timer ticks and the delayed delete callback run on the main thread, where the views may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * How far the finger must move, in pixels, to cancel or to lock: 80 dp, e.g. 220 px at density
     * 2.75.
     */
    private final float slideThreshold;

    private RecordingListener recordingListener;
    private boolean isTextEmpty = true;
    private boolean isRecording;
    private boolean isLocked;
    private boolean isRecordingDisabled;
    private float downX;
    private float downY;
    /**
     * Taken from elapsedRealtime, which keeps counting in deep sleep and ignores wall-clock
     * changes, so the shown time doesn't jump.
     */
    private long recordStartTime;

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when the recording ends does nothing and does not post itself
            // again.
            if (!isRecording) {
                return;
            }
            // E.g. 75 000 ms elapsed gives 75 s, shown as "1:15" followed by the hint; once locked
            // the hint switches to tap-to-send.
            long seconds = (SystemClock.elapsedRealtime() - recordStartTime) / 1000;
            textViewTimer.setText(String.format(Locale.US, "%d:%02d  %s", seconds / 60, seconds % 60,
                    getContext().getString(isLocked ? R.string.frg_record_tap_to_send : R.string.frg_record_slide_to_cancel)));
            // Posts itself again, so the timer keeps running until stopTimer removes it or the
            // recording ends.
            handler.postDelayed(this, TIMER_TICK_MS);
        }
    };

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        slideThreshold = 80 * density;

        textViewTimer = new TextView(context);
        textViewTimer.setVisibility(GONE);
        // Width 0 with weight 1 gives the timer all the space left beside the fixed 48 dp button.
        addView(textViewTimer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        imageViewButton = new ImageView(context);
        imageViewButton.setId(R.id.audioRecordButton);
        int size = (int) (48 * density);
        imageViewButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageViewButton, new LayoutParams(size, size));
        setupButton();
        refreshButton();
    }

    public void setRecordingListener(RecordingListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    /**
     * Disabled recording leaves only sending: the microphone does nothing.
     */
    public void setRecordingDisableState(boolean disabled) {
        isRecordingDisabled = disabled;
        refreshButton();
    }

    /**
     * The view follows this field: empty shows the microphone, text shows send.
     */
    public void registerToTextChangedListener(EditText editText) {
        if (editText == null) {
            return;
        }
        // Reads the field's current text at once, so a field that already holds text shows send
        // right away.
        isTextEmpty = TextUtils.isEmpty(editText.getText());
        refreshButton();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean empty = TextUtils.isEmpty(editable);
                // Only a change between empty and non-empty redraws and notifies; typing "a" then
                // "ab" calls onEditTextEmpty once, with false.
                if (empty != isTextEmpty) {
                    isTextEmpty = empty;
                    refreshButton();
                    if (recordingListener != null) {
                        recordingListener.onEditTextEmpty(empty);
                    }
                }
            }
        });
    }

    /**
     * The recording reached the upload limit: it ends and is sent as it is.
     */
    public void stopRecordOnMaxFileSize() {
        // Does nothing when no recording runs, so a limit signal that comes late sends nothing.
        if (isRecording) {
            completeRecording();
        }
    }

    /**
     * Ends the recording without sending it and without telling the listener.
     */
    public void cancelRecord() {
        stopTimer();
        isRecording = false;
        isLocked = false;
        refreshButton();
    }

    public void setEnabledMode(boolean enabled) {
        setEnabled(enabled);
        imageViewButton.setEnabled(enabled);
        imageViewButton.setAlpha(enabled ? 1f : 0.3f);
        // Disabling mid-recording cancels through cancelRecording, which tells the listener,
        // unlike cancelRecord; the input fields are not kept.
        if (!enabled && isRecording) {
            cancelRecording(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupButton() {
        imageViewButton.setOnTouchListener((v, event) -> {
            // isEnabled here is the whole view's state set by setEnabledMode; returning false
            // leaves the touch unconsumed, so nothing happens.
            if (!isEnabled()) {
                return false;
            }
            // With text in the field every event is consumed and only ACTION_UP sends, so the
            // message goes when the finger lifts, even off the button.
            if (!isTextEmpty) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && recordingListener != null) {
                    v.performClick();
                    recordingListener.onSendMessageClick();
                }
                return true;
            }
            if (isRecordingDisabled) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (isLocked) {
                        // A tap on a locked recording sends it.
                        completeRecording();
                    } else {
                        // Raw screen coordinates are stored, so the slide distances below are
                        // measured on the screen and not relative to the button.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startRecording();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (isRecording && !isLocked) {
                        // The sideways check comes first: a diagonal drag past 80 dp both ways
                        // cancels rather than locks.
                        if (Math.abs(event.getRawX() - downX) > slideThreshold) {
                            cancelRecording(false);
                        } else if (downY - event.getRawY() > slideThreshold) {
                            isLocked = true;
                            refreshButton();
                            if (recordingListener != null) {
                                recordingListener.onRecordingLocked();
                            }
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    // A lift on a locked recording does nothing; the next ACTION_DOWN sends it
                    // instead.
                    if (isRecording && !isLocked) {
                        completeRecording();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A gesture taken away by the system discards the recording but asks to keep
                    // the input fields.
                    if (isRecording && !isLocked) {
                        cancelRecording(true);
                    }
                    return true;
                default:
                    return true;
            }
        });
    }

    private void startRecording() {
        isRecording = true;
        isLocked = false;
        recordStartTime = SystemClock.elapsedRealtime();
        textViewTimer.setVisibility(VISIBLE);
        handler.post(timerRunnable);
        refreshButton();
        if (recordingListener != null) {
            recordingListener.onRecordingStarted();
        }
    }

    private void completeRecording() {
        // Resets the state before the listener runs, so a listener that calls back into this view
        // finds it idle.
        cancelRecord();
        if (recordingListener != null) {
            recordingListener.onRecordingCompleted();
        }
    }

    private void cancelRecording(boolean keepInputFields) {
        cancelRecord();
        if (recordingListener != null) {
            recordingListener.onRecordingCanceled(false, keepInputFields);
            // The recording is thrown away with a short pause before the field comes back.
            handler.postDelayed(() -> {
                if (recordingListener != null) {
                    recordingListener.onDeleteAnimationFinished();
                }
            }, DELETE_ANIMATION_MS);
        }
    }

    private void stopTimer() {
        handler.removeCallbacks(timerRunnable);
        textViewTimer.setVisibility(GONE);
    }

    private void refreshButton() {
        if (!isTextEmpty) {
            imageViewButton.setImageResource(R.drawable.frg_ic_send);
            imageViewButton.setContentDescription(getContext().getString(R.string.frg_record_send));
            // The send icon's alpha follows the button's enabled state; the microphone's follows
            // only isRecordingDisabled.
            imageViewButton.setAlpha(imageViewButton.isEnabled() ? 1f : 0.3f);
        } else {
            imageViewButton.setImageResource(isRecording ? R.drawable.frg_ic_mic_recording : R.drawable.frg_ic_mic);
            imageViewButton.setContentDescription(getContext().getString(R.string.frg_record_hold_to_record));
            imageViewButton.setAlpha(isRecordingDisabled ? 0.3f : 1f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending ticks and the delayed delete callback, so neither touches the view or the
        // listener after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Callbacks come in gesture order: onRecordingStarted, maybe onRecordingLocked, then
     * onRecordingCompleted, or onRecordingCanceled followed 300 ms later by
     * onDeleteAnimationFinished; cancelRecord ends a recording with none of them.
     */
    public interface RecordingListener {
        void onRecordingStarted();

        void onRecordingLocked();

        void onRecordingCompleted();

        void onRecordingCanceled(boolean isLimitedPermissions, boolean keepInputFields);

        void onSendMessageClick();

        void onEditTextEmpty(boolean isEmptyVisible);

        void onDeleteAnimationFinished();
    }
}
