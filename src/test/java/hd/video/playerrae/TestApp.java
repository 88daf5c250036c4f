/*
 * Puts the app into known states for the screen tests. reset clears the static lists and flags
 * that the splash, the application and tap-to-start share. backend edits the shipped JSON and
 * hands it to serve, which writes it to a temp file for an AdBackend. config and offline imitate a
 * stored splash config and a lost connection.
 */
package hd.video.playerrae;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import adbackend.AdBackend;

import hd.video.playerrae.localAd.AdConfig;
import hd.video.playerrae.localAd.AdConfig2;
import hd.video.playerrae.localAd.Splash_Screen;
import hd.video.playerrae.localAd.VP_TapToStartActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Test helpers: the app's shared state back to a fresh start, the ad backend with the shipped
 * data or a variant of it, and going offline.
 */
public class TestApp {

    public static void reset() throws Exception {
        Splash_Screen.adConfigs.clear();
        VP_MyApplication.adApps = new ArrayList<>();
        VP_TapToStartActivity.appList = new ArrayList<>();
        AdConfig2.adsEnabled = true;
        // Ads start enabled and AdMob disabled; tests needing otherwise change the flags after
        // calling this.
        AdConfig2.admobEnabled = false;
        AppStart.installProviders();
    }

    /**
     * The shipped data with the config's network set and the app list cut to so many apps; a
     * null network serves no package at all.
     */
    public static AdBackend backend(String network, int apps) throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/ads.json")), StandardCharsets.UTF_8));
        JSONObject entry = data.getJSONObject("hd.video.playerrae");
        // Only the first config entry is given the network.
        entry.getJSONArray("config").getJSONObject(0).put("check_ad", network);
        JSONArray all = entry.getJSONArray("apps");
        JSONArray kept = new JSONArray();
        // Keeps the first entries in order. Asking for more apps than the shipped list holds makes
        // get throw a JSONException.
        for (int i = 0; i < apps; i++) {
            kept.put(all.get(i));
        }
        entry.put("apps", kept);
        return serve(network == null ? "{}" : data.toString());
    }

    /**
     * The ad backend serving this data.
     */
    public static AdBackend serve(String data) throws Exception {
        // Every call writes its own temp file, removed when the JVM exits, so backends never share
        // data.
        File file = File.createTempFile("ads", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        return AdBackend.start(file.getPath());
    }

    /**
     * A config of this network, as the splash stores it.
     */
    public static void config(String network) {
        AdConfig config = new AdConfig();
        config.setAdType(network);
        // Appends rather than replaces, so call reset first when exactly one config is wanted.
        Splash_Screen.adConfigs.add(config);
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity checks see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
