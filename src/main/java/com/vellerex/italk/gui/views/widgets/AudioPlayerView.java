/*
 * A compound view that plays one audio Uri with a play/pause image, a seek bar and a time label.
 * setUri reads the duration, sets it as the seek bar max and wires the button. Each play builds
 * and asynchronously prepares a fresh MediaPlayer that starts from the seek bar's position. A
 * Timer polls the player every 100 ms to move the seek bar. The playMode flag, the mediaPlayer
 * reference and the timer are shared by the click handler, the timer thread, the seek bar
 * callbacks and the public setAudioPlayerMedia and clearMediaPlayer.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.PDFDialogFragment;
import com.pelberen.sdk.common.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class AudioPlayerView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "AudioPlayerView";
    private boolean grayColors;

    /**
     * onStartPlay hands the caller the active MediaPlayer; onCompletedPlay fires after the view
     * has reset itself to the idle state.
     */
    public interface AudioPlayerViewListener {
        void onStartPlay(AudioPlayerView audioPlayerView, MediaPlayer mediaPlayer, Uri audioUri);
        void onCompletedPlay(AudioPlayerView audioPlayerView, Uri audioUri);
    }
    AudioPlayerViewListener audioPlayerViewListener;

    ImageView imageViewPlayPause;
    AppCompatSeekBar seekBarAudio;
    TextView textViewTime;

    /**
     * Formats millisecond counts as elapsed time, for example 83000 gives "1:23"; initView sets it
     * to UTC.
     */
    SimpleDateFormat timeFormatter = new SimpleDateFormat("m:ss", Locale.getDefault());

    Uri uri;
    /**
     * Length in milliseconds, also used as the seek bar max; it stays 0 until setUri finds a
     * duration tag.
     */
    int duration;
    Timer timer;
    /**
     * True means idle or paused, so the icon shows play and the next click starts playback; false
     * means playing or preparing.
     */
    boolean playMode = true;
    /**
     * Lock shared by the timer task and clearMediaPlayer so the player is not reset while the
     * timer thread is reading it.
     */
    final Object syncObject = new Object();

    private MediaPlayer mediaPlayer;

    public AudioPlayerView(Context context) {
        super(context);
        initView();
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerView );
        // Reads index 0 of the styleable before initView runs, so the thumb tint there can use it;
        // the other constructors leave grayColors false.
        this.grayColors = typedArray.getBoolean(0,false);
        typedArray.recycle();
        initView();
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){


        // Without UTC, formatting a duration as an epoch instant would add the local zone offset,
        // and offsets such as +5:30 would shift the minutes shown.
        timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        View v = View.inflate(getContext(), R.layout.audio_player_layout,this);

        imageViewPlayPause = v.findViewById(R.id.imageViewPlayPause);
        seekBarAudio = v.findViewById(R.id.seekBarAudio);
        textViewTime = v.findViewById(R.id.textViewTime);

        imageViewPlayPause.setImageResource(R.drawable.play_audio_chat);

        if(seekBarAudio!=null){
            // Only the thumb tint depends on grayColors; the progress drawable is tinted in every
            // case.
            if(grayColors && seekBarAudio!=null){
                seekBarAudio.getThumb().setColorFilter(getContext().getResources().getColor(R.color.wb_bg_white), PorterDuff.Mode.SRC_ATOP);
            }
            seekBarAudio.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.wb_bg_white), PorterDuff.Mode.SRC_IN);
        }

        // At this point duration is 0, so the label starts blank.
        setDurationTextView();
        initSeekBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Only initDuration calls this, so the button does nothing until a Uri with metadata has been
     * set.
     */
    private void initPlayPauseButton(){

        if(imageViewPlayPause==null){
            return;
        }

        imageViewPlayPause.setOnClickListener(v -> {
            // The flag is flipped before play() so the prepared callback sees playMode false and
            // starts playback.
            if (playMode) {
                playMode = false;
                setImagePlayMode(playMode);
                play();
            } else {
                playMode = true;
                setImagePlayMode(playMode);
                pause();
            }
        });
    }

    private void setImagePlayMode(boolean playMode){
        if(imageViewPlayPause!=null) {
            if (playMode) {
                imageViewPlayPause.setImageResource(R.drawable.play_audio_chat);
            } else {
                imageViewPlayPause.setImageResource(R.drawable.pause_audio_chat);
            }
        }
    }

    /**
     * Each call releases any previous player and creates a new one. Resuming after a pause
     * therefore re-prepares the source and relies on the seek bar's progress for the start point.
     */
    private void initMediaPlayer(){

        if(uri==null){
            return;
        }

        if(mediaPlayer!=null){
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);
        }


        // If the source cannot be opened, playMode returns to true, which makes play() return
        // before starting the timer.
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Logger.error(TAG,"initMediaPlayer() error:",e);
            playMode = true;
            setImagePlayMode(playMode);
        }

        // Runs once async preparation finishes. It starts only if the user has not paused in the
        // meantime, and seeks to the progress in milliseconds because the bar's max equals the
        // duration.
        mediaPlayer.setOnPreparedListener(mp -> {
            try {
                if (!playMode && !mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(seekBarAudio.getProgress());
                    mediaPlayer.start();

                    if(audioPlayerViewListener!=null){
                        audioPlayerViewListener.onStartPlay(AudioPlayerView.this, mediaPlayer, uri);
                    }
                }
            } catch (IllegalStateException e) {
                Log.e(PDFDialogFragment.LOG_TAG, e.toString());
            }

            // Completion stops the player and restores the idle icon, full-duration label and zero
            // progress before notifying the listener.
            mediaPlayer.setOnCompletionListener(completedPlayer -> {

                if (mediaPlayer == null)
                    return;
                mediaPlayer.stop();
                setImagePlayMode(true);
                playMode = true;
                setDurationTextView();
                if (seekBarAudio != null)
                    seekBarAudio.setProgress(0);

                if (audioPlayerViewListener != null) {
                    audioPlayerViewListener.onCompletedPlay(AudioPlayerView.this, uri);
                }

            });
        });
    }


    private void initSeekBar(){
        if(seekBarAudio==null || textViewTime==null)
            return;

        seekBarAudio.setOnSeekBarChangeListener(this);
    }


    private void initDuration(){
        if(uri==null)
            return;

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(getContext(),uri);
        // The value is in milliseconds and also becomes the seek bar max. A source with no
        // duration tag gives a duration of 0.
        String durationText = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // For example "83000" gives a label of "1:23" and a seek bar max of 83000.
        duration = durationText != null ? Integer.parseInt(durationText) : 0;
        try {
            metadataRetriever.release();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        setDurationTextView();
        initPlayPauseButton();

        if(seekBarAudio!=null)
            seekBarAudio.setMax(duration);
    }

    private void setDurationTextView(){
        if(textViewTime!=null){
            // A zero duration, unknown or not yet read, shows an empty label rather than "0:00".
            if(duration==0){
                textViewTime.setText("");
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(duration);
                textViewTime.setText(timeFormatter.format(cal.getTime()));
            }
        }
    }


    /**
     * The player is still preparing when this returns; actual start happens in the prepared
     * callback.
     */
    private void play(){
        initMediaPlayer();
        if (playMode)
            return;
        startSeekBarTimer();

        if(audioPlayerViewListener!=null){
            // The listener is notified here with the unprepared player, and the prepared callback
            // notifies it again once playback starts.
            audioPlayerViewListener.onStartPlay(this, mediaPlayer, uri);
        }
    }

    /**
     * Keeps the paused player, but the next play() discards it through initMediaPlayer; the label
     * goes back to the total duration.
     */
    private void pause(){
        if(mediaPlayer==null){
            return;
        }

        try {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            Log.e(PDFDialogFragment.LOG_TAG, e.toString());
        }

        if(timer!=null)
            timer.cancel();

        timer = null;
        setDurationTextView();
    }

    /**
     * Polls every 100 ms on the Timer's own thread, starting immediately, and replaces any earlier
     * timer so only one runs.
     */
    private void startSeekBarTimer(){
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                synchronized (syncObject) {

                    if (mediaPlayer == null) {
                       return;
                    }

                    try {
                        // When not playing, the position is taken as the full duration, which
                        // fails the check below, so the bar is left where it is.
                        final int currentPosition = mediaPlayer.isPlaying() ? mediaPlayer.getCurrentPosition() : mediaPlayer.getDuration();
                        final int totalTime = mediaPlayer.getDuration();
                        if (mediaPlayer != null && mediaPlayer.isPlaying() && currentPosition < totalTime) {
                            seekBarAudio.setProgress(currentPosition);
                        }
                    } catch (IllegalStateException e) {
                        Log.e(PDFDialogFragment.LOG_TAG, e.toString());
                    }
                }

            }
        },0,100);
    }

    public void setUri(Uri uri){
        this.uri = uri;
        initDuration();
    }

    /**
     * Attaches a player created elsewhere. The seek bar listener is removed while progress is set,
     * because onProgressChanged would otherwise see positive progress on a paused player and clear
     * it.
     */
    public void setAudioPlayerMedia(MediaPlayer mediaPlayer){
        seekBarAudio.setOnSeekBarChangeListener(null);

        // A null player reattaches the listener and keeps the current state.
        if(mediaPlayer==null) {
            seekBarAudio.setOnSeekBarChangeListener(this);
            return;
        }

        this.mediaPlayer = mediaPlayer;

        if(mediaPlayer.isPlaying()){
            playMode = false;
            setImagePlayMode(playMode);
        } else {
            // For a paused player, the label and bar show its current position, for example 5000
            // ms gives "0:05".
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mediaPlayer.getCurrentPosition());
            textViewTime.setText(timeFormatter.format(cal.getTime()));
            seekBarAudio.setProgress(mediaPlayer.getCurrentPosition());
        }

        startSeekBarTimer();
        seekBarAudio.setOnSeekBarChangeListener(this);
    }

    public void setAudioPlayerViewListener(AudioPlayerViewListener audioPlayerViewListener) {
        this.audioPlayerViewListener = audioPlayerViewListener;
    }

    /**
     * Stops and resets the player, cancels the timer and returns the view to the idle state, all
     * under syncObject so the timer task cannot run mid-reset.
     */
    public void clearMediaPlayer(){
        synchronized (syncObject) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer = null;
                }
                imageViewPlayPause.setImageResource(R.drawable.play_audio_chat);
                seekBarAudio.setProgress(0);

                playMode = true;
            } catch (IllegalStateException e) {
                Log.e(PDFDialogFragment.LOG_TAG, e.toString());
            }
        }
    }

    /**
     * Fires for both user drags and programmatic updates, including the timer's.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        try {
            // While playing, the label tracks the live position; otherwise it shows the total
            // duration.
            if (textViewTime != null) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(mediaPlayer.getCurrentPosition());
                        textViewTime.setText(timeFormatter.format(cal.getTime()));
                    } else {
                        setDurationTextView();
                    }
                }
            }

            // Dragging while paused discards the player. For example, a player paused at 5000 ms
            // and a drag to 20000 clears it and sets the bar to 0, so the next play() starts from
            // the beginning. The nested setProgress(0) re-enters with progress 0 and a null
            // player, so it stops there.
            if (progress > 0 && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                clearMediaPlayer();
                seekBar.setProgress(0);
            }
        } catch (IllegalStateException e) {
            Log.e(PDFDialogFragment.LOG_TAG, e.toString());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeking is applied only when the finger lifts and only during playback; a paused player was
     * already cleared by onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.seekTo(seekBar.getProgress());
        } catch (IllegalStateException e){
            Log.e(PDFDialogFragment.LOG_TAG, e.toString());
        }
    }
}
