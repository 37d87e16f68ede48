package com.pelberen.sdk.services.Location;

import com.google.gson.Gson;
import com.pelberen.sdk.models.location.IndoorMap;
import com.pelberen.sdk.models.location.MapImage;
import com.pelberen.sdk.models.location.MapVector;
import com.pelberen.sdk.services.session.ServerSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Indoor maps by building id, then floor, as the operator's server publishes them after login
 * ("indoorMaps": buildings, each with its floors' maps; a map with mapData is a MapVector, else a
 * MapImage).
 */
public class MapsService {

    private final Hashtable<Integer, Hashtable<Integer, IndoorMap>> indoorMaps = new Hashtable<>();
    private final Gson gson = new Gson();

    public MapsService(ServerSession session) {
        session.on("indoorMaps", this::onIndoorMaps);
    }

    public Hashtable<Integer, Hashtable<Integer, IndoorMap>> getIndoorMaps() {
        return indoorMaps;
    }

    /** The whole set each time: it replaces the maps held. */
    private void onIndoorMaps(JSONObject message) {
        Hashtable<Integer, Hashtable<Integer, IndoorMap>> received = new Hashtable<>();
        JSONArray buildings = message.optJSONArray("buildings");
        for (int i = 0; buildings != null && i < buildings.length(); i++) {
            JSONObject building = buildings.optJSONObject(i);
            JSONArray maps = building == null ? null : building.optJSONArray("maps");
            if (maps == null) {
                continue;
            }
            Hashtable<Integer, IndoorMap> floors = new Hashtable<>();
            for (int j = 0; j < maps.length(); j++) {
                JSONObject map = maps.optJSONObject(j);
                if (map != null) {
                    IndoorMap indoorMap = gson.fromJson(map.toString(), map.has("mapData") ? MapVector.class : MapImage.class);
                    floors.put(indoorMap.getFloor(), indoorMap);
                }
            }
            received.put(building.optInt("id"), floors);
        }
        synchronized (indoorMaps) {
            indoorMaps.clear();
            indoorMaps.putAll(received);
        }
    }
}
