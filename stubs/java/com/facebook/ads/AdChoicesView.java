package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Audience Network AdChoices mark.
 */
public class AdChoicesView extends TextView {

    /**
     * Shows only text and ignores both arguments, while the Audience Network view shows the
     * AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
