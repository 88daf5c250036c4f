/*
 * Static helpers for the status bar: one reads its height from framework resources, and each
 * setLightMode variant applies the same light-or-dark choice through a different mechanism,
 * whether system UI flags, ROM window flags reached by reflection, or a tinted bar colour. Each
 * variant leaves the window as it was when its mechanism is absent, so callers can try several in
 * turn.
 */
package com.video.texturevideoview.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Measures the status bar, and switches it between dark icons on a light bar (true) and light
 * icons (false), by the means each platform or ROM offers.
 */
public class StatusBarUtils {

    /**
     * The status bar height in pixels, from the framework's status_bar_height; 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looked up by name because the dimen isn't in the public R class; getIdentifier gives 0
        // when it is missing.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void setLightModeMarshmallow(Window window, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Reads the current flags so that only the light-status-bar bit changes and the others
            // are kept.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setLightModeMiui(Window window, boolean darkMode) {
        try {
            // Reached by reflection so this runs on devices without the class; any failure is
            // swallowed and the window stays unchanged.
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask naming the dark-icon bit; the first sets it or, as
            // 0, clears it.
            setExtraFlags.invoke(window, darkMode ? flag : 0, flag);
        } catch (Exception ignored) {
        }
    }

    public static void setLightModeFlyme(Window window, boolean darkMode) {
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            // The fields may not be public, so access is forced before they are read or written.
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(attributes);
            // Sets or clears only the dark-icon bit, keeping the other bits of the field.
            meizuFlags.setInt(attributes, darkMode ? value | bit : value & ~bit);
            // setAttributes hands the edited parameters back so the window applies them.
            window.setAttributes(attributes);
        } catch (Exception ignored) {
        }
    }

    /**
     * Lollipop has no dark icons: a light bar is shaded so that its white icons stay readable.
     */
    public static void setLightModeLollipop(Window window, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Black at alpha 0x55 over the bar; TRANSPARENT removes the tint.
            window.setStatusBarColor(darkMode ? Color.argb(0x55, 0, 0, 0) : Color.TRANSPARENT);
        }
    }
}
