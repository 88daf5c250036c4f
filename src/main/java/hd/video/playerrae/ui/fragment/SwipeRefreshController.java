package hd.video.playerrae.ui.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Controller for Swipe to Refresh.
 */
public interface SwipeRefreshController {

    /**
     * Enable or disable Swipe to Refresh
     * @param enabled true if enabled, false otherwise
     */
    void setSwipeEnabled(boolean enabled);

    /**
     * Returns true if swipe is enabled, false otherwise
     */
    boolean isSwipeEnabled();

    /**
     * Set the loading indicator.
     * @param refreshing true if refreshing, false otherwise
     */
    void setRefreshing(boolean refreshing);

    /**
     * Sets the listener notified when a refresh is triggered.
     */
    void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);
}
