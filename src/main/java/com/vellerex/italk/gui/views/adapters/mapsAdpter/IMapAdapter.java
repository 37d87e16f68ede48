/*
 * Declares the operations a map view offers for showing contacts as markers: adding them one at a
 * time or in bulk, moving them to new locations, redrawing their look from selection, call state,
 * title, presence and image id, removing them, and entering or leaving an indoor floor. Contacts
 * are addressed by string id, and implementations decide how markers are stored and drawn.
 */
package com.vellerex.italk.gui.views.adapters.mapsAdpter;

import com.vellerex.italk.gui.models.MapContact;
import com.pelberen.sdk.models.location.ExtendLocation;
import com.pelberen.sdk.models.presence.PresenceMode;

import java.util.Hashtable;
import java.util.List;

public interface IMapAdapter {

    void addMapEntities(List<MapContact> contacts);

    void addMapEntity(String DestId, ExtendLocation destLocation, boolean isLocationTracking, String title, PresenceMode presenceMode, String imageId);

    void updateContactLocation(String contactId , ExtendLocation location);

    void updateContactsLocations(Hashtable<String, ExtendLocation> locations);

    /**
     * Combines a location change and a redraw for one contact in a single call.
     */
    void updateContactDrawableAndLocation(String contactId , ExtendLocation location, boolean isSelected,
                                          boolean hasActiveCall, String title, PresenceMode presenceMode, String imageId);

    void updateContactDrawable(String contactId ,boolean isSelected, boolean hasActiveCall, String title, PresenceMode presenceMode, String imageId);

    void removeContactFromMap(String contactId);

    void removeContactsFromMap(List<String> ids);

    void clearRequestImageIds();

    void enterToIndoorLocation(Integer id, Integer floor);

    void exitFromIndoorLocation();
}
