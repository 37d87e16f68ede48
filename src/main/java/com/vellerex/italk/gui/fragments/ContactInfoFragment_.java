/*
 * Wires ContactInfoFragment into the AndroidAnnotations runtime: it reads contactId from the
 * arguments or saved state, fetches the manager and dialog helper instances, inflates the layout,
 * binds each view field by id and then calls afterViews. Binding goes through an
 * OnViewChangedNotifier that onCreate installs and onViewCreated fires, so fields are set only
 * once the content view exists. initHeader, initContactInfoData and showRemoveContactDialog are
 * overridden to hand the base logic to the UI thread, which lets event handlers call them from any
 * thread. FragmentBuilder_ creates instances with the contactId argument already in place.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.views.helpers.RemoveContactDialogHelper_;
import com.pelberen.sdk.models.contacts.Contact;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactInfoFragment_
    extends ContactInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * One key shared by the arguments bundle, the builder and the saved state.
     */
    public final static String CONTACT_ID_ARG = "contactId";
    /**
     * The root view from onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean map backing BeanHolder, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ runs, so
        // registerOnViewChangedListener attaches to it, then restores the previous one; init_
        // precedes super.onCreate so the injected fields are ready for the base class.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins; otherwise fragment_contact_info is inflated
        // without attaching it to the container, because the fragment manager attaches the
        // returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference so the destroyed hierarchy is not retained; the base class's
        // null checks then turn later updates into no-ops until the views are bound again.
        super.onDestroyView();
        contentView_ = null;
        gridLayoutData = null;
        imageViewArrowBack = null;
        textViewContactDisplayName = null;
        textViewLabelDepartment = null;
        textViewValueDepartment = null;
        viewSeparatorDepartment = null;
        textViewLabelRole = null;
        textViewValueRole = null;
        imageViewContactRoleColor = null;
        viewSeparatorRole = null;
        textViewLabelShortCode = null;
        textViewValueShortCode = null;
        viewSeparatorShortCode = null;
        textViewLabelLocation = null;
        textViewValueLocation = null;
        viewSeparatorLocation = null;
        textViewLabelMoreInfo = null;
        textViewValueMoreInfo = null;
        viewSeparatorPhoneNumber = null;
        textViewLabelPhoneNumber = null;
        textViewValuePhoneNumber = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first and saved state second, so a restored contactId overrides the
        // argument.
        injectFragmentArguments_();
        // The activity is passed to getInstance_, so onCreate must run while the fragment is
        // attached.
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        removeContactDialogHelper = RemoveContactDialogHelper_.getInstance_(getActivity(), this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds views and runs afterViews; contentView_ was already
        // stored by onCreateView, so the lookups succeed here.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactInfoFragment_.FragmentBuilder_ builder() {
        return new ContactInfoFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class never stored; the cast is unchecked, so a value of the wrong
        // type fails at the caller.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is missing from the layout, and the base class
        // checks every field it uses for null.
        gridLayoutData = hasViews.internalFindViewById(R.id.gridLayoutData);
        imageViewArrowBack = hasViews.internalFindViewById(R.id.imageViewArrowBack);
        textViewContactDisplayName = hasViews.internalFindViewById(R.id.textViewContactDisplayName);
        textViewLabelDepartment = hasViews.internalFindViewById(R.id.textViewLabelDepartment);
        textViewValueDepartment = hasViews.internalFindViewById(R.id.textViewValueDepartment);
        viewSeparatorDepartment = hasViews.internalFindViewById(R.id.viewSeparatorDepartment);
        textViewLabelRole = hasViews.internalFindViewById(R.id.textViewLabelRole);
        textViewValueRole = hasViews.internalFindViewById(R.id.textViewValueRole);
        imageViewContactRoleColor = hasViews.internalFindViewById(R.id.imageViewContactRoleColor);
        viewSeparatorRole = hasViews.internalFindViewById(R.id.viewSeparatorRole);
        textViewLabelShortCode = hasViews.internalFindViewById(R.id.textViewLabelShortCode);
        textViewValueShortCode = hasViews.internalFindViewById(R.id.textViewValueShortCode);
        viewSeparatorShortCode = hasViews.internalFindViewById(R.id.viewSeparatorShortCode);
        textViewLabelLocation = hasViews.internalFindViewById(R.id.textViewLabelLocation);
        textViewValueLocation = hasViews.internalFindViewById(R.id.textViewValueLocation);
        viewSeparatorLocation = hasViews.internalFindViewById(R.id.viewSeparatorLocation);
        textViewLabelMoreInfo = hasViews.internalFindViewById(R.id.textViewLabelMoreInfo);
        textViewValueMoreInfo = hasViews.internalFindViewById(R.id.textViewValueMoreInfo);
        viewSeparatorPhoneNumber = hasViews.internalFindViewById(R.id.viewSeparatorPhoneNumber);
        textViewLabelPhoneNumber = hasViews.internalFindViewById(R.id.textViewLabelPhoneNumber);
        textViewValuePhoneNumber = hasViews.internalFindViewById(R.id.textViewValuePhoneNumber);
        // afterViews runs after every bind, so a view recreated after onDestroyView reloads the
        // contact and refills the screen.
        afterViews();
    }

    /**
     * Leaves contactId untouched when there are no arguments or the key is absent.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CONTACT_ID_ARG)) {
                contactId = args_.getString(CONTACT_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Always written, even when null, so the restore step reads back exactly this value.
        savedInstanceState.putString(CONTACT_ID_ARG, contactId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Runs only when a saved bundle exists, and onSaveInstanceState always stores this key in
        // it.
        contactId = savedInstanceState.getString(CONTACT_ID_ARG);
    }

    @Override
    protected void initContactInfoData() {
        // Hands the base method to the UI thread with no delay, so an event delivered on another
        // thread can still update the views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactInfoFragment_.super.initContactInfoData();
            }
        }, 0L);
    }

    @Override
    protected void initHeader() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactInfoFragment_.super.initHeader();
            }
        }, 0L);
    }

    @Override
    protected void showRemoveContactDialog(final Contact contact) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactInfoFragment_.super.showRemoveContactDialog(contact);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactInfoFragment_.FragmentBuilder_, ContactInfoFragment>
    {


        @Override
        public ContactInfoFragment build() {
            // Each build makes a new instance and attaches the accumulated args bundle.
            ContactInfoFragment_ fragment_ = new ContactInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the id under CONTACT_ID_ARG, where injectFragmentArguments_ reads it during
         * onCreate.
         */
        public ContactInfoFragment_.FragmentBuilder_ contactId(String contactId) {
            args.putString(CONTACT_ID_ARG, contactId);
            return this;
        }
    }

}
