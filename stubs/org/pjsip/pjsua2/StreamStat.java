package org.pjsip.pjsua2;

/**
 * Stand-in for the media stream statistics class of pjsua2 (the PJSIP SIP stack's Java binding),
 * which is not served here. The project only passes instances along and reads none of its members.
 */
public class StreamStat {
}
