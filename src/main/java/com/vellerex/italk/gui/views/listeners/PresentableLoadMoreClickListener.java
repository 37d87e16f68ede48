/*
 * Asks for more global search results for the section of the given hierarchy type.
 */
package com.vellerex.italk.gui.views.listeners;

import com.vellerex.italk.gui.models.GlobalSearchHierarchyType;

public interface PresentableLoadMoreClickListener {

    void onLoadMore(GlobalSearchHierarchyType type);
}
