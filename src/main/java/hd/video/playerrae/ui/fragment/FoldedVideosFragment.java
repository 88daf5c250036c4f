/*
 * Shows only the videos whose parent directory equals the ARG_FOLDER argument, refiltering each
 * time the list reports a new load and forwarding pull-to-refresh to the list. The root view is a
 * SwipeBackLayout; its listener records how far the panel has slid and pops the back stack once
 * the panel settles fully out. It turns the status bar light when its view is made and back when
 * the view goes, so the activity must implement this class's Callback.
 */
package hd.video.playerrae.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.video.swipeback.SwipeBackLayout;

import hd.video.playerrae.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one folder, over the list. A swipe from the left edge or Back slides it away, and
 * once gone it pops itself; the status bar is light while it is shown.
 */
public class FoldedVideosFragment extends BaseVideosFragment
        implements VideoListFragment.OnVideosLoadedListener, SwipeRefreshLayout.OnRefreshListener {
    private VideoListFragment videoListFragment;
    private float slidePercent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_folded_videos;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener is added before super.onViewCreated, which asks the activity to wire this
        // fragment and binds its action bar.
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeStateChanged(boolean idle) {
            }

            @Override
            public void onPanelStateChanged(int edge, int state) {
                // Popping only at rest after a full slide means a swipe released partway springs
                // back; e.g. a slide stopping at 0.6 leaves the fragment shown.
                if (state == ViewDragHelper.STATE_IDLE && slidePercent >= 1) {
                    getParentFragmentManager().popBackStack();
                }
            }

            @Override
            public void onPanelSlide(int edge, float percent) {
                slidePercent = percent;
            }
        });
        super.onViewCreated(view, savedInstanceState);
        ((Callback) requireActivity()).setStatusBarLightMode(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((Callback) requireActivity()).setStatusBarLightMode(false);
    }

    @Override
    protected void bindActionbar(ViewGroup actionbar) {
        ((TextView) actionbar.findViewById(R.id.text_folder_title)).setText(requireArguments().getString(VideoListFragment.ARG_TITLE));
        // The title comes from the ARG_TITLE argument, so arguments must be set before the view is
        // made; the back button goes through the activity's Back handling.
        actionbar.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
    }

    public SwipeBackLayout getSwipeBackLayout() {
        // The cast holds only while the layout's root is a SwipeBackLayout; before onCreateView or
        // after onDestroyView getView returns null.
        return (SwipeBackLayout) getView();
    }

    /**
     * Nothing inside the folder takes Back, so the activity slides it away.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void setVideoListFragment(VideoListFragment videoListFragment) {
        this.videoListFragment = videoListFragment;
        // Filters at once from the videos the list already holds, so the folder fills without
        // waiting for another load.
        onVideosLoaded(videoListFragment.getVideos());
    }

    @Override
    public void onVideosLoaded(List<Video> videos) {
        String folder = requireArguments().getString(VideoListFragment.ARG_FOLDER);
        List<Video> inFolder = new ArrayList<>();
        for (Video video : videos) {
            // Calling equals on the argument, not on getFolder, means a video with no parent
            // directory is skipped instead of throwing.
            if (folder.equals(video.getFolder())) {
                inFolder.add(video);
            }
        }
        adapter.setRows(videoRows(inFolder));
    }

    @Override
    public void onRefresh() {
        // Reloads through the list, which then tells each registered listener, this fragment too
        // if it was added.
        videoListFragment.onRefresh();
    }

    public interface Callback {
        void setStatusBarLightMode(boolean darkMode);
    }
}
