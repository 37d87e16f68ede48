package com.vellerex.italk.gui.models;

/**
 * Row kinds of the chat list; the number is the row's RecyclerView view type. 0 (Incoming) is
 * also what the adapter gives an item of no known kind.
 */
public enum MessageType {
    Incoming(0),
    IncomingWithMargin(1),
    Outgoing(2),
    IncomingWithDateHeader(3),
    IncomingWithUnreadMessages(4),
    IncomingWithDateAndUnreadMessages(5),
    OutgoingWithDate(6),
    LoadingMore(7);

    private int value;

    MessageType(int _value) {
        value = _value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for any number outside 0 to 7, for example the -1 of an out-of-range position.
     */
    public static MessageType fromValue(int i) {
        for (MessageType type : MessageType.values()) {
            if (type.value == i)
                return type;
        }
        return null;
    }
}
