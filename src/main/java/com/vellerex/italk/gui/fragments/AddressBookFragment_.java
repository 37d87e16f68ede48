/*
 * Wraps AddressBookFragment with the lifecycle wiring it relies on. onCreate resolves its manager
 * and helper singletons and restores the saved tab index and query. onCreateView inflates the
 * address book layout when the parent supplies no view. onViewCreated then triggers onViewChanged,
 * which looks up the tab layout, pager, toolbar, panel and quick action bar by id before calling
 * afterViews. Those references are cleared in onDestroyView, so they are valid only between
 * onViewCreated and onDestroyView. A static builder creates instances with arguments, and a
 * class-keyed map holds extra beans.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.DisplayAppManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper_;
import com.vellerex.italk.gui.views.widgets.ContactQuickActionsBar;
import com.vellerex.italk.gui.views.widgets.SearchAndSettingsPanel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressBookFragment_
        extends AddressBookFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed only around init_ and super.onCreate, so the
        // listener registration inside init_ lands on it. Restoring the previous notifier
        // afterwards keeps later registrations elsewhere from attaching here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made outside the
        // view's lifetime produce null fields.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the parent class supplies no view of its own. attachToRoot
        // is false because the fragment manager adds the view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_address_book, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view tree go while the fragment instance lives
        // on, for example on the back stack. onViewChanged assigns them again when the view is
        // next created.
        contentView_ = null;
        tabLayoutContactsType = null;
        viewPagerContactsType = null;
        collapsingToolbarLayout = null;
        appBarLayout = null;
        dummyFocusedItem = null;
        searchAndSettingsPanel = null;
        contactQuickActionsBar = null;
    }

    /**
     * Must run before super.onCreate so the managers and restored fields exist when the parent's
     * onCreate runs. Each manager is obtained through getInstance_ with the hosting activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        muteContactDialogHelper = MuteContactDialogHelper_.getInstance_(getActivity(), this);
        settingsManager = SettingsManager_.getInstance_(getActivity());
        displayAppManager = DisplayAppManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the notifier this fragment registered with during onCreate, which calls back
        // into onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> className) {
        // Returns null for a class never stored with putBean. A later put with the same class
        // replaces the earlier bean.
        return (T) beans_.get(className);
    }

    @Override
    public <T> void putBean(Class<T> interfaceName, T bean) {
        beans_.put(interfaceName, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayoutContactsType = (TabLayout) hasViews.internalFindViewById(R.id.tabLayoutContactsType);
        viewPagerContactsType = (ViewPager2) hasViews.internalFindViewById(R.id.viewPagerContactsType);
        collapsingToolbarLayout = (CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsingToolbarLayout);
        appBarLayout = (AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout);
        dummyFocusedItem = hasViews.internalFindViewById(R.id.dummyFocusedItem);
        searchAndSettingsPanel = (SearchAndSettingsPanel) hasViews.internalFindViewById(R.id.searchAndSettingsPanel);
        contactQuickActionsBar = (ContactQuickActionsBar) hasViews.internalFindViewById(R.id.contactQuickActionsBar);
        afterViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_ for the tab index and
        // search query to survive recreation.
        outState.putInt("selectedTabIndex", selectedTabIndex);
        outState.putString("query", query);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is no bundle, so both fields keep their declared values.
        if (savedInstanceState == null) {
            return;
        }
        // getInt yields 0 when the key is absent.
        selectedTabIndex = savedInstanceState.getInt("selectedTabIndex");
        query = savedInstanceState.getString("query");
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AddressBookFragment> {

        @Override
        public AddressBookFragment build() {
            // Builds the wrapped subclass rather than the parent so the wiring above applies. args
            // holds whatever was set on the builder.
            AddressBookFragment_ fragment_ = new AddressBookFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
