/*
 * Filters the list fragment's videos by a case-insensitive substring of the title and shows
 * matches as single-video rows, never folded. The query is rebuilt after each edit of the search
 * box and the filter reruns at once over the list's current videos, and again whenever the list
 * reports a new load. setVideoListFragment must be called before the user types, since the text
 * watcher reads from that list.
 */
package hd.video.playerrae.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hd.video.playerrae.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the list's videos by title as the user types in the search box of its action bar.
 * An empty query shows nothing.
 */
public class SearchedVideosFragment extends BaseVideosFragment
        implements VideoListFragment.OnVideosLoadedListener, SwipeRefreshLayout.OnRefreshListener {
    private VideoListFragment videoListFragment;
    private String query = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_searched_videos;
    }

    @Override
    protected void bindActionbar(ViewGroup actionbar) {
        actionbar.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        ((EditText) actionbar.findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and lowercased in Locale.ROOT so matching does not depend on the device
                // language; e.g. "  Holiday " becomes "holiday".
                query = s.toString().trim().toLowerCase(Locale.ROOT);
                // Refilters the list's held videos without a reload.
                onVideosLoaded(videoListFragment.getVideos());
            }
        });
    }

    public void setVideoListFragment(VideoListFragment videoListFragment) {
        this.videoListFragment = videoListFragment;
    }

    @Override
    public void onVideosLoaded(List<Video> videos) {
        List<Video> found = new ArrayList<>();
        for (Video video : videos) {
            // The emptiness test keeps a blank query from matching every title, since every string
            // contains the empty string.
            if (!query.isEmpty() && video.title.toLowerCase(Locale.ROOT).contains(query)) {
                found.add(video);
            }
        }
        adapter.setRows(videoRows(found));
    }

    @Override
    public void onRefresh() {
        // Reloads through the list, whose listeners then refilter.
        videoListFragment.onRefresh();
    }
}
