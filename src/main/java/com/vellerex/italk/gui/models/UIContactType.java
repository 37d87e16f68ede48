package com.vellerex.italk.gui.models;

/**
 * Which kind of SDK contact a UI row shows.
 */
public enum UIContactType {
    USER, GROUP, CAMERA
}
