/*
 * Builds a single control button: it inflates its layout into itself, sets a medium background and
 * a fading layout transition, and holds an icon image plus a badge counter. setControlButtonType
 * fixes which type clicks report and whether a click toggles the selected state, which only VIDEO
 * and CHAT do. On a click it first toggles the state, if that is enabled, and then passes the type
 * and the current selected state to the one listener.
 */
package com.vellerex.italk.gui.views.widgets.controlsPanelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.animations.CustomLayoutTransition;

public class ControlButtonView extends RelativeLayout {

    interface ControlButtonViewListener {
        void onControlButtonViewClick(ControlButtonType buttonType, boolean isSelected);
    }

    private ControlButtonViewListener controlButtonViewListener;
    private ControlButtonType controlButtonType;
    private ImageView imageViewButton;
    /**
     * Set only by setControlButtonType; until that is called, clicks never toggle and they report
     * a null type.
     */
    private boolean isAutoChangeSelectedState;

    public ControlButtonView(Context context) {
        super(context);
        init();
    }

    public ControlButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setControlButtonViewListener(ControlButtonViewListener controlButtonViewListener) {
        this.controlButtonViewListener = controlButtonViewListener;
    }

    public void resetBadge() {
        View badgeContainer = findViewById(R.id.relativeLayoutBadgeCounter);
        badgeContainer.setVisibility(View.INVISIBLE);
    }

    public void updateControlButtonBadge(int counter) {
        // Zero hides the whole badge container and leaves the counter text as it was.
        if (counter == 0) {
            View badgeContainer = findViewById(R.id.relativeLayoutBadgeCounter);
            badgeContainer.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.relativeLayoutBadgeCounter).setVisibility(View.VISIBLE);
            TextView badgeCounter = findViewById(R.id.textViewBadgeCounter);

            badgeCounter.setVisibility(View.VISIBLE);

            // Counts above two digits collapse, so 99 shows "99" but 100 or 150 show the ellipsis.
            if (counter >= 100) {
                badgeCounter.setText("...");
            } else {
                badgeCounter.setText(Integer.toString(counter));
            }
        }
    }

    public void setIcon(int iconResId) {
        imageViewButton.setImageResource(iconResId);
    }

    public void setControlButtonType(ControlButtonType buttonType) {
        controlButtonType = buttonType;
        // The flag and the selection are reset first, so a view given a new type does not keep the
        // previous type's toggling or selected state.
        isAutoChangeSelectedState = false;
        setSelected(false);

        // Only these buttons toggle their selected state on click.
        switch (buttonType) {
            case VIDEO:
            case CHAT:
                isAutoChangeSelectedState = true;
                break;
            default:
                break;
        }
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        DataBindingUtil.inflate(inflater, R.layout.action_control_button_view, this, true);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.wb_bg_medium));

        CustomLayoutTransition transition = new CustomLayoutTransition(getResources().getInteger(R.integer.control_button_fade_duration));
        setLayoutTransition(transition);

        // Toggling comes before notifying, so a click on an unselected CHAT button reports true.
        // Other types report whatever selection was last set from outside.
        setOnClickListener(v -> {
            if (ControlButtonView.this.isAutoChangeSelectedState) {
                ControlButtonView.this.setSelected(!isSelected());
            }

            if (controlButtonViewListener != null) {
                controlButtonViewListener.onControlButtonViewClick(controlButtonType, isSelected());
            }
        });

        // This lookup only succeeds after the inflation above, and setIcon depends on this field.
        imageViewButton = findViewById(R.id.HorizontalControlButtonImage);
    }
}
