/*
 * An image view that paints a filled circle under its image in a colour chosen from the given
 * Presence. setPresence stores the presence, resolves a colour resource through colorFor, sets the
 * paint and invalidates; onDraw only draws the circle with that paint. Until setPresence is called
 * the paint holds the offline colour, because colorFor(null) returns it.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;
import com.pelberen.sdk.models.presence.Presence;

/**
 * The small presence dot shown on a contact's avatar: a filled circle in the color of the
 * presence it was given (available, away, do not disturb, standby, emergency or offline).
 */
public class UserPresenceButton extends AppCompatImageView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Presence presence;

    public UserPresenceButton(Context context) {
        this(context, null);
    }

    public UserPresenceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPresenceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ContextCompat.getColor(context, colorFor(null)));
    }

    public void setPresence(Presence presence) {
        this.presence = presence;
        dotPaint.setColor(ContextCompat.getColor(getContext(), colorFor(presence)));
        invalidate();
    }

    public Presence getPresence() {
        return presence;
    }

    /**
     * Connection is checked first, then the emergency flag, then the mode, so a disconnected
     * presence is offline even in emergency, and the emergency flag wins over any mode. Modes not
     * listed fall back to offline.
     */
    private static int colorFor(Presence presence) {
        if (presence == null || !presence.isConnected()) {
            return R.color.presence_offline;
        }
        if (presence.isEmergency()) {
            return R.color.app_emergency;
        }
        switch (presence.getPresenceMode()) {
            case available:
                return R.color.presence_available;
            case away:
                return R.color.presence_away;
            case dnd:
                return R.color.presence_busy;
            case standby:
                return R.color.presence_standby;
            case emergency:
                return R.color.app_emergency;
            default:
                return R.color.presence_offline;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is centred and fits the shorter side; a view with zero width or height, as
        // before layout, draws nothing.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, dotPaint);
        }
        // The image is drawn after the circle, so it sits on top of the dot.
        super.onDraw(canvas);
    }
}
