/*
 * Covers the main screen against a media store that MediaHost fills with three videos, two in
 * Movies and one in DCIM. The helpers read the rows of a fragment found by tag and tap a row, then
 * check the intent that hands a video to the system player. Each step advances the looper by fixed
 * amounts so loads, fragment transactions and slide animations can finish. The folder tests share
 * openFolder and assertFolderClosed, which pin the action bar and status bar state on both sides.
 */
package hd.video.playerrae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hd.video.playerrae.localAd.AdConfig2;
import hd.video.playerrae.localAd.Splash_Screen;
import hd.video.playerrae.ui.fragment.FoldedVideosFragment;
import hd.video.playerrae.ui.fragment.VideoListFragment;
import hd.video.playerrae.view.activity.VP_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 7 to 10: the video list, a folder over it, the search, and the activity's recreation.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    private ActivityController<VP_MainActivity> controller;
    private VP_MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // An AdMob config is stored as the splash would leave it; one test clears it to check the
        // list does not depend on it.
        TestApp.config("admob");
        MediaHost.install();
        // Movies holds two videos and so folds into one folder row; DCIM holds only Clip, which
        // shows as its own row.
        MediaHost.video("Holiday", "Movies/Holiday.mp4");
        MediaHost.video("Birthday", "Movies/Birthday.mp4");
        MediaHost.video("Clip", "DCIM/Clip.mp4");
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(VP_MainActivity.class).setup();
        activity = controller.get();
        // 300 ms lets the store query finish and the list bind its rows.
        AppStart.idleFor(300);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private List<String> rows(String tag) {
        List<String> titles = new ArrayList<>();
        // Returns an empty list when the fragment is absent or not yet inflated, so absence checks
        // need no extra guard. Only laid-out rows are read.
        if (fragment(tag) != null && fragment(tag).getView() != null) {
            RecyclerView list = fragment(tag).getView().findViewById(R.id.recycler_videos);
            for (int i = 0; i < list.getChildCount(); i++) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
            }
        }
        return titles;
    }

    private void tapRow(String tag, int position) throws Exception {
        ((RecyclerView) fragment(tag).getView().findViewById(R.id.recycler_videos)).getChildAt(position).performClick();
        // 500 ms covers the fragment transaction or the intent a tap triggers.
        AppStart.idleFor(500);
    }

    private void assertOpensVideo(String path) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        // The video is shared through the app's content provider with a read grant, not as a raw
        // file path.
        assertEquals("hd.video.playerrae.provider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith(path));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void listFoldsAFolderOfSeveralVideosAndOpensAVideoInTheSystemPlayer() throws Exception {
        start();
        // The folded folder comes first, with the single video after it.
        assertEquals(List.of("Movies", "Clip"), rows("VideoListFragment"));
        tapRow("VideoListFragment", 1);
        assertOpensVideo("/DCIM/Clip.mp4");
    }

    @Test
    public void listShowsWithNoAdConfig() throws Exception {
        Splash_Screen.adConfigs.clear();
        start();
        assertEquals(List.of("Movies", "Clip"), rows("VideoListFragment"));
    }

    @Test
    public void pullToRefreshReloadsTheStore() throws Exception {
        start();
        // Concert is added after the first load, so it appears only if onRefresh queries the store
        // again. Alone in Music, it becomes a single row at the end.
        MediaHost.video("Concert", "Music/Concert.mp4");
        ((VideoListFragment) fragment("VideoListFragment")).onRefresh();
        AppStart.idleFor(300);
        assertEquals(List.of("Movies", "Clip", "Concert"), rows("VideoListFragment"));
    }

    @Test
    public void noMediaProviderGivesAnEmptyList() throws Exception {
        // Resets Robolectric's content resolver state before launch. The list must stay empty and
        // the refresh spinner must not be left running.
        org.robolectric.shadows.ShadowContentResolver.reset();
        start();
        assertTrue(rows("VideoListFragment").isEmpty());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    private View actionbar() {
        return activity.findViewById(R.id.actionbar);
    }

    private boolean lightStatusBar() {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    private void openFolder() throws Exception {
        start();
        // Row 0 is the Movies folder. Opening it lists its two videos in store order, hides the
        // list's action bar and sets the light status bar flag.
        tapRow("VideoListFragment", 0);
        assertEquals(List.of("Holiday", "Birthday"), rows("FoldedVideosFragment"));
        assertEquals(View.INVISIBLE, actionbar().getVisibility());
        assertTrue(lightStatusBar());
    }

    private void assertFolderClosed() {
        assertNull(fragment("FoldedVideosFragment"));
        assertEquals(View.VISIBLE, actionbar().getVisibility());
        assertEquals(1f, actionbar().getAlpha(), 0.01f);
        // One child means the folder's own bar has left the shared container; while a folder is
        // open after recreation there are two.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container_actionbar)).getChildCount());
        assertFalse(lightStatusBar());
    }

    @Test
    public void folderOpensOverTheListAndBackSlidesItAway() throws Exception {
        openFolder();
        assertEquals("Movies", ((TextView) activity.findViewById(R.id.text_folder_title)).getText().toString());
        tapRow("FoldedVideosFragment", 1);
        assertOpensVideo("/Movies/Birthday.mp4");
        // Back starts the slide-away; 1000 ms lets the animation end and the fragment be removed.
        activity.onBackPressed();
        AppStart.idleFor(1000);
        assertFolderClosed();
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheFolder() throws Exception {
        openFolder();
        View swipeBack = ((FoldedVideosFragment) fragment("FoldedVideosFragment")).getSwipeBackLayout();
        long down = SystemClock.uptimeMillis();
        // The touch lands at x = 2 on the left edge, then eight moves 40 px apart, 20 ms apart,
        // carry it to x = 322. Mid-drag the list's action bar is already visible and over half
        // opaque, and the release at 322 completes the close.
        swipeBack.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 300, 0));
        for (int step = 1; step <= 8; step++) {
            swipeBack.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 2 + step * 40, 300, 0));
        }
        assertEquals(View.VISIBLE, actionbar().getVisibility());
        assertTrue(actionbar().getAlpha() > 0.5f);
        swipeBack.dispatchTouchEvent(MotionEvent.obtain(down, down + 180, MotionEvent.ACTION_UP, 322, 300, 0));
        AppStart.idleFor(1000);
        assertFolderClosed();
    }

    @Test
    public void searchFiltersByTitleAndOpensAResult() throws Exception {
        start();
        activity.findViewById(R.id.btn_search).performClick();
        AppStart.idleFor(500);
        EditText box = activity.findViewById(R.id.edit_search);
        // Upper-case HOLI still matches Holiday, so the filter ignores case; zzz matches nothing
        // and empties the list.
        box.setText("HOLI");
        AppStart.idleFor(100);
        assertEquals(List.of("Holiday"), rows("SearchedVideosFragment"));
        tapRow("SearchedVideosFragment", 0);
        assertOpensVideo("/Movies/Holiday.mp4");
        box.setText("zzz");
        AppStart.idleFor(100);
        assertTrue(rows("SearchedVideosFragment").isEmpty());
        // Back closes the search and removes both its fragment and its input box.
        activity.onBackPressed();
        AppStart.idleFor(500);
        assertNull(fragment("SearchedVideosFragment"));
        assertNull(activity.findViewById(R.id.edit_search));
    }

    @Test
    public void backExitsOnASecondPressWithinTwoSecondsWhenOffline() throws Exception {
        TestApp.offline();
        start();
        // The first press only shows the toast. A second press 2100 ms later is outside the
        // two-second window and counts as a first again, so only the third press, 1000 ms after
        // it, finishes.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        AppStart.idleFor(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AppStart.idleFor(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesAtOnceOnlineWithAds() throws Exception {
        // Online with the stored AdMob config and ads enabled, the first press finishes the
        // activity with no double-press step.
        AdConfig2.adsEnabled = true;
        start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationFindsTheFragmentsByTagAndRewiresThem() throws Exception {
        openFolder();
        // recreate destroys and rebuilds the activity. The new instance must find both fragments
        // by tag and keep the folder's rows and bar. Back must still slide the folder away.
        controller.recreate();
        activity = controller.get();
        AppStart.idleFor(500);
        assertNotNull(fragment("VideoListFragment"));
        assertEquals(List.of("Holiday", "Birthday"), rows("FoldedVideosFragment"));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.container_actionbar)).getChildCount());
        assertEquals(View.INVISIBLE, actionbar().getVisibility());
        activity.onBackPressed();
        AppStart.idleFor(1000);
        assertFolderClosed();
    }
}
