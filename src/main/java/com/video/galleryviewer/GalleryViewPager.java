/*
 * A ViewPager that decides, while intercepting touches, whether a single-finger horizontal drag
 * goes to the current page's zoomable image or to the pager itself. Across calls to
 * onInterceptTouchEvent it keeps the active pointer, its last down position and a VelocityTracker:
 * ACTION_DOWN starts tracking, pointer events switch the tracked finger, and UP or CANCEL release
 * the tracker. On a move, it asks the ItemCallback for the current page's object and, for a
 * GestureImageView, compares the image's display rect with the view's padded width. The page
 * listener resets the zoom of the page being left.
 */
package com.video.galleryviewer;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

public class GalleryViewPager extends ViewPager {
    /**
     * Minimum horizontal movement in pixels: the platform slop multiplied by screen density.
     */
    private final float touchSlop;
    /**
     * Fling threshold in pixels per second, for example 800 at density 2.
     */
    private final float minFlingVelocity;
    /**
     * Without a callback no page object is examined and every event goes straight to the default
     * pager handling.
     */
    private ItemCallback itemCallback;
    private VelocityTracker velocityTracker;
    /**
     * Set only on down events, so move distances are measured from where the finger went down, not
     * from the previous move.
     */
    private float lastMotionX;
    private float lastMotionY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Holds the previously selected page so the listener can reset the image being left.
     */
    private int currentPage;
    private final OnPageChangeListener pageChangeListener = new SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Re-selecting the same page keeps its zoom.
            if (currentPage != position) {
                if (itemCallback != null) {
                    Object object = itemCallback.getItem(currentPage);
                    if (object instanceof GestureImageView) {
                        ((GestureImageView) object).resetScale();
                    }
                }
            }
            currentPage = position;
        }
    };


    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.getTouchSlop() * density;
        this.minFlingVelocity = 400 * density;
        addOnPageChangeListener(pageChangeListener);
    }

    /**
     * If the lifted finger was the tracked one, tracking moves to index 1 or 0, so with three
     * fingers the new pointer is always one of the first two.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastMotionX = ev.getX(newPointerIndex);
            lastMotionY = ev.getY(newPointerIndex);
        }
    }

    /**
     * Also runs on ACTION_POINTER_DOWN, so the newest finger becomes the tracked one.
     */
    private void onPointerDown(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        activePointerId = ev.getPointerId(pointerIndex);
        lastMotionX = ev.getX(pointerIndex);
        lastMotionY = ev.getY(pointerIndex);
    }

    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits so the POINTER_DOWN and POINTER_UP cases match.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean canScroll = false;
        if (action == MotionEvent.ACTION_DOWN) {
            // Done before addMovement so the down event is the tracker's first sample.
            initOrResetVelocityTracker();
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onPointerDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Returns -1 once the id is INVALID_POINTER_ID, which happens after a drag was
                // handed over and before the next down.
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    Log.e("GalleryViewPager", "Error processing scroll; pointer index for id "
                            + activePointerId + " not found. Did any MotionEvents get skipped?");
                        return false;
                }

                if (itemCallback != null) {
                    Object object = itemCallback.getItem(getCurrentItem());
                    if (object instanceof GestureImageView) {
                        GestureImageView gestureImageView = (GestureImageView) object;
                        if (event.getPointerCount() != 1) {
                            // Don't intercept multi-touch gestures
                            return false;
                        }
                        // Reads pointer 0, which with exactly one pointer is the tracked one.
                        final float moveX = event.getX();
                        final float dX = Math.abs(moveX - lastMotionX);
                        final float dY = Math.abs(event.getY() - lastMotionY);
                        // With a slop of 16, dX 20 and dY 5 is a drag, while dX 20 and dY 25 is
                        // not.
                        final boolean isDrag = dX > touchSlop && dX > dY;
                        if (!isDrag) {
                            // Not a real drag
                            return false;
                        }
                        final float width = gestureImageView.getWidth();
                        // Reuses the view's own rect, which getDisplayRect fills in place.
                        final RectF rect = gestureImageView.displayRect;
                        gestureImageView.getDisplayRect(rect);
                        if (rect.isEmpty()) {
                            // No image bounds, let the pager take the drag.
                            return true;
                        }
                        final float effectiveViewWidth = width - gestureImageView.getPaddingLeft() - gestureImageView.getPaddingRight();

                        // For example, a 1000-pixel-wide image in a 1080-pixel view with no
                        // padding lets the pager scroll.
                        if (rect.width() <= effectiveViewWidth) {
                            // Image already fits within this view, so the gallery
                            // can do something with the drag.
                            canScroll = true;
                        } else {
                            // Units of 1000 give velocity in pixels per second.
                            velocityTracker.computeCurrentVelocity(1000);
                            final float velocityX = velocityTracker.getXVelocity(activePointerId);
                            // The 0.01 tolerance absorbs float error at the edge; rect.left 0 with
                            // velocity 900 against a threshold of 800 counts as a fling to the
                            // right.
                            final boolean toRight = rect.left >= -.01f && velocityX >= minFlingVelocity;
                            final boolean toLeft = rect.right <= effectiveViewWidth + .01f && velocityX <= -minFlingVelocity;
                            if (toRight || toLeft) {
                                // The image sits at an edge and is flung past it, let the pager scroll
                                canScroll = true;
                            } else {
                                canScroll = false;
                            }
                        }
                        // Clearing the pointer and tracker ends this gesture's tracking, and the
                        // parent is told not to steal the drag from the pager.
                        if (canScroll) {
                            activePointerId = MotionEvent.INVALID_POINTER_ID;
                            recycleVelocityTracker();
                            ViewParent parent = this.getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        return canScroll;
                    }
                }

                // Reached when there is no callback or the item is not a GestureImageView, so the
                // default pager logic decides.
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
        }
        // The superclass sees every event so its own drag detection stays in step.
        return super.onInterceptTouchEvent(event);
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    /**
     * Maps a page index to the object shown there; only GestureImageView results change
     * interception.
     */
    public interface ItemCallback {
        Object getItem(int position);
    }
}
