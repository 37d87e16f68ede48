package com.vellerex.italk.gui.models;

/**
 * How the map camera follows the user's own location.
 */
public enum MapTrackingMode {
    Compass, Driving
}
