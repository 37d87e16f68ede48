/*
 * Fills the fields of MapFragment with dimension resources, arguments, managers, helpers and saved
 * state, binds its views after creation, and sends some parent methods to other threads. init_
 * reads pixel sizes, then arguments, then managers, then saved state. On recreation the saved
 * values overwrite the argument values for the same fields. onViewCreated fires the notifier
 * installed during onCreate, which leads to onViewChanged: it looks up each view by id and then
 * calls afterViews. Four overrides post the parent method to the main thread through
 * UiThreadExecutor, and setPttStateDelayed runs the parent on a background executor after a 50 ms
 * delay. onDestroyView unbinds and releases every view field so the next view can rebind them.
 */
package com.vellerex.italk.gui.fragments.maps;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.events.UIContactPttStateChangedEvent;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.ChatManager_;
import com.vellerex.italk.gui.managers.LocationManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper_;
import com.vellerex.italk.gui.views.widgets.FloatingToggleButton;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.gui.views.widgets.floorSelectionView.FloorSelectionButton;
import com.vellerex.italk.gui.views.widgets.slidePanel.SlidePanelLayout;
import com.pelberen.sdk.models.PttState;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapFragment_
    extends MapFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys written by FragmentBuilder_ and read by injectFragmentArguments_. The two
     * sides must use the same strings.
     */
    public final static String FOCUS_CONTACT_ID_ARG = "focusContactId";
    public final static String LATITUDE_ARG = "latitude";
    public final static String LONGITUDE_ARG = "longitude";
    public final static String SHOW_PIN_ON_SELECTED_ADDRESS_ARG = "showPinOnSelectedAddress";
    public final static String SHOW_BACK_BUTTON_ARG = "showBackButton";
    public final static String HIDE_SEARCH_PART_ARG = "hideSearchPart";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Set only when this class inflates the layout itself, through data binding. It stays null if
     * the parent's onCreateView supplies the view.
     */
    private ViewDataBinding viewDataBinding_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so the parent starts with every field filled. The
        // previous notifier is restored afterwards so later registrations from other components do
        // not reach this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // With no view (before onCreateView or after onDestroyView) lookups return null, so
        // onViewChanged would leave fields null rather than fail.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates map_fragment_layout through DataBindingUtil without attaching it to the
            // container, and the binding's root becomes the fragment view. The inflater comes from
            // the activity rather than the one passed in.
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.map_fragment_layout, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view field lets the destroyed hierarchy be released
        // while the fragment object lives on. onViewChanged assigns them again for the next view.
        contentView_ = null;
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        slideUpPanelLayout = null;
        relativeLayoutMapPlaceholder = null;
        mapFragmentControlsContainer = null;
        centerMapButton = null;
        relativeLayoutTopView = null;
        slidingPanelHandler = null;
        dummyFocusedItemInMap = null;
        imageViewArrowBack = null;
        relativeLayoutImagePart = null;
        satelliteButton = null;
        toggleButtonLocationPickingMode = null;
        relativeLayoutLocationPickingMode = null;
        buttonDroppedLocation = null;
        floorSelectionButton = null;
        imageViewSearch = null;
        textViewResultsCount = null;
        textViewShowList = null;
        TopHeader = null;
        pttButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity. Fragments are attached before onCreate, so calling
        // getActivity here is valid.
        Resources resources_ = this.getActivity().getResources();
        // Registers with the notifier onCreate has just installed. This must precede
        // onViewCreated, or onViewChanged and afterViews would never run.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelOffset truncates the scaled dimension to whole pixels. For example,
        // 10.7 px becomes 10.
        slidingPanelHandleHeight = resources_.getDimensionPixelOffset(R.dimen.sliding_panel_preview_user_height);
        slidingPanelMapLayersHeight = resources_.getDimensionPixelOffset(R.dimen.sliding_panel_preview_map_layers_height);
        slidingPanelClusterMinHeight = resources_.getDimensionPixelOffset(R.dimen.sliding_panel_preview_cluster_min_height);
        slidingPanelClusterMaxHeight = resources_.getDimensionPixelOffset(R.dimen.sliding_panel_preview_cluster_max_height);
        slidePanelCameraHeight = resources_.getDimensionPixelOffset(R.dimen.sliding_panel_preview_camera_height);
        slidePanelPinAddressHeight = resources_.getDimensionPixelOffset(R.dimen.sliding_panel_pin_address_height);
        centerMapButtonBottomMargin = resources_.getDimensionPixelOffset(R.dimen.center_map_button_margin_bottom);
        noHeightSlidingPanelValue = resources_.getDimensionPixelOffset(R.dimen.sliding_panel_no_height_value);
        // Reading arguments before restoreSavedInstanceState_ below means that, on recreation,
        // saved values for focusContactId, latitude, longitude, showPinOnSelectedAddress and
        // showBackButton replace the argument values. hideSearchPart is not in the saved state, so
        // it comes only from the arguments.
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        permissionsManager = PermissionsManager_.getInstance_(getActivity());
        // Both dialog helpers receive this fragment as their second argument, unlike the
        // activity-only managers.
        dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        chatManager = ChatManager_.getInstance_(getActivity());
        muteContactDialogHelper = MuteContactDialogHelper_.getInstance_(getActivity(), this);
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MapFragment_.FragmentBuilder_ builder() {
        return new MapFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast fixes the expected widget type for its id. A layout view of another type fails
        // here with ClassCastException, and an id absent from the layout leaves its field null.
        slideUpPanelLayout = ((SlidePanelLayout) hasViews.internalFindViewById(R.id.slideUpPanelLayout));
        relativeLayoutMapPlaceholder = hasViews.internalFindViewById(R.id.relativeLayoutMapPlaceholder);
        mapFragmentControlsContainer = hasViews.internalFindViewById(R.id.mapFragmentControlsContainer);
        centerMapButton = hasViews.internalFindViewById(R.id.centerMapButton);
        relativeLayoutTopView = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutTopView));
        slidingPanelHandler = hasViews.internalFindViewById(R.id.slidingPanelHandler);
        dummyFocusedItemInMap = hasViews.internalFindViewById(R.id.dummyFocusedItemInMap);
        imageViewArrowBack = ((ImageView) hasViews.internalFindViewById(R.id.imageViewArrowBack));
        relativeLayoutImagePart = ((ImageView) hasViews.internalFindViewById(R.id.relativeLayoutImagePart));
        satelliteButton = hasViews.internalFindViewById(R.id.satelliteButton);
        toggleButtonLocationPickingMode = ((FloatingToggleButton) hasViews.internalFindViewById(R.id.toggleButtonLocationPickingMode));
        relativeLayoutLocationPickingMode = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutLocationPickingMode));
        buttonDroppedLocation = ((Button) hasViews.internalFindViewById(R.id.buttonDroppedLocation));
        floorSelectionButton = ((FloorSelectionButton) hasViews.internalFindViewById(R.id.floorSelectionButton));
        imageViewSearch = ((ImageView) hasViews.internalFindViewById(R.id.imageViewSearch));
        textViewResultsCount = ((TextView) hasViews.internalFindViewById(R.id.textViewResultsCount));
        textViewShowList = ((TextView) hasViews.internalFindViewById(R.id.textViewShowList));
        TopHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.TopHeader));
        pttButton = ((PttButton) hasViews.internalFindViewById(R.id.pttButton));
        // Runs only after every field above is assigned, so afterViews can use all of them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            if (args_.containsKey(FOCUS_CONTACT_ID_ARG)) {
                focusContactId = args_.getString(FOCUS_CONTACT_ID_ARG);
            }
            if (args_.containsKey(LATITUDE_ARG)) {
                latitude = ((Double) args_.getSerializable(LATITUDE_ARG));
            }
            if (args_.containsKey(LONGITUDE_ARG)) {
                longitude = ((Double) args_.getSerializable(LONGITUDE_ARG));
            }
            if (args_.containsKey(SHOW_PIN_ON_SELECTED_ADDRESS_ARG)) {
                showPinOnSelectedAddress = args_.getBoolean(SHOW_PIN_ON_SELECTED_ADDRESS_ARG);
            }
            if (args_.containsKey(SHOW_BACK_BUTTON_ARG)) {
                showBackButton = args_.getBoolean(SHOW_BACK_BUTTON_ARG);
            }
            if (args_.containsKey(HIDE_SEARCH_PART_ARG)) {
                hideSearchPart = args_.getBoolean(HIDE_SEARCH_PART_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Some keys match the ARG constants, but they live in the saved-state bundle, not the
        // arguments bundle, so the two do not collide.
        outState.putString("focusContactId", focusContactId);
        outState.putSerializable("latitude", latitude);
        outState.putSerializable("longitude", longitude);
        outState.putBoolean("showPinOnSelectedAddress", showPinOnSelectedAddress);
        outState.putSerializable("panelState", panelState);
        outState.putStringArray("selectedContactsArray", selectedContactsArray);
        outState.putBoolean("isLocationPickingMode", isLocationPickingMode);
        outState.putBoolean("showSelectedContactsAsSearchResult", showSelectedContactsAsSearchResult);
        outState.putBoolean("isOnSearchMode", isOnSearchMode);
        // Read back with getInt, which returns 0 if the key is missing.
        outState.putInt("searchResultsCount", searchResultsCount);
        outState.putBoolean("mapFilterFragmentVisibility", mapFilterFragmentVisibility);
        outState.putBoolean("showBackButton", showBackButton);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState_) {
        if (savedInstanceState_ == null) {
            return ;
        }
        focusContactId = savedInstanceState_.getString("focusContactId");
        latitude = ((Double) savedInstanceState_.getSerializable("latitude"));
        longitude = ((Double) savedInstanceState_.getSerializable("longitude"));
        // getBoolean falls back to false for an absent key, so partially saved state resets these
        // flags to false.
        showPinOnSelectedAddress = savedInstanceState_.getBoolean("showPinOnSelectedAddress");
        // panelState is an enum stored as Serializable and cast back to
        // SlidePanelLayout.PanelState. If it was never set it restores as null.
        panelState = ((SlidePanelLayout.PanelState) savedInstanceState_.getSerializable("panelState"));
        selectedContactsArray = savedInstanceState_.getStringArray("selectedContactsArray");
        isLocationPickingMode = savedInstanceState_.getBoolean("isLocationPickingMode");
        showSelectedContactsAsSearchResult = savedInstanceState_.getBoolean("showSelectedContactsAsSearchResult");
        isOnSearchMode = savedInstanceState_.getBoolean("isOnSearchMode");
        searchResultsCount = savedInstanceState_.getInt("searchResultsCount");
        mapFilterFragmentVisibility = savedInstanceState_.getBoolean("mapFilterFragmentVisibility");
        showBackButton = savedInstanceState_.getBoolean("showBackButton");
    }

    @Override
    protected void onToggleButtonLocationPickingChecked(final boolean isChecked) {
        // Whatever thread calls this, the parent body runs on the main thread through
        // UiThreadExecutor with no delay. The caller does not wait for it or get its result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // MapFragment_.super reaches the parent implementation from inside the anonymous
                // Runnable. Calling the override instead would post again on every run and never
                // reach the parent.
                MapFragment_.super.onToggleButtonLocationPickingChecked(isChecked);
            }
        }
        , 0);
    }

    @Override
    protected void setToggleButtonPolygonMode(final boolean isPolygonMode) {
        // Same main-thread dispatch as above, for the polygon-mode toggle. The caller returns
        // before the parent applies it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapFragment_.super.setToggleButtonPolygonMode(isPolygonMode);
            }
        }
        , 0);
    }

    @Override
    protected void setPttStateUiThread(final PttState pttState) {
        // The parent's name says it needs the UI thread. This override posts it there, so callers
        // on any thread reach the parent on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapFragment_.super.setPttStateUiThread(pttState);
            }
        }
        , 0);
    }

    @Override
    protected void onPttStateChanged(final UIContactPttStateChangedEvent uiEvent) {
        // An incoming PTT state event is handed to the parent on the main thread. Events posted
        // one after another are queued rather than run at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapFragment_.super.onPttStateChanged(uiEvent);
            }
        }
        , 0);
    }

    @Override
    protected void setPttStateDelayed(final PttState pttState) {
        // The parent runs on the BackgroundExecutor pool after a 50 ms delay instead of on the
        // calling thread. So the state change lands at least 50 ms later and off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 50 , "") {


            @Override
            public void execute() {
                // Any Throwable from the parent is passed to the default uncaught-exception
                // handler, so failures on the pool thread are reported like other uncaught crashes
                // instead of stopping inside the executor.
                try {
                    MapFragment_.super.setPttStateDelayed(pttState);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MapFragment_.FragmentBuilder_, MapFragment>
    {


        @Override
        public MapFragment build() {
            // Creates the subclass so the injection and dispatch overrides apply, and attaches the
            // arguments collected by the setters below.
            MapFragment_ fragment_ = new MapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores one value under its ARG key and returns the builder, so calls chain,
         * e.g. builder().latitude(lat).longitude(lng).build().
         */
        public MapFragment_.FragmentBuilder_ focusContactId(String focusContactId) {
            args.putString(MapFragment_.FOCUS_CONTACT_ID_ARG, focusContactId);
            return this;
        }

        /**
         * Stored as Serializable, so a null Double is kept under the key and read back as null by
         * injectFragmentArguments_.
         */
        public MapFragment_.FragmentBuilder_ latitude(Double latitude) {
            args.putSerializable(MapFragment_.LATITUDE_ARG, latitude);
            return this;
        }

        public MapFragment_.FragmentBuilder_ longitude(Double longitude) {
            args.putSerializable(MapFragment_.LONGITUDE_ARG, longitude);
            return this;
        }

        public MapFragment_.FragmentBuilder_ showPinOnSelectedAddress(boolean showPinOnSelectedAddress) {
            args.putBoolean(MapFragment_.SHOW_PIN_ON_SELECTED_ADDRESS_ARG, showPinOnSelectedAddress);
            return this;
        }

        public MapFragment_.FragmentBuilder_ showBackButton(boolean showBackButton) {
            args.putBoolean(MapFragment_.SHOW_BACK_BUTTON_ARG, showBackButton);
            return this;
        }

        public MapFragment_.FragmentBuilder_ hideSearchPart(boolean hideSearchPart) {
            args.putBoolean(MapFragment_.HIDE_SEARCH_PART_ARG, hideSearchPart);
            return this;
        }

    }

}
