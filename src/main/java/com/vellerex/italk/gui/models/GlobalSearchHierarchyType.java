package com.vellerex.italk.gui.models;

/**
 * A group of global search results whose list can be extended with "load more". No group is
 * named by the code yet.
 */
public enum GlobalSearchHierarchyType {
}
