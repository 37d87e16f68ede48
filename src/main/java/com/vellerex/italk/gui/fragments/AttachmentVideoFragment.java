/*
 * Plays a video attachment on a TextureView with a seek bar, elapsed and remaining time labels and
 * a play/pause control that fade in and out. Once views are bound, afterViews installs the preview
 * tap handler and seek bar listener and registers for the texture surface; when that surface
 * becomes available a MediaPlayer is created on it, prepared synchronously, the duration is read
 * and playback starts. While playing, a fixed-rate Timer pushes the player position into the seek
 * bar, whose change callback refreshes the time labels. The timer task and surface teardown both
 * lock syncObject, so a tick never reads a player being released. A host context that implements
 * the listener is told to show or hide its header as controls change.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AttachmentVideoFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnCompletionListener {

    private static final String LOG_TAG = AttachmentVideoFragment.class.getCanonicalName();

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;

    /**
     * Path or URI string, parsed with Uri.parse for metadata and passed to
     * MediaPlayer.setDataSource for playback.
     */
    String attachmentVideoPath;

    ImageView imageViewPlayPause;
    View videoIconBackground;
    AppCompatSeekBar seekBar;
    TextView textViewStartTime;
    TextView textViewLeftTime;
    RelativeLayout relativeLayoutVideoSeekBar;
    TextureView mPreview;

    /**
     * Total length in milliseconds from the file metadata; stays at its previous value (initially
     * 0) if it cannot be parsed, and 0 makes both labels show the start-time string.
     */
    private int duration;
    private Timer timer;
    /**
     * Lock shared by the timer task and onSurfaceTextureDestroyed so the player is not released
     * while a tick is reading it.
     */
    private final Object syncObject = new Object();
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("m:ss", Locale.getDefault());

    /**
     * Whether the user wants playback; the play/pause click handler toggles it and the icon
     * follows it.
     */
    private boolean playMode = true;
    /**
     * Arms the automatic hide of the controls; cleared once the hide runs and set again on
     * completion, so the hide happens once per run from the start.
     */
    private boolean hideControlsAfterStartVideo = true;
    /**
     * True while a fade animation is running; taps and the automatic hide are ignored during that
     * time.
     */
    private boolean duringAnimation = false;
    /**
     * Whether the controls are considered visible; only updated when a fade animation ends.
     */
    private boolean controlsDisplay = true;
    /**
     * Playback position in milliseconds saved by onPause and restored in onResume; a nonzero value
     * makes the next preview tap show the controls and reset it to 0.
     */
    int currentPosition = 0;

    private AttachmentVideoFragmentListener attachmentVideoFragmentListener;

    /**
     * Runs once the view fields are bound. The player does not exist yet, so initDuration returns
     * at once here; real setup happens in onSurfaceTextureAvailable after the surface listener is
     * registered below.
     */
    public void afterViews() {
        initVideoView();
        initDuration();
        initSeekBar();

        mPreview.setSurfaceTextureListener(this);

        if (hideControlsAfterStartVideo) {
            hideControlsWithDelay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mMediaPlayer != null) {
            // Returns to the saved position; a saved 0 becomes 1 ms, so a seek is issued in every
            // case.
            mMediaPlayer.seekTo(currentPosition == 0 ? 1 : currentPosition);
        }
    }

    @Override
    public void onPause() {
        if (mMediaPlayer != null) {
            // The position is captured only while playing, so pausing an already paused player
            // keeps the earlier saved value.
            if (mMediaPlayer.isPlaying()) {
                currentPosition = mMediaPlayer.getCurrentPosition();
            }

            mMediaPlayer.pause();
            playMode = false;
            setImagePlayMode(false);
        }

        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; otherwise every header
        // callback is skipped by its null check.
        if (context instanceof AttachmentVideoFragmentListener) {
            attachmentVideoFragmentListener = (AttachmentVideoFragmentListener) context;
        }
    }

    /**
     * Video player init
     */
    private void initVideoView() {

        // Without a path no tap handler is installed, so the preview does not react to taps.
        if (TextUtils.isEmpty(attachmentVideoPath)) {
            return;
        }

        Uri uri = Uri.parse(attachmentVideoPath);

        if (uri == null) {
            return;
        }

        // A tap first clears a saved position by showing the controls; it is then ignored if there
        // is no player or a fade is running, and otherwise toggles the controls with the header
        // moved the opposite way: hiding controls shows the header, showing them hides it.
        mPreview.setOnClickListener(v -> {
            if (currentPosition != 0) {
                showControls();
                setImagePlayMode(false);
                currentPosition = 0;
            }

            if (mMediaPlayer == null || duringAnimation) {
                return;
            }

            if (controlsDisplay) {
                hideControls();
                if (attachmentVideoFragmentListener != null) {
                    attachmentVideoFragmentListener.showHeader();
                }
            } else {
                showControls();
                if (attachmentVideoFragmentListener != null) {
                    attachmentVideoFragmentListener.hideHeader();
                }
            }
        });
    }

    /**
     * Called from both initDuration and onSurfaceTextureAvailable; each call replaces the click
     * listener, so only one handler is active.
     */
    private void initPlayPauseButton() {
        if (videoIconBackground == null) {
            return;
        }
        videoIconBackground.setOnClickListener(v -> {
            if (playMode) {
                playMode = false;
                setImagePlayMode(false);
                pause();
            } else {
                playMode = true;
                setImagePlayMode(true);
                play();
            }
        });
    }

    /**
     * Init seek bar
     */
    private void initSeekBar() {
        if (seekBar == null) {
            return;
        }

        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Reads the length from the file metadata, then refreshes the labels, the play/pause handler
     * and the seek bar range. It does nothing until the player exists, and runs again on
     * completion to reset the labels.
     */
    private void initDuration() {
        if (mMediaPlayer == null) {
            return;
        }

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        Uri uri = Uri.parse(attachmentVideoPath);

        try {
            // A failure to open the source is only logged; extraction below still runs and then
            // yields no usable duration.
            mediaMetadataRetriever.setDataSource(getContext(), uri);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }

        String timeStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // A null or non-numeric value throws NumberFormatException, which leaves duration
            // unchanged.
            duration = Integer.parseInt(timeStr);
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, e.toString());
        }

        setDurationTextView();
        initPlayPauseButton();

        if (seekBar != null) {
            // The seek bar range equals the duration in milliseconds, so progress maps one to one
            // onto player positions.
            seekBar.setMax(duration);
        }

        try {
            mediaMetadataRetriever.release();
        } catch (Exception ignored) {
        }
    }

    // start play video
    private void play() {
        if (mMediaPlayer == null) {
            return;
        }

        mMediaPlayer.start();
        startSeekBarTimer();
        if (attachmentVideoFragmentListener != null) {
            attachmentVideoFragmentListener.hideHeader();
        }

        setImagePlayMode(playMode);

        if (hideControlsAfterStartVideo) {
            hideControlsWithDelay();
        }
    }

    // pause play video
    private void pause() {
        if (mMediaPlayer == null) {
            return;
        }

        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, e.toString());
        }
        // Stops and drops the timer so the seek bar freezes; the next play creates a new one.
        timer.cancel();
        timer = null;
    }

    //start timer that update progress bar
    private void startSeekBarTimer() {
        // Cancels any running timer so only one update task exists at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Ticks every 100 ms on the Timer's own thread, starting immediately.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (syncObject) {
                    if (mMediaPlayer == null) {
                        return;
                    }

                    try {
                        int currentPosition;
                        // When not playing the position is replaced by the duration and the check
                        // below then skips the update, so the bar only moves while playing and
                        // before the end, e.g. position 4900 of 5000 sets progress 4900.
                        if (mMediaPlayer.isPlaying()) {
                            currentPosition = mMediaPlayer.getCurrentPosition();
                        } else {
                            currentPosition = mMediaPlayer.getDuration();
                        }
                        int duration = mMediaPlayer.getDuration();
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && currentPosition < duration) {
                            seekBar.setProgress(currentPosition);
                        }
                    } catch (IllegalStateException e) {
                        Log.e(LOG_TAG, e.toString());
                    }
                }
            }
        }, 0, 100);
    }

    /**
     * Set timers
     */
    private void setDurationTextView() {
        if (textViewLeftTime == null || textViewStartTime == null) {
            return;
        }

        textViewStartTime.setText(R.string.start_video_timer_time);
        // Duration 0 means it is unknown, so the remaining-time label shows the same start string.
        if (duration == 0) {
            textViewLeftTime.setText(R.string.start_video_timer_time);
        } else {

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(duration);
            textViewLeftTime.setText(formatTime(duration));
        }
    }

    /**
     * Converts milliseconds to minutes and zero-padded seconds, dropping fractions, e.g. 125400
     * becomes 125 seconds and "2:05".
     */
    private String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Set play/pause button image view
     * @param playMode in play mode or in pause
     */
    private void setImagePlayMode(boolean playMode) {
        if (imageViewPlayPause == null) {
            return;
        }

        // The pause icon is shown while playing, the play icon while paused.
        if (playMode) {
            imageViewPlayPause.setImageResource(R.drawable.pause_audio_chat);
        } else {
            imageViewPlayPause.setImageResource(R.drawable.play_audio_chat);
        }
    }

    /**
     * Hide control
     */
    private void hideControls() {
        fadeOut(relativeLayoutVideoSeekBar, imageViewPlayPause, videoIconBackground);
    }

    /**
     * Show control
     */
    private void showControls() {
        fadeIn(relativeLayoutVideoSeekBar, imageViewPlayPause, videoIconBackground);
    }

    /**
     * Fade in animation for views
     * @param views views which should be shown
     */
    private void fadeIn(View... views) {
        // All given views share one 300 ms animation and become visible at once; controlsDisplay
        // turns true only when the animation ends.
        if (views == null || getContext() == null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
        animation.setDuration(300);

        for (View v : views) {
            v.clearAnimation();
            v.startAnimation(animation);
            v.setVisibility(View.VISIBLE);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                duringAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                duringAnimation = false;
                controlsDisplay = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fade out animation for views
     * @param views views which should be hided
     */
    private void fadeOut(View... views) {
        // Mirror of fadeIn: views are set GONE at once and controlsDisplay turns false only when
        // the animation ends.
        if (views == null || getContext() == null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animation.setDuration(300);

        for (View v : views) {
            v.clearAnimation();
            v.startAnimation(animation);
            v.setVisibility(View.GONE);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                duringAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                duringAnimation = false;
                controlsDisplay = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Delay to hide controls
     */
    protected void hideControlsWithDelay() {

        // Skips if the controls are already hidden or a fade is running. Here the hide happens at
        // once; the subclass defers this call by 2000 ms on the UI thread.
        if (duringAnimation || !controlsDisplay) {
            return;
        }

        // Disarms the flag so later play presses do not hide the controls again until completion
        // re-arms it.
        hideControlsAfterStartVideo = false;
        hideControls();

        if (attachmentVideoFragmentListener != null) {
            attachmentVideoFragmentListener.showHeader();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Surface s = new Surface(surface);
        // Kept so teardown can release the Surface after the player.
        mSurface = s;

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(attachmentVideoPath);
            mMediaPlayer.setSurface(s);
            // Blocks until the player is ready; it must follow setDataSource and precede start.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(this);
            // Versions below Lollipop select the music stream; later ones describe the content
            // with AudioAttributes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                //noinspection deprecation
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
            }
            // Now that the player exists, this reads the duration and sets the seek bar range
            // before playback starts.
            initDuration();
            initPlayPauseButton();
            playMode = true;
            play();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Teardown order: stop the timer, release the player under the lock so a running tick
        // cannot touch it, then release the Surface wrapper.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        synchronized (syncObject) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true tells the TextureView it may release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        playMode = false;
        setImagePlayMode(false);
        initDuration();

        if (!controlsDisplay || duringAnimation) {
            showControls();
        }

        if (attachmentVideoFragmentListener != null) {
            attachmentVideoFragmentListener.showHeader();
        }
        hideControlsAfterStartVideo = true;
    }

    /**
     * Labels change only while playing. Remaining time is duration minus position, e.g. 60000
     * minus 15500 gives 44500 ms, shown as "0:44".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                /*
                time currentPosition
                 */
                Calendar elapsedCalendar = Calendar.getInstance();

                elapsedCalendar.setTimeInMillis(mMediaPlayer.getCurrentPosition());
                if (textViewStartTime != null) {
                    textViewStartTime.setText(formatTime(mMediaPlayer.getCurrentPosition()));
                }
                /*
                time left
                 */
                int timeLeft = duration - mMediaPlayer.getCurrentPosition();
                Calendar timeLeftCalendar = Calendar.getInstance();
                timeLeftCalendar.setTimeInMillis(timeLeft);
                if (textViewLeftTime != null) {
                    textViewLeftTime.setText(formatTime(timeLeft));
                }
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A drag is applied to the player only while it is playing; when paused the bar moves but the
     * player position does not.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(seekBar.getProgress());
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Host callbacks for header visibility: showHeader when the controls hide or playback
     * completes, hideHeader when the controls show or playback starts.
     */
    public interface AttachmentVideoFragmentListener {
        void showHeader();

        void hideHeader();
    }

}
