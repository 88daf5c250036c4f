package hd.video.playerrae.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Notifies fragment lifecycle events
 */
public interface FragmentLifecycleListener {

    /**
     * Called when the fragment is attached.
     */
    void onFragmentAttached(Fragment afragment);

    /**
     * Called when the fragment is detached.
     */
    void onFragmentDetached(Fragment afragment);

    /**
     * Called when the fragment is resumed.
     */
    void onFragmentResumed(Fragment afragment);

    /**
     * Called when the fragment is paused.
     */
    void onFragmentPaused(Fragment afragment);
}
