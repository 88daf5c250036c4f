package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Stand-in for the AdMob native loader: a load delivers a placeholder install ad later on the
 * main looper.
 */
public class AdLoader {
    private final Context context;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener listener;

    AdLoader(Context context, NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAppInstallAdLoaded(new NativeAppInstallAd(context));
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            // Drops the listener, so it never hears of failures or clicks, while AdMob sends it
            // those events.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, listener);
        }
    }
}
