/*
 * Adds item click handling to a RecyclerView, which has no per-item click callback of its own. One
 * instance is kept per RecyclerView in a view tag. It listens for child attach events and puts its
 * shared click and long-click listeners on each row as that row is attached. On a tap, the
 * listener maps the row view back to its holder and passes the adapter position to the registered
 * callback. Set the callback before rows attach, because rows already attached are not revisited.
 */
package hd.video.playerrae.localAd;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hd.video.playerrae.R;

public class ItemClickSupport {

	private OnItemClickListener itemClickListener;
	private ItemClickSupport.OnItemLongClickListener itemLongClickListener;
	private final RecyclerView recyclerView;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		if (itemClickListener != null) {
			RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
			// getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
			// changing; the value is passed on as is.
			itemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), view);
		}
		}
	};

	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
		if (itemLongClickListener != null) {
			RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
		return itemLongClickListener.onItemLongClicked(recyclerView, holder.getAdapterPosition(), view);
		}
		// Returning false leaves the long press unconsumed, so the view's normal handling goes on.
		return false;
		}
	};

	private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
		@Override
		public void onChildViewAttachedToWindow(View view) {
		if (itemClickListener != null) {
		   view.setOnClickListener(clickListener);
		}
		if (itemLongClickListener != null) {
		   view.setOnLongClickListener(longClickListener);
		}
		}

		@Override
		public void onChildViewDetachedFromWindow(View view) {
		}
	};

	/**
	 * Private so that of() is the only way in. The tag set here is what lets of() return this same
	 * instance on later calls for the same RecyclerView.
	 */
	private ItemClickSupport(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		this.recyclerView.setTag(R.id.item_click_support, this);
		this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
	}

	public static ItemClickSupport of(RecyclerView recyclerView) {
		ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
		if (itemClickSupport == null) {
		   itemClickSupport = new ItemClickSupport(recyclerView);
		}
		return itemClickSupport;
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		return this;
	}

	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, int position, View v);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
	}
}
