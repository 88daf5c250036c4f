/*
 * Base RecyclerView adapter that inflates item_row for each row and fills its title and detail
 * text views from two parallel string lists, one row per title. Subclasses call setRows to replace
 * both lists and redraw every row; the lists are held as given.
 */
package hd.video.playerrae.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hd.video.playerrae.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a title over a detail line, for the video and music lists.
 */
public class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {
    private List<String> titles = new ArrayList<>();
    private List<String> details = new ArrayList<>();

    /**
     * The two lists are read in step.
     */
    public void setRows(List<String> titles, List<String> details) {
        // The row count comes from titles alone, so a details list shorter than titles throws when
        // a row past its end is bound.
        this.titles = titles;
        this.details = details;
        // Rebinds every row at once, with no per-item animations.
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.text_title)).setText(titles.get(position));
        ((TextView) holder.itemView.findViewById(R.id.text_detail)).setText(details.get(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {

        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
