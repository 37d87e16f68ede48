/*
 * Draws a circular button and drives a small state machine of isPressed, isLocked and inLockZone
 * from the touch stream. ACTION_DOWN starts a press, ACTION_MOVE can arm the lock once per press,
 * and ACTION_UP either locks, unlocks and releases, or simply releases. release() is the one place
 * that clears all three flags and sends pttButtonPressedUp. setPttState changes only the circle's
 * color and leaves the press state alone, so the drawn state and the touch state are kept apart.
 * setDisabledMode can end a press from outside the touch stream.
 */
package com.vellerex.italk.gui.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelberen.sdk.models.PttState;

/**
 * The round push-to-talk button. Holding it down opens the PTT and releasing closes it, told to
 * the PttButtonListener. When locking is allowed, sliding the finger up by more than the button's
 * height and releasing there locks the PTT open; a later tap unlocks and releases it. Disabled
 * mode ignores touches. The circle's color follows the PTT state it is given.
 */
public class PttButton extends View {

    /**
     * Calls come in this order: down, an optional enable-lock, then either up, or locked and a
     * later unlocked followed by up. togglePtvTimer goes with each lock and unlock.
     */
    public interface PttButtonListener {
        void pttButtonPressedDown();

        void pttButtonPressedUp();

        /** The finger reached the lock zone; releasing there will lock. */
        void pttButtonEnableLock();

        void pttButtonLocked();

        void pttButtonUnlocked();

        void togglePtvTimer(boolean isLocked);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PttButtonListener pttButtonListener;
    private PttState pttState = PttState.None;
    /**
     * Stays true while locked, so getIsPressed reports a locked PTT as pressed.
     */
    private boolean isPressed;
    private boolean isLocked;
    private boolean inLockZone;
    private boolean allowUserToLockThePtt;
    private boolean disabledMode;
    /**
     * Y of the first touch in view coordinates, used to measure how far the finger has slid up.
     */
    private float downY;

    public PttButton(Context context) {
        this(context, null);
    }

    public PttButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PttButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        setClickable(true);
    }

    public void setPttButtonListener(PttButtonListener listener) {
        pttButtonListener = listener;
    }

    public void setPttState(PttState pttState) {
        // Null is stored as None, so colorFor's switch never gets null.
        this.pttState = pttState == null ? PttState.None : pttState;
        invalidate();
    }

    public PttState getPttState() {
        return pttState;
    }

    /** True while the button is held down or locked open. */
    public boolean getIsPressed() {
        return isPressed;
    }

    public void setAllowUserToLockThePtt(boolean allow) {
        allowUserToLockThePtt = allow;
    }

    /** In disabled mode the button is greyed and a held or locked PTT is released. */
    public void setDisabledMode(boolean disabled) {
        // A locked button first hears unlocked and the timer stop, as on a tap-to-unlock, and then
        // release sends pttButtonPressedUp.
        if (disabled && isPressed) {
            if (isLocked && pttButtonListener != null) {
                pttButtonListener.pttButtonUnlocked();
                pttButtonListener.togglePtvTimer(false);
            }
            release();
        }
        disabledMode = disabled;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false drops the whole gesture, so a disabled button gets no move or up events
        // either.
        if (disabledMode || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isLocked) {
                    // A tap on a locked button unlocks it; the release follows on ACTION_UP.
                    return true;
                }
                downY = event.getY();
                // Reset on each press, so every press must reach the lock zone again.
                inLockZone = false;
                isPressed = true;
                if (pttButtonListener != null) {
                    pttButtonListener.pttButtonPressedDown();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isPressed && !isLocked && allowUserToLockThePtt && !inLockZone
                        && downY - event.getY() > getHeight()) {
                    inLockZone = true;
                    if (pttButtonListener != null) {
                        pttButtonListener.pttButtonEnableLock();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // This is the up of the unlocking tap: unlock, stop the timer, then release, which
                // also sends pressed-up.
                if (isLocked) {
                    isLocked = false;
                    if (pttButtonListener != null) {
                        pttButtonListener.pttButtonUnlocked();
                        pttButtonListener.togglePtvTimer(false);
                    }
                    release();
                } else if (inLockZone && allowUserToLockThePtt) {
                    inLockZone = false;
                    isLocked = true;
                    if (pttButtonListener != null) {
                        pttButtonListener.pttButtonLocked();
                        pttButtonListener.togglePtvTimer(true);
                    }
                } else {
                    release();
                }
                // Sent on every handled up, including lock and unlock, so click listeners and
                // accessibility see one click per tap.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel while locked keeps the lock; otherwise the press ends as if the finger
                // had lifted.
                if (!isLocked) {
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void release() {
        // pttButtonPressedUp follows only a real press, so a repeated release sends no second up.
        boolean wasPressed = isPressed;
        isPressed = false;
        isLocked = false;
        inLockZone = false;
        if (wasPressed && pttButtonListener != null) {
            pttButtonListener.pttButtonPressedUp();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return;
        }
        circlePaint.setColor(disabledMode ? Color.LTGRAY : colorFor(pttState));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // The text size is half the radius; offsetting the baseline by half of ascent plus descent
        // centres the label vertically.
        textPaint.setTextSize(radius / 2f);
        String label = isLocked ? "LOCKED" : "PTT";
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    /**
     * Several states share a color; any state not listed, None included, takes the default.
     */
    private static int colorFor(PttState state) {
        switch (state) {
            case Pending:
                return Color.rgb(0xF9, 0xA8, 0x25);
            case Active:
            case Locked:
                return Color.rgb(0x2E, 0x7D, 0x32);
            case Busy:
            case ContactBusy:
            case Error:
            case Failed:
            case FailedContactNotified:
            case Interrupted:
            case PriorityOverrideAlert:
                return Color.rgb(0xC6, 0x28, 0x28);
            case Emergency:
                return Color.rgb(0xD5, 0x00, 0x00);
            case Disable:
                return Color.LTGRAY;
            default:
                return Color.rgb(0x15, 0x65, 0xC0);
        }
    }
}
