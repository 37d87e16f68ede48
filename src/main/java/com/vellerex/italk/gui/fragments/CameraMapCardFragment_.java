/*
 * Wraps CameraMapCardFragment to fill in its cameraId argument, two managers and two views,
 * inflating its layout through data binding. init_ reads cameraId and looks up AddressBookManager
 * and VoiceManager before super.onCreate. After onViewCreated, the notifier calls onViewChanged,
 * which assigns textViewCameraName and callCameraButton and then calls afterViews.
 * setCameraDisplayName is overridden so the base version always runs as a UI-thread task,
 * including when setupCamera or the event handler calls it. builder() stores cameraId under
 * CAMERA_ID_ARG.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

public final class CameraMapCardFragment_ extends CameraMapCardFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener, org.androidannotations.api.bean.BeanHolder {

    public final static String CAMERA_ID_ARG = "cameraId";
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private final java.util.Map<Class<?>, Object> beans_ = new java.util.HashMap<Class<?> , Object>();
    private android.view.View contentView_;
    /**
     * Set only when this class inflates the layout itself, not when the superclass supplies a
     * view.
     */
    private androidx.databinding.ViewDataBinding viewDataBinding_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated through DataBindingUtil, and the binding's root becomes the
            // content view.
            viewDataBinding_ = androidx.databinding.DataBindingUtil.inflate(android.view.LayoutInflater.from(getActivity()), com.vellerex.italk.R.layout.fragment_camera_map_card, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The binding is unbound before its reference is dropped, so it no longer refers to the
        // destroyed views.
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        textViewCameraName = null;
        callCameraButton = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        addressBookManager = com.vellerex.italk.gui.managers.AddressBookManager_.getInstance_(getActivity());
        voiceManager = com.vellerex.italk.gui.managers.VoiceManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        textViewCameraName = ((android.widget.TextView) hasViews.internalFindViewById(com.vellerex.italk.R.id.textViewCameraName));
        callCameraButton = ((android.widget.FrameLayout) hasViews.internalFindViewById(com.vellerex.italk.R.id.callCameraButton));
        // afterViews leads to setCameraDisplayName, which this class runs as a UI-thread task
        // rather than directly.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CAMERA_ID_ARG)) {
                // cameraId stays unchanged when the key is missing. setupCamera can still assign
                // it later.
                cameraId = ((String) args_.getString(CAMERA_ID_ARG));
            }
        }
    }

    // Updates the displayed name on the UI thread
    @Override
    protected void setCameraDisplayName() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call runs the base method, which checks again that
                // textViewCameraName is non-null at the moment the task runs.
                CameraMapCardFragment_.super.setCameraDisplayName();
            }


        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CameraMapCardFragment>
    {


        public FragmentBuilder_ cameraId(String cameraId) {
            // The value travels in the arguments bundle that build() hands to setArguments.
            args.putString(CAMERA_ID_ARG, cameraId);
            return this;
        }

        @Override
        public CameraMapCardFragment build() {
            CameraMapCardFragment_ fragment_ = new CameraMapCardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
