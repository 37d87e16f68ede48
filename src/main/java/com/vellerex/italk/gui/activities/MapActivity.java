/*
 * Hosts a map fragment in the activity's placeholder and forwards back presses, mute changes and
 * notification events to it. afterViews reuses a MapFragment found by its tag or builds a new one
 * from the focus contact, coordinates and display flags held in this activity's fields, then
 * places it in the placeholder.
 */
package com.vellerex.italk.gui.activities;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.BottomNotificationFragment;
import com.vellerex.italk.gui.fragments.ContactHeaderFragment;
import com.vellerex.italk.gui.fragments.maps.MapFragment;
import com.vellerex.italk.gui.fragments.maps.MapFragment_;

public class MapActivity extends BaseActivity implements ContactHeaderFragment.OnContactMuteStateChangeListener, MapFragment.MapFragmentListener {
    String focusContactId;

    Double latitude = null;

    Double longitude = null;

    boolean showPinOnSelectedAddress;

    boolean hideSearchPart;

    MapFragment mapFragment;

    BottomNotificationFragment bottomNotificationFragment;

    public void afterViews(){
        // Looking up by the class's simple name finds an instance the fragment manager already
        // holds, so it is reused instead of a second one being created.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MapFragment.class.getSimpleName());
        if (fragment instanceof MapFragment){
            mapFragment = (MapFragment) fragment;
        }
        else {
            // latitude and longitude stay null unless set and are passed through unchanged; the
            // back button is always shown.
            mapFragment = MapFragment_.builder()
                    .focusContactId(focusContactId)
                    .latitude(latitude)
                    .longitude(longitude)
                    .showPinOnSelectedAddress(showPinOnSelectedAddress)
                    .hideSearchPart(hideSearchPart)
                    .showBackButton(true)
                    .build();

        }
        replaceFragment(R.id.placeholder, mapFragment, MapFragment.class.getSimpleName());
    }
    @Override
    public void onNotificationDrawerOpen() {
        if(mapFragment == null){
            return;
        }

        // Reselects the contact on the map when the notification drawer opens; does nothing before
        // afterViews has set the fragment.
        mapFragment.reselectContact();
    }

    @Override
    public void onBackPressed() {
        // Without a map fragment the back press is ignored
        boolean mapFragmentOnBackPressed = mapFragment == null || mapFragment.onBackPressed();
        // The fragment returns true when it handled the press; only otherwise does the activity
        // handle it.
        if (!mapFragmentOnBackPressed){
            super.onBackPressed();
        }
    }

    @Override
    public void setFullScreen(Boolean fullScreen) {

    }

    @Override
    public void onContactMuteStateChange(boolean isContactMuted) {
        // Passes the mute state to the map, then refreshes the bottom notification if that
        // fragment is present.
        mapFragment.onContactMuteStateChange(isContactMuted);
        if(bottomNotificationFragment != null){
            bottomNotificationFragment.updateBottomNotificationView();
        }
    }

    /**
     * Click-handler form that takes the pressed view and delegates to onBackPressed().
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    public void updateBottomNotification() {
        if(bottomNotificationFragment != null){
            bottomNotificationFragment.updateBottomNotificationView();
        }
    }
}
