/*
 * One helper that rewrites a view's margins in place on its existing layout params; views whose
 * params hold no margins are left unchanged.
 */
package hd.video.playerrae.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Sets the view's margins in pixels, where its layout params have margins.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            // Changing the params object does not relayout the view by itself, so a layout pass is
            // requested.
            view.requestLayout();
        }
    }
}
