package hd.video.playerrae.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Supplies the view that belongs to a given fragment, for callers.
 */
public interface FragmentViewProvider {
    /**
     * Provides the view belonging to the given fragment.
     * @param fragment Fragment
     * @return View
     */
    View provideView(Fragment fragment);
}
