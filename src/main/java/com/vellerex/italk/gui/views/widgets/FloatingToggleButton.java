package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button that stays pressed in or out: a click toggles it, and every change of
 * the checked state (by click or by setChecked) is told to the listener. Checked shows the
 * button's color; unchecked a plain white background.
 */
public class FloatingToggleButton extends FloatingActionButton implements Checkable {

    public interface FloatingToggleButtonListener {
        void onCheckedChanged(boolean isChecked);
    }

    private boolean checked;
    private int floatingButtonColor = Color.DKGRAY;
    private FloatingToggleButtonListener floatingToggleButtonListener;

    public FloatingToggleButton(Context context) {
        this(context, null);
    }

    public FloatingToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.floatingActionButtonStyle);
    }

    public FloatingToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> toggle());
        applyColors();
    }

    public void setFloatingToggleButtonListener(FloatingToggleButtonListener listener) {
        floatingToggleButtonListener = listener;
    }

    /** The color of the checked state. */
    public void setFloatingButtonColor(int color) {
        floatingButtonColor = color;
        applyColors();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        applyColors();
        if (floatingToggleButtonListener != null) {
            floatingToggleButtonListener.onCheckedChanged(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void applyColors() {
        setBackgroundTintList(ColorStateList.valueOf(checked ? floatingButtonColor : Color.WHITE));
        setImageTintList(ColorStateList.valueOf(checked ? Color.WHITE : floatingButtonColor));
    }
}
