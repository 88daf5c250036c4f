/*
 * Shows a drawable fitted to the view and lets the user pinch-zoom and drag it. The shown
 * transform is always baseMatrix (the fit, rebuilt on a new drawable or size) followed by
 * zoomMatrix (the gesture's scale and pan), and drawMatrix holds their product. Each gesture edits
 * zoomMatrix and then calls applyMatrix, which shifts zoomMatrix so the image is centred or
 * edge-bound and hands the result to the view. A new drawable or size clears the zoom.
 */
package com.video.galleryviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image, zooms it with a pinch (from 1x to MAX_SCALE) and pans a
 * zoomed image with a drag, through its image matrix. The image never leaves a gap at an edge it
 * overflows, and is centred along a side it fits.
 */
public class GestureImageView extends ImageView {
    /**
     * Upper bound on zoomMatrix's own scale, relative to the fitted image; 1x is the lower bound.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Reused by callers such as GalleryViewPager for getDisplayRect.
     */
    public final RectF displayRect = new RectF();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * baseMatrix followed by zoomMatrix; getDisplayRect maps through it, so it must be current
     * before that call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                zoomMatrix.getValues(values);
                // zoomMatrix only ever gets uniform postScale, postTranslate and reset, so
                // MSCALE_X is its current zoom.
                float scale = values[Matrix.MSCALE_X];
                // Clamps the step so the zoom lands within 1 to MAX_SCALE: at scale 3.5 a factor
                // of 1.5 becomes 4 / 3.5 ≈ 1.14, giving 4.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives the distance as old minus new position, so negating it
                // makes the image follow the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        // Called from ImageView's constructor too, before the fields are set.
        if (baseMatrix == null || drawable == null) {
            return;
        }
        // The fit uses the space inside the padding; ImageView adds the padding offset when it
        // draws.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        // The old zoom and pan were relative to the old fit, so they are dropped.
        zoomMatrix.reset();
        applyMatrix();
    }

    /**
     * Sets rect to the drawable's bounds as shown now; empty without a drawable.
     */
    public void getDisplayRect(RectF rect) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            rect.setEmpty();
            return;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the intrinsic bounds through drawMatrix, giving where the image lies in the content
        // area.
        drawMatrix.mapRect(rect);
    }

    /**
     * Back to the image fitted in the view.
     */
    public void resetScale() {
        zoomMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        // First pass, only so getDisplayRect can measure where the image would land.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = new RectF();
        getDisplayRect(rect);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: content 1000 wide, image at 200..900 (700 wide, so it fits) gets shift (1000 -
        // 700) / 2 - 200 = -50 and moves to 150..850.
        zoomMatrix.postTranslate(keepInside(rect.left, rect.right, width), keepInside(rect.top, rect.bottom, height));
        // Rebuilt because zoomMatrix has just been shifted.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * The shift that centres a side that fits, or closes a gap at an edge of a side that overflows.
     */
    private static float keepInside(float start, float end, float size) {
        // The side fits: shift so equal margins remain on both ends.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // A gap at the leading edge: move start to 0.
        if (start > 0) {
            return -start;
        }
        // A gap at the trailing edge: move end to size; with no gap, no shift.
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is under way, drags don't reach the gesture detector, so the two never
        // move the image at once.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Claims every touch so both detectors see whole gestures.
        return true;
    }
}
