package com.vellerex.italk.gui.models;

/**
 * Kind of tile on the PTT home screen; the number is the tile's RecyclerView view type. 0 is the
 * add tile, which the adapter also uses as its fallback view type.
 */
public enum PttHomeType {
    addContact(0),
    contact(1);

    private int value;

    PttHomeType(int _value) {
        value = _value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for any number outside 0 to 1.
     */
    public static PttHomeType fromValue(int i) {
        for (PttHomeType type : PttHomeType.values()) {
            if (type.value == i)
                return type;
        }
        return null;
    }
}
