/*
 * Three kinds of camera capture: still, video and VoIP.
 */
package com.pelberen.sdk.models;

public enum CameraType {
    STILL,
    VIDEO,
    VOIP
}
