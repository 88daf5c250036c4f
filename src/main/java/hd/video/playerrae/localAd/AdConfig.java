/*
 * Holds one ad setup as public string fields: the network type, the banner, interstitial and
 * native unit IDs, the app ID, a version, a privacy link and share text. Callers read the fields
 * directly, and each setter only assigns its own field.
 */
package hd.video.playerrae.localAd;

public class AdConfig {
    /**
     * adType picks the network. The start screen compares the first config's value with "admob"
     * and "fb" and reads the fb IDs from it.
     */
    public String adType,fbBannerId,fbInterstitialId;
    public String version,privacyUrl,appId,admobBannerId,admobInterstitialId,admobNativeId,shareText;

    public void setAdmobBannerId(String admobBannerId) {
        this.admobBannerId = admobBannerId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEnabled(Boolean enabled) {

    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setAdmobInterstitialId(String admobInterstitialId) {
        this.admobInterstitialId = admobInterstitialId;
    }

    public void setAdmobNativeId(String admobNativeId) {
        this.admobNativeId = admobNativeId;
    }

    public void setFbBannerId(String fbBannerId) {
        this.fbBannerId = fbBannerId;
    }

    public void setFbInterstitialId(String fbInterstitialId) {
        this.fbInterstitialId = fbInterstitialId;
    }
}
