/*
 * Builds and sets up the general settings page. builder() returns a FragmentBuilder_ whose build
 * always makes this subclass and passes it the collected arguments. onCreate registers the
 * fragment with its own view-change notifier and inflates preferences_general. The list view that
 * PreferenceFragmentCompat creates is kept in contentView_. After onViewCreated, the notifier
 * calls onViewChanged, which runs the parent's afterViews so the background and divider are
 * applied to a view that exists. The bean map holds objects per class for this fragment only.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.vellerex.italk.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds the preferences of preferences_general and calls afterViews through the AndroidAnnotations
 * view-change notifier.
 */
public final class GeneralSettingsFragment_
    extends GeneralSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired from onViewCreated, so its single listener, this fragment, is called again on each
     * view recreation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * One entry per class: putting a bean for a class already present overwrites it, and getBean
     * on an absent class yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes init_'s registration go to it and not to whichever
        // notifier was current. The saved one is restored once preferences are added.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The preference manager exists only after super.onCreate, so preferences are added after
        // it.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_general);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout of its own is inflated here. The superclass's preference list view is the one
        // stored and searched.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the old view hierarchy, and internalFindViewById returns null until a new view
        // is created.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener registered in init_ during onCreate is what turns this into a call to
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GeneralSettingsFragment_.FragmentBuilder_ builder() {
        return new GeneralSettingsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GeneralSettingsFragment_.FragmentBuilder_, GeneralSettingsFragment>
    {

        @Override
        public GeneralSettingsFragment build() {
            GeneralSettingsFragment_ fragment_ = new GeneralSettingsFragment_();
            // Arguments go on before the fragment is returned, while it is not yet attached to any
            // activity.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
