/*
 * Subclass of PrivacyAndTermsSettingsFragment that injects the service connection manager and
 * dialog helper and binds the page's widgets. onCreate makes this instance's notifier current
 * around init_, so the fragment registers itself as a listener before super.onCreate, and then
 * restores the previous notifier. onCreateView inflates privacy_and_terms_settings with data
 * binding if the parent returns no view. onViewCreated fires the notifier so onViewChanged fills
 * the header and four row fields and calls afterViews. onDestroyView nulls these references, and
 * builder() creates instances carrying the builder's arguments.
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

public final class PrivacyAndTermsSettingsFragment_
    extends PrivacyAndTermsSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is kept and restored after super.onCreate, so later registrations
        // elsewhere do not land on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // There is no root before onCreateView or after onDestroyView, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Data-binding inflation is a fallback used only when the parent supplies no view. It is
        // not attached to the container because the fragment manager does that.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.privacy_and_terms_settings, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the row fields makes the parent's null checks in onResume and onPause skip them
        // until onViewChanged assigns them again.
        contentView_ = null;
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        imageViewArrowBack = null;
        textViewHeader = null;
        constraintLayoutTermsAndConditions = null;
        constraintLayoutPrivacyPolicy = null;
        constraintLayoutLicense = null;
        constraintCopyright = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged now that contentView_ is set, so the row fields are filled before
        // onResume installs the click listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrivacyAndTermsSettingsFragment_.FragmentBuilder_ builder() {
        return new PrivacyAndTermsSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageViewArrowBack = ((ImageView) hasViews.internalFindViewById(R.id.imageViewArrowBack));
        textViewHeader = ((TextView) hasViews.internalFindViewById(R.id.textViewHeader));
        // An id absent from the layout leaves its field null, which the parent's null checks
        // tolerate.
        constraintLayoutTermsAndConditions = ((ConstraintLayout) hasViews.internalFindViewById(R.id.constraintLayoutTermsAndConditions));
        constraintLayoutPrivacyPolicy = ((ConstraintLayout) hasViews.internalFindViewById(R.id.constraintLayoutPrivacyPolicy));
        constraintLayoutLicense = ((ConstraintLayout) hasViews.internalFindViewById(R.id.constraintLayoutLicense));
        constraintCopyright = ((ConstraintLayout) hasViews.internalFindViewById(R.id.constraintCopyright));
        // afterViews runs only once all six fields are assigned.
        afterViews();
    }

    private void init_(Bundle savedInstanceState) {
        // Lands on this fragment's notifier because onCreate made it current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(getActivity());
        // Both beans are set before super.onCreate runs.
        dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
    }

    private ViewDataBinding viewDataBinding_;

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored bean; the result is null when that class was never put.
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<PrivacyAndTermsSettingsFragment_.FragmentBuilder_, PrivacyAndTermsSettingsFragment>
    {


        @Override
        public PrivacyAndTermsSettingsFragment build() {
            // Returns the subclass so injection and view lookups take place, and the builder's
            // args become the fragment's arguments.
            PrivacyAndTermsSettingsFragment_ fragment_ = new PrivacyAndTermsSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
