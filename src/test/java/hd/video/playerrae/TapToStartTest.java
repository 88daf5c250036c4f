/*
 * Exercises the tap-to-start screen with both permissions granted. Most tests start a backend
 * serving the shipped app list cut to 11 or 12 apps, and store one network's config the way the
 * splash would. They then wait until the promoted-app grid has bound one tile per app. Intents,
 * dialogs, toasts and ad views are read back through Robolectric's shadows. Whatever backend the
 * field holds is stopped after each test, so no server outlives it.
 */
package hd.video.playerrae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adbackend.AdBackend;

import hd.video.playerrae.localAd.AdConfig2;
import hd.video.playerrae.localAd.VP_AdViewExitActivity;
import hd.video.playerrae.localAd.VP_TapToStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: tap-to-start's promoted-app grid, consent and privacy dialogs, ads, the download count,
 * its buttons, Back and the close broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TapToStartTest {
    private AdBackend backend;
    private VP_TapToStartActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static app lists, configs and ad flags shared with the splash before the
        // permissions are granted.
        TestApp.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Waiting on the child count, not just visibility, ensures the list has arrived from the
     * backend and been bound before any tile is read or clicked.
     */
    private RecyclerView startWithApps(String network, int apps) throws Exception {
        backend = TestApp.backend(network, apps);
        TestApp.config(network);
        activity = Robolectric.buildActivity(VP_TapToStartActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view);
        AppStart.idleUntil(() -> grid.isShown() && grid.getChildCount() == apps);
        return grid;
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsThePromotedAppsAndATileOpensItsListing() throws Exception {
        RecyclerView grid = startWithApps("admob", 12);
        // Four columns. The third tile holds the third kept app of the shipped list, and clicking
        // it opens that app's store listing by package id.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Voice Recorder", ((TextView) grid.getChildAt(2).findViewById(R.id.appname)).getText().toString());
        grid.getChildAt(2).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.voicerecorder", next().getDataString());
    }

    @Test
    public void consentFormNeedsTwelveAppsAndDecliningClosesTheScreen() throws Exception {
        // Twelve apps raise the consent dialog. Its negative button must finish the screen once
        // the looper has run 100 ms.
        startWithApps("admob", 12);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppStart.idleFor(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void elevenAppsShowNoConsentForm() throws Exception {
        // With one app fewer no dialog appears, so this pair of tests pins the threshold at 12.
        startWithApps("admob", 11);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedListShowsThePrivacyPolicyUntilAccepted() throws Exception {
        // Only a config is stored and no backend is started, so the app list request fails and the
        // privacy policy dialog appears. Accepting it must leave the screen open.
        TestApp.config("admob");
        activity = Robolectric.buildActivity(VP_TapToStartActivity.class).setup().get();
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idleFor(100);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adsFollowTheConfiguredNetwork() throws Exception {
        startWithApps("admob", 11);
        // With AdMob, both the banner container and the native container are filled with AdMob
        // views.
        assertTrue(((ViewGroup) activity.findViewById(R.id.l_adview)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildAt(0) instanceof com.google.android.gms.ads.NativeExpressAdView);
        // The first backend is stopped and state reset, so the second run sees only the Facebook
        // config.
        backend.stop();
        TestApp.reset();
        startWithApps("fb", 11);
        // With Facebook, only the Facebook container is filled and the AdMob banner container
        // stays empty.
        assertTrue(((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.l_adview)).getChildCount());
    }

    @Test
    public void downloadCountIsPostedOncePerInstall() throws Exception {
        startWithApps("admob", 11);
        // The count is confirmed by a toast. A second launch in the same run must not post it
        // again, so after 1000 ms the toast count is still 1.
        AppStart.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("updatecounter = 1", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(VP_TapToStartActivity.class).setup();
        AppStart.idleFor(1000);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareAndMoreAppsOpenTheirPages() throws Exception {
        startWithApps("admob", 11);
        // Share wraps a send intent in a chooser; its text ends with this app's listing. More apps
        // opens that same listing directly.
        activity.findViewById(R.id.btn_shareapp).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("HD Video Player", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=hd.video.playerrae"));
        activity.findViewById(R.id.btn_moreapp).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=hd.video.playerrae", next().getDataString());
    }

    @Test
    public void startShowsTheInterstitialThenOpensThePlayer() throws Exception {
        startWithApps("admob", 11);
        // The click itself starts nothing; the player opens only after the looper runs 100 ms.
        activity.findViewById(R.id.btn_taptostart).performClick();
        assertNull(next());
        AppStart.idleFor(100);
        assertEquals(VP_HdPlayer.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void startOpensThePlayerWhenNoInterstitialCanShow() throws Exception {
        // First case: AdMob enabled and a config stored, but no backend, so the click must open
        // the player at once.
        AdConfig2.admobEnabled = true;
        TestApp.config("admob");
        activity = Robolectric.buildActivity(VP_TapToStartActivity.class).setup().get();
        activity.findViewById(R.id.btn_taptostart).performClick();
        assertEquals(VP_HdPlayer.class.getName(), next().getComponent().getClassName());
        // Second case: reset empties adConfigs and disables AdMob while the backend supplies 11
        // apps. The player again opens on the click itself.
        TestApp.reset();
        backend = TestApp.backend("admob", 11);
        activity = Robolectric.buildActivity(VP_TapToStartActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view);
        AppStart.idleUntil(() -> grid.isShown() && grid.getChildCount() == 11);
        activity.findViewById(R.id.btn_taptostart).performClick();
        assertEquals(VP_HdPlayer.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void offlineStartOpensThePlayerDirectly() throws Exception {
        // With no active network, the start button opens the player directly.
        TestApp.offline();
        activity = Robolectric.buildActivity(VP_TapToStartActivity.class).setup().get();
        activity.findViewById(R.id.btn_taptostart).performClick();
        assertEquals(VP_HdPlayer.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitScreenAndTheCloseBroadcastFinishes() throws Exception {
        TestApp.offline();
        activity = Robolectric.buildActivity(VP_TapToStartActivity.class).setup().get();
        // Back opens the exit screen without finishing this one. The ACTION_CLOSE broadcast
        // finishes it once the looper delivers it.
        activity.onBackPressed();
        assertEquals(VP_AdViewExitActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        activity.sendBroadcast(new Intent("ACTION_CLOSE"));
        AppStart.idleFor(100);
        assertTrue(activity.isFinishing());
    }
}
