package com.vellerex.italk.gui.models;

/**
 * Row kinds of the global search list; the number is the row's RecyclerView view type. An unknown
 * number reads as header, so it becomes a header row.
 */
public enum GlobalSearchViewType {
    contact(0),
    message(1),
    loadMore(2),
    header(3);

    private int value;

    GlobalSearchViewType(int _value) {
        value = _value;
    }

    public int get() {
        return value;
    }

    public static GlobalSearchViewType fromValue(int i) {
        for (GlobalSearchViewType type : GlobalSearchViewType.values()) {
            if (type.value == i)
                return type;
        }
        return header;
    }
}
