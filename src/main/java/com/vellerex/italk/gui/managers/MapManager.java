/*
 * Keeps the map screen's view state in memory: last camera position, whether that position was
 * initialized, center mode, tracking mode and two filter flags. Location requests, place search
 * and reverse geocoding are forwarded to the bound service, returning null or doing nothing when
 * no service is bound. A UIClientStopRunning event resets initialization and center mode but
 * leaves the stored position and filters as they are.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;

import com.vellerex.italk.gui.events.UIClientStopRunning;
import com.vellerex.italk.gui.models.MapCurrentPosition;
import com.vellerex.italk.gui.models.MapTrackingMode;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.pelberen.sdk.models.location.Place;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MapManager {

	/**
	 * Not assigned in this class; it must be set before any forwarding method is called.
	 */
	ServiceConnectionManager serviceConnectionManager;
	private MapCurrentPosition mapLastPosition;
	private boolean initialize_last_position;
	private boolean centerMode = true;
	/**
	 * Nothing in this class reassigns it, and there is no setter.
	 */
	private MapTrackingMode mapTrackingMode = MapTrackingMode.Compass; // default
																		// is
																		// Compass
	private boolean isFilterCamerasChecked = true;
	private boolean isFilterUsersChecked = true;

	public MapManager() {
	}

	public void setMapLastPosition(MapCurrentPosition mapLastPosition) {
		this.mapLastPosition = mapLastPosition;
	}

	public MapCurrentPosition getMapLastPosition() {
		return this.mapLastPosition;
	}

	public void setEnableUsersLocations(Boolean setLocations) {
		if (this.serviceConnectionManager.getBoundService() == null) {
			return;
		}
		this.serviceConnectionManager.getBoundService().setEnableUsersLocations(setLocations);
	}

	public void requestUserLocation(String userJid) {
		if (this.serviceConnectionManager.getBoundService() == null) {
			return;
		}
		this.serviceConnectionManager.getBoundService().requestLocation(userJid);
	}

	/**
	 * Returns null only when unbound; otherwise a new list holding the service's places for which
	 * isPlace(query) is true, in the service's order. For example, three places of which one
	 * matches give a one-element list, and none matching give an empty list, not null.
	 */
	public List<Place> getPlaces(Context context, String query, boolean isCamera) {
		if (this.serviceConnectionManager.getBoundService() == null) {
			return null;
		}
		List<Place> allPlaces = this.serviceConnectionManager.getBoundService().getPlacesManager().getPlaces(context, query, isCamera);
		List<Place> retList = new ArrayList<Place>();
		for (Place p : allPlaces) {
			if (p.isPlace(query)) {
				retList.add(p);
			}
		}
		return retList;
	}

	public boolean isInitialize_last_position() {
		return initialize_last_position;
	}

	public void setInitialize_last_position(boolean initialize_last_position) {
		this.initialize_last_position = initialize_last_position;
	}

	public boolean isCenterMode() {
		return centerMode;
	}

	public void setCenterMode(boolean centerMode) {
		this.centerMode = centerMode;
	}

	public MapTrackingMode getMapTrackingMode() {
		return this.mapTrackingMode;
	}

	public String reverseGeocode(double lat, double lng) {
		if (this.serviceConnectionManager.getBoundService() == null) {
			return null;
		}
		return this.serviceConnectionManager.getBoundService().reverseGeocode(lat, lng);
	}

	public boolean isFilterCamerasChecked() {
		return isFilterCamerasChecked;
	}

	public void setFilterCamerasChecked(boolean isFilterCamerasChecked) {
		this.isFilterCamerasChecked = isFilterCamerasChecked;
	}

	public boolean isFilterUsersChecked() {
		return isFilterUsersChecked;
	}

	public void setFilterUsersChecked(boolean isFilterUsersChecked) {
		this.isFilterUsersChecked = isFilterUsersChecked;
	}

	@Subscribe
	public void onEvent(UIClientStopRunning event) {
		// Reset so a later start sees the last position as not initialized and center mode back
		// on; filters and the stored position survive.
		initialize_last_position = false;
		centerMode = true;
	}

}
