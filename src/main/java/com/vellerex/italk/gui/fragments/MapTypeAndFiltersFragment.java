/*
 * Shows a choice between map and satellite style plus on/off switches for the camera and user
 * layers, and forwards the user's choices to a registered MapTypesAndFiltersListener. Click
 * listeners are attached in onResume and removed in onPause. The switch states are saved into
 * MapManager on pause and read back from it on resume. On resume, and on an event reporting GPS
 * turned off, it asks LocationManager to show its location-activation dialog whenever activation
 * is still needed.
 */
package com.vellerex.italk.gui.fragments;

import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIChangeDeviceLocationModeEvent;
import com.vellerex.italk.gui.managers.LocationManager;
import com.vellerex.italk.gui.managers.MapManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.utils.helpers.MapStyleType;

import org.greenrobot.eventbus.Subscribe;

public class MapTypeAndFiltersFragment extends BaseFragment {

    public static final String TAG = "MapTypeAndFiltersFragment";

    public  enum MapLayers
    {
        Users, Cameras
    }

    /**
     * When this is null, clicks and style changes are silently ignored.
     */
    private MapTypesAndFiltersListener mapTypesAndFiltersListener;

    RadioGroup radioGroupMapTypeOptions;
    SwitchCompat switchFilterCameras;
    SwitchCompat switchFilterUsers;
    SettingsManager settingsManager;
    MapManager mapManager;
    LocationManager locationManager;

    protected void afterViews() {
        if(radioGroupMapTypeOptions != null)
        {
            // The stored style name must match a MapStyleType constant exactly, otherwise valueOf
            // throws. Any style other than Vector checks the satellite button.
            MapStyleType style = MapStyleType.valueOf(settingsManager.getMapStyleType());
            int id = style == MapStyleType.Vector ? R.id.radioButtonMap : R.id.radioButtonSatellite;
            radioGroupMapTypeOptions.check(id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attaching listeners only here, and removing them in onPause, means user input is
        // forwarded only while the fragment is resumed.
        if(switchFilterCameras != null)
        {
            switchFilterCameras.setOnClickListener(view -> filterCameras());
            switchFilterUsers.setChecked(mapManager.isFilterUsersChecked());
        }
        if(switchFilterUsers != null)
        {
            switchFilterUsers.setOnClickListener(view -> filterUsers());
            switchFilterCameras.setChecked(mapManager.isFilterCamerasChecked());
        }
        if(radioGroupMapTypeOptions != null)
        {
            radioGroupMapTypeOptions.setOnCheckedChangeListener((group, checkedId) -> onCheckedMapTypeOptions(checkedId));
        }

        // The dialog is shown on every resume for as long as LocationManager still reports that
        // activation is needed.
        if (locationManager.getIsLocationActivationNeeded()) {
            locationManager.showLocationActivationDialog(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(switchFilterCameras != null)
        {
            switchFilterCameras.setOnClickListener(null);
            // The current switch position is stored so the next onResume can apply it again.
            mapManager.setFilterCamerasChecked(switchFilterCameras.isChecked());
        }
        if(switchFilterUsers != null)
        {
            switchFilterUsers.setOnClickListener(null);
            mapManager.setFilterUsersChecked(switchFilterUsers.isChecked());
        }
        if(radioGroupMapTypeOptions != null)
        {
            radioGroupMapTypeOptions.setOnCheckedChangeListener(null);
        }
    }

    private void filterUsers() {
        if(mapTypesAndFiltersListener != null)
        {
            // A switch toggles itself before its click listener runs, so the negated state is
            // sent. Switching users on reports true from isChecked and passes false.
            mapTypesAndFiltersListener.onToggleMapFilters(MapLayers.Users, !switchFilterUsers.isChecked());
        }
    }

    private void filterCameras() {
        if(mapTypesAndFiltersListener != null)
        {
            mapTypesAndFiltersListener.onToggleMapFilters(MapLayers.Cameras, !switchFilterCameras.isChecked());
        }
    }
    private void onCheckedMapTypeOptions(int checkedId) {
        if(mapTypesAndFiltersListener != null)
        {
            // Checked ids other than the two radio buttons are ignored.
            switch (checkedId) {
                case R.id.radioButtonMap: mapTypesAndFiltersListener.onToggleSatellite(MapStyleType.Vector); break;
                case R.id.radioButtonSatellite : mapTypesAndFiltersListener.onToggleSatellite(MapStyleType.Satellite); break;
            }
        }
    }

    public void setMapTypesAndFiltersListener(MapTypesAndFiltersListener mapTypesAndFiltersListener) {
        this.mapTypesAndFiltersListener = mapTypesAndFiltersListener;
    }

    @Subscribe
    public void onEvent(UIChangeDeviceLocationModeEvent event) {
        // Reacts only when the event reports GPS as disabled and activation is still needed.
        if (!event.isGpsEnabled() && locationManager.getIsLocationActivationNeeded()) {
            locationManager.showLocationActivationDialog(getActivity());
        }
    }

    /**
     * Receives the style choice and the per-layer flag, which is the negation of the switch's new
     * checked state.
     */
    public interface MapTypesAndFiltersListener
    {
        void onToggleSatellite(MapStyleType mapStyleType);
        void onToggleMapFilters(MapLayers type, boolean filterIds);
    }
}
