/*
 * Banner variant for a stopped or terminated transmission. Its two-argument constructor inflates
 * the stop-termination content and marks the view as a polite accessibility live region.
 */
package com.vellerex.italk.gui.views.widgets.inAppNotifications;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.vellerex.italk.R;
import com.pelberen.sdk.models.TransmissionType;

public class InAppNotificationStopTerminationLayout extends InAppNotificationLayout {

    private TextView textViewSubHeader;

    /**
     * Runs only the base one-argument setup, so this path inflates no content layout and sets no
     * live region.
     */
    public InAppNotificationStopTerminationLayout(Context context) {
        super(context);
    }

    public InAppNotificationStopTerminationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.in_app_notification_stop_termination, this);
        ViewCompat.setAccessibilityLiveRegion(this,
                ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setLayout(TransmissionType transmissionType) {
    }

}
