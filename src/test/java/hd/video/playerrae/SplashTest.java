/*
 * Drives the splash screen through each way it can leave. The static app state is reset before
 * every test, a permission may be granted, and AppStart advances the looper past the 4 s wait.
 * With a TestApp backend, the fetched config lands in the static Splash_Screen.adConfigs and the
 * ad overlay sets how long the screen stays. With no backend, or offline, tap-to-start must open
 * at once. Every check reads the shadow's next started activity, which consumes it.
 */
package hd.video.playerrae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import adbackend.AdBackend;

import hd.video.playerrae.localAd.Splash_Screen;
import hd.video.playerrae.localAd.VP_TapToStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 3: the splash waits 4 s, then with a permission fetches the config and shows the
 * interstitial of its network before tap-to-start; offline it goes on at once; without a
 * permission it asks, and goes on only when both are granted.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashTest {
    /**
     * Only index 1 is granted up front by startSplash; the whole array is echoed back to
     * onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    private Splash_Screen splash;

    @Before
    public void setUp() throws Exception {
        // adConfigs and the ad flags are static, so a previous test's config would otherwise leak
        // into this one.
        TestApp.reset();
    }

    private void startSplash(boolean permitted) throws Exception {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[1]);
        }
        splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        // 4100 ms is the 4 s wait plus a 100 ms margin, so the delayed step has just run.
        AppStart.idleFor(4100);
    }

    private void assertOpensTapToStart() {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VP_TapToStartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * shownMillis is how long the overlay stays after it appears. For 1000, nothing may have
     * started at 800 ms, and by 1200 ms the overlay is gone and tap-to-start has opened.
     */
    private void assertInterstitialThenTapToStart(String network, long shownMillis) throws Exception {
        AdBackend backend = TestApp.backend(network, 12);
        try {
            startSplash(true);
            View showingAd = splash.findViewById(R.id.showingAd);
            // The wait is on the overlay rather than a fixed time, because the fetch and parse
            // take a variable number of looper turns.
            AppStart.idleUntil(() -> showingAd.getVisibility() == View.VISIBLE);
            assertEquals(network, Splash_Screen.adConfigs.get(0).adType);
            AppStart.idleFor(shownMillis - 200);
            assertNull(shadowOf(splash).getNextStartedActivity());
            AppStart.idleFor(400);
            assertEquals(View.GONE, showingAd.getVisibility());
            assertOpensTapToStart();
        } finally {
            // Stopped in finally so a failed assertion leaves no backend serving into the next
            // test.
            backend.stop();
        }
    }

    @Test
    public void onlineShowsTheAdmobInterstitialThenTapToStart() throws Exception {
        assertInterstitialThenTapToStart("admob", 1000);
        assertEquals("ca-app-pub-3940256099942544/1033173712", Splash_Screen.adConfigs.get(0).appId);
    }

    @Test
    public void facebookConfigShowsItsInterstitialLonger() throws Exception {
        assertInterstitialThenTapToStart("fb", 2000);
        assertEquals("fb-splash-inter", Splash_Screen.adConfigs.get(0).admobNativeId);
    }

    @Test
    public void answersWithNoUsableConfigGoOnToTapToStart() throws Exception {
        String unknownPackage = "{}";
        String noConfig = "{\"hd.video.playerrae\": {\"config\": []}}";
        String configMissingKeys = "{\"hd.video.playerrae\": {\"config\": [{\"check_ad\": \"admob\"}]}}";
        for (String data : new String[]{unknownPackage, noConfig, configMissingKeys}) {
            // Each payload gets a fresh reset and its own backend, stopped before the checks.
            // adConfigs must come out empty for every one of them.
            TestApp.reset();
            AdBackend backend = TestApp.serve(data);
            try {
                startSplash(true);
                AppStart.idleFor(2000);
            } finally {
                backend.stop();
            }
            assertTrue(Splash_Screen.adConfigs.isEmpty());
            assertOpensTapToStart();
        }
    }

    @Test
    public void unreachableConfigServiceGoesOnToTapToStart() throws Exception {
        // No backend is started, so the config request fails and the splash must still finish.
        startSplash(true);
        AppStart.idleUntil(() -> splash.isFinishing());
        assertOpensTapToStart();
    }

    @Test
    public void backDuringTheWaitEndsTheSplash() throws Exception {
        ActivityController<Splash_Screen> controller = Robolectric.buildActivity(Splash_Screen.class).setup();
        splash = controller.get();
        // Back at 1000 ms, then teardown and the clock run to 4500 ms: the delayed step must
        // neither ask for permissions nor start anything.
        AppStart.idleFor(1000);
        splash.onBackPressed();
        controller.pause().stop().destroy();
        AppStart.idleFor(3500);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineGoesStraightOn() throws Exception {
        TestApp.offline();
        startSplash(true);
        assertOpensTapToStart();
    }

    @Test
    public void asksForPermissionsAndGoesOnOnlyWhenBothAreGranted() throws Exception {
        TestApp.offline();
        splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        // No permission is granted. At 3900 ms nothing is asked yet; by 4100 ms the request with
        // code 1 must exist.
        AppStart.idleFor(3900);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        AppStart.idleFor(200);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(1, request.requestCode);
        // Robolectric records the request as a started activity with this action. Taking it here
        // empties the queue for the checks below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so one denial starts nothing while
        // two grants open tap-to-start.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, -1});
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
        assertOpensTapToStart();
    }
}
