/*
 * Connects ContactsListFragment to the AndroidAnnotations runtime. Options set through
 * FragmentBuilder_ fill the list configuration, saved state restores part of it, and init_ fetches
 * the manager and helper instances and the "you" string. onViewChanged binds the recycler and
 * three status text views before calling afterView. The contacts type, ignored ids, group id,
 * scroll position and filter query survive recreation through saved state; check mode, checked
 * ids, fixed contacts and the long-click flag come only from the arguments. loadGroupMembers runs
 * the base logic on a background thread, while showLoadingTextView and refreshAdapter are posted
 * to the UI thread so they can be called from that work or from any other thread.
 */
package com.vellerex.italk.gui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.models.ContactsFragmentType;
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

public final class ContactsListFragment_
    extends ContactsListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys that the builder writes and injectFragmentArguments_ reads; the first, second
     * and sixth also serve as saved-state keys.
     */
    public final static String CONTACTS_TYPE_ARG = "contactsType";
    public final static String IGNORE_CONTACTS_ARG = "ignoreContacts";
    public final static String IS_CHECK_MODE_ARG = "isCheckMode";
    public final static String CHECKED_ITEMS_ID_ARG = "checkedItemsId";
    public final static String FIXED_CONTACTS_ARG = "fixedContacts";
    public final static String GROUP_MEMBERS_ID_ARG = "groupMembersId";
    public final static String ENABLE_CHECK_MODE_BY_LONG_CLICK_ARG = "enableCheckModeByLongClick";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous one; init_ precedes super.onCreate so injected fields are set first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_contacts, unattached, when the base class supplies no
        // view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the four bound views so the destroyed hierarchy is not held; they are bound again
        // on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        textViewNoContacts = null;
        textViewNoResult = null;
        textViewLoading = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is dereferenced here, so onCreate must run while the fragment is attached.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        you = resources_.getString(R.string.you);
        // Arguments are applied before saved state, so restored values for type, ignored ids,
        // scroll, filter and group id take precedence.
        injectFragmentArguments_();
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        activityManager = ActivityManager_.getInstance_(getActivity());
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views and calls afterView each time a view is
        // created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactsListFragment_.FragmentBuilder_ builder() {
        return new ContactsListFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class never stored; the cast is unchecked.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        textViewNoContacts = hasViews.internalFindViewById(R.id.textViewNoContacts);
        textViewNoResult = hasViews.internalFindViewById(R.id.textViewNoResult);
        textViewLoading = hasViews.internalFindViewById(R.id.textViewLoading);
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the bundle overwrite fields, so unset options keep their field
        // defaults.
        if (args_!= null) {
            if (args_.containsKey(CONTACTS_TYPE_ARG)) {
                // The value under this key must be a ContactsFragmentType; any other Serializable
                // fails the cast.
                contactsType = ((ContactsFragmentType) args_.getSerializable(CONTACTS_TYPE_ARG));
            }
            if (args_.containsKey(IGNORE_CONTACTS_ARG)) {
                ignoreContacts = args_.getStringArray(IGNORE_CONTACTS_ARG);
            }
            if (args_.containsKey(IS_CHECK_MODE_ARG)) {
                isCheckMode = args_.getBoolean(IS_CHECK_MODE_ARG);
            }
            if (args_.containsKey(CHECKED_ITEMS_ID_ARG)) {
                checkedItemsId = args_.getStringArray(CHECKED_ITEMS_ID_ARG);
            }
            if (args_.containsKey(FIXED_CONTACTS_ARG)) {
                fixedContacts = args_.getStringArray(FIXED_CONTACTS_ARG);
            }
            if (args_.containsKey(GROUP_MEMBERS_ID_ARG)) {
                groupMembersId = args_.getString(GROUP_MEMBERS_ID_ARG);
            }
            if (args_.containsKey(ENABLE_CHECK_MODE_BY_LONG_CLICK_ARG)) {
                enableCheckModeByLongClick = args_.getBoolean(ENABLE_CHECK_MODE_BY_LONG_CLICK_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only five values are saved; isCheckMode, checkedItemsId, fixedContacts and
        // enableCheckModeByLongClick are not, so after recreation they come solely from the
        // arguments, which the framework keeps with the fragment.
        savedInstanceState.putSerializable(CONTACTS_TYPE_ARG, contactsType);
        savedInstanceState.putStringArray(IGNORE_CONTACTS_ARG, ignoreContacts);
        // scrollPosition and filterQuery have no argument key, and these literal keys are used
        // only for saved state.
        savedInstanceState.putInt("scrollPosition", scrollPosition);
        savedInstanceState.putString("filterQuery", filterQuery);
        savedInstanceState.putString(GROUP_MEMBERS_ID_ARG, groupMembersId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Each field is overwritten even if its key is missing: getInt falls back to 0 and the
        // other getters to null.
        contactsType = ((ContactsFragmentType) savedInstanceState.getSerializable(CONTACTS_TYPE_ARG));
        ignoreContacts = savedInstanceState.getStringArray(IGNORE_CONTACTS_ARG);
        scrollPosition = savedInstanceState.getInt("scrollPosition");
        filterQuery = savedInstanceState.getString("filterQuery");
        groupMembersId = savedInstanceState.getString(GROUP_MEMBERS_ID_ARG);
    }

    @Override
    protected void showLoadingTextView(final boolean show) {
        // Posted to the UI thread with no delay; the parameter is final so the task can read it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsListFragment_.super.showLoadingTextView(show);
            }
        }, 0L);
    }

    @Override
    protected void refreshAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsListFragment_.super.refreshAdapter();
            }
        }, 0L);
    }

    @Override
    protected void loadGroupMembers() {
        // Runs the base method on a BackgroundExecutor thread, so that method must not touch views
        // directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactsListFragment_.super.loadGroupMembers();
                } catch (Throwable exception) {
                    // A failure is passed to the default uncaught-exception handler on the worker
                    // thread instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactsListFragment_.FragmentBuilder_, ContactsListFragment>
    {


        @Override
        public ContactsListFragment build() {
            // Each build creates a new instance carrying the accumulated args.
            ContactsListFragment_ fragment_ = new ContactsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores one option under its key and returns the builder for chaining;
         * options never set are absent from the bundle.
         */
        public ContactsListFragment_.FragmentBuilder_ contactsType(ContactsFragmentType contactsType) {
            args.putSerializable(CONTACTS_TYPE_ARG, contactsType);
            return this;
        }

        public ContactsListFragment_.FragmentBuilder_ ignoreContacts(String[] ignoreContacts) {
            args.putStringArray(IGNORE_CONTACTS_ARG, ignoreContacts);
            return this;
        }

        public ContactsListFragment_.FragmentBuilder_ isCheckMode(boolean isCheckMode) {
            args.putBoolean(IS_CHECK_MODE_ARG, isCheckMode);
            return this;
        }

        public ContactsListFragment_.FragmentBuilder_ checkedItemsId(String[] checkedItemsId) {
            args.putStringArray(CHECKED_ITEMS_ID_ARG, checkedItemsId);
            return this;
        }

        public ContactsListFragment_.FragmentBuilder_ fixedContacts(String[] fixedContacts) {
            args.putStringArray(FIXED_CONTACTS_ARG, fixedContacts);
            return this;
        }

        public ContactsListFragment_.FragmentBuilder_ groupMembersId(String groupMembersId) {
            args.putString(GROUP_MEMBERS_ID_ARG, groupMembersId);
            return this;
        }

        public ContactsListFragment_.FragmentBuilder_ enableCheckModeByLongClick(boolean enableCheckModeByLongClick) {
            args.putBoolean(ENABLE_CHECK_MODE_BY_LONG_CLICK_ARG, enableCheckModeByLongClick);
            return this;
        }
    }

}
