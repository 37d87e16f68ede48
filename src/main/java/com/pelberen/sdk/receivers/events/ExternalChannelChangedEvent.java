package com.pelberen.sdk.receivers.events;

/**
 * An external channel button was pressed: move to the next or the previous channel.
 */
public class ExternalChannelChangedEvent {

    public enum Direction {
        NEXT,
        PREV
    }

    private final Direction direction;

    public ExternalChannelChangedEvent(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }
}
