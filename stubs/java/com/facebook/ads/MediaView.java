package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Audience Network media view: a plain coloured area.
 */
public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed colour, while the Audience Network view shows the ad's image or video.
        setBackgroundColor(Color.rgb(129, 212, 250));
    }
}
