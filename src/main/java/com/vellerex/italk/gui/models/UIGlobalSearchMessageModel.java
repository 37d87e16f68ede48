package com.vellerex.italk.gui.models;

/**
 * A chat message found by global search.
 */
public class UIGlobalSearchMessageModel extends UIGlobalSearchModel {

    @Override
    public GlobalSearchViewType getType() {
        return GlobalSearchViewType.message;
    }
}
