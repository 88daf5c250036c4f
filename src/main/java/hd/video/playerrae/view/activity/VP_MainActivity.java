/*
 * Hosts the all-videos list fragment and stacks either a search-results or a folded-videos
 * fragment above it, keeping the list alive underneath. Lifecycle callbacks from those fragments
 * drive the wiring: when one is added it is linked to the list, made the pull-to-refresh target
 * and given its own inflated action bar, and when it detaches all of that is undone and its field
 * is cleared. Back presses, refresh state and action bar lookups go to whichever fragment those
 * fields show on top. It also loads a banner ad at start and cross-fades the two action bars while
 * the folded view is swiped back.
 */
package hd.video.playerrae.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.video.swipeback.SwipeBackLayout;
import com.video.texturevideoview.util.StatusBarUtils;

import hd.video.playerrae.R;
import hd.video.playerrae.VP_MyApplication;
import hd.video.playerrae.localAd.AdConfig2;
import hd.video.playerrae.ui.fragment.FoldedVideosFragment;
import hd.video.playerrae.ui.fragment.FragmentLifecycleListener;
import hd.video.playerrae.ui.fragment.SearchedVideosFragment;
import hd.video.playerrae.ui.fragment.VideoListFragment;
import hd.video.playerrae.util.RomUtils;
import hd.video.playerrae.util.ViewUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class VP_MainActivity extends AppCompatActivity
        implements SwipeBackLayout.SwipeListener, FragmentLifecycleListener,
        VideoListFragment.Callback, FoldedVideosFragment.Callback {
    /**
     * Filled from the application's ad list once its ads load; it stays null until then.
     */
    public static ArrayList<VP_MyApplication.AdApp> videoList;
    private SwipeRefreshLayout swipeRefresh;
    private VideoListFragment videoListFragment;
    private SearchedVideosFragment searchedVideosFragment;
    private FoldedVideosFragment foldedVideosFragment;
    private ViewGroup actionbarContainer;
    private ViewGroup actionbar;
    private ViewGroup fragmentActionbar;
    /**
     * Last offset reported by onPanelSlide, kept so onPanelStateChanged can tell at idle whether
     * the panel came to rest at 0.
     */
    private float panelOffset;
    Context appContext;

    @Override
    public boolean canChildScrollUp() {
        return swipeRefresh.canChildScrollUp();
    }
    /**
     * Only the first matching branch runs. From API 23 the platform call is used, and below that
     * the ROM-specific helpers are tried by the RomUtils checks. A device below API 21 that
     * matches neither check gets no change.
     */
    @Override
    public void setStatusBarLightMode(boolean darkMode) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setLightModeMarshmallow(window, darkMode);
        } else if (RomUtils.getMiuiVersion() >= 6) {
            StatusBarUtils.setLightModeMiui(window, darkMode);
        } else if (RomUtils.isFlyme()) {
            StatusBarUtils.setLightModeFlyme(window, darkMode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setLightModeLollipop(window, darkMode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer_activity_main);
        // The activity itself is used as the context for preferences.
        appContext = VP_MainActivity.this;

        // The banner network comes from the first adConfigs entry. Any value other than "admob" or
        // "fb", or no entry at all, loads no banner.
        if (isNetworkAvailable() && AdConfig2.bannerEnabled && !hd.video.playerrae.localAd.Splash_Screen.adConfigs.isEmpty()) {
            if (hd.video.playerrae.localAd.Splash_Screen.adConfigs.get(0).adType.equals("admob")) {
                loadAdmobBanner();
            } else if (hd.video.playerrae.localAd.Splash_Screen.adConfigs.get(0).adType.equals("fb")) {
                loadFacebookBanner();
            }
        }
        // Any exception from the listener setup or the preference write is swallowed, so onCreate
        // always goes on to look up its views.
        try {
            VP_MyApplication myApplication = (VP_MyApplication) getApplication();
            // On success the shared ad list is copied into the static field and the mobile ads SDK
            // is started with the configured app id; a failure does nothing.
            myApplication.setAdListener(new VP_MyApplication.AdListener() {
                @Override
                public void onAdsLoaded() {
                    videoList = VP_MyApplication.adApps;
                    MobileAds.initialize(VP_MainActivity.this, AdConfig2.admobAppId);
                }

                @Override
                public void onAdsFailed() {
                }
            });

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            // First run: the flag is false, so it is written as true, and every later launch skips
            // the write.
            boolean isIntallshortcut = prefs.getBoolean("install_pref_vd", false);

            if (!isIntallshortcut) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("install_pref_vd", true);
                editor.apply();


            }

        } catch (Exception e) {
        }

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        actionbarContainer = (ViewGroup) findViewById(R.id.container_actionbar);
        actionbar = (ViewGroup) findViewById(R.id.actionbar);

        // A fresh start adds the list under the tag "VideoListFragment". After recreation the
        // fragment manager has already restored the fragments, so they are fetched by the same
        // tags used here and in showAboveList. onFragmentAdded is replayed on them to rebuild the
        // listeners and action bars, which are not saved with state.
        if (savedInstanceState == null) {
            videoListFragment = new VideoListFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container_fragment, videoListFragment, "VideoListFragment");
            transaction.commit();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();

            videoListFragment = (VideoListFragment) fragmentManager.findFragmentByTag("VideoListFragment");
            // The list fragment must be resolved first, because onFragmentAdded for the search and
            // folded fragments calls into it.
            onFragmentAdded(videoListFragment);

            searchedVideosFragment = (SearchedVideosFragment) fragmentManager.findFragmentByTag("SearchedVideosFragment");
            if (searchedVideosFragment != null) {
                onFragmentAdded(searchedVideosFragment);
            }
            foldedVideosFragment = (FoldedVideosFragment) fragmentManager.findFragmentByTag("FoldedVideosFragment");
            if (foldedVideosFragment != null) {
                onFragmentAdded(foldedVideosFragment);
            }
        }
    }

    /**
     * True only when an active network exists and reports itself both available and connected. Any
     * exception is logged and gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return false;
    }
    /**
     * Arms the double-press exit: set by the first back press and cleared 2000 ms later by a
     * posted runnable.
     */
    boolean backPressedOnce = false;

    /**
     * Order matters: the folded fragment wins over search results, and search results win over the
     * list, following which fields are non-null. The folded fragment gets the first chance to
     * consume the press, and only if it declines is its swipe-back layout told to finish. For
     * search results, super pops the back stack entry that showAboveList pushed.
     */
    @Override
    public void onBackPressed() {
        // Folded videos fragment
        if (foldedVideosFragment != null) {
            if (!foldedVideosFragment.handleBackPressed()) {
                foldedVideosFragment.getSwipeBackLayout().scrollToFinish();
            }
        }

        // Search results fragment
        else if (searchedVideosFragment != null) {
            super.onBackPressed();
        }

        // All videos fragment
        else if (!videoListFragment.consumeBackPressed()) {

            try {
                // With a network and ads enabled, one unconsumed press finishes the activity. In
                // every other case two presses are needed: presses at 0 and 1500 ms exit, but
                // presses at 0 and 2500 ms only re-arm the flag and show the toast again.
                if (isNetworkAvailable()) {
                    if (AdConfig2.adsEnabled) {
                        finish();

                    } else {
                        if (backPressedOnce) {

                            super.onBackPressed();

                            return;
                        }

                        this.backPressedOnce = true;
                        Toast.makeText(VP_MainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                backPressedOnce = false;
                            }
                        }, 2000);
                    }
                } else {
                    if (backPressedOnce) {

                        super.onBackPressed();

                        return;
                    }

                    this.backPressedOnce = true;

                    Toast.makeText(VP_MainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a banner only when ads are enabled and appends it to the l_adview layout. Any
     * failure, such as a missing layout, is swallowed and leaves no banner.
     */
    public void loadAdmobBanner() {
        try {
            if (AdConfig2.adsEnabled) {
                com.google.android.gms.ads.AdView adBannerView = new com.google.android.gms.ads.AdView(getApplicationContext());
                AdRequest adRequest2 = new AdRequest.Builder().build();
                adBannerView.setAdUnitId(AdConfig2.admobBannerId);
                adBannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adBannerView.loadAd(adRequest2);
                LinearLayout ly = (LinearLayout) findViewById(R.id.l_adview);
                ly.addView(adBannerView);
            }

        } catch (Exception e) {
        }

    }

    public void loadFacebookBanner() {
        try
        {
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            // The banner id comes from the same first adConfigs entry that onCreate used to pick
            // this network.
            AdView adView = new AdView(this, hd.video.playerrae.localAd.Splash_Screen.adConfigs.get(0).fbBannerId, AdSize.BANNER_320_50);
            adContainer.addView(adView);
            adView.loadAd();
        }
        catch (Exception e){

        }

    }

    /**
     * From API 19 this grows both the view's height and its top padding by the status bar height,
     * so the bar's content sits below the status bar without shrinking. The view must already have
     * layout params.
     */
    private void applyStatusBarPadding(View content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = VP_MyApplication.getInstance().getStatusBarHeight();
            content.getLayoutParams().height += statusBarHeight;
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + statusBarHeight,
                    content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
    }

    /**
     * Matching is by identity, so the field has to hold the fragment before it reports being
     * added. showFoldedVideosFragment and showSearchedVideosFragment assign the field before
     * committing, and onCreate assigns it before replaying. Each branch moves refresh handling to
     * the new fragment and registers it as a listener of the list. The search bar gets a top
     * margin for the status bar, while the folded bar gets padding and hides the main bar.
     */
    @Override
    public void onFragmentAdded(Fragment fragment) {
        if (fragment == videoListFragment) {
            swipeRefresh.setOnRefreshListener(videoListFragment);

        } else if (fragment == searchedVideosFragment) {
            searchedVideosFragment.setVideoListFragment(videoListFragment);
            videoListFragment.addListener(searchedVideosFragment);
            swipeRefresh.setOnRefreshListener(searchedVideosFragment);

            fragmentActionbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.mx_actionbar_searched_videos_fragment, actionbarContainer, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                ViewUtils.setMargins(fragmentActionbar, 0,
                        VP_MyApplication.getInstance().getStatusBarHeight(), 0, 0);
            // Inserted at index 1 of the container, which is the position that removeView later
            // clears in onFragmentDetached.
            actionbarContainer.addView(fragmentActionbar, 1);

        } else if (fragment == foldedVideosFragment) {
            foldedVideosFragment.setVideoListFragment(videoListFragment);
            videoListFragment.addListener(foldedVideosFragment);
            swipeRefresh.setOnRefreshListener(foldedVideosFragment);

            actionbar.setVisibility(View.INVISIBLE);

            fragmentActionbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.mx_actionbar_folded_videos_fragment, actionbarContainer, false);
            actionbarContainer.addView(fragmentActionbar, 1);
            applyStatusBarPadding(fragmentActionbar);
        }
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
        // The activity listens to the folded fragment's swipe-back layout, which feeds
        // onPanelStateChanged and onPanelSlide.
        if (fragment == foldedVideosFragment) {
            foldedVideosFragment.getSwipeBackLayout().addSwipeListener(this);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    @Override
    public ViewGroup getContainerFor(Fragment fragment) {
        // The list fragment always gets the main bar. Any other fragment gets the current fragment
        // bar, which is null while no stacked fragment is shown.
        return fragment == videoListFragment ? actionbar : fragmentActionbar;
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        swipeRefresh.setEnabled(enabled);
    }

    @Override
    public void onFragmentPaused(Fragment fragment) {
    }

    /**
     * Reverses onFragmentAdded for the stacked fragment. Clearing its field sends later back
     * presses and getContainerFor calls back to the list, and refresh returns to the list
     * fragment.
     */
    @Override
    public void onFragmentDetached(Fragment fragment) {
        if (fragment == searchedVideosFragment) {
            videoListFragment.removeListener(searchedVideosFragment);
            searchedVideosFragment = null;

            swipeRefresh.setOnRefreshListener(videoListFragment);
            actionbarContainer.removeView(fragmentActionbar);
            fragmentActionbar = null;
        } else if (fragment == foldedVideosFragment) {
            videoListFragment.removeListener(foldedVideosFragment);
            foldedVideosFragment = null;

            swipeRefresh.setOnRefreshListener(videoListFragment);
            actionbarContainer.removeView(fragmentActionbar);
            fragmentActionbar = null;
        }
    }

    @Override
    public Fragment showFoldedVideosFragment(Bundle args) {
        // Assigned before showAboveList commits, so the identity check in onFragmentAdded matches
        // this instance.
        foldedVideosFragment = new FoldedVideosFragment();
        foldedVideosFragment.setArguments(args);

        showAboveList(foldedVideosFragment, "FoldedVideosFragment");
        return foldedVideosFragment;
    }

    @Override
    public Fragment showSearchedVideosFragment() {
        searchedVideosFragment = new SearchedVideosFragment();
        showAboveList(searchedVideosFragment, "SearchedVideosFragment");
        return searchedVideosFragment;
    }

    /**
     * The list is hidden rather than removed, so its state survives. Adding to the back stack
     * under the tag lets a pop reverse the whole transaction: the new fragment is removed, which
     * leads to onFragmentDetached, and the list is shown again.
     */
    private void showAboveList(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_open_enter, R.anim.anim_open_exit, R.anim.anim_close_enter, R.anim.anim_close_exit);
        transaction.hide(videoListFragment);
        transaction.add(R.id.container_fragment, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void onSwipeStateChanged(boolean idle) {
    }

    @Override
    public void onPanelStateChanged(int edge, int state) {
        // Idle hides the main bar only if the last offset was 0. Dragging and settling make it
        // visible so the alpha set in onPanelSlide shows.
        if (state == ViewDragHelper.STATE_IDLE) {
            if (panelOffset == 0)
                actionbar.setVisibility(View.INVISIBLE);
        } else if (state == ViewDragHelper.STATE_DRAGGING
                || state == ViewDragHelper.STATE_SETTLING) {
            actionbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cross-fades the bars. At offset 0.3 the main bar shows at 0.3 alpha and the fragment bar at
     * 0.7. fragmentActionbar must be non-null here; this callback comes from the folded fragment's
     * swipe-back layout, which registers the activity only while that fragment's bar exists.
     */
    @Override
    public void onPanelSlide(int state, float offset) {
        panelOffset = offset;
        actionbar.setAlpha(offset);
        fragmentActionbar.setAlpha(1.0f - offset);
    }
}
