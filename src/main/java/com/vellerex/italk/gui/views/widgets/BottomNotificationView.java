/*
 * Maps a BottomNotificationModel onto a row of views built in code and reports taps back through
 * one listener. setModel is the single entry point: it stores the model, picks what shows and
 * starts or stops the timer. The click handlers read the stored model at tap time, so they act on
 * the latest one. The constructor ends with setModel(null), so the strip starts hidden.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.BottomNotificationModel;

/**
 * The status strip at the bottom of the main screens. It shows a BottomNotificationModel: an
 * optional start icon on its background, one line or two lines of text, a progress spinner, a
 * timer for long PTT messages, and cancel and mute buttons. An empty model hides the strip. Clicks
 * go to the BottomNotificationListener.
 */
public class BottomNotificationView extends LinearLayout {

    /**
     * Of these values only OutgoingSessionInteraction is tested in this view, to allow the timer.
     */
    public enum NotificationType {
        SessionMessage,
        OutgoingSessionInteraction,
        SOS,
        FocusMode,
        Connection,
        GPS
    }

    public interface BottomNotificationListener {
        void onClick(BottomNotificationModel model);

        void onCancelButtonClick(BottomNotificationModel model);

        void onMuteButtonClick(boolean mute);
    }

    private final ImageView imageViewStartIndication;
    private final TextView textViewSingleLine;
    private final LinearLayout linearLayoutTwoLines;
    private final TextView textViewFirstLine;
    private final TextView textViewSecondLine;
    private final Chronometer chronometerLongTime;
    private final ProgressBar progressBar;
    private final TextView buttonMute;
    private final TextView buttonCancel;

    private BottomNotificationModel model;
    private BottomNotificationListener listener;
    /**
     * Records whether the timer is counting, so a repeated setModel for the same long message
     * keeps its start time.
     */
    private boolean chronometerRunning;

    public BottomNotificationView(Context context) {
        this(context, null);
    }

    public BottomNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dp(8) gives 8 dp in pixels, e.g. 22 px at density 2.75; the same value pads the strip
        // and spaces the icon from the text.
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));

        imageViewStartIndication = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(32), dp(32));
        iconParams.setMarginEnd(padding);
        addView(imageViewStartIndication, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        textViewSingleLine = newText(context);
        texts.addView(textViewSingleLine);
        linearLayoutTwoLines = new LinearLayout(context);
        linearLayoutTwoLines.setOrientation(VERTICAL);
        textViewFirstLine = newText(context);
        textViewSecondLine = newText(context);
        linearLayoutTwoLines.addView(textViewFirstLine);
        linearLayoutTwoLines.addView(textViewSecondLine);
        texts.addView(linearLayoutTwoLines);
        // Width 0 with weight 1 gives the text column all the space left after the icon, timer,
        // spinner and buttons.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        chronometerLongTime = new Chronometer(context);
        chronometerLongTime.setTextColor(Color.WHITE);
        addView(chronometerLongTime);

        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(dp(24), dp(24)));

        buttonMute = newButton(context);
        addView(buttonMute);
        buttonCancel = newButton(context);
        buttonCancel.setText(R.string.bottom_notification_cancel);
        addView(buttonCancel);

        // A tap on the strip outside the buttons goes to onClick with the current model; the
        // buttons take their own taps, so a cancel tap does not also reach onClick.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(model);
            }
        });
        buttonCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelButtonClick(model);
            }
        });
        // The button asks for the opposite of the current mute state.
        buttonMute.setOnClickListener(v -> {
            // Without a model there is no mute request, since the requested state is derived from
            // the model.
            if (listener != null && model != null) {
                listener.onMuteButtonClick(!model.isMute());
            }
        });
        setModel(null);
    }

    public void setListener(BottomNotificationListener listener) {
        this.listener = listener;
    }

    public void setModel(BottomNotificationModel model) {
        this.model = model;
        // A single-line model counts as content even with empty text, while a two-line model needs
        // text in at least one line; null counts as empty.
        boolean hasText = model != null && (model.isSingleLine()
                || !TextUtils.isEmpty(model.getFirstLineMessage())
                || !TextUtils.isEmpty(model.getSecondLineMessage()));
        if (!hasText) {
            // Hiding stops the timer, so the next long message starts counting from zero.
            stopChronometer();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // -1 means no icon; with an icon, a background of -1 clears any background left by an
        // earlier model.
        if (model.getStartIndicationResId() != -1) {
            imageViewStartIndication.setImageResource(model.getStartIndicationResId());
            if (model.getStartIndicationBgResId() != -1) {
                imageViewStartIndication.setBackgroundResource(model.getStartIndicationBgResId());
            } else {
                imageViewStartIndication.setBackground(null);
            }
            imageViewStartIndication.setVisibility(VISIBLE);
        } else {
            imageViewStartIndication.setVisibility(GONE);
        }

        if (model.isSingleLine()) {
            textViewSingleLine.setVisibility(VISIBLE);
            linearLayoutTwoLines.setVisibility(GONE);
            textViewSingleLine.setText(model.getSingleLineMessage());
            textViewSingleLine.setTypeface(null, model.isSingleLineBold() ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            textViewSingleLine.setVisibility(GONE);
            linearLayoutTwoLines.setVisibility(VISIBLE);
            textViewFirstLine.setText(model.getFirstLineMessage());
            textViewFirstLine.setTypeface(null, model.isFirstLineBold() ? Typeface.BOLD : Typeface.NORMAL);
            textViewSecondLine.setText(model.getSecondLineMessage());
            textViewSecondLine.setTypeface(null, model.isSecondLineBold() ? Typeface.BOLD : Typeface.NORMAL);
            // An empty second line is removed, so the first line sits alone in the column.
            textViewSecondLine.setVisibility(TextUtils.isEmpty(model.getSecondLineMessage()) ? GONE : VISIBLE);
            // A gravity of 0 leaves both lines' current gravity as it is.
            if (model.getTwoLinesGravity() != 0) {
                textViewFirstLine.setGravity(model.getTwoLinesGravity());
                textViewSecondLine.setGravity(model.getTwoLinesGravity());
            }
        }

        // The timer runs while a long PTT message shows and restarts when one begins.
        if (model.getType() == NotificationType.OutgoingSessionInteraction && model.isShowLongTime()) {
            // The base is set only when the timer starts, so a message at 12 s that gets a new
            // model still reads 12 s and counts on.
            if (!chronometerRunning) {
                chronometerLongTime.setBase(SystemClock.elapsedRealtime());
                chronometerLongTime.start();
                chronometerRunning = true;
            }
            chronometerLongTime.setVisibility(VISIBLE);
        } else {
            stopChronometer();
        }

        // The spinner, cancel and mute are each shown from their own flag, whichever text mode is
        // used.
        progressBar.setVisibility(model.isShowProgress() ? VISIBLE : GONE);
        buttonCancel.setVisibility(model.isShowCancelButton() ? VISIBLE : GONE);
        buttonMute.setVisibility(model.isShowMuteButton() ? VISIBLE : GONE);
        // The label names the action a tap performs: unmute when the model is muted.
        buttonMute.setText(model.isMute() ? R.string.bottom_notification_unmute : R.string.bottom_notification_mute);
    }

    public BottomNotificationModel getModel() {
        return model;
    }

    /**
     * Stops counting and hides the timer; the next start sets a new base.
     */
    private void stopChronometer() {
        chronometerLongTime.stop();
        chronometerRunning = false;
        chronometerLongTime.setVisibility(GONE);
    }

    private TextView newText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // One line with an ellipsis at the end, so long text never makes the strip taller.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private TextView newButton(Context context) {
        TextView button = new TextView(context);
        button.setTextColor(Color.rgb(0x90, 0xCA, 0xF9));
        button.setTypeface(null, Typeface.BOLD);
        button.setPadding(dp(8), dp(4), dp(8), dp(4));
        button.setClickable(true);
        return button;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 24 dp at density 1.5 gives 36 px, and 32 dp at 1.33
        // gives 43 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
