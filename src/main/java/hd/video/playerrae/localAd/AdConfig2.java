/*
 * Global ad settings in public static fields that any class can read or change at run time;
 * nothing here stores or synchronises them.
 */
package hd.video.playerrae.localAd;

/**
 * App-wide ad switches and AdMob ids. fetchAdList fills the AdMob ids and sets admobEnabled once
 * the ad list has an entry.
 */
public class AdConfig2 {
    public static boolean adsEnabled = true;
    public static boolean bannerEnabled = true;
    public static boolean admobEnabled = false;
    public static String admobAppId = "";
    public static String admobBannerId = "";
    public static String admobInterstitialId = "";
    public static String admobNativeId = "";
    public static String privacyPolicyUrl = "https://ads.example/privacypolicy.html";
}
