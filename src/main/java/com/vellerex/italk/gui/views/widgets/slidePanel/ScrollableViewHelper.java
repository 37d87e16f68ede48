/*
 * Estimates, in pixels, how far a scrollable view can still scroll in the direction given by
 * isSlidingUpward. It picks a formula by the view's type: a ScrollView, a ListView, a
 * RecyclerView, or a view that holds a RecyclerView with the id recyclerView or
 * chatListRecyclerView. The list and recycler formulas count every row at the height of one
 * visible row, so the result is approximate when rows differ in height. Null, gone, unrecognised
 * or not-yet-laid-out views yield 0.
 */
package com.vellerex.italk.gui.views.widgets.slidePanel;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;

public class ScrollableViewHelper {
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUpward) {
        // Null and GONE views count as having no scroll distance in either direction.
        if(scrollableView == null || scrollableView.getVisibility() == View.GONE){
            return 0;
        }
        if (scrollableView instanceof ScrollView) {
            if (isSlidingUpward) {
                // Upward, the remaining distance is simply how far the content is already scrolled
                // from its top.
                return scrollableView.getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) scrollableView;
                View child = scrollView.getChildAt(0);
                // Downward, it is the content's bottom minus the visible bottom; e.g. child bottom
                // 2000, height 800 and scrollY 500 leave 700 px to scroll.
                return (child.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
            }
        } else if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            // A ListView with no laid-out children falls through to the final return 0.
            if (listView.getChildCount() > 0) {
                if(listView.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingUpward) {
                    View child = listView.getChildAt(0);
                    // Rows above the first visible one are counted at this row's height, plus the
                    // part of this row hidden above the top; e.g. position 3, height 100 and top
                    // -40 give 300 + 40 = 340.
                    return (listView.getFirstVisiblePosition() * child.getHeight() - child.getTop());
                } else {
                    View child = listView.getChildAt(listView.getChildCount() - 1);
                    // Rows after the last visible one are estimated the same way, then the
                    // overhang of the last visible row is added; e.g. 20 items, last visible 14
                    // and height 100 give 5 × 100 plus that overhang.
                    return ((listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * child.getHeight() + child.getBottom() - listView.getBottom());
                }
            }
        } else if (scrollableView instanceof RecyclerView && ((RecyclerView) scrollableView).getChildCount() > 0) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(recyclerView.getAdapter() == null)
            {
                return 0;
            }
            if(layoutManager == null)
            {
                return 0;
            }
            if (isSlidingUpward) {
                View child = recyclerView.getChildAt(0);
                int childAdapterPosition = recyclerView.getChildLayoutPosition(child);
                // Decorated measurements include item decorations, so spacing added by decorations
                // counts toward each row's height.
                return (childAdapterPosition * layoutManager.getDecoratedMeasuredHeight(child) - layoutManager.getDecoratedTop(child));

            } else {
                View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                // Downward, the last adapter index is the multiplier for the row height, plus how
                // far the last attached child reaches past the RecyclerView's bottom.
                int childAdapterPosition = recyclerView.getAdapter().getItemCount() - 1;
                return ((childAdapterPosition) * layoutManager.getDecoratedMeasuredHeight(child) + layoutManager.getDecoratedBottom(child) - recyclerView.getBottom());
            }
        } else if (scrollableView.findViewById(R.id.recyclerView) instanceof RecyclerView) {
            RecyclerView recyclerView = scrollableView.findViewById(R.id.recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Unlike the direct RecyclerView branch, this one checks the child count here,
            // so it returns 0 for an empty adapter or a list not yet laid out.
            if(recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0 || recyclerView.getChildCount() == 0)
            {
                return 0;
            }
            if(layoutManager == null)
            {
                return 0;
            }
            if (isSlidingUpward) {
                View child = recyclerView.getChildAt(0);
                int childAdapterPosition = recyclerView.getChildLayoutPosition(child);
                return (childAdapterPosition * layoutManager.getDecoratedMeasuredHeight(child) - layoutManager.getDecoratedTop(child));
            } else {
                View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                int childAdapterPosition = recyclerView.getAdapter().getItemCount() - 1;
                return ((childAdapterPosition) * layoutManager.getDecoratedMeasuredHeight(child) + layoutManager.getDecoratedBottom(child) - recyclerView.getBottom());
            }
        } else if (scrollableView.findViewById(R.id.chatListRecyclerView) instanceof RecyclerView) {
            RecyclerView recyclerView = scrollableView.findViewById(R.id.chatListRecyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(recyclerView.getAdapter() == null)
            {
                return 0;
            }
            if(layoutManager == null)
            {
                return 0;
            }
            // Directions are swapped here compared with the other branches: sliding down measures
            // the distance from the start of the list, and sliding up measures the distance to its
            // end.
            if (!isSlidingUpward) {
                View child = recyclerView.getChildAt(0);
                // The child count is not checked before this branch, so a missing child is caught
                // here instead.
                if (child == null) {
                    return 0;
                }
                int childAdapterPosition = recyclerView.getChildLayoutPosition(child);
                return (childAdapterPosition * layoutManager.getDecoratedMeasuredHeight(child) - layoutManager.getDecoratedTop(child));
            } else {
                View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                if (child == null) {
                    return 0;
                }
                int childAdapterPosition = recyclerView.getAdapter().getItemCount() - 1;
                return ((childAdapterPosition) * layoutManager.getDecoratedMeasuredHeight(child) + layoutManager.getDecoratedBottom(child) - recyclerView.getBottom());
            }
        }
        return 0;
    }
}
