/*
 * Loads every video from MediaStore on a fresh thread, posts the result to the main thread, and
 * there stores it, folds it into rows and passes it to each registered OnVideosLoadedListener,
 * which keeps the folder and search screens in step. Loading runs when the view is created and on
 * each refresh, with the Callback's refresh indicator on before and off after. A tap on a folder
 * row asks the activity to open the folder screen with the folder path and name as arguments; any
 * other tap plays the video.
 */
package hd.video.playerrae.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hd.video.playerrae.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All the device's videos from the media store, read off the main thread. The videos of a folder
 * that holds more than one are folded into one folder row, which opens the folder's fragment.
 */
public class VideoListFragment extends BaseVideosFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String ARG_FOLDER = "folder";
    public static final String ARG_TITLE = "title";

    private final List<OnVideosLoadedListener> listeners = new ArrayList<>();
    /**
     * Results from the loader thread come back through this, so the adapter and listeners are only
     * touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<Video> videos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onRefresh();
    }

    @Override
    protected void bindActionbar(ViewGroup actionbar) {
        actionbar.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showSearchedVideosFragment();
            }
        });
    }

    @Override
    public void onRefresh() {
        callback.setRefreshing(true);
        // The application context is taken on the main thread while requireContext is valid, so
        // the background query does not hold the activity.
        final Context context = requireContext().getApplicationContext();
        // Each refresh starts its own thread; if two overlap, whichever posts last sets the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Video> loaded = queryVideos(context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onVideosLoaded(loaded);
                    }
                });
            }
        }).start();
    }

    private void onVideosLoaded(List<Video> loaded) {
        // Stored before anything else so getVideos returns this load to listeners that read it.
        videos = loaded;
        adapter.setRows(foldRows(loaded));
        // The result can arrive after the fragment has left its activity; the indicator is then
        // left alone.
        if (isAdded()) {
            callback.setRefreshing(false);
        }
        // A copy is walked so a listener may add or remove listeners while it is told.
        for (OnVideosLoadedListener listener : new ArrayList<>(listeners)) {
            listener.onVideosLoaded(loaded);
        }
    }

    /**
     * The media store's videos; none where there is no media provider.
     */
    static List<Video> queryVideos(Context context) {
        List<Video> result = new ArrayList<>();
        // Column 0 is TITLE and column 1 is DATA, the file path; rows come back sorted by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(new Video(cursor.getString(0), cursor.getString(1)));
            }
            // Closed once all rows are read.
            cursor.close();
        }
        return result;
    }

    /**
     * One row for each folder of more than one video, in the order first met; one row for each
     * video alone in its folder.
     */
    static List<Row> foldRows(List<Video> videos) {
        // LinkedHashMap keeps folders in the order of their first video, which is title order from
        // the query.
        Map<String, List<Video>> folders = new LinkedHashMap<>();
        for (Video video : videos) {
            List<Video> folder = folders.get(video.getFolder());
            if (folder == null) {
                folder = new ArrayList<>();
                folders.put(video.getFolder(), folder);
            }
            folder.add(video);
        }
        List<Row> rows = new ArrayList<>();
        for (Map.Entry<String, List<Video>> folder : folders.entrySet()) {
            if (folder.getValue().size() > 1) {
                // A folder row is titled with the directory's last name and counts its videos;
                // e.g. three videos in /sdcard/DCIM/Camera give "Camera" over "3 videos".
                rows.add(new Row(new File(folder.getKey()).getName(), folder.getValue().size() + " videos", folder.getValue()));
            } else {
                // A lone video keeps its own row, with its path as detail.
                rows.addAll(videoRows(folder.getValue()));
            }
        }
        return rows;
    }

    @Override
    protected void onRowClicked(Row row) {
        // More than one video marks a folder row built by foldRows.
        if (row.videos.size() > 1) {
            Bundle args = new Bundle();
            // Every video of a folder row shares one parent, so the first gives the path that
            // FoldedVideosFragment filters by.
            args.putString(ARG_FOLDER, row.videos.get(0).getFolder());
            args.putString(ARG_TITLE, row.title);
            callback.showFoldedVideosFragment(args);
        } else {
            super.onRowClicked(row);
        }
    }

    public List<Video> getVideos() {
        // The stored list itself, empty before the first load finishes.
        return videos;
    }

    public void addListener(OnVideosLoadedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnVideosLoadedListener listener) {
        listeners.remove(listener);
    }

    /**
     * The list holds no inner layer, so it never takes Back for itself.
     */
    public boolean consumeBackPressed() {
        return false;
    }

    /**
     * Told each new list of videos.
     */
    public interface OnVideosLoadedListener {
        void onVideosLoaded(List<Video> videos);
    }

    /**
     * What the hosting activity does for the video fragments.
     */
    public interface Callback {

        boolean canChildScrollUp();

        void setRefreshing(boolean refreshing);

        void setSwipeEnabled(boolean enabled);

        /**
         * The action bar that belongs to the fragment.
         */
        ViewGroup getContainerFor(Fragment fragment);

        /**
         * Wires a fragment whose view now exists.
         */
        void onFragmentAdded(Fragment fragment);

        Fragment showFoldedVideosFragment(Bundle args);

        Fragment showSearchedVideosFragment();
    }
}
