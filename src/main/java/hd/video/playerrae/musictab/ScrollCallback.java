package hd.video.playerrae.musictab;

/**
 * Notified of page loads, toggles and resets, keyed by position where given.
 */
public interface ScrollCallback {

    void onPageLoaded(int position, String url, String title);

    void onToggled(int position, boolean isMobile);

    void onReset();
}
