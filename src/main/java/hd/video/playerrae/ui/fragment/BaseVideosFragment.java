/*
 * Common ground for the video list, folder and search screens. onAttach casts the host activity to
 * both VideoListFragment.Callback and FragmentLifecycleListener, so a host must implement both or
 * attaching throws ClassCastException. onCreateView wires the recycler to the shared
 * VideoRowAdapter; a tap maps the position back to its Row and goes through onRowClicked, which
 * subclasses may override, and openVideo hands the file to another app through a content URI.
 * Subclasses fill the screen through adapter.setRows(List<Row>).
 */
package hd.video.playerrae.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hd.video.playerrae.R;
import hd.video.playerrae.VP_MyApplication;
import hd.video.playerrae.localAd.ItemClickSupport;
import hd.video.playerrae.ui.RowAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the video screens. It reports its lifecycle to the activity's FragmentLifecycleListener,
 * asks the activity to wire it once its view exists on a fresh add (a restored activity wires
 * restored fragments itself), shows rows of videos and opens a tapped video in the system's player.
 */
public abstract class BaseVideosFragment extends Fragment {
    protected VideoListFragment.Callback callback;
    private FragmentLifecycleListener lifecycleListener;
    protected final VideoRowAdapter adapter = new VideoRowAdapter();

    protected abstract int getLayoutId();

    /**
     * Binds the action bar that the activity gives this fragment.
     */
    protected abstract void bindActionbar(ViewGroup actionbar);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (VideoListFragment.Callback) context;
        lifecycleListener = (FragmentLifecycleListener) context;
        // The listener hears of the fragment at attach, before any view exists, and again on
        // resume, pause and detach.
        lifecycleListener.onFragmentAttached(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The tapped child's position indexes adapter.rows, which VideoRowAdapter keeps in step
        // with the titles on screen.
        ItemClickSupport.of(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                onRowClicked(adapter.rows.get(position));
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            callback.onFragmentAdded(this);
        }
        // Runs on every view creation, restores included, because each new view needs its action
        // bar bound again.
        bindActionbar(callback.getContainerFor(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleListener.onFragmentResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleListener.onFragmentPaused(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        lifecycleListener.onFragmentDetached(this);
    }

    /**
     * A plain row holds one video, so the first is the one to play; subclasses override this to
     * handle folder rows.
     */
    protected void onRowClicked(Row row) {
        openVideo(row.videos.get(0));
    }

    /**
     * Opens the video in the system's player through the app's FileProvider.
     */
    protected void openVideo(Video video) {
        Context context = requireContext();
        // The authority must match a FileProvider the manifest declares and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, VP_MyApplication.getInstance().getAuthority(), new File(video.path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Without this grant the receiving player could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * One row for each video.
     */
    protected static List<Row> videoRows(List<Video> videos) {
        List<Row> rows = new ArrayList<>();
        for (Video video : videos) {
            // The detail line shows the file path; singletonList gives each row an immutable
            // one-video list.
            rows.add(new Row(video.title, video.path, Collections.singletonList(video)));
        }
        return rows;
    }

    public static class Video {
        public final String title;
        public final String path;

        public Video(String title, String path) {
            this.title = title;
            this.path = path;
        }

        public String getFolder() {
            // The parent directory path, or null for a bare file name; e.g. /sdcard/Movies/a.mp4
            // gives /sdcard/Movies.
            return new File(path).getParent();
        }
    }

    /**
     * A row: one video, or a folder of more than one.
     */
    public static class Row {
        public final String title;
        public final String detail;
        public final List<Video> videos;

        public Row(String title, String detail, List<Video> videos) {
            this.title = title;
            this.detail = detail;
            this.videos = videos;
        }
    }

    /**
     * The rows, with their videos for a tap.
     */
    protected static class VideoRowAdapter extends RowAdapter {
        /**
         * Package visible so the tap listener can map a position to its Row.
         */
        List<Row> rows = new ArrayList<>();

        /**
         * Overloads RowAdapter.setRows: it keeps the Row list for taps and splits it into title
         * and detail lists, so both have the same length and order as rows.
         */
        void setRows(List<Row> rows) {
            this.rows = rows;
            List<String> titles = new ArrayList<>();
            List<String> details = new ArrayList<>();
            for (Row row : rows) {
                titles.add(row.title);
                details.add(row.detail);
            }
            setRows(titles, details);
        }
    }
}
