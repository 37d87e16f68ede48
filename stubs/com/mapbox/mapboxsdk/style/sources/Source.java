// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.sources.Source): a data source of a style.
package com.mapbox.mapboxsdk.style.sources;

/** A style source, known by its id. */
public abstract class Source {
    private final String id;
    private Runnable onDataChanged;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Stand-in hook: the style that holds this source is told when its data changes (null to detach). */
    public void setOnDataChangedListener(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    protected void notifyDataChanged() {
        if (onDataChanged != null)
            onDataChanged.run();
    }
}
