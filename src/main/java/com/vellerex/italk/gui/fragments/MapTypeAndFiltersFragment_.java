/*
 * Connects a map type and filter fragment to its view. onCreate obtains SettingsManager,
 * MapManager and LocationManager for the host activity and registers the fragment with its own
 * notifier. onCreateView inflates the layout through data binding unless the superclass already
 * returned a view. onViewCreated triggers onViewChanged, which finds the radio group and both
 * switches and then calls afterViews. onDestroyView unbinds the binding and clears the widget
 * references.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.LocationManager_;
import com.vellerex.italk.gui.managers.MapManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the managers, binds the views of fragment_map_type_and_filters and calls
 * afterViews. Create instances through builder() so this subclass is the one used.
 */
public final class MapTypeAndFiltersFragment_
        extends MapTypeAndFiltersFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Only listeners registered while this is the current notifier receive its onViewChanged
     * calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Set only when this class inflated the layout; it stays null when the superclass supplied the
     * view, hence the null check in onDestroyView.
     */
    private ViewDataBinding viewDataBinding_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the registration in init_, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // All three managers are already set when the superclass's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the view's lifetime, so lookups then give null fields.
        return (this.contentView_ == null) ? null : (T) this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Uses an inflater built from the activity rather than the one passed in; attachToRoot
            // is false because the fragment manager attaches the view.
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_map_type_and_filters, container, false);
            // The binding's root becomes the fragment's view and the base for
            // internalFindViewById.
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        if (viewDataBinding_ != null) {
            // Releases the binding from the view being destroyed before the reference is dropped.
            viewDataBinding_.unbind();
            viewDataBinding_ = null;
        }
        // Clearing these keeps the old widgets from being held while the fragment lives on without
        // a view.
        radioGroupMapTypeOptions = null;
        switchFilterCameras = null;
        switchFilterUsers = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        settingsManager = SettingsManager_.getInstance_(getActivity());
        mapManager = MapManager_.getInstance_(getActivity());
        // getActivity() is available because the fragment is attached before onCreate.
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the fields and calls afterViews each time a new view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MapTypeAndFiltersFragment_.FragmentBuilder_ builder() {
        return new MapTypeAndFiltersFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A later bean of the same class overwrites the earlier one.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the id is missing, and the cast throws if the widget has
        // another type.
        radioGroupMapTypeOptions = (RadioGroup) hasViews.internalFindViewById(R.id.radioGroupMapTypeOptions);
        switchFilterCameras = (SwitchCompat) hasViews.internalFindViewById(R.id.switchFilterCameras);
        switchFilterUsers = (SwitchCompat) hasViews.internalFindViewById(R.id.switchFilterUsers);
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<MapTypeAndFiltersFragment_.FragmentBuilder_, MapTypeAndFiltersFragment> {

        @Override
        public MapTypeAndFiltersFragment build() {
            MapTypeAndFiltersFragment_ fragment_ = new MapTypeAndFiltersFragment_();
            // Returns the subclass so injection and binding run, with the builder's arguments
            // attached.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
