package hd.video.playerrae.musictab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hd.video.playerrae.R;

import java.util.List;

/**
 * The tracks of the chosen album; a tap reports the track's position.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.TrackHolder> {
    private final Context context;
    private final Album album;
    private OnItemClickListener listener;

    public TrackListAdapter(Context context, int albumIndex, List<Album> albums) {
        this.context = context;
        this.album = albums.get(albumIndex);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackHolder holder, int position) {
        holder.title.setText(album.trackNames.get(position));
        holder.detail.setText(album.artistNames.get(position));
    }

    @Override
    public int getItemCount() {
        return album.trackNames.size();
    }

    class TrackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView detail;

        TrackHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_title);
            detail = itemView.findViewById(R.id.text_detail);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
