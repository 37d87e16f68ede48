// Stand-in for Mapbox Android Core (com.mapbox.android.core.location.LocationEngine): a source of device locations.
package com.mapbox.android.core.location;

/** A location provider the location component can be attached to. The app only passes engines around. */
public interface LocationEngine {
}
