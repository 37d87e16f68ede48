/*
 * Static helpers that turn color arguments into Android ColorStateList objects and apply them as
 * tints or text colors on views. Each builds parallel arrays of state sets and colors; the list
 * resolves to the first state set that matches, so entry order decides priority and the trailing
 * empty set acts as the default. In several helpers a color of 0 means unset and falls back to
 * mainColor, or to the wb_bg_white resource when mainColor is also 0.
 */
package com.vellerex.italk.gui.binding;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.widgets.FloatingToggleButton;
import com.google.android.material.navigation.NavigationView;

public class CustomBindingAdapter {

    /**
     * Passes the color straight through, with no fallback for 0.
     */
    public static void setFloatingToggleButtonColor (FloatingToggleButton floatingToggleButton,int color) {
        floatingToggleButton.setFloatingButtonColor(color);
    }

    public static void setBackgroundTint(ImageView view, int mainColor,int ControlStateSelectedColor) {

            // Two entries, selected state first and then the default; each 0 color falls back
            // straight to wb_bg_white rather than to mainColor.
            final int[][] tintStates = {
                new int[]{android.R.attr.state_selected},
                new int[]{},
            };
            final int[] tintColors = {
                ControlStateSelectedColor == 0 ? ContextCompat.getColor(view.getContext(),R.color.wb_bg_white):ControlStateSelectedColor  ,
                    mainColor == 0? ContextCompat.getColor(view.getContext(),R.color.wb_bg_white):mainColor
            };
            ColorStateList tintList = new ColorStateList(tintStates, tintColors);
            // Image tint lists exist from API 21, so on older versions this helper sets nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setImageTintList(tintList);
            }


    }

    /**
     * Priority is checked, selected, pressed, disabled, then default; for example a view that is
     * both checked and pressed takes ControlStateCheckedColor.
     */
    public static void setBackgroundTint(View view, int mainColor,int ControlStateCheckedColor ,int ControlStateSelectedColor, Float selectedTransparency ,int ControlStatePressedColor, int ControlStateDisabledColor) {
        final int[][] tintStates = {
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[]{},
        };
        // Fallback for every state whose color is 0: mainColor 0xFF2196F3 with
        // ControlStatePressedColor 0 gives pressed 0xFF2196F3, while mainColor 0 makes every unset
        // state wb_bg_white.
        final int disabled = mainColor == 0? ContextCompat.getColor(view.getContext(),R.color.wb_bg_white):mainColor;
        float value = 1.0F;
        // A null transparency leaves 1.0, which is handed with the selected color to
        // ColorTransparentHelper.getColorWithAlpha.
        if (selectedTransparency != null)
            value = selectedTransparency.floatValue();
        final int[] tintColors = {
                ControlStateCheckedColor == 0 ? disabled:ControlStateCheckedColor,
                ColorTransparentHelper.getColorWithAlpha(ControlStateSelectedColor == 0 ? disabled:ControlStateSelectedColor,value)  ,
                ControlStatePressedColor == 0? disabled:ControlStatePressedColor,
                ControlStateDisabledColor == 0? disabled:ControlStateDisabledColor,
                mainColor  == 0? disabled:mainColor

        };
        ColorStateList tintList = new ColorStateList(tintStates, tintColors);
        // Applied through ViewCompat, so this overload has no API level check of its own.
        ViewCompat.setBackgroundTintList(view, tintList);
    }

    /**
     * Same state order and fallbacks as the View overload, but without the transparency step for
     * the selected state, and applied to the button drawable.
     */
    public static void setBackgroundTint(CompoundButton view, int mainColor,int ControlStateCheckedColor ,int ControlStateSelectedColor, int ControlStatePressedColor, int ControlStateDisabledColor) {
        final int[][] tintStates = {
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[]{},
        };

        final int disabled = mainColor == 0? ContextCompat.getColor(view.getContext(),R.color.wb_bg_white):mainColor;

        final int[] tintColors = {
                ControlStateCheckedColor == 0 ? disabled:ControlStateCheckedColor,
                ControlStateSelectedColor == 0 ? disabled:ControlStateSelectedColor,
                ControlStatePressedColor == 0? disabled:ControlStatePressedColor,
                ControlStateDisabledColor == 0? disabled:ControlStateDisabledColor,
                mainColor  == 0? disabled:mainColor
        };
        ColorStateList tintList = new ColorStateList(tintStates, tintColors);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setButtonTintList(tintList);
            // Makes the drawable show the new tint for its current state at once instead of
            // animating toward it.
            view.jumpDrawablesToCurrentState();
        }

    }

    /**
     * No selected entry here, so a selected but unchecked, unpressed, enabled view shows the
     * default color.
     */
    public static void setTextColor(TextView view, int mainColor,int ControlStateCheckedColor , int ControlStatePressedColor, int ControlStateDisabledColor) {
        final int[][] tintStates = new int[][] {
                new int[] {android.R.attr.state_checked},
                new int[] {android.R.attr.state_pressed},
                new int[] {-android.R.attr.state_enabled},
                new int[] {},
        };
        final int disabled = mainColor == 0? ContextCompat.getColor(view.getContext(),R.color.wb_bg_white):mainColor;
        final int[] textColors = {
                ControlStateCheckedColor == 0 ? disabled:ControlStateCheckedColor,
                ControlStatePressedColor == 0? disabled:ControlStatePressedColor,
                ControlStateDisabledColor == 0? disabled:ControlStateDisabledColor,
                mainColor  == 0? disabled:mainColor
        };
        ColorStateList textColorStateList = new ColorStateList(tintStates, textColors);
        view.setTextColor(textColorStateList);
    }

    /**
     * Only the thumb is tinted, with the checked color when on and mainColor otherwise; the track
     * is not changed here.
     */
    public static void setSwitchCompatColor(SwitchCompat switchView, int mainColor,int ControlStateCheckedColor ) {
        final int[][] tintStates = {
                new int[]{android.R.attr.state_checked},
                new int[]{},
        };
        final int disabled = mainColor == 0? ContextCompat.getColor(switchView.getContext(),R.color.wb_bg_white):mainColor;

        final int[] tintColors = {
                ControlStateCheckedColor == 0 ? disabled:ControlStateCheckedColor,
                mainColor  == 0? disabled:mainColor
        };
        ColorStateList tintList = new ColorStateList(tintStates, tintColors);
        switchView.setThumbTintList(tintList);
    }

    /**
     * Checked menu items get color and all others wb_bg_dark; here a 0 color is applied as given,
     * with no fallback.
     */
    public static void setNavigationView(NavigationView navigationView , int color) {
        final int[][] tintStates = new int[2][];
        tintStates[0] = new int[]{android.R.attr.state_checked};
        tintStates[1] = new int[0];

        final int mainColor = ContextCompat.getColor(navigationView.getContext(),R.color.wb_bg_dark);
        final int[] tintColors = new int[] {color, mainColor};
        final ColorStateList tintList = new ColorStateList(tintStates, tintColors);
        navigationView.setItemIconTintList(tintList);
    }

}
