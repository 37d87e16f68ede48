package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The chat's message field. It tells its listener when back is pressed while the keyboard is up,
 * so the chat can close its own panels first; the listener's true consumes the press.
 */
public class KeyNotifyEditText extends AppCompatEditText {

    private BackPressedListener backPressedListener;

    public KeyNotifyEditText(Context context) {
        super(context);
    }

    public KeyNotifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyNotifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Asked once per press, on the key going up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backPressedListener != null && backPressedListener.onKeyBoardBackPressed()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface BackPressedListener {
        /** True when the press was handled and the keyboard should stay. */
        boolean onKeyBoardBackPressed();
    }
}
