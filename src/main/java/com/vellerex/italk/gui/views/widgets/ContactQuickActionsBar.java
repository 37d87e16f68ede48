/*
 * Builds a horizontal bar of text actions in code, with a stretching count label between back and
 * the mute, pin and delete actions. The host reports each check or uncheck to onContactChecked,
 * which keeps three running counts. updateViews turns those counts into the count text, the
 * mute/unmute and pin/unpin labels, and whether the three selection actions are enabled. The click
 * handlers ask shouldMute and shouldPin at click time, so the listener gets the same choice the
 * labels show. onBackPressed hides the bar and zeroes the counts before it notifies the listener.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellerex.italk.R;

/**
 * The bar shown while contacts are being selected in a list: back, the number selected, and mute,
 * pin and delete for the selection. It counts the checked contacts and how many of them are
 * muted and pinned from onContactChecked: when all are muted the mute action unmutes, and when all
 * are pinned the pin action unpins. onBackPressed clears the selection and tells the listener.
 */
public class ContactQuickActionsBar extends LinearLayout {

    /**
     * The host's receiver for the bar's actions; every click handler skips the call while no
     * listener is set.
     */
    public interface QuickActionsBarListener {
        void onQuickActionsBarBackPressed();

        void onQuickActionsBarMutePressed(boolean isMute);

        void onQuickActionsBarPinPressed(boolean shouldPin);

        void onQuickActionsBarDeletePressed();
    }

    private final TextView textViewBack;
    private final TextView textViewCount;
    private final TextView textViewMute;
    private final TextView textViewPin;
    private final TextView textViewDelete;

    private QuickActionsBarListener listener;
    /**
     * The three counts never go below 0; mutedCount and pinnedCount count only the checked
     * contacts reported as muted or pinned.
     */
    private int checkedCount;
    private int mutedCount;
    private int pinnedCount;

    public ContactQuickActionsBar(Context context) {
        this(context, null);
    }

    public ContactQuickActionsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));

        textViewBack = newAction(context, R.string.quick_actions_back);
        addView(textViewBack);
        // 0 means no text resource; updateViews fills in the count at the end of the constructor.
        textViewCount = newAction(context, 0);
        textViewCount.setClickable(false);
        // Width 0 with weight 1 lets the count take the spare width, which pushes mute, pin and
        // delete to the end.
        addView(textViewCount, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        textViewMute = newAction(context, R.string.quick_actions_mute);
        addView(textViewMute);
        textViewPin = newAction(context, R.string.quick_actions_pin);
        addView(textViewPin);
        textViewDelete = newAction(context, R.string.quick_actions_delete);
        addView(textViewDelete);

        textViewBack.setOnClickListener(v -> onBackPressed());
        textViewMute.setOnClickListener(v -> {
            if (listener != null) {
                listener.onQuickActionsBarMutePressed(shouldMute());
            }
        });
        textViewPin.setOnClickListener(v -> {
            if (listener != null) {
                listener.onQuickActionsBarPinPressed(shouldPin());
            }
        });
        textViewDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onQuickActionsBarDeletePressed();
            }
        });
        updateViews();
    }

    public void setContactQuickActionsBarListener(QuickActionsBarListener listener) {
        this.listener = listener;
    }

    /** A contact was checked (or unchecked), with its mute and pin state. */
    public void onContactChecked(boolean isChecked, boolean isMute, boolean isPinned) {
        // The same delta goes to each count the contact belongs to, so an uncheck must report the
        // same mute and pin state as its check. Example: check a muted contact (1,1,0), check an
        // unmuted one (2,1,0), uncheck the muted one (1,0,0). The clamps keep extra unchecks at 0
        // instead of going negative.
        int delta = isChecked ? 1 : -1;
        checkedCount = Math.max(0, checkedCount + delta);
        if (isMute) {
            mutedCount = Math.max(0, mutedCount + delta);
        }
        if (isPinned) {
            pinnedCount = Math.max(0, pinnedCount + delta);
        }
        updateViews();
    }

    /** Clears the selection, hides the bar and tells the listener that the bar closes. */
    public void onBackPressed() {
        setVisibility(GONE);
        checkedCount = 0;
        mutedCount = 0;
        pinnedCount = 0;
        updateViews();
        if (listener != null) {
            listener.onQuickActionsBarBackPressed();
        }
    }

    private boolean shouldMute() {
        // Mute unless every checked contact is muted: 3 checked with 2 muted gives true, 3 with 3
        // gives false. With none checked it is true, so the label reads mute while the action is
        // disabled.
        return checkedCount == 0 || mutedCount < checkedCount;
    }

    private boolean shouldPin() {
        return checkedCount == 0 || pinnedCount < checkedCount;
    }

    private void updateViews() {
        textViewCount.setText(getResources().getString(R.string.quick_actions_selected_count, checkedCount));
        textViewMute.setText(shouldMute() ? R.string.quick_actions_mute : R.string.quick_actions_unmute);
        textViewPin.setText(shouldPin() ? R.string.quick_actions_pin : R.string.quick_actions_unpin);
        // Mute, pin and delete act on the selection, so they are off when nothing is checked; back
        // stays enabled.
        boolean enabled = checkedCount > 0;
        textViewMute.setEnabled(enabled);
        textViewPin.setEnabled(enabled);
        textViewDelete.setEnabled(enabled);
    }

    private TextView newAction(Context context, int textResId) {
        TextView textView = new TextView(context);
        if (textResId != 0) {
            textView.setText(textResId);
        }
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        // 12 dp of padding on each side, rounded to whole pixels.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setClickable(true);
        return textView;
    }
}
