package com.pelberen.sdk.models;

/**
 * The SDK's link to the server: no network, connecting (all, or only chat or voice still on the
 * way), or connected.
 */
public enum Connectivity {
    No_Internet,
    Connecting,
    Connecting_Chat,
    Connecting_Voice,
    Connected
}
