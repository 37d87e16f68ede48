/*
 * Subclass of PreferenceSettingsFragment that supplies its collaborators and widgets. onCreate
 * makes this instance's OnViewChangedNotifier the current one while init_ registers the fragment
 * as a listener and fetches the manager singletons and dialog helper, then restores the previous
 * notifier. onCreateView inflates fragment_preferences with data binding when the parent returns
 * no view. onViewCreated then fires the notifier, so onViewChanged looks up each widget by id and
 * calls afterViews. onDestroyView releases the root, the binding and every widget reference, and
 * builder() creates instances carrying the builder's argument bundle.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferenceSettingsFragment_
    extends PreferenceSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier that onCreate makes current so init_ registers this fragment on it; onViewCreated
     * later fires it to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, and then
     * internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, kept so it can be restored
        // once registration is done and later registrations elsewhere go to that notifier rather
        // than this fragment's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans are injected before super.onCreate, so the parent's onCreate already finds the
        // managers and dialog helper set, and afterInject has run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // With no root to search, before onCreateView or after onDestroyView, lookups yield null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view. Only when it returns null is the
        // layout inflated here with data binding, not attached to the container because the
        // fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_preferences, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the parent's teardown, the root, the binding and each widget field are cleared so
        // the fragment keeps no views while it has none.
        super.onDestroyView();
        contentView_ = null;
        // unbind detaches the binding from its views before the reference is dropped.
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        imageViewArrowBack = null;
        textViewHeader = null;
        relativeLayoutDefaultGroup = null;
        relativeLayoutFocusMode = null;
        relativeLayoutLocationPart = null;
        textViewLocationValue = null;
        textViewDefaultGroupValue = null;
        textViewFocusModeValue = null;
        switch7secondsWindow = null;
        relativeLayoutDefaultHomePage = null;
        textViewDefaultHomePageValue = null;
        viewSeparatorLocationPart = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews, so onViewChanged searches contentView_, which
        // onCreateView has set by now.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PreferenceSettingsFragment_.FragmentBuilder_ builder() {
        return new PreferenceSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the widget type the parent declares. An id missing from the
        // layout leaves its field null, and a view of another type fails here with
        // ClassCastException.
        imageViewArrowBack = ((ImageView) hasViews.internalFindViewById(R.id.imageViewArrowBack));
        textViewHeader = ((TextView) hasViews.internalFindViewById(R.id.textViewHeader));
        relativeLayoutDefaultGroup = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutDefaultGroup));
        relativeLayoutFocusMode = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutFocusMode));
        relativeLayoutLocationPart = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutLocationPart));
        textViewLocationValue = ((TextView) hasViews.internalFindViewById(R.id.textViewLocationValue));
        textViewDefaultGroupValue = ((TextView) hasViews.internalFindViewById(R.id.textViewDefaultGroupValue));
        textViewFocusModeValue = ((TextView) hasViews.internalFindViewById(R.id.textViewFocusModeValue));
        switch7secondsWindow = ((SwitchCompat) hasViews.internalFindViewById(R.id.switch7secondsWindow));
        relativeLayoutDefaultHomePage = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutDefaultHomePage));
        textViewDefaultHomePageValue = ((TextView) hasViews.internalFindViewById(R.id.textViewDefaultHomePageValue));
        viewSeparatorLocationPart = hasViews.internalFindViewById(R.id.viewSeparatorLocationPart);
        // Runs only after every widget field is assigned, so afterViews sees the full set.
        afterViews();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just made this fragment's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        settingsManager = SettingsManager_.getInstance_(getActivity());
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        // The dialog helper is obtained for both the activity and this fragment.
        dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
        // Called after all four beans are set, so it can rely on them.
        afterInject();
    }

    private ViewDataBinding viewDataBinding_;

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Per-fragment bean store keyed by class; a second putBean for the same class replaces the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<PreferenceSettingsFragment_.FragmentBuilder_, PreferenceSettingsFragment>
    {


        @Override
        public PreferenceSettingsFragment build() {
            // Always builds the subclass, so injection and view wiring apply even though the
            // declared return type is the parent. The arguments are whatever the builder
            // collected.
            PreferenceSettingsFragment_ fragment_ = new PreferenceSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
