package com.pelberen.sdk.services.Location;

import com.pelberen.sdk.models.location.IndoorMap;

import java.util.Hashtable;

/**
 * Indoor maps by building id, then floor. The operator's server publishes none.
 */
public class MapsService {

    private final Hashtable<Integer, Hashtable<Integer, IndoorMap>> indoorMaps = new Hashtable<>();

    public Hashtable<Integer, Hashtable<Integer, IndoorMap>> getIndoorMaps() {
        return indoorMaps;
    }
}
