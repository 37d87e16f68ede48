/*
 * Wires ContactHeaderFragment up at runtime in the same lifecycle order as ChatFragment_. onCreate
 * installs its own view-change notifier, and init_ reads one dimension and fetches manager and
 * helper instances before the base onCreate runs. onCreateView keeps the base view or inflates
 * fragment_contact_header, and onViewCreated triggers onViewChanged, which binds the header views
 * by id and then calls afterViews. Header-updating methods such as setPresence and
 * refreshActiveSpeakerDetails hand their base versions to UiThreadExecutor for the main thread. It
 * reads no arguments and saves or restores no state.
 */
package com.vellerex.italk.gui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.ContactImageManager_;
import com.vellerex.italk.gui.managers.LanguageManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;
import com.vellerex.italk.gui.views.helpers.DisplayContactHelper_;
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper_;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.presence.Presence;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactHeaderFragment_ extends ContactHeaderFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view that internalFindViewById searches; null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean; a put for an existing class replaces the
     * earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays current only around init_ and super.onCreate, so only listeners
        // registered in that window are fired from onViewCreated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Returns null when no view exists, leaving every field that onViewChanged assigns null.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_contact_header only if the base class returns no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_header, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every bound view after the base cleanup so the destroyed hierarchy is not kept
        // alive; the next view creation rebinds them.
        contentView_ = null;
        imageViewContactBackground = null;
        imageViewArrowBack = null;
        imageViewContact = null;
        userPresenceButton = null;
        relativeLayoutPinnedContact = null;
        imageViewEmergency = null;
        textViewHeader = null;
        textViewSubHeader = null;
        textViewDepartment = null;
        imageViewMediaType = null;
        imageViewOpenMenu = null;
        relativeLayoutSubHeader = null;
        headerContainer = null;
        imageViewContactRoleColor = null;
        imageViewActiveContactRoleColor = null;
        imageViewMuteIcon = null;
        textViewAcronyms = null;
        relativeLayoutActiveSpeaker = null;
        textViewAcronymsActiveSpeaker = null;
        imageViewActiveSpeaker = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity for both resources and every getInstance_ call below.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelOffset truncates, so 12.7px becomes 12.
        openMenuMarginEnd = resources_.getDimensionPixelOffset(R.dimen.contact_header_margin_end);
        // The helpers fetched here, DialogHelper_ and MuteContactDialogHelper_, receive this
        // fragment as well as the activity.
        displayContactHelper = DisplayContactHelper_.getInstance_(getActivity(), this);
        contactImageManager = ContactImageManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        languageManager = LanguageManager_.getInstance_(getActivity());
        activityManager = ActivityManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
        // Nothing else runs after this, so only the fields assigned above are ready when
        // super.onCreate runs.
        muteContactDialogHelper = MuteContactDialogHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ holds the root set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build creates a ContactHeaderFragment_.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; null when nothing was stored for the class.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids absent from the layout leave their fields null.
        imageViewContactBackground = hasViews.internalFindViewById(R.id.imageViewContactBackground);
        imageViewArrowBack = hasViews.internalFindViewById(R.id.imageViewArrowBack);
        imageViewContact = hasViews.internalFindViewById(R.id.imageViewContact);
        userPresenceButton = hasViews.internalFindViewById(R.id.userPresenceButton);
        relativeLayoutPinnedContact = hasViews.internalFindViewById(R.id.relativeLayoutPinnedContact);
        imageViewEmergency = hasViews.internalFindViewById(R.id.imageViewEmergency);
        textViewHeader = hasViews.internalFindViewById(R.id.textViewHeader);
        textViewSubHeader = hasViews.internalFindViewById(R.id.textViewSubHeader);
        textViewDepartment = hasViews.internalFindViewById(R.id.textViewDepartment);
        imageViewMediaType = hasViews.internalFindViewById(R.id.imageViewMediaType);
        imageViewOpenMenu = hasViews.internalFindViewById(R.id.imageViewOpenMenu);
        relativeLayoutSubHeader = hasViews.internalFindViewById(R.id.relativeLayoutSubHeader);
        headerContainer = hasViews.internalFindViewById(R.id.headerContainer);
        imageViewContactRoleColor = hasViews.internalFindViewById(R.id.imageViewContactRoleColor);
        imageViewActiveContactRoleColor = hasViews.internalFindViewById(R.id.imageViewActiveContactRoleColor);
        imageViewMuteIcon = hasViews.internalFindViewById(R.id.imageViewMuteIcon);
        textViewAcronyms = hasViews.internalFindViewById(R.id.textViewAcronyms);
        relativeLayoutActiveSpeaker = hasViews.internalFindViewById(R.id.relativeLayoutActiveSpeaker);
        textViewAcronymsActiveSpeaker = hasViews.internalFindViewById(R.id.textViewAcronymsActiveSpeaker);
        imageViewActiveSpeaker = hasViews.internalFindViewById(R.id.imageViewActiveSpeaker);
        // afterViews sees all twenty view fields assigned.
        afterViews();
    }

    @Override
    protected void initHeader() {
        // Queues the base method on the main thread; ContactHeaderFragment_.super keeps the
        // Runnable from calling this override again and re-posting.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactHeaderFragment_.super.initHeader();
            }
        }, 0L);
    }

    @Override
    protected void refreshActiveSpeakerDetails(final String activeContactId, final String activeContactDisplayName, final TransmissionType transmissionType, final boolean isOnResume) {
        // All four arguments are captured when the call is made and passed unchanged when the task
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactHeaderFragment_.super.refreshActiveSpeakerDetails(activeContactId, activeContactDisplayName, transmissionType, isOnResume);
            }
        }, 0L);
    }

    @Override
    protected void setPresence(final Presence presence) {
        // The presence value is captured at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactHeaderFragment_.super.setPresence(presence);
            }
        }, 0L);
    }

    @Override
    protected void setImageColor(final ImageView imageViewColor, final String color) {
        // The ImageView reference is captured, so if onDestroyView runs first the base method
        // still gets the old view object, not the nulled field.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactHeaderFragment_.super.setImageColor(imageViewColor, color);
            }
        }, 0L);
    }

    @Override
    protected void setMuteImage() {
        // Same main-thread hand-off as initHeader.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactHeaderFragment_.super.setMuteImage();
            }
        }, 0L);
    }

    /**
     * Adds no argument setters; build attaches whatever args the base FragmentBuilder holds.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ContactHeaderFragment> {

        @Override
        public ContactHeaderFragment build() {
            ContactHeaderFragment_ fragment_ = new ContactHeaderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
