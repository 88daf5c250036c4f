package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Audience Network icon view: a plain coloured square.
 */
public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always this fixed colour, while the Audience Network view shows the ad's icon.
        setBackgroundColor(Color.rgb(66, 133, 244));
    }
}
