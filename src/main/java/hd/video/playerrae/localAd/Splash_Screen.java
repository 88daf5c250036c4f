/*
 * Shows a full-screen splash and, after a 4000 ms delay, checks storage or camera permission and
 * the network. It then posts the package name to a remote config service and stores each returned
 * entry as an AdConfig in the static adConfigs list. Entry 0 decides whether an AdMob or a
 * Facebook interstitial is loaded; once loaded, adContainer is shown briefly before the ad. No
 * network, a failed request, a success value other than 1, a JSON error, a failed ad load and a
 * closed ad each start VP_TapToStartActivity with no animation and finish the splash.
 */
package hd.video.playerrae.localAd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import hd.video.playerrae.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Screen extends AppCompatActivity {

    private Activity activity;


    /**
     * Only one of the two interstitial fields is filled in a run, depending on entry 0's adType.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd facebookInterstitial;

    /**
     * Made visible when an interstitial has loaded and hidden again just before the ad is shown.
     */
    LinearLayout adContainer;
    /**
     * Static, so VP_AdViewExitActivity reads the same list later; entries are only appended here,
     * and entry 0 is the one every reader uses.
     */
    public static ArrayList<AdConfig> adConfigs = new ArrayList<AdConfig>();
    AsyncHttpClient httpClient = new AsyncHttpClient();
    private Context context;
    /**
     * Set from check_localad and check_ad of each parsed element, so after the loop they hold the
     * last element's values; the network choice reads adConfigs.get(0).adType instead.
     */
    boolean localAdEnabled;
    String adNetworkType;


    /**
     * Initializes AdMob with entry 0's admobBannerId, which fetchAdConfig filled from admob_appid.
     * It loads an interstitial whose unit id is entry 0's appId, filled from admob_interid. Any
     * exception thrown during this setup is ignored.
     */
    private void loadAdmobInterstitial() {
        try {
            MobileAds.initialize(this, adConfigs.get(0).admobBannerId);
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            admobInterstitial.setAdUnitId(adConfigs.get(0).appId);
            admobInterstitial.loadAd(new AdRequest.Builder().build());
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    // The container is shown for 1000 ms, then hidden and replaced by the
                    // interstitial.
                    adContainer.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adContainer.setVisibility(View.GONE);
                            admobInterstitial.show();
                        }
                    }, 1000);
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad and failing to load it both continue to tap-to-start, and
                    // finish() keeps the splash off the back stack.
                    Intent intent = new Intent(Splash_Screen.this, VP_TapToStartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                    Intent intent = new Intent(Splash_Screen.this, VP_TapToStartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns true when either permission is granted; both are not required here.
     */
    private boolean hasStoragePermissions() {

        // Both checks use the string permission names; either one granted makes the method return
        // true.
        int writeStorage = ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int camera = ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA");
        return writeStorage == PackageManager.PERMISSION_GRANTED || camera == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the package name as the packagename form parameter. Results arrive asynchronously
     * through the handler's callbacks, so this method returns before any ad work starts.
     */
    private void fetchAdConfig() {
        RequestParams params = new RequestParams();
        params.put("packagename", context.getPackageName());

        httpClient.post("https://www.adconfig.example/adservice/get_config.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // On a request or HTTP failure, or an answer with no usable config, ads are
                // skipped and the app goes straight on.
                Intent intent = new Intent(Splash_Screen.this, VP_TapToStartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                Log.e("Response : ", res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // The JSON-error overload turns the error object into text, which is "null" when
                // it is absent. It then reuses the string overload, so both kinds of failure take
                // the same exit path.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Response : ", response.toString());

                try {
                    // The response is rebuilt from its own text into a fresh JSONObject before any
                    // field is read.
                    JSONObject obj = new JSONObject(String.valueOf(response));

                    // If success is anything other than 1, no config has been stored yet, or a
                    // JSONException is thrown, no ad loads and the app goes straight on.
                    successFlag = obj.getInt("success");
                    if (successFlag == 1) {
                        // Each element of data becomes one AdConfig appended to adConfigs. A key
                        // missing from any element throws JSONException, which sends the splash
                        // down the failure path after any earlier elements were already added.
                        JSONArray jsonArray = obj.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Log.i("ARRAY : ", "" + jsonObject);
                            localAdEnabled = jsonObject.getBoolean("check_localad");
                            adNetworkType = jsonObject.getString("check_ad");

                            String admobInterId= jsonObject.getString("admob_interid");
                            String admobAppId= jsonObject.getString("admob_appid");
                            String fbTapToStartBanner= jsonObject.getString("fb_taptostart_bannerad");
                            String fbInterVideoBanner= jsonObject.getString("fb_intervideo_allvideo_bannerad");
                            String fbInterMainBanner= jsonObject.getString("fb_intermain_allfolder_bannerad");
                            String fbNativeAd= jsonObject.getString("fb_nativead");
                            String fbSplashInter= jsonObject.getString("fb_splash_inter");
                            String fbTapToStartInter= jsonObject.getString("fb_taptostart_inter");
                            String fbInterMain= jsonObject.getString("fb_intermain");

                            // Values are stored through setters whose names differ from the JSON
                            // keys, and readers depend on this exact mapping. For example,
                            // fb_splash_inter is read back as admobNativeId by
                            // loadFacebookInterstitial, and fb_nativead as admobInterstitialId by
                            // the exit dialog's Facebook native ad.
                            AdConfig adConfig = new AdConfig();
                            adConfig.setEnabled(localAdEnabled);
                            adConfig.setAdType(adNetworkType);
                            adConfig.setAppId(admobInterId);
                            adConfig.setAdmobBannerId(admobAppId);
                            adConfig.setFbBannerId(fbTapToStartBanner);
                            adConfig.setShareText(fbInterVideoBanner);
                            adConfig.setVersion(fbInterMainBanner);
                            adConfig.setAdmobInterstitialId(fbNativeAd);
                            adConfig.setAdmobNativeId(fbSplashInter);
                            adConfig.setFbInterstitialId(fbTapToStartInter);
                            adConfig.setPrivacyUrl(fbInterMain);

                            adConfigs.add(adConfig);
                        }

                        // Only entry 0 picks the network: "admob" loads an AdMob interstitial and
                        // "fb" a Facebook one. Any other value loads no ad and starts no activity.
                        if (adConfigs.isEmpty()) {
                            // An empty data array is handled the same way as a failed request.
                            onFailure(statusCode, headers, response.toString(), null);
                        } else if (adConfigs.get(0).adType.equals("admob")) {
                            loadAdmobInterstitial();
                        } else if (adConfigs.get(0).adType.equals("fb")) {
                            loadFacebookInterstitial();
                        }
                    } else {
                        onFailure(statusCode, headers, response.toString(), null);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A parse error also goes to the failure path, which logs the response text
                    // and moves on.
                    onFailure(statusCode, headers, response.toString(), e1);
                }
            }
        });
    }

    /**
     * Holds the success value from the latest response; only the value 1 lets the data array be
     * parsed.
     */
    int successFlag = 0;

    /**
     * Owns the 4000 ms start-up callback so onDestroy can remove it.
     */
    private final Handler delayHandler = new Handler();


    private void requestStoragePermissions() {
        // Request code 1 is the one onRequestPermissionsResult matches; the two permissions are
        // requested together, storage first and camera second.
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1);
    }

    /**
     * Uses entry 0's admobNativeId, which fetchAdConfig filled from fb_splash_inter, as the
     * Facebook placement id.
     */
    public void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(getApplicationContext(), adConfigs.get(0).admobNativeId);
        facebookInterstitial.loadAd();

        try {
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                    Intent intent = new Intent(Splash_Screen.this, VP_TapToStartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // The container stays visible for 2000 ms on this path, against 1000 ms on the
                    // AdMob path, before the interstitial appears.
                    adContainer.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adContainer.setVisibility(View.GONE);
                            facebookInterstitial.show();

                        }
                    }, 2000);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    Intent intent = new Intent(Splash_Screen.this, VP_TapToStartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();

                    // The reference is dropped once the ad is dismissed; the splash is already
                    // finishing at this point.
                    facebookInterstitial = null;
                }
            });
        } catch (Exception e) {
            Log.d("Chack290", "Error Aave Che");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag hides the status bar for the splash layout set just below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splace__screen);

        adContainer = findViewById(R.id.showingAd);
        context = this;
        activity = Splash_Screen.this;

        // Waits 4000 ms, so the splash layout stays visible at least that long before anything
        // else happens; a splash destroyed before then does nothing more.
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    // The callback only acts on API levels above 21. With permission it checks the
                    // network; without it, it asks for both permissions and waits for
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT > 21) {
                        if (hasStoragePermissions()) {
                            checkNetworkAndProceed();
                        } else {
                            requestStoragePermissions();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 4000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Unlike hasStoragePermissions, which accepts either permission, this path goes on only
        // when the storage and camera results both come back granted.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkNetworkAndProceed();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every callback and message queued on delayHandler, including the
        // pending start-up runnable.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reached from the delayed start-up callback or after permission is granted. With a network it
     * fetches the config, which continues asynchronously; without one it goes straight to
     * VP_TapToStartActivity.
     */
    public void checkNetworkAndProceed() {
        if (isNetworkAvailable()) {
            try {
                fetchAdConfig();
            } catch (Exception ignored) {
            }
        } else {
            Intent intent = new Intent(this, VP_TapToStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }

    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isAvailable = false;
            // Availability needs an active network that reports both available and connected. A
            // null active network gives false, and any exception also ends in false.
            if (networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected()) {
                isAvailable = true;
                // Network is present and connected
            }
            return isAvailable;
        } catch (Exception e) {

            Log.e("Connectivity Exception", e.getMessage());
        }
        return false;
    }

}
