/*
 * Builds DialogHelper instances and loads the inherited string, dimension, drawable and color
 * fields from the given context's resources, storing that context in the inherited context field
 * as well. rebind reloads every value from a new context, so the values follow that context's
 * configuration, such as language and density.
 */
package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;

public final class DialogHelper_
    extends DialogHelper
{

    private Context context_;
    private Object rootFragment_;

    private DialogHelper_(Context context) {
        context_ = context;
        init_();
    }

    private DialogHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DialogHelper_ getInstance_(Context context) {
        return new DialogHelper_(context);
    }

    public static DialogHelper_ getInstance_(Context context, Object rootFragment) {
        return new DialogHelper_(context, rootFragment);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        cancel_emergency_mode = resources_.getString(R.string.cancel_emergency_mode);
        ok = resources_.getString(R.string.ok);
        cancel = resources_.getString(R.string.cancel);
        // getDimensionPixelSize converts the dimension to whole pixels for the context's display
        // density.
        text_margin = resources_.getDimensionPixelSize(R.dimen.text_margin);
        selection_indication_rect = ContextCompat.getDrawable(context_, R.drawable.selection_indication_rect);
        // The value is read from the wb_bg_dark color resource, so changing that resource changes
        // this field.
        color_white = ContextCompat.getColor(context_, R.color.wb_bg_dark);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
