/*
 * Subclass of PrivacyPolicySettingsFragment that injects the dialog helper and service connection
 * manager and binds the page's widgets. onCreate makes this instance's notifier current while
 * init_ registers the fragment, then restores the previous one. onCreateView inflates
 * privacy_policy_settings with data binding when the parent returns no view. onViewCreated fires
 * the notifier so onViewChanged fills the header and three row fields before afterViews.
 * onDestroyView clears them again, and builder() creates instances with the builder's arguments.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivacyPolicySettingsFragment_
    extends PrivacyPolicySettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved so it can be restored after super.onCreate, leaving this
        // fragment's notifier with only its own listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation through data binding happens only if the parent returns null, and the view is
        // not attached because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.privacy_policy_settings, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the row fields makes the parent's onResume and onPause skip them until
        // onViewChanged runs again.
        contentView_ = null;
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        imageViewArrowBack = null;
        textViewHeader = null;
        constraintLayoutProvider = null;
        constraintLayoutDevelopers = null;
        constraintLayoutDeviceInfo = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with contentView_ set, so the rows are found before onResume installs
        // listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrivacyPolicySettingsFragment_.FragmentBuilder_ builder() {
        return new PrivacyPolicySettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageViewArrowBack = ((ImageView) hasViews.internalFindViewById(R.id.imageViewArrowBack));
        textViewHeader = ((TextView) hasViews.internalFindViewById(R.id.textViewHeader));
        // A row id missing from the layout leaves its field null, which the parent's null checks
        // skip.
        constraintLayoutProvider = ((ConstraintLayout) hasViews.internalFindViewById(R.id.constraintLayoutProvider));
        constraintLayoutDevelopers = ((ConstraintLayout) hasViews.internalFindViewById(R.id.constraintLayoutDevelopers));
        constraintLayoutDeviceInfo = ((ConstraintLayout) hasViews.internalFindViewById(R.id.constraintLayoutDeviceInfo));
        // Called after all five fields are assigned.
        afterViews();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Registration happened first, on this fragment's notifier; the beans are then set before
        // super.onCreate.
        dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(getActivity());
    }

    private ViewDataBinding viewDataBinding_;

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast; null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<PrivacyPolicySettingsFragment_.FragmentBuilder_, PrivacyPolicySettingsFragment>
    {



        @Override
        public PrivacyPolicySettingsFragment build() {
            // Always creates the subclass so injection and view binding take place, and the
            // builder's args become the fragment's arguments.
            PrivacyPolicySettingsFragment_ fragment_ = new PrivacyPolicySettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
