package com.pelberen.sdk.models.entities;

/**
 * How a geofence alerts on enter or leave, as the server's geofence data names it. No code names
 * a style, so none is listed: a value the server sends is read as null.
 */
public enum AlertStyle {
}
