package com.pelberen.sdk.models;

/**
 * Which call logs a recents query returns.
 */
public enum RecentType {
    All,
    Emergency,
    HomeCallLogs
}
