/*
 * Builds a SearchLocationsAdapter from a Context. init_ writes the adapter's context field and
 * fetches the map manager for that context; rebind reruns init_ with a new context. Searches
 * started after rebind use the new context and manager.
 */
package com.vellerex.italk.gui.views.adapters;

import android.content.Context;

import com.vellerex.italk.gui.managers.MapManager_;

/**
 * Subclass that fills SearchLocationsAdapter's context and map manager from a Context. Each
 * getInstance_ builds a new adapter.
 */
public final class SearchLocationsAdapter_
    extends SearchLocationsAdapter
{

    private Context context_;
    private Object rootFragment_;

    private SearchLocationsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private SearchLocationsAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SearchLocationsAdapter_ getInstance_(Context context) {
        return new SearchLocationsAdapter_(context);
    }

    public static SearchLocationsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SearchLocationsAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
        // Fetched again on every init_ for the context just stored.
        mapManager = MapManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
