/*
 * Extends SelectContactFragment with its lifecycle wiring. onCreate reads the selected ids and the
 * list type from the arguments, fetches the settings manager and restores the saved query. Then
 * onCreateView inflates fragment_default_group, and onViewCreated binds the search panel and calls
 * afterViews. The builder writes the two arguments under the same keys that
 * injectFragmentArguments_ reads. A per-instance OnViewChangedNotifier links the view steps, and
 * onDestroyView drops the view references.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.views.widgets.SearchViewPanel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class SelectContactFragment_ extends SelectContactFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument keys are shared by the builder setters and injectFragmentArguments_; changing one
     * side alone loses the value.
     */
    public final static String SELECTED_CONTACTS_ID_ARG = "selectedContactsId";
    public final static String CONTACTS_FRAGMENT_TYPE_ARG = "contactsFragmentType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers with it, then puts the
        // previous notifier back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and the saved query are set before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated only when the superclass returns no view. attachToRoot is false because the
        // fragment manager adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_default_group, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the panel reference releases the old view tree; onViewChanged binds it again on
        // the next view creation.
        searchViewPanel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Class-keyed beans: getBean gives null for a class never put, and putBean overwrites an
     * earlier entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without searchViewPanel leaves the field null, which the superclass checks for
        // in onResume and onPause.
        searchViewPanel = hasViews.internalFindViewById(R.id.searchViewPanel);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A field stays null when the arguments or its key are missing.
        if (args_ != null) {
            if (args_.containsKey(SELECTED_CONTACTS_ID_ARG)) {
                selectedContactsId = args_.getStringArray(SELECTED_CONTACTS_ID_ARG);
            }
            if (args_.containsKey(CONTACTS_FRAGMENT_TYPE_ARG)) {
                // The cast throws ClassCastException if some other Serializable is stored under
                // this key.
                contactsFragmentType = ((ContactsFragmentType) args_.getSerializable(CONTACTS_FRAGMENT_TYPE_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the query survives recreation; restoreSavedInstanceState_ reads it back under the
        // same key.
        outState.putString("query", query);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        query = savedInstanceState.getString("query");
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SelectContactFragment> {

        @Override
        public SelectContactFragment build() {
            SelectContactFragment_ fragment_ = new SelectContactFragment_();
            // args holds whatever the setters below put in. For example,
            // builder().selectedContactsId(ids).contactsFragmentType(type).build() yields a
            // fragment whose onCreate sets both fields.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder so calls can be chained.
         */
        public FragmentBuilder_ selectedContactsId(String[] selectedContactsId) {
            args.putStringArray(SELECTED_CONTACTS_ID_ARG, selectedContactsId);
            return this;
        }

        public FragmentBuilder_ contactsFragmentType(ContactsFragmentType contactsFragmentType) {
            args.putSerializable(CONTACTS_FRAGMENT_TYPE_ARG, contactsFragmentType);
            return this;
        }
    }
}
