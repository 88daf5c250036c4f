/*
 * Application object that other code reaches through the static getInstance, which is set at the
 * start of onCreate. It installs MultiDex and registers itself for activity lifecycle callbacks,
 * so created activities are kept in a static map by class name. It also starts the ad and
 * push-notification SDKs. Screen dimensions and sizes derived from them are computed on first
 * request and cached in fields that hold -1 until then. A caller sets an AdListener, which at once
 * posts this package name to a remote ad list service; the response fills the static adApps list
 * and is reported to that listener.
 */
package hd.video.playerrae;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;
import com.video.texturevideoview.util.StatusBarUtils;

import cz.msebera.android.httpclient.Header;

import hd.video.playerrae.localAd.AdConfig2;
import hd.video.playerrae.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VP_MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Replaced with a new list at the start of every successful HTTP response, so a caller holding
     * the old reference keeps the earlier contents.
     */
    public static ArrayList<AdApp> adApps = new ArrayList<>();
    AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * The success flag from the last parsed response; only the value 1 leads to the list being
     * filled and onAdsLoaded being called.
     */
    private int apiSuccess;

    private static String videoDirectory;

    private static VP_MyApplication instance;

    /**
     * Keyed by activity class name, so a second live instance of the same class replaces the
     * first, and destroying either one removes the entry.
     */
    private final static WeakHashMap<String, Activity> activities;

    private String authority;

    /**
     * Each cached value is -1 until first computed; after that it is returned unchanged, even if
     * the screen later rotates.
     */
    private int cachedStatusBarHeight = -1;
    private int cachedLongSide = -1;
    private int cachedShortSide = -1;
    private int cachedIconSize = -1;

    static {
        activities = new WeakHashMap<>(3);
        // Runs once when the class loads, before any activity exists, so AppCompat can use vector
        // drawables from resources everywhere.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);//支持矢量图
    }

    public static String getVideoDirectory() {
        // Built on the first call as the external storage root followed by the videos_lzl folder;
        // nothing here creates the folder.
        if (videoDirectory == null) {
            videoDirectory = Environment.getExternalStorageDirectory() + File.separator + "videos_lzl";
        }
        return videoDirectory;
    }

    public static VP_MyApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // rest of startup.
        MultiDex.install(this);
    }

    public int getShortSide() {
        if (cachedShortSide == -1) {
            // In portrait the display width is taken as the short side; otherwise the smaller of
            // width and height is used, e.g. a 1920 by 1080 landscape display gives 1080.
            int shortSide = ScreenUtils.getDisplayWidth(this);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                int height = ScreenUtils.getDisplayHeight(this);
                if (shortSide > height) {//取较小值
                    shortSide = height;
                }
            }
            cachedShortSide = shortSide;
        }
        return cachedShortSide;
    }

    public int getLongSide() {
        if (cachedLongSide == -1) {
            // Mirrors getShortSide with the real screen size: portrait takes the real height,
            // otherwise the larger of real height and width, e.g. a 2340 by 1080 landscape screen
            // gives 2340.
            int longSide = ScreenUtils.getRealHeight(this);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                int width = ScreenUtils.getRealWidth(this);
                if (longSide < width) {//取较大值
                    longSide = width;
                }
            }
            cachedLongSide = longSide;
        }
        return cachedLongSide;
    }

    public int getStatusBarHeight() {
        if (cachedStatusBarHeight == -1) {
            cachedStatusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        }
        return cachedStatusBarHeight;
    }

    public int getIconSize() {
        if (cachedIconSize == -1) {
            // About 27.78% of the long side, rounded to the nearest pixel: a long side of 1920
            // gives 533.376 + 0.5 = 533.876, truncated to 533.
            cachedIconSize = (int) (getLongSide() * 0.2778f + 0.5f);
        }
        return cachedIconSize;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Called for every activity because onCreate registers this object; getActivity reads
        // these entries.
        activities.put(activity.getClass().getName(), activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes by class name only, which also drops a newer instance of the same class stored
        // under that key.
        activities.remove(activity.getClass().getName());

    }

    //运行时发生配置改变(例如屏幕方向改变)时调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //应用程序创建时由Android系统调用
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for anything triggered by the calls below.
        instance = this;

        registerActivityLifecycleCallbacks(this);
        // Any exception from ad or notification setup is swallowed, so startup continues without
        // them.
        try {
            MobileAds.initialize(this, AdConfig2.admobAppId);

                OneSignal.Builder builder = OneSignal.startInit(this);
                // In-focus notifications are shown as system notifications, and the subscription
                // ends when the user disables notifications.
                builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
                builder.unsubscribeWhenNotificationsAreDisabled(true);
                builder.init();

        } catch (Exception e) {

        }

    }

    //当整个系统在低内存时运行
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public String getAuthority() {
        if (authority == null) {
            // Content provider authority derived from the package name, e.g. a package a.b gives
            // a.b.provider.
            authority = getPackageName() + ".provider";
        }
        return authority;
    }

    @SuppressWarnings("unchecked")
    public static <A extends Activity> A getActivity(String key) {
        // Returns null when no activity is stored under key; because the cast is unchecked, a
        // wrong type parameter surfaces as a ClassCastException where the result is used.
        return (A) activities.get(key);
    }


    public void fetchAdList() {
        // The request carries only this app's package name; results arrive on the handler
        // callbacks below.
        RequestParams requestParams = new RequestParams();
        requestParams.put("packagename", getApplicationContext().getPackageName());

        httpClient.post("https://ads.example/localadservice/getalladsnew.php", requestParams , new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure with a text body: logged, then reported to the listener if one is set.
                Log.e("Response : ",responseString);
                if (listener != null) {
                    listener.onAdsFailed();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responsee) {
                // The list is emptied before parsing. If a later entry lacks a field, the
                // JSONException path reports failure while adApps keeps the entries parsed before
                // it.
                adApps = new ArrayList<>();
                Log.e("Response : ",responsee.toString());
                try {
                    // Re-parses the response text into a new object; a missing success field
                    // throws and leads to onAdsFailed.
                    JSONObject jsonObj = new JSONObject(String.valueOf(responsee));
                    apiSuccess = jsonObj.getInt("success");
                    // Any success value other than 1 ends here, with neither listener method
                    // called and adApps left empty.
                    if (apiSuccess == 1) {
                        JSONArray jsonArray = jsonObj.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonSearch = jsonArray.getJSONObject(i);
                            // Every field is required: getString throws JSONException when a key
                            // is missing.
                            String appnames = jsonSearch.getString("app_name");
                            String packagenames = jsonSearch.getString("package_name");
                            String appicons = jsonSearch.getString("app_icon");
                            String privacypolicy = jsonSearch.getString("privacypolicy");
                            String moreapps = jsonSearch.getString("moreapps");

                            AdApp adapp = new AdApp();
                            adapp.setAppName(appnames);
                            adapp.setPackageName(packagenames);
                            adapp.setIconUrl(appicons);
                            adapp.setPrivacyPolicy(privacypolicy);
                            adapp.setMoreApps(moreapps);
                            // Only when the data array has at least one entry are the AdMob ids in
                            // AdConfig2 set to these fixed strings and AdMob turned on;
                            // loadAdMobBanner checks that flag.
                            if(i==0) {
                                AdConfig2.admobInterstitialId = "ca-app-pub-3940256099942544/1033173712" ;

                                AdConfig2.admobBannerId = "ca-app-pub-3940256099942544/6300978111";

                                AdConfig2.admobNativeId = "ca-app-pub-3940256099942544/2247696110";
                                AdConfig2.admobAppId = "ca-app-pub-3940256099942544~3347511713";

                                AdConfig2.admobEnabled = true;
                            }
                            adApps.add(adapp);
                        }
                        // Called after all entries are added, including when the data array is
                        // empty.
                        if (listener != null) {
                            listener.onAdsLoaded();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onAdsFailed();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure with a JSON error body: the same outcome for the listener as the text
                // failure above.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null) {
                    listener.onAdsFailed();
                }
            }

        });
    }

    /**
     * One entry of the remote ad list; fetchAdList fills it through the setters.
     */
    public static class AdApp {

        public String appName = "";
        /**
         * Unlike the other fields, this one starts as null, not as an empty string.
         */
        public String privacyPolicy;
        public String packageName = "";
        public String iconUrl = "";

        public AdApp() {
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }


        public void setMoreApps(String moreapps) {

        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }


        public void setPrivacyPolicy(String privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }


        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPrivacyPolicy() {
            return this.privacyPolicy;
        }



    }

    public void setAdListener(AdListener listener) {
        // Replaces any earlier listener and starts a new request, so every call fetches the list
        // again, and only the most recent listener hears the result.
        this.listener = listener;
        fetchAdList();
    }

    private AdListener listener;

    /**
     * Neither method is called for a parsed response whose success value is not 1.
     */
    public interface AdListener {

        void onAdsLoaded();

        void onAdsFailed();
    }
}
