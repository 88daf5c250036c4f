/*
 * Shows one album's tracks as title-over-detail rows through RowAdapter, and hands a tap on a row
 * to an optional listener along with that row's current adapter position.
 */
package hd.video.playerrae.musictab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import hd.video.playerrae.ui.RowAdapter;

import java.util.List;

/**
 * The tracks of the chosen album; a tap reports the track's position.
 */
public class TrackListAdapter extends RowAdapter {
    private OnItemClickListener listener;

    public TrackListAdapter(Context context, int albumIndex, List<Album> albums) {
        // The album's trackNames and artistNames are read in step, so each needs an entry per
        // track; context is unused, and an albumIndex outside albums throws from get.
        setRows(albums.get(albumIndex).trackNames, albums.get(albumIndex).artistNames);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RowHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    // The position is read at tap time, not bind time, so it follows rows that
                    // moved; it can be RecyclerView.NO_POSITION while a layout is pending.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
