/*
 * A plain holder filled by PlayerFragment.queryAlbums: name and art path are fixed at
 * construction, and tracks are appended afterwards.
 */
package hd.video.playerrae.musictab;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the media store; the lists hold its tracks in the same order.
 */
public class Album {
    public final String albumName;
    public final String albumArtPath;
    /**
     * Index i of each of the three lists describes the same track, so they must grow together.
     */
    public final List<String> trackNames = new ArrayList<>();
    public final List<String> artistNames = new ArrayList<>();
    public final List<String> trackPaths = new ArrayList<>();

    public Album(String albumName, String albumArtPath) {
        this.albumName = albumName;
        this.albumArtPath = albumArtPath;
    }
}
