/*
 * Reports whether a view resolves to right-to-left layout direction, using ViewCompat for
 * compatibility.
 */
package com.video.simplerecyclerview;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 布局方向辅助类
 *
 */

public class LayoutDirectionHelper {

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
