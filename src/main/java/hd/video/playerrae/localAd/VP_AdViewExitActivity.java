/*
 * Exit screen that shows the apps in VP_MyApplication.adApps as a four-column grid, where a tap
 * opens the app's store page, and offers Yes and No buttons. Yes opens a full-screen dialog that
 * loads a native ad from the network named in entry 0 of Splash_Screen.adConfigs. AdMob ads come
 * through AdLoader using AdConfig2's ids, and Facebook ads through NativeAd; either kind is bound
 * into the dialog's layout. The dialog's confirm button ends the app's activities, while No
 * returns to VP_TapToStartActivity. The Facebook ad is kept in a field so a new load or onDestroy
 * can destroy it.
 */
package hd.video.playerrae.localAd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.squareup.picasso.Picasso;

import hd.video.playerrae.R;
import hd.video.playerrae.VP_MyApplication;

import java.util.ArrayList;
import java.util.List;

public class VP_AdViewExitActivity extends Activity {

    ImageView exitYesButton, exitNoButton;
    RecyclerView trendingRecycler;

    private Context context;
    /**
     * Latest Facebook native ad; it is replaced on each Yes and destroyed in onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * adUnitView is inflated from fb_ad_unit into adContainer1, which the dialog looks up as
     * native_ad_container1.
     */
    private LinearLayout adUnitView;
    private LinearLayout adContainer1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.adview_layout_exit);
        context = this;

        ArrayList<VP_MyApplication.AdApp> adApps = VP_MyApplication.adApps;
        // The grid is only built when adApps is non-null and non-empty; otherwise trendingRecycler
        // stays null.
        if (adApps != null && adApps.size() > 0) {
            loadTrendingAds();
        }

        exitYesButton = findViewById(R.id.exit_yes);
        exitNoButton = findViewById(R.id.exit_no);

        exitYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"NewApi"})

            public void onClick(View view) {

                // The dialog is sized to the full display in pixels. FEATURE_NO_TITLE and
                // FLAG_FULLSCREEN are both applied before setContentView.
                Dialog dialog = new Dialog(VP_AdViewExitActivity.this, android.R.style.Theme_Translucent);
                DisplayMetrics localDisplayMetrics = new DisplayMetrics();
                VP_AdViewExitActivity.this.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                dialog.setContentView(R.layout.video_player_s_dialog_exit);
                dialog.getWindow().setLayout(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
                // A touch outside the dialog cancels it, while the key listener below swallows the
                // back key.
                dialog.setCanceledOnTouchOutside(true);

                // The ad network follows entry 0 of Splash_Screen.adConfigs; with no config stored,
                // the dialog shows no ad.
                if (!Splash_Screen.adConfigs.isEmpty() && Splash_Screen.adConfigs.get(0).adType.equals("admob")) {
                    // AdMob ids here come from AdConfig2's static fields, not from adConfigs. A
                    // loaded app-install ad replaces whatever is in fl_adplaceholder.
                    MobileAds.initialize(VP_AdViewExitActivity.this, AdConfig2.admobAppId);
                    AdLoader.Builder builder = new AdLoader.Builder(VP_AdViewExitActivity.this, AdConfig2.admobNativeId);
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                            FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.fl_adplaceholder);
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) VP_AdViewExitActivity.this.getLayoutInflater().inflate(R.layout.admob_big_native, null);
                            VP_AdViewExitActivity.this.bindAdmobInstallAd(appInstallAd, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    });
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    });
                    builder.build().loadAd(new AdRequest.Builder().build());
                } else if (!Splash_Screen.adConfigs.isEmpty() && Splash_Screen.adConfigs.get(0).adType.equals("fb")) {
                    loadFacebookNativeAd(dialog);
                }
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        boolean result = false;
                        // The back key is consumed so the dialog stays open
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            result = true;
                        }
                        return result;
                    }
                });
                ((TextView) dialog.findViewById(R.id.final_yes)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finishAffinity finishes this activity and those below it in the task
                        // that share its affinity.
                        VP_AdViewExitActivity.this.finishAffinity();
                    }
                });
                dialog.show();
            }
        });

        exitNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VP_AdViewExitActivity.this, VP_TapToStartActivity.class);
                // If tap-to-start is already on the stack, the activities above it are finished,
                // this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                VP_AdViewExitActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }


    private void loadFacebookNativeAd(final Dialog dialog) {
        // An ad from an earlier Yes is destroyed before it is replaced.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The placement id is entry 0's admobInterstitialId, which Splash_Screen filled from
        // fb_nativead.
        nativeAd = new NativeAd(this, Splash_Screen.adConfigs.get(0).admobInterstitialId);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks are ignored when the field is null or already holds a newer ad from a
                // later Yes, so only the current ad is bound to the dialog.
                if (nativeAd == null) {
                    return;
                }
                if (nativeAd != ad) {
                    return;
                }

                bindFacebookNativeAd(nativeAd, dialog);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }


    private void bindFacebookNativeAd(NativeAd nativeAd, Dialog dialog) {
        // Views registered earlier for this ad are detached before the new unit view is
        // registered.
        nativeAd.unregisterView();
        adContainer1 = dialog.findViewById(R.id.native_ad_container1);

        LayoutInflater inflater = LayoutInflater.from(VP_AdViewExitActivity.this);

        adUnitView = (LinearLayout) inflater.inflate(R.layout.fb_ad_unit, adContainer1, false);

        adContainer1.addView(adUnitView);

        // This is the same container adUnitView went into; the AdChoices view is inserted at index
        // 0, so it sits before the ad unit.
        LinearLayout adChoicesContainer = (LinearLayout) dialog.findViewById(R.id.native_ad_container1);

        AdChoicesView adChoicesView = new AdChoicesView(VP_AdViewExitActivity.this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = (AdIconView) dialog.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) dialog.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) dialog.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) dialog.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) dialog.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) dialog.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) dialog.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button take clicks; the media and icon views are
        // passed to the SDK separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                adUnitView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Tells the NativeAppInstallAdView which child plays each role, then fills headline, body,
     * call-to-action and icon unconditionally. Price, store and rating are optional and are made
     * INVISIBLE when null, so the layout keeps its space. setNativeAd comes last, after every view
     * is set.
     */
    private void bindAdmobInstallAd(NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is shown; with no images the image view keeps its layout default.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            // The rating is set before the bar is made visible.
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    private void loadTrendingAds() {
        trendingRecycler = findViewById(R.id.ad_recycle_view_trending);
        trendingRecycler.setHasFixedSize(true);
        // A frozen layout ignores scrolling and layout requests from the RecyclerView.
        trendingRecycler.setLayoutFrozen(true);


        // Four columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        trendingRecycler.setLayoutManager(gridLayoutManager);
        TrendingAdapter adapter = new TrendingAdapter(context);
        trendingRecycler.setAdapter(adapter);
        // Position i indexes VP_MyApplication.adApps directly, the same list the adapter reads, so
        // the two must stay in step.
        ItemClickSupport.of(trendingRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int i, View view) {
                openAppStore(VP_MyApplication.adApps.get(i).getAppName(), VP_MyApplication.adApps.get(i).getPackageName());
            }
        });

    }

    /**
     * Tries the market scheme first; if no activity handles it, falls back to the Play Store web
     * page for the same package.
     */
    private void openAppStore(String title, String packageName) {
        try {
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this screen
    }

    /**
     * Reads VP_MyApplication.adApps on every call, so the item count and bindings follow the list
     * as it is at that moment.
     */
    public class TrendingAdapter extends RecyclerView.Adapter<AppViewHolder> {
        TrendingAdapter(Context context) {
        }

        @Override
        public int getItemCount() {
            return VP_MyApplication.adApps.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adview_listitem_exit, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
            try {
                // A Picasso failure is swallowed and leaves the icon as inflated.
                Picasso.get().load(VP_MyApplication.adApps.get(i).getIconUrl()).into(appViewHolder.icon);
            } catch (Exception ignored) {
            }
            appViewHolder.name.setText(VP_MyApplication.adApps.get(i).getAppName());
            // setTextSize with a bare float uses scaled pixels, so names are 11 sp.
            appViewHolder.name.setTextSize(11.0f);
            appViewHolder.name.setSelected(true);
        }
    }
}
