/*
 * Activity for music playback: a ViewPager shows one PlayerFragment, and a sliding panel holds the
 * track name, seek bar, transport buttons and a track list. playTracks receives the album list
 * plus the selected album and track, fills the panel, and on its first call binds to and starts
 * MusicPlayBackService. Until the service connects, the selection waits in tracks, groupIndex and
 * trackIndex, and onServiceConnected hands it to the service. From then on the service reports
 * progress, resets and new tracks back through the callback registered with setCallback. Banner
 * and interstitial ads load in onCreate from the first Splash_Screen ad config.
 */
package hd.video.playerrae;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import hd.video.playerrae.localAd.Splash_Screen;
import hd.video.playerrae.localAd.AdConfig2;
import hd.video.playerrae.musictab.ActivityCloser;
import hd.video.playerrae.musictab.Album;
import hd.video.playerrae.musictab.MusicPlayBackService;
import hd.video.playerrae.musictab.PlayerFragment;
import hd.video.playerrae.musictab.PlayerUtils;
import hd.video.playerrae.musictab.ScrollCallback;
import hd.video.playerrae.musictab.SlidingUpPanelLayout;
import hd.video.playerrae.musictab.SquareImageView;
import hd.video.playerrae.musictab.TrackListAdapter;

import java.util.List;

public class VP_PagerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ScrollCallback, ActivityCloser,
        TrackListAdapter.OnItemClickListener {
    /**
     * Null until onServiceConnected sets it.
     */
    private MusicPlayBackService playbackService;
    private FragmentListAdapter pagerAdapter;
    private ViewPager viewPager;
    TextView trackNameView, artistNameView, currentTimeView, totalTimeView, drawerTrackNameView, titleView;
    RecyclerView trackList;
    private ImageButton playButton, trackListButton, previousButton, nextButton, shuffleButton;
    TrackListAdapter trackListAdapter;
    SquareImageView albumArt;
    /**
     * Album index into tracks, and track index within that album; onServiceConnected plays this
     * pair, and onItemClick updates trackIndex.
     */
    int groupIndex = 0, trackIndex = 0;
    /**
     * Null until the first playTracks; non-null means bindService has been called, which onDestroy
     * and the getters test.
     */
    private Intent serviceIntent;
    PlayerFragment playerFragment;
    /**
     * True between onServiceConnected and onServiceDisconnected; it guards the controls that talk
     * to the service.
     */
    private boolean serviceBound = false;
    SlidingUpPanelLayout slidingLayout;
    /**
     * Set by playTracks and passed to the service as its playlist.
     */
    List<Album> tracks;
    private SeekBar seekBar;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    @Override
    public void closeActivity() {
        finish();
    }

    public void expandPanel() {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void onBackPressed() {
        // Each press undoes one layer, innermost first: the open track list, then the expanded
        // panel, then the expanded player fragment.
        if (trackList.getVisibility() == View.VISIBLE) {
            PlayerUtils.hide(trackList);
        } else if (slidingLayout != null && slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (playerFragment.isExpanded) {
            playerFragment.collapse();
        } else if (serviceBound) {
            moveTaskToBack(true);

        } else
            finish();
    }

    /**
     * Play, next, previous and shuffle need playbackService, which is only set once the service
     * connects; until then they do nothing.
     */
    @Override
    public void onClick(View v) {
        // The track list toggle still works while unbound because it only changes view visibility.
        if (!serviceBound && v.getId() != R.id.ibtracklist) {
            return;
        }
        switch (v.getId()) {
            case R.id.ibmpplay:
                // Pauses or starts the service's player directly, then swaps the icon to show what
                // the next tap will do.
                if (playbackService.isPlaying()) {
                    playbackService.mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.play);
                } else {
                    playbackService.mediaPlayer.start();
                    playButton.setImageResource(R.drawable.pause);
                }
                break;
            case R.id.ibmpnext:
                playbackService.playNext();
                break;
            case R.id.ibmpprev:
                playbackService.playPrevious();
                break;
            case R.id.ibtracklist:
                // The list is shown only from INVISIBLE; any other state, including GONE, hides
                // it.
                if (trackList.getVisibility() == View.INVISIBLE)
                    PlayerUtils.show(trackList);
                else
                    PlayerUtils.hide(trackList);
                break;

            case R.id.ibshuffle:
                if (playbackService.toggleShuffle()) {
                    shuffleButton.setImageResource(R.drawable.shuffleon);

                } else
                    shuffleButton.setImageResource(R.drawable.shuffle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        // Only the first adConfigs entry is used; with no entry, or a type other than "admob" and
        // "fb", no ads load.
        if(AdConfig2.adsEnabled && !Splash_Screen.adConfigs.isEmpty()){
            if (Splash_Screen.adConfigs.get(0).adType.equals("admob")) {
                loadAdMobBanner();
                loadAdMobInterstitial();

            } else if (Splash_Screen.adConfigs.get(0).adType.equals("fb")) {
                loadFacebookBanner();
                loadFacebookInterstitial();
            }
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        playerFragment = new PlayerFragment();
        trackNameView = (TextView) findViewById(R.id.tvmptrackname);
        artistNameView = (TextView) findViewById(R.id.tvmpartistname);
        drawerTrackNameView = (TextView) findViewById(R.id.tvdrawertrackname);
        currentTimeView = (TextView) findViewById(R.id.tvmpcurrentduration);
        totalTimeView = (TextView) findViewById(R.id.tvmptotalduration);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("Music Player");
        // Selecting the text views lets them scroll if their layout uses marquee ellipsizing.
        drawerTrackNameView.setSelected(true);
        trackNameView.setSelected(true);
        artistNameView.setSelected(true);
        seekBar = (SeekBar) findViewById(R.id.sbtrack);
        trackList = (RecyclerView) findViewById(R.id.rvtracklist);
        trackList.setLayoutManager(new LinearLayoutManager(this));
        // A fixed size lets RecyclerView skip relaying out the list itself when its items change.
        trackList.setHasFixedSize(true);
        albumArt = (SquareImageView) findViewById(R.id.ivmpalbumart);
        trackListButton = (ImageButton) findViewById(R.id.ibtracklist);
        playButton = (ImageButton) findViewById(R.id.ibmpplay);
        previousButton = (ImageButton) findViewById(R.id.ibmpprev);
        nextButton = (ImageButton) findViewById(R.id.ibmpnext);
        shuffleButton = (ImageButton) findViewById(R.id.ibshuffle);
        trackListButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Hidden until playTracks expands it, so the panel appears only once something is playing.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The drawer title fades as the panel opens: offset 0 (collapsed) gives alpha 1,
                // 0.25 gives 0.75, and fully expanded gives 0.
                drawerTrackNameView.setAlpha(1 - slideOffset);

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // Collapsing the panel also closes the track list, so it is not left open the
                    // next time the panel expands.
                    PlayerUtils.hide(trackList);
                }
            }
        });
        // The single fragment is added before the adapter is attached, so the pager sees a count
        // of one from the start.
        pagerAdapter.addFragment(playerFragment);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. Progress set from onToggled and onReset has fromUser false, so it
        // never sends the service back to where it already is.
        if (fromUser && serviceBound) {
            playbackService.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public int getGroupIndex() {
        // Returns -1 until playTracks has run, otherwise the album chosen last.
        if (serviceIntent != null)
            return groupIndex;
        return -1;
    }

    public int getCurrentPosition() {
        // Returns -1 until playTracks has created serviceIntent; after that the position comes
        // from the service.
        if (serviceIntent != null)
            return playbackService.getCurrentPosition();
        return -1;
    }

    public void loadAdMobBanner() {
        try {
            // admobEnabled is turned on by a fetchAdList response with at least one entry; until
            // that happens no banner is added. Any exception is swallowed, and the banner view,
            // built with the application context, goes into the l_adview layout.
            if (AdConfig2.admobEnabled) {
                com.google.android.gms.ads.AdView mAdView =
                        new com.google.android.gms.ads.AdView(getApplicationContext());
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                mAdView.setAdUnitId(AdConfig2.admobBannerId);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.loadAd(adRequest);
                LinearLayout layout = (LinearLayout) findViewById(R.id.l_adview);
                layout.addView(mAdView);
            }
        } catch (Exception e) {

        }
    }

    public void loadFacebookBanner() {
        try {
            // Uses the first ad config's Facebook banner id at 320x50 inside adViewContainer; any
            // exception, such as a missing container, leaves the screen without a banner.
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            AdView adView = new AdView(VP_PagerActivity.this, Splash_Screen.adConfigs.get(0).fbBannerId, AdSize.BANNER_320_50);
            adContainer.addView(adView);
            adView.loadAd();
        } catch (Exception e) {

        }
    }

    public void loadFacebookInterstitial() {
        // These two calls sit outside the try, so an exception while building or loading the ad
        // reaches onCreate.
        facebookInterstitial = new InterstitialAd(this, Splash_Screen.adConfigs.get(0).fbInterstitialId);
        facebookInterstitial.loadAd();
        try {
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows the interstitial as soon as it loads, with no further trigger; load
                    // errors are ignored.
                    facebookInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        } catch (Exception e) {
        }
    }

    public void loadAdMobInterstitial() {
        try {
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            // Takes the unit id from the first Splash_Screen ad config, not from
            // AdConfig2.admobInterstitialId.
            adMobInterstitial.setAdUnitId(Splash_Screen.adConfigs.get(0).admobInterstitialId);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);

            adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shown as soon as it loads, as with the Facebook interstitial; a failed load
                    // leaves the screen without one.
                    adMobInterstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }
            });

        } catch (Exception ex) {

        }
    }

    public void playTracks(List<Album> albumList, int groupSelected, int childSelected) {
        // The selection is stored first so onServiceConnected can play it if the service is not
        // yet bound.
        tracks = albumList;
        this.groupIndex = groupSelected;
        this.trackIndex = childSelected;
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // groupSelected must index tracks, and childSelected must index that album's trackNames
        // and artistNames; otherwise get throws IndexOutOfBoundsException.
        trackNameView.setText(tracks.get(groupSelected).trackNames.get(childSelected));
        artistNameView.setText(tracks.get(groupSelected).artistNames.get(childSelected));
        // A new adapter is built on each call from the chosen album index and the full list; taps
        // on it come back to onItemClick.
        trackListAdapter = new TrackListAdapter(this, groupSelected, tracks);
        trackListAdapter.setOnItemClickListener(this);
        trackList.setAdapter(trackListAdapter);

        // decodeFile returns null when the art path cannot be decoded, and the view then falls
        // back to the default image.
        Bitmap bitmap = BitmapFactory.decodeFile(tracks.get(groupSelected).albumArtPath);

        if (bitmap != null)
            albumArt.setImageBitmap(bitmap);
        else
            albumArt.setImageResource(R.drawable.defaultalbumimage);
        // The track list's height is set to the album art view's current width.
        trackList.getLayoutParams().height = albumArt.getWidth();
        // First call only: binding with BIND_AUTO_CREATE creates the service if needed, and also
        // starting it keeps it running after the activity unbinds in onDestroy. Later calls reuse
        // the existing binding.
        if (serviceIntent == null) {
            serviceIntent = new Intent(this, MusicPlayBackService.class);
            serviceIntent.setAction(MusicPlayBackService.ACTION_START_FOREGROUND);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(serviceIntent);
        }
        // If already connected, the service gets the new playlist and track now. Otherwise nothing
        // plays here; e.g. a first call playTracks(list, 2, 5) leaves groupIndex 2 and trackIndex
        // 5 for onServiceConnected.
        if (serviceBound) {
            playbackService.setPlaylist(this.tracks, groupIndex);
            playbackService.playTrack(childSelected);
            playButton.setImageResource(R.drawable.pause);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Before the service connects, the pick is what onServiceConnected plays.
        trackIndex = position;
        if (serviceBound)
            playbackService.playTrack(position);
        // The list closes after any pick.
        PlayerUtils.hide(trackList);
    }

    /**
     * Playback goes on in the started service; a finished activity unbinds and stops taking its
     * updates.
     */
    @Override
    protected void onDestroy() {
        // unbindService is only called once playTracks has bound, since unbinding a connection
        // that was never bound throws IllegalArgumentException.
        if (serviceIntent != null) {
            // playbackService can still be null here if the service never connected.
            if (playbackService != null)
                playbackService.setCallback(null);
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onToggled(final int progress, final boolean playing) {
        // progress uses the same units as the seek bar's max, which onPageLoaded sets to the track
        // duration; setting it here does not seek because fromUser is false.
        seekBar.setProgress(progress);
        // The time text and icon change inside runOnUiThread; the icon shows pause while playing
        // and play otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentTimeView.setText(PlayerUtils.formatDuration(progress));
                if (playing)
                    playButton.setImageResource(R.drawable.pause);
                else
                    playButton.setImageResource(R.drawable.play);
            }
        });
    }

    /**
     * Playback reached the end of the album: the seek bar and the time go back to the start.
     */
    @Override
    public void onReset() {
        seekBar.setProgress(0);
        currentTimeView.setText(PlayerUtils.formatDuration(0));
        playButton.setImageResource(R.drawable.play);
    }

    @Override
    public void onPageLoaded(int duration, String trackName, String artist) {
        // Called for each new track: the seek bar's range becomes the track duration, so seekTo
        // receives positions in those units.
        seekBar.setMax(duration);
        totalTimeView.setText(PlayerUtils.formatDuration(duration));
        trackNameView.setText(trackName);
        // Line shown on the collapsed drawer, e.g. "Now Playing • Title - Artist".
        drawerTrackNameView.setText("Now Playing • " + trackName + " - " + artist);
        artistNameView.setText(artist);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to the service's own binder type to reach the service object
            // directly.
            MusicPlayBackService.ServiceBinder serviceBinder = (MusicPlayBackService.ServiceBinder) iBinder;
            playbackService = serviceBinder.getService();
            // Plays the selection that playTracks stored, or that onItemClick changed before the
            // connection.
            playbackService.setPlaylist(tracks, groupIndex);
            playbackService.playTrack(trackIndex);
            // Registers this activity for progress and track updates; serviceBound becomes true
            // only after the playlist is set and playback has started.
            playbackService.setCallback(VP_PagerActivity.this);
            serviceBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared. playbackService keeps its last reference, and the controls
            // stop using it because they check serviceBound.
            serviceBound = false;
        }
    };
}
