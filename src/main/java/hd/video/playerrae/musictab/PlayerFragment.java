/*
 * Lists albums from the media store in one RecyclerView that switches between two modes: the album
 * list and one album's tracks. onCreateView starts a background thread that queries the store,
 * then posts the result to the main thread, where it replaces albums and shows the album list. A
 * tap in album mode expands that album; a tap in track mode hands all albums, the open album's
 * index and the tapped track to VP_PagerActivity.playTracks. The host must be both a
 * VP_PagerActivity and an ActivityCloser, since both casts are unchecked.
 */
package hd.video.playerrae.musictab;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hd.video.playerrae.R;
import hd.video.playerrae.VP_PagerActivity;
import hd.video.playerrae.localAd.ItemClickSupport;
import hd.video.playerrae.ui.RowAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The albums of the media store, read off the main thread. A tap on an album opens its tracks
 * (isExpanded); a tap on a track plays the album from it.
 */
public class PlayerFragment extends Fragment {
    /**
     * True while the rows are one album's tracks; tap handling branches on it.
     */
    public boolean isExpanded;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RowAdapter adapter = new RowAdapter();
    /**
     * Empty until the background query finishes; it is replaced, never edited, so the worker and
     * the UI thread never share a list while it is built.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Index into albums of the album shown while expanded.
     */
    private int openAlbum;
    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player, container, false);
        titleView = root.findViewById(R.id.text_album_title);
        root.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityCloser) requireActivity()).closeActivity();
            }
        });
        RecyclerView recyclerView = root.findViewById(R.id.recycler_albums);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        ItemClickSupport.of(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (isExpanded) {
                    ((VP_PagerActivity) requireActivity()).playTracks(albums, openAlbum, position);
                } else {
                    expand(position);
                }
            }
        });
        // Application context, so the worker thread holds no reference to the activity.
        final Context context = requireContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Album> loaded = queryAlbums(context.getContentResolver());
                // Back on the main thread, because collapse touches views and taps read albums
                // there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        albums = loaded;
                        collapse();
                    }
                });
            }
        }).start();
        return root;
    }

    /**
     * The albums, each with its tracks; none where there is no media provider.
     */
    static List<Album> queryAlbums(ContentResolver resolver) {
        // Keyed by album id in insertion order, so the result keeps the name order of the first
        // query.
        Map<Long, Album> albums = new LinkedHashMap<>();
        Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART}, null, null,
                MediaStore.Audio.Albums.ALBUM);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns are read by their place in the projection: 0 id, 1 name, 2 art path.
                albums.put(cursor.getLong(0), new Album(cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        // Sorted by track number, so each album's lists fill in that order.
        cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.TRACK);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Tracks whose album id the first query didn't return are skipped.
                Album album = albums.get(cursor.getLong(0));
                if (album != null) {
                    album.trackNames.add(cursor.getString(1));
                    album.artistNames.add(cursor.getString(2));
                    album.trackPaths.add(cursor.getString(3));
                }
            }
            cursor.close();
        }
        List<Album> result = new ArrayList<>();
        for (Album album : albums.values()) {
            // Albums without tracks are dropped, so every listed album has at least one track to
            // play.
            if (!album.trackNames.isEmpty()) {
                result.add(album);
            }
        }
        return result;
    }

    private void expand(int albumIndex) {
        openAlbum = albumIndex;
        isExpanded = true;
        Album album = albums.get(albumIndex);
        titleView.setText(album.albumName);
        // Track titles as the main line and artists as the detail line, matched by index.
        adapter.setRows(album.trackNames, album.artistNames);
    }

    /**
     * Back from an open album to the list of albums.
     */
    public void collapse() {
        isExpanded = false;
        titleView.setText(R.string.albums);
        List<String> names = new ArrayList<>();
        List<String> details = new ArrayList<>();
        for (Album album : albums) {
            names.add(album.albumName);
            // An album of 12 tracks shows "12 tracks".
            details.add(album.trackNames.size() + " tracks");
        }
        adapter.setRows(names, details);
    }
}
