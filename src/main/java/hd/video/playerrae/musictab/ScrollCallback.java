package hd.video.playerrae.musictab;

/**
 * Told of the playing track: its duration, name and artist once loaded, its position and
 * whether it plays as it goes on, and the end of the album.
 */
public interface ScrollCallback {

    void onPageLoaded(int duration, String trackName, String artist);

    void onToggled(int progress, boolean playing);

    void onReset();
}
