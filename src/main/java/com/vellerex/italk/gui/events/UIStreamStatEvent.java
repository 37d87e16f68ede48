package com.vellerex.italk.gui.events;

import org.pjsip.pjsua2.StreamStat;

/**
 * Carries the RTP statistics of the current voice stream.
 */
public class UIStreamStatEvent {

    private final StreamStat streamStat;

    public UIStreamStatEvent(StreamStat streamStat) {
        this.streamStat = streamStat;
    }
}
