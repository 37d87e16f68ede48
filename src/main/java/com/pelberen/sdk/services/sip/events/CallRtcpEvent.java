package com.pelberen.sdk.services.sip.events;

import org.pjsip.pjsua2.StreamStat;

/**
 * RTCP statistics of the current call's media stream.
 */
public class CallRtcpEvent {

    private final StreamStat streamStat;

    public CallRtcpEvent(StreamStat streamStat) {
        this.streamStat = streamStat;
    }

    public StreamStat getStreamStat() {
        return streamStat;
    }
}
