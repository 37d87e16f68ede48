/*
 * Counts rapid taps on a view and calls onRequiredClicksReached once a run of quick taps reaches
 * the required number; a gap of at least the qualification span restarts the count. If enabled,
 * from the minimum click threshold onward it shows a toast with the taps still needed, cancelling
 * the previous toast each time so only one is on screen.
 */
package com.vellerex.italk.gui.views.listeners;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.vellerex.italk.R;

public abstract class MultiClickListener implements View.OnClickListener {

    /**
     * Largest gap in milliseconds between two taps for them to belong to the same run.
     */
    private static final long DEFAULT_QUALIFICATION_SPAN = 500;
    private long doubleClickQualificationSpanInMillis = DEFAULT_QUALIFICATION_SPAN;
    private long timestampLastClick;
    private int countOfClick = 0;
    /**
     * Tap number in a run from which the remaining-taps toast appears.
     */
    private int minimumClick = 3;
    private Toast lastToast;
    private boolean isShowProgressToast;


    private int requiredClicks;


    public MultiClickListener(int requiredClicks) {
        this.requiredClicks = requiredClicks;
        timestampLastClick = 0;
    }

    /**
     * The boolean turns on the remaining-taps toast.
     */
    public MultiClickListener(int requiredClicks, boolean voice) {
        this(requiredClicks);
        isShowProgressToast = voice;
    }

    /**
     * Chains through the boolean constructor with false, so a custom span always comes without the
     * toast.
     */
    public MultiClickListener(int requiredClicks, long span) {
        this(requiredClicks, false);
        doubleClickQualificationSpanInMillis = span;
    }


    public abstract void onRequiredClicksReached();

    @Override
    public void onClick(View v) {

        // The first tap of a run normally lands in the else branch because its gap from the
        // previous tap is large, so countOfClick counts only the taps after it; with
        // requiredClicks 5 the callback fires on the fifth quick tap, when the count reaches 4.
        if ((SystemClock.elapsedRealtime() - timestampLastClick) < doubleClickQualificationSpanInMillis) {
            countOfClick++;
            if (countOfClick == requiredClicks - 1) {
                // Reset before the callback so the next run starts from zero.
                countOfClick = 0;
                if (lastToast != null)
                    lastToast.cancel();
                onRequiredClicksReached();
                return;
            } else if ((countOfClick >= minimumClick - 1)) {
                if (lastToast != null)
                    lastToast.cancel();
                if (isShowProgressToast) {
                    lastToast = Toast.makeText(v.getContext(),
                            String.format(v.getContext().getString(R.string.clicks_to_go), requiredClicks - countOfClick - 1), Toast.LENGTH_SHORT);
                    lastToast.show();
                }

            }
        } else {
            countOfClick = 0;
            if (lastToast != null)
                lastToast.cancel();

        }

        // Each gap is measured from the previous tap, not from the start of the run; the tap that
        // fires returns earlier, so its time is not recorded.
        timestampLastClick = SystemClock.elapsedRealtime();
    }

}
