/*
 * Every getter reads fresh DisplayMetrics from the default display of the WindowManager service:
 * getMetrics for the area the app can use, without system decorations such as the navigation bar,
 * and getRealMetrics for the full physical size. Nothing is cached, so each call reflects the
 * current orientation.
 */
package hd.video.playerrae.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels: the display's height and width without the system bars, and the real
 * width and height.
 */
public class ScreenUtils {

    public static int getDisplayHeight(Context context) {
        return metrics(context, false).heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return metrics(context, false).widthPixels;
    }

    public static int getRealWidth(Context context) {
        return metrics(context, true).widthPixels;
    }

    public static int getRealHeight(Context context) {
        return metrics(context, true).heightPixels;
    }

    private static DisplayMetrics metrics(Context context, boolean real) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The real flag picks the full size; otherwise system decorations are left out.
        if (real) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }
}
