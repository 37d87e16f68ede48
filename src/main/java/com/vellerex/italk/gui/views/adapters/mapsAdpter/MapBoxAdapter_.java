/*
 * Builds a MapBoxAdapter from a Context. Each constructor stores the context and calls init_,
 * which fills the adapter's context and location manager fields. rebind reruns init_ so both
 * fields follow the new context.
 */
package com.vellerex.italk.gui.views.adapters.mapsAdpter;

import android.content.Context;

import com.vellerex.italk.gui.managers.LocationManager_;

/**
 * Subclass that fills MapBoxAdapter's context and location manager from a Context. Each
 * getInstance_ builds a new adapter.
 */
public final class MapBoxAdapter_
    extends MapBoxAdapter
{

    private Context context_;
    private Object rootFragment_;

    private MapBoxAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private MapBoxAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MapBoxAdapter_ getInstance_(Context context) {
        return new MapBoxAdapter_(context);
    }

    public static MapBoxAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MapBoxAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
        // Fetched through LocationManager_.getInstance_ each time init_ runs, for the context just
        // stored.
        locationManager = LocationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
