/*
 * Lets a fragment ask its host activity to close without depending on the activity's class.
 */
package hd.video.playerrae.musictab;

/**
 * Closes the activity that hosts the music screens.
 */
public interface ActivityCloser {
    void closeActivity();
}
