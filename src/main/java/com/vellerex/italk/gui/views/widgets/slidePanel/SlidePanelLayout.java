/*
 * Places its second child, the panel, from one slideOffset value: panelTopFor turns the offset
 * into a top edge, onLayout and applySlideOffset put the panel there, and drawChild shades the
 * area above it. The offset changes either by touch drags in onInterceptTouchEvent and
 * onTouchEvent or by the settleAnimator started in settleTo, and both go through applySlideOffset,
 * which also informs the listeners. panelState follows the motion, DRAGGING_UP or DRAGGING_DOWN
 * while the panel moves and a rest state once a settle ends. slideRange is only known after
 * measuring, so setPanelState before layout stores the state and offset directly and leaves
 * placement to layout.
 */
package com.vellerex.italk.gui.views.widgets.slidePanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout with two children: the main content (first) fills it, and the panel (second) slides
 * up over it from the bottom. Collapsed, the panel shows panelHeight pixels; anchored, the
 * anchorPoint fraction of its slide range; expanded, all of it; hidden, nothing. The user drags it
 * by the drag view (the whole panel when none is set); a drag inside the scrollable view goes to
 * that view while it can still scroll. Above the panel the main content is covered with the
 * covered fade color, stronger as the panel opens. Listeners hear the slide and state changes.
 */
public class SlidePanelLayout extends ViewGroup {

    /**
     * The first four are rest states; the two DRAGGING states are only set internally while the
     * offset moves.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING_UP,
        DRAGGING_DOWN
    }

    public interface PanelSlideListener {
        /**
         * @param slideOffset          0 collapsed .. 1 expanded (negative while hiding)
         * @param currentPanelHeight   the panel's visible height in pixels
         * @param deltaMaxMinHeights   the slide range: expanded minus collapsed height
         */
        void onPanelSlide(View panel, float slideOffset, int currentPanelHeight, int deltaMaxMinHeights);

        /**
         * Called for each change of panelState, into and out of the DRAGGING states too, with the
         * panel or null when there is none.
         */
        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);

        /** A drag (by touch or by a settling animation) changed direction. */
        void onPanelStateChangedDuringDragging(PanelState currentPanelState, boolean isTriggeredByTouch);
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    private static final int SETTLE_DURATION_MS = 250;

    /**
     * Guarded by its own lock and copied before each dispatch, so a listener may add or remove
     * listeners while it is being called.
     */
    private final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();
    private final ScrollableViewHelper scrollableViewHelper = new ScrollableViewHelper();
    private final Paint coveredFadePaint = new Paint();
    private final Rect tmpRect = new Rect();
    private final int touchSlop;

    private int panelHeight;
    /**
     * The default 1 equals the expanded offset, and targetStateAfterDrag then leaves ANCHORED out.
     */
    private float anchorPoint = 1.0f;
    /**
     * Semi-transparent black (alpha 0x99); drawChild scales this alpha with the slide offset.
     */
    private int coveredFadeColor = 0x99000000;
    private boolean preventAnchor;
    private boolean preventExpand;
    private boolean preventCollapse;
    private boolean preventDrag;
    private boolean touchEnabled = true;
    private View dragView;
    private View scrollableView;

    private PanelState panelState = PanelState.COLLAPSED;
    /** 0 collapsed, 1 expanded; below 0 the panel is (partly) hidden. */
    private float slideOffset;
    /**
     * Measured panel height minus panelHeight, set in onMeasure; 0 before measuring or when the
     * panel is no taller than its collapsed height.
     */
    private int slideRange;
    private ValueAnimator settleAnimator;

    /**
     * downY and downSlideOffset are taken at finger down and again when a drag starts; lastY is
     * updated at each move step.
     */
    private boolean isDragging;
    private boolean touchInDragView;
    private float downY;
    private float lastY;
    private float downSlideOffset;

    public SlidePanelLayout(Context context) {
        this(context, null);
    }

    public SlidePanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidePanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 68 dp converted to pixels: at density 2 this gives 136.
        panelHeight = Math.round(DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    // region settings

    public void addPanelSlideListener(PanelSlideListener listener) {
        synchronized (panelSlideListeners) {
            panelSlideListeners.add(listener);
        }
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        synchronized (panelSlideListeners) {
            panelSlideListeners.remove(listener);
        }
    }

    /** The collapsed height of the panel, in pixels. */
    public void setPanelHeight(int height) {
        if (panelHeight == height) {
            return;
        }
        // A negative height is stored as 0.
        panelHeight = Math.max(0, height);
        requestLayout();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    /** The fraction (0..1] of the slide range where ANCHORED rests. */
    public void setAnchorPoint(float anchorPoint) {
        // Values outside (0, 1] are ignored and the previous anchor is kept.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public void setCoveredFadeColor(int color) {
        coveredFadeColor = color;
        invalidate();
    }

    public void setPreventAnchor(boolean preventAnchor) {
        this.preventAnchor = preventAnchor;
    }

    public void setPreventExpand(boolean preventExpand) {
        this.preventExpand = preventExpand;
    }

    public void setPreventCollapse(boolean preventCollapse) {
        this.preventCollapse = preventCollapse;
    }

    public void setPreventDrag(boolean preventDrag) {
        this.preventDrag = preventDrag;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** The view the panel is dragged by; null makes the whole panel the handle. */
    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    /** A view inside the panel that scrolls on its own (list, chat); null for none. */
    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    // endregion

    /**
     * Moves the panel to a settled state, animating when it is laid out. DRAGGING states can't be
     * set.
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING_UP || state == PanelState.DRAGGING_DOWN) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        cancelSettle();
        // Without a layout or a panel there is no slide range to animate across, so the state and
        // offset are set at once and the next layout places the panel.
        if (!isLaidOut() || getChildCount() < 2) {
            PanelState previous = panelState;
            panelState = state;
            slideOffset = offsetFor(state);
            if (previous != state) {
                dispatchOnPanelStateChanged(previous, state);
            }
            requestLayout();
            return;
        }
        // Already resting at that state and offset: no animation and no listener call.
        if (state == panelState && slideOffset == offsetFor(state)) {
            return;
        }
        settleTo(state);
    }

    private float offsetFor(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return anchorPoint;
            // HIDDEN depends on slideRange: panelHeight 136 and slideRange 400 give -0.34; with
            // slideRange 0 it is -1, which panelTopFor maps using panelHeight as the range.
            case HIDDEN:
                // Below collapsed by the collapsed height, so nothing of the panel shows.
                return slideRange > 0 ? -(float) panelHeight / slideRange : -1f;
            default:
                return 0f;
        }
    }

    // region layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec;
            // The content (index 0) and a MATCH_PARENT panel get the full inner height;
            // WRAP_CONTENT is capped by it and a fixed height is cut to fit.
            if (i == 0 || lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, contentHeight), MeasureSpec.EXACTLY);
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
            if (i == 1) {
                // A panel measured at 536 px with panelHeight 136 gives slideRange 400.
                slideRange = Math.max(0, child.getMeasuredHeight() - panelHeight);
            }
        }
        // The hidden offset depends on slideRange, so it is recomputed after each measure to keep
        // the panel just out of view.
        if (panelState == PanelState.HIDDEN) {
            slideOffset = offsetFor(PanelState.HIDDEN);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only the panel moves; every other child sits at the top padding.
            int childTop = i == 1 ? panelTopFor(slideOffset) : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int panelTopFor(float offset) {
        // The offset maps linearly to pixels above the collapsed position: height 1000, no
        // padding, panelHeight 136 and slideRange 400 put the top at 864 for offset 0, 664 for 0.5
        // and 464 for 1. A negative offset with no slide range uses panelHeight, so -1 puts the
        // top at the bottom edge.
        int range = offset < 0 && slideRange == 0 ? panelHeight : slideRange;
        return getHeight() - getPaddingBottom() - panelHeight - Math.round(offset * range);
    }

    private void applySlideOffset(float offset) {
        slideOffset = offset;
        View panel = getPanel();
        if (panel != null) {
            // The laid-out panel is shifted by the difference instead of a new layout pass, so
            // each animation frame moves it without relayout.
            panel.offsetTopAndBottom(panelTopFor(offset) - panel.getTop());
        }
        invalidate();
        // The visible height runs from the panel's top down to the bottom padding, floored at 0
        // while hidden.
        int visible = panel == null ? 0 : Math.max(0, getHeight() - getPaddingBottom() - panelTopFor(offset));
        synchronized (panelSlideListeners) {
            for (PanelSlideListener listener : new ArrayList<>(panelSlideListeners)) {
                listener.onPanelSlide(panel, offset, visible, slideRange);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View panel = getPanel();
        // Shading is drawn after each non-panel child, from the top down to the panel's top edge,
        // and only while the offset is above 0 and the colour has some alpha.
        if (child != panel && panel != null && slideOffset > 0 && Color.alpha(coveredFadeColor) != 0) {
            int baseAlpha = Color.alpha(coveredFadeColor);
            // The base alpha scales with the offset: 0x99 (153) at offset 0.5 gives 77.
            int alpha = Math.round(baseAlpha * Math.min(1f, slideOffset));
            // The scaled alpha replaces the top byte and the RGB bytes are kept.
            coveredFadePaint.setColor((alpha << 24) | (coveredFadeColor & 0x00ffffff));
            tmpRect.set(0, 0, getWidth(), panel.getTop());
            canvas.drawRect(tmpRect, coveredFadePaint);
        }
        return result;
    }

    // endregion

    // region touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted while touch or dragging is off, without a panel, or while the
        // panel is hidden.
        if (!touchEnabled || preventDrag || getPanel() == null || panelState == PanelState.HIDDEN) {
            isDragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is never intercepted, so children still get taps; it only records where
                // the gesture began.
                downY = lastY = ev.getY();
                downSlideOffset = slideOffset;
                isDragging = false;
                touchInDragView = isUnder(dragView != null ? dragView : getPanel(), ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only a move that began on the drag view and has gone past the touch slop can
                // start a drag.
                if (!touchInDragView || Math.abs(dy) < touchSlop) {
                    return false;
                }
                // Inside the scrollable view, an expanded panel lets the view scroll first.
                if (scrollableView != null && isUnder(scrollableView, ev) && slideOffset >= 1f) {
                    boolean slidingUpward = dy > 0;
                    // Here dy > 0 is a finger moving down. Any upward move, or a scroll position
                    // above 0 from the helper, leaves the gesture to the child; only a downward
                    // move at position 0 is taken over.
                    if (scrollableViewHelper.getScrollableViewScrollPosition(scrollableView, slidingUpward) > 0 || dy < 0) {
                        return false;
                    }
                }
                cancelSettle();
                // The drag starts from the current offset, which may be part-way through a settle
                // that cancelSettle just stopped.
                downSlideOffset = slideOffset;
                isDragging = true;
                lastY = ev.getY();
                return true;
            default:
                isDragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With dragging off or no panel, touches get the plain ViewGroup handling.
        if (!touchEnabled || preventDrag || getPanel() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                downSlideOffset = slideOffset;
                touchInDragView = isUnder(dragView != null ? dragView : getPanel(), ev);
                // Returning false for a down outside the drag view means this view gets no more
                // events of that gesture.
                return touchInDragView;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    if (!touchInDragView || Math.abs(ev.getY() - downY) < touchSlop) {
                        return true;
                    }
                    cancelSettle();
                    downSlideOffset = slideOffset;
                    isDragging = true;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (slideRange > 0 && dy != 0) {
                    // Each step moves by the finger delta since the last event, finger up raising
                    // the offset: slideRange 400, offset 0.5 and dy -40 give 0.6. The clamp to
                    // 0..1 keeps a drag from hiding the panel.
                    float offset = Math.max(0f, Math.min(1f, slideOffset - dy / slideRange));
                    setDraggingState(dy < 0 ? PanelState.DRAGGING_UP : PanelState.DRAGGING_DOWN, true);
                    applySlideOffset(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // The rest state is chosen by the direction of the whole drag, compared with
                    // the offset at drag start.
                    settleTo(targetStateAfterDrag(slideOffset > downSlideOffset));
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && touchInDragView) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean isUnder(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(parentLocation);
        // Event coordinates are relative to this layout, so they are turned into screen positions
        // before being compared with the view's screen bounds.
        int x = parentLocation[0] + (int) ev.getX();
        int y = parentLocation[1] + (int) ev.getY();
        return x >= viewLocation[0] && x < viewLocation[0] + view.getWidth()
                && y >= viewLocation[1] && y < viewLocation[1] + view.getHeight();
    }

    /** The allowed rest state the drag ends at: the next one in the drag's direction. */
    private PanelState targetStateAfterDrag(boolean movingUp) {
        // Only COLLAPSED, ANCHORED and EXPANDED are candidates, so a drag never ends hidden; when
        // all three are prevented, COLLAPSED is used anyway.
        List<PanelState> allowed = new ArrayList<>();
        if (!preventCollapse) {
            allowed.add(PanelState.COLLAPSED);
        }
        if (!preventAnchor && anchorPoint < 1f) {
            allowed.add(PanelState.ANCHORED);
        }
        if (!preventExpand) {
            allowed.add(PanelState.EXPANDED);
        }
        if (allowed.isEmpty()) {
            allowed.add(PanelState.COLLAPSED);
        }
        PanelState best = null;
        for (PanelState state : allowed) {
            float offset = offsetFor(state);
            // With collapsed 0, anchored 0.6 and expanded 1, moving up from 0.4 picks ANCHORED,
            // the nearest at or above, and moving down picks COLLAPSED.
            if (movingUp ? offset >= slideOffset : offset <= slideOffset) {
                if (best == null || Math.abs(offset - slideOffset) < Math.abs(offsetFor(best) - slideOffset)) {
                    best = state;
                }
            }
        }
        if (best == null) {
            // Nothing further in that direction: the nearest allowed state.
            for (PanelState state : allowed) {
                if (best == null || Math.abs(offsetFor(state) - slideOffset) < Math.abs(offsetFor(best) - slideOffset)) {
                    best = state;
                }
            }
        }
        return best;
    }

    // endregion

    // region state changes

    private void settleTo(PanelState target) {
        cancelSettle();
        float from = slideOffset;
        float to = offsetFor(target);
        // Already at the target offset: the state is recorded without animating.
        if (from == to) {
            setSettledState(target);
            return;
        }
        // The settle reports its DRAGGING state with byTouch false, so listeners can tell it from
        // a finger drag.
        setDraggingState(to > from ? PanelState.DRAGGING_UP : PanelState.DRAGGING_DOWN, false);
        settleAnimator = ValueAnimator.ofFloat(from, to);
        settleAnimator.setDuration(SETTLE_DURATION_MS);
        settleAnimator.addUpdateListener(animation -> applySlideOffset((float) animation.getAnimatedValue()));
        settleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            // cancel() also ends the animator, so this flag stops a cancelled settle from jumping
            // to its target and claiming its rest state.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    // The final value is applied explicitly so the panel lands exactly on the
                    // target offset before the state is set.
                    applySlideOffset(to);
                    setSettledState(target);
                }
            }
        });
        settleAnimator.start();
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    private void setDraggingState(PanelState draggingState, boolean byTouch) {
        // Repeated steps in the same direction do not notify; listeners hear only direction
        // changes.
        if (panelState == draggingState) {
            return;
        }
        PanelState previous = panelState;
        panelState = draggingState;
        dispatchOnPanelStateChanged(previous, draggingState);
        synchronized (panelSlideListeners) {
            for (PanelSlideListener listener : new ArrayList<>(panelSlideListeners)) {
                listener.onPanelStateChangedDuringDragging(draggingState, byTouch);
            }
        }
    }

    private void setSettledState(PanelState state) {
        if (panelState == state) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        dispatchOnPanelStateChanged(previous, state);
    }

    private void dispatchOnPanelStateChanged(PanelState previous, PanelState newState) {
        View panel = getPanel();
        synchronized (panelSlideListeners) {
            for (PanelSlideListener listener : new ArrayList<>(panelSlideListeners)) {
                listener.onPanelStateChanged(panel, previous, newState);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running settle so it no longer moves the panel after detach.
        cancelSettle();
        super.onDetachedFromWindow();
    }

    // endregion
}
