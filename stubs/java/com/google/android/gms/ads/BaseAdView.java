package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the AdMob SDK's ad views: a load shows a plain placeholder of the ad's size,
 * delivered later on the main looper.
 */
public class BaseAdView extends TextView {
    /**
     * Defaults to BANNER, and loadAd runs with no size or unit id set, while AdMob throws until
     * both are set.
     */
    private AdSize adSize = AdSize.BANNER;

    public BaseAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                // Posted to an attached view, so its parent has given it layout params.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = (int) (adSize.width * density);
                params.height = (int) (adSize.height * density);
                setLayoutParams(params);
                setBackgroundColor(Color.rgb(255, 224, 130));
                setTextColor(Color.BLACK);
                setText("Test ad");
            }
        });
    }
}
