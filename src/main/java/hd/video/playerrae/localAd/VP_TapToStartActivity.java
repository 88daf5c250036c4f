/*
 * Start screen shown before the video player, with start, share and more-apps buttons, a grid of
 * promoted apps and ad slots. onCreate hands the application object a listener. When ads load, it
 * copies the shared app list, shows the consent dialog and fills the grid; with ads enabled it
 * also sets up ads for the network named by the first Splash_Screen.adConfigs entry. When ads
 * fail, it shows the privacy dialog. The start button shows a ready interstitial, whose close
 * callback then opens the player, or it opens the player at once. An ACTION_CLOSE broadcast
 * finishes the screen.
 */
package hd.video.playerrae.localAd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import privacypolicy.PrivacyPolicyDialog;

import hd.video.playerrae.R;
import hd.video.playerrae.VP_HdPlayer;
import hd.video.playerrae.VP_MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VP_TapToStartActivity extends AppCompatActivity {

    /**
     * Static, so the adapter and the click handler read whatever list was last assigned. It starts
     * empty, and onAdsLoaded replaces it with the application's adApps before the grid is built.
     */
    public static ArrayList<VP_MyApplication.AdApp> appList = new ArrayList<>();
    AsyncHttpClient httpClient;
    /**
     * Holds the "success" value from the last download-count response. It starts at 0 and is only
     * shown in a toast.
     */
    int updateCount;
    NativeExpressAdView admobNativeAd;
    LinearLayout startButton, moreAppsButton, shareButton;
    RecyclerView adRecyclerView;
    RelativeLayout localAdLayout;
    private Context context;
    private Activity activity;
    private CloseReceiver closeReceiver;
    /**
     * Both interstitials stay null until the matching setup method runs from onAdsLoaded, so the
     * start button checks them for null before use.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd fbInterstitial;

    public VP_TapToStartActivity() {
        this.httpClient = new AsyncHttpClient();
        this.updateCount = 0;
    }

    /**
     * Shows the local-ad area even when the list is empty; the grid is wired only when there is at
     * least one app. The click handler indexes appList by adapter position, so it relies on the
     * adapter reading the same list.
     */
    private void loadAppList() {
        this.localAdLayout.setVisibility(View.VISIBLE);
        if (appList != null && appList.size() > 0) {
            this.adRecyclerView = (RecyclerView) findViewById(R.id.ad_recycle_view);
            this.adRecyclerView.setHasFixedSize(true);
            this.adRecyclerView.setLayoutFrozen(true);
            // Four columns: with ten apps, for example, the grid lays out three rows of 4, 4 and
            // 2.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            this.adRecyclerView.setLayoutManager(gridLayoutManager);
            this.adRecyclerView.setAdapter(new AppListAdapter(context));
            ItemClickSupport.of(this.adRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    openStoreListing(appList.get(position).getAppName(), appList.get(position).getPackageName());
                }
            });
        }
    }

    /**
     * True only when both storage-write and camera are granted. One missing grant is enough for
     * onCreate to request both.
     */
    private boolean hasStoragePermissions() {
        int result = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int result1 = ContextCompat.checkSelfPermission(context, "android.permission.CAMERA");
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fallback dialog used when the ad load fails, so both of its links come from AdConfig2 and
     * not from the app list. Any exception while building or showing it is swallowed, and then no
     * dialog appears.
     */
    private void showPrivacyPolicy() {
        try {
            PrivacyPolicyDialog policyDialog = new PrivacyPolicyDialog(this, AdConfig2.privacyPolicyUrl, AdConfig2.privacyPolicyUrl);
            policyDialog.setCallback(new PrivacyPolicyDialog.Callback() {
                @Override
                public void onAccept(boolean dialogShow) {
                }

                // Declining the terms closes this screen; accepting does nothing further.
                @Override
                public void onCancel() {
                    Log.e("Music_MainActivity", "Policies not accepted");
                    VP_TapToStartActivity.this.finish();
                }
            });
            policyDialog.addLine("We DO NOT collect or gather any personal information while you visit, download or upgrade any application, your personal information like your first name and last name, physical addresses, telephone numbers, fax numbers and information stored within your device. We will not collect or store your Personal Information and we will not use, transfer or disclose your Personal Information, excepting the personal information that you submit to us when you create a user account, send an error report or participate in online surveys and other video_activities. In the following circumstances, we may disclose your personal information according to your wish or regulations by law:");
            policyDialog.addLine("Protecting your privacy is important to us. We hope the following statement will help you understand how InstaShot deals with the personal identifiable information ('PII') you may occasionally provide to us via Internet (the'Google Play'Platform)");
            policyDialog.addLine("1. Your prior permission.");
            policyDialog.addLine("2. By the applicable law within or outside your country of residence, legal process, litigation requests.");
            policyDialog.addLine("3. By requests from public and governmental authorities.");
            policyDialog.addLine("2. Ad Networks and Cross Promotion Ads\n" +
                    "\n" +
                    "We welcome the third parties ad networks for accepting advertisements (banners, interstitials and video ads etc…). In our apps and games, these advertisements authorized to be displayed. Advertisers may use cookies and other web-tracking technologies to collect data, in case that user clicks on any of these advertisements.\n" +
                    "\n" +
                    "We promote third parties games, apps and services in different types of ways. That might include cross promoting of third parties games or app while you are using a different games or apps of ours.\n" +
                    "\n" +
                    "We display ads to cross promote apps and games of third parties.\n" +
                    "\n" +
                    "We do not gather or share any of your personal identification information to display ads.");
            policyDialog.addLine("Privacy Policy Changes.");
            policyDialog.addLine("Our Privacy Policy may change from time to time, we will post any privacy policy changes on this page, so please review it periodically. We may provide you additional forms of notice of modifications or updates as appropriate under the circumstances.");
            policyDialog.setTitleColor(Color.parseColor("#222222"));
            policyDialog.setAcceptColor(ContextCompat.getColor(this, R.color.colorAccent));
            policyDialog.setTitle("Terms of Service");
            policyDialog.setSubtitle("If you click on {accept}, you acknowledge that it makes the content present and all the content of our {terms}Terms of Service{/terms} and implies that you have read our {privacy}Privacy Policy{privacy}.");
            policyDialog.show();
        } catch (Exception ignored) {
        }
    }

    private void showConsentForm() {
        try {
            // Same dialog as showPrivacyPolicy, but both links come from the twelfth entry of
            // appList (index 11). With eleven or fewer apps, get throws IndexOutOfBoundsException,
            // the catch swallows it, and no consent dialog is shown.
            PrivacyPolicyDialog policyDialog = new PrivacyPolicyDialog(this, appList.get(11).getPrivacyPolicy(), appList.get(11).getPrivacyPolicy());
            policyDialog.setCallback(new PrivacyPolicyDialog.Callback() {
                @Override
                public void onAccept(boolean dialogShow) {
                }

                @Override
                public void onCancel() {
                    Log.e("Music_MainActivity", "Policies not accepted");
                    VP_TapToStartActivity.this.finish();
                }
            });
            policyDialog.addLine("We DO NOT collect or gather any personal information while you visit, download or upgrade any application, your personal information like your first name and last name, physical addresses, telephone numbers, fax numbers and information stored within your device. We will not collect or store your Personal Information and we will not use, transfer or disclose your Personal Information, excepting the personal information that you submit to us when you create a user account, send an error report or participate in online surveys and other video_activities. In the following circumstances, we may disclose your personal information according to your wish or regulations by law:");
            policyDialog.addLine("Protecting your privacy is important to us. We hope the following statement will help you understand how InstaShot deals with the personal identifiable information ('PII') you may occasionally provide to us via Internet (the'Google Play'Platform)");
            policyDialog.addLine("1. Your prior permission.");
            policyDialog.addLine("2. By the applicable law within or outside your country of residence, legal process, litigation requests.");
            policyDialog.addLine("3. By requests from public and governmental authorities.");
            policyDialog.addLine("2. Ad Networks and Cross Promotion Ads\n" +
                            "\n" +
                            "We welcome the third parties ad networks for accepting advertisements (banners, interstitials and video ads etc…). In our apps and games, these advertisements authorized to be displayed. Advertisers may use cookies and other web-tracking technologies to collect data, in case that user clicks on any of these advertisements.\n" +
                            "\n" +
                            "We promote third parties games, apps and services in different types of ways. That might include cross promoting of third parties games or app while you are using a different games or apps of ours.\n" +
                            "\n" +
                            "We display ads to cross promote apps and games of third parties.\n" +
                            "\n" +
                            "We do not gather or share any of your personal identification information to display ads.");
            policyDialog.addLine("Privacy Policy Changes.");
            policyDialog.addLine("Our Privacy Policy may change from time to time, we will post any privacy policy changes on this page, so please review it periodically. We may provide you additional forms of notice of modifications or updates as appropriate under the circumstances.");
            policyDialog.setTitleColor(Color.parseColor("#222222"));
            policyDialog.setAcceptColor(ContextCompat.getColor(this, R.color.colorAccent));
            policyDialog.setTitle("Terms of Service");
            policyDialog.setSubtitle("If you click on {accept}, you acknowledge that it makes the content present and all the content of our {terms}Terms of Service{/terms} and implies that you have read our {privacy}Privacy Policy{privacy}.");
            policyDialog.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Requests a fresh interstitial into admobInterstitial, so it may run only after
     * setupAdmobInterstitial has created that object. It is called there and again after each
     * close.
     */
    private void loadAdmobInterstitial() {
        AdRequest build = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        this.admobInterstitial.loadAd(build);
    }

    private void requestStoragePermissions() {
        // Request code 1 is the value onRequestPermissionsResult checks. The answer comes back
        // later, after onCreate has already moved on.
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1);
    }

    /**
     * Counts as connected only when an active network exists and reports both available and
     * connected. Any exception is logged and counts as offline.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            boolean connected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
            return connected;
        } catch (Exception ex) {
            Log.e("Connectivity Exception", ex.getMessage());
        }
        return false;
    }

    /**
     * Back opens the exit screen without animation and does not call super, so this screen is not
     * finished and stays underneath it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, VP_AdViewExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android throws if
        // window features are requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tapstart);
        this.context = this;
        this.activity = this;
        // Initializes the mobile ads SDK with the app ID from AdConfig2. onAdsLoaded repeats this
        // before any ad view is built.
        MobileAds.initialize(this, AdConfig2.admobAppId);
        try {
            // Runs only on API 22 and above (SDK_INT greater than 21), and only when either
            // permission is missing.
            if (Build.VERSION.SDK_INT > 21 && !this.hasStoragePermissions()) {
                this.requestStoragePermissions();
            }
            // Registered inside the try; onDestroy unregisters it, so the two calls must stay
            // paired.
            IntentFilter filter = new IntentFilter("ACTION_CLOSE");
            this.closeReceiver = new CloseReceiver();
            registerReceiver(this.closeReceiver, filter);

            ((VP_MyApplication) getApplication()).setAdListener(new VP_MyApplication.AdListener() {
                // Runs when the application reports its promoted-app list as loaded. The list is
                // copied first because showConsentForm and loadAppList both read appList. Ad setup
                // comes last and is skipped when adsEnabled is false or there is no config.
                @Override
                public void onAdsLoaded() {
                    VP_TapToStartActivity.appList = VP_MyApplication.adApps;
                    VP_TapToStartActivity.this.showConsentForm();
                    VP_TapToStartActivity.this.loadAppList();

                    MobileAds.initialize(VP_TapToStartActivity.this, AdConfig2.admobAppId);

                    if (AdConfig2.adsEnabled && !Splash_Screen.adConfigs.isEmpty()) {
                        // Only the first config picks the network. Types other than "admob" and
                        // "fb", or no config at all, load no ads.
                        if (Splash_Screen.adConfigs.get(0).adType.equals("admob")) {
                            VP_TapToStartActivity.this.loadAdmobBanner();
                            VP_TapToStartActivity.this.loadAdmobNativeAd();
                            setupAdmobInterstitial();
                        } else if (Splash_Screen.adConfigs.get(0).adType.equals("fb")) {
                            VP_TapToStartActivity.this.loadFbBanner();
                            setupFbInterstitial();
                        }
                    }
                }

                // On failure the grid stays hidden, and only the privacy dialog with the AdConfig2
                // link is shown.
                @Override
                public void onAdsFailed() {
                    VP_TapToStartActivity.this.showPrivacyPolicy();
                }
            });

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The install_pref_vd flag makes the download-count post happen once until app data is
            // cleared. The flag is written right after the post is queued, not in its response, so
            // a failed post is not sent again.
            if (!prefs.getBoolean("install_pref_vd", false)) {

                updateDownloadCount();//Backend - To update local ad download count

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("install_pref_vd", true);
                editor.apply();

            }
        } catch (Exception e) {
        }

        startButton = (LinearLayout) findViewById(R.id.btn_taptostart);
        shareButton = (LinearLayout) this.findViewById(R.id.btn_shareapp);
        moreAppsButton = (LinearLayout) this.findViewById(R.id.btn_moreapp);
        localAdLayout = (RelativeLayout) findViewById(R.id.ll_localad);
        // Hidden until loadAppList makes it visible after the app list loads.
        localAdLayout.setVisibility(View.GONE);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is the app's label, read from its string resource; the body is a
                // fixed store link to this app.
                int stringId = getApplicationInfo().labelRes;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(stringId));
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Install this cool application: " +
                                ' ' +
                                "https://play.google.com/store/apps/details?id=hd.video.playerrae");
                startActivity(Intent.createChooser(intent, "Share link:"));
            }
        });

        // With a network and a config, a ready interstitial is shown first, and the player is
        // opened later from the ad listener. Otherwise the player opens directly. Only the "admob"
        // and "fb" types are handled.
        startButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                if (VP_TapToStartActivity.this.isNetworkAvailable() && !Splash_Screen.adConfigs.isEmpty()) {
                    if (Splash_Screen.adConfigs.get(0).adType.equals("admob")) {
                        // With admobEnabled false, the player opens at once even if an
                        // interstitial object exists.
                        if (AdConfig2.admobEnabled) {
                            // admobInterstitial exists only after setupAdmobInterstitial has run,
                            // once the ads have loaded with adsEnabled set, hence the null check.
                            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            } else {
                                Intent intent = new Intent(VP_TapToStartActivity.this, VP_HdPlayer.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                VP_TapToStartActivity.this.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(VP_TapToStartActivity.this, VP_HdPlayer.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            VP_TapToStartActivity.this.startActivity(intent);
                        }
                    } else if (Splash_Screen.adConfigs.get(0).adType.equals("fb")) {
                        // An absent or unloaded fb ad opens the player directly; otherwise the
                        // ad's dismiss callback opens it.
                        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                            fbInterstitial.show();
                        } else {
                            Intent intent = new Intent(VP_TapToStartActivity.this, VP_HdPlayer.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            VP_TapToStartActivity.this.startActivity(intent);
                        }
                    }
                } else {
                    // Reached when the device is offline or adConfigs is empty, and the player
                    // then opens without any ad.
                    Intent intent = new Intent(VP_TapToStartActivity.this, VP_HdPlayer.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    VP_TapToStartActivity.this.startActivity(intent);
                }

            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Opens the store page of this app's own package, not of a promoted app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive this
        // activity.
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to request code 1 from requestStoragePermissions and only when the first
        // result is granted.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int i = grantResults[1];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loadAdmobNativeAd() {
        try {
            // Builds the medium-rectangle ad only when admobEnabled is set and adds it to
            // native_ad_container. Any failure is logged under the "Nativ" tag, and the slot stays
            // empty.
            if (AdConfig2.admobEnabled) {
                this.admobNativeAd = new NativeExpressAdView(this.getApplicationContext());
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                this.admobNativeAd.setAdUnitId(AdConfig2.admobNativeId);
                this.admobNativeAd.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
                this.admobNativeAd.loadAd(adBuilder.build());
                ((LinearLayout) this.findViewById(R.id.native_ad_container)).addView(this.admobNativeAd);
            }
        } catch (Exception e) {
            Log.e("Nativ", e.getMessage());
        }
    }

    public void setupFbInterstitial() {
        // Uses the interstitial ID of the first ad config. onAdsLoaded checks that adConfigs is
        // non-empty before calling this.
        this.fbInterstitial = new InterstitialAd(this, Splash_Screen.adConfigs.get(0).fbInterstitialId);
        try {
            this.fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                // Closing the ad is what opens the player on the start button's ad path. The next
                // ad is loaded straight away so that a later tap can show one again.
                public void onInterstitialDismissed(Ad ad) {
                    Intent intent = new Intent(VP_TapToStartActivity.this, VP_HdPlayer.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    VP_TapToStartActivity.this.startActivity(intent);
                    VP_TapToStartActivity.this.fbInterstitial.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Starts the first load. Until it completes, isAdLoaded is false and the start button
            // opens the player directly.
            this.fbInterstitial.loadAd();
        } catch (Exception e) {
        }
    }

    public void setupAdmobInterstitial() {
        // The object is created even when ads or AdMob are disabled. It then gets no unit ID and
        // no load, so isLoaded stays false and the start button skips it.
        this.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        if (AdConfig2.adsEnabled) {
            try {
                if (AdConfig2.admobEnabled) {
                    this.admobInterstitial.setAdUnitId(AdConfig2.admobInterstitialId);
                    this.admobInterstitial.setAdListener(new AdListener() {
                        // Opens the player once the ad is closed, then requests the next
                        // interstitial for later taps.
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VP_TapToStartActivity.this, VP_HdPlayer.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            VP_TapToStartActivity.this.startActivity(intent);
                            VP_TapToStartActivity.this.loadAdmobInterstitial();
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                    this.loadAdmobInterstitial();
                }
            } catch (Exception e) {
            }
        }
    }

    public void loadAdmobBanner() {
        try {
            com.google.android.gms.ads.AdView adView;
            AdRequest adRequest;
            // Standard banner added to l_adview, built only when admobEnabled is set. Any failure
            // is swallowed, and the slot stays empty.
            if (AdConfig2.admobEnabled) {
                adView = new com.google.android.gms.ads.AdView(this.getApplicationContext());
                adRequest = new AdRequest.Builder().build();
                adView.setAdUnitId(AdConfig2.admobBannerId);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.loadAd(adRequest);
                ((LinearLayout) this.findViewById(R.id.l_adview)).addView(adView);
            }
        } catch (Exception e) {
        }
    }

    public void loadFbBanner() {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            // A 320 by 50 banner using the first config's fb banner ID. It is added to
            // adViewContainer before it loads, and any error is swallowed.
            final AdView bannerView = new AdView(this, Splash_Screen.adConfigs.get(0).fbBannerId, AdSize.BANNER_320_50);
            adViewContainer.addView(bannerView);
            bannerView.loadAd();

        } catch (Exception e) {
        }
    }

    /**
     * Posts this app's package name as "packagename" to the local-ad service. On success it reads
     * the integer "success" into updateCount and shows it in a toast. A reply without that key
     * logs a JSONException, and a failed request is ignored.
     */
    public void updateDownloadCount() {
        RequestParams params = new RequestParams();
        params.put("packagename", context.getPackageName());
        httpClient.post("http://www.localads.example/localadservice/updatedownloadcount.php", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Response : ", "" + response.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(String.valueOf(response));
                    updateCount = jsonObject.getInt("success");
                    Toast.makeText(getApplicationContext(), "updatecounter = " + updateCount, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Called with the tapped entry's package name. If the market-scheme fallback also finds no
     * handler, that second ActivityNotFoundException is not caught and leaves this method.
     */
    private void openStoreListing(String appStoreName, String appPackageName) {
        try {
            // Opens the web listing for the given package, or the store's when no browser takes it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
    }

    /**
     * Holds no data of its own and reads the static appList at every count and bind.
     */
    public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {

        public AppListAdapter(Context context) {
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row without attaching it to parent (false), since RecyclerView adds the
            // row itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adview_listitem, parent, false);
            return new AppViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            try {
                // Picasso fetches the icon in the background and sets it when ready. An exception
                // anywhere in this bind leaves the row partly filled.
                Picasso.get().load(appList.get(position).getIconUrl()).into(holder.icon);
                holder.name.setText(appList.get(position).getAppName());
                holder.name.setTextSize(11);
                // Selecting the label lets a marquee-ellipsized name scroll, because TextView runs
                // a marquee only while the view is selected or focused.
                holder.name.setSelected(true);

            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            // The count follows appList's current size, so it matches the indices used in
            // onBindViewHolder and in the click handler.
            return appList.size();
        }
    }

    /**
     * Lets another screen close this one by sending an ACTION_CLOSE broadcast. The filter set in
     * onCreate already limits it to that action, and the check here repeats it.
     */
    class CloseReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Log.e("FirstReceiver", "FirstReceiver");
            if (intent.getAction().equals("ACTION_CLOSE")) {
                VP_TapToStartActivity.this.finish();
            }
        }
    }
}
