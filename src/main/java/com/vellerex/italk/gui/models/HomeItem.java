package com.vellerex.italk.gui.models;

/**
 * A tile on the PTT home screen.
 */
public abstract class HomeItem {

    public abstract PttHomeType getType();
}
