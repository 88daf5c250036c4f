/*
 * Tests the exit screen activity and the hub activity under Robolectric. setUp calls TestApp.reset
 * and then adds two promoted apps, Notes and Weather, to the static adApps list, which the
 * trending grid is expected to show in that order. Most tests build the exit activity through
 * setup, click one of its buttons and idle the main looper so posted work runs. They then inspect
 * the latest dialog, or the next started activity that the shadow recorded.
 */
package hd.video.playerrae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hd.video.playerrae.localAd.VP_AdViewExitActivity;
import hd.video.playerrae.localAd.VP_TapToStartActivity;
import hd.video.playerrae.view.activity.VP_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5, the exit screen, and job 6, the hub that Start opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    private VP_AdViewExitActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        for (String name : new String[]{"Notes", "Weather"}) {
            VP_MyApplication.AdApp app = new VP_MyApplication.AdApp();
            app.setAppName(name);
            // Package names are com.example. plus the lowercase app name, which is what the
            // trending test's URIs refer to.
            app.setPackageName("com.example." + name.toLowerCase());
            VP_MyApplication.adApps.add(app);
        }
    }

    /**
     * A null network skips TestApp.config entirely. Idling the main looper after the yes click
     * lets the posted dialog and ad work finish before the latest dialog is read.
     */
    private Dialog startAndSayYes(String network) {
        if (network != null) {
            TestApp.config(network);
        }
        activity = Robolectric.buildActivity(VP_AdViewExitActivity.class).setup().get();
        activity.findViewById(R.id.exit_yes).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void trendingTileOpensTheMarketOrElseTheWebPage() throws Exception {
        // With activity checking on, startActivity throws ActivityNotFoundException for any intent
        // that nothing resolves. Only the market URI for Notes and the web URL for Weather are
        // registered, so tile 0 opens its market link, and tile 1, whose market link fails to
        // resolve, falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.example.notes"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.example.weather"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, store);
        TestApp.config("admob");
        activity = Robolectric.buildActivity(VP_AdViewExitActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view_trending);
        assertEquals("Weather", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        grid.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.notes", shadowOf(activity).getNextStartedActivity().getDataString());
        grid.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.weather", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void yesShowsTheAdmobInstallAdKeepsBackAndFinalYesClosesTheApp() throws Exception {
        Dialog dialog = startAndSayYes("admob");
        ViewGroup placeholder = dialog.findViewById(R.id.fl_adplaceholder);
        assertEquals("Test ad", ((TextView) placeholder.findViewById(R.id.appinstall_headline)).getText().toString());
        assertEquals("Install", ((TextView) placeholder.findViewById(R.id.appinstall_call_to_action)).getText().toString());
        // dispatchKeyEvent returning true means the dialog consumed Back, and the dialog must
        // still be showing afterwards.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.final_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yesShowsTheFacebookNativeUnit() throws Exception {
        Dialog dialog = startAndSayYes("fb");
        ViewGroup container = dialog.findViewById(R.id.native_ad_container1);
        // The "fb" config is expected to fill the container with two children, one of which
        // carries the unit's title view.
        assertEquals(2, container.getChildCount());
        assertEquals("Test ad", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
    }

    @Test
    public void yesWithNoConfigShowsTheDialogWithoutAnAd() throws Exception {
        Dialog dialog = startAndSayYes(null);
        assertTrue(dialog.isShowing());
        // With no config the dialog still shows, but the placeholder holds no children.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    @Test
    public void noReturnsToTapToStartAndBackIsIgnored() throws Exception {
        activity = Robolectric.buildActivity(VP_AdViewExitActivity.class).setup().get();
        // Back on the exit screen must not finish it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.exit_no).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VP_TapToStartActivity.class.getName(), next.getComponent().getClassName());
        // Masking the flags checks that CLEAR_TOP is set without caring about any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void hubOpensVideosAndMusic() {
        // On the hub, the videos button opens the main activity and the music button opens the
        // pager activity.
        VP_HdPlayer hub = Robolectric.buildActivity(VP_HdPlayer.class).setup().get();
        hub.findViewById(R.id.btn_videos).performClick();
        assertEquals(VP_MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.btn_music).performClick();
        assertEquals(VP_PagerActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
