/*
 * Exercises the application class under Robolectric: its registry of live activities by class
 * name, its screen-size figures, and the ad listener that reports on fetching the promoted-app
 * list from a local AdBackend. setUp calls TestApp.reset before taking the running application,
 * because adApps and the AdConfig2 fields are static and would otherwise carry over between tests.
 * The ad tests start a backend, register a listener, and idle until a report arrives or a fixed
 * time has passed. Each one stops the backend in a finally block, so a failing wait cannot leave
 * it running.
 */
package hd.video.playerrae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import adbackend.AdBackend;

import hd.video.playerrae.localAd.AdConfig2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1 and 2: the Application's activity tracking, screen figures and names, and the
 * promoted-app list fetched from the ad backend.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApplicationTest {
    private VP_MyApplication app;
    /**
     * Collects callback names in the order they fire; each test reads the first one.
     */
    private final List<String> reports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app = (VP_MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void tracksLiveActivitiesByClassName() {
        ActivityController<VP_HdPlayer> first = Robolectric.buildActivity(VP_HdPlayer.class).create();
        assertSame(first.get(), VP_MyApplication.getActivity(VP_HdPlayer.class.getName()));
        ActivityController<VP_HdPlayer> second = Robolectric.buildActivity(VP_HdPlayer.class).create();
        // A second activity of the same class replaces the first in the registry.
        assertSame(second.get(), VP_MyApplication.getActivity(VP_HdPlayer.class.getName()));
        first.destroy();
        // Destroying the first activity is expected to clear the entry, even though the second
        // activity is still alive.
        assertNull(VP_MyApplication.getActivity(VP_HdPlayer.class.getName()));
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land")
    public void screenFiguresKeepTheShortAndTheLongSideInLandscape() {
        assertEquals(411, app.getShortSide());
        assertEquals(891, app.getLongSide());
        assertEquals(248, app.getIconSize());
        assertTrue(app.getStatusBarHeight() > 0);
    }

    private void listen() {
        // The listener only records which callback fired, as "loaded" or "failed".
        app.setAdListener(new VP_MyApplication.AdListener() {
            @Override
            public void onAdsLoaded() {
                reports.add("loaded");
            }

            @Override
            public void onAdsFailed() {
                reports.add("failed");
            }
        });
    }

    @Test
    public void fetchedListFillsTheAppsAndTheAdmobIds() throws Exception {
        // The backend serves twelve apps under the "admob" config. The test then expects the first
        // app's fields and the banner and native ids that AdConfig2 receives from it.
        AdBackend backend = TestApp.backend("admob", 12);
        try {
            listen();
            // Idling continues until the first report arrives, and the assertions run only after
            // the backend has stopped.
            AppStart.idleUntil(() -> !reports.isEmpty());
        } finally {
            backend.stop();
        }
        assertEquals("loaded", reports.get(0));
        assertEquals(12, VP_MyApplication.adApps.size());
        assertEquals("Photo Editor", VP_MyApplication.adApps.get(0).getAppName());
        assertEquals("com.example.photoeditor", VP_MyApplication.adApps.get(0).getPackageName());
        assertEquals("http://www.localads.example/icon/E53935.png", VP_MyApplication.adApps.get(0).getIconUrl());
        assertEquals("ca-app-pub-3940256099942544/6300978111", AdConfig2.admobBannerId);
        assertEquals("ca-app-pub-3940256099942544/2247696110", AdConfig2.admobNativeId);
        assertTrue(AdConfig2.admobEnabled);
    }

    @Test
    public void unknownPackageReportsNothingAndUnreachableBackendReportsFailure() throws Exception {
        // With a null config the backend is reachable, and after a full second of idling no report
        // has arrived and the app list is still empty.
        AdBackend backend = TestApp.backend(null, 0);
        try {
            listen();
            AppStart.idleFor(1000);
            assertTrue(reports.isEmpty());
            assertTrue(VP_MyApplication.adApps.isEmpty());
        } finally {
            backend.stop();
        }
        // The backend is stopped by this point, so listening again must end in "failed", with the
        // admob flag left false.
        listen();
        AppStart.idleUntil(() -> !reports.isEmpty());
        assertEquals("failed", reports.get(0));
        assertFalse(AdConfig2.admobEnabled);
    }
}
