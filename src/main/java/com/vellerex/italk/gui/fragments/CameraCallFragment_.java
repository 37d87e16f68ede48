/*
 * Wraps CameraCallFragment to fill in its contactId argument, its VoiceManager and its four views,
 * and to postpone closeCall. init_ runs before super.onCreate: it registers the view listener,
 * copies contactId from the arguments and looks up VoiceManager. Once the view is created, the
 * notifier calls onViewChanged, which assigns the views and then calls afterView. afterView needs
 * surfaceViewRemote, viewTouchPart and contactId to be set already. builder() returns a
 * FragmentBuilder_ that stores contactId under CONTACT_ID_ARG, and injectFragmentArguments_ reads
 * it back from the same key.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

public final class CameraCallFragment_ extends CameraCallFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener, org.androidannotations.api.bean.BeanHolder {

    public final static String CONTACT_ID_ARG = "contactId";
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private final java.util.Map<Class<?>, Object> beans_ = new java.util.HashMap<Class<?> , Object>();
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous one.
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
            // The fallback layout must contain all four ids that onViewChanged looks up.
            contentView_ = inflater.inflate(com.vellerex.italk.R.layout.fragment_camera_call, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the content view and the bound views, so internalFindViewById returns null until
        // a new view is created.
        contentView_ = null;
        viewTouchPart = null;
        hidePart = null;
        surfaceViewRemote = null;
        buttonCloseCamera = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so contactId is already known when the base
        // class starts.
        injectFragmentArguments_();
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
        // afterView dereferences surfaceViewRemote and viewTouchPart, and onResume dereferences
        // buttonCloseCamera, so the layout has to supply these ids.
        viewTouchPart = ((android.view.View) hasViews.internalFindViewById(com.vellerex.italk.R.id.viewTouchPart));
        hidePart = ((android.view.View) hasViews.internalFindViewById(com.vellerex.italk.R.id.hidePart));
        surfaceViewRemote = ((com.vellerex.italk.gui.views.widgets.AppSurfaceView) hasViews.internalFindViewById(com.vellerex.italk.R.id.surfaceViewRemote));
        buttonCloseCamera = ((android.widget.Button) hasViews.internalFindViewById(com.vellerex.italk.R.id.buttonCloseCamera));
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CONTACT_ID_ARG)) {
                // contactId stays unchanged, and null on a fresh instance, when the arguments lack
                // this key.
                contactId = ((String) args_.getString(CONTACT_ID_ARG));
            }
        }
    }

    // Finishes the activity on the UI thread after a one-second delay
    @Override
    protected void closeCall() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call runs CameraCallFragment.closeCall rather than this
                // override, so nothing recurses. Its null-activity check covers the fragment
                // detaching during the one-second delay.
                CameraCallFragment_.super.closeCall();
            }


        }
        , 1000);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CameraCallFragment>
    {


        public FragmentBuilder_ contactId(String contactId) {
            // The value travels in the arguments bundle that build() hands to setArguments.
            args.putString(CONTACT_ID_ARG, contactId);
            return this;
        }

        @Override
        public CameraCallFragment build() {
            CameraCallFragment_ fragment_ = new CameraCallFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
