/*
 * Holds a row (portrait) or column (landscape) of control buttons, at most one per
 * ControlButtonType, each tagged with its type. Callers add, remove, select or enable buttons by
 * type. Every lookup goes through getControlButtonIndex, which scans the children for the matching
 * tag and yields -1 when the type is absent, so each such call returns false instead of acting.
 * New buttons are inserted in the ordinal order of their type and get this panel as their click
 * listener. The panel relays each click, with the type and the resulting selected state, to the
 * one registered panel listener.
 */
package com.vellerex.italk.gui.views.widgets.controlsPanelView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.OrientationHelper;

class ActionControlsPanel extends LinearLayout implements ControlButtonView.ControlButtonViewListener {

    private ActionControlsPanel.ActionControlsPanelListener actionControlsPanelListener;

    public ActionControlsPanel(Context context) {
        super(context);
        initView();
    }

    public ActionControlsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActionControlsPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setActionControlsPanelListener(ActionControlsPanelListener actionControlsPanelListener) {
        this.actionControlsPanelListener = actionControlsPanelListener;
    }

    public boolean addControlButton(ControlButtonType buttonType) {
        // A type that is already present is rejected with false, so the panel never holds two
        // buttons of one type.
        if (getControlButtonIndex(buttonType) == -1) {
            View buttonView = createControlButton(buttonType);
            int buttonPosition = getPositionForNewButton(buttonType);
            addView(buttonView, buttonPosition);
            return true;
        }

        return false;
    }

    public boolean removeControlButton(ControlButtonType buttonType) {
        int buttonIndex = getControlButtonIndex(buttonType);
        if (buttonIndex != -1) {
            removeViewAt(buttonIndex);
            return true;
        }

        return false;
    }

    public boolean setSelectedControlState(ControlButtonType buttonType, boolean isSelected) {
        int buttonIndex = getControlButtonIndex(buttonType);
        if (buttonIndex != -1) {
            View buttonView = getChildAt(buttonIndex);
            buttonView.setSelected(isSelected);
            return true;
        }

        return false;
    }

    public boolean setEnabledControlState(ControlButtonType buttonType, boolean isEnable) {
        int buttonIndex = getControlButtonIndex(buttonType);
        // Enabling or disabling only allows or blocks clicks; the alpha read from the dimen
        // resources is what shows the state, and those resources are read as float values.
        TypedValue out = new TypedValue();
        View buttonView;
        if (buttonIndex > -1) {
            buttonView = getChildAt(buttonIndex);
            buttonView.setEnabled(isEnable);
            if (isEnable) {
                getResources().getValue(R.dimen.enabled_view_alpha, out, true);
                buttonView.setAlpha(out.getFloat());
            } else {
                getResources().getValue(R.dimen.disabled_view_alpha, out, true);
                buttonView.setAlpha(out.getFloat());
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onControlButtonViewClick(ControlButtonType buttonType, boolean isSelected) {
        // Clicks that arrive before a listener is set are dropped.
        if (actionControlsPanelListener != null) {
            actionControlsPanelListener.onControlButtonClick(buttonType, isSelected);
        }
    }

    interface ActionControlsPanelListener {
        void onControlButtonClick(ControlButtonType buttonType, boolean isSelected);
    }

    private void initView() {
        // Clearing the transition makes buttons appear and vanish without animation.
        setLayoutTransition(null);
    }

    private View createControlButton(ControlButtonType buttonType) {
        ControlButtonView controlButtonView = new ControlButtonView(getContext());
        // The tag is the only key used to find this button later, and getPositionForNewButton
        // casts every child's tag to ControlButtonType.
        controlButtonView.setTag(buttonType);
        controlButtonView.setControlButtonViewListener(this);
        controlButtonView.setControlButtonType(buttonType);

        LayoutParams params;
        // Orientation is read once, when the button is created. With zero size and weight 1 on the
        // main axis, the buttons share that axis evenly: three buttons each get a third of the row
        // width in portrait.
        if (!OrientationHelper.isLandscape(getContext())) {
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        }

        params.weight = 1f;
        controlButtonView.setLayoutParams(params);
        controlButtonView.setIcon(getDrawableForControlButtonType(buttonType));
        controlButtonView.setFocusable(true);

        return controlButtonView;
    }

    private int getDrawableForControlButtonType(ControlButtonType buttonType) {
        switch (buttonType) {
            case MAP:
                return R.drawable.control_button_map_selector;
            case CHAT:
                return R.drawable.control_button_chat_selector;
            case VIDEO:
                return R.drawable.control_button_video_selector;
            case PTT:
                return R.drawable.control_button_ptt_selector;
            default:
                // NONE gets 0, since no drawable is mapped to it.
                return 0;
        }
    }

    public int getControlButtonIndex(ControlButtonType buttonType) {
        int buttonIndex = -1;
        for (int currentIndex = 0; currentIndex < getChildCount(); currentIndex++) {
            // Enum constants are singletons, so reference comparison matches by type.
            if (getChildAt(currentIndex).getTag() == buttonType) {
                buttonIndex = currentIndex;
                break;
            }
        }

        return buttonIndex;
    }

    // Buttons are kept ordered by the ordinal of their type.
    private int getPositionForNewButton(ControlButtonType buttonType) {
        int buttonPosition;
        for (buttonPosition = 0; buttonPosition < getChildCount(); ++buttonPosition) {
            View buttonView = getChildAt(buttonPosition);
            if (buttonView == null) {
                return 0;
            }
            // The first child with a higher ordinal marks the slot. With PTT (1) and MAP (3)
            // present, adding CHAT (2) stops at index 1 and lands between them, while VIDEO (4)
            // passes every child and is appended at the end.
            if (((ControlButtonType) buttonView.getTag()).ordinal() > buttonType.ordinal()) {
                return buttonPosition;
            }
        }
        return buttonPosition;
    }
}
