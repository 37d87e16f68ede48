package com.vellerex.italk.gui.models;

/**
 * A contact shown on the PTT home screen, known by its contact id.
 */
public class UIPttHomeContactModel {
    private String id;

    public UIPttHomeContactModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
