package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK (its ad network can't be reached here): the members the app calls,
 * answering with plain placeholder ads.
 */
public class MobileAds {

    /**
     * Starts nothing, while AdMob initialises its SDK here.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
