/*
 * Hosts one child that the user drags to the right from the left edge, through a ViewDragHelper
 * that only tracks that edge. The drag callback clamps the child between 0 and the layout width,
 * turns its left position into slidePercent and reports it, with each drag-state change, to every
 * listener. On release, or on scrollToFinish, the helper is given a target and the settle runnable
 * moves the child one frame at a time until it arrives.
 */
package com.video.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets its content be dragged away to the right by a swipe from the left edge. A release past a
 * third of the width, or a fling to the right, settles the content out; otherwise it returns.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Passed to listeners as the edge; it is also the only edge tracked.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * The first child, fetched again whenever a drag or finish begins.
     */
    private View content;
    /**
     * Last left / width, from 0 to 1; read on release to choose where to settle.
     */
    private float slidePercent;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
    }

    /**
     * A listener already added is not added again, so each event reaches it once.
     */
    public void addSwipeListener(SwipeListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Settles the content out to the right, as a completed swipe does.
     */
    public void scrollToFinish() {
        content = getChildAt(0);
        // smoothSlideViewTo only starts the move; settle must be posted to advance it.
        dragHelper.smoothSlideViewTo(content, getWidth(), 0);
        ViewCompat.postOnAnimation(this, settle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture from children once an edge drag begins.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here for the helper.
        return true;
    }

    /**
     * Moves a settling view on, one animation frame at a time.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // continueSettling returns false once the child reaches its target, ending the repost
            // loop.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // A touch on the child is captured only when it starts at the left edge.
            return dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            content = getChildAt(0);
            // Captures the first child, whichever view the touch began over.
            dragHelper.captureChildView(content, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat horizontal moves as drags of the child.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the child between in place (0) and fully off to the right (the width).
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // A zero width gives 0 instead of a division by zero.
            slidePercent = getWidth() == 0 ? 0 : (float) left / getWidth();
            for (SwipeListener listener : listeners) {
                listener.onPanelSlide(EDGE_LEFT, slidePercent);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                // Both calls receive the same drag state; only STATE_IDLE counts as idle.
                listener.onSwipeStateChanged(state == ViewDragHelper.STATE_IDLE);
                listener.onPanelStateChanged(EDGE_LEFT, state);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling finishes and any leftward fling returns; with no velocity the
            // position decides: on a 900-wide layout, a release at left 320 (0.36) goes out, at
            // 280 (0.31) comes back.
            boolean out = xvel > 0 || (xvel == 0 && slidePercent > 1 / 3f);
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            // Drives the settle just started.
            ViewCompat.postOnAnimation(SwipeBackLayout.this, settle);
        }
    }

    /**
     * Told of the swipe: its state (0 idle, 1 dragging, 2 settling) and how far the content has
     * slid, from 0 in place to 1 gone.
     */
    public interface SwipeListener {

        void onSwipeStateChanged(boolean idle);

        void onPanelStateChanged(int edge, int state);

        void onPanelSlide(int edge, float percent);
    }
}
