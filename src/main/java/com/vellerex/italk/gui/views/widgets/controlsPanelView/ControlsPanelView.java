package com.vellerex.italk.gui.views.widgets.controlsPanelView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vellerex.italk.gui.views.helpers.OrientationHelper;

/**
 * The talk screen's call controls area: it holds the row of control buttons (an
 * ActionControlsPanel), laid out across in portrait and down in landscape. The talk screen shows
 * or hides it as a whole.
 */
public class ControlsPanelView extends FrameLayout {

    private final ActionControlsPanel actionControlsPanel;

    public ControlsPanelView(Context context) {
        this(context, null);
    }

    public ControlsPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlsPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        actionControlsPanel = new ActionControlsPanel(context);
        actionControlsPanel.setOrientation(OrientationHelper.isLandscape(context) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        addView(actionControlsPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
