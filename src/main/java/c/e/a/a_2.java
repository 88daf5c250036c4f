package c.e.a;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels: a and b are the display's height and width without the system bars,
 * c and d the real width and height.
 */
public class a_2 {

    public static int a(Context context) {
        return metrics(context, false).heightPixels;
    }

    public static int b(Context context) {
        return metrics(context, false).widthPixels;
    }

    public static int c(Context context) {
        return metrics(context, true).widthPixels;
    }

    public static int d(Context context) {
        return metrics(context, true).heightPixels;
    }

    private static DisplayMetrics metrics(Context context, boolean real) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (real) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }
}
