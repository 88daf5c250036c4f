/*
 * Wraps one MediaPlayer over the album chosen by setPlaylist; a playlist must be set before
 * playTrack, playNext or playPrevious, since album() indexes into it. playTrack resets the player
 * and prepares asynchronously; onPrepared starts playback, refreshes the notification, reports
 * duration and titles to the callback and starts the once-a-second position ticker on the main
 * looper. onCompletion either advances or stops the ticker and resets the callback. The ticker is
 * removed whenever a new track starts preparing and in onDestroy, which also releases the player.
 */
package hd.video.playerrae.musictab;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import hd.video.playerrae.R;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Plays an album's tracks. Bound for control and started to outlive its activity; in the
 * foreground, with a notification of the playing track, once the start-foreground action comes.
 * While it plays it reports the position to its callback about once a second; a finished track
 * moves on to the next, and the end of the album resets the callback.
 */
public class MusicPlayBackService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * The intent action that onStartCommand answers by moving into the foreground.
     */
    public static final String ACTION_START_FOREGROUND = "com.monk.saber.action.startforeground";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    public MediaPlayer mediaPlayer;
    private final IBinder binder = new ServiceBinder();
    /**
     * Main looper, so the ticker and its callback calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private List<Album> albums;
    private int albumIndex;
    private int trackIndex;
    private boolean shuffle;
    private ScrollCallback callback;
    /**
     * What the notification shows: the playing track and its artist.
     */
    private String notificationTitle;
    private String notificationText = "";

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every second until removed, whether or not a callback is set.
            if (callback != null) {
                callback.onToggled(getCurrentPosition(), isPlaying());
            }
            handler.postDelayed(this, 1000);
        }
    };

    public class ServiceBinder extends Binder {
        public MusicPlayBackService getService() {
            return MusicPlayBackService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // Default title until a track has been prepared.
        notificationTitle = getString(R.string.music_player);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START_FOREGROUND.equals(intent.getAction())) {
            // Any other start leaves the service as it is; START_NOT_STICKY means the system won't
            // recreate it after killing it.
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O; creating one again with the same values changes
            // nothing, so this can run on every build.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.music_player),
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing, so the user can't swipe it away while it shows.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.play)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setOngoing(true)
                .build();
    }

    public void setPlaylist(List<Album> albums, int albumIndex) {
        // Keeps the caller's list itself; albumIndex must be a valid index into it.
        this.albums = albums;
        this.albumIndex = albumIndex;
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    private Album album() {
        return albums.get(albumIndex);
    }

    public void playTrack(int index) {
        trackIndex = index;
        // Stops the ticker until the new track is prepared; reset returns the player to idle so
        // setDataSource is allowed.
        handler.removeCallbacks(progressTicker);
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(album().trackPaths.get(index));
            // Returns at once; onPrepared starts playback when the player is ready.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the track is left unplayed and the ticker stays stopped.
            Log.e("MusicPlayBackService", "Cannot play " + album().trackPaths.get(index), e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // Uses trackIndex as set by playTrack, so the notification names the track now playing.
        notificationTitle = album().trackNames.get(trackIndex);
        notificationText = album().artistNames.get(trackIndex);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        if (callback != null) {
            callback.onPageLoaded(mp.getDuration(), notificationTitle, notificationText);
        }
        // The first report comes right away, then one each second.
        handler.post(progressTicker);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With shuffle on, playback never stops at the album's end; otherwise on a 5-track album
        // finishing index 3 plays index 4, and finishing index 4 stops.
        if (shuffle || trackIndex + 1 < album().trackNames.size()) {
            playNext();
        } else {
            handler.removeCallbacks(progressTicker);
            if (callback != null) {
                callback.onReset();
            }
        }
    }

    /**
     * A random track while shuffle is on; otherwise the next one, from the last back to the first.
     */
    public void playNext() {
        int count = album().trackNames.size();
        // On 5 tracks index 4 wraps to 0; shuffle can pick the same track again.
        playTrack(shuffle ? random.nextInt(count) : (trackIndex + 1) % count);
    }

    /**
     * The track before, from the first to the last.
     */
    public void playPrevious() {
        int count = album().trackNames.size();
        // Adding count before the modulo keeps it non-negative: from index 0 of 5, (0 + 5 - 1) % 5
        // = 4.
        playTrack((trackIndex + count - 1) % count);
    }

    public boolean toggleShuffle() {
        // Affects only which track follows; the new setting is returned.
        shuffle = !shuffle;
        return shuffle;
    }

    public void seekTo(int millis) {
        mediaPlayer.seekTo(millis);
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void onDestroy() {
        // Removes the pending tick so it never runs against the released player.
        handler.removeCallbacks(progressTicker);
        mediaPlayer.release();
        super.onDestroy();
    }
}
