/*
 * Drives the music screen end to end under Robolectric. MediaHost supplies two albums and three
 * tracks, the playback service comes from AppStart.service, and each test builds the pager
 * activity, taps rows and buttons, and idles the looper so callbacks run. In the albums recycler
 * the first tap opens an album, and the same recycler then lists that album's tracks, so playing a
 * track takes two taps on the same id. Helpers idle 300 ms after each action. Tests that add
 * tracks must call start again so a fresh activity queries the new rows. Playback state is read
 * straight from the service, and labels and icons from the activity's views.
 */
package hd.video.playerrae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hd.video.playerrae.localAd.Splash_Screen;
import hd.video.playerrae.musictab.MusicPlayBackService;
import hd.video.playerrae.musictab.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 11: albums and tracks from the media store, played in the bound service, with the panel's
 * controls, the track list and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private ActivityController<VP_PagerActivity> controller;
    private VP_PagerActivity activity;
    private MusicPlayBackService service;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.config("admob");
        MediaHost.install();
        MediaHost.track(1, "Road Songs", "Morning Drive", "The Travellers", "Music/Road/1.mp3", 185000);
        MediaHost.track(1, "Road Songs", "Open Highway", "The Travellers", "Music/Road/2.mp3", 200000);
        MediaHost.track(2, "Piano", "Nocturne", "A. Pianist", "Music/Piano/1.mp3", 240000);
        // The service is fetched before the activity starts, so assertions can read playback state
        // from it directly.
        service = (MusicPlayBackService) AppStart.service(MusicPlayBackService.class);
        start();
    }

    private void start() throws Exception {
        // setup takes the activity through its full lifecycle, and the 300 ms idle lets the posted
        // query and binding work run.
        controller = Robolectric.buildActivity(VP_PagerActivity.class).setup();
        activity = controller.get();
        AppStart.idleFor(300);
    }

    private void tapRow(int id, int position) throws Exception {
        ((RecyclerView) activity.findViewById(id)).getChildAt(position).performClick();
        AppStart.idleFor(300);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        AppStart.idleFor(300);
    }

    private boolean shows(int buttonId, int drawableId) {
        // Drawables inflated from the same resource share a constant state, so comparing those
        // states tells which icon a button is showing.
        return ((ImageButton) activity.findViewById(buttonId)).getDrawable().getConstantState()
                .equals(activity.getDrawable(drawableId).getConstantState());
    }

    private SlidingUpPanelLayout.PanelState panel() {
        return ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).getPanelState();
    }

    /**
     * The first tap opens the album at that position. The second taps the track at that position
     * in the same recycler, which now lists that album's tracks.
     */
    private void play(int album, int track) throws Exception {
        tapRow(R.id.recycler_albums, album);
        tapRow(R.id.recycler_albums, track);
    }

    @Test
    public void trackTapExpandsThePanelAndPlaysInTheForegroundService() throws Exception {
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, panel());
        tapRow(R.id.recycler_albums, 0);
        assertEquals("Road Songs", text(R.id.text_album_title));
        tapRow(R.id.recycler_albums, 1);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel());
        assertTrue(service.isPlaying());
        assertEquals("Open Highway", text(R.id.tvmptrackname));
        assertEquals("The Travellers", text(R.id.tvmpartistname));
        // Open Highway lasts 200000 ms, which is shown as 3:20.
        assertEquals("3:20", text(R.id.tvmptotalduration));
        assertEquals("Now Playing • Open Highway - The Travellers", text(R.id.tvdrawertrackname));
        assertFalse(shadowOf(service).isForegroundStopped());
        // The notification posted under id 1 must carry the playing track's title.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Open Highway", notification.extras.getString(Notification.EXTRA_TITLE));
        // After 2000 ms of idling, the elapsed label reads 0:02 and the seek bar, which counts
        // milliseconds, must be within 400 of 2000.
        AppStart.idleFor(2000);
        assertEquals("0:02", text(R.id.tvmpcurrentduration));
        assertEquals(2000, ((SeekBar) activity.findViewById(R.id.sbtrack)).getProgress(), 400);
    }

    @Test
    public void controlsWaitForTheServiceAndATrackPickedMeanwhileIsPlayed() throws Exception {
        // Clearing the ad configs and rebuilding the activity sets up the case this test needs:
        // every control below is pressed with no idling in between.
        Splash_Screen.adConfigs.clear();
        start();
        tapRow(R.id.recycler_albums, 0);
        ((RecyclerView) activity.findViewById(R.id.recycler_albums)).getChildAt(0).performClick();
        for (int id : new int[]{R.id.ibmpplay, R.id.ibmpnext, R.id.ibmpprev, R.id.ibshuffle}) {
            activity.findViewById(id).performClick();
        }
        activity.onProgressChanged(activity.findViewById(R.id.sbtrack), 60000, true);
        // Picking track 1 while the controls are pending is expected to end with Open Highway
        // playing and shuffle still showing its off icon, so the earlier presses left no lasting
        // effect.
        activity.onItemClick(null, 1);
        AppStart.idleFor(300);
        assertEquals("Open Highway", text(R.id.tvmptrackname));
        assertTrue(service.isPlaying());
        assertTrue(shows(R.id.ibshuffle, R.drawable.shuffle));
    }

    @Test
    public void finishedPlayerUnbindsAndPlaybackGoesOn() throws Exception {
        play(0, 0);
        controller.pause().stop().destroy();
        // Once the activity is destroyed, no service connection remains bound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        service.playNext();
        AppStart.idleFor(300);
        assertTrue(service.isPlaying());
        // The service keeps playing after playNext, while the destroyed activity's label still
        // reads the track it showed before it unbound.
        assertEquals("Morning Drive", text(R.id.tvmptrackname));
    }

    @Test
    public void playPausesAndResumes() throws Exception {
        play(0, 0);
        click(R.id.ibmpplay);
        assertFalse(service.isPlaying());
        assertTrue(shows(R.id.ibmpplay, R.drawable.play));
        click(R.id.ibmpplay);
        assertTrue(service.isPlaying());
        assertTrue(shows(R.id.ibmpplay, R.drawable.pause));
    }

    @Test
    public void nextAndPreviousWrapAtTheAlbumsEnds() throws Exception {
        // A third Road Songs track of 150000 ms is added and the activity rebuilt. From track 2,
        // next wraps to track 0, and previous from there wraps back to track 2.
        MediaHost.track(1, "Road Songs", "Night Run", "The Travellers", "Music/Road/3.mp3", 150000);
        start();
        play(0, 2);
        click(R.id.ibmpnext);
        assertEquals("Morning Drive", text(R.id.tvmptrackname));
        click(R.id.ibmpprev);
        assertEquals("Night Run", text(R.id.tvmptrackname));
    }

    @Test
    public void shuffleTogglesAndKeepsPlayingPastTheAlbumsEnd() throws Exception {
        play(0, 1);
        click(R.id.ibshuffle);
        assertTrue(shows(R.id.ibshuffle, R.drawable.shuffleon));
        // This seeks 500 ms before the end of Open Highway, the album's last track. Idling 1000 ms
        // lets the track finish, and with shuffle on, playback goes on.
        service.seekTo(199500);
        AppStart.idleFor(1000);
        assertTrue(service.isPlaying());
        click(R.id.ibshuffle);
        assertTrue(shows(R.id.ibshuffle, R.drawable.shuffle));
    }

    @Test
    public void endOfTheAlbumResetsTheControls() throws Exception {
        play(0, 0);
        // 184500 is 500 ms before Morning Drive ends at 185000, so the idle carries playback into
        // the album's next track.
        service.seekTo(184500);
        AppStart.idleFor(1000);
        assertEquals("Open Highway", text(R.id.tvmptrackname));
        // Near the end of the last track, with shuffle off, playback stops. The bar, the elapsed
        // label and the play icon then return to their start.
        service.seekTo(199500);
        AppStart.idleFor(1500);
        assertFalse(service.isPlaying());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.sbtrack)).getProgress());
        assertEquals("0:00", text(R.id.tvmpcurrentduration));
        assertTrue(shows(R.id.ibmpplay, R.drawable.play));
    }

    @Test
    public void onlyTheUsersDragSeeks() throws Exception {
        play(0, 0);
        SeekBar seekBar = activity.findViewById(R.id.sbtrack);
        // A change flagged as coming from the user seeks the service to 60000 ms.
        activity.onProgressChanged(seekBar, 60000, true);
        AppStart.idleFor(100);
        assertEquals(60000, service.getCurrentPosition(), 300);
        // onToggled moves only the bar to 5000. The service position stays within 300 ms of 60000.
        activity.onToggled(5000, true);
        AppStart.idleFor(100);
        assertEquals(60000, service.getCurrentPosition(), 300);
        assertEquals(5000, seekBar.getProgress());
    }

    @Test
    public void trackListTogglesAndPicksATrack() throws Exception {
        play(0, 0);
        View trackList = activity.findViewById(R.id.rvtracklist);
        click(R.id.ibtracklist);
        assertEquals(View.VISIBLE, trackList.getVisibility());
        tapRow(R.id.rvtracklist, 1);
        // Picking a row hides the list as INVISIBLE rather than GONE and plays that track.
        assertEquals(View.INVISIBLE, trackList.getVisibility());
        assertEquals("Open Highway", text(R.id.tvmptrackname));
    }

    @Test
    public void backClosesTheInnermostLayerFirst() throws Exception {
        // This plays the Piano album's only track. Each Back then closes one layer: first the
        // track list, then the expanded panel, then the open album, which returns to the album
        // list.
        play(1, 0);
        click(R.id.ibtracklist);
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rvtracklist).getVisibility());
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel());
        activity.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel());
        assertEquals("Piano", text(R.id.text_album_title));
        activity.onBackPressed();
        assertEquals("Albums", text(R.id.text_album_title));
        activity.onBackPressed();
        // A Back at the album list does not finish this activity, and playback continues.
        assertFalse(activity.isFinishing());
        assertTrue(service.isPlaying());
        // A fresh activity that has gone through none of these layers finishes on its first Back.
        VP_PagerActivity fresh = Robolectric.buildActivity(VP_PagerActivity.class).setup().get();
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void panelIsDraggedUpFromCollapsedToExpanded() throws Exception {
        play(0, 0);
        // Back collapses the expanded panel, which the drag below starts from.
        activity.onBackPressed();
        AppStart.idleFor(100);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel());
        View layout = activity.findViewById(R.id.sliding_layout);
        // The drag starts 20 px above the bottom and moves 30 × 10 = 300 px up. The up event lands
        // at height − 320, 5 ms after the last move at 150 ms.
        long down = drag(layout.getHeight() - 20, -10);
        assertEquals(SlidingUpPanelLayout.PanelState.DRAGGING, panel());
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 155, MotionEvent.ACTION_UP, 200, layout.getHeight() - 320, 0));
        AppStart.idleFor(1000);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel());
    }

    @Test
    public void expandedTrackListScrollsBackBeforeThePanelCollapses() throws Exception {
        // Tracks 3 to 30 give Road Songs thirty tracks, enough rows for the list to scroll.
        for (int track = 3; track <= 30; track++) {
            MediaHost.track(1, "Road Songs", "Track " + track, "The Travellers", "Music/Road/" + track + ".mp3", 150000);
        }
        start();
        play(0, 0);
        click(R.id.ibtracklist);
        RecyclerView trackList = activity.findViewById(R.id.rvtracklist);
        // The list is scrolled 300 px so the first drag has a scroll to undo.
        trackList.scrollBy(0, 300);
        int[] at = new int[2];
        trackList.getLocationInWindow(at);
        for (int drag = 1; drag <= 2; drag++) {
            // Each drag starts 20 px below the list's top and moves 30 × 15 = 450 px down, so the
            // up event lands at top + 470. The first drag only scrolls the list back to 0 and
            // leaves the panel expanded. The second, with the list already at the top, collapses
            // the panel.
            long down = drag(at[1] + 20, 15);
            activity.findViewById(R.id.sliding_layout).dispatchTouchEvent(MotionEvent.obtain(down, down + 155, MotionEvent.ACTION_UP, 200, at[1] + 470, 0));
            AppStart.idleFor(1000);
            assertEquals(0, trackList.computeVerticalScrollOffset());
            assertEquals(drag == 1 ? SlidingUpPanelLayout.PanelState.EXPANDED : SlidingUpPanelLayout.PanelState.COLLAPSED, panel());
        }
    }

    /**
     * Touches the sliding layout down at this height and moves so many pixels down (up when
     * negative) 30 times, 5 ms apart; the touch's down time is returned.
     */
    private long drag(float y, int step) {
        View layout = activity.findViewById(R.id.sliding_layout);
        // The real uptime serves as the down time. The caller builds its ACTION_UP with the
        // returned value and an event time after the last move at down + 150.
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, y, 0));
        for (int move = 1; move <= 30; move++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + move * 5, MotionEvent.ACTION_MOVE, 200, y + move * step, 0));
        }
        return down;
    }
}
