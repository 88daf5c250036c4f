package com.video.simplerecyclerview;

import android.view.View;

import b.h.l.v;

/**
 * 布局方向辅助类
 *
 */

public class LayoutDirectionHelper {

    /**
     * Only a result of exactly 1 from v.m counts as right-to-left.
     */
    public static boolean isRtl(View view) {
        return v.m(view) == 1;
    }
}
