/*
 * Stands in for the device media store in Robolectric tests. One static map holds every table,
 * keyed by content URI, and each row is a map from column name to value. query projects a table's
 * rows onto the requested columns, so a column that a row lacks comes back as null. install must
 * run before any rows are added, because it empties the map, and the map outlives any single
 * provider instance. track also records each audio file's length with the shadow media player
 * under the same absolute path that its DATA column holds.
 */
package hd.video.playerrae;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's media store, which Robolectric lacks: a provider for authority "media" that answers
 * each table's rows with the columns asked for, and the media player's facts for each audio file.
 * Rows are added with video(...) and track(...); install() registers the provider.
 */
public class MediaHost extends ContentProvider {
    /**
     * Each list keeps its rows in insertion order, and query returns them in that order. The map
     * is static, so rows stay visible to every provider in the JVM until the next install clears
     * them.
     */
    private static final Map<Uri, List<Map<String, Object>>> tables = new HashMap<>();

    /**
     * Relative paths resolve against the external storage root, so the DATA column and the shadow
     * player's data source built from one path always match.
     */
    public static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    public static void install() {
        // Clearing before registration keeps an earlier test's rows out of the new provider's
        // answers.
        tables.clear();
        Robolectric.setupContentProvider(MediaHost.class, "media");
    }

    public static void video(String title, String path) {
        // A video row stores only TITLE and DATA, so any other projected column, such as an id,
        // reads back as null.
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.TITLE, title,
                MediaStore.Video.Media.DATA, file(path).getPath());
    }

    /**
     * A track of the album with this id (the album is added with its first track), lasting so many
     * milliseconds.
     */
    public static void track(long albumId, String album, String title, String artist, String path, int millis) {
        Uri albums = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        // The album row is added only when no stored row has this id. Both sides are boxed Longs,
        // so equals compares values; for example, two tracks of album 1 produce a single album
        // row.
        if (!tables.containsKey(albums) || tables.get(albums).stream().noneMatch(row -> row.get("_id").equals(albumId))) {
            add(albums, MediaStore.Audio.Albums._ID, albumId, MediaStore.Audio.Albums.ALBUM, album,
                    MediaStore.Audio.Albums.ALBUM_ART, null);
        }
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.ALBUM_ID, albumId,
                MediaStore.Audio.Media.TITLE, title, MediaStore.Audio.Media.ARTIST, artist,
                MediaStore.Audio.Media.DATA, file(path).getPath());
        // The shadow player learns this file's duration in milliseconds. The second MediaInfo
        // argument is a preparation delay of zero.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(path).getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /**
     * The device's sample media for the start.
     */
    public static void samples() {
        // Because install resets first, calling samples twice still leaves three videos, two
        // albums and three tracks, not duplicates.
        install();
        video("Holiday", "Movies/Holiday.mp4");
        video("Birthday", "Movies/Birthday.mp4");
        video("Clip", "DCIM/Clip.mp4");
        track(1, "Road Songs", "Morning Drive", "The Travellers", "Music/Road/1.mp3", 185000);
        track(1, "Road Songs", "Open Highway", "The Travellers", "Music/Road/2.mp3", 200000);
        track(2, "Piano", "Nocturne", "A. Pianist", "Music/Piano/1.mp3", 240000);
    }

    /**
     * Expects alternating pairs of a String column name and its value.
     */
    private static void add(Uri table, Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        // computeIfAbsent creates a table's list when its first row arrives.
        tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor's columns are exactly the projection, in the same order. Selection, its
        // arguments and sortOrder are ignored, so every row of the table comes back. A URI with no
        // rows yields an empty cursor that still has the requested columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : tables.getOrDefault(uri, new ArrayList<>())) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are never stored: insert returns null and delete and update report zero rows, so only
     * the static helpers change the tables.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
