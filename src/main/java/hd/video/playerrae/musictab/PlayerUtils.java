/*
 * Small static helpers for view visibility and for showing playback times.
 */
package hd.video.playerrae.musictab;

import android.view.View;

import java.util.Locale;

public class PlayerUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE, not GONE, so the view keeps its place.
     */
    public static void hide(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Milliseconds as m:ss; 61000 gives 1:01.
     */
    public static String formatDuration(int millis) {
        // Whole seconds, truncated: 59999 ms shows 0:59; minutes never roll into hours, so 3723000
        // ms gives 62:03.
        int seconds = millis / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
