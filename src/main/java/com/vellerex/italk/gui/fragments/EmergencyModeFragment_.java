/*
 * Subclass of EmergencyModeFragment that supplies its wiring. onCreate loads the string resource
 * and the shared manager instances and restores the dialog flag. onCreateView inflates the layout
 * through data binding, and onViewCreated triggers onViewChanged, which looks up each annotated
 * view and then calls afterViews. The methods the parent marks for the UI thread are overridden to
 * hand the parent's body to UiThreadExecutor, and playEmergencyTickSound is sent to
 * BackgroundExecutor, so callers on any thread reach the intended thread. onDestroyView clears the
 * view references, so parent code reached later sees null views and skips them.
 */
package com.vellerex.italk.gui.fragments;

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
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.EmergencyManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Instances built through builder() are this subclass, so they get the wiring below.
 */
public final class EmergencyModeFragment_
    extends EmergencyModeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives this fragment's registration in init_ and later notifies it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private ViewDataBinding viewDataBinding_;
    /**
     * Per-fragment store behind BeanHolder; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run before super.onCreate so beans and the restored flag are ready.
        // Registration goes to this fragment's own notifier, and the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so lookups return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the layout is inflated with data
        // binding using the activity's inflater.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            LayoutInflater bindingInflater = LayoutInflater.from(getActivity());
            viewDataBinding_ = DataBindingUtil.inflate(bindingInflater, R.layout.fragment_emergency_mode, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields after super.onDestroyView lets the old views be collected while
        // the fragment lives on, and the parent's null checks turn later UI updates into no-ops.
        super.onDestroyView();
        this.contentView_ = null;
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        this.textViewInitiatedEmergencyMode = null;
        this.textViewCountDown = null;
        this.buttonCancel = null;
        this.textViewEmergencyCallState = null;
        this.textViewContactDisplayName = null;
        this.relativeLayoutEndEmergencyCall = null;
        this.relativeLayoutInitiateEmergencyMode = null;
        this.imageViewArrowBack = null;
    }

    /**
     * Resolves the string and every manager from the activity, so the fragment must be attached;
     * DialogHelper_ also receives this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        emergency_mode_no_contact = resources_.getString(R.string.emergency_mode_no_contact);
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        emergencyManager = EmergencyManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        emergencyDialogHelper = DialogHelper_.getInstance_(getActivity(), this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound and afterViews runs only after super.onViewCreated has completed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EmergencyModeFragment_ .FragmentBuilder_ builder() {
        return new EmergencyModeFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    /**
     * Each lookup returns null if the id is absent from the inflated layout; afterViews runs only
     * after all eight fields are assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewInitiatedEmergencyMode = ((TextView) hasViews.internalFindViewById(R.id.textViewInitiatedEmergencyMode));
        textViewCountDown = ((TextView) hasViews.internalFindViewById(R.id.textViewCountDown));
        buttonCancel = ((Button) hasViews.internalFindViewById(R.id.buttonCancel));
        textViewEmergencyCallState = ((TextView) hasViews.internalFindViewById(R.id.textViewEmergencyCallState));
        textViewContactDisplayName = ((TextView) hasViews.internalFindViewById(R.id.textViewContactDisplayName));
        relativeLayoutEndEmergencyCall = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutEndEmergencyCall));
        relativeLayoutInitiateEmergencyMode = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutInitiateEmergencyMode));
        imageViewArrowBack = ((ImageView) hasViews.internalFindViewById(R.id.imageViewArrowBack));
        afterViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_.
        outState.putBoolean("showCancelEmergencyDialog", this.showCancelEmergencyDialog);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Without a bundle, the flag keeps its false default.
        this.showCancelEmergencyDialog = savedInstanceState.getBoolean("showCancelEmergencyDialog");
    }

    @Override
    protected void showEmergencyViews() {
        // Hands the parent's body to UiThreadExecutor with no delay; the four UI-thread overrides
        // below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmergencyModeFragment_.super .showEmergencyViews();
            }
        }
        , 0);
    }

    @Override
    protected void decrementTimer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmergencyModeFragment_.super .decrementTimer();
            }
        }
        , 0);
    }

    @Override
    protected void setEmergencyCallData(final String contactDisplayName, final boolean isConnected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmergencyModeFragment_.super .setEmergencyCallData(contactDisplayName, isConnected);
            }
        }
        , 0);
    }

    @Override
    protected void setEmergencyCallConnectivityData(final boolean isConnected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmergencyModeFragment_.super .setEmergencyCallConnectivityData(isConnected);
            }
        }
        , 0);
    }

    @Override
    protected void setEmergencyCallDurationTime() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmergencyModeFragment_.super .setEmergencyCallDurationTime();
            }
        }
        , 0);
    }

    @Override
    protected void playEmergencyTickSound() {
        // Runs the parent's body on BackgroundExecutor; any Throwable it throws is forwarded to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EmergencyModeFragment_.super .playEmergencyTickSound();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the wired subclass and attaches the arguments collected by the builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<EmergencyModeFragment_ .FragmentBuilder_ , EmergencyModeFragment>
    {


        @Override
        public EmergencyModeFragment build() {
            EmergencyModeFragment_ fragment_ = new EmergencyModeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
