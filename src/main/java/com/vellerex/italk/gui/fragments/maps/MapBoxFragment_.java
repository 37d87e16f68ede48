/*
 * Fills the fields of MapBoxFragment with arguments, app-wide managers, the map adapter and saved
 * state before the parent's onCreate runs, then starts the parent's post-view hooks once the view
 * exists. onCreate installs this instance's OnViewChangedNotifier while init_ runs, so the
 * registration in init_ lands on it. onViewCreated then fires that notifier, which calls
 * onViewChanged, then baseMapAfterViews, then afterViews. FragmentBuilder_ writes arguments under
 * the same key constants that injectFragmentArguments_ reads back. internalFindViewById searches
 * the view kept from onCreateView.
 */
package com.vellerex.italk.gui.fragments.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.DisplayAppManager_;
import com.vellerex.italk.gui.managers.LanguageManager_;
import com.vellerex.italk.gui.managers.LocationManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.views.adapters.mapsAdpter.MapBoxAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapBoxFragment_
    extends MapBoxFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_. A key changed on
     * only one side means that argument is silently never read.
     */
    public final static String FOCUS_CONTACT_ID_ARG = "focusContactId";
    public final static String LATITUDE_ARG = "latitude";
    public final static String LONGITUDE_ARG = "longitude";
    public final static String SHOW_PIN_ON_SELECTED_ADDRESS_ARG = "showPinOnSelectedAddress";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for the BeanHolder contract, keyed by class. Only getBean and putBean touch
     * it, and it lives as long as the fragment instance.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run before super.onCreate so the parent sees injected fields. The notifier
        // swap makes init_ register with this fragment's notifier, and the restore below keeps
        // other components created later from registering into it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so lookups yield
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins. Only when it returns null is fragment_map_box
        // inflated, unattached, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(com.vellerex.italk.R.layout.fragment_map_box, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes internalFindViewById return null once the view hierarchy is
        // gone.
        contentView_ = null;
    }

    /**
     * Arguments and saved state fill different fields here, so their order does not matter.
     * Listener registration has to happen before onViewCreated fires the notifier, and the
     * parent's baseMapAfterInject runs before afterInject.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        languageManager = LanguageManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        mapBoxAdapter = MapBoxAdapter_.getInstance_(getActivity(), this);
        displayAppManager = DisplayAppManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.baseMapAfterInject();
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MapBoxFragment_.FragmentBuilder_ builder() {
        return new MapBoxFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast of whatever putBean stored. A class never put returns null.
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // With no arguments bundle every field keeps its default. A key that is absent is skipped,
        // but a key stored with a null Double sets latitude or longitude to null.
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
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectedFloorBuilding is read back with a HashMap cast. The parent's saved Bundle is
        // nested under its own key so it survives recreation whole.
        outState.putSerializable("selectedFloorBuilding", selectedFloorBuilding);
        outState.putBundle("savedInstanceState", savedInstanceState);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState_) {
        // On a first creation there is nothing to restore, and the fields keep their defaults.
        if (savedInstanceState_ == null) {
            return ;
        }
        selectedFloorBuilding = ((HashMap) savedInstanceState_.getSerializable("selectedFloorBuilding"));
        savedInstanceState = savedInstanceState_.getBundle("savedInstanceState");
    }

    public void onViewChanged(HasViews hasViews) {
        // The base map hook runs before the subclass hook, so afterViews can rely on what
        // baseMapAfterViews sets up.
        baseMapAfterViews();
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MapBoxFragment>
    {


        @Override
        public MapBoxFragment build() {
            // Builds the subclass rather than MapBoxFragment itself, so injection and the view
            // hooks above take effect while callers see the parent type.
            MapBoxFragment_ fragment_ = new MapBoxFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ focusContactId(String focusContactId) {
            args.putString(MapBoxFragment_.FOCUS_CONTACT_ID_ARG, focusContactId);
            return this;
        }

        public FragmentBuilder_ latitude(Double latitude) {
            args.putSerializable(MapBoxFragment_.LATITUDE_ARG, latitude);
            return this;
        }

        public FragmentBuilder_ longitude(Double longitude) {
            args.putSerializable(MapBoxFragment_.LONGITUDE_ARG, longitude);
            return this;
        }

        public FragmentBuilder_ showPinOnSelectedAddress(boolean showPinOnSelectedAddress) {
            args.putBoolean(MapBoxFragment_.SHOW_PIN_ON_SELECTED_ADDRESS_ARG, showPinOnSelectedAddress);
            return this;
        }

    }

}
