/*
 * Wraps CallLogListFragment to fill in its manager fields, look up its views and keep its scroll
 * position across recreation. onCreate makes this fragment's OnViewChangedNotifier the current one
 * while init_ registers the fragment as a listener and fetches the managers, then puts the
 * previous notifier back. onCreateView supplies the content view. onViewCreated then fires the
 * notifier, which calls onViewChanged to assign the view fields before afterViews runs. The scroll
 * position goes into the instance-state bundle under "scrollPosition" and comes back out in init_.
 */
package com.vellerex.italk.gui.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

public final class CallLogListFragment_ extends CallLogListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener, org.androidannotations.api.bean.BeanHolder {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private final java.util.Map<Class<?>, Object> beans_ = new java.util.HashMap<Class<?> , Object>();
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that the static registerOnViewChangedListener
        // call adds this fragment to its own notifier. It is swapped back afterwards so later
        // registrations by other components are unaffected.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the superclass already sees its managers,
        // maxPinnedContacts and restored scrollPosition when its own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. The cast is unchecked, so a
        // view of the wrong type only fails where the caller assigns it.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A non-null view from the superclass wins, and fragment_recent_calls is inflated only as
        // a fallback. attachToRoot is false because the fragment framework adds the returned view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(com.vellerex.italk.R.layout.fragment_recent_calls, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped so a fragment kept without its view does not hold the
        // old hierarchy. They are assigned again on the next onViewCreated.
        contentView_ = null;
        recyclerView = null;
        textViewNoResult = null;
        searchAndSettingsPanel = null;
        contactQuickActionsBar = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        // Needs the fragment to be attached, because getActivity() is dereferenced here and for
        // every manager lookup below.
        android.content.res.Resources resources_ = getActivity().getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        maxPinnedContacts = resources_.getInteger(com.vellerex.italk.R.integer.pinned_contacts_num);
        addressBookManager = com.vellerex.italk.gui.managers.AddressBookManager_.getInstance_(getActivity());
        voiceManager = com.vellerex.italk.gui.managers.VoiceManager_.getInstance_(getActivity());
        activityManager = com.vellerex.italk.gui.managers.ActivityManager_.getInstance_(getActivity());
        chatManager = com.vellerex.italk.gui.managers.ChatManager_.getInstance_(getActivity());
        muteContactDialogHelper = com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper_.getInstance_(getActivity(), this);
        settingsManager = com.vellerex.italk.gui.managers.SettingsManager_.getInstance_(getActivity());
        displayAppManager = com.vellerex.italk.gui.managers.DisplayAppManager_.getInstance_(getActivity());
        applicationDataManager = com.vellerex.italk.gui.managers.ApplicationDataManager_.getInstance_(getActivity());
        dialogHelper = com.vellerex.italk.gui.views.helpers.DialogHelper_.getInstance_(getActivity(), this);
        // Runs last, so scrollPosition is restored before super.onCreate and before any view
        // exists.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the superclass has handled the new view, so onViewChanged sees a
        // complete content view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put. putBean replaces any earlier bean stored
        // for the same class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Any lookup yields null if the id is absent from the layout; afterViews runs only after
        // all four fields are assigned.
        recyclerView = ((androidx.recyclerview.widget.RecyclerView) hasViews.internalFindViewById(com.vellerex.italk.R.id.recyclerView));
        textViewNoResult = ((android.widget.TextView) hasViews.internalFindViewById(com.vellerex.italk.R.id.textViewNoResult));
        searchAndSettingsPanel = ((com.vellerex.italk.gui.views.widgets.SearchAndSettingsPanel) hasViews.internalFindViewById(com.vellerex.italk.R.id.searchAndSettingsPanel));
        contactQuickActionsBar = ((com.vellerex.italk.gui.views.widgets.ContactQuickActionsBar) hasViews.internalFindViewById(com.vellerex.italk.R.id.contactQuickActionsBar));
        afterViews();
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_.
        outState.putInt("scrollPosition", scrollPosition);
    }

    private void restoreSavedInstanceState_(android.os.Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // getInt yields 0 when the key is missing, so the scroll position then starts at the top.
        scrollPosition = savedInstanceState.getInt("scrollPosition");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CallLogListFragment>
    {


        @Override
        public CallLogListFragment build() {
            CallLogListFragment_ fragment_ = new CallLogListFragment_();
            // This builder adds no arguments of its own, so the fragment receives only what the
            // base FragmentBuilder collected.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
