/*
 * Wires BottomNotificationFragment before and after its own lifecycle code runs. onCreate fills
 * the manager and helper fields from each getInstance_ factory, using the host activity.
 * onCreateView keeps the superclass's view or inflates fragment_bottom_notification. onViewCreated
 * then binds bottomNotificationView. The class also makes updatePttToInfoMessageWithDelay run its
 * superclass body 4000 ms later on the UI thread, and onDestroyView drops the view references.
 */
package com.vellerex.italk.gui.fragments;

/**
 * Injects the managers and helpers into BottomNotificationFragment and binds its notification
 * view; the activities' layouts declare this class as their bottom notification fragment.
 */
public final class BottomNotificationFragment_ extends BottomNotificationFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener, org.androidannotations.api.bean.BeanHolder {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private final java.util.Map<Class<?>, Object> beans_ = new java.util.HashMap<Class<?> , Object>();
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The swap covers only init_ and super.onCreate, so the listener registered in init_ joins
        // this fragment's own notifier; the previous notifier is put back afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Gives null whenever no view is held, that is before onCreateView and after
        // onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass returned null, without attaching to the container.
            contentView_ = inflater.inflate(com.vellerex.italk.R.layout.fragment_bottom_notification, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Code running after this point must expect bottomNotificationView to be null.
        bottomNotificationView = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All of these are assigned before super.onCreate, so the superclass's onCreate can
        // already use them; getActivity() must be non-null here.
        bottomNotificationHelper = com.vellerex.italk.gui.views.helpers.BottomNotificationHelper_.getInstance_(getActivity(), this);
        voiceManager = com.vellerex.italk.gui.managers.VoiceManager_.getInstance_(getActivity());
        dialogHelper = com.vellerex.italk.gui.views.helpers.DialogHelper_.getInstance_(getActivity(), this);
        applicationDataManager = com.vellerex.italk.gui.managers.ApplicationDataManager_.getInstance_(getActivity());
        settingsManager = com.vellerex.italk.gui.managers.SettingsManager_.getInstance_(getActivity());
        addressBookManager = com.vellerex.italk.gui.managers.AddressBookManager_.getInstance_(getActivity());
        activityManager = com.vellerex.italk.gui.managers.ActivityManager_.getInstance_(getActivity());
        locationManager = com.vellerex.italk.gui.managers.LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listener registered in init_, which binds
        // bottomNotificationView; no afterViews hook is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void updatePttToInfoMessageWithDelay() {
        // Each call schedules a separate run; nothing here cancels a run that is still pending.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BottomNotificationFragment_.super.updatePttToInfoMessageWithDelay();
            }
        }, 4000L);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class never passed to putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Null if the layout lacks this id; a ClassCastException if the id belongs to another
        // widget type.
        bottomNotificationView = ((com.vellerex.italk.gui.views.widgets.BottomNotificationView) hasViews.internalFindViewById(com.vellerex.italk.R.id.bottom_notification_view));
    }
}
