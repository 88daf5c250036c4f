/*
 * Estimates, in pixels, how far a scrolling view has moved past its top or how much content still
 * lies below its viewport. The ScrollView figure is read straight from the view, while the list
 * figures assume every row is as tall as one visible child. A null view, any other view type, a
 * list with no attached children or a list with no adapter all give 0.
 */
package hd.video.playerrae.musictab;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Measures how far a ScrollView, ListView or RecyclerView is scrolled from its start,
 * or how far it still is from its end.
 */
public class ScrollOffsetHelper {

    /**
     * When fromStart is true the result is the distance above the viewport; otherwise it is the
     * distance below it, which goes negative when the content is shorter than the view.
     */
    public int getScrollOffset(View view, boolean fromStart) {
        if (view == null) {
            return 0;
        }

        if (view instanceof ScrollView) {
            if (fromStart) {
                return view.getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) view;
                int scrollViewHeight = scrollView.getHeight();
                int contentBottom = scrollView.getChildAt(0).getBottom();
                // Example: content bottom 2000, view height 800 and scrollY 300 give 2000 - 1100 =
                // 900 pixels still below.
                return contentBottom - (scrollViewHeight + scrollView.getScrollY());
            }
        } else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            if (listView.getChildCount() > 0) {
                Adapter adapter = listView.getAdapter();
                if (adapter == null) {
                    return 0;
                }

                if (fromStart) {
                    View child = listView.getChildAt(0);
                    // Rows above the first visible one are counted at that child's height, plus
                    // the part of the child scrolled off. For example, position 10, height 100 and
                    // top -30 give 1000 + 30 = 1030.
                    return listView.getFirstVisiblePosition() * child.getHeight() - child.getTop();
                } else {
                    View child = listView.getChildAt(listView.getChildCount() - 1);
                    // Unseen rows after the last visible one, times its height, plus how far that
                    // child hangs past the list bottom, both in the list's own coordinates.
                    return (adapter.getCount() - listView.getLastVisiblePosition() - 1) * child.getHeight()
                            + child.getBottom() - listView.getHeight();
                }
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    return 0;
                }

                if (fromStart) {
                    View child = recyclerView.getChildAt(0);
                    // Same estimate built from decorated sizes, so item decorations count toward
                    // the row height; the child's adapter position takes the place of a
                    // first-visible position.
                    return layoutManager.getDecoratedMeasuredHeight(child) * recyclerView.getChildAdapterPosition(child) - layoutManager.getDecoratedTop(child);
                } else {
                    View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    return layoutManager.getDecoratedBottom(child)
                            + layoutManager.getDecoratedMeasuredHeight(child) * (adapter.getItemCount() - recyclerView.getChildAdapterPosition(child) - 1)
                            - recyclerView.getHeight();
                }
            }
        }

        return 0;
    }

}
