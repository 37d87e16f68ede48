/*
 * Extends the camera list fragment with the AndroidAnnotations wiring it depends on. It looks up
 * the manager singletons, inflates the layout, binds the three views and restores the saved scroll
 * position and query. In onCreate, this instance's notifier is swapped in so that init_ registers
 * the fragment on it. After the view is created, that notifier calls onViewChanged, which binds
 * the views and runs afterView. onDestroyView clears the view fields so that no stale views are
 * kept between view lifecycles.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CamerasFragment_
    extends CamerasFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the duration of init_ and the superclass
        // onCreate, then put back, so the registration in init_ reaches this fragment's own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has set the content view, and again after onDestroyView
        // clears it.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass view is used when it provides one. Otherwise the cameras layout is
        // inflated without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_cameras, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling these fields lets the checks in the superclass detect that no view exists.
        recyclerView = null;
        textViewNoCameras = null;
        textViewNoResult = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        activityManager = ActivityManager_.getInstance_(getActivity());
        // Runs before the superclass onCreate, so the restored query and scroll position are in
        // place before onResume uses them.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CamerasFragment_.FragmentBuilder_ builder() {
        return new CamerasFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T>T getBean(Class<T> beanClass) {
        // Beans are stored by their exact class. A class never put returns null.
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        textViewNoCameras = ((TextView) hasViews.internalFindViewById(R.id.textViewNoCameras));
        textViewNoResult = ((TextView) hasViews.internalFindViewById(R.id.textViewNoResult));
        // Runs only after all three views are bound, because afterView reads recyclerView.
        afterView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the superclass call, so it writes the scroll position the superclass has just
        // captured.
        outState.putInt("scrollPosition", scrollPosition);
        outState.putString("filterQuery", filterQuery);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        scrollPosition = savedInstanceState.getInt("scrollPosition");
        filterQuery = savedInstanceState.getString("filterQuery");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CamerasFragment_.FragmentBuilder_, CamerasFragment>
    {


        @Override
        public CamerasFragment build() {
            // Builds the concrete subclass, so the bindings above run, and passes the builder's
            // arguments on.
            CamerasFragment_ fragment_ = new CamerasFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
