/*
 * Lays out exactly two children: the main content, measured to the height less the collapsed strip
 * (or the full height while hidden), and the panel, measured to the full height and placed at
 * panelTop(). slideOffset and panelState together fix that position and change in two ways:
 * setPanelState jumps to a state and relayouts, while a ViewDragHelper drag moves the panel
 * directly and reports offsets as it goes. Listeners hear every offset and every state change,
 * including the DRAGGING state a drag passes through. A release posts the settle runnable, which
 * moves the panel frame by frame; the helper's return to idle then sets the final state.
 */
package hd.video.playerrae.musictab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the main content (first child) and a panel (second child) that slides up over it. The
 * panel shows its top PANEL_HEIGHT_DP while collapsed, covers the layout while expanded and is
 * out of sight while hidden; a drag moves it between collapsed and expanded, and a release settles
 * it at the nearer one (or the one it was flung towards). While expanded, a drag that goes down
 * on a shown scrollable view of the panel that is scrolled from its start scrolls that view back.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * Collapsed strip height, turned into pixels once in the constructor.
     */
    private static final int PANEL_HEIGHT_DP = 64;

    public enum PanelState {
        EXPANDED, COLLAPSED, HIDDEN, DRAGGING
    }

    private final ViewDragHelper dragHelper;
    private final ScrollOffsetHelper scrollOffsetHelper = new ScrollOffsetHelper();
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int panelHeight;
    /**
     * DRAGGING lasts while the helper drags or settles the panel.
     */
    private PanelState panelState = PanelState.COLLAPSED;
    /**
     * 0 collapsed, 1 expanded.
     */
    private float slideOffset;
    /**
     * Whether the touch went down, on the expanded panel, on a view scrolled from its start.
     */
    private boolean downOnScrolledView;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.5 this is 160 px.
        panelHeight = (int) (PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        // A listener added twice is called twice.
        listeners.add(listener);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING only comes from a drag, and asking for the current state does nothing.
        if (state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        // HIDDEN and COLLAPSED both give offset 0; panelTop tells them apart by state.
        slideOffset = state == PanelState.EXPANDED ? 1 : 0;
        // The jump takes effect at the next layout, with no animation; measuring depends on the
        // state, so both must re-run.
        requestLayout();
        for (PanelSlideListener listener : listeners) {
            // Listeners get the new offset before the state change.
            listener.onPanelSlide(getPanel(), slideOffset);
        }
        changeState(state);
    }

    private void changeState(PanelState state) {
        PanelState previous = panelState;
        panelState = state;
        for (PanelSlideListener listener : listeners) {
            listener.onPanelStateChanged(getPanel(), previous, state);
        }
    }

    private View getPanel() {
        return getChildAt(1);
    }

    private int collapsedTop() {
        return getHeight() - panelHeight;
    }

    private int panelTop() {
        if (panelState == PanelState.HIDDEN) {
            return getHeight();
        }
        // Collapsed top at offset 0, 0 at offset 1: on a 1920 px layout with a 160 px strip,
        // offset 0.25 gives 1760 × 0.75 = 1320.
        return (int) (collapsedTop() * (1 - slideOffset));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The main content ends above the collapsed strip so the strip never covers it; while
        // hidden it takes the full height.
        int mainHeight = panelState == PanelState.HIDDEN ? height : height - panelHeight;
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, mainHeight), MeasureSpec.EXACTLY));
        // Full height so that, expanded, the panel covers the whole layout.
        getPanel().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        // slideOffset is kept in step by the drag callback, so a relayout mid-drag keeps the panel
        // at the dragged position.
        int top = panelTop();
        getPanel().layout(0, top, getPanel().getMeasuredWidth(), top + getPanel().getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, on the down event, and read by tryCaptureView for the rest
            // of it.
            downOnScrolledView = panelState == PanelState.EXPANDED && scrollOffsetAt(getPanel(), ev.getX(), ev.getY()) > 0;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * How far the shown view under this point (in the parent's coordinates), or one inside it, is
     * scrolled from its start; 0 where none is.
     */
    private int scrollOffsetAt(View view, float x, float y) {
        // Hit test in the parent's coordinates against the view's bounds.
        if (!view.isShown() || x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y >= view.getBottom()) {
            return 0;
        }
        // The view itself is checked first; children are searched only while nothing scrolled has
        // been found.
        int offset = scrollOffsetHelper.getScrollOffset(view, true);
        for (int i = 0; offset == 0 && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Moves the point into this view's own coordinates, the space its children are laid
            // out in: subtract its position, add its scroll.
            offset = scrollOffsetAt(((ViewGroup) view).getChildAt(i), x - view.getLeft() + view.getScrollX(), y - view.getTop() + view.getScrollY());
        }
        return offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Keeps the gesture only once the helper has captured the panel.
        return dragHelper.getCapturedView() != null;
    }

    /**
     * Moves a settling view on, one animation frame at a time.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // Stops reposting once the panel reaches its target.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // The expanded panel is only captured by a downward drag, as it can't move up.
            return child == getPanel() && panelState != PanelState.HIDDEN && !downOnScrolledView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Range the panel travels; nonzero so vertical moves count as drags.
            return collapsedTop();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the panel between expanded (top 0) and collapsed (collapsedTop); a drag never
            // reaches hidden.
            return Math.min(collapsedTop(), Math.max(0, top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Inverse of panelTop: top 1320 with collapsedTop 1760 gives 1 - 0.75 = 0.25; a zero
            // collapsedTop gives 0 instead of a division by zero.
            slideOffset = collapsedTop() == 0 ? 0 : 1 - (float) top / collapsedTop();
            for (PanelSlideListener listener : listeners) {
                listener.onPanelSlide(changedView, slideOffset);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING && panelState != PanelState.DRAGGING) {
                changeState(PanelState.DRAGGING);
            } else if (state == ViewDragHelper.STATE_IDLE && panelState == PanelState.DRAGGING) {
                // Only a full offset counts as expanded; settling to top 0 gives exactly 1.
                changeState(slideOffset >= 1 ? PanelState.EXPANDED : PanelState.COLLAPSED);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // An upward fling expands and a downward one collapses; with no velocity, a release
            // past halfway expands.
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            // Targets top 0 or collapsedTop; settle advances the panel each frame.
            dragHelper.settleCapturedViewAt(0, expand ? 0 : collapsedTop());
            ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, settle);
        }
    }

    public interface PanelSlideListener {

        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }
}
