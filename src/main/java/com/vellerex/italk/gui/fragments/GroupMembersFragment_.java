/*
 * onCreate prepares GroupMembersFragment before its superclass's onCreate runs. In that order it
 * takes the managers from the host activity, reads contactId from the arguments and restores query
 * from saved state. onCreateView inflates fragment_default_group when the superclass supplies no
 * view. onViewCreated binds four views and then calls afterViews. query is saved under "query" on
 * every state save, and onDestroyView clears the view fields.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the managers, the group id argument and the views of GroupMembersFragment, then runs its
 * afterViews once the layout is in place. The talk graph's groupMembersFragment names this class.
 */
public final class GroupMembersFragment_
    extends GroupMembersFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Callers must put the group id under this key; otherwise contactId is not set from the
     * arguments.
     */
    public final static String CONTACT_ID_ARG = "contactId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only init_ and super.onCreate, so the listener registered in init_ joins
        // this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        return ((contentView_ == null) ? ((T) null) : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_default_group, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Code running after the view is destroyed must expect these four fields to be null.
        relativeLayoutTransparentScreen = null;
        progressBar = null;
        relativeLayoutFailedToLoad = null;
        searchViewPanel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        // The argument and the saved query are both read before super.onCreate, so the
        // superclass's onCreate already sees contactId and query.
        injectFragmentArguments_();
        if (savedInstanceState != null) {
            // Read only on re-creation; on first creation query keeps its initial value.
            query = savedInstanceState.getString("query");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must use the same key that init_ reads, or query is lost on re-creation.
        outState.putString("query", query);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The element type is inferred from each field, so a view of another type fails with a
        // ClassCastException at assignment; a missing id gives null.
        relativeLayoutTransparentScreen = hasViews.internalFindViewById(R.id.relativeLayoutTransparentScreen);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        relativeLayoutFailedToLoad = hasViews.internalFindViewById(R.id.relativeLayoutFailedToLoad);
        searchViewPanel = hasViews.internalFindViewById(R.id.searchViewPanel);
        // Runs after all four fields are set, any of which may be null.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without the key, contactId keeps its current value rather than being cleared.
        if (args != null && args.containsKey(CONTACT_ID_ARG)) {
            contactId = args.getString(CONTACT_ID_ARG);
        }
    }
}
