package com.vellerex.italk.gui.models;

/**
 * A screen whose list the search field filters.
 */
public interface ISearchable {

    void beginSearch();

    void filterList(String query);

    void endSearch();
}
