/*
 * Tests the gallery pager's choice of when to take a touch away from zoomable image pages, and
 * several small list helpers: a scroll-offset helper on three kinds of scrolling view, an
 * interpolator curve, a layout-direction check and an id mirror class. Each test builds its views
 * on the fresh activity from setUp and attaches them with show, so they are measured and laid out
 * at exact sizes before any assertion. Touches are synthetic MotionEvents built by event. event
 * keeps downTime between calls, so every gesture must start with ACTION_DOWN to give its later
 * events a shared down time and their relative timestamps.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.video.galleryviewer.GalleryViewPager;
import com.video.galleryviewer.GestureImageView;
import com.video.simplerecyclerview.LayoutDirectionHelper;
import com.video.simplerecyclerview.ViewIds;
import com.video.simplerecyclerview.ViscousFluidInterpolator;

import hd.video.playerrae.musictab.ScrollOffsetHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 12 and 13: the gallery pager's touch rules over zoomable images, and the list helpers.
 * Native graphics gives these touch tests a sandbox of their own, with velocity tracking that
 * other tests' gestures don't reach.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetLibrariesTest {
    private Activity activity;
    private GalleryViewPager pager;
    /**
     * Pages are kept in adapter position order; the adapter and the pager's item callback both
     * read from this list.
     */
    private final List<GestureImageView> pages = new ArrayList<>();
    /**
     * Holds the uptime of the last ACTION_DOWN built by event; later events are timestamped
     * relative to it.
     */
    private long downTime;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void showGallery() {
        // Two pages, each a 400 by 200 bitmap (twice as wide as it is tall), go into a 400 by 400
        // pager, so a second page exists to page to.
        for (int i = 0; i < 2; i++) {
            GestureImageView page = new GestureImageView(activity);
            page.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
            pages.add(page);
        }
        pager = new GalleryViewPager(activity);
        // The pager gets pages::get, so whatever it looks up by position comes from the same list
        // the adapter instantiates from.
        pager.setItemCallback(pages::get);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return pages.size(); }
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        show(pager, 400, 400);
    }

    private void show(View view, int width, int height) {
        // The view becomes the activity content inside a FrameLayout and is then measured and laid
        // out at once, so its size is final before the test reads it.
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        layout(view, width, height);
    }

    private void layout(View view, int width, int height) {
        // EXACTLY specs force the view to the given width and height, whatever it asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * A touch event at this many ms after the gesture's start, with a pointer at each x (y 200).
     */
    private MotionEvent event(int action, long at, float... xs) {
        // Only a down refreshes downTime. For example, a move with at 1000 after a down is stamped
        // downTime + 1000, which lets tests choose between a slow drag and a fast fling over the
        // same distance.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so pointer 1 keeps id 1 across the down, move and up
            // events of a pinch.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The arguments after coords are meta state 0, button state 0, x and y precision 1, device
        // id 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(downTime, downTime + at, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Performs a two-finger spread. The fingers start at 100 and 300, 200 px apart. Each of eight
     * moves, 20 ms apart, pushes each finger 10 px outward, ending at 20 and 380, 360 px apart, a
     * 1.8 ratio. Finger 1 then lifts, and finger 0 lifts last.
     */
    private void zoom(GestureImageView image) {
        image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100));
        // Pointer index 1 is packed into the action's high bits, so this event marks the second
        // finger going down.
        image.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 300));
        for (int step = 1; step <= 8; step++) {
            image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10 + step * 20, 100 - step * 10, 300 + step * 10));
        }
        image.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 20, 380));
        image.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 210, 20));
    }

    private RectF shown(GestureImageView image) {
        RectF rect = new RectF();
        image.getDisplayRect(rect);
        return rect;
    }

    /**
     * Feeds the pager a fresh one-finger down at fromX, then one move to toX moveAt ms later, and
     * returns whether the pager intercepts on that move. The elapsed time sets the speed: 100 px
     * in 1000 ms is a slow drag, while the same 100 px in 10 ms is a fling.
     */
    private boolean pagerTakes(long moveAt, float fromX, float toX) {
        pager.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0, fromX));
        return pager.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, moveAt, toX));
    }

    @Test
    public void pinchIsNeverTakenAndAFittingImageLetsThePagerScroll() {
        showGallery();
        pager.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100));
        pager.onInterceptTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 300));
        // With two fingers down, even an 80 px move of each finger is not intercepted.
        assertFalse(pager.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20, 380)));
        // After the pinch, a slow 150 px single-finger drag on the unzoomed page is taken.
        assertTrue(pagerTakes(1000, 300, 150));
    }

    @Test
    public void zoomedImageKeepsASlowDragAndGivesAFlingAtItsEdgeToThePager() {
        showGallery();
        GestureImageView image = pages.get(0);
        zoom(image);
        assertTrue(shown(image).width() > 400);
        // Once zoomed, a slow drag stays with the image.
        assertFalse(pagerTakes(1000, 100, 200));
        image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 10));
        // A 380 px drag to the right pushes the zoomed image against its left edge, as the next
        // assertion checks with half a pixel of tolerance.
        image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 390));
        image.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 110, 390));
        assertEquals(0, shown(image).left, 0.5f);
        // At the edge, a slow drag still goes to the image, but the same distance in 10 ms is
        // taken by the pager.
        assertFalse(pagerTakes(1000, 100, 200));
        assertTrue(pagerTakes(10, 100, 200));
    }

    @Test
    public void leavingAPageResetsItsZoom() {
        showGallery();
        GestureImageView image = pages.get(0);
        // The fitted rectangle is recorded before zooming, so the test can compare against it
        // after the page is left.
        RectF fitted = shown(image);
        zoom(image);
        pager.setCurrentItem(1);
        assertEquals(fitted, shown(image));
    }

    @Test
    public void scrollOffsetOfAScrollView() {
        // The content is 300 px tall in a 100 px viewport, scrolled 50 px. true gives the distance
        // from the top, 50. false gives what remains below, 300 − 100 − 50 = 150. A null view
        // gives 0.
        ScrollView scrollView = new ScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(300);
        scrollView.addView(content);
        show(scrollView, 100, 100);
        scrollView.scrollTo(0, 50);
        ScrollOffsetHelper helper = new ScrollOffsetHelper();
        assertEquals(50, helper.getScrollOffset(scrollView, true));
        assertEquals(150, helper.getScrollOffset(scrollView, false));
        assertEquals(0, helper.getScrollOffset(null, true));
    }

    private TextView row() {
        TextView row = new TextView(activity);
        // Rows are 50 px tall. The ListView adapter below swaps these RecyclerView params for
        // ListView params of the same size.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        return row;
    }

    @Test
    public void scrollOffsetOfAListView() {
        ListView listView = new ListView(activity);
        // With no divider the rows pack at exactly 50 px, so offsets are whole multiples of the
        // row height.
        listView.setDividerHeight(0);
        listView.setAdapter(new ArrayAdapter<String>(activity, 0, Collections.nCopies(20, "")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = row();
                row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return row;
            }
        });
        show(listView, 100, 200);
        // Row 3's top sits 10 px above the list top, so the content has scrolled 3 × 50 + 10 = 160
        // px. What remains below is 20 × 50 − 200 − 160 = 640.
        listView.setSelectionFromTop(3, -10);
        // A second layout applies the selection before offsets are read.
        layout(listView, 100, 200);
        // Moving the list 40 px inside its parent leaves the expected offsets unchanged, so the
        // helper measures content scroll, not the view's own position.
        listView.offsetTopAndBottom(40);
        ScrollOffsetHelper helper = new ScrollOffsetHelper();
        assertEquals(160, helper.getScrollOffset(listView, true));
        assertEquals(640, helper.getScrollOffset(listView, false));
    }

    @Test
    public void scrollOffsetOfARecyclerView() {
        RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(row()) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 20;
            }
        });
        show(recyclerView, 100, 200);
        // This is the same setup as the ListView test: 20 rows of 50 px in a 200 px viewport, with
        // row 3 placed 10 px above the top, so the offsets are again 160 and 640.
        layoutManager.scrollToPositionWithOffset(3, -10);
        layout(recyclerView, 100, 200);
        recyclerView.offsetTopAndBottom(40);
        ScrollOffsetHelper helper = new ScrollOffsetHelper();
        assertEquals(160, helper.getScrollOffset(recyclerView, true));
        assertEquals(640, helper.getScrollOffset(recyclerView, false));
    }

    @Test
    public void viscousFluidRunsFromZeroToOneRising() {
        // The curve must start at exactly 0, reach 1 within 1e-4, and rise strictly at every 0.05
        // step in between.
        ViscousFluidInterpolator interpolator = new ViscousFluidInterpolator(8);
        assertEquals(0, interpolator.getInterpolation(0), 0);
        assertEquals(1, interpolator.getInterpolation(1), 1e-4);
        for (float t = 0.05f; t <= 1; t += 0.05f) {
            assertTrue(interpolator.getInterpolation(t) > interpolator.getInterpolation(t - 0.05f));
        }
    }

    @Test
    public void layoutDirectionHelperTellsRightToLeft() {
        View view = new View(activity);
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        assertTrue(LayoutDirectionHelper.isRtl(view));
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        assertFalse(LayoutDirectionHelper.isRtl(view));
    }

    @Test
    public void viewIdsMirrorTheIdResources() throws Exception {
        // Every public static field of ViewIds must equal the library R.id field of the same name,
        // and that id must resolve back to a resource entry with that name.
        for (Field field : ViewIds.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), com.video.simplerecyclerview.R.id.class.getField(field.getName()).getInt(null), id);
            assertEquals(field.getName(), activity.getResources().getResourceEntryName(id));
        }
    }
}
