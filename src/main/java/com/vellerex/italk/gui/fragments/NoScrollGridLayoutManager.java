/*
 * A GridLayoutManager that reports it cannot scroll in either direction, so the RecyclerView using
 * it never scrolls its own content.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {

    public NoScrollGridLayoutManager(Context context, int spanCount)
    {
        super(context,spanCount);
    }

    @Override
    public boolean canScrollVertically()
    {
        return false;
    }

    @Override
    public boolean canScrollHorizontally()
    {
        return false;
    }
}
