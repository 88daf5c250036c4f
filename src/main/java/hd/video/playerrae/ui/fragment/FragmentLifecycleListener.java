package hd.video.playerrae.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Notifies fragment lifecycle events
 */
public interface FragmentLifecycleListener {

    /**
     * Called when the fragment is attached.
     */
    void onFragmentAttached(Fragment fragment);

    /**
     * Called when the fragment is detached.
     */
    void onFragmentDetached(Fragment fragment);

    /**
     * Called when the fragment is resumed.
     */
    void onFragmentResumed(Fragment fragment);

    /**
     * Called when the fragment is paused.
     */
    void onFragmentPaused(Fragment fragment);
}
