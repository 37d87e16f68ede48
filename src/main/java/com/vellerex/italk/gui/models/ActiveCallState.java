/*
 * Lists call kinds, each with an int code. Audio is 1, and three kinds share code 2.
 */
package com.vellerex.italk.gui.models;

public enum ActiveCallState {
    None(0),
    Audio(1),
    AudioGroup(2),
    Video(2),
    VideoGroup(2);

    private int value;

    ActiveCallState(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.name();
    }

    public int get() {
        return value;
    }

    /**
     * Scans in declaration order and returns the first match, so code 2 gives AudioGroup. An
     * unknown code gives null.
     */
    public static ActiveCallState fromValue(int value) {
        for (ActiveCallState t : ActiveCallState.values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;

    }
}
