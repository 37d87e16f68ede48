package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.preference.EditTextPreference;

import com.vellerex.italk.R;

/**
 * A text preference for a whole number: its dialog offers the number keyboard, and a value that is
 * not a non-negative whole number is refused with a toast instead of being stored. An empty value
 * passes, so the screen can fall back to its default summary.
 */
public class ValidatedNumericEditTextPreference extends EditTextPreference {

    public ValidatedNumericEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ValidatedNumericEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ValidatedNumericEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ValidatedNumericEditTextPreference(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnBindEditTextListener(editText -> {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setSelection(editText.getText().length());
        });
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        if (!isValid(newValue)) {
            Toast.makeText(getContext(), R.string.frg_pref_invalid_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        return super.callChangeListener(newValue);
    }

    private static boolean isValid(Object value) {
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return true;
        }
        try {
            return Integer.parseInt(value.toString().trim()) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
