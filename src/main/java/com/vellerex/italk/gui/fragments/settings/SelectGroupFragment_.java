/*
 * Subclass that supplies SelectGroupFragment with its arguments, managers and views. During
 * onCreate, init_ registers for view notifications, copies the builder's arguments into the fields
 * and obtains the settings and address-book managers. After the view is created, onViewChanged
 * binds the back-arrow and header views and then runs afterViews. The page is therefore built only
 * once all fields and views are set.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.models.SelectedContactType;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectGroupFragment_
    extends SelectGroupFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String SELECTED_CONTACT_TYPE_ARG = "selectedContactType";
    public final static String TITLE_ARG = "title";
    public final static String SELECTED_CONTACT_ID_ARG = "selectedContactId";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration inside init_ attach here;
        // the previous notifier is restored once creation ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Inflates the select-group layout when the parent supplies no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_select_group, container, false);
        }
        return contentView_;
    }

    /**
     * View references are cleared after the view is destroyed and set again on the next
     * onViewChanged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        imageViewArrowBack = null;
        textViewHeader = null;
    }

    /**
     * Arguments are injected before super.onCreate, so selectedContactType and title are already
     * set when later lifecycle steps run.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Object> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Either lookup yields null when its id is not in the layout or no content view is held.
     */
    public void onViewChanged(HasViews hasViews) {
        imageViewArrowBack = ((ImageView) hasViews.internalFindViewById(R.id.imageViewArrowBack));
        textViewHeader = ((TextView) hasViews.internalFindViewById(R.id.textViewHeader));
        afterViews();
    }

    /**
     * Each field changes only when its key is present. A missing argument keeps the field default:
     * title stays 0 and selectedContactType stays null.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SELECTED_CONTACT_TYPE_ARG)) {
                selectedContactType = ((SelectedContactType) args_.getSerializable(SELECTED_CONTACT_TYPE_ARG));
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getInt(TITLE_ARG);
            }
            if (args_.containsKey(SELECTED_CONTACT_ID_ARG)) {
                selectedContactId = args_.getString(SELECTED_CONTACT_ID_ARG);
            }
        }
    }

    /**
     * Each setter stores one value under the key constant that injectFragmentArguments_ reads
     * back.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SelectGroupFragment>
    {


        @Override
        public SelectGroupFragment build() {
            SelectGroupFragment_ fragment_ = new SelectGroupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ selectedContactType(SelectedContactType selectedContactType) {
            args.putSerializable(SELECTED_CONTACT_TYPE_ARG, selectedContactType);
            return this;
        }

        public FragmentBuilder_ title(int title) {
            args.putInt(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ selectedContactId(String selectedContactId) {
            args.putString(SELECTED_CONTACT_ID_ARG, selectedContactId);
            return this;
        }

    }

}
