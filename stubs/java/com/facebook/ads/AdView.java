package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Audience Network banner: a load shows a plain placeholder of the banner's
 * size, delivered later on the main looper.
 */
public class AdView extends TextView implements Ad {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        setGravity(Gravity.CENTER);
    }

    public void loadAd() {
        // Requests no ad and calls no listener, unlike the Audience Network banner, which fetches
        // one for the placement.
        post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                // Posted to an attached view, so its parent has given it layout params.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = (int) (adSize.width * density);
                params.height = (int) (adSize.height * density);
                setLayoutParams(params);
                setBackgroundColor(Color.rgb(129, 212, 250));
                setTextColor(Color.BLACK);
                setText("Test ad");
            }
        });
    }
}
