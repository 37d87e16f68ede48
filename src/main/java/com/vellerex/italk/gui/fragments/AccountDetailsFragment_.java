/*
 * Extends AccountDetailsFragment with the wiring around its lifecycle. In onCreate it installs its
 * own notifier, injects manager singletons and a dimension, restores saved flags, and only then
 * runs the parent's onCreate. onCreateView inflates fragment_register_user_details through data
 * binding only when the parent returns no view, and onViewCreated fires the notifier, whose
 * callback binds every view field by id and then calls afterViews. Four state fields round-trip
 * through the instance-state Bundle, two activity request codes are routed to parent handlers, and
 * onDestroyView drops the binding and all view references.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.ApplicationVersionsManager_;
import com.vellerex.italk.gui.managers.ContactImageManager_;
import com.vellerex.italk.gui.managers.DisplayAppManager_;
import com.vellerex.italk.gui.managers.EmergencyManager_;
import com.vellerex.italk.gui.managers.LoginManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;
import com.vellerex.italk.gui.views.helpers.UpdateVersionDialogsHelper_;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;
import com.pelberen.sdk.models.presence.PresenceMode;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews and OnViewChangedListener so the notifier can hand this fragment back to
 * itself for view lookup, and BeanHolder so objects can be stored per class.
 */
public final class AccountDetailsFragment_
        extends AccountDetailsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key read from the result Intent's extras for request code 203 to get the image path handed
     * to cropImageActivityResult.
     */
    public static final String VALUE_EXTRA = "value";
    /**
     * Owned by this instance; onCreate makes it the current notifier so init_ registers this
     * fragment with it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of this fragment's view; internalFindViewById searches under it, so every lookup
     * returns null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Set only when the parent's onCreateView returned null and the layout was inflated here;
     * onDestroyView unbinds it.
     */
    private ViewDataBinding viewDataBinding_;
    /**
     * Backs getBean and putBean with one value per Class key; a second put for the same key
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first means init_'s registerOnViewChangedListener
        // call lands on it rather than on whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection and state restore run before super.onCreate, so the parent's onCreate already
        // sees the managers and restored flags.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so other objects registering later are
        // not attached to this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists; the cast to T is unchecked, so an
        // id whose view has another type fails with ClassCastException at the caller's cast.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false because the framework adds the returned view to the
            // container itself.
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_register_user_details, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Unbinding releases the binding's hold on the views; every view field is then nulled so
        // the fragment, which can outlive its view, keeps no reference to the destroyed hierarchy.
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        imageViewContact = null;
        textViewContactDisplayName = null;
        textViewContactRole = null;
        textViewContactDepartment = null;
        userPresenceButton = null;
        imageViewContactRoleColor = null;
        textViewDevelopedBy = null;
        textViewUserPresence = null;
        relativeLayoutSettingsPart = null;
        relativeLayoutLoginPart = null;
        relativeLayoutAppSettingsPart = null;
        relativeLayoutTechnicianSettingsPart = null;
        imageViewPresenceArrow = null;
        relativeLayoutPresencePart = null;
        imageViewPresence = null;
        relativeLayoutEmergency = null;
        relativeLayoutDND = null;
        relativeLayoutStandby = null;
        relativeLayoutOnline = null;
        relativeLayoutLogOut = null;
        relativeLayoutExit = null;
        relativeLayoutPreferencesPart = null;
        relativeLayoutHelpPart = null;
        relativeLayoutPrivacyPart = null;
        relativeLayoutNotificationsPart = null;
        relativeLayoutUpdateVersionPart = null;
        relativeLayoutDepartmentRolePart = null;
        textViewUpdateVersionNumber = null;
        buttonUpdateVersion = null;
        textViewDevelopedByUpdatePanel = null;
        scrollView = null;
        imageViewSettingBackground = null;
        relativeLayoutSoundPart = null;
        relativeLayoutDarkLightPart = null;
        textViewDevelopedByHorizontal = null;
        imageViewBackButton = null;
        imageViewMoreInfo = null;
    }

    /**
     * Needs getActivity() to be non-null. It registers this fragment as listener, reads the big
     * image size, fetches each manager for the hosting activity, and restores saved flags last.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelOffset converts to pixels and truncates toward zero, so a dimension
        // that works out to 90.75 pixels is stored as 90.
        registerContactBigImageSize = resources_.getDimensionPixelOffset(R.dimen.register_contact_big_image_size);
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        loginManager = LoginManager_.getInstance_(getActivity());
        applicationVersionsManager = ApplicationVersionsManager_.getInstance_(getActivity());
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(getActivity());
        // dialogHelper and emergencyDialogHelper below are both filled from
        // DialogHelper_.getInstance_ with the same activity and fragment arguments.
        updateVersionDialogsHelper = UpdateVersionDialogsHelper_.getInstance_(getActivity(), this);
        dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        // The field named dayNightModeManager is filled from DisplayAppManager_.
        dayNightModeManager = DisplayAppManager_.getInstance_(getActivity());
        emergencyDialogHelper = DialogHelper_.getInstance_(getActivity(), this);
        contactImageManager = ContactImageManager_.getInstance_(getActivity());
        emergencyManager = EmergencyManager_.getInstance_(getActivity());
        // Restore runs after every manager is set, and does nothing for a fresh start.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, when contentView_ is set, so the id lookups in
        // onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment; build() returns this subclass with the builder's
     * arguments set.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; returns null for a key that was never put.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the current content view; an id missing from the layout leaves its
        // field null rather than failing.
        imageViewContact = (ImageView) hasViews.internalFindViewById(R.id.imageViewContact);
        textViewContactDisplayName = (TextView) hasViews.internalFindViewById(R.id.textViewContactDisplayName);
        textViewContactRole = (TextView) hasViews.internalFindViewById(R.id.textViewContactRole);
        textViewContactDepartment = (TextView) hasViews.internalFindViewById(R.id.textViewContactDepartment);
        userPresenceButton = (UserPresenceButton) hasViews.internalFindViewById(R.id.userPresenceButton);
        imageViewContactRoleColor = (ImageView) hasViews.internalFindViewById(R.id.imageViewContactRoleColor);
        textViewDevelopedBy = (TextView) hasViews.internalFindViewById(R.id.textViewDevelopedBy);
        textViewUserPresence = (TextView) hasViews.internalFindViewById(R.id.textViewUserPresence);
        // These two lookups have no explicit cast; the type is inferred from the field being
        // assigned.
        relativeLayoutSettingsPart = hasViews.internalFindViewById(R.id.relativeLayoutSettingsPart);
        relativeLayoutLoginPart = hasViews.internalFindViewById(R.id.relativeLayoutLoginPart);
        relativeLayoutAppSettingsPart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutAppSettingsPart);
        relativeLayoutTechnicianSettingsPart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutTechnicianSettingsPart);
        imageViewPresenceArrow = (ImageView) hasViews.internalFindViewById(R.id.imageViewPresenceArrow);
        relativeLayoutPresencePart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutPresencePart);
        imageViewPresence = (ImageView) hasViews.internalFindViewById(R.id.imageViewPresence);
        relativeLayoutEmergency = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutEmergency);
        relativeLayoutDND = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutDND);
        relativeLayoutStandby = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutStandby);
        relativeLayoutOnline = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutOnline);
        relativeLayoutLogOut = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutLogOut);
        relativeLayoutExit = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutExit);
        relativeLayoutPreferencesPart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutPreferencesPart);
        relativeLayoutHelpPart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutHelpPart);
        relativeLayoutPrivacyPart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutPrivacyPart);
        relativeLayoutNotificationsPart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutNotificationsPart);
        relativeLayoutUpdateVersionPart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutUpdateVersionPart);
        relativeLayoutDepartmentRolePart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutDepartmentRolePart);
        textViewUpdateVersionNumber = (TextView) hasViews.internalFindViewById(R.id.textViewUpdateVersionNumber);
        buttonUpdateVersion = (Button) hasViews.internalFindViewById(R.id.buttonUpdateVersion);
        textViewDevelopedByUpdatePanel = (TextView) hasViews.internalFindViewById(R.id.textViewDevelopedByUpdatePanel);
        scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        imageViewSettingBackground = (ImageView) hasViews.internalFindViewById(R.id.imageViewSettingBackground);
        relativeLayoutSoundPart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutSoundPart);
        relativeLayoutDarkLightPart = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutDarkLightPart);
        textViewDevelopedByHorizontal = (TextView) hasViews.internalFindViewById(R.id.textViewDevelopedByHorizontal);
        imageViewBackButton = (ImageView) hasViews.internalFindViewById(R.id.imageViewBackButton);
        imageViewMoreInfo = (ImageView) hasViews.internalFindViewById(R.id.imageViewMoreInfo);

        // Called only after every view field is assigned, so afterViews can use any of them.
        afterViews();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The four keys written here must match those read in restoreSavedInstanceState_; renaming
        // one side alone loses that value on recreation.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("showLogoutDialog", showLogoutDialog);
        savedInstanceState.putBoolean("showCancelEmergencyDialog", showCancelEmergencyDialog);
        // Stored as Serializable, so a null mode is kept as null and read back with a cast to
        // PresenceMode.
        savedInstanceState.putSerializable("changeToPresenceMode", changeToPresenceMode);
        savedInstanceState.putBoolean("presencePartDisplay", presencePartDisplay);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null Bundle means a fresh start; the fields keep their declared defaults.
        if (savedInstanceState == null) {
            return;
        }
        // For a key that is absent, getBoolean gives false and getSerializable gives null.
        showLogoutDialog = savedInstanceState.getBoolean("showLogoutDialog");
        showCancelEmergencyDialog = savedInstanceState.getBoolean("showCancelEmergencyDialog");
        changeToPresenceMode = (PresenceMode) savedInstanceState.getSerializable("changeToPresenceMode");
        presencePartDisplay = savedInstanceState.getBoolean("presencePartDisplay");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 2 and 203 are routed; any other code is handled by the parent call
        // above alone.
        switch (requestCode) {
            case 2:
                chooseReplyGroupActivityResult(resultCode, data);
                break;
            case 203:
                // When data or its extras are null an empty Bundle is used, so the lookup yields
                // null instead of throwing; a result with no Intent still reaches
                // cropImageActivityResult, with imagePath null.
                Bundle extras = (null != data && null != data.getExtras()) ? data.getExtras() : new Bundle();
                String imagePath = extras.getString(VALUE_EXTRA);
                cropImageActivityResult(resultCode, data, imagePath);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setPresencePart() {

        // Hands the parent's work to UiThreadExecutor with an empty task id and zero delay instead
        // of running it directly on the caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Qualified super call, because inside the Runnable a plain super would refer to
                // the Runnable's own superclass.
                AccountDetailsFragment_.super.setPresencePart();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AccountDetailsFragment> {

        @Override
        public AccountDetailsFragment build() {
            // Creates this subclass rather than the base, so the injection and view binding above
            // take effect; args are the ones collected by the builder.
            AccountDetailsFragment_ fragment_ = new AccountDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }


}
