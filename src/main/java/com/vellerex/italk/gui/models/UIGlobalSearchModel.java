package com.vellerex.italk.gui.models;

import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

/**
 * A row of the global search list. Two rows can only be the same row, or have the same content,
 * when they are of the same view type; subclasses add their own checks.
 */
public abstract class UIGlobalSearchModel implements SortedListAdapter.ViewModel {

    public abstract GlobalSearchViewType getType();

    @Override
    public <T> boolean isSameModelAs(T t) {
        return t instanceof UIGlobalSearchModel && getType() == ((UIGlobalSearchModel) t).getType();
    }

    @Override
    public <T> boolean isContentTheSameAs(T t) {
        return t instanceof UIGlobalSearchModel && getType() == ((UIGlobalSearchModel) t).getType();
    }
}
