package com.video.simplerecyclerview;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 布局方向辅助类
 *
 */

public class LayoutDirectionHelper {

    /**
     * Only a result of exactly 1 from getLayoutDirection counts as right-to-left.
     */
    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == 1;
    }
}
