package com.video.texturevideoview.b0;

import android.content.Context;
import android.content.res.Resources;

/**
 * Status bar helpers.
 */
public class d_2 {

    /**
     * The status bar height in pixels, from the framework's status_bar_height; 0 when it has none.
     */
    public static int a(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
