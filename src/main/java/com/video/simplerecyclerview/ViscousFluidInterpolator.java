/*
 * Maps animation progress through a viscous-fluid curve, a scaled exponential that starts slowly
 * and eases out, rescaled so input 1 maps to 1.
 */
package com.video.simplerecyclerview;

import android.view.animation.Interpolator;

public class ViscousFluidInterpolator implements Interpolator {
    private final float scale;      // 缩放比例
    private final float normalization;
    private final float offset;

    public ViscousFluidInterpolator(float viscousFluidScale) {
        this.scale = viscousFluidScale;
        // Dividing by the raw value at t = 1 makes the curve end at 1; offset then only absorbs
        // float rounding.
        normalization = 1.0f / applyViscousFluid(1.0f);
        offset = 1.0f - normalization * applyViscousFluid(1.0f);
    }

    /**
     * 通过 粘度函数 计算比例
     * @param x x 值
     * @return 比例
     */
    private float applyViscousFluid(float x) {
        x *= scale;
        // Both branches give e^-1 at scaled x = 1, so the curve stays continuous.
        if (x < 1.0f) {
            // 粘性函数
            x -= (1.0f - (float)Math.exp(-x));
        } else {
            float start = 0.36787945f;// Math.exp(-1)
            x = 1.0f - (float)Math.exp(1.0f - x);
            x = start + x * 0.63212055f;// 1 - Math.exp(-1)
        }
        return x;
    }

    @Override
    public float getInterpolation(float t) {
        final float interpolated = normalization * applyViscousFluid(t);
        if (interpolated > 0) {
            return interpolated + offset;
        }
        return interpolated;
    }
}
